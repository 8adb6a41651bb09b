/*
 * Builds and runs a non-modal Swing dialog that creates or edits an "Email Check" task row in the
 * shared task table. The constructor lays out the widgets, reads the saved mail-server settings
 * from Globals, and, when taskNum names an existing row, copies that row's values into the fields.
 * Picking a criterion type in either type box makes criteria1 or criteria2 rebuild the matching
 * comparison list. On Save, selectedSave checks the title and first value, writes fifteen
 * parameter columns through TaskTable.updateTaskTable, and then writes the connection fields back
 * to the user settings.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
* This is the email check task gui. This form is used to create or edit an "Email Check" task.
*/
@SuppressWarnings("serial")
public class EmailCheck extends JDialog implements ActionListener {

	  /**
	   * Shared with Globals, so the labels, list items and the button texts that actionPerformed
	   * compares against all come from one bundle.
	   */
	  static ResourceBundle messages = Globals.messages;
	  JButton cancelButton, applyButton, helpButton, dirButton;
	  JLabel titleLabel, helpLabel;
	  JLabel type1Label, type2Label;
	  JLabel value1Label, value2Label;
	  JLabel comparison1Label, comparison2Label;
	  JLabel severTypeLabel, serverLabel, portLabel, userLabel, passwordLabel;
	  JLabel dirLabel, appendLabel;
	  JTextField titleText, value1Text, value2Text, serverText, portText, userText, dirText;
	  JPasswordField passwordText;
	  JComboBox type1Box, type2Box, serverTypeBox;
	  JComboBox comparison1Box, comparison2Box, combineBox, appendBox;
	  JCheckBox deleteCheck;
	  /**
	   * Row index of the task being edited; parseEditParms treats any value above -1 as an
	   * existing row, and selectedSave passes it unchanged to TaskTable.updateTaskTable.
	   */
	  int taskNum;
	  /**
	   * One slot per task-table column; selectedSave fills every slot with an empty string before
	   * setting the title, icon, type and par1 to par15 columns by looking up each column index by
	   * name.
	   */
	  Object dataRow[] = new Object[Globals.taskColumnNames.length];
	  /**
	   * Date comes first, so a new dialog starts on the date criterion, which matches the date
	   * comparison list both comparison boxes are built with.
	   */
	  Object typeItems[] = {messages.getString("emailCheck_date"), messages.getString("emailCheck_sender"), messages.getString("emailCheck_subject")};
	  Object combineItems[] = {"and","or"};
	  Object appendItems[] = {messages.getString("appendNone"), messages.getString("appendDate"), messages.getString("appendDateTime")};
	  /**
	   * Offered when the criterion type is date; criteria1 and criteria2 add these same six
	   * message keys in the same order.
	   */
	  Object dateComparisonItems[] = {messages.getString("emailCheck_newer"), messages.getString("emailCheck_older"), messages.getString("emailCheck_newer_hr"), 
			  						  messages.getString("emailCheck_older_hr"), messages.getString("emailCheck_newer_min"), messages.getString("emailCheck_older_min")};
	  Object stringComparisonItems[] = {messages.getString("variables_equals"), messages.getString("variables_contains"), 
			  							   messages.getString("variables_starts"), messages.getString("variables_ends")};
	  /**
	   * Saved as plain text into par10 and Globals.popType, and matched by value when a row or the
	   * user settings are loaded back.
	   */
	  Object serverTypeItems[] = {"POP3", "IMAP"};

	  /**
	   * The constructor for the Email Check gui form.
	   *
	   * @param parent The parent frame of this form.
	   * @param taskNum The taskNumber associated with the task (if editing).
	   */
	  public EmailCheck(Frame parent, int taskNum) {

	    // The false argument makes the dialog non-modal, so this constructor returns right after
	    // show while the form stays open and its events are handled later.
	    super(parent, messages.getString("emailCheckTask"), false);
	    setBounds(new Rectangle(0,0,350,250));
	    //now set the layout.
	    getContentPane().setLayout(new BorderLayout(10,5));

	    //setup the buttons
	    helpButton = new JButton(messages.getString("help"));
	    // These buttons keep their label text as the action command, so actionPerformed finds them
	    // by comparing with the same bundle strings.
	    cancelButton = new JButton(messages.getString("cancel"));
	    applyButton = new JButton(messages.getString("save"));

	    titleLabel = new JLabel(messages.getString("taskTitle"),SwingConstants.RIGHT);
	    helpLabel = new JLabel();
	    type1Label = new JLabel(messages.getString("type1Label"),SwingConstants.RIGHT);
	    type2Label = new JLabel(messages.getString("type2Label"),SwingConstants.RIGHT);
	    comparison1Label = new JLabel(messages.getString("comparison1Label"),SwingConstants.RIGHT);
	    comparison2Label = new JLabel(messages.getString("comparison2Label"),SwingConstants.RIGHT);
	    value1Label = new JLabel(messages.getString("value1Label"),SwingConstants.RIGHT);
	    value2Label = new JLabel(messages.getString("value2Label"),SwingConstants.RIGHT);
	    severTypeLabel = new JLabel(messages.getString("serverTypeLabel"),SwingConstants.RIGHT);
	    serverLabel = new JLabel(messages.getString("hostLabel"),SwingConstants.RIGHT);
	    portLabel = new JLabel(messages.getString("portLabel"),SwingConstants.RIGHT);
	    userLabel = new JLabel(messages.getString("userLabel"),SwingConstants.RIGHT);
	    passwordLabel = new JLabel(messages.getString("passwordLabel"),SwingConstants.RIGHT);
	    appendLabel = new JLabel(messages.getString("appendLabel"),SwingConstants.RIGHT);

	    titleText = new JTextField(10);
	    titleText.setToolTipText(messages.getString("taskTitleToolTip"));
	    value1Text = new JTextField(10);
	    value1Text.addMouseListener(new CopyPasteDude(value1Text));
	    value2Text = new JTextField(10);
	    value2Text.addMouseListener(new CopyPasteDude(value2Text));
	    comparison1Box = new JComboBox(dateComparisonItems);
	    comparison2Box = new JComboBox(dateComparisonItems);
	    combineBox = new JComboBox(combineItems);        
	    serverTypeBox = new JComboBox(serverTypeItems);
	    type1Box = new JComboBox(typeItems);
	    // The combo boxes get fixed action commands because their default command is not their
	    // label; actionPerformed routes these two to criteria1 and criteria2.
	    type1Box.setActionCommand("criteria1");
	    type2Box = new JComboBox(typeItems);
	    type2Box.setActionCommand("criteria2");

	    dirLabel = new JLabel(messages.getString("emailDirLabel"),SwingConstants.RIGHT);
	    dirText = new JTextField(30);
	    dirText.addMouseListener(new CopyPasteDude(dirText));
	    // The folder button has only an icon and no text, so it is given an explicit action
	    // command for actionPerformed.
	    dirButton = new JButton(new ImageIcon("images" + File.separator+"folder.gif"));
	    dirButton.setActionCommand("dirBrowse");
	    dirButton.setBorderPainted(false);
	    appendBox = new JComboBox(appendItems);
	    // Editable so a custom value can be typed in; getSelectedItem then returns the typed text,
	    // which is saved to par9 and restored by setSelectedItem when editing.
	    appendBox.setEditable(true);
	    serverText = new JTextField(25);
	    serverText.addMouseListener(new CopyPasteDude(serverText));
	    portText = new JTextField(5);        
	    userText = new JTextField(15);
	    userText.addMouseListener(new CopyPasteDude(userText));
	    passwordText = new JPasswordField(15);
	    deleteCheck = new JCheckBox(messages.getString("deleteDownloadedMsg"));

	    //setup boxes
	    Container bPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
	    bPanel.add(applyButton);
	    bPanel.add(cancelButton);
	    bPanel.add(helpButton);
	    //setup top fields, so everything will line up
	    //find the largest preffered width
	    int strut = 5;
	    // The widest of six labels sets a shared left column; appendLabel is not part of this
	    // maximum.
	    int largeWidth = Math.max(
	                         Math.max(Math.max(Math.max(
	                             Math.max(
	    comparison1Label.getPreferredSize().width, titleLabel.getPreferredSize().width),
	    dirLabel.getPreferredSize().width), severTypeLabel.getPreferredSize().width),
	    serverLabel.getPreferredSize().width), userLabel.getPreferredSize().width);

	    Container title = new JPanel(new FlowLayout(FlowLayout.LEFT));
	    title.add(titleLabel);
	    // Each row pads its label up to largeWidth plus strut, so every field starts at the same
	    // x. For example, if largeWidth is 90 and this label is 60, the strut is 5 - 60 + 90 = 35
	    // and the label plus strut is 95.
	    title.add(Box.createHorizontalStrut(strut - titleLabel.getPreferredSize().width + largeWidth));
	    title.add(titleText);


	    // The buttons form the top row and the title field the second row; GridLayout gives both
	    // rows the same height.
	    Container titleLines = new JPanel(new GridLayout(2,1,10,5));
	    titleLines.add(bPanel);
	    titleLines.add(title);
	    getContentPane().add(titleLines, "North");

	    //now the middle setup
	    Container topLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
	    topLine.add(comparison1Label);
	    topLine.add(Box.createHorizontalStrut(strut - comparison1Label.getPreferredSize().width + largeWidth));
	    topLine.add(type1Box);
	    topLine.add(comparison1Box);
	    topLine.add(value1Text);

	    Container combine = new JPanel(new FlowLayout(FlowLayout.CENTER));
	    combine.add(combineBox);

	    Container mLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
	    mLine.add(comparison2Label);
	    mLine.add(Box.createHorizontalStrut(strut - comparison2Label.getPreferredSize().width + largeWidth));
	    mLine.add(type2Box);
	    mLine.add(comparison2Box);
	    mLine.add(value2Text);
	      	                         
	    Container dirLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
	    dirLine.add(dirLabel);
	    dirLine.add(Box.createHorizontalStrut(strut - dirLabel.getPreferredSize().width + largeWidth));
	    dirLine.add(dirText);
	    dirLine.add(dirButton);
	    
	    Container appendLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
	    appendLine.add(appendLabel);
	    appendLine.add(Box.createHorizontalStrut(strut - appendLabel.getPreferredSize().width + largeWidth));
	    appendLine.add(appendBox);

	    // Six equal rows in this order: first criterion, the and/or joiner, second criterion, save
	    // directory, append option and delete checkbox.
	    Container middleAll = new JPanel(new GridLayout(6,1,10,5));
	    middleAll.add(topLine);
	    middleAll.add(combine);
	    middleAll.add(mLine);
	    middleAll.add(dirLine);
	    middleAll.add(appendLine);
	    middleAll.add(deleteCheck);
	    getContentPane().add(middleAll, "Center");

	    //setup the bottom
	    Container three = new JPanel(new FlowLayout(FlowLayout.LEFT));
	    three.add(severTypeLabel);
	    three.add(Box.createHorizontalStrut(strut - severTypeLabel.getPreferredSize().width + largeWidth));
	    three.add(serverTypeBox);
	    Container four = new JPanel(new FlowLayout(FlowLayout.LEFT));
	    Container five = new JPanel(new FlowLayout(FlowLayout.LEFT));

	    four.add(serverLabel);
	    four.add(Box.createHorizontalStrut(strut - serverLabel.getPreferredSize().width + largeWidth));
	    four.add(serverText);
	    // A fixed 5-pixel gap is used here, not the aligned strut, because only the first field of
	    // each row has to line up.
	    four.add(Box.createHorizontalStrut(5));
	    four.add(portLabel);
	    four.add(Box.createHorizontalStrut(5));
	    four.add(portText);
	    five.add(userLabel);
	    five.add(Box.createHorizontalStrut(strut - userLabel.getPreferredSize().width + largeWidth));
	    five.add(userText);
	    five.add(Box.createHorizontalStrut(5));
	    five.add(passwordLabel);
	    five.add(Box.createHorizontalStrut(5));
	    five.add(passwordText);

	    // Groups the connection settings (server type, host and port, user and password) under one
	    // etched border at the bottom of the dialog.
	    JPanel pan = new JPanel(new GridLayout(3,1,5,5));
	    pan.add(three);
	    pan.add(four);
	    pan.add(five);
	    pan.setBorder(BorderFactory.createEtchedBorder());
	    getContentPane().add(pan,"South");

	    //add the listeners
	    helpButton.addActionListener(this);
	    applyButton.addActionListener(this);
	    cancelButton.addActionListener(this);
	    dirButton.addActionListener(this);
	    // The type boxes are wired before parseEditParms runs, so setting a saved type there also
	    // refills the matching comparison list.
	    type1Box.addActionListener(this);
	    type2Box.addActionListener(this);

	    //now set the default port
	    portText.setText("110");
	    //load the saved email settings.
	    readEmailCheckSettings();

	    // Stored before parseEditParms because that method reads this field to decide whether a
	    // row is being edited.
	    this.taskNum = taskNum;
	    parseEditParms();
	    // Sizing is done only after the fields hold their loaded values; the 350x250 bounds set
	    // earlier are replaced by pack.
	    this.pack();
	    UtilityMethodsGui.centerMe(this);
	    this.show();
	  }

	  /**
	   * If we are editing, then set the new parms
	   */
	  public void parseEditParms() {
	    //if editing, then set variables to the ones from the table.
	    if (taskNum > -1) {
	      // Each value is read from the task model at this row, finding the column index by its
	      // bundle name, so the columns must match those selectedSave writes.
	      titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
	      // The type is set before its comparison value: setSelectedItem fires an action event,
	      // criteria1 rebuilds comparison1Box, and only then can the saved comparison be selected
	      // from the rebuilt list.
	      type1Box.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))));
	      comparison1Box.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par2"))));
	      value1Text.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString());
	      type2Box.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par4"))));
	      comparison2Box.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par5"))));
	      value2Text.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par6"))).toString());
	      combineBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par7"))).toString());
	      dirText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par8"))).toString());
	      // Because appendBox is editable, a saved custom text is shown even when it is not one of
	      // the three listed items.
	      appendBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par9"))).toString());
	      serverTypeBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par10"))).toString());
	      serverText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par11"))).toString());
	      portText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par12"))).toString());
	      userText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par13"))).toString());
	      // Values from the task row replace the connection fields that readEmailCheckSettings
	      // filled earlier in the constructor.
	      passwordText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par14"))).toString());
	      String temp = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par15"))).toString();
	      // par15 holds the text written by selectedSave; new Boolean gives true only for "true"
	      // in any letter case, so an empty or other value leaves the checkbox clear.
	      deleteCheck.setSelected(new Boolean(temp).booleanValue());
	    }
	  }

	  /**
	   * Disposes the dialog if it is garbage collected while still holding its window resources.
	   */
	  public void finalize() throws Throwable {
	      dispose();
	  }

	  /**
	   * This method handles any action events for the buttons and combo boxes,
	   * according to which button or item is selected.
	   */
	  public void actionPerformed(ActionEvent evt) {
	    try {

	      // Commands are matched in order, and a command that matches none of them does nothing.
	      String command = evt.getActionCommand();
	      if (command.equals(messages.getString("cancel")))
	        selectedCancel();
	      else if (command.equals(messages.getString("save")))
	        selectedSave();
	      else if (command.equals("criteria1"))
	        criteria1();
	      else if (command.equals("criteria2"))
	        criteria2();
	      else if (command.equals("dirBrowse"))
	        selectedBrowse();
	      else if (command.equals(messages.getString("help")))
	        HelpFile.helpFile(messages.getString("emailCheckTask"));


	    }catch (Exception ex) {
	      // Exceptions from any handler, the help lookup included, are logged at debug level and
	      // not shown, so the dialog stays open.
	      Log.debug(ex);
	    }
	  }
	
	  /**
	   * This method is called when the dialog is cancled.
	   */
	  public void selectedCancel() {
	    // Closes without writing anything; the task table and user settings stay as they were.
	    dispose();
	  }

	  /**
	   * This method is called when the dialog is saved, and stores the task
	   * in the task table.
	   */
	  public void selectedSave() {
	    try {

	      // Clearing every slot first means columns this task does not set hold empty strings, not
	      // values left over from an earlier failed save on this dialog.
	      for (int i=0; i<dataRow.length; i++)
	        dataRow[i] = new String("");

	      //check to see if the user entered a title
	      String test = titleText.getText();

	      // Each of these checks shows a message and returns without disposing, so the user can
	      // correct the input and press Save again.
	      if (test.equals("")) {
	        JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"),
	        messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
	        return;
	      }

	      //check for a unique title
	      boolean unique = UtilityMethodsGui.checkValidTitle(test, taskNum);

	      // checkValidTitle receives taskNum as well as the title, so the row being edited can be
	      // taken into account when looking for duplicate titles.
	      if (unique) {
	        dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = test;
	      }else {
	        JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"),
	          messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
	        return;
	      }

	      //at least value1Text has to be filled in, otherwise flag an error
	      if (value1Text.getText().equals("")) {
	        // Only value1 is required; value2 may stay empty even when the and/or joiner is saved
	        // with the row.
	        JOptionPane.showMessageDialog(null, messages.getString("emailCheck_value1"),
	            messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
	        return;
	      }

	      // The task and taskType columns carry the same bundle name for this task type, as an
	      // icon and as text.
	      dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethodsGui.getImageIcon(messages.getString("emailCheckTask"));
	      dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("emailCheckTask"));
	      // Every combo value is saved as its displayed text, so a later change to the bundle
	      // strings changes what parseEditParms can match.
	      dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = type1Box.getSelectedItem().toString();
	      dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = comparison1Box.getSelectedItem().toString();
	      dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = value1Text.getText();
	      dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = type2Box.getSelectedItem().toString();
	      dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] = comparison2Box.getSelectedItem().toString();
	      dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))] = value2Text.getText();
	      dataRow[UtilityMethods.getTaskColumn(messages.getString("par7"))] = combineBox.getSelectedItem().toString();
	      dataRow[UtilityMethods.getTaskColumn(messages.getString("par8"))] = dirText.getText();
	      dataRow[UtilityMethods.getTaskColumn(messages.getString("par9"))] = appendBox.getSelectedItem().toString();
	      dataRow[UtilityMethods.getTaskColumn(messages.getString("par10"))] = serverTypeBox.getSelectedItem().toString();
	      dataRow[UtilityMethods.getTaskColumn(messages.getString("par11"))] = serverText.getText();
	      dataRow[UtilityMethods.getTaskColumn(messages.getString("par12"))] = portText.getText();
	      dataRow[UtilityMethods.getTaskColumn(messages.getString("par13"))] = userText.getText();
	      // The password is encrypted only when the global encryptPasswords setting is exactly
	      // "yes"; otherwise the plain text is stored in par14.
	      String pass = new String(passwordText.getPassword());
	      if (Globals.encryptPasswords.equals("yes"))
	        pass = UtilityMethods.encryptPassword(pass);
	      dataRow[UtilityMethods.getTaskColumn(messages.getString("par14"))] = pass;
	      // Saved as the text "true" or "false", which parseEditParms parses back into the
	      // checkbox.
	      dataRow[UtilityMethods.getTaskColumn(messages.getString("par15"))] = new Boolean(deleteCheck.isSelected()).toString();

	      // The user settings are written only after the table update returns; if it throws, the
	      // catch logs the error and the dialog stays open.
	      TaskTable.updateTaskTable(dataRow, taskNum);
	      // The connection fields from this task also become the user's default mail settings for
	      // the next dialog opened.
	      writeEmailCheckSettings();

	      dispose();
	    }
	    catch (Exception ex) {
	      Log.debug(ex);
	    }
	  }
	  /**
	   * This is a method to write the email settings to the user settings.
	   */
	  public void writeEmailCheckSettings() {
	    try {
	      // Copies the connection fields into Globals before writing, since writeUserSettings
	      // saves from those globals.
	      Globals.popServer = serverText.getText();
	      Globals.popPort = portText.getText();
	      Globals.popUsername = userText.getText();
	      Globals.popType = serverTypeBox.getSelectedItem().toString();
	      Globals.popPassword = new String(passwordText.getPassword());
	      // The same encryptPasswords rule as in selectedSave applies here, so the settings file
	      // and the task row follow one policy.
	      if (Globals.encryptPasswords.equals("yes"))
	        Globals.popPassword = UtilityMethods.encryptPassword(Globals.popPassword);
	      Globals.writeUserSettings();
	      // After saving, the engine server is sent a message asking it to reload the user
	      // settings.
	      UtilityMethods.sendEngineServerMsg("ReloadUserSettings");
	    }
	    catch (Exception ex) {
	      Log.debug(ex);
	    }
	  }
	  /**
	   * This is a method to read the email settings from the user settings.
	   */
	  public void readEmailCheckSettings() {
	    try {
	      // Fills the connection fields from the last saved user settings; the "110" port set just
	      // before this call is replaced by the saved port.
	      serverText.setText(Globals.popServer);
	      portText.setText(Globals.popPort);
	      userText.setText(Globals.popUsername);
	      serverTypeBox.setSelectedItem(Globals.popType);
	      // A saved password beginning with three asterisks is run through decodePassword, and the
	      // result is kept in Globals.popPassword before it is shown.
	      if (Globals.popPassword.startsWith("***"))            
	        Globals.popPassword = UtilityMethods.decodePassword(Globals.popPassword);
	      passwordText.setText(Globals.popPassword);
	    }
	    catch (Exception ex) {
	      Log.debug(ex);
	    }
	  }


	  /**
	   * This opens a file chooser window, to select the directory where the
	   * downloaded mail will be saved.
	   */
	  public void selectedBrowse() {

	    // Only directories can be picked, so the chosen path is the folder where downloaded mail
	    // is saved.
	    JFileChooser fileChooser = new JFileChooser();
	    fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	    int result = fileChooser.showOpenDialog(this);

	    // Cancelling or closing the chooser leaves dirText as it was.
	    if(result == JFileChooser.APPROVE_OPTION) {
	      String fileChoice = fileChooser.getSelectedFile().getPath();
	      dirText.setText(fileChoice);
	    }
	  }

	  /**
	   * Clears and refills comparison1Box for the type now picked in type1Box; addItem on the
	   * empty box selects the first item added.
	   */
	  public void criteria1() {
	    comparison1Box.removeAllItems();
	    // The date type gets the six newer/older choices; any other type (sender or subject) gets
	    // the four text comparisons.
	    if (type1Box.getSelectedItem().toString().equals(messages.getString("emailCheck_date"))) {
	      comparison1Box.addItem(messages.getString("emailCheck_newer"));
	      comparison1Box.addItem(messages.getString("emailCheck_older"));
	      comparison1Box.addItem(messages.getString("emailCheck_newer_hr"));
	      comparison1Box.addItem(messages.getString("emailCheck_older_hr"));
	      comparison1Box.addItem(messages.getString("emailCheck_newer_min"));
	      comparison1Box.addItem(messages.getString("emailCheck_older_min"));
	    }else {
	      comparison1Box.addItem(messages.getString("variables_equals"));
	      comparison1Box.addItem(messages.getString("variables_contains"));
	      comparison1Box.addItem(messages.getString("variables_starts"));
	      comparison1Box.addItem(messages.getString("variables_ends"));
	    }
	    // Revalidated so the layout can adjust to the new item widths.
	    comparison1Box.revalidate();
	  }

	  /**
	   * Same rebuild as criteria1, applied to the second criterion's type and comparison boxes.
	   */
	  public void criteria2() {
	    comparison2Box.removeAllItems();
	    if (type2Box.getSelectedItem().toString().equals(messages.getString("emailCheck_date"))) {
	      comparison2Box.addItem(messages.getString("emailCheck_newer"));
	      comparison2Box.addItem(messages.getString("emailCheck_older"));
	      comparison2Box.addItem(messages.getString("emailCheck_newer_hr"));
	      comparison2Box.addItem(messages.getString("emailCheck_older_hr"));
	      comparison2Box.addItem(messages.getString("emailCheck_newer_min"));
	      comparison2Box.addItem(messages.getString("emailCheck_older_min"));
	    }else {
	      comparison2Box.addItem(messages.getString("variables_equals"));
	      comparison2Box.addItem(messages.getString("variables_contains"));
	      comparison2Box.addItem(messages.getString("variables_starts"));
	      comparison2Box.addItem(messages.getString("variables_ends"));
	    }
	    comparison2Box.revalidate();
	  }
}
