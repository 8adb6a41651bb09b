/*
 * Provides a modeless dialog for creating or editing a delete-files task. The form collects a
 * title, a start directory, a file name filter, an optional age test made of a comparison, a count
 * and a unit, and two folder options. These are stored as columns par1 to par8 of a task row. When
 * taskNum is non-negative, parseEditParms copies that row back into the widgets before the dialog
 * is shown. Button clicks route through actionPerformed to cancel, save, help or a directory
 * chooser. selectedSave validates the title, asks for confirmation on a root-level directory,
 * writes the row through TaskTable.updateTaskTable and closes.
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

public class Delete extends JDialog implements ActionListener {
	static ResourceBundle messages = Globals.messages;
	JButton cancelButton, applyButton, helpButton, directoryButton;
	JLabel titleLabel, dirLabel, fileFilterLabel, screenLabel;
	JComboBox comparisonBox, periodTypeBox;
	JCheckBox dateCheck, includeDirCheck, deleteEmptyCheck;
	JTextField titleText, dirText, fileFilterText, timeValueText;
	/**
	 * Comparison choices are stored in par4 as their localized display text, and parseEditParms
	 * reselects one by that same text.
	 */
	Object[] comparisonItems = { messages.getString("olderThan"),
			messages.getString("newerThan"), messages.getString("betweenThan") };
	/**
	 * Unit choices for the age test are stored in par6 the same way, as display text.
	 */
	Object[] periodTypeItems = { messages.getString("minute"),
			messages.getString("hour"), messages.getString("day") };

	int taskNum;
	/**
	 * Row buffer sized to the task table's column count. Each save resets it to empty strings
	 * before filling.
	 */
	Object[] dataRow = new Object[Globals.taskColumnNames.length];

	// --------------------------------------------------------------------
	public Delete(Frame owner, int taskNum) {
		super(owner, messages.getString("deleteFileTask"), false);
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// The initial bounds are 17/20 of the screen width by 8/10 of its height, for example 1632
		// by 864 on a 1920 by 1080 screen. The pack() call below then resizes the dialog to its
		// preferred size.
		int width = (int) (screen.width * 17) / 20;
		int height = (int) (screen.height * 8) / 10;
		setBounds(new Rectangle(0, 0, width, height));
		getContentPane().setLayout(new BorderLayout(10, 5));
		// //////////////////////////////////////////////////////////////////
		helpButton = new JButton(messages.getString("help"));
		cancelButton = new JButton(messages.getString("cancel"));
		applyButton = new JButton(messages.getString("save"));
		// The icon path is relative, so images/folder.gif is resolved against the process working
		// directory.
		directoryButton = new JButton(new ImageIcon(new StringBuffer().append(
				"images").append(File.separator).append("folder.gif")
				.toString()));
		// This button shows only an icon and has no text, so it gets an explicit command that
		// actionPerformed matches as "browse".
		directoryButton.setActionCommand("browse");
		directoryButton.setBorderPainted(false);

		titleLabel = new JLabel(messages.getString("taskTitle"),
				SwingConstants.RIGHT);
		dirLabel = new JLabel(messages.getString("printDirLabel"),
				SwingConstants.RIGHT);
		fileFilterLabel = new JLabel(messages.getString("fileFilterLabel"),
				SwingConstants.RIGHT);
		screenLabel = new JLabel(messages.getString("screenLabel"),
				SwingConstants.RIGHT);

		titleText = new JTextField(10);
		titleText.setToolTipText(messages.getString("taskTitleToolTip"));

		dirText = new JTextField(25);
		dirText.addMouseListener(new CopyPasteDude(dirText));

		fileFilterText = new JTextField(15);
		fileFilterText.addMouseListener(new CopyPasteDude(fileFilterText));
		timeValueText = new JTextField(5);
		// Defaults to 1 so a new task starts with a valid count. selectedSave also restores 1 if
		// the field is left empty.
		timeValueText.setText("1");
		comparisonBox = new JComboBox(comparisonItems);
		periodTypeBox = new JComboBox(periodTypeItems);
		// All three checkboxes start unchecked. parseEditParms only ever sets them to true, never
		// back to false.
		dateCheck = new JCheckBox(messages.getString("deleteDateCheck"), false);
		includeDirCheck = new JCheckBox(messages
				.getString("copyIncludeDirs"), false);

		deleteEmptyCheck = new JCheckBox(messages
				.getString("deleteEmptyFolders"), false);

		// //////////////////////////////////////////////////////////////////
		JPanel helpSavePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		helpSavePanel.add(applyButton);
		helpSavePanel.add(cancelButton);
		helpSavePanel.add(helpButton);

		int hstrutSize = 5;
		int labelMaxSize = 0;
		// Widest of the three form labels. Each row's strut pads its label to this width plus 5 so
		// the fields line up. For example, labels of 50, 70 and 110 pixels get struts of 65, 45
		// and 5.
		labelMaxSize = Math.max(Math.max(dirLabel.getPreferredSize().width,
				titleLabel.getPreferredSize().width), fileFilterLabel
				.getPreferredSize().width);
		// //////////////////////////////////////////////////////////////////
		JPanel titlePanel = new JPanel(new BorderLayout());
		JPanel titlePanel2 = new JPanel(new FlowLayout(FlowLayout.CENTER));
		titlePanel2.add(titleLabel);
		titlePanel2.add(Box.createHorizontalStrut(hstrutSize
				- titleLabel.getPreferredSize().width + labelMaxSize));
		titlePanel2.add(titleText);
		titlePanel.add(titlePanel2, BorderLayout.WEST);
		// //////////////////////////////////////////////////////////////////
		JPanel headPanel = new JPanel(new GridLayout(2, 1, 5, 0));
		headPanel.add(helpSavePanel);
		headPanel.add(titlePanel);
		getContentPane().add(headPanel, BorderLayout.NORTH);
		// //////////////////////////////////////////////////////////////////
		JPanel directoryPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		directoryPanel.add(dirLabel);
		directoryPanel.add(Box.createHorizontalStrut(hstrutSize
				- dirLabel.getPreferredSize().width + labelMaxSize));
		directoryPanel.add(dirText);
		directoryPanel.add(UtilityMethodsGui.getVariableLabel());
		directoryPanel.add(directoryButton);
		// //////////////////////////////////////////////////////////////////
		JPanel filterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		filterPanel.add(fileFilterLabel);
		filterPanel.add(Box.createHorizontalStrut(hstrutSize
				- fileFilterLabel.getPreferredSize().width + labelMaxSize));
		filterPanel.add(fileFilterText);
		filterPanel.add(UtilityMethodsGui.getVariableLabel());
		// //////////////////////////////////////////////////////////////////
		JPanel datePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		datePanel.add(dateCheck);
		datePanel.add(comparisonBox);
		datePanel.add(timeValueText);
		datePanel.add(periodTypeBox);
		// //////////////////////////////////////////////////////////////////
		JPanel dirPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		dirPanel.add(includeDirCheck);
		dirPanel.add(deleteEmptyCheck);

		// //////////////////////////////////////////////////////////////////
		JPanel centerPanel = new JPanel(new GridLayout(4, 1, 5, 0));
		centerPanel.add(directoryPanel);
		centerPanel.add(filterPanel);
		centerPanel.add(datePanel);
		centerPanel.add(dirPanel);

		getContentPane().add(centerPanel, BorderLayout.CENTER);
		// //////////////////////////////////////////////////////////////////
		helpButton.addActionListener(this);
		applyButton.addActionListener(this);
		cancelButton.addActionListener(this);
		// All four buttons share this dialog as their listener, and actionPerformed tells them
		// apart by command string.
		directoryButton.addActionListener(this);
		this.taskNum = taskNum;
		// Loading runs only after every widget exists and taskNum has been assigned, because
		// parseEditParms writes straight into them.
		parseEditParms();
		pack();
		UtilityMethodsGui.centerMe(this);
		show();

		// ////////////////////////////////////////////////////////////////
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				selectedExit();
			}
		});
	}

	// -----------------------------------------------------------------
	public void parseEditParms() {
		try {
			// Fields are read by localized column name. The whole block sits in one try, so an
			// exception part way through leaves the remaining widgets at their defaults.
			if (taskNum > -1) {
				titleText.setText(Globals.taskModel.getValueAt(taskNum,
						UtilityMethods.getTaskColumn(messages
								.getString("taskTitle"))).toString());
				dirText.setText(Globals.taskModel.getValueAt(taskNum,
						UtilityMethods.getTaskColumn(messages
								.getString("par1"))).toString());
				fileFilterText.setText(Globals.taskModel.getValueAt(taskNum,
						UtilityMethods.getTaskColumn(messages
								.getString("par2"))).toString());
				// Flags are stored as the strings "true" and "false". Any other value leaves the
				// box unchecked.
				if ((Globals.taskModel.getValueAt(taskNum, UtilityMethods
						.getTaskColumn(messages.getString("par3")))).toString()
						.equals("true"))
					dateCheck.setSelected(true);
				// On a non-editable combo box, setSelectedItem ignores a value that is not in its
				// list. A stored string with no match therefore keeps the first item selected.
				comparisonBox.setSelectedItem(Globals.taskModel.getValueAt(
						taskNum, UtilityMethods.getTaskColumn(messages
								.getString("par4"))).toString());
				timeValueText.setText(Globals.taskModel.getValueAt(taskNum,
						UtilityMethods.getTaskColumn(messages
								.getString("par5"))).toString());
				periodTypeBox.setSelectedItem(Globals.taskModel.getValueAt(
						taskNum, UtilityMethods.getTaskColumn(messages
								.getString("par6"))).toString());
				if ((Globals.taskModel.getValueAt(taskNum, UtilityMethods
						.getTaskColumn(messages.getString("par7")))).toString()
						.equals("true"))
					includeDirCheck.setSelected(true);
				if ((Globals.taskModel.getValueAt(taskNum, UtilityMethods
						.getTaskColumn(messages.getString("par8")))).toString()
						.equals("true"))
					deleteEmptyCheck.setSelected(true);
			}
		} catch (Exception e) {
			Log.debug(e);
		}
	}

	// -----------------------------------------------------------------
	public void finalize() throws Throwable {
		dispose();
	}

	// --------------------------------------------------------------------
	public void actionPerformed(ActionEvent evt) {
		try {
			String command = evt.getActionCommand();
			// Text buttons use their label as the action command, so the match is against the same
			// localized strings used to build them. Exceptions from any branch are logged, not
			// shown.
			if (command.equals((String) messages.getString("cancel"))) {
				selectedCancel();
			} else if (command.equals((String) messages.getString("save"))) {
				selectedSave();
			} else if (command.equals((String) messages.getString("help"))) {
				HelpFile.helpFile((String) messages
						.getString("deleteFileTask"));
			} else if (command.equals("browse")) {
				selectedBrowse();
			}
		} catch (Exception e) {
			Log.debug(e);
		}
	}

	// --------------------------------------------------------------------
	public void selectedCancel() {
		dispose();
	}

	// --------------------------------------------------------------------
	public void selectedExit() {
		// Same effect as selectedCancel. This is the path used by the window-close handler and by
		// a successful save.
		dispose();
	}

	// --------------------------------------------------------------------
	public void selectedBrowse() {
		JFileChooser fc = new JFileChooser();
		// Only directories can be picked. On approval the chosen path replaces the directory
		// field's text, and on cancel the field is untouched.
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int returnVal = fc.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			String fileName = file.getPath();
			dirText.setText(fileName);
		}
	}

	// ------------------------------------------------------------
	public void selectedSave() {
		try {
			for (int i = 0; i < dataRow.length; i++) {
				dataRow[i] = new String("");
			}
			String title = titleText.getText();
			// Each validation failure shows a message and returns, leaving the dialog open with
			// the input intact.
			if (title.equals("")) {
				JOptionPane.showMessageDialog(null,
						messages.getString("pleaseEnterTitle"), messages
								.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			if (!UtilityMethodsGui.checkValidTitle(title, taskNum)) {
				JOptionPane.showMessageDialog(null, messages
						.getString("selectUniqueTitle"), messages
						.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			dataRow[UtilityMethods.getTaskColumn((String) messages
					.getString("taskTitle"))] = title;

			// getParentFile() is null for a filesystem root such as / and also for an empty field
			// or a path with a single name element. All of these raise the confirmation below.
			File testDir = new File(dirText.getText());
			if (testDir.getParentFile() == null) {
				// Choosing No, or closing the prompt, abandons the save and keeps the dialog open.
				if (JOptionPane.showConfirmDialog(null,
						"BE VERY CAREFULL!!! You are deleting from a root folder" + Globals.line + "Are you sure you want to save this task settings?", messages.getString("warning"), 
						JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
					return;
				}
			}
			dataRow[UtilityMethods.getTaskColumn((String) messages
					.getString("task"))] = UtilityMethodsGui
					.getImageIcon(messages.getString("deleteFileTask"));
			dataRow[UtilityMethods.getTaskColumn((String) messages
					.getString("taskType"))] = messages
					.getString("deleteFileTask");
			dataRow[UtilityMethods.getTaskColumn((String) messages
					.getString("taskTitle"))] = titleText.getText();
			dataRow[UtilityMethods.getTaskColumn((String) messages
					.getString("par1"))] = dirText.getText();
			dataRow[UtilityMethods.getTaskColumn((String) messages
					.getString("par2"))] = fileFilterText.getText();
			// Each checkbox is written as the string "true" or "false", the same strings
			// parseEditParms compares against.
			String checked = new String("");
			if (dateCheck.isSelected()) {
				checked = "true";
			} else {
				checked = "false";
			}
			dataRow[UtilityMethods.getTaskColumn((String) messages
					.getString("par3"))] = checked;
			// Both combo boxes are non-editable and start with their first item selected, so
			// getSelectedItem() returns one of the listed display strings.
			dataRow[UtilityMethods.getTaskColumn((String) messages
					.getString("par4"))] = comparisonBox.getSelectedItem()
					.toString();
			// An empty count is put back to 1 in the field itself before saving. Any other text is
			// stored exactly as typed.
			if (timeValueText.getText().equals("")) {
				timeValueText.setText("1");
			}
			dataRow[UtilityMethods.getTaskColumn((String) messages
					.getString("par5"))] = timeValueText.getText();
			dataRow[UtilityMethods.getTaskColumn((String) messages
					.getString("par6"))] = periodTypeBox.getSelectedItem()
					.toString();
			if (includeDirCheck.isSelected()) {
				checked = "true";
			} else {
				checked = "false";
			}
			dataRow[UtilityMethods.getTaskColumn((String) messages
					.getString("par7"))] = checked;
			if (deleteEmptyCheck.isSelected()) {
				checked = "true";
			} else {
				checked = "false";
			}
			dataRow[UtilityMethods.getTaskColumn((String) messages
					.getString("par8"))] = checked;
			// The dialog closes only after the row is written. An exception from the update is
			// logged and leaves the dialog open.
			TaskTable.updateTaskTable(dataRow, taskNum);
			selectedExit();
		} catch (Exception e) {
			Log.debug(e);
		}
	}
}
