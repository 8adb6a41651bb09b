/*
 * Edits named synchronize profiles that are kept in one properties file at
 * Globals.synchronizeProfilesFilePath. Each profile owns a profile_ marker key plus four suffixed
 * value keys, and last_profile remembers the most recently saved one. The dialog builds its rows,
 * fills the editable profile box through loadData and then shows itself. Each selection change
 * fires itemStateChanged, which reloads the fields for the selected profile, and buttons dispatch
 * through actionPerformed by comparing action commands with localized strings. The static
 * getSyncProfileList, addSyncProfile and deleteSyncProfile work on the file without the dialog,
 * and each of them rereads the file from disk before using it.
 */
import java.awt.BorderLayout;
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
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

//synchronize profile setup screen
public class SchedulerSynchronize extends JDialog implements ActionListener, ItemListener {

    // localization
    static ResourceBundle messages = Globals.messages;

    JButton cancelButton, saveProfileButton, helpButton, deleteProfileButton, newProfileButton, taskListButton;
    JLabel taskListLabel, profileLabel, optionLabel, syncWaitTimeLabel, syncAfterWaitLabel;
    JTextField taskListText, syncWaitTimeText;
    JComboBox profileBox, optionBox, syncAfterWaitBox;

    /**
     * Options are stored by their display text, so a saved option is restored only if it equals
     * one of these localized strings.
     */
    Object[] optionItems = {messages.getString("syncOverlap"),
            				messages.getString("syncNoOverlapNoWait"), 
                            messages.getString("syncNoOverlapSingleWait")};

    Object[] afterWaitItems = {messages.getString("syncAfterWaitRun"),
    						   messages.getString("syncAfterWaitNoRun")};
    
    //profiles file keys
    public static final String lastProfileKey = "last_profile";
    /**
     * For a profile named ABC, the file holds profile_ABC=ABC as the marker, plus ABC_taskList,
     * ABC_option, ABC_waitTime and ABC_afterWait for its values.
     */
    public static final String profileKey = "profile_";  //profile_12345
    public static final String taskListKey = "_taskList"; //12345_taskList
    public static final String optionKey = "_option"; //12345_option
    public static final String waitTimeKey = "_waitTime";  //12345_waitTime
    public static final String afterWaitKey = "_afterWait";  //12345_afterWait
    
    public SchedulerSynchronize(JFrame frame) {

        // Non-modal, so the constructor returns after show() while the dialog stays open.
        super(frame, messages.getString("schedulerSynchronize"), false);
        setBounds(new Rectangle(0, 0, 600, 400));
        
        getContentPane().setLayout(new BorderLayout(10, 10));

        cancelButton = new JButton(messages.getString("cancel"));
        saveProfileButton = new JButton(messages.getString("saveNotifyProfile"));
        newProfileButton = new JButton(messages.getString("newNotifyProfile"));
        deleteProfileButton = new JButton(messages.getString("deleteNotifyProfile"));
        helpButton = new JButton(messages.getString("help"));
        // The icon path is relative to the working directory.
        taskListButton = new JButton(new ImageIcon("images" + File.separator + "message.gif"));
        taskListButton.setBorderPainted(false);
        // An icon button has no label text, so its action command is set explicitly to the string
        // that actionPerformed matches for the task list chooser.
        taskListButton.setActionCommand(messages.getString("notifyTaskList"));
        
        profileLabel = new JLabel(messages.getString("syncProfile"), JLabel.TRAILING);
        optionLabel = new JLabel(messages.getString("syncOptionsLabel"), JLabel.LEFT);
        taskListLabel = new JLabel(messages.getString("syncTaskList"), JLabel.TRAILING);
        syncWaitTimeLabel = new JLabel(messages.getString("syncWaitTimeLabel"), JLabel.TRAILING);
        syncAfterWaitLabel = new JLabel(messages.getString("syncAfterWaitLabel"), JLabel.TRAILING);
  
        optionBox = new JComboBox(optionItems);
        syncAfterWaitBox = new JComboBox(afterWaitItems);
        taskListText = new JTextField(35);
        syncWaitTimeText = new JTextField(10);
        syncWaitTimeText.setDocument(new IntegerDocument());
        profileBox = new JComboBox();
        // Editable, so a name typed here directly can be saved by saveData without going through
        // newProfile.
        profileBox.setEditable(true);

        final int buff = 5;
        // Widest of the five labels. Each row's strut pads its label to this width plus buff so
        // the fields line up.
        int labelMaxSize = Math.max(Math.max(Math.max(Math.max(profileLabel.getPreferredSize().width, taskListLabel.getPreferredSize().width), optionLabel.getPreferredSize().width), syncWaitTimeLabel.getPreferredSize().width), syncAfterWaitLabel.getPreferredSize().width); 
        
        JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        topPanel.add(saveProfileButton);
        topPanel.add(deleteProfileButton);
        topPanel.add(newProfileButton);
        topPanel.add(cancelButton);
        topPanel.add(helpButton);
        
        JPanel profilePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));    
        profilePanel.add(profileLabel);
        // The strut is buff minus this label's width plus the widest label. For example, with a
        // widest label of 110 and this label at 70, the strut is 45, so label plus strut is 115 on
        // every row.
        profilePanel.add(Box.createHorizontalStrut(buff-profileLabel.getPreferredSize().width + labelMaxSize));
        profilePanel.add(profileBox);
        
        JPanel taskListPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        taskListPanel.add(taskListLabel);
        taskListPanel.add(Box.createHorizontalStrut(buff-taskListLabel.getPreferredSize().width + labelMaxSize));
        taskListPanel.add(taskListText);
        taskListPanel.add(taskListButton);

        JPanel optionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        optionPanel.add(optionLabel);
        optionPanel.add(Box.createHorizontalStrut(buff-optionLabel.getPreferredSize().width + labelMaxSize));
        optionPanel.add(optionBox);

        JPanel syncWaitTimePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        syncWaitTimePanel.add(syncWaitTimeLabel);
        syncWaitTimePanel.add(Box.createHorizontalStrut(buff-syncWaitTimeLabel.getPreferredSize().width + labelMaxSize));
        syncWaitTimePanel.add(syncWaitTimeText);

        JPanel syncAfterWaitPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        syncAfterWaitPanel.add(syncAfterWaitLabel);
        syncAfterWaitPanel.add(Box.createHorizontalStrut(buff-syncAfterWaitLabel.getPreferredSize().width + labelMaxSize));
        syncAfterWaitPanel.add(syncAfterWaitBox);

        
        // Six equal-height rows, with the button bar as the first of them.
        JPanel mainPanel = new JPanel(new GridLayout(6,1,5,5));
        mainPanel.add(topPanel);
        mainPanel.add(profilePanel);
        mainPanel.add(taskListPanel);
        mainPanel.add(optionPanel);
        mainPanel.add(syncWaitTimePanel);
        mainPanel.add(syncAfterWaitPanel);
        getContentPane().add(mainPanel, BorderLayout.CENTER);

        saveProfileButton.addActionListener(this);
        newProfileButton.addActionListener(this);
        deleteProfileButton.addActionListener(this);
        cancelButton.addActionListener(this);
        helpButton.addActionListener(this);
        // Registered before loadData runs, so adding the stored names already triggers profile
        // loads.
        profileBox.addItemListener(this);
        taskListButton.addActionListener(this);

        pack();
        UtilityMethodsGui.centerMe(this);
        // Data is loaded after pack(), so the window size does not depend on the profile values
        // filled in.
        loadData();
        show();
    }
   
    public void actionPerformed(ActionEvent e) {

        // The action command equals each button's label, except for the icon button, whose command
        // was set explicitly.
        String command = e.getActionCommand();

        if (command.equals(messages.getString("saveNotifyProfile"))) {
            saveData();
        }
        else if (command.equals(messages.getString("newNotifyProfile"))) {
            newProfile();
        }
        else if (command.equals(messages.getString("deleteNotifyProfile"))) {
            deleteProfile();
        }
        else if (command.equals(messages.getString("notifyTaskList"))) {
            taskListButton();
        }
        else if (command.equals(messages.getString("cancel"))) {
            selectedCancel();
        }
        else if (command.equals(messages.getString("help"))) {
            HelpFile.helpFile(messages.getString("schedulerSynchronize"));
        }

    }

    void selectedCancel() {
        dispose();
    }

    /**
     * Swing may call this twice per change, once for the deselected item and once for the selected
     * one. Each call reads the current selection, so both calls load the same profile.
     */
    public void itemStateChanged(ItemEvent e) {
        // nothing to load once the last profile has been removed
        Object selected = profileBox.getSelectedItem();
        if (selected != null) {
            loadProfileData(selected.toString());
        }
    }

    private void newProfile() {
        try {
            //get profile name
            JTextField tf = new JTextField(10);
        	// Returns null when the user cancels, and isValidName rejects that as a missing name.
        	String name = JOptionPane.showInputDialog(tf, messages.getString("enterProfileName"));

            //check for valid name
            if (!isValidName(name)) return;

            // Adding and selecting the name fires itemStateChanged. loadProfileData finds no
            // stored task list for the new name and returns early, so the task list and wait time
            // keep the previous profile's values while the two boxes below are reset.
            profileBox.addItem(name);
            profileBox.setSelectedItem(name);
            
            //fill in defaults
            optionBox.setSelectedIndex(0);
            syncAfterWaitBox.setSelectedIndex(0);

            // Nothing is written to the file here; the new profile exists on disk only after Save.
            JOptionPane.showMessageDialog(null, messages.getString("enterProfileData"), messages.getString("enterProfileData"), JOptionPane.INFORMATION_MESSAGE);

        }
        catch (Exception e) {
            Log.debug(e);
        }
    }
    
    /**
     * Shows a message and returns false for a missing, over-long or disallowed name. A duplicate
     * returns false with no message, and any exception during the check results in true.
     */
    public boolean isValidName(String name)
    {
        try 
        {
        	 // Its result is discarded; the properties are loaded again further down, once the
        	 // file is known to exist.
        	 UtilityMethods.loadProperties(Globals.synchronizeProfilesFilePath, null);
             if (name == null || name.length() == 0) {
                JOptionPane.showMessageDialog(null, "Profile name required", "Profile name required", JOptionPane.INFORMATION_MESSAGE);
                return false;
        	}

            // Example: "nightly_01", with 10 characters, passes, while "nightly_012", with 11, is
            // rejected.
            if (name.length() > 10) {
                JOptionPane.showMessageDialog(null, "10 characters or less", "Profile name must be 10 characters or less", JOptionPane.INFORMATION_MESSAGE);
              return false;
            }

            // check for invalid characters
            if (name.indexOf(",") > -1 || name.indexOf("\\") > -1 || name.indexOf("*") > -1 ||
                    name.indexOf(" ") > -1 || name.indexOf("/") > -1 || name.indexOf("|") > -1 ||
                    name.indexOf("^") > -1 || name.indexOf("&") > -1 || name.indexOf("#") > -1
                    || name.indexOf("@") > -1) {
                JOptionPane.showMessageDialog(null, "invalid character", "Profile name can only contain alphabets, numbers and _ or -", JOptionPane.INFORMATION_MESSAGE);
                return false;
            }

            // createNewFile creates an empty file and returns true only if none existed, so the
            // first profile skips the duplicate scan.
            File fileToCheck = new File(Globals.synchronizeProfilesFilePath);
            // if file does not exist, continue
            if (fileToCheck.createNewFile()) return true;

            // compare new name with old names - no duplicates
            //get profile names (keys)
            Properties profileProps = UtilityMethods.loadProperties(Globals.synchronizeProfilesFilePath, null);
            Enumeration profileKeys = profileProps.propertyNames();
            while (profileKeys.hasMoreElements()) {
                String profileEl = (String) profileKeys.nextElement();
                // Only profile_ marker keys carry names, so the suffixed value keys are skipped.
                // The comparison is exact and case-sensitive.
                if (profileEl.startsWith(SchedulerSynchronize.profileKey)) {
                    String profile = profileProps.getProperty(profileEl);
                    if (profile.equals(name)) {
                        return false;
                    }
                }
            }

            return true;

        }
        catch (Exception e) {
            Log.debug(e);
            return true;
        }
    }

    /**
     * Fills the box with the stored names, then loads the profile named by last_profile.
     */
    private void loadData() {
        try {
            // populate profile box combo box
        	ArrayList profileNameList = getSyncProfileList();
        	for (int i=0; i < profileNameList.size(); i++)
        	{
        		// Adding the first item to the empty box selects it. That fires itemStateChanged
        		// and loads the first profile before last_profile is applied.
        		profileBox.addItem(profileNameList.get(i));
        	}

            // load profile data for last profile
            // get last profile property
        	Properties profileProps = UtilityMethods.loadProperties(Globals.synchronizeProfilesFilePath, null);
            // This is null when nothing has been saved yet, and it is passed to loadProfileData
            // unchanged.
            String lastProfile = profileProps.getProperty(SchedulerSynchronize.lastProfileKey);

            //load data
            loadProfileData(lastProfile);

        }
        catch (Exception e) {
            Log.debug(e);
        }
    }

    /**
     * Returns the names in the order Properties enumerates its keys, which is not sorted. The list
     * is empty if the file was just created or reading failed.
     */
    public static ArrayList getSyncProfileList()
    {
    	ArrayList profileNameList = new ArrayList();
       
    	// populate profile box combo box
    	try
        {
            // The result is unused; the file is read again after the existence check.
            UtilityMethods.loadProperties(Globals.synchronizeProfilesFilePath, null);

            File fileToCheck = new File(Globals.synchronizeProfilesFilePath);
            if (fileToCheck.createNewFile()) return profileNameList;
            Properties profileProps = UtilityMethods.loadProperties(Globals.synchronizeProfilesFilePath, null);
            Enumeration profileKeys = profileProps.propertyNames();
            while (profileKeys.hasMoreElements()) {
            	String profileEl = (String) profileKeys.nextElement();
                if (profileEl.startsWith(SchedulerSynchronize.profileKey)) {
                	String profile = profileProps.getProperty(profileEl);
                	profileNameList.add(profile);
                 }
            }
    	} catch (Exception e)
    	{
    		Log.debug(e);
    	}
    	
    	return profileNameList;	
    }
    
    //loads profile data based on selected profile
    private void loadProfileData(String profileName) {
        try {
        	// Each call rereads the file, so values written by the static helpers are always seen.
        	Properties profileProps = UtilityMethods.loadProperties(Globals.synchronizeProfilesFilePath, null);
        	// select profile in combo box
            profileBox.setSelectedItem(profileName);

            String taskListValue = profileProps.getProperty(profileName + SchedulerSynchronize.taskListKey);
            if (taskListValue == null) return; //profile data no longer exists
            taskListText.setText(taskListValue);

            // The stored option text is matched against the localized items; if it matches none,
            // the current selection stays.
            optionBox.setSelectedItem(profileProps.getProperty(profileName + SchedulerSynchronize.optionKey));
            syncWaitTimeText.setText(profileProps.getProperty(profileName + SchedulerSynchronize.waitTimeKey));
            syncAfterWaitBox.setSelectedItem(profileProps.getProperty(profileName + SchedulerSynchronize.afterWaitKey));
            
        }
        catch (Exception e) {
            Log.debug(e);
        }

    }

    //display selection screen for task list
    private void taskListButton() {

        // A failure while opening the chooser is only logged and leaves the text field as it was.
        try {
            //create new array list from previous string
            String taskList = taskListText.getText();
            // Splits the comma-separated text into entries as they stand. StringTokenizer drops
            // empty entries between consecutive commas and does not trim whitespace.
            StringTokenizer st = new StringTokenizer(taskList, ",");
            ArrayList taskListData = new ArrayList();
            while (st.hasMoreTokens()) {
                String taskEl = st.nextToken();
                taskListData.add(taskEl);
            }

            // pass current task list
            SelectItems selectTasks = new SelectItems(this, "tasks", taskListData);

            //if user clicked save, fill task list textfield
            if (selectTasks.saveData) {
                // saveData is read as soon as the SelectItems constructor returns, and the joined
                // result comes from the static itemsString field.
                taskListText.setText(SelectItems.itemsString);
            }

        }
        catch (Exception e) {
            Log.debug(e);
        }
    }

    //save profile data
    private void saveData() {
        try {

            //get/verify profile name
            String name = profileBox.getSelectedItem().toString();
            // The editable box can hold an empty string typed by the user, and that is rejected
            // before anything is written.
            if (name.equals("")) {
                JOptionPane.showMessageDialog(null, "profile name required", "profile name required", JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            String taskList = taskListText.getText();
            String option = optionBox.getSelectedItem().toString();
            String waitTime = syncWaitTimeText.getText();
            // An empty wait time becomes 60 both in the saved data and in the field, so the screen
            // matches the file.
            if (waitTime.equals("")) {
            	waitTime = "60";
            	syncWaitTimeText.setText(waitTime);
            }
            
            String afterWait = syncAfterWaitBox.getSelectedItem().toString();
            // Writes all the values and marks this profile as last_profile, so it is the one
            // loaded the next time the dialog opens.
            addSyncProfile(name, taskList, option, waitTime, afterWait);
            
            JOptionPane.showMessageDialog(null, "Saved profile data", "Saved", JOptionPane.INFORMATION_MESSAGE);
        }
        catch (Exception e) {
            Log.debug(e);
        }
    }

    /**
     * Loads, updates and saves the whole file in one call. Saving an existing name overwrites its
     * four values and rewrites its marker with the same value.
     */
    public static void addSyncProfile(String profileName, String taskList, String option, String waitTime, String afterWait)
    {
    	//save data
        try
        {
        	 Properties profileProps = UtilityMethods.loadProperties(Globals.synchronizeProfilesFilePath, null);
             profileProps.put(SchedulerSynchronize.profileKey + profileName, profileName);
             profileProps.put(SchedulerSynchronize.lastProfileKey, profileName);
             profileProps.put(profileName + SchedulerSynchronize.taskListKey, taskList);
             profileProps.put(profileName + SchedulerSynchronize.optionKey, option);
             profileProps.put(profileName + SchedulerSynchronize.waitTimeKey, waitTime);
             profileProps.put(profileName + SchedulerSynchronize.afterWaitKey, afterWait);
             UtilityMethods.saveProperties(profileProps, Globals.synchronizeProfilesFilePath, "SchedulerSynchronize_6x");
        }
        catch (Exception e)
        {
        	Log.debug(e);
        }
    }
    
    //delete sync profile
    private void deleteProfile() {

        try {
            //nothing to delete if no entries exist
            int numItems = profileBox.getItemCount();
            // With an empty box there is no selection to read below, so deletion stops here.
            if (numItems == 0) return;

            int choice = JOptionPane.showConfirmDialog(null, messages.getString("confirmDelete"), messages.getString("confirmDelete"), JOptionPane.YES_NO_OPTION);
            // Only an explicit yes proceeds with the delete.
            if (choice != JOptionPane.YES_OPTION) return;

            //current item
            String removeName = profileBox.getSelectedItem().toString();
            // The name and index are captured before the selection moves.
            int currentIndex = profileBox.getSelectedIndex();

            //move selection off the item being removed
            if (currentIndex != 0) profileBox.setSelectedIndex(0);
            // The selection moves to another entry before removal, which fires itemStateChanged
            // and loads that profile into the fields. Example: deleting index 2 of three selects
            // index 0, and deleting index 0 of three selects index 1, which becomes index 0 after
            // removal. With a single entry, the selection is not moved and the box ends up empty.
            if (currentIndex == 0 && numItems > 1) profileBox.setSelectedIndex(1);

            //remove from combo box
            profileBox.removeItem(removeName);
            
            //remove entries in sync profile file
            Properties profileProps = UtilityMethods.loadProperties(Globals.synchronizeProfilesFilePath, null);
            String lastProfile = profileProps.getProperty(SchedulerSynchronize.lastProfileKey);
            // last_profile is rewritten only when it named the deleted profile. It then follows
            // the new selection, or it is removed when the box is empty.
            if (removeName.equals(lastProfile))
        	{
        		Object nextProfile = profileBox.getSelectedItem();
        		if (nextProfile != null) {
        			lastProfile = nextProfile.toString();
        			profileProps.put(SchedulerSynchronize.lastProfileKey, lastProfile);
        		} else {
        			profileProps.remove(SchedulerSynchronize.lastProfileKey);
        		}
        	}
            // deleteSyncProfile runs after this save and rereads the file, so it sees the updated
            // last_profile and both changes persist.
            UtilityMethods.saveProperties(profileProps, Globals.synchronizeProfilesFilePath, "SchedulerSynchronize_6x");

            deleteSyncProfile(removeName);
          }
        catch (Exception e) {
            Log.debug(e);
        }
    }
    
    /**
     * Removes the marker and the four value keys for one name, leaving last_profile alone.
     * Removing an absent key does nothing, so deleting a profile that is not stored just rewrites
     * the file.
     */
    public static void deleteSyncProfile(String profileName)
    {
    	try {
        	Properties profileProps = UtilityMethods.loadProperties(Globals.synchronizeProfilesFilePath, null);
            profileProps.remove(SchedulerSynchronize.profileKey + profileName);
            profileProps.remove(profileName + SchedulerSynchronize.taskListKey);
            profileProps.remove(profileName + SchedulerSynchronize.optionKey);
            profileProps.remove(profileName + SchedulerSynchronize.waitTimeKey);
            profileProps.remove(profileName + SchedulerSynchronize.afterWaitKey);
            UtilityMethods.saveProperties(profileProps, Globals.synchronizeProfilesFilePath, "SchedulerSynchronize_6x");
       
    	}
        catch (Exception e) {
            Log.debug(e);
            // Besides going to the debug log, the error text is also printed to standard output.
            System.out.println(e.toString());
        }
    	
    }
}
