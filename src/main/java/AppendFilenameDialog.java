/*
 * Lets the user pick how dates and times are added to file names, and saves that choice to shared
 * settings. The constructor builds the window, fills it from the Globals fields through
 * setSelected and shows it without blocking. actionPerformed handles the two buttons. Save runs
 * selectedSave, which copies the chosen positions back into Globals, writes the user settings,
 * tells the engine server to reload them and closes the window. Help opens the help page for this
 * dialog.
 */
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 *  Used to modify the appendToLogDate Settings dialog window
 */
public class AppendFilenameDialog extends JDialog implements ActionListener {
	JButton applyButton, helpButton;
	JComboBox dateFormatBox, yearBox, dateTimeSepBox, dateCompSepBox,
			timeCompSepBox;
	JCheckBox secondsCheck;
	JLabel dateFormatLabel, yearLabel, dateTimeSepLabel, dateCompSepLabel,
			timeCompSepLabel, infoLabel;
	/**
	 * Each option's position in its list is what gets stored, not its text, so reordering or
	 * inserting entries changes the meaning of settings already saved.
	 */
	Object sepItems[] = { "none", "_", "-" };
	Object yearItems[] = { "No year", "2 digit year", "4 digit year" };
	/**
	 * The index chosen here is stored in Globals.dateFormatSeq.
	 */
	Object dateFormatItems[] = { "month,date,year", "month,year,date",
			"date,year,month", "date,month,year", "year,date,month",
			"year,month,date" };
	static ResourceBundle messages = Globals.messages;

	/**
	 * Used to modify the appendToLogDate Settings dialog window
	 *  
	 */
	public AppendFilenameDialog(JFrame parent) {
		//  false = not modal
		super(parent, messages.getString("appendFilenameDialog"), false);
		// pack() later resizes the dialog to its preferred size, so these bounds only last until
		// then.
		this.setBounds(new Rectangle(0, 0, 500, 500));
		// The eight rows match the eight components added to the content pane below, in the same
		// order.
		this.getContentPane().setLayout(new GridLayout(8, 1, 1, 1));
		applyButton = new JButton(messages.getString("save"));
		helpButton = new JButton(messages.getString("help"));
		dateFormatBox = new JComboBox(dateFormatItems);
		yearBox = new JComboBox(yearItems);
		dateTimeSepBox = new JComboBox(sepItems);
		dateCompSepBox = new JComboBox(sepItems);
		timeCompSepBox = new JComboBox(sepItems);
		secondsCheck = new JCheckBox(messages.getString("includeSeconds"),
				false);
		dateFormatLabel = new JLabel(messages.getString("dateFormatLabel"));
		yearLabel = new JLabel(messages.getString("yearFormatLabel"));
		dateTimeSepLabel = new JLabel(messages.getString("dateTimeSepLabel"));
		infoLabel = new JLabel(messages.getString("appendFilenameInfoLabel"));
		dateCompSepLabel = new JLabel(messages.getString("dateCompSepLabel"));
		timeCompSepLabel = new JLabel(messages.getString("timeCompSepLabel"));
		// Layout panels to align fields on pane.
		int hstrVar5 = 5;
		// The gap after each label is 5 minus that label's width plus this maximum, so every combo
		// box starts at the same offset. For example, a label 80 px wide with a widest label of
		// 120 px gets a 45 px strut, and 80 + 45 = 125 = 120 + 5.
		int widestDateLabel = Math.max(dateTimeSepLabel.getPreferredSize().width, dateFormatLabel.getPreferredSize().width);
		widestDateLabel = Math.max(widestDateLabel, yearLabel.getPreferredSize().width);
		widestDateLabel = Math.max(widestDateLabel, dateCompSepLabel.getPreferredSize().width);
		JPanel panel0 = new JPanel(new FlowLayout(FlowLayout.CENTER));
		panel0.add(applyButton);
		panel0.add(helpButton);
		JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel1.add(dateFormatLabel);
		panel1.add(Box.createHorizontalStrut(hstrVar5
				- dateFormatLabel.getPreferredSize().width + widestDateLabel));
		panel1.add(dateFormatBox);
		JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel2.add(yearLabel);
		panel2.add(Box.createHorizontalStrut(hstrVar5
				- yearLabel.getPreferredSize().width + widestDateLabel));
		panel2.add(yearBox);
		JPanel panel3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel3.add(dateTimeSepLabel);
		panel3.add(Box.createHorizontalStrut(hstrVar5
				- dateTimeSepLabel.getPreferredSize().width + widestDateLabel));
		panel3.add(dateTimeSepBox);
		JPanel panel4 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel4.add(dateCompSepLabel);
		panel4.add(Box.createHorizontalStrut(hstrVar5
				- dateCompSepLabel.getPreferredSize().width + widestDateLabel));
		panel4.add(dateCompSepBox);
		JPanel panel5 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel5.add(timeCompSepLabel);
		panel5.add(Box.createHorizontalStrut(hstrVar5
				- timeCompSepLabel.getPreferredSize().width + widestDateLabel));
		panel5.add(timeCompSepBox);
		this.getContentPane().add(panel0);
		this.getContentPane().add(infoLabel);
		this.getContentPane().add(panel1);
		this.getContentPane().add(panel2);
		this.getContentPane().add(panel3);
		this.getContentPane().add(panel4);
		this.getContentPane().add(panel5);
		this.getContentPane().add(secondsCheck);
		// Register all listeners
		applyButton.addActionListener(this);
		helpButton.addActionListener(this);
		// setSelected runs before show so the window opens with the saved values.
		// JComboBox.setSelectedIndex throws IllegalArgumentException if a stored index falls
		// outside its list.
		pack();
		//  Center dialog on screen
		UtilityMethodsGui.centerMe(this);
		//  Load data from global variables into dialog window.
		setSelected();
		this.show();
	}

	/**
	 * Handle actionPerformed events.
	 */
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		// A JButton's action command defaults to its text, so comparing against the same localized
		// strings tells which button fired.
		if (command.equals(messages.getString("save"))) {
			selectedSave();
		} else if (command.equals(messages.getString("help"))) {
			HelpFile.helpFile(messages.getString("appendFilenameDialog"));
		}
	}

	/**
	 * Load data from global variables into dialog window.
	 */
	private void setSelected() {
		dateFormatBox.setSelectedIndex(Globals.dateFormatSeq);
		yearBox.setSelectedIndex(Globals.yearFormat);
		dateTimeSepBox.setSelectedIndex(Globals.dateTimeSep);
		dateCompSepBox.setSelectedIndex(Globals.dateCompSep);
		timeCompSepBox.setSelectedIndex(Globals.timeCompSep);
		secondsCheck.setSelected(Globals.includeSeconds);
	}

	/**
	 * Handles Save button. Transfer data from dialog window to global variables.
	 */
	private void selectedSave() {
		// Writing the settings comes before the reload message, so the engine reads the new values
		// rather than the old ones.
		Globals.dateFormatSeq = dateFormatBox.getSelectedIndex();
		Globals.yearFormat = yearBox.getSelectedIndex();
		Globals.dateTimeSep = dateTimeSepBox.getSelectedIndex();
		Globals.dateCompSep = dateCompSepBox.getSelectedIndex();
		Globals.timeCompSep = timeCompSepBox.getSelectedIndex();
		Globals.includeSeconds = secondsCheck.isSelected();
		Globals.writeUserSettings();
		UtilityMethods.sendEngineServerMsg("ReloadUserSettings");
		this.dispose();
	}
}
