/*
 * Dialog for creating or editing a command task: it collects the title, command path, working
 * directory, environment string and its delimiter, termination time in minutes and polling
 * interval, and stores them as one row of the shared task model. A taskNum above -1 names an
 * existing row whose values parseEditParms loads into the fields; otherwise the dialog starts from
 * defaults. Save validates the fields, fills dataRow by looking up each column through
 * UtilityMethods.getTaskColumn, and hands the row and taskNum to TaskTable.updateTaskTable. Every
 * button click arrives at actionPerformed, which dispatches on the action command.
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

/**
 * This Command dialog is created when the user wants to run a command.
 * It collects all the relevant information and saves it to the main window task table
 */
public class Command extends JDialog implements ActionListener {
    static ResourceBundle messages = Globals.messages;
    JButton cancelButton, applyButton, helpButton,
	directoryButton,commandButton;
    JLabel titleLabel, terminateLabel, commandLabel,environmentLabel,
      envDelimiterLabel, directoryLabel,minuteLabel, pollingLabel;
    JTextField titleText, commandText,environmentText,
	envDelimiterText, directoryText,terminateTimeText;
    JComboBox pollingBox;
    int taskNum;
    /**
     * One slot per task column; selectedSave refills it on each save attempt.
     */
    Object[] dataRow = new Object[Globals.taskColumnNames.length];
    /**
     * Polling choices as strings; a task's stored value reselects an entry only when it equals one
     * of these.
     */
    Object[] pollingItems = {"60", "30", "15", "5", "2", "1"};
    
    
    
    public Command(Frame frame, int taskNum) {
        super(frame, messages.getString("commandTask"), false);
        this.setBounds(new Rectangle(0, 0, 350, 250));
        this.getContentPane().setLayout(new BorderLayout(10, 10));
        helpButton = new JButton(messages.getString("help"));
        cancelButton = new JButton(messages.getString("cancel"));
        applyButton = new JButton(messages.getString("save"));
        // The icon-only buttons get explicit action commands below, since they have no label text
        // for actionPerformed to match.
        commandButton = new JButton(new ImageIcon("images" +
              File.separator + "folder.gif"));
        commandButton.setActionCommand("browseFile");
        commandButton.setBorderPainted(false);
        directoryButton = new JButton(new ImageIcon("images" +
              File.separator + "folder.gif"));
        directoryButton.setActionCommand("browse");
        directoryButton.setBorderPainted(false);
        titleLabel = new JLabel(messages.getString("taskTitle"), JLabel.RIGHT);
        commandLabel = new JLabel(messages.getString("commandLabel"), JLabel.RIGHT);
        environmentLabel = new JLabel(messages.getString("environmentLabel"), JLabel.RIGHT);
        envDelimiterLabel = new JLabel(messages.getString("envDelimiterLabel"), JLabel.RIGHT);
        directoryLabel = new JLabel(messages.getString("directoryLabel"), JLabel.RIGHT);
        minuteLabel = new JLabel(messages.getString("minute"), JLabel.LEFT);
        pollingLabel = new JLabel(messages.getString("pollingLabel"), JLabel.LEFT);
        terminateLabel = new JLabel(messages.getString("processTerminationTimeLabel"), JLabel.LEFT);
        titleText = new JTextField(10);
        titleText.setToolTipText(messages.getString("taskTitleToolTip"));
        commandText = new JTextField(30);
	// Each of the three long path fields gets a CopyPasteDude mouse listener.
	commandText.addMouseListener(new CopyPasteDude(commandText));
        environmentText = new JTextField(25);
	environmentText.addMouseListener(new CopyPasteDude(environmentText));
        envDelimiterText = new JTextField(3);
        directoryText = new JTextField(30);
	directoryText.addMouseListener(new CopyPasteDude(directoryText));
        terminateTimeText = new JTextField(3);
        terminateTimeText.setDocument(new IntegerDocument());
        pollingBox = new JComboBox(pollingItems);
        // Index 2 makes 15 the default polling choice for a new task.
        pollingBox.setSelectedIndex(2);
        Container c1 = new JPanel(new FlowLayout(FlowLayout.CENTER));
        c1.add(applyButton);
        c1.add(cancelButton);
        c1.add(helpButton);
        int rMarg = 5;
        // Widest of the four left-hand labels; each row's strut pads its label to this width plus
        // rMarg so the text fields line up. E.g. labels of 100, 80, 90 and 70 pixels give struts
        // of 5, 25, 15 and 35. The delimiter label sits mid-row and is left out.
        int LabelLen = Math.max(Math.max(
           Math.max(environmentLabel.getPreferredSize().width,
              titleLabel.getPreferredSize().width),
              commandLabel.getPreferredSize().width),
              directoryLabel.getPreferredSize().width);
        Container c2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        c2.add(titleLabel);
        c2.add(Box.createHorizontalStrut(rMarg + LabelLen - titleLabel.getPreferredSize().width));
        c2.add(titleText);
        Container c3 = new JPanel(new GridLayout(2, 1, 10, 10));
        c3.add(c1);
        c3.add(c2);
        this.getContentPane().add(c3, "North");
        Container cmdP2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        cmdP2.add(commandLabel);
        cmdP2.add(Box.createHorizontalStrut(rMarg + LabelLen - commandLabel.getPreferredSize().width));
        cmdP2.add(commandText);
        cmdP2.add(UtilityMethodsGui.getVariableLabel());
        cmdP2.add(commandButton);
        Container cmdP4 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        cmdP4.add(environmentLabel);
        cmdP4.add(Box.createHorizontalStrut(rMarg + LabelLen -
            environmentLabel.getPreferredSize().width));
        cmdP4.add(environmentText);
        cmdP4.add(UtilityMethodsGui.getVariableLabel());
        cmdP4.add(envDelimiterLabel);
        cmdP4.add(envDelimiterText);
        Container cmdP5 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        cmdP5.add(directoryLabel);
        cmdP5.add(Box.createHorizontalStrut(rMarg + LabelLen - directoryLabel.getPreferredSize().width));
        cmdP5.add(directoryText);
        cmdP5.add(UtilityMethodsGui.getVariableLabel());
        cmdP5.add(directoryButton);
        Container cmdP3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        cmdP3.add(terminateLabel);
        cmdP3.add(terminateTimeText);
        cmdP3.add(minuteLabel);
        Container cmdP6 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        cmdP6.add(pollingLabel);
        cmdP6.add(pollingBox);
        // Five grid rows in this order: command, directory, environment, termination time,
        // polling.
        Container cmdP1 = new JPanel(new GridLayout(5, 1, 10, 10));
        cmdP1.add(cmdP2);
        cmdP1.add(cmdP5);
        cmdP1.add(cmdP4);
        cmdP1.add(cmdP3);
        cmdP1.add(cmdP6);
        this.getContentPane().add(cmdP1, "Center");
        //Event Handler
        helpButton.addActionListener(this);
        applyButton.addActionListener(this);
        cancelButton.addActionListener(this);
        directoryButton.addActionListener(this);
        commandButton.addActionListener(this);
        // Defaults are set before parseEditParms runs, so an edited task's stored values replace
        // them.
        terminateTimeText.setText("15");
        envDelimiterText.setText("^");
        // taskNum has to be set before parseEditParms, which reads it.
        this.taskNum = taskNum;
        parseEditParms();
        this.pack();
    	UtilityMethodsGui.centerMe(this);
        this.show();
    }
    
    /**
     * Copies the title and par1 to par6 of row taskNum into the fields: par1 command, par2
     * directory, par3 termination minutes, par4 polling, par5 environment, par6 delimiter. A null
     * cell makes toString throw; the catch logs it and the remaining fields keep their defaults.
     */
    void parseEditParms(){
    	try
    	{
        if (taskNum > -1) {
            titleText.setText(Globals.taskModel.getValueAt(taskNum,
                UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
            commandText.setText(Globals.taskModel.getValueAt(taskNum,
                UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
            directoryText.setText(Globals.taskModel.getValueAt(taskNum,
                UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
            terminateTimeText.setText(Globals.taskModel.getValueAt(taskNum,
                UtilityMethods.getTaskColumn(messages.getString("par3"))).toString());
            // For a non-editable JComboBox, setSelectedItem leaves the selection alone when the
            // value is not among the items, so an unknown interval stays at 15.
            pollingBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum,
                UtilityMethods.getTaskColumn(messages.getString("par4"))));
            environmentText.setText(Globals.taskModel.getValueAt(taskNum,
                UtilityMethods.getTaskColumn(messages.getString("par5"))).toString());
            envDelimiterText.setText(Globals.taskModel.getValueAt(taskNum,
                UtilityMethods.getTaskColumn(messages.getString("par6"))).toString());
        }
    	}
    	catch (Exception e) {
        	Log.debug(e);
        } 
    }
        
    /**
     * Text buttons are matched by their localized labels, which are also their default action
     * commands; the two browse buttons are matched by the commands set in the constructor.
     */
    public void actionPerformed(ActionEvent evt) {
    	try
    	{

        String command = evt.getActionCommand();

        if (command.equals(messages.getString("cancel"))) {
            selectedCancel();
        } else if (command.equals(messages.getString("save"))) {
            selectedSave();
        } else if (command.equals(messages.getString("help"))) {
            HelpFile.helpFile(messages.getString("commandTask"));
        } else if (command.equals("browse")) {
            selectedBrowse();
        } else if (command.equals("browseFile")) {
            selectedBrowseFile();
        }
    	}
    	catch (Exception e) {
        	Log.debug(e);
        } 
    }

    /**
     * Closes without touching the task model.
     */
    public void selectedCancel() {
        this.dispose();
    }

    //selects the working directory
    //in the directory text field
    void selectedBrowse() {
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            String directoryPath = fc.getSelectedFile().getPath();
            directoryText.setText(directoryPath);
        }
    }

    //selects the command file in the command text field, also sets directory
    void selectedBrowseFile() {
        // Default chooser mode selects files only.
        JFileChooser fc = new JFileChooser();
        if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            String commandPath = fc.getSelectedFile().getPath();
            commandText.setText(commandPath);
            // The chosen file's parent folder is filled in only when the directory field is empty,
            // so a directory typed earlier is kept. E.g. picking /opt/tools/run.sh with no
            // directory sets /opt/tools.
            if (directoryText.getText().equals("")) {
                String directoryParent = new File(commandPath).getParent();
                directoryText.setText(directoryParent);
            }
        }
    }

    //saves the information in the dialog for later use
    void selectedSave() {
    	// Checks run in order and stop at the first failure with a message, leaving the dialog
    	// open: non-empty title, non-empty command and directory, a title accepted by
    	// checkValidTitle for this taskNum, a termination time that is present and not negative,
    	// and a delimiter of at most one character.
    	try
    	{
        for (int i = 0; i < dataRow.length; i++) {
            // Every column starts as an empty string, so columns not set below are stored empty
            // instead of keeping values from an earlier attempt.
            dataRow[i] = new String("");
        }
        String compTitle = titleText.getText();

        if(compTitle.equals("")){
        	JOptionPane.showMessageDialog(null,messages.getString("pleaseEnterTitle"),
        			messages.getString("error"),
        			JOptionPane.INFORMATION_MESSAGE);

        	return;
        }

        if (commandText.getText().equals("") ||
            directoryText.getText().equals("")) {
            JOptionPane.showMessageDialog(null,
                messages.getString("requiredFields"),
	        messages.getString("error"),
        	JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        if (!UtilityMethodsGui.checkValidTitle(compTitle, taskNum)) {
            JOptionPane.showMessageDialog(null,
            messages.getString("selectUniqueTitle"),
            messages.getString("error"),
            JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // The title is placed before the remaining checks; if a later check fails, the method
        // returns and the row is rebuilt on the next save.
        dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] =
            compTitle;
        if (terminateTimeText.getText().length() == 0) {
            JOptionPane.showMessageDialog(null,
            messages.getString("terminateTimeGreater0"),
            messages.getString("error"),
            JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // Zero passes; only negatives are rejected. A number too large for int makes parseInt
        // throw, which the catch logs while the dialog stays open.
        if (Integer.parseInt(terminateTimeText.getText()) < 0) {
            JOptionPane.showMessageDialog(null,
            messages.getString("terminateTimeGreater0"),
            messages.getString("error"),
            JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // An empty delimiter passes this check.
        if (envDelimiterText.getText().length() > 1) {
            JOptionPane.showMessageDialog(null,
            messages.getString("delimiterGreater1"),
            messages.getString("error"),
            JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // The task column holds an icon looked up by the task type name, not text.
        dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethodsGui.getImageIcon(messages.getString("commandTask"));

        dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String( 
                messages.getString("commandTask"));
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] =
            new String(commandText.getText());
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] =
            new String(directoryText.getText());
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] =
            new String(terminateTimeText.getText());
        // The polling value is stored as the selected item object, one of the pollingItems
        // strings.
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] =
            pollingBox.getSelectedItem();
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] =
            new String(environmentText.getText());
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))] =
            new String(envDelimiterText.getText());
        
        // taskNum is passed through unchanged: -1 for a new task, or the index of the edited row.
        TaskTable.updateTaskTable(dataRow,taskNum);
         // Reached only when the update returns normally; an exception skips the dispose and is
         // logged.
         this.dispose();
    	}
    	catch (Exception e) {
        	Log.debug(e);
        } 
    }
}
