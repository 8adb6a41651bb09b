/*
 * Opens a window where a variable can be chosen or typed and its current value looked up and
 * shown. The constructor builds the layout, fills the shared combo box from the stored variable
 * list, then centers and shows the frame. "Check Syntax" passes the combo text to
 * GetVariables.getValue and shows the result, or a message when no value comes back.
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
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class VariablesSyntax extends JFrame implements ActionListener {

	/*
	 * VARIABLES
	 */
	static ResourceBundle messages = Globals.messages;
	JButton cancelButton, applyButton, helpButton;
	JLabel variablesLabel, valueLabel;
	JTextField valueText;
	/**
	 * Static, so each new window replaces it; the static loadVariablesList fills whichever combo
	 * was assigned last.
	 */
	static JComboBox variablesCombo;

	/*
	 * CONSTRUCTORS
	 */
	public VariablesSyntax(Frame parent) {
		setBounds(new Rectangle(0, 0, 350, 250));
		getContentPane().setLayout(new BorderLayout(5, 5));

		//COMPONENTS
		helpButton = new JButton(messages.getString("help"));
		cancelButton = new JButton(messages.getString("cancel"));
		// Literal label that actionPerformed matches as the action command.
		applyButton = new JButton("Check Syntax");
		variablesLabel = new JLabel(messages.getString("variablesLabel"), 4);
		valueLabel = new JLabel(messages.getString("valueLabel"), 2);
		variablesCombo = new JComboBox();
		variablesCombo.setEditable(true);
		valueText = new JTextField(30);
		valueText.addMouseListener(new CopyPasteDude(valueText));

		//BOXES
		JPanel navigationPanel = new JPanel(new FlowLayout(1));
		navigationPanel.add(applyButton);
		navigationPanel.add(cancelButton);
		navigationPanel.add(helpButton);

		int invisibleButtonPreferedSize = 5;
		int titlePreferredSize = variablesLabel.getPreferredSize().width;
		// Widest of the two label widths; each strut below pads its label to this width plus 5.
		titlePreferredSize = Math.max(valueLabel.getPreferredSize().width, titlePreferredSize);


		JPanel titleBox = new JPanel(new GridLayout(1, 1, 5, 5));
		titleBox.add(navigationPanel);
		getContentPane().add(titleBox, BorderLayout.NORTH);

		//VARIABLES AND VALUE
		JPanel variablesPanel = new JPanel(new FlowLayout(0));
		variablesPanel.add(variablesLabel);
		variablesPanel.add(Box.createHorizontalStrut((invisibleButtonPreferedSize - variablesLabel.getPreferredSize().width) + titlePreferredSize));
		variablesPanel.add(variablesCombo);

		JPanel valuePanel = new JPanel(new FlowLayout(0));
		valuePanel.add(valueLabel);
		valuePanel.add(Box.createHorizontalStrut((invisibleButtonPreferedSize - valueLabel.getPreferredSize().width) + titlePreferredSize));
		valuePanel.add(valueText);

		JPanel valuesBox = new JPanel(new GridLayout(2, 1, 5, 5));
		valuesBox.add(variablesPanel);
		valuesBox.add(valuePanel);
		getContentPane().add(valuesBox, BorderLayout.CENTER);

		//ACTION LISTENERS
		helpButton.addActionListener(this);
		applyButton.addActionListener(this);
		cancelButton.addActionListener(this);

		//LOAD THE VARIABLES INTO THE COMBOBOX
		loadVariablesList();

		//show the dialog
		pack();
		setTitle("Check current variable value or verify syntax");
		setIconImage(Globals_GUI.getApplicationImage());
		UtilityMethodsGui.centerMe(this);
		show();
	}


	/*
	 * METHODS
	 */
	public void actionPerformed(ActionEvent evt) {
		try {

			String strAction = evt.getActionCommand();

			// Action commands default to button labels, so these strings must match the labels set
			// in the constructor.
			if (strAction.equals(messages.getString("cancel"))) {selectedCancel();}
			else if (strAction.equals("Check Syntax")) {getVariableValue();}
			else if (strAction.equals(messages.getString("help"))) {HelpFile.helpFile(messages.getString("variablesSyntax"));}

		} catch (Exception ex) {Log.debug(ex);}
	}



	public void selectedCancel() {dispose();}


	public void getVariableValue() {

		try {
			//get the selected variable value and show it
			String rslt = GetVariables.getValue(variablesCombo.getSelectedItem().toString());
			// A null result is replaced by a hint so the field never shows empty after a failed
			// lookup.
			if (rslt == null) {rslt = "Failed to get variable value.  Please check help files for correct syntax";}
			valueText.setText(rslt);

		} catch (Exception ex) {Log.debug(ex);}
	}



	public static void loadVariablesList() {

		try {
			//load the list
			ArrayList list = UtilityMethods.loadVariablesList();

			//add the items to the list
			for (int i=0; i<list.size(); i++) {
				// Plain names are added here, without the markers VariablesOutput puts around
				// them.
				variablesCombo.addItem(list.get(i));
			}

		} catch (Exception ex) {Log.debug(ex);}
	}


}
