/*
 * Adds a new Archive Logs task or edits an existing one, shown as a non-blocking dialog. The
 * constructor builds the form, fills it from the task table row through parseEditParms when
 * taskNum is a row index, and shows it. actionPerformed sends each button to its handler.
 * selectedSave checks for a title, a unique title and an existing target directory, then fills
 * dataRow column by column and passes it to TaskTable.updateTaskTable together with taskNum. Any
 * failed check shows a message and leaves the dialog open with its entries kept.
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
import javax.swing.SwingConstants;

/**
 *  Interactive dialog for adding or editing an Archive Logs task.
 */
public class ArchiveLogs extends JDialog implements ActionListener {
	static ResourceBundle messages = Globals.messages;
	JButton cancelButton, applyButton, helpButton, targetDirButton;
	JLabel titleLabel, appendLabel, targetDirLabel, subdirectoryLabel;
	JTextField titleText, targetDirText;
	JComboBox subdirectoryBox, appendBox;
	/**
	 * A value of -1 means a new task; anything above -1 is the row being edited in
	 * Globals.taskModel.
	 */
	int taskNum;
	/**
	 * Holds one value per task table column, and is filled fresh on each Save.
	 */
	Object dataRow[] = new Object[Globals.taskColumnNames.length];
	/**
	 * These texts are also stored as the par2 value and matched against it when editing, so
	 * changing them affects how existing tasks are read back.
	 */
	Object appendItems[] = { messages.getString("appendNone"),
			messages.getString("appendDate"),
			messages.getString("appendDateTime") };
	Object subdirectoryItems[] = { messages.getString("noSubdirectory"),
			messages.getString("appendDate"),
			messages.getString("appendDateTime") };

	/**
	 *  Interactive dialog for adding or editing an Archive Logs task.
	 * @param parent
	 */
	public ArchiveLogs(Frame parent, int taskNum) {
		super(parent, messages.getString("archiveLogsTask"), false);
		// center 17/20 X 8/10 screen
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		int height = d.height * 8 / 10;
		int width = d.width * 17 / 20;

		// On a 1920x1080 screen this gives 1632x864 px, until pack() below resizes the dialog to
		// its preferred size.
		this.setBounds(new Rectangle(0, 0, width, height));
		this.getContentPane().setLayout(new BorderLayout(10, 5));
		helpButton = new JButton(messages.getString("help"));
		cancelButton = new JButton(messages.getString("cancel"));
		applyButton = new JButton(messages.getString("save"));
		targetDirButton = new JButton(new ImageIcon("images"
				+ File.separator + "folder.gif"));
		// The button shows only an icon and has no text, so it gets an explicit command for
		// actionPerformed to match.
		targetDirButton.setActionCommand("targetBrowse");
		targetDirButton.setBorderPainted(false);
		targetDirButton.setToolTipText(messages.getString("browseToolTip"));
		titleLabel = new JLabel(messages.getString("taskTitle"),
				SwingConstants.RIGHT);
		targetDirLabel = new JLabel(messages
				.getString("targetArchiveDirLabel"), SwingConstants.RIGHT);
		subdirectoryLabel = new JLabel(messages.getString("subdirectoryLabel"),
				SwingConstants.RIGHT);
		appendLabel = new JLabel(messages.getString("appendLogLabel"),
				SwingConstants.RIGHT);
		titleText = new JTextField(10);
		titleText.setToolTipText(messages.getString("taskTitleToolTip"));
		targetDirText = new JTextField(25);
		targetDirText.setToolTipText(messages.getString("dirPathToolTip"));
		targetDirText.addMouseListener(new CopyPasteDude(targetDirText));
		appendBox = new JComboBox(appendItems);
		// Being editable, the box can hold typed text beyond the three items, and that text is
		// saved as par2.
		appendBox.setEditable(true);
		appendBox.setToolTipText(messages.getString("appendToolTip"));
		subdirectoryBox = new JComboBox(subdirectoryItems);
		subdirectoryBox.setToolTipText(messages
				.getString("subdirectoryToolTip"));
		// Layout Panel to align all fields on dialog.
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(applyButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(helpButton);
		int hstrVar5 = 5;
		// The title, target directory and append rows pad their labels to this width plus 5 px so
		// their fields line up. The subdirectory row uses no strut.
		int widestLabel = Math.max(targetDirLabel.getPreferredSize().width,
				titleLabel.getPreferredSize().width);
		widestLabel = Math.max(widestLabel, appendLabel.getPreferredSize().width);
		JPanel superNorthPanel0 = new JPanel(new BorderLayout());
		JPanel northPanel0 = new JPanel(new FlowLayout(FlowLayout.CENTER));
		northPanel0.add(titleLabel);
		northPanel0.add(Box.createHorizontalStrut(hstrVar5
				- titleLabel.getPreferredSize().width + widestLabel));
		northPanel0.add(titleText);
		superNorthPanel0.add(northPanel0, BorderLayout.WEST);
		JPanel superNorthPanel = new JPanel(new GridLayout(2, 1, 5, 0));
		superNorthPanel.add(buttonPanel);
		superNorthPanel.add(superNorthPanel0);
		getContentPane().add(superNorthPanel, BorderLayout.NORTH);
		JPanel southPanel0 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		southPanel0.add(targetDirLabel);
		southPanel0.add(Box.createHorizontalStrut(hstrVar5
				- targetDirLabel.getPreferredSize().width + widestLabel));
		southPanel0.add(targetDirText);
		southPanel0.add(targetDirButton);
		JPanel southPanel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		southPanel1.add(subdirectoryLabel);
		southPanel1.add(subdirectoryBox);
		JPanel southPanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		southPanel2.add(appendLabel);
		southPanel2.add(Box.createHorizontalStrut(hstrVar5
				- appendLabel.getPreferredSize().width + widestLabel));
		southPanel2.add(appendBox);
		JPanel southPanel = new JPanel(new GridLayout(3, 1, 5, 0));
		southPanel.add(southPanel2);
		southPanel.add(southPanel0);
		southPanel.add(southPanel1);
		getContentPane().add(southPanel, BorderLayout.CENTER);
		// Register all listeners
		applyButton.addActionListener(this);
		cancelButton.addActionListener(this);
		helpButton.addActionListener(this);
		targetDirButton.addActionListener(this);
		// This default is set before parseEditParms, so when editing it is replaced by the stored
		// title.
		titleText.setText("ArchiveLogs");
		this.taskNum = taskNum;
		parseEditParms();
		pack();
		UtilityMethodsGui.centerMe(this);
		this.show();
		//  WindowListener
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				selectedCancel();
			}
		});
	} //  end archiveLogs

	/**
	 * parseEditParms If in edit mode, this method loads the parameter data into dialog fields. 
	 */
	private void parseEditParms() {
		// If taskNum > -1, then dialog was called to update existing task.
		if (taskNum > -1) {
			// Task table columns are found by their localized header names, so the same names must
			// be used when saving.
			titleText.setText(Globals.taskModel.getValueAt(taskNum,
					UtilityMethods.getTaskColumn(messages.getString("taskTitle")))
					.toString());
			targetDirText.setText(Globals.taskModel.getValueAt(taskNum,
					UtilityMethods.getTaskColumn(messages.getString("par1")))
					.toString());
			String par2 = Globals.taskModel.getValueAt(taskNum,
					UtilityMethods.getTaskColumn(messages.getString("par2")))
					.toString();
			// Because appendBox is editable, any stored text is shown, even if it is not one of
			// the list items.
			appendBox.setSelectedItem(par2);
			String par3 = Globals.taskModel.getValueAt(taskNum,
					UtilityMethods.getTaskColumn(messages.getString("par3")))
					.toString();
			// subdirectoryBox is not editable, so a stored value that is not in its list leaves
			// the current selection unchanged.
			subdirectoryBox.setSelectedItem(par3);
		}
	}

	/**
	 * Handle actionPerformed events.
	 */
	public void actionPerformed(ActionEvent e) {
		// Exceptions from any handler are logged and swallowed, so the dialog stays open.
		try {
			String command = e.getActionCommand();
			if (command.equals(messages.getString("cancel"))) {
				selectedCancel();
			} else if (command.equals(messages.getString("save"))) {
				selectedSave();
			} else if (command.equals(messages.getString("help"))) {
				HelpFile.helpFile(messages.getString("archiveLogsTask"));
			} else if (command.equals("targetBrowse")) {
				selectedTargetBrowse();
			}
		} catch (Exception ex) {
			Log.debug(ex);
		}
	} //  end actionPerformed
	
	/**
	 * Handle Cancel button clicks.
	 */
	final void selectedCancel() {
		dispose();
	}
	/**
	 * Handle targetDir browse button.
	 */
	private void selectedTargetBrowse() {
		JFileChooser chooser = new JFileChooser();
		// Only directories can be chosen. Cancelling the chooser leaves the field unchanged.
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int returnVal = chooser.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			String targetDir = chooser.getSelectedFile().getPath();
			targetDirText.setText(targetDir);
		}
	}
	/**
	 * Handle Save button clicks.
	 */
	private void selectedSave() {
		try {
			int len = dataRow.length;
			// Resetting every cell to an empty string means columns not set below are never null
			// or left over from an earlier Save.
			for (int i = 0; i < len; i++) {
				dataRow[i] = new String("");
			}
			String taskTitle = titleText.getText();
			if (taskTitle.equals("")) {
				// Display Error Dialog
				JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"),
						messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}//  end if taskTitle empty
			// taskNum is passed along with the title, so the check knows which task is being
			// edited.
			if (!UtilityMethodsGui.checkValidTitle(taskTitle, taskNum)) {
				// Display Error Dialog
				JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"),
						messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = taskTitle;
			File targetDirFile = new File(targetDirText.getText());
			// The target must be an existing directory when Save is pressed. It is not created
			// here.
			if (!targetDirFile.isDirectory()) {
				// Display Error Dialog
				JOptionPane.showMessageDialog(null, messages.getString("notValidTargetDir"),
					messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
					return ;
			}
			// This column holds the task's icon rather than text.
			dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = 
				UtilityMethodsGui.getImageIcon(messages.getString("archiveLogsTask"));
			dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = 
				new String(messages.getString("archiveLogsTask"));
			dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = 
				titleText.getText();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = 
				targetDirText.getText();
			String par2 = appendBox.getSelectedItem().toString();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = par2;
			String par3 = subdirectoryBox.getSelectedItem().toString();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = par3;
			// The row is passed together with taskNum, so the table receives -1 for a new task or
			// the index of the row being edited.
			TaskTable.updateTaskTable(dataRow, taskNum);
			// dispose runs only after a successful update. An exception above skips it and keeps
			// the dialog open.
			this.dispose();
		} catch (Exception ex) {
			Log.debug(ex);
		}
	} //  end selectedSave
} //  end ArchiveLogs class
