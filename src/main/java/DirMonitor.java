/*
 * Builds a non-modal Swing dialog for creating or editing a directory-monitor task. The task has a
 * title, a path to watch, a file-name filter, an include-subdirectories flag and a follow-up task
 * chosen from a combo. The constructor lays out the widgets and registers the dialog itself as the
 * listener for all four buttons. It then stores the row index, fills the fields from
 * Globals.taskModel when that index is zero or more, and packs, centers and shows itself. Clicks
 * are routed by action command. Save validates the inputs, fills one row array by column lookups
 * and passes it with the row index to TaskTable.updateTaskTable.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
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

public class DirMonitor extends JDialog implements ActionListener {

	static ResourceBundle messages = Globals.messages;

	JButton cancelButton;
	JButton applyButton;
	JButton helpButton;
	JButton directoryButton;

	JLabel titleLabel;
	JLabel taskLabel;
	JLabel DirMonitorLabel;
	JLabel fileFilterLabel;

	JTextField titleText;
	JTextField DirMonitorText;
	JTextField fileFilterText;

	/**
	 * Each open DirMonitor dialog has its own combo, which it reads on save.
	 */
	JComboBox taskCombo;

	JCheckBox includeDirCheck;

	/**
	 * Row of Globals.taskModel being edited, or a negative value for a new task; it decides
	 * whether parseEditParms fills the fields and is passed on to checkValidTitle and
	 * updateTaskTable.
	 */
	int taskNum;

	/**
	 * Sized to the number of task columns so every column gets a slot; the same array is reused
	 * and blanked on each save attempt.
	 */
	Object[] dataRow = new Object[Globals.taskColumnNames.length];

	public DirMonitor(Frame parent, int row) {
		super(parent, messages.getString("dirMonitorTask"), false);

		setBounds(new Rectangle(0, 0, 350, 250));
		getContentPane().setLayout(new BorderLayout(5, 5));

		helpButton = new JButton(messages.getString("help"));
		cancelButton = new JButton(messages.getString("cancel"));
		applyButton = new JButton(messages.getString("save"));
		// The icon is read from a path relative to the working directory.
		directoryButton =
			new JButton(
				new ImageIcon(
					"images" + File.separator + "folder.gif"));
		// This button has only an icon and no text, so it needs an explicit command; the other
		// buttons keep their label text as their action command, which actionPerformed matches
		// against.
		directoryButton.setActionCommand("browse");
		directoryButton.setBorderPainted(false);

		titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
		taskLabel = new JLabel(messages.getString("taskLabel"), SwingConstants.RIGHT);
		DirMonitorLabel = new JLabel(messages.getString("dirMonitorLabel"), SwingConstants.RIGHT);
		titleText = new JTextField(10);
		titleText.setToolTipText(messages.getString("taskTitleToolTip"));
		DirMonitorText = new JTextField(30);
		// add copy/paste functionality to JTextField
		MouseListener mouseListener = new CopyPasteDude(DirMonitorText);

		DirMonitorText.addMouseListener(mouseListener);

		fileFilterLabel = new JLabel(messages.getString("fileFilterLabel"), SwingConstants.RIGHT);
		fileFilterText = new JTextField(15);
		MouseListener mouseListener2 = new CopyPasteDude(fileFilterText);

		fileFilterText.addMouseListener(mouseListener2);

		includeDirCheck = new JCheckBox(messages.getString("copyIncludeDirs"), false);
		taskCombo = UtilityMethodsGui.createComboBox();

		Container south = new JPanel(new FlowLayout(FlowLayout.CENTER));
		south.add(applyButton);
		south.add(cancelButton);
		south.add(helpButton);

		int oneSpace = 5;
		int maxLabels;

		// Widest preferred width of the three labels; each row's strut pads its label out to this
		// width so the fields start at the same x position.
		maxLabels =
			Math.max(
				Math.max(
					DirMonitorLabel.getPreferredSize().width,
					titleLabel.getPreferredSize().width),
				fileFilterLabel.getPreferredSize().width);

		Container nameFlow = new JPanel(new FlowLayout(FlowLayout.LEFT));

		nameFlow.add(titleLabel);
		// Strut width is oneSpace plus the gap to the widest label, e.g. maxLabels 90 and a
		// 40-pixel label give 55, so label plus strut is 95 on every row.
		nameFlow.add(
			Box.createHorizontalStrut(
				oneSpace - titleLabel.getPreferredSize().width + maxLabels));
		nameFlow.add(titleText);

		// Two equal-height rows: the button bar on top, then the title row.
		Container top = new JPanel(new GridLayout(2, 1, 5, 5));
		top.add(south);
		top.add(nameFlow);

		getContentPane().add(top, BorderLayout.NORTH);

		Container DirMonitorFlow = new JPanel(new FlowLayout(FlowLayout.LEFT));
		DirMonitorFlow.add(DirMonitorLabel);
		DirMonitorFlow.add(
			Box.createHorizontalStrut(
				oneSpace - DirMonitorLabel.getPreferredSize().width + maxLabels));
		DirMonitorFlow.add(DirMonitorText);
		DirMonitorFlow.add(UtilityMethodsGui.getVariableLabel());
		DirMonitorFlow.add(directoryButton);

		Container filterFlow = new JPanel(new FlowLayout(FlowLayout.LEFT));
		filterFlow.add(fileFilterLabel);
		filterFlow.add(
			Box.createHorizontalStrut(
				oneSpace - fileFilterLabel.getPreferredSize().width + maxLabels));
		filterFlow.add(fileFilterText);
		filterFlow.add(UtilityMethodsGui.getVariableLabel());
		filterFlow.add(includeDirCheck);

		Container taskFlow = new JPanel(new FlowLayout(FlowLayout.LEFT));
		taskFlow.add(taskLabel);
		taskFlow.add(
			Box.createHorizontalStrut(
				oneSpace - taskLabel.getPreferredSize().width + maxLabels));
		taskFlow.add(taskCombo);

		// Three equal-height rows for path, filter and follow-up task, placed in the dialog's
		// center region.
		Container center = new JPanel(new GridLayout(3, 1, 5, 5));
		center.add(DirMonitorFlow);
		center.add(filterFlow);
		center.add(taskFlow);

		getContentPane().add(center, BorderLayout.CENTER);

		//////////////////////// Listeners ///////////////////////////////////////////////

		helpButton.addActionListener(this);
		applyButton.addActionListener(this);
		directoryButton.addActionListener(this);
		cancelButton.addActionListener(this);

		////////////////////////////////////////////////////////////////////////////////////

		this.taskNum = row;

		// Must run after every field exists and taskNum is set, or the setText calls would hit
		// null fields.
		parseEditParms();

		pack();

		UtilityMethodsGui.centerMe(this);

		// The dialog is non-modal, so showing it does not block and the constructor returns while
		// it stays open.
		show();

	} // end DirMonitor()

	// if in edit mode, parse the parameters for values to be displayed
	public void parseEditParms() {

		// For a new task nothing is filled, so the fields keep their initial empty text, unchecked
		// box and default combo item.
		if (taskNum > -1) {

			// Each cell is found by the column whose name matches the localized header, and its
			// toString value is shown.
			titleText.setText(
				Globals.taskModel.getValueAt(
					taskNum,
					UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
			DirMonitorText.setText(
				Globals.taskModel.getValueAt(
					taskNum,
					UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
			fileFilterText.setText(
				Globals.taskModel.getValueAt(
					taskNum,
					UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());

			// Only the exact string "true" checks the box; any other value leaves it unchecked as
			// created.
			if (Globals
				.taskModel
				.getValueAt(
					taskNum,
					UtilityMethods.getTaskColumn(messages.getString("par3")))
				.toString()
				.equals("true")) {
				includeDirCheck.setSelected(true);
			}

			// par4 holds the follow-up task name written by selectedSave and is selected in the
			// combo by that text.
			String s =
				Globals
					.taskModel
					.getValueAt(
						taskNum,
						UtilityMethods.getTaskColumn(messages.getString("par4")))
					.toString();
			taskCombo.setSelectedItem(s);

		} //end if (taskNum > -1)

	} //end parseEditParams()

	public void finalize() throws Throwable {
		dispose();
	}

	public void actionPerformed(ActionEvent ae) {

		try {
			String action = ae.getActionCommand();

			// Matching is against localized labels because a JButton's default action command is
			// its text, so changing a button's label or its resource key changes routing.
			if (action.equals(messages.getString("cancel"))) {

				selectedCancel();

			} else if (action.equals(messages.getString("save"))) {

				selectedSave();

			} // end else if (action.equals(messages.getString("save")))
			else if (action.equals(messages.getString("help"))) {

				HelpFile.helpFile(messages.getString("dirMonitorTask"));

			} // end else if (action.equals(messages.getString("help")))
			else if (action.equals("browse")) {

				selectedBrowse();

			} // end else if (action.equals("browse"))

		} // end try 
		catch (Exception e) {
			// Any failure in a handler is only logged, and the dialog stays open.
			Log.debug(e);
		}

	} // end actionPerformed()

	public void selectedCancel() {

		dispose();

	}

	public void selectedBrowse() {

		JFileChooser fc = new JFileChooser();

		// Only directories can be picked, though save accepts a plain file path typed by hand.
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		int returnVal = fc.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			String fileName = file.getPath();
			// The chosen path replaces whatever was typed; cancelling the chooser leaves the field
			// unchanged.
			DirMonitorText.setText(fileName);
		}

	} // end selected Browse()

	public void selectedSave() {

		try {
			// set all columns to blank (just in case some have been added since this version)
			for (int i = 0; i < dataRow.length; i++) {
				dataRow[i] = new String("");
			}

			// Checks run in order: title not empty, path exists, path not empty, title unique; the
			// first failure shows a message and returns with the dialog still open.
			String title = titleText.getText();

			// validate that title has been entered
			if (title.equals("")) {
				JOptionPane.showMessageDialog(
					null,
					messages.getString("pleaseEnterTitle"),
					messages.getString("error"),
					JOptionPane.INFORMATION_MESSAGE);

				return;

			} //end if (title.equals(""))

			// The existence check uses the text exactly as typed, so the path must exist on this
			// machine at save time.
			File l = new File(DirMonitorText.getText());

			if (!l.isFile() && !l.isDirectory()) {
				// invalid file or directory name
				JOptionPane.showMessageDialog(
					null,
					messages.getString("notFileOrDir"),
					messages.getString("error"),
					JOptionPane.INFORMATION_MESSAGE);
				return;

			} //end if (!l.isFile() && !l.isDirectory())

			// validate that required fields were entered
			if (DirMonitorText.getText().equals("")) {
				JOptionPane.showMessageDialog(
					null,
					messages.getString("requiredFields"),
					messages.getString("error"),
					JOptionPane.INFORMATION_MESSAGE);

				return;

			} //end if (DirMonitorText.getText().equals(""))

			// validate that title has not already been used
			if (UtilityMethodsGui.checkValidTitle(title, taskNum)) {

				dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] =
					new String(title);
				// This column holds an icon rather than text, while taskType holds the localized
				// task name.
				dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] =
					UtilityMethodsGui.getImageIcon(messages.getString("dirMonitorTask"));
				dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] =
					new String(messages.getString("dirMonitorTask"));
				// par1 to par4 are the same slots parseEditParms reads back, so the mapping of
				// path, filter, flag and follow-up task must stay the same in both methods.
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] =
					new String(DirMonitorText.getText());
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] =
					new String(fileFilterText.getText());

				String monitorSub = "";

				if (includeDirCheck.isSelected()) {
					monitorSub = "true";
				} else {
					monitorSub = "false";
				}

				// The flag is stored as the string "true" or "false", which is what parseEditParms
				// compares against.
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = monitorSub;
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] =
					(taskCombo.getSelectedItem()).toString();

				// The row is handed over with taskNum; dispose runs only after this call returns
				// without throwing.
				TaskTable.updateTaskTable(dataRow, taskNum);

				dispose();

			} //end if (UtilityMethodsGui.checkValidTitle(title, taskNum))
			else {
				// title not valid 
				JOptionPane.showMessageDialog(
					null,
					messages.getString("selectUniqueTitle"),
					messages.getString("error"),
					JOptionPane.INFORMATION_MESSAGE);
				return;

			} //end else
		} //end try 
		catch (Exception e) {
			// Failures during save are only logged, leaving the dialog open for another attempt.
			Log.debug(e);
		}

	} //end selectedSave()

}
