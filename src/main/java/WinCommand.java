/*
 * Builds a non-modal Swing dialog for creating or editing a task that runs a command: title,
 * command path, working directory, environment string with its delimiter, termination time in
 * minutes and polling period. The constructor lays out the rows, sets defaults, stores taskNum and
 * then calls parseEditParms, which overwrites the defaults from Globals.taskModel when taskNum is
 * 0 or more. actionPerformed routes each button to a handler. selectedSave validates the fields,
 * fills the static dataRow by column name and hands it with taskNum to TaskTable.updateTaskTable
 * before closing the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class WinCommand extends JDialog implements ActionListener {
    /**
     * The localized strings serve three roles: visible text, button action commands that
     * actionPerformed compares against, and task column names resolved through
     * UtilityMethods.getTaskColumn.
     */
    static ResourceBundle messages = Globals.messages;

    JButton cancelButton, applyButton, helpButton, directoryButton, commandButton;

    JLabel titleLabel, terminateLabel, commandLabel, environmentLabel,
        envDelimiterLabel, directoryLabel,minuteLabel,pollingLabel;

    JTextField titleText, commandText, environmentText, envDelimiterText, directoryText, terminateTimeText;

    /**
     * This dialog's own polling period combo box.
     */
    public JComboBox pollingBox;

    /**
     * The row this dialog edits and saves into, or -1 for a new task.
     */
    public int taskNum;

    /**
     * Static, so every open dialog shares this one buffer; its length equals the number of task
     * columns, and selectedSave resets it to empty strings before each fill.
     */
    public static Object [] dataRow = new Object[Globals.taskColumnNames.length];

    /**
     * Items are Strings, so the value parseEditParms reads from the table is matched by equals in
     * setSelectedItem; on a non-editable combo box an unmatched value leaves the current
     * selection, which is index 2 ("15") by default.
     */
    public static Object [] pollingItems = {
        "60",
        "30",
        "15",
        "5",
        "2",
        "1",
    };

    public WinCommand(Frame frameRef, int taskNum1) {
        // The false argument makes the dialog non-modal, so the show() call at the end of the
        // constructor returns at once.
        super(frameRef, messages.getString("winCommandTask"), false);

        // pack() later resizes the dialog to its preferred size, so only this initial position
        // matters.
        setBounds(new Rectangle(0,0,350,250));
        getContentPane().setLayout(new BorderLayout(10,10));

        // buttons
        helpButton = new JButton(messages.getString("help"));
        // No action command is set on these three buttons, so each one fires its own localized
        // text, which is exactly what actionPerformed compares against.
        cancelButton = new JButton(messages.getString("cancel"));
        applyButton = new JButton(messages.getString("save"));

        // The icon-only browse buttons get fixed action commands because they carry no text; the
        // image path is relative to the process working directory.
        commandButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
        commandButton.setActionCommand("browseFile");
        commandButton.setBorderPainted(false);

        directoryButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
        directoryButton.setActionCommand("browseDir");
        directoryButton.setBorderPainted(false);
        
        // labels
        titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
        commandLabel = new JLabel(messages.getString("commandLabel"), SwingConstants.RIGHT);
        environmentLabel = new JLabel(messages.getString("environmentLabel"), SwingConstants.RIGHT);
        envDelimiterLabel = new JLabel(messages.getString("envDelimiterLabel"), SwingConstants.RIGHT);
        directoryLabel = new JLabel(messages.getString("directoryLabel"), SwingConstants.RIGHT);
        minuteLabel = new JLabel(messages.getString("minute"), SwingConstants.LEFT);
        pollingLabel = new JLabel(messages.getString("pollingLabel"), SwingConstants.LEFT);
        terminateLabel = new JLabel(messages.getString("processTerminationTimeLabel"), SwingConstants.LEFT);

        // textfields
        titleText = new JTextField(10);
        titleText.setToolTipText(messages.getString("taskTitleToolTip"));
        commandText = new JTextField(30);
        commandText.addMouseListener(new CopyPasteDude(commandText));
        environmentText = new JTextField(25);
        envDelimiterText = new JTextField(3);
        envDelimiterText.addMouseListener(new CopyPasteDude(envDelimiterText));
        directoryText = new JTextField(30);
        directoryText.addMouseListener(new CopyPasteDude(directoryText));
        terminateTimeText = new JTextField(3);
        // The document is replaced here, before the default "15" is set at the end of the
        // constructor; setting a new document discards existing text, so swapping the order would
        // lose that default.
        terminateTimeText.setDocument(new IntegerDocument());
        
        // Polling box
        pollingBox = new JComboBox(pollingItems);
        
        // default item in pollingBox
        pollingBox.setSelectedIndex(2);
        
        // containers
        Container knopPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        knopPanel.add(applyButton);
        knopPanel.add(cancelButton);
        knopPanel.add(helpButton);
        
        // ipunc is the gap after the label; np3 is the widest of the four right-aligned row
        // labels, and envDelimiterLabel is left out because it sits mid-row.
        int ipunc = 5;
        int np3 = Math.max(Math.max(Math.max(commandLabel.getPreferredSize().width, titleLabel.getPreferredSize().width), directoryLabel.getPreferredSize().width), environmentLabel.getPreferredSize().width);
        
        Container titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        titlePanel.add(titleLabel);
        // Each strut is ipunc minus its own label width plus np3, so label plus strut always
        // totals np3 + 5 and the text fields line up; e.g. widest label 80, title label 50 gives a
        // strut of 35 and 50 + 35 = 85.
        titlePanel.add(Box.createHorizontalStrut(ipunc - titleLabel.getPreferredSize().width + np3));
        titlePanel.add(titleText);

        // GridLayout gives the button row and the title row equal heights.
        Container topPanel = new JPanel(new GridLayout(2, 1, 10, 10));
        topPanel.add(knopPanel);
        topPanel.add(titlePanel);
        getContentPane().add(topPanel, BorderLayout.NORTH);

        Container commandPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        commandPanel.add(commandLabel);
        commandPanel.add(Box.createHorizontalStrut(ipunc - commandLabel.getPreferredSize().width + np3));
        commandPanel.add(commandText);
        commandPanel.add(UtilityMethodsGui.getVariableLabel());
        commandPanel.add(commandButton);

        Container environmentPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        environmentPanel.add(environmentLabel);
        environmentPanel.add(Box.createHorizontalStrut(ipunc - environmentLabel.getPreferredSize().width + np3));
        environmentPanel.add(environmentText);
        environmentPanel.add(UtilityMethodsGui.getVariableLabel());
        environmentPanel.add(envDelimiterLabel);
        environmentPanel.add(envDelimiterText);
        
        Container directoryPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        directoryPanel.add(directoryLabel);
        directoryPanel.add(Box.createHorizontalStrut(ipunc - directoryLabel.getPreferredSize().width + np3));
        directoryPanel.add(directoryText);
        directoryPanel.add(UtilityMethodsGui.getVariableLabel());
        directoryPanel.add(directoryButton);
        
        Container terminatePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        terminatePanel.add(terminateLabel);
        terminatePanel.add(terminateTimeText);
        terminatePanel.add(minuteLabel);
        
        Container pollingPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pollingPanel.add(pollingLabel);
        pollingPanel.add(pollingBox);
        
        // Five equal-height rows in the order command, directory, environment, termination,
        // polling.
        Container scPanel=new JPanel(new GridLayout(5, 1, 10, 10));
        scPanel.add(commandPanel);
        scPanel.add(directoryPanel);
        scPanel.add(environmentPanel);
        scPanel.add(terminatePanel);
        scPanel.add(pollingPanel);
        getContentPane().add(scPanel, BorderLayout.CENTER);

        // listeners
        helpButton.addActionListener(this);
        applyButton.addActionListener(this);
        cancelButton.addActionListener(this);
        directoryButton.addActionListener(this);
        commandButton.addActionListener(this);
        
        // These defaults apply to a new task; parseEditParms runs afterwards and overwrites them
        // when an existing row is edited.
        terminateTimeText.setText("15");
        envDelimiterText.setText("^");
        
        // taskNum must be set before parseEditParms, which reads it to decide whether to load a
        // row.
        taskNum = taskNum1;
        parseEditParms();
        pack();
        // Centering comes after pack() so it uses the final size.
        UtilityMethodsGui.centerMe(this);
        show();
    }

    /**
     * Copies the row's title and the par1 to par6 cells into the fields: command, directory,
     * termination time, polling item, environment and delimiter, the same mapping selectedSave
     * writes back.
     */
    public void parseEditParms() {
        try {
            if(taskNum > -1) {
                titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
                commandText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
                directoryText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
                terminateTimeText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString());
                // The raw cell object is passed, not its toString, so the match against the String
                // items relies on equals.
                pollingBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par4"))));
                environmentText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par5"))).toString());
                envDelimiterText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par6"))).toString());
            }
        }
        catch(Exception ae) {
            // Any failure, such as a null cell throwing on toString, is only logged; fields filled
            // before it keep their loaded values and the rest keep their defaults.
            Log.debug(ae);
        }
    }

    // garbage collection
    public void finalize() throws Throwable {
        dispose();
    }

    // mantiene la listeners de proceso de evento en un solo metodo
    public void actionPerformed(ActionEvent e) {
        // Anything a handler throws is logged and the dialog stays open; an unmatched command does
        // nothing.
        try {
            String cmd = e.getActionCommand();
            if (cmd.equals(messages.getString("cancel")))
                selectedCancel();
            else if (cmd.equals(messages.getString("save")))
                selectedSave();
            else if(cmd.equals(messages.getString("help")))
                HelpFile.helpFile(messages.getString("winCommandTask"));
            else if(cmd.equals("browseDir"))
                selectedBrowseDir();
            else if(cmd.equals("browseFile"))
                selectedBrowseFile();
            
        }
        catch(Exception ae) {
            Log.debug(ae);
        }
    }

    public void selectedCancel() {
            // Closes without touching the task table, so edits are discarded.
            dispose();
    }

    public void selectedBrowseDir() {
        JFileChooser fc = new JFileChooser();
        
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // A cancelled chooser leaves the directory field unchanged.
        int returnVal = fc.showOpenDialog(this);
        
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            
            String dirName = fc.getSelectedFile().getPath();
            directoryText.setText(dirName);
        }
    }
    
    public void selectedBrowseFile() {
        
        JFileChooser fc = new JFileChooser();
        
        int returnVal = fc.showOpenDialog(this);
        
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            
            // A cancelled chooser changes nothing; on approval the full path replaces the command
            // text.
            String command = fc.getSelectedFile().getPath();
            commandText.setText(command);
            
            // default the working directory to the command's folder
            if(directoryText.getText().equals("")) {
                // Example: choosing C:\tools\run.bat while the directory field is empty fills it
                // with C:\tools; a directory already typed is kept.
                String dirName = new File(command).getParent();
                directoryText.setText(dirName);
            }
        }
    }
    
    public void selectedSave() {
        try {
            // Because dataRow is static, every slot is reset first so columns not written below
            // are saved as empty strings and not as values left by an earlier save.
            for (int i = 0; i < dataRow.length; i++)
                dataRow[i] = new String("");
            
            String title = titleText.getText();
            // Checks run in a fixed order and the first failure shows a message and returns with
            // the dialog open: empty title, then missing command or directory, then a non-unique
            // title, then termination time, then delimiter.
            if(title.equals("")) {
                JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            if(!commandText.getText().equals("") && !directoryText.getText().equals("")) {
                // taskNum is passed along with the title; only a true result lets the title into
                // the row.
                if (UtilityMethodsGui.checkValidTitle(title, taskNum)) {
                    dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;
                } else {
                    JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
                // An empty field is rejected; after that, parseInt can still throw on a value too
                // large for an int, which the catch below logs.
                if(terminateTimeText.getText().length() == 0) {
                    JOptionPane.showMessageDialog(null, messages.getString("terminateTimeGreater0"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
                else {
                    // Only negatives are rejected, so 0 passes; WinCommandTask never kills the
                    // process when the termination time is 0.
                    if(Integer.parseInt(terminateTimeText.getText()) < 0) {
                        JOptionPane.showMessageDialog(null, messages.getString("terminateTimeGreater0"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                        return;
                    }
                }
                
                // A delimiter longer than one character is rejected; an empty delimiter passes.
                if(envDelimiterText.getText().length() > 1) {
                    JOptionPane.showMessageDialog(null, messages.getString("delimiterGreater1"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
                
                // The task column receives an icon and taskType the localized task name, both
                // looked up by the same localized key.
                dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethodsGui.getImageIcon(messages.getString("winCommandTask"));
                dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("winCommandTask"));
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = new String(commandText.getText());
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = new String(directoryText.getText());
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = new String(terminateTimeText.getText());
                // The selected item is stored as the String object itself, which parseEditParms
                // later matches by equals.
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = pollingBox.getSelectedItem();
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] = new String(environmentText.getText());
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))] = new String(envDelimiterText.getText());
                // dispose runs only if the table update returns without throwing; otherwise the
                // exception is logged and the dialog stays open.
                TaskTable.updateTaskTable(dataRow, taskNum);
                dispose();
            }
            else {
                JOptionPane.showMessageDialog(null, messages.getString("requiredFields"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
        }
        catch(Exception ae) {
            Log.debug(ae);
        }
    }
}
