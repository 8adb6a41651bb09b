/*
 * Builds a non-modal dialog for creating or editing an automatic backup task: a title, a target
 * directory and a choice of how a subdirectory is named. The constructor lays out the widgets,
 * fills them from the shared task table when a row index of zero or more is given, then shows the
 * dialog. Button clicks reach actionPerformed, which dispatches on the action command to cancel,
 * save, help or directory browse. Saving validates the title and directory, fills a row array
 * sized to the task table's columns, and hands it with the row index to TaskTable.updateTaskTable.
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
 * The dialog is its own listener for all four buttons, so each button is told apart by its action
 * command string.
 */
public class AutoBackup extends JDialog implements ActionListener {
    // International
    static ResourceBundle messages = Globals.messages;
	
    // Variables
    JButton cancelButton, applyButton, helpButton, targetDirButton;
    JLabel titleLabel,  targetDirLabel, subdirectoryLabel;
    JTextField titleText, targetDirText;
    JComboBox subdirectoryBox;
    /**
     * Row index of the task being edited in Globals.taskModel; parseEditParms reads the table only
     * when it is above -1, and the same value is passed to checkValidTitle and updateTaskTable.
     */
    int taskNum;
    /**
     * Scratch row with one slot per task column; selectedSave resets every slot to an empty string
     * before filling the ones this task type uses, so values from an earlier aborted save do not
     * linger.
     */
    Object dataRow[] = new Object[Globals.taskColumnNames.length];
    /**
     * The entries are localized strings, and the chosen text itself is stored in the par3 column,
     * so parseEditParms can reselect it by equality; a stored value matching no entry leaves the
     * selection unchanged.
     */
    Object subdirectoryItems[] = {messages.getString("noSubdirectory"), messages.getString("appendDate"), messages.getString("appendDateTime")};

    // Constructor
    public AutoBackup(Frame parent, int num) {
	// Parent
	super(parent, messages.getString("autoBackupTask"), false);

	Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
	// Integer math multiplies before dividing, giving 85% of the screen width and 80% of its
	// height; a 1920x1080 screen gives 1632x864. pack() further down then resizes the dialog to
	// its contents' preferred size.
	int width = dim.width * 17 / 20;
	int height = dim.height * 8 / 10;
 	setBounds(new Rectangle(0, 0, width, height));
		
	// Layout
	getContentPane().setLayout(new BorderLayout(10, 5));

	// Buttons
	helpButton = new JButton(messages.getString("help"));
	cancelButton = new JButton(messages.getString("cancel"));
	applyButton = new JButton(messages.getString("save"));
	targetDirButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
	// The button shows only an icon and has no text, so this fixed command string is how
	// actionPerformed recognises it.
	targetDirButton.setActionCommand("targetBrowse");
	targetDirButton.setBorderPainted(false);
	
	// Labels
	titleLabel = new JLabel(messages.getString("taskTitle"), JLabel.RIGHT);
	targetDirLabel = new JLabel(messages.getString("backupDirectory"), JLabel.RIGHT);
	subdirectoryLabel = new JLabel(messages.getString("subdirectoryLabel"), JLabel.RIGHT);

	// Fields
	titleText = new JTextField(10);
	titleText.setToolTipText(messages.getString("taskTitleToolTip"));
	targetDirText = new JTextField(25);
	targetDirText.addMouseListener(new CopyPasteDude(targetDirText));
	
	subdirectoryBox = new JComboBox(subdirectoryItems);
	subdirectoryBox.setToolTipText(messages.getString("subdirectoryToolTip"));
	

	// Panels
	JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
	buttonPanel.add(applyButton);
	buttonPanel.add(cancelButton);
	buttonPanel.add(helpButton);

	int labelDelta = 5;
	// Width of the wider of the two right-aligned labels; each row adds a strut of labelDelta plus
	// its gap to this width so the fields line up. Labels 60 and 110 pixels wide give struts of 55
	// and 5, both rows reaching 115 before the field.
	int largestLabel = Math.max(targetDirLabel.getPreferredSize().width, titleLabel.getPreferredSize().width);

	// Panel for title
	JPanel titlePanel = new JPanel(new BorderLayout());
	JPanel titlePanelRow = new JPanel(new FlowLayout(FlowLayout.CENTER));
	titlePanelRow.add(titleLabel);
	titlePanelRow.add(Box.createHorizontalStrut(labelDelta - titleLabel.getPreferredSize().width + largestLabel));
	titlePanelRow.add(titleText);
	titlePanel.add(titlePanelRow, BorderLayout.WEST);

	// Top
	JPanel topPanel = new JPanel(new GridLayout(2, 1, 5, 0));
	topPanel.add(buttonPanel);
	topPanel.add(titlePanel);
	getContentPane().add(topPanel, BorderLayout.NORTH);

	// Lower Panels
	JPanel targetDirPanelRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
	targetDirPanelRow.add(targetDirLabel);
	targetDirPanelRow.add(Box.createHorizontalStrut(labelDelta - targetDirLabel.getPreferredSize().width + largestLabel));
	targetDirPanelRow.add(targetDirText);
	targetDirPanelRow.add(targetDirButton);

	// Subdirectory row
	JPanel subdirectoryRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
	subdirectoryRow.add(subdirectoryLabel);
	subdirectoryRow.add(subdirectoryBox);

	// Center
 	JPanel centerPanel = new JPanel(new GridLayout(2, 1, 5, 0));
	centerPanel.add(targetDirPanelRow);
 	centerPanel.add(subdirectoryRow);
 	getContentPane().add(centerPanel,  BorderLayout.CENTER);


	// Listeners
	applyButton.addActionListener(this);
	cancelButton.addActionListener(this);
	helpButton.addActionListener(this);
	targetDirButton.addActionListener(this);
	
	// Initialize
	titleText.setText("AutoBackup");
	// Which task to edit
	taskNum = num;
	// Must run after the text fields and combo box have been created, since it writes into them.
	parseEditParms();

	pack();


	// Centre me
	UtilityMethodsGui.centerMe(this);
		
	// Show
	show();

	// Closing through the window frame goes through selectedCancel; the dialog is non-modal, so
	// show() has already returned and this listener is attached while the dialog is open.
	addWindowListener(new WindowAdapter() {public void windowClosing(WindowEvent e) {selectedCancel();}});
    }


    // Parse Edit Parms
    private void parseEditParms() {
	// Each column is located by its localized header name, and toString is called on every cell
	// read.
	if (taskNum > -1) {
	    titleText.setText(Globals.taskModel.getValueAt(taskNum, 
							   UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
	    targetDirText.setText(Globals.taskModel.getValueAt(taskNum, 
							   UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
	    String subdirString = Globals.taskModel.getValueAt(taskNum, 
							   UtilityMethods.getTaskColumn(messages.getString("par3"))).toString();
	    subdirectoryBox.setSelectedItem(subdirString);
	}
    }


    // Action Performed
    public void actionPerformed(ActionEvent ae) {
	try {
	    String command = ae.getActionCommand();
	    // Buttons without an explicit command report their label text, so matching against the
	    // same localized strings used to build them keeps dispatch in step with the language in
	    // use.
	    if (command.equals(messages.getString("cancel")))
		selectedCancel();
	    else if (command.equals(messages.getString("save")))
		selectedSave();
	    else if (command.equals(messages.getString("help")))
		HelpFile.helpFile(messages.getString("autoBackupTask"));
	    else if (command.equals("targetBrowse"))
		selectedTargetBrowse();
	}
	catch (Exception e) {
	    // Any exception from a handler is passed to Log.debug instead of being shown to the user.
	    Log.debug(e);
	}
    }
    
    // Cancel
    final void selectedCancel() { 
	// Discards the dialog without touching the task table.
	dispose();
    }
    
    // Target Browse
    private void selectedTargetBrowse() {
	JFileChooser chooser = new JFileChooser();
	chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	// Opens a modal directory chooser; only an approved choice replaces the text field, so
	// cancelling keeps what was typed.
	int returnVal = chooser.showOpenDialog(this);
	if (returnVal == JFileChooser.APPROVE_OPTION) {
	    String filePath = chooser.getSelectedFile().getPath();
	    targetDirText.setText(filePath);
	}
    }

    // Save
    private void selectedSave() {
	try {
	    // Initialize
	    for (int i=0; i<dataRow.length; i++) {
		dataRow[i] = new String("");
	    }

	    // Check for blank/valid Title
	    String titleString = titleText.getText();
	    if (titleString.equals("")) {
		JOptionPane.showMessageDialog(null,
					      messages.getString("pleaseEnterTitle"),
					      messages.getString("error"),
					      JOptionPane.INFORMATION_MESSAGE);
		return;
	    }
	    else if (!UtilityMethodsGui.checkValidTitle(titleString, taskNum)) {
		JOptionPane.showMessageDialog(null,
					      messages.getString("selectUniqueTitle"),
					      messages.getString("error"),
					      JOptionPane.INFORMATION_MESSAGE);
		return;
	    }
		
	    // Save Titlestring
	    dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = titleString;

	    // Target Directory
	    File f = new File(targetDirText.getText());
	    // isDirectory is false both for a missing path and for a plain file, so either blocks the
	    // save; no directory is created here.
	    if (!f.isDirectory()) {
		JOptionPane.showMessageDialog(null,			
					      messages.getString("notValidTargetDir"),
					      messages.getString("error"),
					      JOptionPane.INFORMATION_MESSAGE);
		return;
	    }

	    // Save image
	    dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethodsGui.getImageIcon(messages.getString("autoBackupTask"));
	    // Save Task
	    dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("autoBackupTask"));
	    // Save Title
	    dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = titleText.getText();
	    // Save Backup Dir
	    dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = targetDirText.getText();
	    // Save Subdirectory type
	    String subdirType = subdirectoryBox.getSelectedItem().toString();
	    // The subdirectory choice goes in par3; par2 is not written, so that slot keeps the empty
	    // string from the reset loop.
	    dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = subdirType;

	    // Save or Update data to table
	    TaskTable.updateTaskTable(dataRow, taskNum);
	    
	    // Dispose
	    dispose();
	}
	catch (Exception e) {
	    Log.debug(e);
	}
    }
}
