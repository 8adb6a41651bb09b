/*
 * Keeps FTP host profiles and firewall profiles in two properties files, shows them in a modeless
 * dialog with one tab each, and starts a connection from a host profile. The constructor builds
 * the components, attaches listeners, lays them out, loads the firewall list before the host list,
 * and then shows the dialog. Selecting a list entry loads that profile's keys into the fields and
 * records it as last_profile. The Save buttons write the fields back and treat a changed name as a
 * rename, saving under the new name and deleting the old keys. Each save and delete method loads
 * the whole file, changes it and writes it back, so no copy of the file is kept between calls.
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
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Timer;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FtpProfiles extends JDialog implements ActionListener
{
	/**
	 * Localized texts shared with the rest of the program; several action commands are set from
	 * its strings and compared against the same lookups, so both sides must use the same key.
	 */
	private static ResourceBundle	messages = Globals.messages;

    private JTabbedPane 	mainTabbedPane;
	
	//panels
	private JPanel			hostPanel;
	private JPanel			hostSettingsPanel;
	private JPanel			firePanel;
	private JPanel			fireSettingsPanel;

	/**
	 * Held in static fields: every dialog built assigns its own list here, and all code in this
	 * class reads whichever list was assigned last.
	 */
	private static JList	hostList;
	private static JList	fireList;
	
	private JScrollPane hostScrollPane;
	private JScrollPane fireScrollPane;
	
	//labels
	private JLabel	profileLabel;
	private JLabel	listStyleLabel;
	private JLabel	fireProfileLabel;
	private JLabel	hostLabel;
	private JLabel	portLabel;
	private JLabel	fireHostLabel;
	private JLabel	userLabel;
	private JLabel	fireUserLabel;
	private JLabel	passwordLabel;
	private JLabel	firePasswordLabel;
	private JLabel	commandLabel;
	private JLabel	accountLabel;
	private JLabel 	firewallLabel;
	private JLabel	firewallTypeLabel;
	private JLabel	locDirLabel;
	private JLabel	remDirLabel;
	private JLabel	firePortLabel;
	
	//fields
	private JTextField		profileText;
	private JTextField		fireProfileText;
	private JTextField		hostText;
	private JTextField		portText;
	private JTextField		fireHostText;
	private JTextField		userText;
	private JTextField		fireUserText;
	private JTextField		accountText;
	private JTextField		locDirText;
	private JTextField		remDirText;
	private JTextField		firePortText;
	private JPasswordField	passwordText;
	private JPasswordField	firePasswordText;
	
	//combos
	private JComboBox firewallCombo;
	private JComboBox firewallTypeCombo;
	private JComboBox listStyleCombo;
	
	//textAreas
	private JTextArea commandArea;
	
	//scroll panes
	private JScrollPane commandPane;
	
	//checkboxes
	private JCheckBox passiveCheck;
		
	//buttons
	private JButton connectButton;
	private JButton newHostButton;
	private JButton newFireButton;
	private JButton advancedButton;
	private JButton saveButton;
	private JButton saveFireButton;
	private JButton delButton;
	private JButton delFireButton;
	private JButton helpButton;
	
	//toolbars
	private JToolBar toolBar;
	private JToolBar displayBar;
	    
	/**
	 * Entries are plain profile names, and the same name forms the middle of that profile's keys
	 * in the file, so list entries and stored names must stay equal for load, save and delete to
	 * find the data.
	 */
	private DefaultListModel hostModel;
	private DefaultListModel fireModel;
	
	//utilities
	public static String	profile;
	private static String	host;
	private static String	user;
	private static String	password;
	private static String	account;
	private static String	remDir;
	private static String	locDir;
	private static String	passive;
	private static String	firewall;
	private static String	fireHost;
	private static String	fireUser;
	private static String	firePassword;
	private static String	fireType;
	private static String	port;
	private static String	firePort;
	
	/**
	 * Index 0, auto detect, is the choice for a new profile and the fallback when a profile has no
	 * stored list style; the displayed text itself is what gets saved.
	 */
	Object listStyleItems[]	= {messages.getString("autoDetect"),
							   messages.getString("unixList"),
							   messages.getString("dosList"),
							   messages.getString("namesOnly")};

	/**
	 * Index 0 is the firewall type preselected for a new firewall profile and shown when none is
	 * stored.
	 */
	Object fireTypeItems[]	= {messages.getString("USER"),
							   messages.getString("OPEN"),
							   messages.getString("SITE"),
							   messages.getString("customFirewall")};
							   
	//property keys
	public final static String lastProfileKey 		= "last_profile";
	/**
	 * Stored keys combine these parts: a host profile named work is written as profile_work=work
	 * plus work_host, work_port, work_username, work_password and so on, and last_profile names
	 * the profile selected last. Only keys starting with profile_ are scanned to list profiles;
	 * the firewall file uses the same scheme with its own suffixes.
	 */
	public final static String profileKey 			= "profile_";
	public final static String hostKey 				= "_host";
	public final static String portKey 				= "_port";
	public final static String usernameKey 			= "_username";
	public final static String passwordKey 			= "_password";
	public final static String listStyleKey 		= "_listStyle";
	public final static String locDirKey 			= "_locDir";
	public final static String remDirKey 			= "_remDir";
	public final static String passiveKey 			= "_passive";
	public final static String firewallKey 			= "_firewall";
	public final static String firewallTypeKey 		= "_type";
	/**
	 * Suffix for the text of the custom firewall command area in a firewall profile.
	 */
	public final static String customCommands 		= "_customCommands";
	
	public FtpProfiles(Frame parentFrame)
    {				
	    // Modeless (false), so the parent frame stays usable while the dialog is open.
	    super(parentFrame, messages.getString("ftpProfiles"), false);
        try
        {	
			// Components must exist before constructListeners attaches to them and
			// desktopConfiguration places them, so these four calls keep this order.
			constructMainframe();
			constructCenter();
			constructListeners();
			desktopConfiguration();
			// pack sizes the dialog to its components' preferred sizes, which replaces the width
			// and height set in constructMainframe.
			pack();
			addWindowListener(
			    new WindowAdapter()
			    {
			        public void windowClosing(WindowEvent event)
			        {
			            // Closing the window only disposes the dialog; field edits that were not
			            // saved are not written.
			            selectedExit(); 	//call dispose()
			        }
			    });
			
			// Firewall data is loaded first because loading a host profile selects its stored
			// firewall name in firewallCombo, which only works once that combo holds the firewall
			// profiles.
			loadFireData();
			loadHostData();
			setVisible(true);	
			// With no stored host profiles, the user is asked for a first profile name right after
			// the dialog appears.
			if (hostModel.size() == 0)
				newProfile();
        }
        catch (Exception e)
        {
        	// Any failure while building is only logged, so the dialog may appear partly filled or
        	// not at all.
        	Log.debug((Exception)e);
        }
    }
    
	/**
	 * Set up the frame gui.
	 */
    public void constructMainframe()
    {
		//screen 
		Dimension di = Toolkit.getDefaultToolkit().getScreenSize();
        // Multiplying before dividing keeps precision in integer math: a 1920 by 1080 screen gives
        // 15*1920/20 = 1440 by 15*1080/20 = 810, three quarters of each side.
        int width = 15 * di.width/20;
        int height = 15 * di.height/20; 
        setBounds(new Rectangle(0, 0, width, height));
		
		getContentPane().setLayout(new BorderLayout(0, 0));
		
		UtilityMethodsGui.centerMe(this);
		
		//Connect button
		connectButton = new JButton(messages.getString("connect"), new ImageIcon("images" + File.separator + "connect.gif"));
		connectButton.setHorizontalTextPosition(SwingConstants.CENTER);
		connectButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		// The command is the localized text, and actionPerformed compares against the same lookup,
		// so the two stay matched in any locale.
		connectButton.setActionCommand(messages.getString("connect"));
		connectButton.setToolTipText(messages.getString("connectTooltip"));
		connectButton.setBorderPainted(false);
	
		//Save button
		saveButton = new JButton(messages.getString("save"), new ImageIcon("images" + File.separator + "save.gif"));
		saveButton.setHorizontalTextPosition(SwingConstants.CENTER);
		saveButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		// Literal command, unlike connect; actionPerformed checks for "save" directly.
		saveButton.setActionCommand("save");
		saveButton.setToolTipText(messages.getString("saveTooltip"));
		saveButton.setBorderPainted(false);

		//Save Firewall button
		saveFireButton = new JButton(messages.getString("save"), new ImageIcon("images" + File.separator + "save.gif"));
		saveFireButton.setHorizontalTextPosition(SwingConstants.CENTER);
		saveFireButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		// A separate command lets the handler save the firewall file and then return to the host
		// tab.
		saveFireButton.setActionCommand("saveFire");
		saveFireButton.setToolTipText(messages.getString("saveTooltip"));
		saveFireButton.setBorderPainted(false);
		
		//newHost button
		newHostButton = new JButton(messages.getString("newHost"), new ImageIcon("images" + File.separator + "new.gif"));
		newHostButton.setHorizontalTextPosition(SwingConstants.CENTER);
		newHostButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		// Localized command, matched the same way as connect; newFire below works alike.
		newHostButton.setActionCommand(messages.getString("newHost"));
		newHostButton.setToolTipText(messages.getString("newHost"));
		newHostButton.setBorderPainted(false);

		//newFirewall button
		newFireButton = new JButton(messages.getString("newFire"), new ImageIcon("images" + File.separator + "new.gif"));
		newFireButton.setHorizontalTextPosition(SwingConstants.CENTER);
		newFireButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		newFireButton.setActionCommand(messages.getString("newFire"));
		newFireButton.setToolTipText(messages.getString("newFire"));
		newFireButton.setBorderPainted(false);
		
		//Delete button
		delButton = new JButton(messages.getString("delete"), new ImageIcon("images" + File.separator + "cut.gif"));
		delButton.setHorizontalTextPosition(SwingConstants.CENTER);
		delButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		// Each delete button has its own literal command, one per tab, handled by separate
		// branches in actionPerformed.
		delButton.setActionCommand("deleteProfile");
		delButton.setBorderPainted(false);

		//Delete Firewall button
		delFireButton = new JButton(messages.getString("delete"), new ImageIcon("images" + File.separator + "cut.gif"));
		delFireButton.setHorizontalTextPosition(SwingConstants.CENTER);
		delFireButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		delFireButton.setActionCommand("deleteFirewallProfile");
		delFireButton.setBorderPainted(false);
			
		//add buttons to a toolbar
		toolBar = new JToolBar();
		// Starts with the host tab's buttons; the tab change listener rebuilds this bar with the
		// firewall buttons when the second tab is chosen.
		toolBar.setFloatable(false);
		toolBar.add(connectButton);
		toolBar.addSeparator();
		toolBar.add(saveButton);
		toolBar.addSeparator();
		toolBar.add(newHostButton);
		toolBar.addSeparator();
		toolBar.add(delButton);
		toolBar.setBorderPainted(false);
	
		//Help button
		helpButton = new JButton((new ImageIcon("images" + File.separator + "help.gif")));
		// Kept outside the toolbar, so it stays in place when the toolbar is rebuilt on a tab
		// change.
		helpButton.setActionCommand("help");
		helpButton.setToolTipText("Help file for this topic");
		helpButton.setBorderPainted(false);
	}
    
	/**
	 * Sets up the tabbed panels and puts them all together.
	 * Called by the constructor.
	 */
    public void constructCenter()
	{
	
		//labels
		profileLabel		= new JLabel(messages.getString("profileLabel"));
		fireProfileLabel	= new JLabel(messages.getString("fireProfileLabel"));
		hostLabel			= new JLabel(messages.getString("hostLabel"));
		portLabel			= new JLabel(messages.getString("portLabel"));
		fireHostLabel			= new JLabel(messages.getString("hostLabel"));
		userLabel			= new JLabel(messages.getString("userLabel"));
		fireUserLabel		= new JLabel(messages.getString("userLabel"));
		locDirLabel			= new JLabel(messages.getString("localDirLabel"));
		remDirLabel			= new JLabel(messages.getString("remoteDirLabel"));
		passwordLabel		= new JLabel(messages.getString("passwordLabel"));
		firePasswordLabel	= new JLabel(messages.getString("passwordLabel"));
		accountLabel		= new JLabel(messages.getString("accountLabel"));
		firewallLabel		= new JLabel(messages.getString("firewallLabel"));
		firewallTypeLabel	= new JLabel(messages.getString("firewallTypeLabel"));
		firePortLabel		= new JLabel(messages.getString("portLabel"));
		commandLabel		= new JLabel(messages.getString("customFirewall"), SwingConstants.RIGHT);
		listStyleLabel		= new JLabel(messages.getString("listStyle"), SwingConstants.RIGHT);

		//fields
		profileText			= new JTextField(20);
		fireProfileText		= new JTextField(20);
		hostText			= new JTextField(20);
		portText			= new JTextField(5);
		// 21 is the standard FTP control port; newProfile puts it back for each new profile.
		portText.setText("21");
		fireHostText			= new JTextField(20);
		userText			= new JTextField(10);
		fireUserText		= new JTextField(10);
		firePortText		= new JTextField(5);
		accountText			= new JTextField(10);
		remDirText			= new JTextField(20);
		locDirText			= new JTextField(20);
		passwordText		= new JPasswordField(10);
		firePasswordText	= new JPasswordField(10);

		//Combo boxes
		firewallCombo 		= new JComboBox();
		// The type and list style combos are filled from the arrays above; firewallCombo stays
		// empty until loadFireData adds none and the firewall profiles.
		firewallTypeCombo	= new JComboBox(fireTypeItems);
		listStyleCombo		= new JComboBox(listStyleItems);
		
		//text areas
		commandArea		= new JTextArea(6, 30);
		commandArea.setEditable(true);
		commandPane		= new JScrollPane(commandArea);
		
		//check boxes
		passiveCheck 	= new JCheckBox(messages.getString("passiveMode"));

		advancedButton = new JButton(messages.getString("moreProperties"));
		
		// Space in pixels between the widest label and the start of its field.
		int hgap = 5;		

		// Widest preferred width among the host tab's labels plus the firewall type label; every
		// host row pads its label up to this width so all fields line up in one column.
		int firstColWidth = (int)Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(	this.locDirLabel.getPreferredSize().width,
																																this.remDirLabel.getPreferredSize().width),
																																this.profileLabel.getPreferredSize().width),
																																this.hostLabel.getPreferredSize().width),
																																this.portLabel.getPreferredSize().width),
																																this.userLabel.getPreferredSize().width),
																																this.passwordLabel.getPreferredSize().width),
																																this.accountLabel.getPreferredSize().width),
																																this.firewallLabel.getPreferredSize().width),
																																this.firewallTypeLabel.getPreferredSize().width),
																																this.listStyleLabel.getPreferredSize().width);

		hostPanel = new JPanel(new BorderLayout());
		hostModel = new DefaultListModel();
		hostList = new JList(hostModel);
		// A prototype value makes JList size every cell from this string instead of measuring each
		// entry, which fixes the list's width whatever the name lengths are.
		hostList.setPrototypeCellValue("long profile name here");
		hostScrollPane = new JScrollPane(hostList);
		hostPanel.add(hostScrollPane, BorderLayout.WEST);	
		
		JPanel profilePanel;
		profilePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		profilePanel.add(this.profileLabel);
		// Strut width = hgap - own label width + firstColWidth, so label plus strut is always
		// firstColWidth + 5. With a widest label of 90 and this label at 50, the strut is 45 and
		// the field starts 95 pixels in, like every other row.
		profilePanel.add(Box.createHorizontalStrut(hgap - this.profileLabel.getPreferredSize().width + firstColWidth));
		profilePanel.add(this.profileText);

		JPanel hostNamePanel;
		hostNamePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		hostNamePanel.add(this.hostLabel);
		hostNamePanel.add(Box.createHorizontalStrut(hgap - this.hostLabel.getPreferredSize().width + firstColWidth));
		hostNamePanel.add(this.hostText);

		JPanel portPanel;
		portPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		portPanel.add(this.portLabel);
		portPanel.add(Box.createHorizontalStrut(hgap - this.portLabel.getPreferredSize().width + firstColWidth));
		portPanel.add(this.portText);

		JPanel userPanel;
		userPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		userPanel.add(this.userLabel);
		userPanel.add(Box.createHorizontalStrut(hgap - this.userLabel.getPreferredSize().width + firstColWidth));
		userPanel.add(this.userText);

		JPanel passwordPanel;
		passwordPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		passwordPanel.add(this.passwordLabel);
		passwordPanel.add(Box.createHorizontalStrut(hgap - this.passwordLabel.getPreferredSize().width + firstColWidth));
		passwordPanel.add(this.passwordText);

		JPanel accountPanel;
		accountPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		accountPanel.add(this.accountLabel);
		accountPanel.add(Box.createHorizontalStrut(hgap - this.accountLabel.getPreferredSize().width + firstColWidth));
		accountPanel.add(this.accountText);

		JPanel locDirPanel;
		locDirPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		locDirPanel.add(this.locDirLabel);
		locDirPanel.add(Box.createHorizontalStrut(hgap - this.locDirLabel.getPreferredSize().width + firstColWidth));
		locDirPanel.add(this.locDirText);

		JPanel remDirPanel;
		remDirPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		remDirPanel.add(this.remDirLabel);
		remDirPanel.add(Box.createHorizontalStrut(hgap - this.remDirLabel.getPreferredSize().width + firstColWidth));
		remDirPanel.add(this.remDirText);

		JPanel firewallPanel;
		firewallPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		firewallPanel.add(this.firewallLabel);
		firewallPanel.add(Box.createHorizontalStrut(hgap - this.firewallLabel.getPreferredSize().width + firstColWidth));
		firewallPanel.add(this.firewallCombo);
		// Passive mode shares the firewall row, which keeps the settings grid at ten rows.
		firewallPanel.add(this.passiveCheck);
		
		JPanel listStylePanel;
		listStylePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		listStylePanel.add(this.listStyleLabel);
		listStylePanel.add(Box.createHorizontalStrut(hgap - this.listStyleLabel.getPreferredSize().width + firstColWidth));
		listStylePanel.add(this.listStyleCombo);
		
		
		// GridLayout gives each of its ten rows the same height, and the row count matches the ten
		// panels added below.
		hostSettingsPanel = new JPanel(new GridLayout(10, 1));
		hostSettingsPanel.add(profilePanel);
		hostSettingsPanel.add(hostNamePanel);
		hostSettingsPanel.add(portPanel);
		hostSettingsPanel.add(userPanel);
		hostSettingsPanel.add(passwordPanel);
		hostSettingsPanel.add(accountPanel);
		hostSettingsPanel.add(locDirPanel);
		hostSettingsPanel.add(remDirPanel);
		hostSettingsPanel.add(firewallPanel);
		hostSettingsPanel.add(listStylePanel);
		
		hostPanel.add(hostSettingsPanel, BorderLayout.CENTER);
//---

		int firstColWidth2 = (int)Math.max(Math.max(Math.max(Math.max(Math.max(this.fireProfileLabel.getPreferredSize().width,
																		   this.fireHostLabel.getPreferredSize().width),
																		   this.fireUserLabel.getPreferredSize().width),
																		   this.firePasswordLabel.getPreferredSize().width),
																		   this.firewallTypeLabel.getPreferredSize().width),
																		   this.firePortLabel.getPreferredSize().width);

		// The firewall tab repeats the host tab's layout: a fixed-width list on the left and rows
		// on the right aligned to their own column width, taken from the six firewall labels.
		firePanel = new JPanel(new BorderLayout());
		fireModel = new DefaultListModel();
		fireList = new JList(fireModel);
		fireList.setPrototypeCellValue("long profile name here");
		fireScrollPane = new JScrollPane(fireList);
		firePanel.add(fireScrollPane, BorderLayout.WEST);	
		
		// Seven rows hold six labeled fields plus the custom command heading; the command area
		// itself sits below the grid.
		fireSettingsPanel = new JPanel(new GridLayout(7, 1));

		JPanel fireProfilePanel;
		fireProfilePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		fireProfilePanel.add(this.fireProfileLabel);
		// Same padding rule as the host rows, measured against firstColWidth2.
		fireProfilePanel.add(Box.createHorizontalStrut(hgap - this.fireProfileLabel.getPreferredSize().width + firstColWidth2));
		fireProfilePanel.add(this.fireProfileText);
		
		JPanel fireHostPanel;
		fireHostPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		fireHostPanel.add(this.fireHostLabel);
		fireHostPanel.add(Box.createHorizontalStrut(hgap - this.fireHostLabel.getPreferredSize().width + firstColWidth2));
		fireHostPanel.add(this.fireHostText);

		JPanel fireUserPanel;
		fireUserPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		fireUserPanel.add(this.fireUserLabel);
		fireUserPanel.add(Box.createHorizontalStrut(hgap - this.fireUserLabel.getPreferredSize().width + firstColWidth2));
		fireUserPanel.add(this.fireUserText);
		
		JPanel firePasswordPanel;
		firePasswordPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		firePasswordPanel.add(this.firePasswordLabel);
		firePasswordPanel.add(Box.createHorizontalStrut(hgap - this.firePasswordLabel.getPreferredSize().width + firstColWidth2));
		firePasswordPanel.add(this.firePasswordText);
		
		JPanel fireTypePanel;
		fireTypePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		fireTypePanel.add(this.firewallTypeLabel);
		fireTypePanel.add(Box.createHorizontalStrut(hgap - this.firewallTypeLabel.getPreferredSize().width + firstColWidth2));
		fireTypePanel.add(this.firewallTypeCombo);
		
		JPanel firePortPanel;
		firePortPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		firePortPanel.add(this.firePortLabel);
		firePortPanel.add(Box.createHorizontalStrut(hgap - this.firePortLabel.getPreferredSize().width + firstColWidth2));
		firePortPanel.add(this.firePortText);
		
		JPanel commandLabelPanel;
		commandLabelPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		commandLabelPanel.add(this.commandLabel);
		commandLabelPanel.add(UtilityMethodsGui.getVariableLabel());
//--------
		fireSettingsPanel.add(fireProfilePanel);
		fireSettingsPanel.add(fireHostPanel);
		fireSettingsPanel.add(firePortPanel);
		fireSettingsPanel.add(fireUserPanel);
		fireSettingsPanel.add(firePasswordPanel);
		fireSettingsPanel.add(fireTypePanel);
		fireSettingsPanel.add(commandLabelPanel);
								
		JPanel commandPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		commandPanel.add(this.commandPane);
		
		// Puts the settings grid in the center and the command area below it, so the multi-line
		// area does not get a grid row of equal height.
		JPanel t = new JPanel(new BorderLayout());
		t.add(fireSettingsPanel, BorderLayout.CENTER);
		t.add(commandPanel, BorderLayout.SOUTH);
		firePanel.add(t, BorderLayout.CENTER);

//---
		mainTabbedPane = new JTabbedPane();
		mainTabbedPane.add(hostPanel, messages.getString("hostPanelTabTitle"));
		mainTabbedPane.add(firePanel, messages.getString("firePanelTabTitle"));
	}

	/**
	 * Set up listeners for gui components.
	 */
    public void constructListeners() 
	{
	    try
	    {
			mainTabbedPaneChangeListener();
			
			// Every button shares this dialog as its listener; actionPerformed tells them apart by
			// action command.
			connectButton.addActionListener(this);
			newHostButton.addActionListener(this);
			newFireButton.addActionListener(this);
			saveButton.addActionListener(this);
			saveFireButton.addActionListener(this);		
			delButton.addActionListener(this);
			delFireButton.addActionListener(this);
			helpButton.addActionListener(this);
			
			//cut, paste, etc on these
			hostText.addMouseListener(new CopyPasteDude(this.hostText));
			userText.addMouseListener(new CopyPasteDude(this.userText));
			locDirText.addMouseListener(new CopyPasteDude(this.locDirText));
			remDirText.addMouseListener(new CopyPasteDude(this.remDirText));
			
			//get name of profile selected in JList.  Load this data
			hostList.addListSelectionListener(
				new ListSelectionListener()
				{
					public void valueChanged(ListSelectionEvent event)
					{
						// A selection change can fire while the model is empty or being emptied,
						// for example during a delete, or with nothing selected, as when a rename
						// removes the old entry; returning here keeps getSelectedValue from
						// yielding null.
						if (hostModel.getSize() == 0 || hostList.getSelectedValue() == null)
							return;

						// Loading fills the fields; storing last_profile at once lets loadHostData
						// reselect this profile the next time the dialog opens. Each selection
						// change rewrites the whole host file.
						String lastProfile = hostList.getSelectedValue().toString();
						loadProfileData(lastProfile);	
						
						Properties p = UtilityMethods.loadProperties(Globals.ftpProfilesFilePath, null);
						p.put(lastProfileKey, lastProfile);
						UtilityMethods.saveProperties(p, Globals.ftpProfilesFilePath, "Host_Data");
					}
				});

			fireList.addListSelectionListener(
				new ListSelectionListener()
				{
					public void valueChanged(ListSelectionEvent event)
					{
						if (fireModel.getSize() == 0 || fireList.getSelectedValue() == null) 
							return;
							
						String lastProfile = fireList.getSelectedValue().toString();
						loadFireProfileData(lastProfile);	
						// Writes last_profile into the firewall file, separate from the host
						// file's own last_profile.
						Properties p = UtilityMethods.loadProperties(Globals.ftpFireProfilesFilePath, null);
						p.put(lastProfileKey, lastProfile);
						UtilityMethods.saveProperties(p, Globals.ftpFireProfilesFilePath, "Firewall_Data");
					}
				});
	    }
	    catch (Exception e)
	    {
	    	// Shows the error to the user as well as logging it.
	    	JOptionPane.showMessageDialog(null, e.toString(), messages.getString("error"), JOptionPane.ERROR_MESSAGE);
        	Log.debug((Exception)e);
	    }
    }
    
	/**
	 * Add all the GUI components to the content pane.
	 * Called by the constructor.
	 */
    public void desktopConfiguration() 
	{
		//toolbar on the left, help button on the right
		JPanel p = new JPanel(new BorderLayout(10, 10));
		p.add(toolBar, BorderLayout.WEST);
		
		p.add(helpButton, BorderLayout.EAST);
		getContentPane().add(p, BorderLayout.NORTH);

		// The tabs fill the rest of the dialog below the toolbar row.
		getContentPane().add(mainTabbedPane, BorderLayout.CENTER);
    }

	/**
	 * Dispose of this dialog.
	 */
	public void selectedExit()
	{
		try
		{	
			dispose();
		}
		catch (Exception e)
		{
	    	Log.debug((Exception)e);
		}    
	}
	
	/**
	 * Handle button actions.
	 */
	public void actionPerformed(ActionEvent event)
    {
		try
		{
	    	// Every branch runs inside this try, so an exception from any action is shown in an
	    	// error dialog and logged instead of leaving the handler.
	    	String action = event.getActionCommand();
			if (action.equals("help"))
			{
			    
			    HelpFile.helpFile(messages.getString("ftpProfiles"));
			}
			else if (action.equals(messages.getString("connect")))
			{
				// Saving first writes the fields to the file and, after a rename, leaves the new
				// name selected, so the name handed to connect matches the stored keys.
				saveHostData();
				connect(hostList.getSelectedValue().toString());
			}
			else if (action.equals(messages.getString("newHost")))
			{
				newProfile();
			}
			else if (action.equals(messages.getString("newFire")))
			{
				newFirewall();
			}
			else if (action.equals("save"))
			{		
				saveHostData();
			}
			else if (action.equals("saveFire"))
			{		
				saveFirewallData();
				// After a firewall profile is saved the host tab is shown again, where host
				// profiles choose a firewall.
				mainTabbedPane.setSelectedIndex(0);
			}
			else if (action.equals("deleteProfile"))
			{
				// Order: move the selection off the entry so the selection listener loads a
				// remaining profile, then drop the entry from the model, then remove its keys from
				// the file. Example: in [a, b, c], deleting b at index 1 selects a, removes index
				// 1 and deletes b's keys.
				int listSize = hostModel.getSize();
				if (listSize == 0)
					return;
				if (JOptionPane.showConfirmDialog(null,
												  messages.getString("confirmDelete"), 
												  messages.getString("confirmDelete"), 
												  JOptionPane.YES_NO_OPTION
												  ) != JOptionPane.YES_OPTION)
					return;
				String profileToDelete = hostList.getSelectedValue().toString();	
				int index = hostList.getSelectedIndex();
				// Moving the selection does not shift the model, so index still points at the
				// entry to remove. Deleting index 0 of [a, b] selects b first; deleting the only
				// entry keeps the selection, and the listener's empty guard absorbs the event when
				// the model empties.
				if (index != 0)
					hostList.setSelectedIndex(0);
				if (index == 0 && listSize > 1)
					hostList.setSelectedIndex(1);
				hostModel.remove(index);
				delProfile(profileToDelete);
			}
			else if (action.equals("deleteFirewallProfile"))
			{
				int listSize = fireModel.getSize();
				if (listSize == 0)
					return;
				if (JOptionPane.showConfirmDialog(null,
												  messages.getString("confirmDelete"), 
												  messages.getString("confirmDelete"), 
												  JOptionPane.YES_NO_OPTION
												  ) != JOptionPane.YES_OPTION)
					return;
				String profileToDelete = fireList.getSelectedValue().toString();
				// Same selection and removal order as the host delete above.
				int index = fireList.getSelectedIndex();
				
				if (index != 0)
					fireList.setSelectedIndex(0);
				if (index == 0 && listSize > 1)
					fireList.setSelectedIndex(1);
					
				fireModel.remove(index);
				delFireProfile(profileToDelete);
				
				//remove from Firewall Profiles combo box
				firewallCombo.removeItem(profileToDelete);
			}			
		}
		catch (Exception e)
		{
	    	JOptionPane.showMessageDialog(null, e.toString(), messages.getString("error"), JOptionPane.ERROR_MESSAGE);
        	Log.debug((Exception)e);
		}
	}

	/**
	 * Connect to selected site.
	 * @param site - the site to connect to.
	 */
	public void connect(String site)
	{
		try
		{
	        // The status text is set before the work is scheduled, so it shows while the
	        // connection starts.
	        Globals_GUI.statusLabel.setText("Please wait.  Connecting.....");
			// Timer.schedule takes a TimerTask, so ConnectThread runs on the timer's own
			// background thread after a delay of 0 ms, not on the Swing event thread.
			new Timer().schedule(new ConnectThread(site), 0);
			// The dialog closes at once and does not wait for the connection.
			dispose();
		}
		catch (Exception e)
		{
	    	Log.debug((Exception)e);
		}
	}
    	
	/**
	 * Swap the toolbar buttons when the selected tab changes.
	 */
    private void mainTabbedPaneChangeListener()
	{
	    try
	    {
		mainTabbedPane.addChangeListener(
		    	new ChangeListener()
		    	{
				    public void stateChanged(ChangeEvent event)
				    {
						// Index 0 is the host tab and 1 the firewall tab, as added in
						// constructCenter; connect stays on both bars, and only the save, new and
						// delete buttons are swapped.
						if (mainTabbedPane.getSelectedIndex() == 0)
						{
						    toolBar.removeAll();
						    toolBar.add(connectButton);
						    toolBar.addSeparator();
						    toolBar.add(saveButton);
						    toolBar.addSeparator();
						    toolBar.add(newHostButton);
						    toolBar.addSeparator();
						    toolBar.add(delButton);
						    // revalidate after removeAll and add is what makes the toolbar lay out
						    // its new children.
						    toolBar.revalidate();
						}	
						if (mainTabbedPane.getSelectedIndex() == 1)
						{
						    toolBar.removeAll();
						    toolBar.add(connectButton);
						    toolBar.addSeparator();
						    toolBar.add(saveFireButton);
						    toolBar.addSeparator();
						    toolBar.add(newFireButton);
						    toolBar.addSeparator();
						    toolBar.add(delFireButton);
						    toolBar.revalidate();
						}															
				    }
				});
	    }
        catch (Exception e)
        {
        	Log.debug((Exception)e);
        }
	}

	/**
	 * Loads saved data for host profiles.
	 */
	private void loadHostData()
	{
	    try
	    {
			Properties prop = UtilityMethods.loadProperties(Globals.ftpProfilesFilePath, null);
			// createNewFile returns false when the file already exists, so this branch lists
			// stored profiles; a true result means an empty file was just created, which the else
			// branch writes with its header.
			if (!Globals.ftpProfilesFile.createNewFile())
			{
			    //load existing settings
			    prop = UtilityMethods.loadProperties(Globals.ftpProfilesFilePath, null);
			    String profileName;
			    for (Enumeration e = prop.propertyNames(); e.hasMoreElements();)
			    {
					profileName = (String)e.nextElement();
					// Only profile_ keys name profiles, and their values are the names; entries
					// appear in the Properties enumeration order, which is not sorted.
					if (profileName.startsWith(profileKey))
					{	    
						hostModel.addElement(prop.getProperty(profileName));
					}
			    }
			}
			else
			{
			    UtilityMethods.saveProperties(prop, Globals.ftpProfilesFilePath, "Host_Data");
			}
			// Selecting the last used profile fires the list listener, which loads it and writes
			// last_profile back; loadProfileData is also called directly to fill the fields.
			String lastProfile = prop.getProperty(lastProfileKey);
			hostList.setSelectedValue(lastProfile, true);
			loadProfileData(lastProfile);
	    }
	    catch (Exception e)
	    {
	    	Log.debug((Exception)e);
	    }
	}
	
	/**
	 * Loads saved data for firewall profiles.
	 */
	private void loadFireData()
	{
		try
		{
			Properties prop = UtilityMethods.loadProperties(Globals.ftpFireProfilesFilePath, null);

			// Same existence test as for the host file. The "none" entry is added to the firewall
			// combo in both branches, so even on the very first run the combo is not empty.
			if (!Globals.ftpFireProfilesFile.createNewFile())
			{
			    //load existing settings
			    prop = UtilityMethods.loadProperties(Globals.ftpFireProfilesFilePath, null);
			    // none is added first in both branches, so index 0 of firewallCombo is the
			    // no-firewall choice that newProfile and saveHostProfile fall back to.
			    firewallCombo.addItem(messages.getString("none"));
			    String profileName;
			    for (Enumeration e = prop.propertyNames(); e.hasMoreElements();)
			    {
					profileName = (String)e.nextElement();
					if (profileName.startsWith(profileKey))
					{	    
						// Each firewall profile goes into the firewall tab's list and also into
						// the host tab's combo, so host profiles can pick it.
						fireModel.addElement(prop.getProperty(profileName));
						//set Firewall Profiles combo box on Settings panel
					    firewallCombo.addItem(prop.getProperty(profileName));
					}
			    }
			}
			else
			{
			    firewallCombo.addItem(messages.getString("none"));
			    UtilityMethods.saveProperties(prop, Globals.ftpFireProfilesFilePath, "Firewall_Data");
			}
			String lastProfile = prop.getProperty(lastProfileKey);
			fireList.setSelectedValue(lastProfile, true);
			loadFireProfileData(lastProfile);
		}
		catch (Exception e)
		{
			Log.debug((Exception)e);
		}
	}

	/**
	 * Create a new host profile.
	 */
	private void newProfile()
	{
	    try
	    {
			// Cancel returns null and an empty entry is rejected; both leave the list unchanged.
			String profileName = JOptionPane.showInputDialog(new JTextField(10), messages.getString("enterProfileName"));
			if (profileName == null || profileName.length() == 0)
					return;
			// isValidName checks names already stored in the file, not entries that were added to
			// the list but not yet saved.
			if (!isValidName(profileName))
				return;

			hostModel.addElement(profileName);
			// Selecting fires the listener, which records the name as last_profile and loads it
			// from the file, blanking the fields because it has no keys yet; the defaults below
			// come afterwards so that load does not overwrite them.
			hostList.setSelectedValue(profileName, true);
			profileText.setText(profileName);
			firewallCombo.setSelectedIndex(0);
			listStyleCombo.setSelectedIndex(0);
			// The load left passive false because no value was stored, so it is turned back on
			// here, and port 21 replaces the empty port.
			passiveCheck.setSelected(true);
			portText.setText("21");
			// Nothing is written yet: the profile reaches the file only when Save or Connect calls
			// saveHostData.
			javax.swing.JOptionPane.showMessageDialog(null, messages.getString("enterProfileData"), messages.getString("enterProfileData"), javax.swing.JOptionPane.INFORMATION_MESSAGE);
	    }
	    catch (Exception e)
	    {
			Log.debug((Exception)e);
	    }
	}
	
	/**
	 * Create a new firewall profile.
	 */
	private void newFirewall()
	{
	    try
	    {
			String profileName = JOptionPane.showInputDialog(new JTextField(10), messages.getString("enterProfileName"));
			if (profileName == null || profileName.length() == 0)
				return;
			if (!isValidFireName(profileName))
				return;

			fireModel.addElement(profileName);
			// As in newProfile, selecting loads the still-empty profile; the name also joins the
			// host tab's combo right away, before any save.
			fireList.setSelectedValue(profileName, true);
			firewallCombo.addItem(profileName);
			firewallTypeCombo.setSelectedIndex(0);
			// The profile is stored only when the firewall save button calls saveFirewallData.
			javax.swing.JOptionPane.showMessageDialog(null, messages.getString("enterFirewallData"), messages.getString("enterFirewallData"), javax.swing.JOptionPane.INFORMATION_MESSAGE);
	    }
	    catch (Exception e)
	    {
			Log.debug((Exception)e);
	    }
	}
	
	/**
	 * Check profile is a valid name.
	 * @param profile - the profile to check
	 * @return boolean - true if no host profile has this name yet
	 */
	public boolean isValidName(String profile)
	{
		try
		{
			Properties prop = UtilityMethods.loadProperties(Globals.ftpProfilesFilePath, null);
			// If the file had to be created, no names exist yet, so the name is accepted.
			if (!Globals.ftpProfilesFile.createNewFile())
			{
			    //load existing settings
			    prop = UtilityMethods.loadProperties(Globals.ftpProfilesFilePath, null);
			    String profileName = "";
			    for (Enumeration e = prop.propertyNames(); e.hasMoreElements();)
			    {
					profileName = (String)e.nextElement();
					if (profileName.startsWith(profileKey))
					{
						// Compares stored name values exactly and case-sensitively; one match
						// rejects the name.
						if (prop.getProperty(profileName).equals(profile))
							return false;
					}
			    }
			}
		}
		catch (Exception e)
		{
			Log.debug((Exception)e);
			// On any failure the check logs the exception and accepts the name.
			return true;
		}
		
		return true;
	}
	
	/**
	 * Check profile is a valid name.
	 * @param profile - the profile to check
	 * @return boolean - true if no firewall profile has this name yet
	 */
	public boolean isValidFireName(String profile)
	{
		try
		{
			Properties prop = UtilityMethods.loadProperties(Globals.ftpFireProfilesFilePath, null);
			// Same check as isValidName, against the firewall file.
			if (!Globals.ftpFireProfilesFile.createNewFile())
			{
			    //load existing settings
			    prop = UtilityMethods.loadProperties(Globals.ftpFireProfilesFilePath, null);
			    String profileName = "";
			    for (Enumeration e = prop.propertyNames(); e.hasMoreElements();)
			    {
					profileName = (String)e.nextElement();
					if (profileName.startsWith(profileKey))
					{
						if (prop.getProperty(profileName).equals(profile))
							return false;
					}
			    }
			}
		}
		catch (Exception e)
		{
			Log.debug((Exception)e);
			return true;
		}
		
		return true;
	}	
	
	/**
	 * Save the host configuration file for the list component.
	 */
	private void saveHostData()
	{
	    try
	    {
			// The name typed in the profile field may differ from the selected list entry; a
			// difference is treated as a rename.
			String newProfile = profileText.getText();
			
			// With nothing selected the old name equals the new one, so the data is saved without
			// a rename.
			String oldProfile = newProfile;
			if (hostList.getSelectedValue() != null)
				oldProfile = hostList.getSelectedValue().toString();
			
			//save the profile
			saveHostProfile(newProfile);
			
			//change name
			if (!newProfile.equals(oldProfile))
			{
			    // Rename example: selected work, field office. office's keys were just written,
			    // then work's keys are deleted and the list entry is swapped, leaving office
			    // selected. Removing the selected entry briefly clears the selection, which the
			    // listener's null guard skips.
			    delProfile(oldProfile);
			    hostModel.removeElement(oldProfile);
			    hostModel.addElement(newProfile);
			    hostList.setSelectedValue(newProfile, true);
			}
	    }
	    catch (Exception e)
	    {
			Log.debug((Exception)e);
	    }
	}

	/**
	 * Save the host configuration file for the list component.
	 * @param profile - the host profile to save.
	 */
	private void saveHostProfile(String profile)
	{
		try
		{
			// Reads the current file so that other profiles and last_profile are kept when it is
			// written back.
			Properties prop = UtilityMethods.loadProperties(Globals.ftpProfilesFilePath, null);			
			prop = UtilityMethods.loadProperties(Globals.ftpProfilesFilePath, null);			
			// For profile work this writes profile_work=work as the profile marker and
			// last_profile=work, and work_host, work_port and work_username take the field texts.
			prop.put(profileKey + profile, profile);
			prop.put(this.lastProfileKey, profile);
			prop.put(profile + hostKey, this.hostText.getText());
			prop.put(profile + portKey, this.portText.getText());
			prop.put(profile + usernameKey, this.userText.getText());
			
			//crude encryption
			String key = profile + passwordKey;
			String value = new String(passwordText.getPassword());
			// Only when the global setting is exactly "yes" does the password go through
			// encryptPassword; otherwise it is stored as typed.
			if (Globals.encryptPasswords.equals("yes"))
				value = UtilityMethods.encryptPassword(value);
			prop.put(key, value);
			prop.put(profile + locDirKey, this.locDirText.getText());
			prop.put(profile + remDirKey, this.remDirText.getText());
			
			// The list style is stored as its displayed text, which loadProfileData selects again
			// by equal text.
			prop.put(profile + listStyleKey, this.listStyleCombo.getSelectedItem().toString());
			// Stored as "true" or "false", which Boolean.valueOf reads back in loadProfileData.
			prop.put(profile + passiveKey, new Boolean(this.passiveCheck.isSelected()).toString());
			key = profile + firewallKey;
			// With no firewall chosen, index 0, the none entry, is selected, so a firewall value
			// is always written.
			if (this.firewallCombo.getSelectedIndex() == -1)
				this.firewallCombo.setSelectedIndex(0);
			value = this.firewallCombo.getSelectedItem().toString();
			prop.put(key, value);
			UtilityMethods.saveProperties(prop, Globals.ftpProfilesFilePath, "Host_Data");
	    }
	    catch (Exception e)
	    {
	    	Log.debug((Exception)e);
	    }
	}
	
	/**
	 * Save the firewall configuration file for the list component.
	 */
	private void saveFirewallData()
	{
	    try
	    {
			String newProfile = fireProfileText.getText();
			
			String oldProfile = newProfile;
			if (fireList.getSelectedValue() != null)
				oldProfile = fireList.getSelectedValue().toString();

			//save the profile
			saveFirewallProfile(newProfile);
			
			//change name
			if (!newProfile.equals(oldProfile))
			{
			    delFireProfile(oldProfile);
			    fireModel.removeElement(oldProfile);
			    fireModel.addElement(newProfile);
			    fireList.setSelectedValue(newProfile, true);
			}
	    }
	    catch (Exception e)
	    {
			Log.debug((Exception)e);
	    }
	}
	
	/**
	 * Save the firewall configuration file for the list component.
	 * @param profile - the firewall profile to save.
	 */
	private void saveFirewallProfile(String profile)
	{
		try
		{
			// Writes the firewall profile into the firewall file in the same key scheme, with
			// _type for the firewall type and _customCommands for the command text.
			Properties prop = UtilityMethods.loadProperties(Globals.ftpFireProfilesFilePath, null);
			String key = profileKey + profile;
			String value = profile;
			prop.put(key, value);
			// Marks this firewall profile as the last one, which loadFireData reselects next time.
			prop.put(lastProfileKey, value);
			prop.put(profile + hostKey, this.fireHostText.getText());
			prop.put(profile + portKey, this.firePortText.getText());
			
			//firecombo
			prop.put(profile + firewallTypeKey, this.firewallTypeCombo.getSelectedItem().toString());
			prop.put(profile + usernameKey, this.fireUserText.getText());
			
			//crude encryption
			key = profile + passwordKey;
			value = new String(this.firePasswordText.getPassword());
			// The same "yes" setting controls encryption of the firewall password.
			if (Globals.encryptPasswords.equals("yes"))
				value = UtilityMethods.encryptPassword(value);
				
			prop.put(key, value);
			
			prop.put(profile + customCommands, new String(this.commandArea.getText()));

			UtilityMethods.saveProperties(prop, Globals.ftpFireProfilesFilePath, "Firewall_Data");
	    }
	    catch (Exception e)
	    {
	    	Log.debug((Exception)e);
	    }
	}
	
	/**
	 * Loads data previously saved for the selected Profile name.
	 * @param profile - the profile name.
	 */
	private void loadProfileData(String profile)
	{
		try
		{
			// Missing keys give null, and setText(null) empties a text field, so a profile without
			// saved data shows blank fields.
			Properties prop = UtilityMethods.loadProperties(Globals.ftpProfilesFilePath, null);

			profileText.setText(profile);
			hostText.setText(prop.getProperty(profile + hostKey));
			portText.setText(prop.getProperty(profile + portKey));
			userText.setText(prop.getProperty(profile + usernameKey));
			String key = profile + passwordKey;
			String value = prop.getProperty(key);

			//a profile with no saved password shows an empty password field
			if (value == null)
				value = "";
				
			// Only stored values beginning with "***" go through decodePassword; any other value
			// is shown as stored.
			if (value.startsWith("***"))
				value = UtilityMethods.decodePassword(value);

			passwordText.setText(value);

			// A missing list style falls back to item 0; a non-editable combo ignores a value not
			// in its list and keeps its current choice.
			listStyleCombo.setSelectedItem(prop.getProperty(profile + listStyleKey, listStyleItems[0].toString()));
			locDirText.setText(prop.getProperty(profile + locDirKey));
			remDirText.setText(prop.getProperty(profile + remDirKey));
			value = prop.getProperty(profile + passiveKey);
			// A missing passive value reads as false.
			passiveCheck.setSelected(Boolean.valueOf(value).booleanValue());
			// Selects the stored firewall name; a name that is no longer in the combo leaves the
			// current selection unchanged.
			firewallCombo.setSelectedItem(prop.getProperty(profile + firewallKey));
		}
		catch (Exception e)
		{
	    	Log.debug((Exception)e);
		}	    	
	}
	
	/**
	 * Loads data previously saved for the selected Profile name.
	 * @param profile - the profile name.
	 */
	private void loadFireProfileData(String profile)
	{
		try
		{
			Properties prop = UtilityMethods.loadProperties(Globals.ftpFireProfilesFilePath, null);
			fireProfileText.setText(profile);
			fireHostText.setText(prop.getProperty(profile + hostKey));
			firePortText.setText(prop.getProperty(profile + portKey));
			fireUserText.setText(prop.getProperty(profile + usernameKey));
			String key = profile + passwordKey;
			String value = prop.getProperty(key);
			
			//a profile with no saved password shows an empty password field
			if (value == null)
				value = "";
			
			if (value.startsWith("***"))
				value = UtilityMethods.decodePassword(value);

			firePasswordText.setText(value);
			// A missing type falls back to the first firewall type item.
			firewallTypeCombo.setSelectedItem(prop.getProperty(profile + firewallTypeKey, fireTypeItems[0].toString()));
			// A missing command text clears the area.
			commandArea.setText(prop.getProperty(profile + customCommands));
		}
		catch (Exception e)
		{
	    	Log.debug((Exception)e);
		}	    	
	}

    /**
     * Delete the properties for the specified profile.
     * @param profile - name of profile to delete.
     */
	private void delProfile(String profile)
	{
		try
		{
			Properties prop = UtilityMethods.loadProperties(Globals.ftpProfilesFilePath, null);
			// Removes the marker key and all nine field keys that saveHostProfile writes;
			// last_profile is shared by all profiles and left in place.
			prop.remove(profileKey + profile);
			prop.remove(profile + hostKey);
			prop.remove(profile + portKey);
			prop.remove(profile + usernameKey);
			prop.remove(profile + passwordKey);
			prop.remove(profile + listStyleKey);
			prop.remove(profile + locDirKey);
			prop.remove(profile + remDirKey);
			prop.remove(profile + passiveKey);
			prop.remove(profile + firewallKey);
			UtilityMethods.saveProperties(prop, Globals.ftpProfilesFilePath, "Host_Data");		
		}
		catch (Exception e)
		{
		    Log.debug((Exception)e);
		}
	}
	
    /**
     * Delete the properties for the specified profile.
     * @param profile - name of profile to delete.
     */
	private void delFireProfile(String profile)
	{
		try
		{
			Properties prop = UtilityMethods.loadProperties(Globals.ftpFireProfilesFilePath, null);
			// Removes the marker key and the six field keys that saveFirewallProfile writes;
			// last_profile is left in place.
			prop.remove(profileKey + profile);
			prop.remove(profile + hostKey);
			prop.remove(profile + usernameKey);
			prop.remove(profile + passwordKey);
			prop.remove(profile + portKey);
			prop.remove(profile + firewallTypeKey);
			prop.remove(profile + customCommands);

			UtilityMethods.saveProperties(prop, Globals.ftpFireProfilesFilePath, "Firewall_Data");		
		}
		catch (Exception e)
		{
		    Log.debug((Exception)e);
		}
	}

}
