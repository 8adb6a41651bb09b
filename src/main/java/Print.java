/*
 * Builds a non-modal dialog that creates or edits a print task from four values: a title, a local
 * directory, a file-name filter and a window-size percentage. The constructor lays out the fields.
 * When editRow is a row index, it loads that row's current values from Globals.taskModel, then
 * shows the dialog. Button clicks reach actionPerformed, which dispatches on the action command to
 * cancel, save, help or the directory chooser. Saving validates the fields, fills the static
 * dataRow by task-column lookup and passes it with taskNum to TaskTable.updateTaskTable before the
 * dialog closes.
 */
import java.awt.BorderLayout;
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

/**
* Configure Print File Tasks
*/

@SuppressWarnings("unchecked")

public class Print extends JDialog implements ActionListener {
	
	/**
	 * Localized strings. The button labels taken from here also serve as the action commands that
	 * actionPerformed compares against.
	 */
	static ResourceBundle messages = Globals.messages;
    JButton cancelButton, applyButton, helpButton, directoryButton;
    JLabel titleLabel, dirLabel, fileFilterLabel, screenLabel;
    JComboBox screenBox;
    public JTextField titleText, dirText, fileFilterText;
    public int taskNum;
    /**
     * Holds one slot per task column. The array is static, so every Print dialog fills the same
     * one, and selectedSave blanks every slot first so no value from an earlier save survives.
     */
    public static Object[] dataRow = new Object[Globals.taskColumnNames.length];
    /**
     * Window-size percentages offered for printing. The selected string is stored unchanged as the
     * task's par3 value.
     */
    public static Object[] screenItems = {"100", "90", "80", "70", "60", "50", "40", "30"};
	
    public Print(Frame frmParent, int editRow) {
        // The false argument makes the dialog non-modal, so the constructor returns after show()
        // without waiting for the user to finish.
        super(frmParent, messages.getString("printTask"), false);
 
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int width = ((screenSize.width * 17) / 20);
        int height = ((screenSize.height * 8) / 10);
        Rectangle r = new Rectangle(0, 0, width, height);
        this.setBounds(r);
 
        // JPanel Layout     
        getContentPane().setLayout(new BorderLayout(10, 5));
 
        // Define Buttons
        helpButton = new JButton(messages.getString("help"));
        cancelButton = new JButton(messages.getString("cancel"));
        applyButton = new JButton(messages.getString("save"));
        // This button carries only an icon, so its action command is set explicitly to browse. The
        // text buttons keep their label as their command by default.
        directoryButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
        directoryButton.setActionCommand("browse");
        directoryButton.setBorderPainted(false);
 
        // Define Labels
        titleLabel = new JLabel(messages.getString("taskTitle"), JLabel.RIGHT);
        dirLabel = new JLabel(messages.getString("printDirLabel"), JLabel.RIGHT);
        fileFilterLabel = new JLabel(messages.getString("fileFilterLabel"), JLabel.RIGHT);
        screenLabel = new JLabel(messages.getString("screenLabel"), JLabel.RIGHT);
 
        // Define Parameter Fields
        titleText = new JTextField(10);
        titleText.setToolTipText(messages.getString("taskTitleToolTip"));
        dirText = new JTextField(25);
        dirText.addMouseListener(new CopyPasteDude(dirText));
        fileFilterText = new JTextField(15);
        fileFilterText.addMouseListener(new CopyPasteDude(fileFilterText));
 
        screenBox = new JComboBox(screenItems);
 
        // Define Button Panel
        JPanel AppButtonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        AppButtonPanel.add(applyButton);
        AppButtonPanel.add(cancelButton);
        AppButtonPanel.add(helpButton);
 
        // Define Parameter Panel        
        int buffer = 5;
        int fieldWidth = 0;
        // fieldWidth is the widest of the title, directory and filter labels, used below to line
        // up the text fields in one column.
        int max = Math.max(dirLabel.getPreferredSize().width, titleLabel.getPreferredSize().width);
        fieldWidth = Math.max(max, fileFilterLabel.getPreferredSize().width);
 
        JPanel titlePanel = new JPanel(new BorderLayout());
        JPanel titlePanelLabel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        titlePanelLabel.add(titleLabel);
        // The strut pads each label to fieldWidth plus buffer so the fields start at the same x.
        // With label widths 60, 90 and 75, fieldWidth is 90, and the 60-pixel title label gets a
        // 35-pixel strut: 60 + 35 = 95 = 90 + 5.
        titlePanelLabel.add(Box.createHorizontalStrut(buffer - titleLabel.getPreferredSize().width + fieldWidth));
        titlePanelLabel.add(titleText);
        titlePanel.add(titlePanelLabel, BorderLayout.WEST);
 
        // Define Main Panel, add Button and Parameter panel
        JPanel northPanel = new JPanel(new GridLayout(2, 1, 5, 0));        
        northPanel.add(AppButtonPanel);        
        northPanel.add(titlePanel);
 
        getContentPane().add(northPanel, BorderLayout.NORTH);
 
        JPanel dirPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        dirPanel.add(dirLabel);
        // Same padding rule as the title row, so the directory field lines up with the title
        // field.
        dirPanel.add(Box.createHorizontalStrut(buffer - dirLabel.getPreferredSize().width + fieldWidth));
        dirPanel.add(dirText);
        dirPanel.add(directoryButton);
                
        JPanel filterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        filterPanel.add(fileFilterLabel);
        filterPanel.add(Box.createHorizontalStrut(buffer - fileFilterLabel.getPreferredSize().width + fieldWidth));
        filterPanel.add(fileFilterText);
        filterPanel.add(UtilityMethodsGui.getVariableLabel());             
        
        JPanel screenPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        screenPanel.add(screenLabel);
        screenPanel.add(Box.createHorizontalStrut(buffer - fileFilterLabel.getPreferredSize().width + fieldWidth));
        screenPanel.add(screenBox);    
 
        // Three equal-height rows: directory, filter and screen size.
        JPanel CenterPanel = new JPanel(new GridLayout(3, 1, 5, 0));
        CenterPanel.add(dirPanel);
        CenterPanel.add(filterPanel);
        CenterPanel.add(screenPanel);        
        getContentPane().add(CenterPanel, BorderLayout.CENTER);
        
        // All four buttons share this dialog as listener, and actionPerformed tells them apart by
        // action command.
        helpButton.addActionListener(this);
        applyButton.addActionListener(this);
        cancelButton.addActionListener(this);
                
        directoryButton.addActionListener(this);
        
        // taskNum must be set before parseEditParms reads it. The 80 selection is the default for
        // a new task and may be replaced by an edited row's stored value.
        taskNum = editRow;
        screenBox.setSelectedItem("80");
        parseEditParms();        
        pack();
        UtilityMethodsGui.centerMe(this);
        show();
 
        // Closing the window with the frame's close control takes the same path as the Cancel
        // button.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
            	selectedCancel();
            }
        });
    }  	
    
    /**
     * Loads values only when taskNum is above -1, meaning an existing row. Otherwise the fields
     * stay empty and the screen size stays at 80.
     */
    public void parseEditParms() {
        if (taskNum > -1) {
 
            // Load the parameters of the task being edited
            titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
            dirText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
            fileFilterText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
            // The stored par3 object is passed as is. Because the combo box is not editable, a
            // value that is not among screenItems leaves the current selection unchanged.
            screenBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par3"))));
        }
    }    
 
    /**
     * Cancel, Save and Help were built with text only, so their action command defaults to their
     * label and is matched against the same localized strings. Any exception in a handler is
     * logged and swallowed, leaving the dialog open.
     */
    public void actionPerformed(ActionEvent e) {
        try {
            String cmd = e.getActionCommand();
 
            if (cmd.equals(messages.getString("cancel")))
                selectedCancel();
            else if (cmd.equals(messages.getString("save")))
                selectedSave();
            else if (cmd.equals(messages.getString("help")))
                HelpFile.helpFile(messages.getString("printTask"));
            else if (cmd.equals("browse"))
                selectedBrowse();         
 
        } catch (Exception exc) {
        	Log.debug(exc);
        }
    }
        
    /**
     * Discards the form; nothing is passed to the task table.
     */
    public void selectedCancel() {
        this.dispose();
    }   
    
    /**
     * On Cancel the directory field keeps its text. On approve it receives the chosen directory's
     * path.
     */
    public void selectedBrowse() {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int state = chooser.showOpenDialog(this);         
        if (state == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            String tmp = file.getPath();
            dirText.setText(tmp);    
        }
    }
    
    /**
     * Checks run in order: title present, title unique, directory exists. The first failure shows
     * an error and returns, with the dialog still open and nothing passed to the task table.
     */
    public void selectedSave() {
        try {
            // Initialize the array
            for (int i = 0; i < dataRow.length; i++) {
                dataRow[i] = new String("");
            }
            
            String taskTitle = titleText.getText();

            // Ensure Title Filled in
            if (taskTitle.equals("")) {
                JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            
            // Ensure Title Unique
            if (!UtilityMethodsGui.checkValidTitle(taskTitle, taskNum)) {
                JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            else 
                dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = taskTitle;                          
                     
            //Ensure Directory Selected
            if (!(new File(dirText.getText()).isDirectory())) {
            	JOptionPane.showMessageDialog(null, messages.getString("notValidLocalDir"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }                        
            
            // Define Data Row and update the task table
            dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethodsGui.getImageIcon(messages.getString("printTask"));
            dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = messages.getString("printTask");                             
            dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = titleText.getText();
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = dirText.getText();
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = fileFilterText.getText();
            // par3 receives the selected percentage string, for example "80".
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = screenBox.getSelectedItem();
            // taskNum is the editRow this dialog was opened with and is passed along to identify
            // the row.
            TaskTable.updateTaskTable(dataRow, taskNum);

            // Disposing only after the update means an exception in updateTaskTable skips this
            // step: the error is logged and the dialog stays open.
            dispose();
 
        } catch (Exception e) {
        	Log.debug(e);
        }
    }    
}
