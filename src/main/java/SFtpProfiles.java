/*
 * Builds a non-modal dialog for editing SFTP host profiles and firewall profiles, each kept as
 * flat key/value pairs in its own properties file. Each profile is listed by a profile_<name>
 * entry whose value is the name. Its settings sit under keys formed from the name plus a suffix
 * such as _host or _port, and a last_profile entry records the most recent selection. Selecting a
 * list entry reloads the form from disk, while the toolbar buttons create, save, rename or delete
 * entries by loading the whole file, changing it and writing it back. Connect saves the host form,
 * starts a background task and closes the dialog. connectHost is static and reads the selection
 * from the static host list, so it needs a dialog to have filled that list first.
 */
import java.awt.BorderLayout;
import java.awt.Container;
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
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Class Description: Configuration options for sftp host profiles
 *
 */
public class SFtpProfiles extends JDialog implements ActionListener {

  /**
   * Shared localized strings. Several buttons use a localized string as their action command, so
   * actionPerformed must look up the same keys to match them.
   */
  private static ResourceBundle messages = Globals.messages;

  private JTabbedPane mainTabbedPane;
  private JPanel hostPanel;
  private JPanel hostSettingsPanel;
  private JPanel firePanel;
  private JPanel fireSettingsPanel;
  /**
   * Static so the static connectHost can read the current selection without a dialog reference;
   * each new dialog replaces it, together with fireList.
   */
  private static JList hostList;
  private static JList fireList;
  private JScrollPane hostScrollPane;
  private JScrollPane fireScrollPane;

  private JLabel profileLabel;
  private JLabel fireProfileLabel;
  private JLabel hostLabel;
  private JLabel portLabel;
  private JLabel fireHostLabel;
  private JLabel userLabel;
  private JLabel fireUserLabel;
  private JLabel passwordLabel;
  private JLabel firePasswordLabel;
  private JLabel pvtKeyFileLabel;
  private JLabel firewallLabel;
  private JLabel firewallTypeLabel;
  private JLabel locDirLabel;
  private JLabel remDirLabel;
  private JLabel firePortLabel;

  private JTextField profileText;
  private JTextField fireProfileText;
  private JTextField hostText;
  private JTextField portText;
  private JTextField fireHostText;
  private JTextField userText;
  private JTextField fireUserText;
  private JTextField pvtKeyFileText;
  private JTextField locDirText;
  private JTextField remDirText;
  private JTextField firePortText;

  private JPasswordField passwordText;
  private JPasswordField firePasswordText;

  private JComboBox firewallCombo;
  private JComboBox firewallTypeCombo;

  private JCheckBox pvtKeyCheck;

  private JToolBar toolBar;
  private JToolBar displayBar;
  private JButton connectButton;
  private JButton newHostButton;
  private JButton newFireButton;
  private JButton advancedButton;
  private JButton saveButton;
  private JButton saveFireButton;
  private JButton delButton;
  private JButton delFireButton;
  private JButton helpButton;
  private JButton pvtFileButton;

  /**
   * Holds only profile names, one per profile_ entry in the host file; a profile's settings are
   * read from disk each time it is selected, not cached here.
   */
  private DefaultListModel hostModel;
  /**
   * Firewall names, mirrored in firewallCombo so a host profile can refer to a firewall profile by
   * name.
   */
  private DefaultListModel fireModel;

  /**
   * Set by connectHost to the selected host profile name just before it hands that name on.
   */
  public static String profile;
  private static String host;
  private static String user;
  private static String password;
  private static String account;
  private static String remDir;
  private static String locDir;
  private static String passive;
  private static String firewall;
  private static String fireHost;
  private static String fireUser;
  private static String firePassword;
  private static String fireType;
  private static String port;
  private static String firePort;

  /**
   * Key of the entry holding the name last selected or saved; both profile files use the same key.
   */
  public static final String lastProfileKey = "last_profile";
  /**
   * Prefix of the listing entry: a profile named work is stored as profile_work=work, and loaders
   * find every profile by scanning for keys that begin with "profile_".
   */
  public static final String profileKey = "profile_";
  /**
   * Suffixes appended to a profile name, giving keys such as work_host, work_port and
   * work_password; the host and firewall files share the host, port, username and password
   * suffixes.
   */
  public static final String hostKey = "_host";
  public static final String portKey = "_port";
  public static final String usernameKey = "_username";
  public static final String passwordKey = "_password";
  public static final String usePvtKey = "_usePvtKey";
  public static final String pvtFileKey = "_pvtKeyFile";
  public static final String locDirKey = "_locDir";
  public static final String remDirKey = "_remDir";
  public static final String firewallKey = "_firewall";
  public static final String firewallTypeKey = "_type";


  /**
   * Widgets are built first, then listeners, then the layout that places them, so every field a
   * listener touches already exists when it is wired.
   */
  public SFtpProfiles(Frame frame) {

    // Non-modal, so show() below returns at once and the empty-list check runs while the dialog is
    // already visible.
    super(frame, "SFTP profiles", false);

    try {

      constructMainframe();
      constructCenter();
      constructListeners();
      desktopConfiguration();

      pack();

      // Close the dialog if the user closes the window.
      addWindowListener(new WindowAdapter() {

        @Override
        public void windowClosing(WindowEvent event) {
          selectedExit();
        }
      });

	    // Load existing profiles
      loadFireData();
      // Firewall data loads first because loadHostData ends in loadProfileData, which selects the
      // stored firewall name in firewallCombo; that works only once loadFireData has filled the
      // combo.
      loadHostData();

      //Display window
      show();

      // An empty host list after loading means no profile_ entries were found, so the user is
      // asked for a first profile name straight away.
      if(hostModel.size() == 0) {

        // Run new profile
        newProfile();
      }
    }
    catch(Exception e) {
      // Any failure during construction is only logged; the dialog may be shown partly built.
      Log.debug(e);
    }
  }

  public void constructMainframe() {

    //Size of main panel.
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    // Three quarters of each screen dimension; a 1920 x 1080 screen gives 1920*15/20 = 1440 by
    // 1080*15/20 = 810, multiplying before dividing to keep integer precision.
    int width = d.width * 15 / 20;
    int height = d.height * 15 / 20;
    setBounds(new Rectangle(0, 0, width, height));
    getContentPane().setLayout(new BorderLayout(0, 0));

    //Center window.
    UtilityMethodsGui.centerMe(this);

    //Connect button
    connectButton = new JButton(messages.getString("connect"),new ImageIcon("images"+File.separator+"connect.gif"));
    // Text sits centred under the icon; every toolbar button below is set up the same way.
    connectButton.setHorizontalTextPosition(SwingConstants.CENTER);
    connectButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    // The command is the localized label rather than a fixed token, which is why actionPerformed
    // compares against messages.getString("connect").
    connectButton.setActionCommand(messages.getString("connect"));
    connectButton.setToolTipText(messages.getString("connectTooltip"));
    connectButton.setBorderPainted(false);

    //Save button
    saveButton = new JButton(messages.getString("save"),new ImageIcon("images"+File.separator+"save.gif"));
    saveButton.setHorizontalTextPosition(SwingConstants.CENTER);
    saveButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    // A fixed token; saveFireButton carries the same label but the command "saveFire", so the two
    // tabs reach different handlers.
    saveButton.setActionCommand("save");
    saveButton.setToolTipText(messages.getString("saveTooltip"));
    saveButton.setBorderPainted(false);

    //Save firewall button
    saveFireButton = new JButton(messages.getString("save"),new ImageIcon("images"+File.separator+"save.gif"));
    saveFireButton.setHorizontalTextPosition(SwingConstants.CENTER);
    saveFireButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    saveFireButton.setActionCommand("saveFire");
    saveFireButton.setToolTipText(messages.getString("saveTooltip"));
    saveFireButton.setBorderPainted(false);

    //Create new profile button
    newHostButton = new JButton(messages.getString("newHost"),new ImageIcon("images"+File.separator+"new.gif"));
    newHostButton.setHorizontalTextPosition(SwingConstants.CENTER);
    newHostButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    newHostButton.setActionCommand(messages.getString("newHost"));
    newHostButton.setToolTipText(messages.getString("newHost"));
    newHostButton.setBorderPainted(false);

    //Create new firewall profile button
    newFireButton = new JButton(messages.getString("newFire"),new ImageIcon("images"+File.separator+"new.gif"));
    newFireButton.setHorizontalTextPosition(SwingConstants.CENTER);
    newFireButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    newFireButton.setActionCommand(messages.getString("newFire"));
    newFireButton.setToolTipText(messages.getString("newFire"));
    newFireButton.setBorderPainted(false);

    //Cut button
    delButton = new JButton(messages.getString("delete"),new ImageIcon("images"+File.separator+"cut.gif"));
    delButton.setHorizontalTextPosition(SwingConstants.CENTER);
    delButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    // Fixed token; the firewall delete button uses "deleteFirewallProfile" so each tab deletes
    // from its own file.
    delButton.setActionCommand("deleteProfile");
    delButton.setBorderPainted(false);

    //Cut firewall button
    delFireButton = new JButton(messages.getString("delete"),new ImageIcon("images"+File.separator+"cut.gif"));
    delFireButton.setHorizontalTextPosition(SwingConstants.CENTER);
    delFireButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    delFireButton.setActionCommand("deleteFirewallProfile");
    delFireButton.setBorderPainted(false);

    //Private key file button
    pvtFileButton = new JButton(new ImageIcon("images"+File.separator+"message.gif"));
    pvtFileButton.setActionCommand("browseKeyFile");
    pvtFileButton.setBorderPainted(false);

    //Tool bar
    toolBar = new JToolBar();
    // The starting button set matches the host tab; the tab change listener rebuilds this bar
    // whenever the tab changes.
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
    helpButton = new JButton(new ImageIcon("images"+File.separator+"help.gif"));
    helpButton.setActionCommand("help");
    // Only this tooltip is a literal string rather than a bundle lookup.
    helpButton.setToolTipText("Help file for this topic");
    helpButton.setBorderPainted(false);


  } // end constructMainframe

  /**
   * Creates labels, fields and combos, then lays out the host panel and firewall panel as rows in
   * which every field starts at the same x position.
   */
  public void constructCenter() {

    //Labels
    profileLabel = new JLabel(messages.getString("profileLabel"));
    fireProfileLabel = new JLabel(messages.getString("fireProfileLabel"));
    hostLabel = new JLabel(messages.getString("hostLabel"));
    portLabel = new JLabel(messages.getString("portLabel"));
    fireHostLabel = new JLabel(messages.getString("hostLabel"));
    userLabel = new JLabel(messages.getString("userLabel"));
    fireUserLabel = new JLabel(messages.getString("userLabel"));
    locDirLabel = new JLabel(messages.getString("localDirLabel"));
    remDirLabel = new JLabel(messages.getString("remoteDirLabel"));
    passwordLabel = new JLabel(messages.getString("passwordLabel"));
    firePasswordLabel = new JLabel(messages.getString("passwordLabel"));
    pvtKeyFileLabel = new JLabel("Private key file");
    firewallLabel = new JLabel(messages.getString("firewallLabel"));
    firewallTypeLabel = new JLabel(messages.getString("firewallTypeLabel"));
    firePortLabel = new JLabel(messages.getString("portLabel"));

    //Text fields
    profileText = new JTextField(20);
    fireProfileText = new JTextField(20);
    hostText = new JTextField(20);
    portText = new JTextField(5);
    // A placeholder until a profile is loaded; newProfile replaces it with 22.
    portText.setText("21");
    fireHostText = new JTextField(20);
    userText = new JTextField(10);
    fireUserText = new JTextField(10);
    firePortText = new JTextField(5);
    pvtKeyFileText = new JTextField(20);
    remDirText = new JTextField(20);
    locDirText = new JTextField(20);

    //Password field
    passwordText =  new JPasswordField(10);
    firePasswordText = new JPasswordField(10);

    //Firewall dropdown
    firewallCombo = new JComboBox();
    firewallTypeCombo = new JComboBox();

    //Use pub/pvt key check box
    pvtKeyCheck = new JCheckBox("Use pub/pvt key authentication");
    pvtKeyCheck.setSelected(false);

    //Advanced button
    advancedButton = new JButton(messages.getString("moreProperties"));

    //Horizontal strut
    int horizontalStrut = 5;
    // Width of the widest host-side label; each row's strut is padded by this value so the fields
    // line up.
    int horizontalStrut2 = Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(locDirLabel.getPreferredSize().width,
    remDirLabel.getPreferredSize().width),profileLabel.getPreferredSize().width),
    hostLabel.getPreferredSize().width),portLabel.getPreferredSize().width),
    userLabel.getPreferredSize().width),passwordLabel.getPreferredSize().width),
    pvtKeyFileLabel.getPreferredSize().width),firewallLabel.getPreferredSize().width),
    firewallTypeLabel.getPreferredSize().width);

    // Host panel configuration.

    // Panel
    hostPanel = new JPanel(new BorderLayout());
    hostModel = new DefaultListModel();
    hostList = new JList(hostModel);
    // The list's width is taken from this prototype string instead of measuring every stored name.
    hostList.setPrototypeCellValue("long profile name here");
    hostScrollPane = new JScrollPane(hostList);
    hostPanel.add(hostScrollPane, BorderLayout.WEST);

    // Profile name label and text field
    JPanel pnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
    pnl.add(profileLabel);
    // Strut width is 5 minus this label's width plus the widest width: with labels of 40 and 70
    // pixels, the 40 label gets a 35 strut and the 70 label a 5 strut, so both fields start 75
    // pixels in.
    pnl.add(Box.createHorizontalStrut(horizontalStrut-profileLabel.getPreferredSize().width + horizontalStrut2));
    pnl.add(profileText);

    // Host name label and text field
    JPanel pnl2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    pnl2.add(hostLabel);
    pnl2.add(Box.createHorizontalStrut(horizontalStrut-hostLabel.getPreferredSize().width + horizontalStrut2));
    pnl2.add(hostText);

    // Port label and text field
    JPanel pnl3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    pnl3.add(portLabel);
    pnl3.add(Box.createHorizontalStrut(horizontalStrut-portLabel.getPreferredSize().width + horizontalStrut2));
    pnl3.add(portText);

    // User label and text field
    JPanel pnl4 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    pnl4.add(userLabel);
    pnl4.add(Box.createHorizontalStrut(horizontalStrut-userLabel.getPreferredSize().width + horizontalStrut2));
    pnl4.add(userText);

    // Password label and text field
    JPanel pnl5 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    pnl5.add(passwordLabel);
    pnl5.add(Box.createHorizontalStrut(horizontalStrut-passwordLabel.getPreferredSize().width + horizontalStrut2));
    pnl5.add(passwordText);

    // Private key file label and text field
    JPanel pnl5A = new JPanel(new FlowLayout(FlowLayout.LEFT));
    pnl5A.add(pvtKeyFileLabel);
    pnl5A.add(Box.createHorizontalStrut(horizontalStrut-pvtKeyFileLabel.getPreferredSize().width + horizontalStrut2));
    pnl5A.add(pvtKeyFileText);
    pnl5A.add(pvtFileButton);

    // Local Directory labels and text fields
    JPanel pnl6 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    pnl6.add(locDirLabel);
    pnl6.add(Box.createHorizontalStrut(horizontalStrut-locDirLabel.getPreferredSize().width + horizontalStrut2));
    pnl6.add(locDirText);

    // Remote directory labels and text fields
    JPanel pnl7 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    pnl7.add(remDirLabel);
    pnl7.add(Box.createHorizontalStrut(horizontalStrut-remDirLabel.getPreferredSize().width + horizontalStrut2));
    pnl7.add(remDirText);

    // Firewall label and combo box
    JPanel pnl8 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    pnl8.add(firewallLabel);
    pnl8.add(Box.createHorizontalStrut(horizontalStrut-firewallLabel.getPreferredSize().width + horizontalStrut2));
    pnl8.add(firewallCombo);

    // Use pub/pvt key check box
    JPanel pnl9 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    pnl9.add(pvtKeyCheck);

    // Create Host settings panel
    hostSettingsPanel = new JPanel(new GridLayout(10,1));
    hostSettingsPanel.add(pnl);
    hostSettingsPanel.add(pnl2);
    hostSettingsPanel.add(pnl3);
    hostSettingsPanel.add(pnl4);
    hostSettingsPanel.add(pnl5);
    hostSettingsPanel.add(pnl9);
    hostSettingsPanel.add(pnl5A);
    hostSettingsPanel.add(pnl6);
    hostSettingsPanel.add(pnl7);
    hostPanel.add(hostSettingsPanel, BorderLayout.CENTER);


    //Horizontal strut
    int horizontalStrut2f = Math.max(Math.max(Math.max(Math.max(Math.max(fireProfileLabel.getPreferredSize().width,
    fireHostLabel.getPreferredSize().width),fireUserLabel.getPreferredSize().width),
    firePasswordLabel.getPreferredSize().width),firewallTypeLabel.getPreferredSize().width),
    firePortLabel.getPreferredSize().width);

    // Firewall panel configuration.

    // Panel
    firePanel = new JPanel(new BorderLayout());
    fireModel = new DefaultListModel();
    fireList = new JList(fireModel);
    fireList.setPrototypeCellValue("long profile name here");
    fireScrollPane = new JScrollPane(fireList);
    firePanel.add(fireScrollPane, BorderLayout.WEST);

    // Firewall profile name label and text field
    JPanel pnl10 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    pnl10.add(fireProfileLabel);
    pnl10.add(Box.createHorizontalStrut(horizontalStrut-fireProfileLabel.getPreferredSize().width + horizontalStrut2f));
    pnl10.add(fireProfileText);

    // Firewall host name label and text field
    JPanel pnl11 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    pnl11.add(fireHostLabel);
    pnl11.add(Box.createHorizontalStrut(horizontalStrut-fireHostLabel.getPreferredSize().width + horizontalStrut2f));
    pnl11.add(fireHostText);

    // Firewall user label and text field
    JPanel pnl13 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    pnl13.add(fireUserLabel);
    pnl13.add(Box.createHorizontalStrut(horizontalStrut-fireUserLabel.getPreferredSize().width + horizontalStrut2f));
    pnl13.add(fireUserText);

    // Password label and text field
    JPanel pnl14 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    pnl14.add(firePasswordLabel);
    pnl14.add(Box.createHorizontalStrut(horizontalStrut-firePasswordLabel.getPreferredSize().width + horizontalStrut2f));
    pnl14.add(firePasswordText);

    // Firewall type label and combo box
    JPanel pnl14a = new JPanel(new FlowLayout(FlowLayout.LEFT));
    pnl14a.add(firewallTypeLabel);
    pnl14a.add(Box.createHorizontalStrut(horizontalStrut-firewallTypeLabel.getPreferredSize().width + horizontalStrut2f));
    pnl14a.add(firewallTypeCombo);

    // Firewall Port label and text field
    JPanel pnl12 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    pnl12.add(firePortLabel);
    pnl12.add(Box.createHorizontalStrut(horizontalStrut-firePortLabel.getPreferredSize().width + horizontalStrut2f));
    pnl12.add(firePortText);

    // Create firewall settings panel
    fireSettingsPanel = new JPanel(new GridLayout(7,1));
    fireSettingsPanel.add(pnl10);
    fireSettingsPanel.add(pnl11);
    fireSettingsPanel.add(pnl12);
    fireSettingsPanel.add(pnl13);
    fireSettingsPanel.add(pnl14);
    fireSettingsPanel.add(pnl14a);
    JPanel pnl15 = new JPanel(new BorderLayout());
    pnl15.add(fireSettingsPanel,BorderLayout.CENTER);
    firePanel.add(pnl15, BorderLayout.CENTER);


    //Create the tabbed pane
    mainTabbedPane = new JTabbedPane();
    mainTabbedPane.add(hostPanel, messages.getString("hostPanelTabTitle"));


  } // end constructCenter

  /**
   * Wires the tab listener, all buttons to this dialog's actionPerformed, and the two list
   * listeners that load a profile and record it as last_profile.
   */
  public void constructListeners() {
    try {
	    //Change listener.
      mainTabbedPaneChangeListener();

      // Button listeners
      connectButton.addActionListener(this);
      newHostButton.addActionListener(this);
      newFireButton.addActionListener(this);
      saveButton.addActionListener(this);
      saveFireButton.addActionListener(this);
      delButton.addActionListener(this);
      delFireButton.addActionListener(this);
      pvtFileButton.addActionListener(this);
      helpButton.addActionListener(this);

      // Add popup menu to text fields
      hostText.addMouseListener(new CopyPasteDude(hostText));
      userText.addMouseListener(new CopyPasteDude(userText));
      locDirText.addMouseListener(new CopyPasteDude(locDirText));
      remDirText.addMouseListener(new CopyPasteDude(remDirText));

      // Listener for profile list
      hostList.addListSelectionListener(new ListSelectionListener() {

        // Returns early when the list is empty or the selection has been cleared, as happens
        // during removals, so no null name reaches loadProfileData.
        public void valueChanged(ListSelectionEvent event) {

          if(hostModel.getSize() == 0 || hostList.getSelectedValue() == null) {
            return;
          }

          String hostName = hostList.getSelectedValue().toString();
          loadProfileData(hostName);

          // Save last selected profile name
          Properties p = UtilityMethods.loadProperties(Globals.ssh2ProfilesFilePath,null);
          p.put(lastProfileKey, hostName);
          UtilityMethods.saveProperties(p,Globals.ssh2ProfilesFilePath,"Host_Data");
        }
      });

      // Listener for firewall list
      fireList.addListSelectionListener(new ListSelectionListener() {

        // Same flow for firewall profiles, with a guard on the list being empty only.
        public void valueChanged(ListSelectionEvent event) {

          if(fireModel.getSize() == 0) {
            return;
          }

          String fireName = fireList.getSelectedValue().toString();
          loadFireProfileData(fireName);

          // Save last selected profile name
          Properties p = UtilityMethods.loadProperties(Globals.ssh2FireProfilesFilePath,null);
          p.put(lastProfileKey, fireName);
          UtilityMethods.saveProperties(p,Globals.ssh2FireProfilesFilePath,"Firewall_Data");
        }
      });


    } catch(Exception e) {
        // A wiring failure is reported to the user as well as logged.
        JOptionPane.showMessageDialog(null, e.toString(), messages.getString("error"), JOptionPane.ERROR_MESSAGE);
        Log.debug(e);
    }

  } // end constructListeners

  /**
   * Puts the toolbar at the left and help at the right of one top strip, with the tabbed pane
   * filling the rest of the window.
   */
  public void desktopConfiguration() {

    //Panel
    JPanel pnl = new JPanel(new BorderLayout(10,10));
    pnl.add(toolBar, BorderLayout.WEST);
    pnl.add(helpButton, BorderLayout.EAST);
    getContentPane().add(pnl, BorderLayout.NORTH);

    //Add panels
    getContentPane().add(mainTabbedPane, BorderLayout.CENTER);

  } // end desktopConfiguration

  /**
   * Called when the window is closed; it discards the dialog without saving the form.
   */
  public void selectedExit() {
     try {
        dispose();
     } catch(Exception e) {
        Log.debug(e);
     }
  } // end selectedExit

  /**
   * Dispatches on the action command. Connect saves the host form before connecting so unsaved
   * edits reach the file that is read afterwards.
   */
  public void actionPerformed(ActionEvent event) {
		try {
			String actionCommand = event.getActionCommand();

      if (actionCommand.equals("help")) {

        HelpFile.helpFile(messages.getString("sshProfiles"));

      } else if (actionCommand.equals(messages.getString("connect"))) {

        // Save host data
        saveHostData();

        // Connect
        connect();

      } else if (actionCommand.equals(messages.getString("newHost"))) {

        // Create new profile
        newProfile();

      } else if (actionCommand.equals(messages.getString("newFire"))) {

        // Create new firewall entry
        newFirewall();

      } else if (actionCommand.equals("save")) {

        // Save host profile
        saveHostData();

      } else if (actionCommand.equals("saveFire")) {

        // Save firewall data
        saveFirewallData();

      	// Switch to host tab
      	mainTabbedPane.setSelectedIndex(0);

      } else if (actionCommand.equals("browseKeyFile")) {

      	// Only fills the key file path; nothing is saved until Save or Connect.
      	selectedBrowseKeyFile();

      } else if (actionCommand.equals("deleteProfile")) {

        // Delete selected profile
        int modelCount = hostModel.getSize();
        // Nothing to delete when the list is empty; this also keeps getSelectedValue below from
        // being reached with no rows.
        if(modelCount == 0) {
          return;
        }

        // Confirm deletion
        if(JOptionPane.showConfirmDialog(null,messages.getString("confirmDelete"),messages.getString("confirmDelete"),JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
          return;
        }

        // Name and index are read before the selection is moved, because moving it fires the
        // listener and changes both.
        String profileName = hostList.getSelectedValue().toString();
        int selectedIndex = hostList.getSelectedIndex();
        // The selection is moved off the row being removed so the listener loads a profile that
        // stays. Example with 3 rows: removing row 2 first selects row 0; removing row 0 first
        // selects row 1, which shifts to index 0 after the removal.
        if(selectedIndex != 0) {
          hostList.setSelectedIndex(0);
        }

        // If first index and not the only one then setSelectedIndex(1)
        if(selectedIndex == 0 && modelCount > 1) {
          // With a single row and row 0 selected, neither branch runs; the row is removed and the
          // list is left empty.
          hostList.setSelectedIndex(1);
        }

        // Remove profile name from list
        hostModel.remove(selectedIndex);

        // Delete profile from properties file
        delProfile(profileName);

      } else if (actionCommand.equals("deleteFirewallProfile")) {

        // Delete selected profile
        int modelCount = fireModel.getSize();
        // The firewall branch follows the same selection steps as the host branch.
        if(modelCount == 0) {
          return;
        }

        // Confirm deletion
        if(JOptionPane.showConfirmDialog(null,messages.getString("confirmDelete"),messages.getString("confirmDelete"),JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
          return;
        }

        // After moving the selection, the row is removed from the list, the profile's keys from
        // the firewall file, and the name from the host tab's firewall combo.
        String profileName = fireList.getSelectedValue().toString();
        int selectedIndex = fireList.getSelectedIndex();
        if(selectedIndex != 0) {
          fireList.setSelectedIndex(0);
        }

        // If first index and not the only one then setSelectedIndex(1)
        if(selectedIndex == 0 && modelCount > 1) {
          fireList.setSelectedIndex(1);
        }

        // Remove profile name from list
        fireModel.remove(selectedIndex);

        // Delete profile from properties file
        delFireProfile(profileName);

        // Remove profile from dropdown
       	firewallCombo.removeItem(profileName);
      }


		} catch (Exception e) {
      // Any error in a handler is shown to the user in a dialog and logged.
      JOptionPane.showMessageDialog(null, e.toString(), messages.getString("error"), JOptionPane.ERROR_MESSAGE);
			Log.debug(e);
		}

  } // end actionPerformed

	/**
	 * Writes the chosen path into the key file field only when the user approves; cancelling
	 * leaves the field unchanged.
	 */
	void selectedBrowseKeyFile() {

		//Create file dialog
		JFileChooser fc = new JFileChooser();
		int choice = fc.showOpenDialog(SFtpProfiles.this);
		if(choice == JFileChooser.APPROVE_OPTION) {
			String fileName = fc.getSelectedFile().getPath();
			pvtKeyFileText.setText(fileName);
		}
	}

	/**
	 * Sets the status text, schedules the connection task and disposes this dialog, so the profile
	 * must already be saved.
	 */
	public void connect() {
    try {

   		Globals_GUI.statusLabel.setText("Please wait.  Connecting.....");

      // A java.util.Timer with zero delay runs SFtpConnectThread on the timer's own thread,
      // leaving the event thread free to close this dialog.
      Timer timer = new Timer();
      timer.schedule(new SFtpConnectThread(), 0);

      // Close sftp profile selection window
      dispose();

    } catch (Exception e) {
      Log.debug(e);
    }
  }


  /**
   * Swaps the toolbar buttons so Save, New and Delete act on whichever tab is showing; Connect
   * appears in both sets.
   */
  private void mainTabbedPaneChangeListener() {
  	try {
			//Change listener.
			mainTabbedPane.addChangeListener(
  			new ChangeListener() {
    			public void stateChanged(ChangeEvent e) {

						// Host tab: clears the bar and adds the host set of Save, New and Delete.
						if(mainTabbedPane.getSelectedIndex() == 0) {

							//Since the tab changed, swap in the host
							//toolbar buttons
    			    toolBar.removeAll();
     		    	toolBar.add(connectButton);
    			  	toolBar.addSeparator();
    			  	toolBar.add(saveButton);
    			  	toolBar.addSeparator();
    			  	toolBar.add(newHostButton);
    			  	toolBar.addSeparator();
    			  	toolBar.add(delButton);
    			  	// revalidate makes the bar lay out its new children; without it the old
    			  	// buttons can stay on screen.
    			  	toolBar.revalidate();
      			}

						// Firewall tab: the same layout using the firewall Save, New and Delete
						// buttons.
						if(mainTabbedPane.getSelectedIndex() == 1) {

							//Since the tab changed, swap in the firewall
							//toolbar buttons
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
		} catch(Exception e) {
			Log.debug(e);
		}
	}


  /**
   * Fills the host list from the profile_ entries, then selects and loads the profile stored under
   * last_profile.
   */
  private void loadHostData() {
    try {

      // Load ssh profiles
      Properties p = UtilityMethods.loadProperties(Globals.ssh2ProfilesFilePath,null);

      // If no profile file exists then create one
      if (Globals.ftpProfilesFile.createNewFile())
      {
        // Save and exit
        UtilityMethods.saveProperties(p,Globals.ssh2ProfilesFilePath,"Host_Data");
      } else {
        // Reached when Globals.ftpProfilesFile already existed. Each profile_ entry's value
        // becomes a row, in Properties enumeration order, which is not sorted.
        p = UtilityMethods.loadProperties(Globals.ssh2ProfilesFilePath,null);
        for (Enumeration e = p.propertyNames(); e.hasMoreElements();) {
          String name = (String) e.nextElement();
          if (name.startsWith("profile_")) {
            hostModel.addElement(p.getProperty(name));
          }
        }
      }

      // Select last profile
      String lastProfile = p.getProperty(lastProfileKey);
      // Selecting fires the list listener, which loads the profile and rewrites last_profile; when
      // the name is not in the list, nothing is selected.
      hostList.setSelectedValue(lastProfile,true);

      // Fill in text fields for last profile
      loadProfileData(lastProfile);

    } catch(Exception e) {
      // Load failures are only logged, leaving the list as far as it got.
      Log.debug(e);
    }
  }

  /**
   * Fills the firewall list and the host tab's firewall combo from the same profile_ entries, then
   * selects the last used firewall profile.
   */
  private void loadFireData() {
    try {

      // Load ssh firewall profiles
      Properties p = UtilityMethods.loadProperties(Globals.ssh2FireProfilesFilePath,null);

      // If no profile file exists then create one
      if (Globals.ftpFireProfilesFile.createNewFile())
      {
        // Save and exit
        UtilityMethods.saveProperties(p,Globals.ssh2FireProfilesFilePath,"Firewall_Data");
      } else {
      	p = UtilityMethods.loadProperties(Globals.ssh2FireProfilesFilePath,null);
      	// The localized "none" entry is added before any firewall name, so it sits at index 0,
      	// which newProfile selects as its default.
      	firewallCombo.addItem(messages.getString("none"));
        for (Enumeration e = p.propertyNames(); e.hasMoreElements();) {
          String name = (String) e.nextElement();
          if (name.startsWith("profile_")) {
          	fireModel.addElement(p.getProperty(name));
         		firewallCombo.addItem(p.getProperty(name));
          }
        }
      }

      // Select last profile
      String lastFire = p.getProperty(lastProfileKey);
      fireList.setSelectedValue(lastFire,true);

      // Fill in text fields for last firewall
      loadFireProfileData(lastFire);

    } catch(Exception e) {
      Log.debug(e);
    }
  }

  /**
   * Asks for a name, rejects an empty, cancelled or already stored name, then adds and selects it
   * with default settings; nothing is written to disk until the profile is saved.
   */
  private void newProfile() {
    try {

      // showInputDialog returns null on cancel and an empty string when OK is pressed with no
      // text; both are handled next.
      String profileName = JOptionPane.showInputDialog(new JTextField(10),messages.getString("enterProfileName"));

      if(profileName == null || profileName.length() == 0) {
        return;
      } else {
        // A duplicate is dropped without any message to the user.
        if(!isValidName(profileName)) {
          return;
        }
        hostModel.addElement(profileName);
        // Selecting fires the listener, which loads empty settings for the new name; the defaults
        // below are set afterwards so they are not overwritten.
        hostList.setSelectedValue(profileName,true);
        profileText.setText(profileName);
        if(firewallCombo.getItemCount() > 0) {
	        firewallCombo.setSelectedIndex(0);
    	  }
    	  pvtKeyCheck.setSelected(false);
    	  // New profiles default to port 22, replacing the 21 shown before any profile is loaded.
    	  portText.setText("22");
        JOptionPane.showMessageDialog(null,messages.getString("enterProfileData"),messages.getString("enterProfileData"),JOptionPane.INFORMATION_MESSAGE);
      }

    } catch(Exception e) {
      Log.debug(e);
    }
  }

  /**
   * Same flow for firewall profiles. The name also goes into firewallCombo at once so host
   * profiles can pick it before it is saved.
   */
  private void newFirewall() {
    try {

      String profileName = JOptionPane.showInputDialog(new JTextField(10),messages.getString("enterProfileName"));

      if(profileName == null || profileName.length() == 0) {
        return;
      } else {
        if(!isValidFireName(profileName)) {
          return;
        }
        fireModel.addElement(profileName);
        fireList.setSelectedValue(profileName,true);
        firewallCombo.addItem(profileName);
        firewallTypeCombo.setSelectedIndex(0);
        JOptionPane.showMessageDialog(null,messages.getString("enterFirewallData"),messages.getString("enterFirewallData"),JOptionPane.INFORMATION_MESSAGE);
      }
    }catch(Exception e) {
      Log.debug(e);
    }
  }

  /**
   * Returns false only when a stored profile_ entry's value equals the name exactly; the
   * comparison is case-sensitive, so Work and work are both accepted.
   */
  public boolean isValidName(String profileName) {

    try {

      Properties p = UtilityMethods.loadProperties(Globals.ssh2ProfilesFilePath,null);

      // If no profile file exists then create one
      if (Globals.ftpProfilesFile.createNewFile())
      {
        // createNewFile returning true means Globals.ftpProfilesFile did not exist before this
        // call, so the name is accepted without scanning.
        return true;
      } else {

        p = UtilityMethods.loadProperties(Globals.ssh2ProfilesFilePath,null);
        for (Enumeration e = p.propertyNames(); e.hasMoreElements();) {
          String name = (String) e.nextElement();
          if (name.startsWith("profile_")) {
            String n = p.getProperty(name);
            if(n.equals(profileName)) {
              return false;
            }
          }
        }
      }
    } catch(Exception e) {
      // A read failure is only logged and the name is then treated as valid.
      Log.debug(e);
    }
    return true;
  }

  /**
   * Same duplicate check against the firewall file, keyed on Globals.ftpFireProfilesFile.
   */
  public boolean isValidFireName(String profileName) {
    try {

      Properties p = UtilityMethods.loadProperties(Globals.ssh2FireProfilesFilePath,null);

      // If no profile file exists then create one
      if (Globals.ftpFireProfilesFile.createNewFile())
      {
        return true;
      } else {

        p = UtilityMethods.loadProperties(Globals.ssh2FireProfilesFilePath,null);
        for (Enumeration e = p.propertyNames(); e.hasMoreElements();) {
          String name = (String) e.nextElement();
          if (name.startsWith("profile_")) {
            String n = p.getProperty(name);
            if(n.equals(profileName)) {
              return false;
            }
          }
        }
      }
    } catch(Exception e) {
      Log.debug(e);
    }
    return true;
  }

  /**
   * Saves the form under the name typed in the profile field and, when that differs from the
   * selected row, treats the save as a rename.
   */
  private void saveHostData() {
    try {

      String profileName = profileText.getText();
      // With no row selected, the old name equals the new one, so no rename happens.
      String oldProfileName = profileName;
      if(hostList.getSelectedValue() != null) {
        oldProfileName =  hostList.getSelectedValue().toString();
      }

      // Save profile
      saveHostProfile(profileName);

      // If the name was changed then remove old profile and insert new one
      if(!profileName.equals(oldProfileName)) {

        // Delete old profile
        delProfile(oldProfileName);

        // Remove from list model
        hostModel.removeElement(oldProfileName);

        // Insert new name into list model and display
        hostModel.addElement(profileName);
        // Example: row a selected and b typed saves every b key, deletes every a key, and replaces
        // a with b in the list; selecting b reloads the form through the listener.
        hostList.setSelectedValue(profileName,true);
      }

    } catch (Exception e) {
      Log.debug(e);
    }
  }

  /**
   * Writes every host setting for this name into the host file, adds its listing entry and marks
   * it as last_profile.
   */
  private void saveHostProfile(String profileName) {
    try {

      UtilityMethods.loadProperties(Globals.ssh2ProfilesFilePath,null);
      Properties p = UtilityMethods.loadProperties(Globals.ssh2ProfilesFilePath,null);

      // Save host
      p.put(profileKey + profileName, profileName);

      // Last profile saved
      p.put(lastProfileKey,profileName);

      // Save host
      p.put(profileName + hostKey, hostText.getText());

      // Save port
      p.put(profileName + portKey, portText.getText());

      // Save username
      p.put(profileName + usernameKey, userText.getText());

      // Save password
      String pwKey = profileName + passwordKey;

      // Encrypt password
      String password = new String(passwordText.getPassword());
      // Passwords are encrypted only when the global setting is exactly yes; otherwise they are
      // stored as typed.
      if(Globals.encryptPasswords.equals("yes")) {
        password = UtilityMethods.encryptPassword(password);
      }
      p.put(pwKey, password);

      // Save local directory
      p.put(profileName + locDirKey, locDirText.getText());

      // Save remote directory
      p.put(profileName + remDirKey, remDirText.getText());

      // Use private key check box
      p.put(profileName + usePvtKey, new Boolean(pvtKeyCheck.isSelected()).toString());

      // Private key file
      p.put(profileName + pvtFileKey, pvtKeyFileText.getText());

      // Save firewall profile name
      String firewallProfileKey = profileName + firewallKey;
      if(firewallCombo.getSelectedIndex() == -1 && firewallCombo.getItemCount() > 0) {
        firewallCombo.setSelectedIndex(0);
        p.put(firewallProfileKey, firewallCombo.getSelectedItem().toString());
      }
      // Save and exit
      UtilityMethods.saveProperties(p,Globals.ssh2ProfilesFilePath,"Host_Data");

    } catch (Exception e) {
      Log.debug(e);
    }
  }

  /**
   * Same save-or-rename logic for firewall profiles, using the firewall name field and the
   * firewall list.
   */
  private void saveFirewallData() {
    try {

      String fireProfileName = fireProfileText.getText();
      String oldFireProfileName = fireProfileName;
      if(fireList.getSelectedValue() != null) {
        oldFireProfileName =  fireList.getSelectedValue().toString();
      }

      // Save profile
      saveFirewallProfile(fireProfileName);

      // If the name was changed then remove old profile and insert new one
      if(!fireProfileName.equals(oldFireProfileName)) {

        // Delete old profile
        delFireProfile(oldFireProfileName);

        // Remove from list model
        fireModel.removeElement(oldFireProfileName);

        // Insert new name into list model and display
        fireModel.addElement(fireProfileName);
        fireList.setSelectedValue(fireProfileName,true);
      }

    } catch (Exception e) {
      Log.debug(e);
    }
  }

  /**
   * Writes the firewall settings for this name, its listing entry and last_profile into the
   * firewall file.
   */
  private void saveFirewallProfile(String fireProfileName) {
    try {

      // Load ssh firewall profiles
      Properties p = UtilityMethods.loadProperties(Globals.ssh2FireProfilesFilePath,null);

      // Save firewall
      String profile = profileKey + fireProfileName;
      // This local variable hides the static profile field for the rest of the method.
      p.put(profile, fireProfileName);

      // Last profile saved
      p.put(lastProfileKey,fireProfileName);

      // Save firewall host
      String key = fireProfileName + hostKey;
      p.put(key, fireHostText.getText());

      // Save port
      String firePortKey = fireProfileName + portKey;
      p.put(firePortKey, firePortText.getText());

      // Save firewall type
      String typeKey = fireProfileName + firewallTypeKey;
      // The selected type is stored by its text, which loadFireProfileData matches again with
      // setSelectedItem.
      p.put(typeKey, firewallTypeCombo.getSelectedItem().toString());

      // Save username
      key = fireProfileName + usernameKey;
      p.put(key, fireUserText.getText());

      // Save password
      key = fireProfileName + passwordKey;

      // Encrypt password
      String password = new String(firePasswordText.getPassword());
      // Encrypted only when the global setting is exactly yes, as for host passwords.
      if(Globals.encryptPasswords.equals("yes")) {
        password = UtilityMethods.encryptPassword(password);
      }
      p.put(key, password);

      // Save and exit
      UtilityMethods.saveProperties(p,Globals.ssh2FireProfilesFilePath,"Firewall_Data");

    } catch (Exception e) {
      Log.debug(e);
    }
  }

  /**
   * Reads the host file and fills every host field for the given name; keys that are missing give
   * null values.
   */
  private void loadProfileData(String profileName) {
    try {

      // Load ssh profiles
      Properties p = UtilityMethods.loadProperties(Globals.ssh2ProfilesFilePath,null);

      String key;

      // Host profile name
      profileText.setText(profileName);
      // Host name
      key = profileName + hostKey;
      hostText.setText(p.getProperty(key));

      // Port
      key = profileName + portKey;
      portText.setText(p.getProperty(key));

      // Username
      key = profileName + usernameKey;
      userText.setText(p.getProperty(key));

      // Password
      key = profileName + passwordKey;

      // A missing password becomes empty text so the prefix test below cannot fail on null.
      String password = p.getProperty(key);

      // No password
      if(password == null) {
      	password = "";
      }

      // Decrypt password
      if(password.startsWith("***")) {
        // A leading *** marks a stored password as encoded and it is decoded before display; a
        // value without the prefix is shown exactly as stored.
        password = UtilityMethods.decodePassword(password);
      }

      passwordText.setText(password);

      // Use private key
      key = profileName + usePvtKey;
      // Boolean yields true only for the text true in any letter case; a missing key or any other
      // text clears the box.
      pvtKeyCheck.setSelected(new Boolean(p.getProperty(key)).booleanValue());

      // Private key file
      key = profileName + pvtFileKey;
      pvtKeyFileText.setText(p.getProperty(key));

      // Local directory
      key = profileName + locDirKey;
      locDirText.setText(p.getProperty(key));

      // Remote Directory
      key = profileName + remDirKey;
      remDirText.setText(p.getProperty(key));

      // Firewall
      key = profileName + firewallKey;
      // A name that is not in the combo leaves the current firewall selection unchanged.
      firewallCombo.setSelectedItem(p.getProperty(key));

    } catch(Exception e) {
      Log.debug(e);
    }
  }

  /**
   * Reads the firewall file and fills the firewall fields for the given name.
   */
  private void loadFireProfileData(String fireProfileName) {
    try {

      // Load ssh firewall profiles
      Properties p = UtilityMethods.loadProperties(Globals.ssh2FireProfilesFilePath,null);

      String key;

      // Firewall profile name
      fireProfileText.setText(fireProfileName);

      // Firewall host
      key = fireProfileName + hostKey;
      fireHostText.setText(p.getProperty(key));

	  // Port
      key = fireProfileName + portKey;
      firePortText.setText(p.getProperty(key));

      // Username
      key = fireProfileName + usernameKey;
      fireUserText.setText(p.getProperty(key));

      // Password
      key = fireProfileName + passwordKey;
      String password = p.getProperty(key);

      // No password
      if(password == null) {
      	return;
      }

      // Encoded passwords use the same *** prefix as host passwords.
      if(password.startsWith("***")) {
        password = UtilityMethods.decodePassword(password);
      }

      firePasswordText.setText(password);

      // Firewall type
      key = fireProfileName + firewallTypeKey;
      firewallTypeCombo.setSelectedItem(p.getProperty(key));

    } catch(Exception e) {
      Log.debug(e);
    }
  }

  /**
   * Removes the ten keys a host profile owns, including its listing entry, then rewrites the file.
   * last_profile is left in place, so it may still name the deleted profile.
   */
  private void delProfile(String profileName) {
    try {

      // Load ssh profiles
      Properties p = UtilityMethods.loadProperties(Globals.ssh2ProfilesFilePath,null);

      p.remove(profileKey+profileName);
      p.remove(profileName + hostKey);
      p.remove(profileName + portKey);
      p.remove(profileName + usernameKey);
      p.remove(profileName + passwordKey);
      p.remove(profileName + usePvtKey);
      p.remove(profileName + pvtFileKey);
      p.remove(profileName + locDirKey);
      p.remove(profileName + remDirKey);
      p.remove(profileName + firewallKey);

       // Save and exit
      UtilityMethods.saveProperties(p,Globals.ssh2ProfilesFilePath,"Host_Data");

    } catch(Exception e) {
      Log.debug(e);
    }
  }

  /**
   * Removes the six keys a firewall profile owns. Host profiles that refer to it by name are not
   * changed.
   */
  private void delFireProfile(String profileName) {
    try {

      // Load ssh firewall profiles
      Properties p = UtilityMethods.loadProperties(Globals.ssh2FireProfilesFilePath,null);

      p.remove(profileKey+profileName);
      p.remove(profileName + hostKey);
      p.remove(profileName + usernameKey);
      p.remove(profileName + passwordKey);
      p.remove(profileName + portKey);
      p.remove(profileName + firewallTypeKey);

       // Save and exit
      UtilityMethods.saveProperties(p,Globals.ssh2FireProfilesFilePath,"Firewall_Data");

    } catch(Exception e) {
      Log.debug(e);
    }
  }

	/**
	 * Static entry point that hands the selected host profile name to SFtpPanel. It relies on the
	 * static hostList set up by a dialog.
	 */
	public static void connectHost() {
		try {

      // With no selection, toString throws a NullPointerException, which the catch below logs.
      profile = hostList.getSelectedValue().toString();

			SFtpPanel.connectHost(profile);

		}	catch(Exception e) {
      // Failures go to the output log file as well as the debug log.
      Log.log(Log.outputLogFile,e.getMessage());
      Log.debug(e);
		}
	}
}
