import java.awt.Container;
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

// The ConfigureDialog allows the user to configure various parts of Engine.
public class ConfigureDialog extends JDialog implements ActionListener {
	static ResourceBundle	messages	= Globals.messages;

	// GUI components.
	JButton					applyButton, helpButton;

	JComboBox				lookFeelBox, iconBox, languageBox, startupBox, encryptPasswords;

	JCheckBox				systemBrowserCheck;

	JLabel					lookFeelLabel, iconLabel, languageLabel, startupLabel, infoLabel, encryptLabel;

	Object					languageItems[]	= { messages.getString("english") };

	Object					iconItems[]		= { messages.getString("dynamicIcon"), messages.getString("staticIcon") };

	Object					lookFeelItems[]	= { messages.getString("defaultLook"), messages.getString("metalLook"),
		messages.getString("windowsLook"), messages.getString("motifLook") };

	Object					startupItems[]	= { messages.getString("normalWindow"),
		messages.getString("minimizedWindow"), messages.getString("iconWindow") };

	Object					encryptOptions[]	= { messages.getString("no"), messages.getString("yes") };

	public ConfigureDialog(JFrame parentFrame) {
		super(parentFrame, messages.getString("configureDialogTitle"), false);
		// Create the user interface.
		setBounds(new Rectangle(0, 0, 500, 500));
		// Eight rows match the eight components added below: buttons, five setting rows, the check
		// box and the info label.
		getContentPane().setLayout(new GridLayout(8, 1, 1, 1));

		applyButton = new JButton(messages.getString("save"));
		helpButton = new JButton(messages.getString("help"));
		lookFeelBox = new JComboBox(lookFeelItems);
		iconBox = new JComboBox(iconItems);
		languageBox = new JComboBox(languageItems);
		startupBox = new JComboBox(startupItems);
		// Create the windows components.
		Container c1, c2, c3, c4, c5, c6, c7;

		// Create the label.
		lookFeelLabel = new JLabel(messages.getString("lookFeelLabel"));
		iconLabel = new JLabel(messages.getString("selectIconLabel"));
		languageLabel = new JLabel(messages.getString("languageLabel"));
		infoLabel = new JLabel(messages.getString("configInfoLabel"));
		startupLabel = new JLabel(messages.getString("startupWindow"));
		encryptLabel = new JLabel(messages.getString("encryptPasswords"));
		encryptPasswords = new JComboBox(encryptOptions);

		systemBrowserCheck = new JCheckBox(messages.getString("systemBrowser"));

		// Determine the maximum width.
		int width = 0;
		width = Math.max(width, languageLabel.getPreferredSize().width);
		width = Math.max(width, lookFeelLabel.getPreferredSize().width);
		width = Math.max(width, iconLabel.getPreferredSize().width);
		width = Math.max(width, startupLabel.getPreferredSize().width);
		width = Math.max(width, encryptLabel.getPreferredSize().width);

		// Each strut is 5 plus the gap to the widest label, so every combo box starts at the same
		// x; a 60 px label with a widest of 100 gets a 45 px strut.
		int maxWidth = 5;

		// Add the lookFeel and selection box.
		c1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		c1.add(lookFeelLabel);
		c1.add(Box.createHorizontalStrut(maxWidth - lookFeelLabel.getPreferredSize().width + width));
		c1.add(lookFeelBox);

		// Add the icon and selection box.
		c2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		c2.add(iconLabel);
		c2.add(Box.createHorizontalStrut(maxWidth - iconLabel.getPreferredSize().width + width));
		c2.add(iconBox);

		// Add the language and selection box.
		c3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		c3.add(languageLabel);
		c3.add(Box.createHorizontalStrut(maxWidth - languageLabel.getPreferredSize().width + width));
		c3.add(languageBox);

		// Add the startup window and selection box.
		c4 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		c4.add(startupLabel);
		c4.add(Box.createHorizontalStrut(maxWidth - startupLabel.getPreferredSize().width + width));
		c4.add(startupBox);

		// Add the encrypt passwords and selection box.
		c5 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		c5.add(encryptLabel);
		c5.add(Box.createHorizontalStrut(maxWidth - encryptLabel.getPreferredSize().width + width));
		c5.add(encryptPasswords);

		c6 = new JPanel(new FlowLayout(FlowLayout.CENTER));
		c6.add(applyButton);
		c6.add(helpButton);

		// Add the System browser check box.
		c7 = systemBrowserCheck;

		// Add the components.
		getContentPane().add(c6);
		getContentPane().add(c1);
		getContentPane().add(c2);
		getContentPane().add(c3);
		getContentPane().add(c4);
		getContentPane().add(c5);
		getContentPane().add(c7);
		// Add the information label.
		getContentPane().add(infoLabel);
		// Add the action listener.
		applyButton.addActionListener(this);
		helpButton.addActionListener(this);
		// Make this dialog appear near the center of the frame.
		pack();
		UtilityMethodsGui.centerMe(this);
		// Retrieve the user's preference.
		setSelected();
		// Show me!
		show();
	} // End constructor

	public void actionPerformed(ActionEvent ev) {
		// Get the button's text.
		String command = ev.getActionCommand();
		// Take appropriate action depending on the button pushed.
		if (command.equals(messages.getString("save"))) {
			selectedSave();
		}
		else if (command.equals(messages.getString("help"))) {
			HelpFile.helpFile(messages.getString("configureDialogTitle"));
		}
	} // End actionPerformed method

	private void setSelected() {
		// Retrieve the users preference and set the appropriate prefernce.
		lookFeelBox.setSelectedItem(Globals.lookFeel);
		iconBox.setSelectedItem(Globals.icon);
		startupBox.setSelectedItem(Globals.startupWindow);
		encryptPasswords.setSelectedItem(Globals.encryptPasswords);
		systemBrowserCheck.setSelected(Globals.systemBrowser);
	} // End setSelected method

	private void selectedSave() {
		// Set Globals
		Globals.lookFeel = lookFeelBox.getSelectedItem().toString();
		Globals.icon = iconBox.getSelectedItem().toString();
		Globals.startupWindow = startupBox.getSelectedItem().toString();
		Globals.encryptPasswords = encryptPasswords.getSelectedItem().toString();
		Globals.systemBrowser = systemBrowserCheck.isSelected();
		// Write settings
		Globals.writeUserSettings();
		// Tell the engine server to reload the settings
		UtilityMethods.sendEngineServerMsg("ReloadUserSettings");
		dispose();
	} // End selectedSave method

} // End ConfigureDialog class
