/*
 * Builds a non-modal dialog that edits one synchronize task held as a row of the shared
 * Globals.taskModel. The constructor lays out fields for the title, source and target folders, the
 * sync action, file and folder filters, and an include-subfolders checkbox. When the row index is
 * 0 or more, parseEditParms fills these fields from that row; otherwise they start empty. Save
 * checks the input, copies every field into dataRow at the column that
 * UtilityMethods.getTaskColumn finds by localized column name, passes the row to
 * TaskTable.updateTaskTable and closes the dialog. Cancel and the window's close button close it
 * without saving.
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
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class Synchronize extends JDialog implements ActionListener {

	static ResourceBundle messages = Globals.messages;

	JButton cancelButton, applyButton, helpButton, sourceDirButton;
	JButton targetDirButton;

	JLabel titleLabel, sourceDirLabel, targetDirLabel;
	JLabel synchronizeActionLabel, fileFilterLabel, folderFilterLabel;
	JTextField titleText, sourceDirText, targetDirText, fileFilterText;
	JTextField folderFilterText;
	JComboBox actionBox;
	JCheckBox includeDirCheck;
	/**
	 * Row index being edited; below 0 nothing is loaded into the fields, and the value is passed
	 * unchanged to the title check and the table update.
	 */
	int taskNum;
	/**
	 * Sized to the number of task columns, so each column index returned by getTaskColumn fits; it
	 * is refilled on every save.
	 */
	Object dataRow[] = new Object[Globals.taskColumnNames.length];

	/**
	 * The localized action names shown in the combo box; the selected name is stored as plain text
	 * in par3.
	 */
	Object actionItems[] = {
		messages.getString("biDirectional"),
		messages.getString("uniDirectional"),
		messages.getString("mirror")};

	public Synchronize(Frame owner, int row) {
		// The false argument makes the dialog non-modal, so the owner frame stays usable while it
		// is open.
		super(owner, messages.getString("synchronizeTask"), false);
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Starts at 85% of the screen width and 80% of its height (1632x864 on a 1920x1080
		// screen), though the later pack() resizes the dialog to its preferred size.
		int width = (screen.width * 17) / 20;
		int height = (screen.height * 8) / 10;
		setBounds(new Rectangle(0, 0, width, height));
		getContentPane().setLayout(new BorderLayout(10, 5));

		JPanel northPanel, middlePanel;
		JPanel sourcePanel, targetPanel, filterPanel, filterPanel2;
		JPanel actionPanel;
		JPanel titlePanel;
		int verticalGap = 5;

		//Command Buttons
		helpButton = new JButton(messages.getString("help"));
		cancelButton = new JButton(messages.getString("cancel"));
		applyButton = new JButton(messages.getString("save"));
		//Browse Buttons for directories
		sourceDirButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
		// These buttons show only an icon, so they get explicit action commands that
		// actionPerformed can match.
		sourceDirButton.setActionCommand("sourceBrowse");
		sourceDirButton.setBorderPainted(false);
		targetDirButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
		targetDirButton.setActionCommand("targetBrowse");
		targetDirButton.setBorderPainted(false);

		//Labels
		titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
		sourceDirLabel = new JLabel(messages.getString("sourceDirLabel"), SwingConstants.RIGHT);
		targetDirLabel = new JLabel(messages.getString("targetDirLabel"), SwingConstants.RIGHT);
		fileFilterLabel = new JLabel(messages.getString("fileFilterLabel"), SwingConstants.RIGHT);
		folderFilterLabel = new JLabel(messages.getString("folderFilterLabel"), SwingConstants.RIGHT);
		//Textfields
		titleText = new JTextField(10);
		titleText.setToolTipText(messages.getString("taskTitleToolTip"));
		sourceDirText = new JTextField(25);
		sourceDirText.addMouseListener(new CopyPasteDude(sourceDirText));
		targetDirText = new JTextField(25);
		targetDirText.addMouseListener(new CopyPasteDude(targetDirText));
		fileFilterText = new JTextField(15);
		fileFilterText.addMouseListener(new CopyPasteDude(fileFilterText));
		folderFilterText = new JTextField(15);
		folderFilterText.addMouseListener(new CopyPasteDude(folderFilterText));

		//Action (Bi-Directional, uni-directional, mirror image )
		synchronizeActionLabel = new JLabel(messages.getString("synchronizeActionLabel"), SwingConstants.RIGHT);
		actionBox = new JComboBox(actionItems);
		//Include Subdirs
		includeDirCheck = new JCheckBox(messages.getString("copyIncludeDirs"), false);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(applyButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(helpButton);

		//get MAX for label widths
		int maxlength = 0;
		// Widest label preferred width, used to pad every label to the same width so the fields
		// line up in one column.
		maxlength =
			Math.max(
				targetDirLabel.getPreferredSize().width,
				titleLabel.getPreferredSize().width);
		maxlength =
			Math.max(
				maxlength,
				sourceDirLabel.getPreferredSize().width);
		maxlength =
			Math.max(
				maxlength,
				fileFilterLabel.getPreferredSize().width);
		maxlength =
			Math.max(
				maxlength,
				folderFilterLabel.getPreferredSize().width);
		maxlength =
			Math.max(
				maxlength,
				synchronizeActionLabel.getPreferredSize().width);

		titlePanel = new JPanel(new BorderLayout());
		JPanel subPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		subPanel.add(titleLabel);
		// The strut is 5 plus the gap between this label and the widest label; with maxlength 120
		// and an 80-pixel label it is 45, so label plus strut is always maxlength + 5.
		subPanel.add(Box.createHorizontalStrut(verticalGap - titleLabel.getPreferredSize().width + maxlength));
		subPanel.add(titleText);
		titlePanel.add(subPanel, BorderLayout.WEST);

		northPanel = new JPanel(new GridLayout(2, 1, 5, 0));
		northPanel.add(buttonPanel);
		northPanel.add(titlePanel);
		getContentPane().add(northPanel, BorderLayout.NORTH);

		sourcePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		sourcePanel.add(sourceDirLabel);
		sourcePanel.add(Box.createHorizontalStrut(verticalGap - sourceDirLabel.getPreferredSize().width + maxlength));
		sourcePanel.add(sourceDirText);
		sourcePanel.add(UtilityMethodsGui.getVariableLabel());
		sourcePanel.add(sourceDirButton);

		targetPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		targetPanel.add(targetDirLabel);
		targetPanel.add(Box.createHorizontalStrut(verticalGap - targetDirLabel.getPreferredSize().width + maxlength));
		targetPanel.add(targetDirText);
		targetPanel.add(UtilityMethodsGui.getVariableLabel());
		targetPanel.add(targetDirButton);

		filterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		filterPanel.add(fileFilterLabel);
		filterPanel.add(Box.createHorizontalStrut(verticalGap - fileFilterLabel.getPreferredSize().width + maxlength));
		filterPanel.add(fileFilterText);
		filterPanel.add(UtilityMethodsGui.getVariableLabel());
		filterPanel.add(includeDirCheck);

		filterPanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		filterPanel2.add(folderFilterLabel);
		filterPanel2.add(Box.createHorizontalStrut(verticalGap - folderFilterLabel.getPreferredSize().width + maxlength));
		filterPanel2.add(folderFilterText);
		filterPanel2.add(UtilityMethodsGui.getVariableLabel());

		actionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		actionPanel.add(synchronizeActionLabel);
		actionPanel.add(Box.createHorizontalStrut(verticalGap - synchronizeActionLabel.getPreferredSize().width + maxlength));
		actionPanel.add(actionBox);

		// Five equal-height rows in this order: source, target, action, file filter, folder
		// filter.
		middlePanel = new JPanel(new GridLayout(5, 1, 5, 0));
		middlePanel.add(sourcePanel);
		middlePanel.add(targetPanel);
		middlePanel.add(actionPanel);
		middlePanel.add(filterPanel);
		middlePanel.add(filterPanel2);
		getContentPane().add(middlePanel, BorderLayout.CENTER);

		//add action listener
		applyButton.addActionListener(this);
		cancelButton.addActionListener(this);
		helpButton.addActionListener(this);
		sourceDirButton.addActionListener(this);
		targetDirButton.addActionListener(this);

		// taskNum must be set before parseEditParms, which reads it to choose the row to load.
		taskNum = row;
		parseEditParms();
		pack();
		UtilityMethodsGui.centerMe(this);
		show();

		// Closing the window through its frame control leads to selectedExit and disposes without
		// saving.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				selectedExit();
			}
		});
	}

	/**
	 * Reads each field from the chosen row by looking up its column through the localized column
	 * name, and converts the value to text with toString.
	 */
	public void parseEditParms() {
		if (taskNum > -1) {
			titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
			sourceDirText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
			targetDirText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
			actionBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString());
			// par4 holds the text "true" or "false"; the checkbox starts unchecked, so only "true"
			// changes it.
			if (Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par4"))).toString().equals("true")) {
				includeDirCheck.setSelected(true);
			}
			fileFilterText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par5"))).toString());
			folderFilterText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par6"))).toString());
		}
	}

	public void finalize() throws Throwable {
		dispose();
	}

	/**
	 * Any exception raised by a handler is caught and logged, so a failed action leaves the dialog
	 * open.
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			String actionPerformed = e.getActionCommand();

			// Text buttons match their localized labels through the default action command; the
			// two browse buttons match the fixed commands set in the constructor.
			if (actionPerformed.equals(messages.getString("cancel"))) {
				selectedCancel();
			}
			else if (actionPerformed.equals(messages.getString("save"))) {
				selectedSave();
			}
			else if (actionPerformed.equals(messages.getString("help"))) {
				HelpFile.helpFile(messages.getString("synchronizeTask"));
			}
			else if (actionPerformed.equals("sourceBrowse")) {
				selectedSourceBrowse();
			}
			else if (actionPerformed.equals("targetBrowse")) {
				selectedTargetBrowse();
			}
		}
		catch (Exception exception) {
			Log.debug(exception);
		}
	}

	public void selectedCancel() {
		dispose();
	}

	public void selectedExit() {
		dispose();
	}

	/**
	 * Lets the user pick a folder only, and replaces the source field only when the chooser is
	 * approved; cancelling keeps the typed path.
	 */
	public void selectedSourceBrowse() {
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int retVal = fc.showOpenDialog(this);
		if (retVal == JFileChooser.APPROVE_OPTION) {
			String filename = fc.getSelectedFile().getPath();
			sourceDirText.setText(filename);
		}
	}

	public void selectedTargetBrowse() {
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int retVal = fc.showOpenDialog(this);
		if (retVal == JFileChooser.APPROVE_OPTION) {
			String filename = fc.getSelectedFile().getPath();
			targetDirText.setText(filename);
		}
	}

	/**
	 * Validation runs in order (title present, title unique, folder combination) and returns at
	 * the first failure with a message, so the table is left unchanged and the dialog stays open.
	 */
	public void selectedSave() {
		try {
			// Clears every column to an empty string so that columns this task type does not use
			// carry no values from an earlier save.
			for (int i = 0; i < dataRow.length; i++)
				dataRow[i] = new String("");
			String title = titleText.getText();
			if (title.equals("")) {
				JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			boolean uniqueTitle = UtilityMethodsGui.checkValidTitle(title, taskNum);
			if (uniqueTitle == false) {
				JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;
			//check if targetDir is a subdir of sourceDir and if option to include subdircopy is selected
			String containSub = targetDirText.getText().toLowerCase();
			String subOf = sourceDirText.getText().toLowerCase() + File.separator;
			int k = containSub.indexOf(subOf);
			// Index 0 means the target starts with the source plus a separator: source C:\Data and
			// target c:\data\backup give subOf c:\data\ at index 0, which is refused only when
			// subfolders are included.
			if (k == 0 && includeDirCheck.isSelected()) {
				JOptionPane.showMessageDialog(null, messages.getString("notValidCombinationOfCopyDir"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			//check if targetDir and sourceDir are the same dir
			if (containSub.equals(subOf) || (containSub + File.separator).equals(subOf)) {
				JOptionPane.showMessageDialog(null, messages.getString("notValidCombinationOfCopyDir"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			// The task column holds an icon for the task type, while taskType holds the localized
			// type name.
			dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethodsGui.getImageIcon(messages.getString("synchronizeTask"));
			dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("synchronizeTask"));
			dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = titleText.getText();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = sourceDirText.getText();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = targetDirText.getText();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = actionBox.getSelectedItem().toString();
			// Saved as the text "true" or "false", which is the form parseEditParms compares
			// against.
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = new Boolean(includeDirCheck.isSelected()).toString();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] = fileFilterText.getText();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))] = folderFilterText.getText();
			// Hands the filled row and taskNum to the table, then closes the dialog.
			TaskTable.updateTaskTable(dataRow, taskNum);
			selectedExit();
		}
		catch (Exception exception) {
			Log.debug(exception);
		}
	}
}
