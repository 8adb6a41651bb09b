/*
 * Shows a modal dialog for the HTTP proxy settings held in Globals: whether a proxy is used, its
 * server and port, and a user name and password. The constructor builds the layout, loads the
 * current values, syncs the enabled state of server and port to the checkbox, then shows the
 * dialog; being modal, show() blocks until it is disposed. Save copies every field back into
 * Globals, writes the user settings and sends ReloadUserSettings to the engine.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * One listener serves both buttons and the checkbox, told apart by their label text, which is the
 * default action command.
 */
public class BrowserDialog extends JDialog implements ActionListener {
    // International
    static ResourceBundle messages = Globals.messages;

    // Variables
    JButton cancelButton, applyButton;
    JLabel serverLabel, portLabel, userLabel, passwordLabel, authenticateLabel;
    JTextField serverText, portText, userText;
    JPasswordField passwordText;
    JCheckBox proxyCheck;


    // Constructor
    public BrowserDialog(JFrame parent) {
	// Parent
	super(parent, messages.getString("BrowserDialogTitle"), true);

	// Layout
	setBounds(new Rectangle(0, 0, 300, 200));
	getContentPane().setLayout(new BorderLayout(10, 10));


	// Buttons and labels
	cancelButton = new JButton(messages.getString("cancel"));
	applyButton = new JButton(messages.getString("save"));
	serverLabel = new JLabel(messages.getString("proxyServerLabel"), JLabel.RIGHT);
	portLabel  = new JLabel(messages.getString("portLabel"), JLabel.RIGHT);
	userLabel = new JLabel(messages.getString("userLabel"), JLabel.RIGHT);
	passwordLabel = new JLabel(messages.getString("passwordLabel"), JLabel.RIGHT);
	authenticateLabel = new JLabel(messages.getString("authenticateLabel"), JLabel.LEFT);
	// Checkbox
	proxyCheck = new JCheckBox(messages.getString("useProxy"));

	// Fields
	serverText = new JTextField(25);
	serverText.addMouseListener(new CopyPasteDude(serverText));
	portText = new JTextField(5);
	userText = new JTextField(15);
	userText.addMouseListener(new CopyPasteDude(userText));
	passwordText = new JPasswordField(15);


	// Buttonpanel
	JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
	buttonPanel.add(applyButton);
	buttonPanel.add(cancelButton);
	// North
	getContentPane().add(buttonPanel, BorderLayout.NORTH);

	// Panels with strut
	int labelDelta = 5;
	// Aligns the server and user fields: each label gets a strut of labelDelta plus its gap to the
	// wider label, so both fields start at the same x position.
	int largestLabel = Math.max(serverLabel.getPreferredSize().width, userLabel.getPreferredSize().width);
	JPanel serverPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	JPanel userPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	
	serverPanel.add(serverLabel);
	serverPanel.add(Box.createHorizontalStrut(labelDelta - serverLabel.getPreferredSize().width + largestLabel));
	serverPanel.add(serverText);
	serverPanel.add(Box.createHorizontalStrut(5));
	serverPanel.add(portLabel);
	serverPanel.add(Box.createHorizontalStrut(5));
	serverPanel.add(portText);

	userPanel.add(userLabel);
	userPanel.add(Box.createHorizontalStrut(labelDelta - userLabel.getPreferredSize().width + largestLabel));
	userPanel.add(userText);
	userPanel.add(Box.createHorizontalStrut(5));
	userPanel.add(passwordLabel);
	userPanel.add(Box.createHorizontalStrut(5));
	userPanel.add(passwordText);

	// Overall serverPanel
	JPanel totalServerPanel = new JPanel(new GridLayout(4, 1, 5, 5));
	// Four equal grid rows: the checkbox, server and port, the authentication note, then user and
	// password.
	totalServerPanel.add(proxyCheck);
	totalServerPanel.add(serverPanel); 
	totalServerPanel.add(authenticateLabel); 
	totalServerPanel.add(userPanel);
	

	totalServerPanel.setBorder(BorderFactory.createEtchedBorder());

	// Center
 	getContentPane().add(totalServerPanel, BorderLayout.CENTER);

	// Listeners
	applyButton.addActionListener(this);
	cancelButton.addActionListener(this);
	proxyCheck.addActionListener(this);

	// Pack
	pack();
	// Centre me
	UtilityMethodsGui.centerMe(this);
	// Initialize
	loadSettings();
	// Runs after loadSettings so the enabled state follows the stored proxy flag rather than the
	// checkbox's unchecked default.
	selectedProxy();
	// Show
	show();
    }


    // Proxy selection
    private void selectedProxy() {
	// Only server and port are toggled; user and password stay editable whatever the checkbox
	// says. Opacity follows the enabled state, so disabled fields show the panel background.
	if (proxyCheck.isSelected()) {
	    serverText.setEnabled(true);
	    serverText.setOpaque(true);
	    portText.setEnabled(true);
	    portText.setOpaque(true);
	}
	else {
	    serverText.setEnabled(false);
	    serverText.setOpaque(false);
	    portText.setEnabled(false);
	    portText.setOpaque(false);
	}	
    }

		
    // Action Performed
    public void actionPerformed(ActionEvent ae) {
	String command = ae.getActionCommand();
	if (command.equals(messages.getString("save")))
	    selectedSave();	
	else if (command.equals(messages.getString("cancel")))
	    selectedCancel();
	else if (command.equals(messages.getString("useProxy")))
	    selectedProxy();
    }
	

    // Cancel
    private void selectedCancel() {
	// Closes without copying anything back to Globals.
	dispose();
    }

    // Load Settings
    private void loadSettings() {
	// The flag is stored as the string "true" or "false"; anything other than exactly "true"
	// leaves the box unchecked.
	if (Globals.httpProxyEnable.equals("true"))
	    proxyCheck.setSelected(true);
	else
	    proxyCheck.setSelected(false);
		
	serverText.setText(Globals.httpProxyServer);
	portText.setText(Globals.httpProxyPort);

	userText.setText(Globals.httpProxyUsername);
	passwordText.setText(Globals.httpProxyPassword);
    }

    // Save
    private void selectedSave() {
	// Every field is saved whether or not the proxy is enabled, so server and port values are kept
	// while the proxy is switched off.
	if (proxyCheck.isSelected())
	    Globals.httpProxyEnable = "true";
	else
	    Globals.httpProxyEnable = "false";
	Globals.httpProxyServer = serverText.getText();
	Globals.httpProxyPort = portText.getText();
	Globals.httpProxyUsername = userText.getText();
	// getPassword returns a char array, turned into a String for the shared settings.
	Globals.httpProxyPassword = new String(passwordText.getPassword());
	// The reload message to the engine is sent only after the settings have been written.
	Globals.writeUserSettings();
	// Reload in Engine
	UtilityMethods.sendEngineServerMsg("ReloadUserSettings");
	// Dispose
	dispose();
    }
}
