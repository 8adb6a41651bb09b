/*
 * A modeless dialog for creating or editing an echo task, which holds a title and one text value
 * that is saved to the task table's par1 column. The constructor builds the form, wires all three
 * buttons to actionPerformed and, through parseEditParms, fills the fields from an existing
 * task-model row when taskNum is zero or more. On save, selectedSave checks the title, builds a
 * full table row and hands it with taskNum to TaskTable.updateTaskTable. Cancel or closing the
 * window just disposes the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class Echo extends JDialog implements ActionListener {
    static ResourceBundle messages = Globals.messages; // Get internationalization strings
    JButton cancelButton, applyButton, helpButton;
    JLabel titleLabel, echoLabel;
    JTextField titleText, echoText;
    /**
     * Row index into Globals.taskModel for the task being edited; the edit check is taskNum > -1,
     * so any non-negative value loads and later replaces that row.
     */
    int taskNum; // This is set to -1 if it is not an edit
    /**
     * One slot per task-table column; selectedSave finds each slot's index by looking up a column
     * name with UtilityMethods.getTaskColumn.
     */
    Object dataRow[] = new Object[Globals.taskColumnNames.length]; // Setup a data array to send to task table

    public Echo(Frame oParent, int taskNum) {
        super(oParent, messages.getString("echoTask"), false); // Modeless dialog
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        int width = d.width * 17 / 20;
        int height = d.height * 8 / 10;
        setBounds(new Rectangle(0, 0, width, height));
        getContentPane().setLayout(new BorderLayout(10, 5));
        helpButton = new JButton(messages.getString("help"));
        cancelButton = new JButton(messages.getString("cancel"));
        applyButton = new JButton(messages.getString("save")); // Defaults to "save"
        titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
        echoLabel = new JLabel(messages.getString("echoLabel"), SwingConstants.RIGHT);
        titleText = new JTextField(10);
        titleText.setToolTipText(messages.getString("taskTitleToolTip"));
        echoText = new JTextField(25);
        echoText.addMouseListener(new CopyPasteDude(echoText));
        JLabel openDocTip = new JLabel(messages.getString("openDocTip"), SwingConstants.LEFT);
        JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        bottomPanel.add(applyButton);
        bottomPanel.add(cancelButton);
        bottomPanel.add(helpButton);
        int rightPad = 5; // Add to largest width, so fields are lined up.
        int biglabel = Math.max(echoLabel.getPreferredSize().width, titleLabel.getPreferredSize().width);
        JPanel titlePanel = new JPanel(new BorderLayout());
        JPanel oddPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        oddPanel.add(titleLabel);
        // The strut width is rightPad + biglabel minus this label's own width, so label plus strut
        // is the same on both rows and the fields line up; with label widths 60 and 90, the title
        // strut is 5 - 60 + 90 = 35 and the echo strut is 5, both totalling 95.
        oddPanel
                .add(Box.createHorizontalStrut(rightPad - titleLabel.getPreferredSize().width + biglabel));
        oddPanel.add(titleText);
        titlePanel.add(oddPanel, BorderLayout.WEST);
        JPanel topPanel = new JPanel(new GridLayout(2, 1, 5, 0)); // rows, columns, horizontal gap, vertical gap
        topPanel.add(bottomPanel);
        topPanel.add(titlePanel);
        getContentPane().add(topPanel, BorderLayout.NORTH);
        JPanel oddPanel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        oddPanel1.add(echoLabel);
        oddPanel1
                .add(Box.createHorizontalStrut(rightPad - echoLabel.getPreferredSize().width + biglabel));
        oddPanel1.add(echoText);
        oddPanel1.add(UtilityMethodsGui.getVariableLabel());
        JPanel bottomPanel1 = new JPanel(new GridLayout(1, 1, 5, 0));
        bottomPanel1.add(oddPanel1);
        getContentPane().add(bottomPanel1, BorderLayout.CENTER);
        applyButton.addActionListener(this);
        cancelButton.addActionListener(this);
        helpButton.addActionListener(this);
        this.taskNum = taskNum;
        parseEditParms();
        pack();
        UtilityMethodsGui.centerMe(this);
        show(); 
        // Closing from the window frame goes through the same path as the Cancel button.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                selectedCancel();
            }
        });
    }

    public void parseEditParms() {
        if (taskNum > -1) { // Set edit values. If taskNum > -1 it is an edit
            // Both cells are turned into text with toString before being placed in the fields.
            titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
            echoText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
        }
    }
    
    /**
     * A JButton's action command defaults to its label, so matching against the same bundle
     * strings used for the labels tells the buttons apart; any exception is only logged and the
     * dialog stays as it was.
     */
    public void actionPerformed(ActionEvent ae) {
        try {
            String arg = ae.getActionCommand();
            if (arg.equals(messages.getString("cancel"))) {
                selectedCancel();
            } else if (arg.equals(messages.getString("save"))) {
                selectedSave();
            } else if (arg.equals(messages.getString("help"))) {
                HelpFile.helpFile(messages.getString("echoTask"));
            } 
        } catch (Exception e) {
            Log.debug(e);
        }
    }
    
    public void selectedCancel() {
        dispose(); // destroy dialog
    }
 
    public void selectedTargetBrowse() {
        JFileChooser fc = new JFileChooser();
        int retVal = fc.showOpenDialog(this);
        if (retVal == JFileChooser.APPROVE_OPTION) {
            String fn = fc.getSelectedFile().getPath();
            echoText.setText(fn);
        }
    }
    
    public void selectedSave() {
        try {
            // Every slot starts as an empty string, so columns this task type doesn't set hold ""
            // rather than null.
            for (int i = 0; i < dataRow.length; dataRow[i++] = new String(""));
            String title = titleText.getText();
            // An empty title shows a message and returns with the dialog still open.
            if (title.equals("")) {
                JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            } else if (UtilityMethodsGui.checkValidTitle(title, taskNum)) {
                dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;
                dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethodsGui.getImageIcon(messages.getString("echoTask"));
                dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("echoTask"));
                dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = titleText.getText();
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = echoText.getText();
                // Passes taskNum unchanged, so the table gets -1 for a new task or the row index
                // for an edit; the dialog closes only if this returns without an exception.
                TaskTable.updateTaskTable(dataRow, taskNum);
                dispose(); // destroy dialog
            } else {
                JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
        } catch (Exception e) { Log.debug(e); }
    }
}
