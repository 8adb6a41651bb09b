/*
 * A non-modal Swing dialog for creating, editing and deleting email server profiles, all kept in
 * one properties file at Globals.emailServerProfilesFilePath. Each profile is a group of keys:
 * "profile_<name>" marks that the profile exists, "<name>_host", "<name>_port" and the other
 * suffixes hold its fields, and "last_profile" names the profile to show on the next start. The
 * constructor builds the form, fills the combo from the file and loads the last profile; choosing
 * a combo entry loads that profile, and the buttons call save, new, delete, cancel or help. The
 * static methods read and write the same file without a dialog, and every operation loads the
 * whole file again, changes it and writes it all back. Exceptions are logged through Log.debug and
 * never shown in the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * dialog to create, edit and delete email server profiles
 */
public class EmailProfiles extends JDialog implements ActionListener, ItemListener {

    /**
     * Shared localized bundle; button texts, labels and the action commands tested in
     * actionPerformed all come from it.
     */
    static ResourceBundle messages = Globals.messages;
    JButton cancelButton, saveProfileButton, helpButton, deleteProfileButton, newProfileButton;
	JLabel profileLabel, serverLabel, portLabel, senderEmailLabel, senderLabel, usernameLabel, passwordLabel, authenticateLabel, popLabel;
	JTextField serverText, portText, senderEmailText, senderText, usernameText, popText;
	JPasswordField passwordText;
    JComboBox profileBox, authenticateBox;
    /**
     * Display strings for authenticateBox; the chosen string itself, not its index, is stored
     * under the _authenticateType key, so a stored value selects an entry only if it equals one of
     * these texts.
     */
    Object authenticateItems[] = {
		messages.getString("authenticateNone"),
        messages.getString("authenticateSmtp"),
		messages.getString("authenticateJava"),
		messages.getString("authenticatePop")
		};

	/**
	 * Key parts: "profile_" goes before a profile name, and each "_..." suffix goes after it, so
	 * profile "work" keeps its server under "work_host" and its port under "work_port".
	 */
	public static final String lastProfileKey = "last_profile";
	public static final String profileKey = "profile_";
	public static final String hostKey = "_host";
	public static final String portKey = "_port";
	public static final String senderEmailKey = "_senderEmail";
	public static final String senderNameKey = "_senderName";
	public static final String popHostKey = "_popHostName";
	public static final String authenticateTypeKey = "_authenticateType";
	public static final String usernameKey = "_username";
	public static final String passwordKey = "_password";


    /**
     * Builds the form, loads saved profiles and shows the dialog, so constructing it also makes it
     * visible; the false argument keeps it non-modal.
     */
    public EmailProfiles(JFrame frame) {
        super(frame, messages.getString("emailProfiles"), false);
		
		setBounds(new Rectangle(0,0,300,200));
        getContentPane().setLayout(new BorderLayout(10,10));
        
        cancelButton = new JButton(messages.getString("cancel"));
        saveProfileButton = new JButton(messages.getString("saveNotifyProfile"));
        newProfileButton = new JButton(messages.getString("newNotifyProfile"));
        deleteProfileButton = new JButton(messages.getString("deleteNotifyProfile"));
        helpButton = new JButton(messages.getString("help"));
        serverLabel = new JLabel(messages.getString("emailServerLabel"), JLabel.RIGHT);
        portLabel = new JLabel(messages.getString("portLabel"), JLabel.RIGHT);
        profileLabel = new JLabel(messages.getString("emailProfileLabel"), JLabel.RIGHT);
        senderEmailLabel = new JLabel(messages.getString("senderEmailLabel"), JLabel.RIGHT);
        senderLabel = new JLabel(messages.getString("senderLabel"), JLabel.RIGHT);
        usernameLabel = new JLabel(messages.getString("userLabel"), JLabel.RIGHT);
        passwordLabel = new JLabel(messages.getString("passwordLabel"), JLabel.RIGHT);
        authenticateLabel = new JLabel(messages.getString("authenticateLabelEmail"), JLabel.LEFT);
        popLabel = new JLabel(messages.getString("popLabel"), JLabel.LEFT);

        serverText = new JTextField(20);
        serverText.addMouseListener(new CopyPasteDude(serverText));
        portText = new JTextField(15);
        senderEmailText = new JTextField(20);
        senderEmailText.addMouseListener(new CopyPasteDude(senderEmailText));
        senderText = new JTextField(15);
        senderText.addMouseListener(new CopyPasteDude(senderText));
        usernameText = new JTextField(20);
        usernameText.addMouseListener(new CopyPasteDude(usernameText));
        passwordText = new JPasswordField(15);
        passwordText.addMouseListener(new CopyPasteDude(passwordText));
        popText = new JTextField(15);
        popText.addMouseListener(new CopyPasteDude(popText));
        authenticateBox = new JComboBox(authenticateItems);
        profileBox = new JComboBox();
        // Editable, so the text typed into the box becomes the selected item that saveData uses as
        // the profile name.
        profileBox.setEditable(true);

		Container topPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		topPanel.add(saveProfileButton);
		topPanel.add(deleteProfileButton);
		topPanel.add(newProfileButton);
		topPanel.add(cancelButton);
		topPanel.add(helpButton);
        getContentPane().add(topPanel, BorderLayout.NORTH);

		int strutLeft=5;
		// Widest label in the left column; each left label gets a strut of 5 minus its own width
		// plus this maximum, so every field starts at the same x. With labels 60 and 90 wide, the
		// struts are 35 and 5, and both rows reach 95 before the field.
		int maxLeft = Math.max(Math.max(Math.max(Math.max(senderEmailLabel.getPreferredSize().width, serverLabel.getPreferredSize().width), profileLabel.getPreferredSize().width), authenticateLabel.getPreferredSize().width), usernameLabel.getPreferredSize().width);
		// Same alignment for the right-hand labels (port, sender, pop, password) in front of the
		// second field of each row.
		int maxRight = Math.max(Math.max(Math.max(portLabel.getPreferredSize().width, senderLabel.getPreferredSize().width), popLabel.getPreferredSize().width), passwordLabel.getPreferredSize().width);

		Container profilePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		Container leftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		Container leftPanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		Container leftPanel3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		Container leftPanel4 = new JPanel(new FlowLayout(FlowLayout.LEFT));

		profilePanel.add(profileLabel);
		profilePanel.add(Box.createHorizontalStrut(strutLeft - profileLabel.getPreferredSize().width + maxLeft));
		profilePanel.add(profileBox);

		leftPanel.add(serverLabel);
		leftPanel.add(Box.createHorizontalStrut(strutLeft - serverLabel.getPreferredSize().width + maxLeft));
        leftPanel.add(serverText);
		leftPanel.add(Box.createHorizontalStrut(5));
		leftPanel.add(portLabel);
		leftPanel.add(Box.createHorizontalStrut(strutLeft - portLabel.getPreferredSize().width + maxRight));
		leftPanel.add(portText);

		leftPanel2.add(senderEmailLabel);
		leftPanel2.add(Box.createHorizontalStrut(strutLeft - senderEmailLabel.getPreferredSize().width + maxLeft));
        leftPanel2.add(senderEmailText);
		leftPanel2.add(Box.createHorizontalStrut(5));
		leftPanel2.add(senderLabel);
		leftPanel2.add(Box.createHorizontalStrut(strutLeft - senderLabel.getPreferredSize().width + maxRight));
        leftPanel2.add(senderText);

		leftPanel3.add(authenticateLabel);
		leftPanel3.add(Box.createHorizontalStrut(strutLeft - authenticateLabel.getPreferredSize().width + maxLeft));
        leftPanel3.add(authenticateBox);
		leftPanel3.add(Box.createHorizontalStrut(5));
		// Pads by the width difference between the username field and the authentication combo, so
		// the pop label lines up with the password label in the row below.
		leftPanel3.add(Box.createHorizontalStrut(usernameText.getPreferredSize().width - authenticateBox.getPreferredSize().width));
		leftPanel3.add(popLabel);
		leftPanel3.add(Box.createHorizontalStrut(strutLeft - popLabel.getPreferredSize().width + maxRight));
        leftPanel3.add(popText);

		leftPanel4.add(usernameLabel);
		leftPanel4.add(Box.createHorizontalStrut(strutLeft - usernameLabel.getPreferredSize().width + maxLeft));
        leftPanel4.add(usernameText);
		leftPanel4.add(Box.createHorizontalStrut(5));
		leftPanel4.add(passwordLabel);
		leftPanel4.add(Box.createHorizontalStrut(strutLeft - passwordLabel.getPreferredSize().width + maxRight));
        leftPanel4.add(passwordText);

		// Five rows of equal height: profile, server/port, sender, authentication/pop,
		// username/password.
		Container formPanel = new JPanel(new GridLayout(5,1,0,0));
		formPanel.add(profilePanel);
		formPanel.add(leftPanel);
		formPanel.add(leftPanel2);
		formPanel.add(leftPanel3);
		formPanel.add(leftPanel4);

        getContentPane().add(formPanel, BorderLayout.CENTER);

		saveProfileButton.addActionListener( this );
		newProfileButton.addActionListener( this );
		deleteProfileButton.addActionListener( this );
		cancelButton.addActionListener( this );
		helpButton.addActionListener( this );
		// Changing the combo selection reloads the form through itemStateChanged.
		profileBox.addItemListener(this);

       
		//pack the stuff
		pack();
        
		UtilityMethodsGui.centerMe(this);
		// Default SMTP port; loadData, called next, replaces the field's text with whatever the
		// loaded profile holds.
		portText.setText("25");
		
        loadData();
		this.show();
	}  // end of constructor

	/**
	* handle actionPerformed events for components
	*/
	public void actionPerformed(ActionEvent e)   {
		// A JButton's action command defaults to its text, so these comparisons work only while
		// the buttons keep the labels from the same message keys.
		String comStr = e.getActionCommand();

		if (comStr.equals(messages.getString("saveNotifyProfile")) ) {
			saveData();
		} // end of save button
			
		else if (comStr.equals(messages.getString("newNotifyProfile"))) {
			newProfile();
		}

		else if (comStr.equals(messages.getString("deleteNotifyProfile"))) {
			deleteProfile();
		}

		else if (comStr.equals(messages.getString("cancel"))) {
			selectedCancel();
		} // end of cancel button

		else if (comStr.equals(messages.getString("help")) ) {
			HelpFile.helpFile(messages.getString("emailProfiles")); 
		} // end of help button


	} // end of actionPerformed

	/**
	 * react to the cancel command
	 */
	void selectedCancel() {
		dispose();
	}

	/**
	 * react to a change by the itemlistener
	 */
	public void itemStateChanged(ItemEvent e) {
		
		// Runs on each selection event; the null check covers an empty combo, for example after
		// its last entry is removed.
		Object selected = profileBox.getSelectedItem();
		if (selected != null) {
			loadProfileData( selected.toString() );
		}
			 
	}

	/**
	 * create a new profile
	 */
	private void newProfile() {
		try {

			String newProfileName = "";
			// Returns null when the user cancels, which isValidName turns down.
			newProfileName = JOptionPane.showInputDialog(new JTextField(10), messages.getString("enterProfileName"));

			if (! isValidName( newProfileName )) { return; }

			// Selecting the new name fires itemStateChanged, which loads that name's fields from
			// the file; it has no stored keys yet, so the fields come out empty, and the port
			// default is set again afterwards. Nothing is written to the file until Save.
			profileBox.addItem(newProfileName);
			profileBox.setSelectedItem(newProfileName);
			portText.setText("25");
			JOptionPane.showMessageDialog(null, messages.getString("enterProfileData"), messages.getString("enterProfileData"), JOptionPane.INFORMATION_MESSAGE);


		} catch (Exception ex) {Log.debug(ex);}

	} 

	/**
	 * Accepts a name only if it is non-null, 1 to 10 characters long, free of the listed
	 * characters, and not already the value of some "profile_" key. Each rejection except the
	 * duplicate one shows a message.
	 */
	public boolean isValidName( String name) {
		try {
			Properties settings = UtilityMethods. loadProperties(Globals.emailServerProfilesFilePath, null);
			
		
			if (name == null)
			{
				JOptionPane.showMessageDialog(null, "Profile name required", "Profile name required" ,JOptionPane.INFORMATION_MESSAGE);
				return false;
			}
			else if (name.length() == 0)
			{
				JOptionPane.showMessageDialog(null, "Profile name required", "Profile name required" ,JOptionPane.INFORMATION_MESSAGE);
				return false;
			}
			else if (name.length() > 10)
			{
				// "work_smtp1" (10 characters) passes; "work_smtp12" (11) is rejected.
				JOptionPane.showMessageDialog(null, "10 characters or less", "Profile name must be 10 characters or less" ,JOptionPane.INFORMATION_MESSAGE);
				return false;
			}
			else if (name.indexOf(",") > -1 ||
					 name.indexOf("\\") > -1 ||
					 name.indexOf("*") > -1 ||
					 name.indexOf(" ") > -1 ||
					 name.indexOf("/") > -1 ||
					 name.indexOf("|") > -1 ||
					 name.indexOf("^") > -1 ||
					 name.indexOf("&") > -1 ||
					 name.indexOf("#") > -1 ||
					 name.indexOf("@") > -1)
			{
				JOptionPane.showMessageDialog(null, "invalid character", "Profile name can only contain alphabets, numbers and _ or -" ,JOptionPane.INFORMATION_MESSAGE);
				return false;
			}

			//create the savedData file if it does not exist
			File f = new File(Globals.emailServerProfilesFilePath);
			// createNewFile returns true only when the file did not exist and was just made empty,
			// so no name can be taken yet.
			if (f.createNewFile()) {
				return true;
			}

			Properties keyProps = UtilityMethods. loadProperties(Globals.emailServerProfilesFilePath, null);
			// get all the keys
			Enumeration keys = keyProps.propertyNames();
			// A name already in the file is turned down with no message.
			for (Enumeration e = keys; e.hasMoreElements() ;) {
				String thiskey = (String)e.nextElement();
				if (thiskey.startsWith(EmailProfiles.profileKey)) {
					String thisvalue = keyProps.getProperty(thiskey);
					if (thisvalue.equals(name))
					{
						//a profile with this name already exists
						return false;
					}
				} // end if it is a profile_key
			} // end of for keys

			return true;
		} catch (Exception e) {Log.debug(e); }
		// Reached only when loading or scanning throws; the exception is logged and the name is
		// accepted.
		return true;
	}

    /*
	* when starting up load the profiles from the file and
	* display the last selected profile
	*/
	private void loadData() {
		try {

			// Adding the first item selects it, which fires itemStateChanged and loads that
			// profile before the last-used one below replaces it.
			ArrayList eprofiles = EmailProfiles.getEmailProfileList();
			for (int i=0; i < eprofiles.size(); i++)
			{
				profileBox.addItem(eprofiles.get(i));
			}

			//load the last selected profile
			Properties value = UtilityMethods. loadProperties(Globals.emailServerProfilesFilePath, null);
			// Null when no profile has been saved yet.
			String profileName = value.getProperty(EmailProfiles.lastProfileKey);
			loadProfileData( profileName );

			
		} catch (Exception e) {Log.debug(e);}
	} // end of loaddata


	/** return the list of available profiles
	 */
	public static ArrayList getEmailProfileList() {

		// Gathers the values of all keys starting with "profile_", which are the profile names.
		// The order follows Properties enumeration and is not sorted. A missing file is created
		// empty and an empty list is returned; on any exception the names gathered so far are
		// returned.
		ArrayList filelist = new ArrayList();
		try {
			Properties settings = UtilityMethods. loadProperties(Globals.emailServerProfilesFilePath, null);

			//create the savedData file if it does not exist
			File f = new File(Globals.emailServerProfilesFilePath);
			if (f.createNewFile())
			{
				return filelist;
			}

			Properties keyProps = UtilityMethods. loadProperties(Globals.emailServerProfilesFilePath, null);
			// get all the keys
			Enumeration keys = keyProps.propertyNames();
			for (Enumeration e = keys; e.hasMoreElements() ;) {
				String thiskey = (String)e.nextElement();
				if (thiskey.startsWith(EmailProfiles.profileKey)) {
					String thisvalue = keyProps.getProperty(thiskey);
					filelist.add(thisvalue);
				} // end if it is a profile_key
			} // end of for keys

		} catch (Exception e) {Log.debug(e); }
		return filelist;

	}

	/**
	 * Selects profileName in the combo and copies each of its stored fields into the form. A key
	 * that is absent gives null, which empties the text field.
	 */
	private void loadProfileData(String profileName) {
		try {
			Properties value = UtilityMethods. loadProperties(Globals.emailServerProfilesFilePath, null);
			profileBox.setSelectedItem( profileName );
			serverText.setText(value.getProperty(profileName + EmailProfiles.hostKey));
			portText.setText(value.getProperty(profileName + EmailProfiles.portKey));
			usernameText.setText( value.getProperty(profileName + EmailProfiles.usernameKey) );
			String tpass = "";
			tpass = value.getProperty(profileName + EmailProfiles.passwordKey, "");
			// A stored password starting with "***" goes through decodePassword before it is
			// shown; any other value is shown as stored.
			if (tpass.startsWith("***")) { tpass = UtilityMethods.decodePassword(tpass); }
			passwordText.setText( tpass );
			// Falls back to the "no authentication" text when the profile has no stored type.
			authenticateBox.setSelectedItem(value.getProperty(profileName + EmailProfiles.authenticateTypeKey, messages.getString("authenticateNone")));
			popText.setText(value.getProperty(profileName + EmailProfiles.popHostKey));
			senderText.setText(value.getProperty(profileName + EmailProfiles.senderNameKey));
			senderEmailText.setText(value.getProperty(profileName + EmailProfiles.senderEmailKey));
		} catch (Exception e) {Log.debug(e);}
	}



	private void saveData() {
		try {
			// A null selection throws here, and the exception is only logged.
			String profileName = profileBox.getSelectedItem().toString();
			if (profileName.equals("")) {
				JOptionPane.showMessageDialog(null, "profile name required", "profile name required", JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			saveHostProfile( profileName );
			JOptionPane.showMessageDialog(null, "Saved profile data" ,"Saved", JOptionPane.INFORMATION_MESSAGE);

		} catch (Exception e) {Log.debug(e);}

	} // end of saveData

	private void saveHostProfile(String profileName) {
		try {
			String server = serverText.getText();
			String port = portText.getText();
			String sender = senderText.getText();
			String senderEmail = senderEmailText.getText();
			String pop = popText.getText();
			String authenticate = authenticateBox.getSelectedItem().toString();
			String username = usernameText.getText();
			String password = new String( passwordText.getPassword() );

			if (Globals.encryptPasswords.equals("yes")) { password = UtilityMethods.encryptPassword(password); }

			addEmailProfile( profileName, server, port, sender, senderEmail, authenticate, pop, username, password);

		} catch (Exception e) {Log.debug(e);}
	}

	/**
	 * Loads the file, writes the profile marker, the eight field keys and last_profile, then saves
	 * the whole file. Saving under an existing name overwrites that profile's values.
	 */
	public static void addEmailProfile( String profileName, String server, String port, String sender, String senderEmail, String authenticate, String pop, String username, String password)
	{
		try {
			Properties value = UtilityMethods. loadProperties(Globals.emailServerProfilesFilePath, null);

			// The marker's value is the name itself; getEmailProfileList and isValidName read
			// these values.
			value.put(EmailProfiles.profileKey + profileName, profileName);
			value.put(EmailProfiles.lastProfileKey, profileName);
			value.put(profileName + EmailProfiles.hostKey, server);
			value.put(profileName + EmailProfiles.portKey, port);
			value.put(profileName + EmailProfiles.senderNameKey, sender);
			value.put(profileName + EmailProfiles.senderEmailKey, senderEmail);
			value.put(profileName + EmailProfiles.popHostKey, pop);
			value.put(profileName + EmailProfiles.authenticateTypeKey, authenticate);
			value.put(profileName + EmailProfiles.usernameKey, username);

			String passwordToStore = password;
			// When Globals.encryptPasswords is exactly "yes", the password passed in goes through
			// encryptPassword before it is stored.
			if (Globals.encryptPasswords.equals("yes"))
			{
				passwordToStore = UtilityMethods.encryptPassword(passwordToStore);
			}
			value.put(profileName + EmailProfiles.passwordKey, passwordToStore);

			// Rewrites the entire file from the loaded Properties.
			UtilityMethods. saveProperties(value, Globals.emailServerProfilesFilePath, "Email_Profiles");
		} catch (Exception e) {Log.debug(e); System.out.println( e.toString() );}

	}

	/**
	 * Deletes the selected profile after a yes/no confirmation. It first moves the selection to
	 * another entry, then removes the entry, then points last_profile at the new selection if the
	 * deleted profile was the last one, and finally removes the profile's keys.
	 */
	private void deleteProfile() {
		try {
            int thisItems = profileBox.getItemCount();
            if (thisItems == 0) {
              return;
            }
            if (JOptionPane.showConfirmDialog(null, messages.getString("confirmDelete"), messages.getString("confirmDelete"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return;
            }


			String profileName = profileBox.getSelectedItem().toString();

			// select another item before removing the current one
			int selindex = profileBox.getSelectedIndex();
			// Example: with [a,b,c] and b selected, a becomes selected; with a selected, b becomes
			// selected; with a single entry, nothing else can be chosen and the combo ends up
			// empty. Each change of selection reloads the form.
			if (selindex != 0) {
				profileBox.setSelectedIndex(0);
			}
            if (selindex == 0 && thisItems > 1) {
				profileBox.setSelectedIndex(1);
			}

            profileBox.removeItem(profileName);

			//update the lastprofile key to the newly selected one
			Properties value = UtilityMethods. loadProperties(Globals.emailServerProfilesFilePath, null);
			// The last_profile key is changed only when it names the profile being deleted; if no
			// entry remains, the key is removed.
			String defaultProfile = value.getProperty(EmailProfiles.lastProfileKey);
			if (profileName.equals(defaultProfile)) {
				//then get the next profile
				Object nextProfile = profileBox.getSelectedItem();
				if (nextProfile != null) {
					value.put(EmailProfiles.lastProfileKey, nextProfile.toString());
				} else {
					value.remove(EmailProfiles.lastProfileKey);
				}
			}
			// Saved before deleteEmailProfile, which loads the file again, so this last_profile
			// change is kept when that method writes the file back.
			UtilityMethods. saveProperties(value, Globals.emailServerProfilesFilePath, "Email_Profiles");

			//now delete the profile data
			deleteEmailProfile(profileName);

		} catch (Exception e) {Log.debug(e);}

	}

	/**
	 * Removes the profile marker and the eight field keys from the file, then saves it;
	 * last_profile is left as it is, and names that are not present change nothing.
	 */
	public static void deleteEmailProfile(String profileName)
	{
		try {
			Properties value = UtilityMethods. loadProperties(Globals.emailServerProfilesFilePath, null);

			value.remove(EmailProfiles.profileKey + profileName);
			value.remove(profileName + EmailProfiles.hostKey);
			value.remove(profileName + EmailProfiles.portKey);
			value.remove(profileName + EmailProfiles.usernameKey);
			value.remove(profileName + EmailProfiles.passwordKey);
			value.remove(profileName + EmailProfiles.authenticateTypeKey);
			value.remove(profileName + EmailProfiles.popHostKey);
			value.remove(profileName + EmailProfiles.senderNameKey);
			value.remove(profileName + EmailProfiles.senderEmailKey);
			UtilityMethods. saveProperties(value, Globals.emailServerProfilesFilePath, "Email_Profiles");
		} catch (Exception e) {Log.debug(e); System.out.println( e.toString() );}

	}

	/**
	 * Reads the key made of profileName followed by parameterKey, which is meant to be one of the
	 * suffix constants: ("work", portKey) reads "work_port". Returns null when the key is absent,
	 * and an empty string only if loading throws.
	 */
	public static String getProfileParameter(String profileName, String parameterKey) {

		String tvalue = "";
		try {
			Properties value = UtilityMethods. loadProperties(Globals.emailServerProfilesFilePath, null);
			tvalue = value.getProperty(profileName + parameterKey);
		} catch (Exception e) {Log.debug(e);}

		return tvalue;

	}
	


} //end of class
