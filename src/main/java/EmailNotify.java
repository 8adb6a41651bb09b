/*
 * Builds and runs a non-modal dialog for editing named email-notification profiles, all kept as
 * flat key/value pairs in the one properties file at Globals.emailNotifyFilePath. A profile exists
 * as a "profile_<name>" entry whose value is the name, plus one key per field formed as name +
 * suffix, and "last_profile" names the profile most recently saved. The constructor lays out the
 * form, fills the server-profile combo, then fills the profile combo and loads the last profile;
 * after that, every selection change in the profile combo reloads the fields through
 * itemStateChanged. Buttons reach actionPerformed, which matches the action command against
 * localized strings and calls save, new, delete, the list pickers or help. The static add, delete
 * and list methods read and rewrite the whole file themselves, so other code can use them without
 * opening the dialog.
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
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

/**
 * Listens to its own buttons as ActionListener and to the profile combo as ItemListener; the
 * widget fields are shared by the load and save methods, which copy between them and the
 * properties file.
 */
public class EmailNotify extends JDialog implements ActionListener, ItemListener {
  static ResourceBundle messages = Globals.messages;
  JButton cancelButton, saveProfileButton, helpButton, deleteProfileButton, newProfileButton;
  JButton taskListButton, logListButton;
  JLabel logListLabel, taskListLabel, profileLabel, subjectLabel, recipientLabel, emailServerProfileLabel, messageLabel, headersLabel;
  JTextField logListText, recipientText, taskListText, exitCodeText, subjectText, headersText;
  JCheckBox emailNotifyCheck;
  JComboBox profileBox, comparisonBox, emailServerProfileBox;
  JTextArea messageArea;
  JScrollPane messagePane;
  /**
   * The four exit-code operators; the chosen one is stored as text under name + "_comparisonCrit"
   * and selected again by that text when the profile loads.
   */
  Object[] comparisonItems = {">", "!=", "=", "<"};

  /**
   * profileKey is a prefix and the rest are suffixes; for a profile "daily", the file holds
   * "profile_daily=daily", "daily_subject=...", "daily_recipients=..." and so on, and
   * lastProfileKey stands alone.
   */
  public static final String lastProfileKey = "last_profile",
    profileKey = "profile_",
    enableNotifyKey = "_enableNotify",
    comparisonCritKey = "_comparisonCrit",
    comparisonValKey = "_comparisonVal",
    taskListKey = "_taskList",
    logListKey = "_logList",
    recipientsKey = "_recipients",
    subjectKey = "_subject",
    messageKey = "_message",
    headersKey = "_headers",
    emailServerProfileKey = "_emailServerProfile";

  public EmailNotify(JFrame owner) {
    // The false argument makes the dialog non-modal, so the owner frame stays usable while it is
    // open.
    super(owner, messages.getString("emailNotify"), false);
    setBounds(new Rectangle(0, 0, 600, 400));
    getContentPane().setLayout(new BorderLayout(10, 10));

    cancelButton = new JButton(messages.getString("cancel"));
    saveProfileButton = new JButton(messages.getString("saveNotifyProfile"));
    newProfileButton = new JButton(messages.getString("newNotifyProfile"));
    deleteProfileButton = new JButton(messages.getString("deleteNotifyProfile"));
    helpButton = new JButton(messages.getString("help"));

    taskListButton = new JButton(new ImageIcon("images" + File.separator + "message.gif"));
    taskListButton.setBorderPainted(false);
    // The action command is the localized label text, because actionPerformed routes by command
    // string and an icon-only button would otherwise have no text to match.
    taskListButton.setActionCommand(messages.getString("notifyTaskList"));
    logListButton = new JButton(new ImageIcon("images" + File.separator + "message.gif"));
    logListButton.setActionCommand(messages.getString("notifyLogList"));
    logListButton.setBorderPainted(false);

    profileLabel = new JLabel(messages.getString("emailNotifyProfile"), SwingConstants.RIGHT);
    emailServerProfileLabel = new JLabel(messages.getString("emailProfileLabel"), SwingConstants.LEFT);
    subjectLabel = new JLabel(messages.getString("subjectLabel"), SwingConstants.RIGHT);
    recipientLabel = new JLabel(messages.getString("recipientLabel"), SwingConstants.RIGHT);
    taskListLabel = new JLabel(messages.getString("notifyTaskList"), SwingConstants.RIGHT);
    logListLabel = new JLabel(messages.getString("notifyLogList"), SwingConstants.RIGHT);
    headersLabel = new JLabel(messages.getString("headersLabel"), SwingConstants.RIGHT);

    emailNotifyCheck = new JCheckBox(messages.getString("emailNotifyCheckLabel"));
    exitCodeText = new JTextField(3);
    exitCodeText.setDocument(new IntegerDocument(true));
    emailServerProfileBox = new JComboBox();
    recipientText = new JTextField(35);
    recipientText.addMouseListener(new CopyPasteDude(recipientText));
    subjectText = new JTextField(35);
    subjectText.addMouseListener(new CopyPasteDude(subjectText));
    taskListText = new JTextField(35);
    logListText = new JTextField(35);
    headersText = new JTextField(35);
    headersText.addMouseListener(new CopyPasteDude(headersText));

    comparisonBox = new JComboBox(comparisonItems);
    profileBox = new JComboBox();
    // Editable so a profile name can be typed; saveData takes whatever getSelectedItem returns,
    // typed or picked.
    profileBox.setEditable(true);
    JLabel messageTextLabel = new JLabel("Enter message below");
    messageArea = new JTextArea(6, 35);
    messageArea.setLineWrap(true);
    messageArea.setWrapStyleWord(true);
    messagePane = new JScrollPane(messageArea);
    messagePane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
    messagePane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

    // Each label is followed by a strut of nLabelsWidth - ownWidth + nMaxLabelWidth, so label plus
    // strut is always max + 5 and the fields line up; with max 120 and a label of 80, the strut is
    // 45 and the field starts at 125.
    int nLabelsWidth = 5;
    int nMaxLabelWidth;
    // Only these five labels set the maximum; the server-profile and headers rows use the same
    // formula with it.
    nMaxLabelWidth = profileLabel.getPreferredSize().width;
    nMaxLabelWidth = Math.max(nMaxLabelWidth, taskListLabel.getPreferredSize().width);
    nMaxLabelWidth = Math.max(nMaxLabelWidth, logListLabel.getPreferredSize().width);
    nMaxLabelWidth = Math.max(nMaxLabelWidth, recipientLabel.getPreferredSize().width);
    nMaxLabelWidth = Math.max(nMaxLabelWidth, subjectLabel.getPreferredSize().width);

    // button panel with save, delete, new, cancel and help
    JPanel topButtonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    topButtonPanel.add(saveProfileButton);
    topButtonPanel.add(deleteProfileButton);
    topButtonPanel.add(newProfileButton);
    topButtonPanel.add(cancelButton);
    topButtonPanel.add(helpButton);

    // profile label and combo box, email notify checkbox and exit code comparison
    JPanel profilePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    profilePanel.add(profileLabel);
    profilePanel.add(Box.createHorizontalStrut(nLabelsWidth - profileLabel.getPreferredSize().width + nMaxLabelWidth));
    profilePanel.add(profileBox);
    profilePanel.add(Box.createHorizontalStrut(15));
    profilePanel.add(emailNotifyCheck);
    profilePanel.add(comparisonBox);
    profilePanel.add(exitCodeText);

    // task list label and text box
    JPanel taskListPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    taskListPanel.add(taskListLabel);
    taskListPanel.add(Box.createHorizontalStrut(nLabelsWidth - taskListLabel.getPreferredSize().width + nMaxLabelWidth));
    taskListPanel.add(taskListText);
    taskListPanel.add(taskListButton);

    // log list label and text box
    JPanel logListPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    logListPanel.add(logListLabel);
    logListPanel.add(Box.createHorizontalStrut(nLabelsWidth - logListLabel.getPreferredSize().width + nMaxLabelWidth));
    logListPanel.add(logListText);
    logListPanel.add(logListButton);

    // GridLayout gives the four rows equal height, sized by the tallest row.
    JPanel topPanel = new JPanel(new GridLayout(4, 1, 5, 5));
    topPanel.add(topButtonPanel);
    topPanel.add(profilePanel);
    topPanel.add(taskListPanel);
    topPanel.add(logListPanel);
    getContentPane().add(topPanel, BorderLayout.NORTH);

    // email server profile label and combo box
    JPanel centerEmailServerProfilePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    centerEmailServerProfilePanel.add(emailServerProfileLabel);
    centerEmailServerProfilePanel.add(Box.createHorizontalStrut(nLabelsWidth - emailServerProfileLabel.getPreferredSize().width + nMaxLabelWidth));
    centerEmailServerProfilePanel.add(emailServerProfileBox);

    // Email recipients label and text box
    JPanel centerRecipientPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    centerRecipientPanel.add(recipientLabel);
    centerRecipientPanel.add(Box.createHorizontalStrut(nLabelsWidth - recipientLabel.getPreferredSize().width + nMaxLabelWidth));
    centerRecipientPanel.add(recipientText);

    // subject label and text box
    JPanel centerSubjectPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    centerSubjectPanel.add(subjectLabel);
    centerSubjectPanel.add(Box.createHorizontalStrut(nLabelsWidth - subjectLabel.getPreferredSize().width + nMaxLabelWidth));
    centerSubjectPanel.add(subjectText);
    centerSubjectPanel.add(UtilityMethodsGui.getVariableLabel());

    // headers label and text box
    JPanel centerHeadersPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    centerHeadersPanel.add(headersLabel);
    centerHeadersPanel.add(Box.createHorizontalStrut(nLabelsWidth - headersLabel.getPreferredSize().width + nMaxLabelWidth));
    centerHeadersPanel.add(headersText);
    
    // message label
    JPanel messageTextPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    messageTextPanel.add(messageTextLabel);

    // layout center panel now
    JPanel centerPanel = new JPanel(new GridLayout(5, 1, 5, 5));
    centerPanel.add(centerEmailServerProfilePanel);
    centerPanel.add(centerRecipientPanel);
    centerPanel.add(centerSubjectPanel);
    centerPanel.add(centerHeadersPanel);
    centerPanel.add(messageTextPanel);
    getContentPane().add(centerPanel, BorderLayout.CENTER);

    JPanel bottomPanel = new JPanel();
    bottomPanel.add(messagePane);
    // The scroll pane goes straight into the south region, below the center rows.
    getContentPane().add(messagePane, BorderLayout.SOUTH);

    // add listeners to the buttons and the profile combo box
    saveProfileButton.addActionListener(this);
    newProfileButton.addActionListener(this);
    deleteProfileButton.addActionListener(this);
    cancelButton.addActionListener(this);
    helpButton.addActionListener(this);
    // Only the profile combo gets an item listener; the server-profile and comparison combos
    // change nothing until save.
    profileBox.addItemListener(this);
    taskListButton.addActionListener(this);
    logListButton.addActionListener(this);

    // pack recomputes the size from the preferred sizes, replacing the 600x400 bounds, and
    // centering must follow it so it uses the final size.
    pack();
    UtilityMethodsGui.centerMe(this);
    // Defaults set before loading stay in place whenever the loaded profile has no stored
    // "_enableNotify" value.
    exitCodeText.setText("0");
    comparisonBox.setSelectedIndex(0);
    // Server profiles are loaded before loadData so the stored server profile can be selected from
    // a filled combo.
    loadEmailProfileList();
    loadData();
    // The constructor shows the dialog itself; callers only construct it.
    show();
  }

  /**
   * Cancel and help carry no explicit command, so their command is their button text, which equals
   * the same localized strings tested here.
   */
  public void actionPerformed(ActionEvent e) {
    String action = e.getActionCommand();
    if (action.equals(messages.getString("saveNotifyProfile")))
      saveData();
    else if (action.equals(messages.getString("newNotifyProfile")))
      newProfile();
    else if (action.equals(messages.getString("deleteNotifyProfile")))
      deleteProfile();
    else if (action.equals(messages.getString("notifyLogList")))
      logListButton();
    else if (action.equals(messages.getString("notifyTaskList")))
      taskListButton();
    else if (action.equals(messages.getString("cancel")))
      // exit this screen without saving data
      selectedCancel();
    else if (action.equals(messages.getString("help")))
      HelpFile.helpFile(messages.getString("emailNotify"));
  }

  void selectedCancel() {
    // exit this screen.
    dispose();
  }

  /**
   * One selection change fires a deselect and a select event; both read the current selection, so
   * the same profile is loaded twice.
   */
  public void itemStateChanged(ItemEvent e) {
    Object profileName = profileBox.getSelectedItem();
    if (profileName != null)
      loadProfileData(profileName.toString());
  }

  /**
   * Adds a name to the combo only; nothing is written to the file until the user saves.
   */
  private void newProfile() {
    try {
      // get the new profile name and validate it first.
      JTextField profileTextField = new JTextField(10);
      // Returns null when the dialog is cancelled, which isValidName reports as a missing name.
      String profileName = JOptionPane.showInputDialog(profileTextField, messages.getString("enterProfileName"));
      if (!isValidName(profileName))
        return;
      // Adding and selecting fires itemStateChanged, but the new name has no "_enableNotify" key,
      // so loadProfileData returns early and the fields keep the previous profile's values for
      // editing.
      profileBox.addItem(profileName);
      profileBox.setSelectedItem(profileName);
      JOptionPane.showMessageDialog(null, messages.getString("enterProfileData"), messages.getString("enterProfileData"),
        JOptionPane.INFORMATION_MESSAGE);
    } catch (Exception e) {
      Log.debug(e);
    }
  }

  /**
   * Length of profile name should be less than 11. Profile name should not contain , or \ or * or space or / or | or ^
   * or &amp; or # or @ character, and must not already be in use.
   */
  public boolean isValidName(String name) {
    // Checks run in order: empty, length, forbidden characters, then uniqueness; "my-prof_1"
    // passes, "weekly report" fails on the space and an 11-character name fails on length.
    try {
      Properties prop = UtilityMethods.loadProperties(Globals.emailNotifyFilePath, null);
      if (name == null || name.length() == 0) {
        JOptionPane.showMessageDialog(null, "Profile name required", "Profile name required", JOptionPane.INFORMATION_MESSAGE);
        return false;
      }
      if (name.length() > 10) {
        JOptionPane.showMessageDialog(null, "10 characters or less", "Profile name must be 10 characters or less",
          JOptionPane.INFORMATION_MESSAGE);
        return false;
      }
      if (name.indexOf(",") > -1 || name.indexOf("\\") > -1 || name.indexOf("*") > -1 || name.indexOf(" ") > -1
        || name.indexOf("/") > -1 || name.indexOf("|") > -1 || name.indexOf("^") > -1 || name.indexOf("&") > -1
        || name.indexOf("#") > -1 || name.indexOf("@") > -1) {
        JOptionPane.showMessageDialog(null, "invalid character", "Profile name can only contain alphabets, numbers and _ or -",
          JOptionPane.INFORMATION_MESSAGE);
        return false;
      }
      File profileFile = new File(Globals.emailNotifyFilePath);
      // createNewFile creates an empty file when none exists and returns true, so no profile can
      // clash.
      if (profileFile.createNewFile())
        // file did not exist, so name must be valid. Return true
        return true;
      // file exists, so check if name is unique by checking if we have a key derived from it.
      prop = UtilityMethods.loadProperties(Globals.emailNotifyFilePath, null);
      // A name is taken when any "profile_" key holds exactly that value; the comparison is
      // case-sensitive, so "Daily" and "daily" are both accepted.
      for (Enumeration e = prop.propertyNames(); e.hasMoreElements();) {
        String key = (String)e.nextElement();
        // if we have a key using the new profile name, it must already exist. Therefore, return false.
        if (key.startsWith(profileKey) && prop.getProperty(key).equals(name)) {
          return false;
        }
      }
      return true;
    } catch (Exception e) {
      Log.debug(e);
    }
    return true;
  }

  private void loadData() {
    try {
      // Adding the first item to an empty combo selects it, which fires itemStateChanged and loads
      // that profile before the last-session profile replaces it.
      ArrayList profileList = EmailNotify.getEmailNotifyProfileList();
      // load the profile names into the combo box
      for (int r = 0; r < profileList.size(); r++) {
        profileBox.addItem(profileList.get(r));
      }
      // now load the profile from the last session.
      Properties prop = UtilityMethods.loadProperties(Globals.emailNotifyFilePath, null);
      // Null when nothing has been saved yet; the fields then keep their defaults.
      String lastProfileName = prop.getProperty(EmailNotify.lastProfileKey);
      if (lastProfileName != null)
        loadProfileData(lastProfileName);
    } catch (Exception e) {
      Log.debug(e);
    }
  }

  /**
   * Collects the values of every "profile_" key; the order follows the Hashtable behind
   * Properties, not insertion or alphabetical order, and a missing file is created and yields an
   * empty list.
   */
  public static ArrayList getEmailNotifyProfileList() {
    ArrayList profileList = new ArrayList();
    try {
      Properties prop;
      prop = UtilityMethods.loadProperties(Globals.emailNotifyFilePath, null);
      File profileFile = new File(Globals.emailNotifyFilePath);
      if (profileFile.createNewFile())
        return profileList;
      prop = UtilityMethods.loadProperties(Globals.emailNotifyFilePath, null);
      for (Enumeration e = prop.propertyNames(); e.hasMoreElements();) {
        String key = (String)e.nextElement();
        if (key.startsWith(EmailNotify.profileKey))
          profileList.add(prop.getProperty(key));
      }
    } catch (Exception e) {
      Log.debug(e);
    }
    return profileList;
  }

  /**
   * Fills every form field from the keys name + suffix; missing keys yield null, and setText(null)
   * clears a text field.
   */
  private void loadProfileData(String profileName) {
    try {
      if (profileName == null)
        return;

      Properties prop = UtilityMethods.loadProperties(Globals.emailNotifyFilePath, null);
      // Selecting a different item fires itemStateChanged, which calls this method again for the
      // same name; selecting the item already selected fires nothing.
      profileBox.setSelectedItem(profileName);
      String enableNotifyValue = prop.getProperty(profileName + enableNotifyKey);
      // A profile with no stored "_enableNotify" value is treated as unsaved, and the fields are
      // left as they are.
      if (enableNotifyValue == null)
        return;

      // Only the exact text "true" ticks the box; anything else clears it.
      if (enableNotifyValue.equals("true"))
        emailNotifyCheck.setSelected(true);
      else
        emailNotifyCheck.setSelected(false);
      comparisonBox.setSelectedItem(prop.getProperty(profileName + comparisonCritKey));
      exitCodeText.setText(prop.getProperty(profileName + comparisonValKey));
      taskListText.setText(prop.getProperty(profileName + taskListKey));
      logListText.setText(prop.getProperty(profileName + logListKey));
      recipientText.setText(prop.getProperty(profileName + recipientsKey));
      subjectText.setText(prop.getProperty(profileName + subjectKey));
      headersText.setText(prop.getProperty(profileName + headersKey));
      messageArea.setText(prop.getProperty(profileName + messageKey));
      emailServerProfileBox.setSelectedItem(prop.getProperty(profileName + emailServerProfileKey));
    } catch (Exception e) {
      Log.debug(e);
    }
  }

  /**
   * Needs a non-empty profile name and a selected server profile before writing; a name typed
   * directly into the combo is used as typed.
   */
  private void saveData() {
    try {
      Object selection = profileBox.getSelectedItem();
      String profile = selection.toString();
      if (profile.equals("")) {
        JOptionPane.showMessageDialog(null, "profile name required", "profile name required", JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      if (emailServerProfileBox.getSelectedItem() == null) {
        JOptionPane.showMessageDialog(null, "email server profile required", "email server profile required", JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      // saveHostProfile catches its own exceptions and tells whether the profile was written.
      if (!saveHostProfile(profile)) {
        JOptionPane.showMessageDialog(null, "Profile data not saved", messages.getString("error"), JOptionPane.ERROR_MESSAGE);
        return;
      }
      JOptionPane.showMessageDialog(null, "Saved profile data", "Saved", JOptionPane.INFORMATION_MESSAGE);
    } catch (Exception e) {
      Log.debug(e);
    }
  }

  /**
   * "a,,b" splits into [a, b] because StringTokenizer skips empty tokens, so the picker receives
   * only the non-empty entries.
   */
  private void logListButton() {
    try {
      // open window containing all log path
      String currentLogList = logListText.getText();
      // now bring up all the items to select logs to send
      StringTokenizer st = new StringTokenizer(currentLogList, ",");
      ArrayList selectedLogList = new ArrayList();
      while (st.hasMoreTokens())
        selectedLogList.add(st.nextToken());

      // The outcome is read from SelectItems' static fields right after construction; the field is
      // changed only when saveData is true.
      new SelectItems(this, "logs", selectedLogList);
      // check the user's action. If user selected ok, the new logs
      // are in SelectItems.itemsString and have to be updated in logListText.
      if (SelectItems.saveData)
        logListText.setText(SelectItems.itemsString);

    } catch (Exception e) {
      Log.debug(e);
    }
  }

  /**
   * Works like logListButton but for tasks, with the same comma splitting and static result
   * fields.
   */
  private void taskListButton() {
    try {
      // open window containing all tasks
      String currentTaskList = taskListText.getText();
      // now bring up all the items to select tasks
      StringTokenizer st = new StringTokenizer(currentTaskList, ",");
      ArrayList selectedTaskList = new ArrayList();
      while (st.hasMoreTokens())
        selectedTaskList.add(st.nextToken());

      new SelectItems(this, "tasks", selectedTaskList);
      // check the user's action. If user selected ok, the new tasks
      // are in SelectItems.itemsString and have to be updated in taskListText.
      if (SelectItems.saveData)
        taskListText.setText(SelectItems.itemsString);

    } catch (Exception e) {
      Log.debug(e);
    }
  }

  /**
   * Converts the form state to the strings addEmailNotifyProfile stores and returns its result, or
   * false when any step throws.
   */
  private boolean saveHostProfile(String profileName) {
    try {
      // Boolean's toString gives "true" or "false", which matches the equals("true") check in
      // loadProfileData. saveData has already checked that a server profile is selected.
      return addEmailNotifyProfile(profileName, (new Boolean(emailNotifyCheck.isSelected())).toString(), comparisonBox.getSelectedItem()
        .toString(), exitCodeText.getText(), taskListText.getText(), logListText.getText(), recipientText.getText(), subjectText
        .getText(), headersText.getText(), messageArea.getText(), emailServerProfileBox.getSelectedItem().toString());
    } catch (Exception e) {
      Log.debug(e);
      return false;
    }
  }

  /**
   * Reads the whole file, overwrites every key for this name, and writes it back. The saved
   * profile also becomes last_profile. A null argument makes Properties.put throw, and then
   * nothing is written. Returns whether the file was written.
   */
  public static boolean addEmailNotifyProfile(String profileName, String enableNotifyCheck, String comparisonCrit,
    String comparisonVal, String tasks, String logs, String recipients, String subject, String headers, String message,
    String emailServerProfile) {
    try {
      Properties prop = UtilityMethods.loadProperties(Globals.emailNotifyFilePath, null);
      // The "profile_" entry is what getEmailNotifyProfileList and isValidName scan, so a profile
      // without it is not listed or counted as taken.
      prop.put(profileKey + profileName, profileName);
      // Saving makes this profile the one loadData opens at the next start.
      prop.put(lastProfileKey, profileName);
      prop.put(profileName + enableNotifyKey, enableNotifyCheck);
      prop.put(profileName + comparisonCritKey, comparisonCrit);
      prop.put(profileName + comparisonValKey, comparisonVal);
      prop.put(profileName + taskListKey, tasks);
      prop.put(profileName + logListKey, logs);
      prop.put(profileName + recipientsKey, recipients);
      prop.put(profileName + subjectKey, subject);
      prop.put(profileName + headersKey, headers);
      prop.put(profileName + messageKey, message);
      prop.put(profileName + emailServerProfileKey, emailServerProfile);
      // The third argument is passed to saveProperties together with the properties and the path.
      return UtilityMethods.saveProperties(prop, Globals.emailNotifyFilePath, "EmailNotify_6x");
    } catch (Exception e) {
      Log.debug(e);
      System.out.println(e.toString());
      return false;
    }
  }

  /**
   * Does nothing on an empty combo or unless the user answers Yes, then moves the selection off
   * the doomed item, removes it and its keys from the file.
   */
  private void deleteProfile() {
    try {
      int numItems = profileBox.getItemCount();
      if (numItems == 0)
        return;
      int choice = JOptionPane.showConfirmDialog(null, messages.getString("confirmDelete"), messages.getString("confirmDelete"),
        JOptionPane.YES_NO_OPTION);
      // Only an explicit Yes deletes. No or closing the confirm dialog cancels.
      if (choice != JOptionPane.YES_OPTION)
        return;
      Object profile = profileBox.getSelectedItem();
      String profileName = profile.toString();
      // we can't remove the selected item. So select item 0 first.
      // But only if item to be deleted is not item 0. Otherwise select item 1.
      int profileIndex = profileBox.getSelectedIndex();
      // With three items, deleting index 2 selects index 0 and deleting index 0 selects index 1;
      // with one item nothing is reselected and the combo ends empty. Each reselection fires
      // itemStateChanged and loads the new profile into the fields.
      if (profileIndex != 0)
        profileBox.setSelectedIndex(0);
      if (profileIndex == 0 && numItems > 1)
        profileBox.setSelectedIndex(1);
      profileBox.removeItem(profileName);

      // last_profile is moved to the new selection only if it named the deleted profile and
      // something is still selected; otherwise it keeps its value.
      Properties prop = UtilityMethods.loadProperties(Globals.emailNotifyFilePath, null);
      // check if we are deleting the last profile. If so, reset it.
      String lastProfile = prop.getProperty(lastProfileKey);
      Object newSelection = profileBox.getSelectedItem();
      if (profileName.equals(lastProfile) && newSelection != null)
        prop.put(lastProfileKey, newSelection.toString());
      UtilityMethods.saveProperties(prop, Globals.emailNotifyFilePath, "EmailNotify_6x");

      // Runs after the save above and reloads the file, so the last_profile change is kept when
      // the profile's keys are removed.
      deleteEmailNotifyProfile(profileName);
    } catch (Exception e) {
      Log.debug(e);
    }
  }

  /**
   * Removes the "profile_" entry and the ten suffix keys for this name and saves; absent keys are
   * ignored, and last_profile is left as it is.
   */
  public static void deleteEmailNotifyProfile(String profileName) {
    try {
      Properties prop = UtilityMethods.loadProperties(Globals.emailNotifyFilePath, null);
      prop.remove(EmailNotify.profileKey + profileName);
      prop.remove(profileName + enableNotifyKey);
      prop.remove(profileName + comparisonCritKey);
      prop.remove(profileName + comparisonValKey);
      prop.remove(profileName + taskListKey);
      prop.remove(profileName + logListKey);
      prop.remove(profileName + recipientsKey);
      prop.remove(profileName + subjectKey);
      prop.remove(profileName + messageKey);
      prop.remove(profileName + headersKey);
      prop.remove(profileName + emailServerProfileKey);
      UtilityMethods.saveProperties(prop, Globals.emailNotifyFilePath, "EmailNotify_6x");

    } catch (Exception e) {
      Log.debug(e);
    }
  }

  /**
   * Fills the server-profile combo from EmailProfiles once; there is no refresh while the dialog
   * stays open.
   */
  private void loadEmailProfileList() {
    try {
      ArrayList emailServerProfileList = EmailProfiles.getEmailProfileList();
      for (int i = 0; i < emailServerProfileList.size(); i++) {
        emailServerProfileBox.addItem(emailServerProfileList.get(i));
      }
    } catch (Exception e) {
      Log.debug(e);
    }
  }
}
