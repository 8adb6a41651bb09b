/*
 * Provides a non-modal dialog for creating or editing a task that writes a variable's value into a
 * file. The constructor builds the form, stores the task index, and prefills the fields from the
 * shared task table model when that index is not negative. Save checks the input, copies every
 * field into the shared dataRow array by column name, and passes it to TaskTable. The stored
 * parameters use the same localized option labels and the separator words that VariablesOutputTask
 * reads back when the task runs.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class VariablesOutput extends JDialog implements ActionListener {

	/*
	 * VARIABLES
	 */
	static ResourceBundle messages = Globals.messages;
	JButton cancelButton, applyButton, helpButton;
	JLabel titleLabel, filepathLabel, variablesLabel, filingOptionsLabel, optionValueLabel;
	JTextField titleText, optionValueText, filepathText;
	JComboBox filingOptionsBox, variablesCombo, beforeSepCombo, afterSepCombo;
	JCheckBox addSepBefore, addSepAfter;
	/**
	 * Static, so each new dialog overwrites it; a negative value means a new task, and
	 * parseEditParms reads this field, so it must be set before that call.
	 */
	public static int taskNum;
	/**
	 * Per-instance copy of the task index, used on save so that another dialog opened later and
	 * changing the static taskNum cannot redirect this dialog's update.
	 */
	private int editTaskNum;
	/**
	 * One slot per task table column; the same array is refilled on every save and handed to
	 * TaskTable.updateTaskTable.
	 */
	public static Object[] dataRow = new Object[Globals.taskColumnNames.length];

	/**
	 * Stored as the filing option (par3) and compared by VariablesOutputTask against the same
	 * bundle strings, so the saved text only matches while the bundle is unchanged.
	 */
	public static Object[] fileOptionsItems = {
			messages.getString("createNewFile"),
			messages.getString("insertStart"),
			messages.getString("appendEnd"),
			messages.getString("insertLineNum"),
			messages.getString("beforeFirstContain"),
			messages.getString("afterFirstContain"),
			messages.getString("beforeLastContain"),
			messages.getString("afterLastContain"),
			messages.getString("beforeFirstString"),
			messages.getString("afterFirstString"),
			messages.getString("beforeLastString"),
			messages.getString("afterLastString")
	};

	/**
	 * VariablesOutputTask turns "line" into Globals.line, "space" into " " and "tab" into a tab
	 * character; "," and any text typed into the editable combos are used literally.
	 */
	public static Object[] sepItems = {"line","space",",","tab"};


	/*
	 * CONSTRUCTORS
	 */
	public VariablesOutput(Frame parent, int newTaskNum) {
		// The false argument makes the dialog non-modal, so the caller continues as soon as it is
		// shown.
		super(parent, messages.getString("variablesOutputTask"), false);
		setBounds(new Rectangle(0, 0, 350, 250));
		getContentPane().setLayout(new BorderLayout(5, 5));

		//COMPONENTS
		helpButton = new JButton(messages.getString("help"));
		cancelButton = new JButton(messages.getString("cancel"));
		applyButton = new JButton(messages.getString("save"));
		// Alignment 4 is SwingConstants.RIGHT and 2 is LEFT.
		titleLabel = new JLabel(messages.getString("taskTitle"), 4);
		variablesLabel = new JLabel(messages.getString("variablesLabel"), 4);
		filingOptionsLabel = new JLabel(messages.getString("filingOptions"), 2);
		optionValueLabel = new JLabel(messages.getString("optionValueLabel"), 2);
		titleText = new JTextField(10);
		titleText.setToolTipText(messages.getString("taskTitleToolTip"));
		filepathLabel = new JLabel(messages.getString("variableFilepath"), 4);
		// Items are variable names wrapped in markers; it is editable so a name or expression not
		// in the list can be typed.
		variablesCombo = loadVariablesList();
		variablesCombo.setEditable(true);
		optionValueText = new JTextField(20);
		optionValueText.addMouseListener(new CopyPasteDude(optionValueText));
		filingOptionsBox = new JComboBox(fileOptionsItems);
		filepathText = new JTextField(30);
		filepathText.addMouseListener(new CopyPasteDude(filepathText));
		addSepBefore = new JCheckBox(messages.getString("addSepBefore"));
		addSepAfter = new JCheckBox(messages.getString("addSepAfter"));
		beforeSepCombo = new JComboBox(sepItems);
		beforeSepCombo.setEditable(true);
		afterSepCombo = new JComboBox(sepItems);
		afterSepCombo.setEditable(true);

		//BOXES
		JPanel navigationPanel = new JPanel(new FlowLayout(1));
		navigationPanel.add(applyButton);
		navigationPanel.add(cancelButton);
		navigationPanel.add(helpButton);

		int invisibleButtonPreferedSize = 5;
		// Ends as the widest of the five label widths, used to line up every input field.
		int titlePreferredSize = Math.max(variablesLabel.getPreferredSize().width, titleLabel.getPreferredSize().width);
		titlePreferredSize = Math.max(filingOptionsLabel.getPreferredSize().width, titlePreferredSize);
		titlePreferredSize = Math.max(optionValueLabel.getPreferredSize().width, titlePreferredSize);
		titlePreferredSize = Math.max(filepathLabel.getPreferredSize().width, titlePreferredSize);

		JPanel titlePanel = new JPanel(new FlowLayout(0));
		titlePanel.add(titleLabel);
		// Label plus strut always equals the widest label plus 5: for a widest label of 120 and
		// this label of 80, the strut is 45 and the field starts at 125.
		titlePanel.add(Box.createHorizontalStrut((invisibleButtonPreferedSize - titleLabel.getPreferredSize().width) + titlePreferredSize));
		titlePanel.add(titleText);

		JPanel titleBox = new JPanel(new GridLayout(2, 1, 5, 5));
		titleBox.add(navigationPanel);
		titleBox.add(titlePanel);
		getContentPane().add(titleBox, BorderLayout.NORTH);

		//VARIABLE, FILE, OPTIONS AND SEPARATORS
		JPanel variablesPanel = new JPanel(new FlowLayout(0));
		variablesPanel.add(variablesLabel);
		variablesPanel.add(Box.createHorizontalStrut((invisibleButtonPreferedSize - variablesLabel.getPreferredSize().width) + titlePreferredSize));
		variablesPanel.add(variablesCombo);

		JPanel filepathPanel = new JPanel(new FlowLayout(0));
		filepathPanel.add(filepathLabel);
		filepathPanel.add(Box.createHorizontalStrut((invisibleButtonPreferedSize - filepathLabel.getPreferredSize().width) + titlePreferredSize));
		filepathPanel.add(filepathText);
		filepathPanel.add(UtilityMethodsGui.getVariableLabel());

		JPanel optionsPanel = new JPanel(new FlowLayout(0));
		optionsPanel.add(filingOptionsLabel);
		optionsPanel.add(Box.createHorizontalStrut((invisibleButtonPreferedSize - filingOptionsLabel.getPreferredSize().width) + titlePreferredSize));
		optionsPanel.add(filingOptionsBox);

		JPanel valuePanel = new JPanel(new FlowLayout(0));
		valuePanel.add(optionValueLabel);
		valuePanel.add(Box.createHorizontalStrut((invisibleButtonPreferedSize - optionValueLabel.getPreferredSize().width) + titlePreferredSize));
		valuePanel.add(optionValueText);
		valuePanel.add(UtilityMethodsGui.getVariableLabel());

		JPanel addSepBeforePanel = new JPanel(new FlowLayout(0));
		addSepBeforePanel.add(addSepBefore);
		addSepBeforePanel.add(beforeSepCombo);

		JPanel addSepAfterPanel = new JPanel(new FlowLayout(0));
		addSepAfterPanel.add(addSepAfter);
		addSepAfterPanel.add(afterSepCombo);

		// Six rows, one per panel added below, in display order.
		JPanel valuesBox = new JPanel(new GridLayout(6, 1, 5, 5));
		valuesBox.add(variablesPanel);
		valuesBox.add(filepathPanel);
		valuesBox.add(optionsPanel);
		valuesBox.add(valuePanel);
		valuesBox.add(addSepBeforePanel);
		valuesBox.add(addSepAfterPanel);
		getContentPane().add(valuesBox, BorderLayout.CENTER);

		//ACTION LISTENERS
		helpButton.addActionListener(this);
		applyButton.addActionListener(this);
		cancelButton.addActionListener(this);

		//VARIABLES
		taskNum = newTaskNum;
		editTaskNum = newTaskNum;
		// Runs after taskNum is assigned, because it reads the static field.
		parseEditParms();

		//show the dialog
		pack();
		UtilityMethodsGui.centerMe(this);
		// Centered after pack so the final size is known; being non-modal, this returns at once.
		show();
	}



	/*
	 * METHODS
	 */
	void parseEditParms() {
		// For a new task the fields keep their empty defaults.
		if (taskNum > -1) {
			titleText.setText((Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle")))).toString());
			variablesCombo.setSelectedItem((Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1")))).toString());
			filepathText.setText((Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par2")))).toString());
			// Passed without toString; the combo is not editable, so a stored value not among
			// fileOptionsItems leaves the first option selected.
			filingOptionsBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par3"))));
			optionValueText.setText((Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par4")))).toString());

			// par5 and par6 hold the text "true" or "false" written by selectedSave.
			if ((Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par5")))).toString().equals("true")) {
				addSepBefore.setSelected(true);
			}

			if ((Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par6")))).toString().equals("true")) {
				addSepAfter.setSelected(true);
			}

			beforeSepCombo.setSelectedItem((Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par7")))).toString());
			afterSepCombo.setSelectedItem((Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par8")))).toString());
		}
	}

	/**
	 * A button's action command defaults to its label, so these comparisons must use the same
	 * bundle keys as the constructor.
	 */
	public void actionPerformed(ActionEvent evt) {
		try {
			String strAction = evt.getActionCommand();

			if (strAction.equals(messages.getString("cancel"))) {selectedCancel();}
			else if (strAction.equals(messages.getString("save"))) {selectedSave();}
			else if (strAction.equals(messages.getString("help"))) {HelpFile.helpFile(messages.getString("variablesOutputTask"));}

		} catch (Exception ex) {Log.debug(ex);}
	}

	void selectedCancel() {
		dispose();
	}

	void selectedSave() {
		try {
			// Cleared first so every column not set below is an empty string rather than a value
			// left over from an earlier save.
			for (int i = 0; i < dataRow.length; i++) {
				dataRow[i] = new String("");
			}

			//input validation
			String taskTitle = titleText.getText();
			if (taskTitle.equals("")) {
				JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			// Only the title and variable are required; the file path and option value are not
			// checked here.
			if ((variablesCombo.getSelectedItem().toString()).equals("")) {
				JOptionPane.showMessageDialog(null, messages.getString("requiredFields"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			// The title must be unique among tasks. This dialog's task index is passed so that an
			// edited task does not clash with its own title.
			if (UtilityMethodsGui.checkValidTitle(taskTitle, editTaskNum)) {
				dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = taskTitle;
				dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethodsGui.getImageIcon(messages.getString("variablesOutputTask"));
				dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("variablesOutputTask"));
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = (variablesCombo.getSelectedItem()).toString();
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = filepathText.getText();
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = filingOptionsBox.getSelectedItem();
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = optionValueText.getText();
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] = (new Boolean (addSepBefore.isSelected())).toString();
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))] = (new Boolean (addSepAfter.isSelected())).toString();
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par7"))] = (beforeSepCombo.getSelectedItem()).toString();
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par8"))] = (afterSepCombo.getSelectedItem()).toString();
				// The dialog is disposed only after a successful update; on any failed check it
				// stays open for correction.
				TaskTable.updateTaskTable(dataRow, editTaskNum);
				dispose();

			} else {
				JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
			}
		} catch (Exception ex) {Log.debug(ex);}
	}



	/**
	 * Wraps each name in markers, so "count" becomes "$%count%$"; if loading throws, the combo is
	 * returned with whatever items were added before the failure.
	 */
	public static JComboBox loadVariablesList() {

		JComboBox combo = new JComboBox();

		try {
			//load the list
			ArrayList list = UtilityMethods.loadVariablesList();

			//add the items to the list
			for (int i=0; i<list.size(); i++) {
				combo.addItem("$%" + list.get(i) + "%$");
			}

		} catch (Exception ex) {Log.debug(ex);}

		return combo;
	}

}
