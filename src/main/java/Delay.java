/*
 * Provides a modeless dialog for creating or editing a delay task, which has a title and a delay
 * value. The constructor builds the form and, when taskNum is not -1, loads that row from
 * Globals.taskModel. It then packs, centres and shows the dialog. Button clicks return through
 * actionPerformed, which routes them by their localized text to cancel, save or help. Saving
 * validates the title, fills a fresh row keyed by localized column names, and passes the row to
 * TaskTable.updateTaskTable before disposing.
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
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class Delay extends JDialog implements ActionListener {
	static ResourceBundle messages = Globals.messages;
	JButton cancelButton, applyButton, helpButton;
	JLabel titleLabel, delayLabel;
	JTextField titleText, delayText;
	int taskNum;
	/**
	 * Scratch row sized to the task table's column count. selectedSave refills it on every
	 * attempt, so no value from an earlier save lingers.
	 */
	Object[] dataRow = new Object[Globals.taskColumnNames.length];

	// --------------------------------------------------------------------
	public Delay(Frame owner, int taskNum) {
		super(owner, messages.getString("delayTask"), false);
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// The starting bounds are 17/20 of the screen width and 8/10 of its height, for example
		// 1632 by 864 on a 1920 by 1080 screen. The pack() call later in the constructor then
		// resizes the dialog to its preferred size.
		int width = (int) (screen.width * 17) / 20;
		int height = (int) (screen.height * 8) / 10;
		setBounds(new Rectangle(0, 0, width, height));

		getContentPane().setLayout(new BorderLayout(10, 5));
		helpButton = new JButton(messages.getString("help"));
		cancelButton = new JButton(messages.getString("cancel"));
		applyButton = new JButton(messages.getString("save"));

		titleLabel = new JLabel(messages.getString("taskTitle"),
				SwingConstants.RIGHT);
		delayLabel = new JLabel(messages.getString("delayTimeLabel"),
				SwingConstants.RIGHT);

		titleText = new JTextField(10);
		titleText.setToolTipText(messages.getString("taskTitleToolTip"));

		delayText = new JTextField(10);
		delayText.addMouseListener(new CopyPasteDude(delayText));
		delayText.setDocument(new IntegerDocument());

		JLabel docExtensionLabel = new JLabel(
				messages.getString("openDocTip"), SwingConstants.LEFT);
		// //////////////////////////////////////////////////////////////////
		JPanel helpSavePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		helpSavePanel.add(applyButton);
		helpSavePanel.add(cancelButton);
		helpSavePanel.add(helpButton);

		int hstrutSize = 5;
		int labelMaxSize = 0;
		// Width of the widest label. Each row pads its label with a strut up to this width, so all
		// text fields start at the same x position.
		labelMaxSize = Math.max(delayLabel.getPreferredSize().width,
				titleLabel.getPreferredSize().width);
		// //////////////////////////////////////////////////////////////////
		JPanel titlePanel = new JPanel(new BorderLayout());
		JPanel titlePanel2 = new JPanel(new FlowLayout(FlowLayout.CENTER));
		titlePanel2.add(titleLabel);
		// The strut is 5 minus this label's width plus the widest label's width. With labels of 60
		// and 90 pixels, the title strut is 35 and the delay strut is 5, so each label plus strut
		// spans 95.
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
		JPanel delayPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		delayPanel.add(delayLabel);
		delayPanel.add(Box.createHorizontalStrut(hstrutSize
				- delayLabel.getPreferredSize().width + labelMaxSize));
		delayPanel.add(delayText);
		// //////////////////////////////////////////////////////////////////
		JPanel centerPanel = new JPanel(new GridLayout(1, 1, 5, 0));
		centerPanel.add(delayPanel);
		getContentPane().add(centerPanel, BorderLayout.CENTER);

		applyButton.addActionListener(this);
		cancelButton.addActionListener(this);
		helpButton.addActionListener(this);
		this.taskNum = taskNum;
		// taskNum must be set first, because parseEditParms reads it to decide whether to load a
		// row.
		parseEditParms();
		pack();
		UtilityMethodsGui.centerMe(this);
		// The dialog is modeless, so show() returns at once and the constructor goes on to attach
		// the window listener.
		show();
		// Closing from the title bar goes through selectedCancel, so it discards edits the same
		// way the Cancel button does.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				selectedCancel();
			}
		});

	}

	// -----------------------------------------------------------------
	public void parseEditParms() {
		// Only a non-negative index loads a row. Each value is read from the column whose header
		// equals the localized name, and toString() is called on it, so those cells are expected
		// to be non-null.
		if (taskNum > -1) {
			titleText.setText(Globals.taskModel.getValueAt(taskNum,
					UtilityMethods.getTaskColumn(messages
							.getString("taskTitle"))).toString());
			delayText.setText(Globals.taskModel.getValueAt(taskNum,
					UtilityMethods.getTaskColumn(messages
							.getString("par1"))).toString());
		}
	}

	// --------------------------------------------------------------------
	public void actionPerformed(ActionEvent evt) {
		try {
			String command = evt.getActionCommand();
			// The buttons set no explicit action command, so Swing uses their label text. Matching
			// against the same bundle strings ties each label to its handler. Any exception from a
			// handler is logged and the dialog stays open.
			if (command.equals((String) messages.getString("cancel"))) {
				selectedCancel();
			} else if (command.equals((String) messages.getString("save"))) {
				selectedSave();
			} else if (command.equals((String) messages.getString("help"))) {
				HelpFile.helpFile((String) messages.getString("delayTask"));
			}
		} catch (Exception e) {
			Log.debug(e);
		}
	}

	// --------------------------------------------------------------------
	public void selectedCancel() {
		dispose();
	}

	public void selectedTargetBrowse() {
		JFileChooser fc = new JFileChooser();
		int returnVal = fc.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			String fileName = file.getPath();
			delayText.setText(fileName);
		}
	}

	// ------------------------------------------------------------
	public void selectedSave() {
		try {
			// Every column starts as an empty string, so columns this task type does not use are
			// stored blank.
			for (int i = 0; i < dataRow.length; i++) {
				dataRow[i] = new String("");
			}
			String title = titleText.getText();
			// On either validation failure a message is shown and the method returns without
			// disposing, leaving the input in place to correct.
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

			dataRow[UtilityMethods
					.getTaskColumn((String) messages.getString("taskTitle"))] = title;
			// The task column holds an icon looked up by the task-type name, while the taskType
			// column holds the plain name string.
			dataRow[UtilityMethods.getTaskColumn((String) messages
					.getString("task"))] = UtilityMethodsGui
					.getImageIcon(messages.getString("delayTask"));
			dataRow[UtilityMethods.getTaskColumn((String) messages
					.getString("taskType"))] = new String(messages
					.getString("delayTask"));
			dataRow[UtilityMethods.getTaskColumn((String) messages
					.getString("taskTitle"))] = titleText.getText();
			dataRow[UtilityMethods.getTaskColumn((String) messages
					.getString("par1"))] = delayText.getText();
			// The table is updated before dispose, so if updateTaskTable throws, the catch logs it
			// and the dialog remains open.
			TaskTable.updateTaskTable(dataRow, taskNum);
			dispose();
		} catch (Exception e) {
			Log.debug(e);
		}
	}
}
