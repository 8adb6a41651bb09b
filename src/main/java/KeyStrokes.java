/*
 * Shows a non-modal form for one KeyStrokes task, with a title, the text to type and a wait in
 * seconds, and saves it as one row of the task table. When taskNum is a row number, the
 * constructor first fills the fields from that row through parseEditParms. It then sizes the
 * dialog with pack and shows it. Button clicks reach actionPerformed, which matches the action
 * command against the localized button labels. selectedSave checks the title, puts the values into
 * dataRow at the columns named by the message bundle, and hands the row to
 * TaskTable.updateTaskTable.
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
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Dialog for creating or editing a KeyStrokes task. par1 is the text to type into the window that
 * has the focus (variables allowed, *EOL* types Enter) and par2 the seconds to wait before typing.
 */
public class KeyStrokes extends JDialog implements ActionListener {
	static ResourceBundle messages = Globals.messages;
	JButton cancelButton, applyButton, helpButton;
	JLabel titleLabel, keysLabel, waitLabel;
	JTextField titleText, keysText, waitText;
	int taskNum; // -1 for a new task
	/**
	 * One slot per task-table column, kept for the life of the dialog; selectedSave refills every
	 * slot before each save, so values from an earlier click never carry over.
	 */
	Object[] dataRow = new Object[Globals.taskColumnNames.length];

	// --------------------------------------------------------------------
	public KeyStrokes(Frame owner, int taskNum) {
		// The last argument, false, makes the dialog non-modal, so the owner frame stays usable
		// while the task is edited.
		super(owner, messages.getString("keyStrokesTask"), false);
		// Starting bounds are 85% of the screen width and 80% of its height; pack() later sets the
		// final size.
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Integer arithmetic: a 1920 x 1080 screen gives 1920*17/20 = 1632 and 1080*8/10 = 864.
		int width = (int) (screen.width * 17) / 20;
		int height = (int) (screen.height * 8) / 10;
		setBounds(new Rectangle(0, 0, width, height));

		getContentPane().setLayout(new BorderLayout(10, 5));
		helpButton = new JButton(messages.getString("help"));
		cancelButton = new JButton(messages.getString("cancel"));
		applyButton = new JButton(messages.getString("save"));

		titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
		keysLabel = new JLabel(messages.getString("keyStrokesLabel"), SwingConstants.RIGHT);
		waitLabel = new JLabel(messages.getString("keyStrokesWaitLabel"), SwingConstants.RIGHT);

		titleText = new JTextField(10);
		titleText.setToolTipText(messages.getString("taskTitleToolTip"));

		keysText = new JTextField(25);
		keysText.addMouseListener(new CopyPasteDude(keysText));

		waitText = new JTextField(5);
		// Digits only, because KeyStrokeTask hands this text to Integer.parseInt.
		waitText.addMouseListener(new CopyPasteDude(waitText));
		waitText.setDocument(new IntegerDocument());

		JPanel helpSavePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		helpSavePanel.add(applyButton);
		helpSavePanel.add(cancelButton);
		helpSavePanel.add(helpButton);

		// Each label gets a strut of hstrutSize plus the gap between its width and the widest
		// label, so all text fields start at the same x.
		int hstrutSize = 5;
		int labelMaxSize = Math.max(keysLabel.getPreferredSize().width,
				titleLabel.getPreferredSize().width);
		labelMaxSize = Math.max(waitLabel.getPreferredSize().width, labelMaxSize);

		JPanel titlePanel = new JPanel(new BorderLayout());
		JPanel titlePanel2 = new JPanel(new FlowLayout(FlowLayout.CENTER));
		titlePanel2.add(titleLabel);
		// Worked example: with label widths 60, 90 and 75, labelMaxSize is 90 and the 60-wide
		// title label gets a strut of 5 - 60 + 90 = 35, so label plus strut is 95 in every row.
		titlePanel2.add(Box.createHorizontalStrut(hstrutSize - titleLabel.getPreferredSize().width + labelMaxSize));
		titlePanel2.add(titleText);
		titlePanel.add(titlePanel2, BorderLayout.WEST);

		// Two equal rows: the Save, Cancel and Help buttons above the title field.
		JPanel topPanel = new JPanel(new GridLayout(2, 1, 5, 0));
		topPanel.add(helpSavePanel);
		topPanel.add(titlePanel);
		getContentPane().add(topPanel, BorderLayout.NORTH);

		JPanel keysPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		keysPanel.add(keysLabel);
		keysPanel.add(Box.createHorizontalStrut(hstrutSize - keysLabel.getPreferredSize().width + labelMaxSize));
		keysPanel.add(keysText);
		// The text is run through variable substitution when the task executes.
		keysPanel.add(UtilityMethodsGui.getVariableLabel());

		JPanel waitPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		waitPanel.add(waitLabel);
		waitPanel.add(Box.createHorizontalStrut(hstrutSize - waitLabel.getPreferredSize().width + labelMaxSize));
		waitPanel.add(waitText);

		JPanel taskPanel = new JPanel(new GridLayout(2, 1, 5, 0));
		taskPanel.add(keysPanel);
		taskPanel.add(waitPanel);
		getContentPane().add(taskPanel, BorderLayout.CENTER);

		applyButton.addActionListener(this);
		cancelButton.addActionListener(this);
		helpButton.addActionListener(this);

		// taskNum has to be set before parseEditParms, which reads it to decide whether to load an
		// existing row.
		this.taskNum = taskNum;
		parseEditParms();
		pack();
		UtilityMethodsGui.centerMe(this);
		// The dialog is non-modal, so show returns at once and the window listener below is
		// attached after the dialog is already visible.
		show();
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Closing the window behaves like Cancel: the dialog is disposed and nothing is
				// written to the task table.
				selectedCancel();
			}
		});
	}

	// --------------------------------------------------------------------
	public void parseEditParms() {
		if (taskNum > -1) {
			// Each value is looked up by the localized column name and turned into text with
			// toString, so the row must hold an object in each of these three cells.
			titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
			keysText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
			waitText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
		}
	}

	// --------------------------------------------------------------------
	public void actionPerformed(ActionEvent e) {
		try {
			String command = e.getActionCommand();
			// A JButton's action command defaults to its label, so these comparisons depend on the
			// buttons having been built with the same message keys.
			if (command.equals(messages.getString("cancel"))) {
				selectedCancel();
			} else if (command.equals(messages.getString("save"))) {
				selectedSave();
			} else if (command.equals(messages.getString("help"))) {
				HelpFile.helpFile(messages.getString("keyStrokesTask"));
			}
		} catch (Exception err) {
			// Any failure in a handler is only logged; the dialog stays open and nothing is saved.
			Log.debug(err);
		}
	}

	// --------------------------------------------------------------------
	public void selectedCancel() {
		dispose();
	}

	// ------------------------------------------------------------
	public void selectedSave() {
		try {
			// Every column starts as an empty string, so unused columns are saved blank.
			for (int i = 0; i < dataRow.length; i++) {
				dataRow[i] = new String("");
			}
			String title = titleText.getText();
			if (title.equals("")) {
				JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"),
						messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			// The current row number goes along with the title; when the check fails, the message
			// is shown and the dialog stays open with the user's input.
			if (!UtilityMethodsGui.checkValidTitle(title, taskNum)) {
				JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"),
						messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			// A blank wait is saved as 0 seconds.
			String wait = waitText.getText();
			if (wait.equals(""))
				wait = "0";

			dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;
			// The task column holds the task type's icon, not text.
			dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethodsGui
					.getImageIcon(messages.getString("keyStrokesTask"));
			dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages
					.getString("keyStrokesTask"));
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = keysText.getText();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = wait;
			// taskNum is -1 for a new task, otherwise the row being edited; the dialog closes only
			// after the update returns, and an exception leaves it open.
			TaskTable.updateTaskTable(dataRow, taskNum);
			dispose();
		} catch (Exception e) {
			Log.debug(e);
		}
	}
}
