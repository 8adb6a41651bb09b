/*
 * Builds and runs a non-modal Swing dialog that edits one SFTP transfer task held as a row of the
 * shared task table. The constructor lays out two tabs of labelled fields and fills the profile
 * list from the SSH2 profiles properties file. When editing an existing row, it then copies that
 * row's cells into the widgets. Every setting is stored as a string: text fields as typed, combo
 * boxes as the selected item's text, and check boxes as "true" or "false". Save gathers the
 * widgets back into a row array, checks the title and profile, hands the row and task number to
 * TaskTable, and disposes the dialog; cancel and window close only dispose it.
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
import java.io.File;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Acts as its own listener for the save, cancel, help and folder-browse buttons. actionPerformed
 * tells the sources apart by action command string.
 */
public class SFtp extends JDialog implements ActionListener {

	/**
	 * Taken from Globals once, when the class is first loaded. Every label, button caption, combo
	 * item and column name below is looked up through this bundle.
	 */
	static ResourceBundle messages = Globals.messages; 

	JButton cancelButton, applyButton, helpButton;
	JButton directoryButton;
	JButton backupDirButton;
	JLabel titleLabel, remoteDirLabel, subdirectoryLabel, appendLabel;
	JLabel localDirLabel, fileFilterLabel, profileLabel;
	JLabel ftpTypeLabel, optionsLabel, umaskLabel;

	/**
	 * These fields belong to each SFtp dialog, so every open dialog reads and writes its own
	 * fields.
	 */
	public JTextField titleText, remoteDirText, localDirText, fileFilterText, daysText;
	public JTextField backupDirText, backupRemDirText, tempfileText, umaskText, stagingText;
	JComboBox subdirectoryBox, optionsBox, appendBox, profileBox, comparisonBox, periodTypeBox;
	JCheckBox timestampCheckBox, subdirCheckBox, logCheckBox, verifyCheckBox, verifyLogCheckBox;
	JCheckBox daysCheckBox, deleteCheckBox, backupCheckBox, backupRemCheckBox, tempfileCheckBox;
	JCheckBox stagingCheckBox;

	/**
	 * Row index of the task being edited in Globals.taskModel. A value of -1 or lower means a new
	 * task, so parseEditParms loads nothing; the same value is passed to the title check and to
	 * TaskTable on save.
	 */
	int taskNum;
	/**
	 * Sized to the full column count of the task table, so any column this dialog does not set can
	 * still be written as a cell; selectedSave refills it on each save.
	 */
	Object dataRow[] = new Object[Globals.taskColumnNames.length];
	/**
	 * Combo contents are localized display strings, and the chosen string itself is what gets
	 * saved. Restoring a task therefore only matches an item when the bundle returns the same text
	 * as when the task was saved.
	 */
	Object ftpOptionsList[] = {messages.getString("ftpGet"), messages.getString("ftpPut"), messages.getString("ftpDelete")};
	Object appendItems[] = {messages.getString("appendNone"), messages.getString("appendDate"), messages.getString("appendDateTime")};
	Object comparisonItems[] = {messages.getString("olderThan"), messages.getString("newerThan"),
		messages.getString("betweenThan")};
	Object periodTypeItems[] = {messages.getString("day"), messages.getString("hour"), messages.getString("minute")};
	Object subdirectoryItems[] = {messages.getString("noSubdirectory"), messages.getString("appendDate"), messages.getString("appendDateTime")};

	/**
	 * Builds every widget, wires the listeners, loads profiles and then the edited row's values,
	 * and shows the dialog. The false passed to super makes it non-modal, so the caller's thread
	 * continues as soon as it is shown.
	 */
	public SFtp(Frame aFrame, int aTaskNum) {

		super(aFrame, messages.getString("sftpTask"), false);

		Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();
		// Starting size is 17/20 of the screen in each direction; for example, a 1920 by 1080
		// screen gives 1632 by 918 pixels.
		int screenWidth = (screenSize.width * 17)/20; 
	    int screenHeight = (screenSize.height * 17)/20; 
	    setBounds(new Rectangle(0,0,screenWidth,screenHeight));
		
		getContentPane().setLayout(new BorderLayout(5,0));

		// Buttons
		helpButton = new JButton(messages.getString("help"));
		cancelButton = new JButton(messages.getString("cancel"));
		applyButton = new JButton(messages.getString("save"));
		// Icon buttons carry no text, so they get explicit action commands; the text buttons above
		// are matched in actionPerformed by their caption, which Swing uses as the default action
		// command.
		directoryButton = new JButton(new ImageIcon("images"+File.separator+"folder.gif"));
		directoryButton.setActionCommand("browse");
		directoryButton.setBorderPainted(false);
		backupDirButton = new JButton(new ImageIcon("images"+File.separator+"folder.gif"));
		backupDirButton.setActionCommand("browseBackupDir");
		backupDirButton.setBorderPainted(false);

		// Labels
		titleLabel = new JLabel(messages.getString("taskTitle"), JLabel.RIGHT);
		profileLabel = new JLabel(messages.getString("profileLabel"), JLabel.RIGHT);
		remoteDirLabel = new JLabel(messages.getString("remoteDirLabel"), JLabel.RIGHT);
		localDirLabel = new JLabel(messages.getString("localDirLabel"), JLabel.RIGHT);
		fileFilterLabel = new JLabel(messages.getString("fileFilterLabel"), JLabel.RIGHT);
		ftpTypeLabel = new JLabel(messages.getString("ftpTypeLabel"), JLabel.RIGHT);
		optionsLabel = new JLabel(messages.getString("ftpOptionsLabel"), JLabel.RIGHT);
		appendLabel = new JLabel(messages.getString("appendLabel"), JLabel.RIGHT);
		subdirectoryLabel = new JLabel(messages.getString("subdirectoryLabel"), JLabel.RIGHT);
		umaskLabel = new JLabel(messages.getString("umaskLabel"), JLabel.RIGHT);

		// TextFields
		titleText = new JTextField(10);
		profileBox = new JComboBox();
		remoteDirText = new JTextField(25);
		remoteDirText.addMouseListener (new CopyPasteDude(remoteDirText));
		localDirText = new JTextField(25);
		localDirText.addMouseListener (new CopyPasteDude(localDirText));
		backupDirText = new JTextField(25);
		backupDirText.addMouseListener (new CopyPasteDude(backupDirText));
		backupRemDirText = new JTextField(25);
		backupRemDirText.addMouseListener (new CopyPasteDude(backupRemDirText));
		fileFilterText = new JTextField(15);
		fileFilterText.addMouseListener (new CopyPasteDude(fileFilterText));
		stagingText = new JTextField(25);
		stagingText.addMouseListener (new CopyPasteDude(stagingText));
		tempfileText = new JTextField(5);
		daysText = new JTextField(4);
		umaskText = new JTextField(5);
		// The document is replaced before any text is set, so values restored by parseEditParms
		// pass through it.
		umaskText.setDocument(new IntegerDocument());

		// ComboBoxes
		optionsBox = new JComboBox(ftpOptionsList);
		appendBox = new JComboBox(appendItems);
		// Editable, so a stored value that is not one of the three items can still be shown and
		// saved as free text.
		appendBox.setEditable(true);
		subdirectoryBox = new JComboBox(subdirectoryItems);
		subdirectoryBox.setToolTipText(messages.getString("subdirectoryToolTip"));
		comparisonBox = new JComboBox(comparisonItems);
		periodTypeBox = new JComboBox(periodTypeItems);

		// CheckBoxes
		subdirCheckBox = new JCheckBox(messages.getString("zipIncludeDirs"), false);
		logCheckBox = new JCheckBox(messages.getString("logTransferLabel"), false);
		verifyCheckBox = new JCheckBox(messages.getString("verifyTransferLabel"), false);
		verifyLogCheckBox = new JCheckBox(messages.getString("verifyLogTransferLabel"), false);
		daysCheckBox = new JCheckBox(messages.getString("ftpDaysLabel"), false);
		deleteCheckBox = new JCheckBox(messages.getString("ftpDeleteLabel"), false);
		tempfileCheckBox = new JCheckBox(messages.getString("ftpTempfileLabel"), false);
		backupCheckBox = new JCheckBox(messages.getString("ftpBackupDirLabel"), false);
		backupRemCheckBox = new JCheckBox(messages.getString("ftpRemoteBackupDirLabel"), false);
		timestampCheckBox = new JCheckBox(messages.getString("sftpTimestampLabel"), false);
		stagingCheckBox = new JCheckBox(messages.getString("stagingDirLabel"), false);
		
		int minIndent = 5;
		// mnemIndent ends up as the widest preferred width among the row labels and leading check
		// boxes of the basic tab; it sets the column where every input field starts.
		int mnemIndent = Math.max(localDirLabel.getPreferredSize().width, titleLabel.getPreferredSize().width);
		mnemIndent = Math.max(mnemIndent, remoteDirLabel.getPreferredSize().width);
		mnemIndent = Math.max(mnemIndent, fileFilterLabel.getPreferredSize().width);
		mnemIndent = Math.max(mnemIndent, ftpTypeLabel.getPreferredSize().width);
		mnemIndent = Math.max(mnemIndent, appendLabel.getPreferredSize().width);
		mnemIndent = Math.max(mnemIndent, profileLabel.getPreferredSize().width);
		mnemIndent = Math.max(mnemIndent, backupCheckBox.getPreferredSize().width);
		mnemIndent = Math.max(mnemIndent, backupRemCheckBox.getPreferredSize().width);
		mnemIndent = Math.max(mnemIndent, optionsLabel.getPreferredSize().width);
		mnemIndent = Math.max(mnemIndent, umaskLabel.getPreferredSize().width);
		mnemIndent = Math.max(mnemIndent, stagingCheckBox.getPreferredSize().width);




		//////////////////////////////////////////////////////////
		// Panels
		//////////////////////////////////////////////////////////

		// OK Cancel Help button panel
		JPanel buttonPanel0 = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel0.add(applyButton);
		buttonPanel0.add(cancelButton);
		buttonPanel0.add(helpButton);
		getContentPane().add(buttonPanel0, "North");

		JPanel panel00 = new JPanel(new FlowLayout(FlowLayout.LEFT));
 		panel00.add(titleLabel);
		// Strut width is chosen so label plus strut always equals mnemIndent + 5. For example, a
		// 60-pixel label with a 100-pixel widest label gives a 45-pixel strut, and the text field
		// starts at 105 plus the FlowLayout gaps.
		panel00.add(Box.createHorizontalStrut(minIndent - titleLabel.getPreferredSize().width + mnemIndent));
		panel00.add(titleText);

		JPanel panel000 = new JPanel(new FlowLayout(FlowLayout.LEFT));
 		panel000.add(profileLabel);
		panel000.add(Box.createHorizontalStrut(minIndent - profileLabel.getPreferredSize().width + mnemIndent));
		panel000.add(profileBox);

		JPanel panel01a = new JPanel(new FlowLayout(FlowLayout.LEFT));
 		panel01a.add(optionsLabel);
		panel01a.add(Box.createHorizontalStrut(minIndent - optionsLabel.getPreferredSize().width + mnemIndent));
		panel01a.add(optionsBox);

		JPanel panel01 = new JPanel(new FlowLayout(FlowLayout.LEFT));
 		panel01.add(remoteDirLabel);
		panel01.add(Box.createHorizontalStrut(minIndent - remoteDirLabel.getPreferredSize().width + mnemIndent));
		panel01.add(remoteDirText);
		panel01.add(UtilityMethodsGui.getVariableLabel());

		JPanel panel02 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel02.add(localDirLabel);
		panel02.add(Box.createHorizontalStrut(minIndent - localDirLabel.getPreferredSize().width + mnemIndent));
		panel02.add(localDirText);
		panel02.add(UtilityMethodsGui.getVariableLabel());
		panel02.add(directoryButton);
		
		JPanel panel03 = new JPanel(new FlowLayout(FlowLayout.LEFT));
 		panel03.add(fileFilterLabel);
		panel03.add(Box.createHorizontalStrut(minIndent - fileFilterLabel.getPreferredSize().width + mnemIndent));
		panel03.add(fileFilterText);
		panel03.add(UtilityMethodsGui.getVariableLabel());

		JPanel panel04 = new JPanel(new FlowLayout(FlowLayout.LEFT));
 		panel04.add(appendLabel);
		panel04.add(Box.createHorizontalStrut(minIndent - appendLabel.getPreferredSize().width + mnemIndent));
		panel04.add(appendBox);
		panel04.add(UtilityMethodsGui.getVariableLabel());

		JPanel panel07 = new JPanel(new FlowLayout(FlowLayout.LEFT));
 		panel07.add(umaskLabel);
		panel07.add(Box.createHorizontalStrut(minIndent - umaskLabel.getPreferredSize().width + mnemIndent));
		panel07.add(umaskText);

		JPanel panel09 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel09.add(verifyLogCheckBox);

		JPanel panel10 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel10.add(deleteCheckBox);

		JPanel panel16 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel16.add(tempfileCheckBox);
		panel16.add(tempfileText);

		JPanel panel12 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel12.add(backupCheckBox);
 		panel12.add(Box.createHorizontalStrut(minIndent - backupCheckBox.getPreferredSize().width + mnemIndent));
		panel12.add(backupDirText);
		panel12.add(UtilityMethodsGui.getVariableLabel());
		panel12.add(backupDirButton);

		JPanel panel13 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel13.add(backupRemCheckBox);
 		panel13.add(Box.createHorizontalStrut(minIndent - backupRemCheckBox.getPreferredSize().width + mnemIndent));
		panel13.add(backupRemDirText);
		panel13.add(UtilityMethodsGui.getVariableLabel());

		JPanel panel131 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel131.add(stagingCheckBox);
 		panel131.add(Box.createHorizontalStrut(minIndent - stagingCheckBox.getPreferredSize().width + mnemIndent));
		panel131.add(stagingText);
		panel131.add(UtilityMethodsGui.getVariableLabel());

		JPanel panel15 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel15.add(daysCheckBox);
		panel15.add(comparisonBox);
		panel15.add(daysText);
		panel15.add(periodTypeBox);

		JPanel panel17 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel17.add(subdirCheckBox);

		JPanel panel18 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel18.add(logCheckBox);

		JPanel panel19 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel19.add(verifyCheckBox);

		JPanel panel21 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel21.add(timestampCheckBox);

		JPanel panel22 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel22.add(subdirectoryLabel);
		panel22.add(subdirectoryBox);


		// Eleven single-column rows, one for each panel added below, each given the same height by
		// GridLayout.
		JPanel panel3 = new JPanel(new GridLayout(11, 1, 0, 0));
		panel3.add(panel00);
		panel3.add(panel000);
		panel3.add(panel01a);
		panel3.add(panel01);
		panel3.add(panel02);
		panel3.add(panel12);
		panel3.add(panel13);
		panel3.add(panel131);
		panel3.add(panel03);
		panel3.add(panel04);
		panel3.add(panel07);

		// Same 11-row grid as the basic tab, so rows on both tabs get matching heights even though
		// only nine panels are added here.
		JPanel panel34 = new JPanel(new GridLayout(11, 1, 0, 0));
		panel34.add(panel17);
		panel34.add(panel10);
		panel34.add(panel16);
		panel34.add(panel15);
		panel34.add(panel09);
		panel34.add(panel18);
		panel34.add(panel19);
		panel34.add(panel21);
		panel34.add(panel22);

		// tabbed parameter pane
		JTabbedPane parmsPane = new JTabbedPane();
		parmsPane.add("basic", panel3);
		parmsPane.add("more", panel34);
		getContentPane().add(parmsPane, "Center");

		helpButton.addActionListener(this);
		applyButton.addActionListener(this);
		cancelButton.addActionListener(this);
		subdirCheckBox.addActionListener(this);
		directoryButton.addActionListener(this);
		backupDirButton.addActionListener(this);

		// Must be set before parseEditParms, which uses it to decide whether to load an existing
		// row.
		taskNum = aTaskNum;

		// Default for new tasks; when editing, parseEditParms overwrites it with the stored value.
		tempfileText.setText(".tmp");

		// Profiles are loaded first, so the profile saved with the task (set in parseEditParms)
		// can override the last_profile default chosen here.
		loadProfileNames();
		parseEditParms();
		pack();
		UtilityMethodsGui.centerMe(this);
		
		// Returns at once because the dialog is non-modal, so the close listener below is attached
		// while the dialog is already visible.
		show();

		// Closing from the title bar goes through selectedExit, which only disposes the dialog
		// without saving.
		addWindowListener(
			new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					selectedExit();
				}
			});
	}

	/**
	 * Copies each stored cell of row taskNum into its widget, finding the column by the localized
	 * name of each parameter key. Any exception stops the copying where it happens, so later
	 * widgets keep their defaults; the error is only logged.
	 */
	public void parseEditParms() {
		try {
			// New tasks (negative taskNum) keep the constructor's defaults.
			if (taskNum > -1) {
				titleText.setText(Globals.taskModel.getValueAt(taskNum, 
					UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
				remoteDirText.setText(Globals.taskModel.getValueAt(taskNum, 
					UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
				localDirText.setText(Globals.taskModel.getValueAt(taskNum, 
					UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
				fileFilterText.setText(Globals.taskModel.getValueAt(taskNum, 
					UtilityMethods.getTaskColumn(messages.getString("par3"))).toString());
				subdirectoryBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, 
					UtilityMethods.getTaskColumn(messages.getString("par4"))).toString());
				optionsBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, 
					UtilityMethods.getTaskColumn(messages.getString("par5"))).toString());
				appendBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, 
					UtilityMethods.getTaskColumn(messages.getString("par6"))).toString());
				// Check boxes start unselected, so any stored text other than exactly "true"
				// leaves the box off.
				if (Globals.taskModel.getValueAt(taskNum, 
					UtilityMethods.getTaskColumn(messages.getString("par7"))).toString().equals("true"))
					logCheckBox.setSelected(true);
				if (Globals.taskModel.getValueAt(taskNum, 
					UtilityMethods.getTaskColumn(messages.getString("par8"))).toString().equals("true"))
					verifyCheckBox.setSelected(true);
				if (Globals.taskModel.getValueAt(taskNum, 
					UtilityMethods.getTaskColumn(messages.getString("par9"))).toString().equals("true"))
					subdirCheckBox.setSelected(true);

				// Overrides the last_profile choice from loadProfileNames. A non-editable
				// JComboBox ignores a value not in its list, so a profile no longer on file leaves
				// the earlier selection in place.
				profileBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, 
					UtilityMethods.getTaskColumn(messages.getString("par10"))).toString());

				if (Globals.taskModel.getValueAt(taskNum, 
					UtilityMethods.getTaskColumn(messages.getString("par11"))).toString().equals("true"))
					daysCheckBox.setSelected(true);
				daysText.setText(Globals.taskModel.getValueAt(taskNum, 
					UtilityMethods.getTaskColumn(messages.getString("par12"))).toString());
				if (Globals.taskModel.getValueAt(taskNum, 
					UtilityMethods.getTaskColumn(messages.getString("par13"))).toString().equals("true"))
					deleteCheckBox.setSelected(true);
				if (Globals.taskModel.getValueAt(taskNum, 
					UtilityMethods.getTaskColumn(messages.getString("par14"))).toString().equals("true"))
					tempfileCheckBox.setSelected(true);
				tempfileText.setText(Globals.taskModel.getValueAt(taskNum, 
					UtilityMethods.getTaskColumn(messages.getString("par15"))).toString());
				if (Globals.taskModel.getValueAt(taskNum, 
					UtilityMethods.getTaskColumn(messages.getString("par16"))).toString().equals("true"))
					backupCheckBox.setSelected(true);
				backupDirText.setText(Globals.taskModel.getValueAt(taskNum, 
					UtilityMethods.getTaskColumn(messages.getString("par17"))).toString());
				if (Globals.taskModel.getValueAt(taskNum, 
					UtilityMethods.getTaskColumn(messages.getString("par18"))).toString().equals("true"))
					backupRemCheckBox.setSelected(true);
				backupRemDirText.setText(Globals.taskModel.getValueAt(taskNum, 
					UtilityMethods.getTaskColumn(messages.getString("par19"))).toString());
				if (Globals.taskModel.getValueAt(taskNum, 
					UtilityMethods.getTaskColumn(messages.getString("par20"))).toString().equals("true"))
					timestampCheckBox.setSelected(true);
				if (Globals.taskModel.getValueAt(taskNum, 
					UtilityMethods.getTaskColumn(messages.getString("par21"))).toString().equals("true"))
					verifyLogCheckBox.setSelected(true);
				// Matched by string equality against the localized items, so a value saved under
				// another bundle text leaves the first item selected.
				comparisonBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, 
					UtilityMethods.getTaskColumn(messages.getString("par22"))).toString());
				periodTypeBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, 
					UtilityMethods.getTaskColumn(messages.getString("par23"))).toString());
				umaskText.setText(Globals.taskModel.getValueAt(taskNum, 
					UtilityMethods.getTaskColumn(messages.getString("par24"))).toString());
				if (Globals.taskModel.getValueAt(taskNum, 
					UtilityMethods.getTaskColumn(messages.getString("par25"))).toString().equals("true"))
					stagingCheckBox.setSelected(true);
				stagingText.setText(Globals.taskModel.getValueAt(taskNum, 
					UtilityMethods.getTaskColumn(messages.getString("par26"))).toString());
			} 
		} catch (Exception e) {
			Log.debug(e);
		}
	}

	/**
	 * Commands "browse" and "browseBackupDir" come from the icon buttons; the others are compared
	 * with the localized captions. Any other command, such as a check box's text, matches no
	 * branch and does nothing.
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			String command = e.getActionCommand();
			if (command.equals(messages.getString("cancel"))) {
				selectedCancel();
			} else if (command.equals(messages.getString("save"))) {
				selectedSave();
			} else if (command.equals(messages.getString("help"))) {
				// Passes the localized task name as the help topic.
				HelpFile.helpFile(messages.getString("sftpTask"));
			} else if (command.equals("browse")) {
				selectedBrowse();
			} else if (command.equals("browseBackupDir")) {
				selectedBrowseBackupDir();
			} 
			
		} catch (Exception ex) {
			Log.debug(ex);
		}
	}

	/**
	 * Fills profileBox with the values of every property whose key starts with "profile_", then
	 * selects the value of last_profile if present. Properties enumeration follows hash order, so
	 * items are not sorted. With no matching keys, an information dialog is shown and the box
	 * stays empty.
	 */
	public void loadProfileNames() {
		try {
			Properties profileProps = UtilityMethods.loadProperties(Globals.ssh2ProfilesFilePath, null);
			Enumeration profileKeys = profileProps.propertyNames();
			while (profileKeys.hasMoreElements()) {
				String profileKey = (String)profileKeys.nextElement();
				if (profileKey.startsWith("profile_"))
					profileBox.addItem(profileProps.getProperty(profileKey));
			}
			// When last_profile names a value not in the list, the non-editable box keeps the
			// first added item, which JComboBox selects automatically.
			String defProfile = profileProps.getProperty("last_profile");
			if (defProfile != null)
				profileBox.setSelectedItem(defProfile);

			// An empty box also makes getSelectedItem return null, which selectedSave checks
			// before saving.
			if (profileBox.getItemCount() == 0) {
				JOptionPane.showMessageDialog(null, "No Profiles found.  Please create a profile using Ftp Profiles menu item", 
					messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
			}
		} catch (Exception e) {
			Log.debug(e);
		}
	}

	/**
	 * Discards all edits; nothing is written back to the task table.
	 */
	public void selectedCancel() {
		dispose();
	}

	/**
	 * Shared by cancel, window closing and a successful save, so all three end the dialog the same
	 * way.
	 */
	public void selectedExit() {
		dispose();
	}

	/**
	 * Lets the user pick a local directory only. Cancelling the chooser leaves the current local
	 * directory text unchanged.
	 */
	public void selectedBrowse() {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int returnVal = chooser.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			String srcDirectory = chooser.getSelectedFile().getPath();
			localDirText.setText(srcDirectory);
		}
	}

	/**
	 * Same as selectedBrowse, but writes the chosen path into the local backup directory field.
	 */
	public void selectedBrowseBackupDir() {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int returnVal = chooser.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			String srcDirectory = chooser.getSelectedFile().getPath();
			backupDirText.setText(srcDirectory);
		}
	}

	/**
	 * Validates the form, builds a full table row from the widgets, and passes it with taskNum to
	 * TaskTable. The dialog closes only when that succeeds; every failed check returns with the
	 * dialog still open and values kept.
	 */
	public void selectedSave() {
		try {
			// Resets every cell to an empty string first, so columns this dialog never sets are
			// stored as "" rather than leftovers from an earlier save.
			for (int i = 0; i < dataRow.length; i++) dataRow[i] = new String("");
			String title = titleText.getText();
			// An empty title stops the save with a message, before any other check.
			if (title.equals("")) {
				JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"), 
					messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			// A connection profile must be selected before the task can be saved.
			if (profileBox.getSelectedItem() == null) {
				JOptionPane.showMessageDialog(null, "No Profiles found.  Please create a profile using Ftp Profiles menu item", 
					messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			// When this returns false the selectUniqueTitle message is shown instead and nothing
			// is written. The task number is passed along with the title.
			if (UtilityMethodsGui.checkValidTitle(title, taskNum)) {
				dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;
				dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethodsGui.getImageIcon(messages.getString("sftpTask"));
				dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = messages.getString("sftpTask");
				dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = titleText.getText();
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = remoteDirText.getText();
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = localDirText.getText();
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = fileFilterText.getText();
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = (String)subdirectoryBox.getSelectedItem().toString();
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] = (String)optionsBox.getSelectedItem().toString();
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))] = (String)appendBox.getSelectedItem().toString();
				// Written as "true" or "false", the exact form parseEditParms compares against
				// when reloading.
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par7"))] = new Boolean(logCheckBox.isSelected()).toString();
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par8"))] = new Boolean(verifyCheckBox.isSelected()).toString();
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par9"))] = new Boolean(subdirCheckBox.isSelected()).toString();
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par10"))] = (String)profileBox.getSelectedItem().toString();
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par11"))] = new Boolean(daysCheckBox.isSelected()).toString();
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par12"))] = daysText.getText();
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par13"))] = new Boolean(deleteCheckBox.isSelected()).toString();
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par14"))] = new Boolean(tempfileCheckBox.isSelected()).toString();
				// A blank suffix is replaced with the ".tmp" default, both in the saved cell and
				// in the visible field.
				if (tempfileText.getText().equals(""))
					tempfileText.setText(".tmp");
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par15"))] = tempfileText.getText();
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par16"))] = new Boolean(backupCheckBox.isSelected()).toString();
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par17"))] = backupDirText.getText();
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par18"))] = new Boolean(backupRemCheckBox.isSelected()).toString();
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par19"))] = backupRemDirText.getText();
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par20"))] = new Boolean(timestampCheckBox.isSelected()).toString();
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par21"))] = new Boolean(verifyLogCheckBox.isSelected()).toString();
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par22"))] = (String)comparisonBox.getSelectedItem().toString();
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par23"))] = (String)periodTypeBox.getSelectedItem().toString();
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par24"))] = umaskText.getText();
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par25"))] = new Boolean(stagingCheckBox.isSelected()).toString();
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par26"))] = stagingText.getText();
				
				// Must come before selectedExit, since the dialog's widgets are no longer used
				// after it is disposed.
				TaskTable.updateTaskTable(dataRow, taskNum);
				selectedExit();
			} else {
				JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"), 
					messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
			}
		} catch (Exception e) {
			// Exceptions while building or storing the row are only logged, and the dialog stays
			// open with the user's values.
			Log.debug(e);
		}
	}
}
