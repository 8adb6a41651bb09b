/*
 * Builds a non-modal Swing dialog for editing one database select task: its SQL, output directory
 * and file name, an append choice, and a JDBC driver class, URL and optional credentials. The
 * constructor lays out the controls and fills the connection fields from the shared defaults in
 * Globals. When taskNum is not negative, it then overwrites them from the task table row. Finally
 * it enables or disables the credential fields to match the checkbox. Every button and the
 * checkbox route through actionPerformed by their action command. Saving validates the title,
 * fills the static dataRow array and passes it to the task table, stores the connection fields
 * back into Globals as the new defaults, and closes the dialog.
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
 * Dialog for creating or editing a database select task. Each open dialog reads and writes its own
 * fields.
 */
public class DBSelect extends JDialog implements ActionListener {

  /*
   * Class constants.
   */

  public static ResourceBundle messages = ResourceBundle.getBundle("messages");
  
  /*
   * Class fields.
   */

  JButton cancelButton;
  JButton applyButton;
  JButton helpButton;
  JButton dirButton;
  public JLabel titleLabel;
  public JLabel sqlLabel;
  public JLabel classLabel;
  public JLabel urlLabel;
  public JLabel usernameLabel;
  public JLabel passwordLabel;
  public JLabel dirLabel;
  public JLabel fileLabel;
  public JLabel appendLabel;
  public JTextField titleText;
  public JTextField urlText;
  public JTextField sqlText;
  public JTextField classText;
  public JTextField usernameText;
  public JTextField dirText;
  public JTextField fileText;
  public JPasswordField passwordText;
  /**
   * Editable, so the saved value can be typed text as well as one of appendItems.
   */
  JComboBox appendBox;
  public JCheckBox authorizeCheckBox;
  /**
   * Row index in Globals.taskModel being edited; it is also passed to checkValidTitle and
   * updateTaskTable on save.
   */
  public int taskNum;
  /**
   * One array for the whole class, sized to the task table's column count, so every open dialog
   * writes through the same array; selectedSave resets each slot before filling it.
   */
  public static Object[] dataRow = new Object[Globals.taskColumnNames.length];
  /**
   * Built when the class loads; static initializers run in source order, so messages above is
   * already loaded when these three choices are looked up.
   */
  public static Object[] appendItems =
    { messages.getString("appendNone"),
      messages.getString("appendDate"),
      messages.getString("appendDateTime")};

  /*
   * Constructor.
   */
  public DBSelect(Frame parent, int taskNum) {
    // The false argument makes the dialog non-modal, so the constructor returns right after show()
    // and the parent frame stays usable.
    super(parent, messages.getString("dbSelectTask"), false);

    // Get screen dimensions.
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // 85% of screen width and 80% of height; for a 1920x1080 screen, 1920*17/20 = 1632 and
    // 1080*8/10 = 864. Multiplying first keeps integer division from truncating the fraction to
    // zero.
    int width = screenSize.width * 17 / 20;
    int height = screenSize.height * 8 / 10;

    // Set size and position of frame.
    setBounds(new Rectangle(0, 0, width, height));

    // Set layout.
    getContentPane().setLayout(new BorderLayout(10, 5));

    // Create buttons.
    helpButton = new JButton(messages.getString("help"));
    // These buttons get no explicit action command, so each one's command is its label text, which
    // actionPerformed compares against the same bundle keys.
    cancelButton = new JButton(messages.getString("cancel"));
    applyButton = new JButton(messages.getString("save"));
    // The icon file path is resolved against the process working directory, not the classpath.
    dirButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
    // The button shows only an icon, so it is given a fixed command that actionPerformed can
    // match.
    dirButton.setActionCommand("browse");
    dirButton.setBorderPainted(false);

    // Create labels and text fields.
    titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
    sqlLabel = new JLabel(messages.getString("sqlLabel"), SwingConstants.RIGHT);
    classLabel = new JLabel(messages.getString("classLabel"), SwingConstants.RIGHT);
    urlLabel = new JLabel(messages.getString("dbUrlLabel"), SwingConstants.RIGHT);
    usernameLabel = new JLabel(messages.getString("userLabel"), SwingConstants.RIGHT);
    passwordLabel = new JLabel(messages.getString("passwordLabel"), SwingConstants.RIGHT);
    dirLabel = new JLabel(messages.getString("dbSelectDirLabel"), SwingConstants.RIGHT);
    fileLabel = new JLabel(messages.getString("dbSelectFileLabel"), SwingConstants.RIGHT);
    appendLabel = new JLabel(messages.getString("appendLabel"), SwingConstants.RIGHT);
    titleText = new JTextField(10);
    titleText.setToolTipText(messages.getString("taskTitleToolTip"));
    dirText = new JTextField(30);
    dirText.addMouseListener(new CopyPasteDude(dirText));
    fileText = new JTextField(15);
    fileText.addMouseListener(new CopyPasteDude(fileText));
    urlText = new JTextField(35);
    urlText.addMouseListener(new CopyPasteDude(urlText));
    sqlText = new JTextField(40);
    sqlText.addMouseListener(new CopyPasteDude(sqlText));
    classText = new JTextField(35);
    classText.addMouseListener(new CopyPasteDude(classText));
    usernameText = new JTextField(25);
    usernameText.addMouseListener(new CopyPasteDude(usernameText));
    // The password field is the only text field here without a CopyPasteDude listener.
    passwordText = new JPasswordField(25);
    appendBox = new JComboBox(appendItems);
    appendBox.setEditable(true);
    appendBox.setToolTipText(messages.getString("appendToolTip"));
    // Starts unchecked; readDBSettings or parseEditParms may check it, and the constructor then
    // calls authorizeOption so the credential fields match.
    authorizeCheckBox = new JCheckBox(messages.getString("authorizeLabel"), false);

    // Layout control panels.
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttonPanel.add(applyButton);
    buttonPanel.add(cancelButton);
    buttonPanel.add(helpButton);
    getContentPane().add(buttonPanel, BorderLayout.NORTH);
    int labelIndent = 5;

    // maxLen is the widest preferred width among the class, URL, SQL, directory, file and title
    // labels. Each row adds a strut of labelIndent minus its own label width plus maxLen, so label
    // plus strut is always labelIndent + maxLen and the text fields line up. Example: maxLen 120
    // and a label of 80 give a strut of 5 - 80 + 120 = 45, and 80 + 45 = 125.
    int subLen = Math.max(Math.max(urlLabel.getPreferredSize().width, sqlLabel.getPreferredSize().width),
      classLabel.getPreferredSize().width);
    int maxLen = Math.max(sqlLabel.getPreferredSize().width, subLen);
    maxLen = Math.max(dirLabel.getPreferredSize().width, maxLen);
    maxLen = Math.max(fileLabel.getPreferredSize().width, maxLen);
    maxLen = Math.max(titleLabel.getPreferredSize().width, maxLen);

    JPanel panelA = new JPanel(new FlowLayout(FlowLayout.LEFT));
    panelA.add(classLabel);
    panelA.add(Box.createHorizontalStrut(labelIndent - classLabel.getPreferredSize().width + maxLen));
    panelA.add(classText);

    JPanel panelB = new JPanel(new FlowLayout(FlowLayout.LEFT));
    panelB.add(urlLabel);
    panelB.add(Box.createHorizontalStrut(labelIndent - urlLabel.getPreferredSize().width + maxLen));
    panelB.add(urlText);

    JPanel panelC = new JPanel(new FlowLayout(FlowLayout.LEFT));
    panelC.add(authorizeCheckBox);

    JPanel panelD = new JPanel(new FlowLayout(FlowLayout.LEFT));
    panelD.add(usernameLabel);
    panelD.add(Box.createHorizontalStrut(labelIndent - usernameLabel.getPreferredSize().width + maxLen));
    panelD.add(usernameText);

    JPanel panelE = new JPanel(new FlowLayout(FlowLayout.LEFT));
    panelE.add(passwordLabel);
    panelE.add(Box.createHorizontalStrut(labelIndent - passwordLabel.getPreferredSize().width + maxLen));
    panelE.add(passwordText);

    // Five equal rows hold the connection settings, docked at the bottom inside an etched border.
    JPanel panel1 = new JPanel(new GridLayout(5, 1, 5, 0));
    panel1.add(panelA);
    panel1.add(panelB);
    panel1.add(panelC);
    panel1.add(panelD);
    panel1.add(panelE);
    panel1.setBorder(BorderFactory.createEtchedBorder());
    getContentPane().add(panel1, BorderLayout.SOUTH);

    JPanel panelF = new JPanel(new FlowLayout(FlowLayout.LEFT));
    panelF.add(titleLabel);
    panelF.add(Box.createHorizontalStrut(labelIndent - titleLabel.getPreferredSize().width + maxLen));
    panelF.add(titleText);

    JPanel panelG = new JPanel(new FlowLayout(FlowLayout.LEFT));
    panelG.add(sqlLabel);
    panelG.add(Box.createHorizontalStrut(labelIndent - sqlLabel.getPreferredSize().width + maxLen));
    panelG.add(sqlText);
    panelG.add(UtilityMethodsGui.getVariableLabel());

    JPanel panelH = new JPanel(new FlowLayout(FlowLayout.LEFT));
    panelH.add(dirLabel);
    panelH.add(Box.createHorizontalStrut(labelIndent - dirLabel.getPreferredSize().width + maxLen));
    panelH.add(dirText);
    panelH.add(dirButton);

    JPanel panelI = new JPanel(new FlowLayout(FlowLayout.LEFT));
    panelI.add(fileLabel);
    panelI.add(Box.createHorizontalStrut(labelIndent - fileLabel.getPreferredSize().width + maxLen));
    panelI.add(fileText);
    panelI.add(UtilityMethodsGui.getVariableLabel());
    panelI.add(appendLabel);
    panelI.add(appendBox);
    panelI.add(UtilityMethodsGui.getVariableLabel());

    // Four equal rows for the task's own fields fill the center region, between the buttons at the
    // top and the connection settings below.
    JPanel panel2 = new JPanel(new GridLayout(4, 1, 5, 0));
    panel2.add(panelF);
    panel2.add(panelG);
    panel2.add(panelH);
    panel2.add(panelI);
    getContentPane().add(panel2, BorderLayout.CENTER);

    // Add listeners.
    helpButton.addActionListener(this);
    applyButton.addActionListener(this);
    cancelButton.addActionListener(this);
    // The checkbox fires actionPerformed on each toggle with its label text as the command, so the
    // credential fields update as soon as it changes.
    authorizeCheckBox.addActionListener(this);
    dirButton.addActionListener(this);

    // Load DB settings.
    readDBSettings();

    // Initialize fields.
    this.taskNum = taskNum;
    // Runs after readDBSettings so an existing task's stored values replace the shared defaults.
    parseEditParms();

    // Update authorize status.
    authorizeOption();

    // Pack frame.
    pack();

    // Center frame.
    UtilityMethodsGui.centerMe(this);

    // Display frame.
    show();

    // Add window listener.
    addWindowListener(new WindowAdapter() {
      // Closing through the window frame disposes the dialog without saving, the same as Cancel.
      public void windowClosing(WindowEvent e) {
        selectedExit();
      }
    });

  }

  /**
   * Disposes the dialog if it is garbage-collected without having been closed.
   */
  public void finalize() throws Throwable {
    dispose();
  }

  /*
   * Event handlers.
   */
  public void actionPerformed(ActionEvent e) {
    // Any exception from a handler is logged with Log.debug and swallowed, so the dialog stays
    // open after a failed action.
    try {
      String selection = e.getActionCommand();
      // Matching is on localized label text, so these keys must stay the ones used to label the
      // buttons and the checkbox.
      if (selection.equals(messages.getString("cancel"))) { selectedCancel(); }
      else if (selection.equals(messages.getString("save"))) { selectedSave(); }
      else if (selection.equals(messages.getString("help"))) {
          HelpFile.helpFile(messages.getString("dbSelectTask"));
      } else if (selection.equals(messages.getString("authorizeLabel"))) {
    	  authorizeOption();
      } else if (selection.equals("browse")) {
        selectedBrowse();
      }
    } catch (Exception ex) {
      Log.debug(ex);
    }
  }

  /*
   * Handle cancel button.  Go away.
   */
  public void selectedCancel() {
    // Closes without touching dataRow, the task table or Globals.
    dispose();
  }

  /*
   * Handle save button.  Do some error checking and then collect response
   * variables and update task table.
   */
  public void selectedSave() {
    try {
      // Clear data fields.
      for (int i = 0; i < dataRow.length; i++) {
        // Columns not set below end up as empty strings rather than values left from an earlier
        // save by any dialog.
        dataRow[i] = new String("");
      }

      // Validate title.
      String title = titleText.getText();
      // An empty title stops the save with a message and leaves the dialog open for correction.
      if (title.equals("")) {
        JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"),
          messages.getString("error"),
          JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      // taskNum is passed along with the title; a false result shows a message and returns before
      // anything is written.
      if (UtilityMethodsGui.checkValidTitle(title, taskNum)) {
        dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title; }
      else {
        JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"),
          messages.getString("error"),
          JOptionPane.INFORMATION_MESSAGE);
        return;
      }

      // Collect image and parameter data.
      dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethodsGui.getImageIcon(messages.getString("dbSelectTask"));
      dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("dbSelectTask"));
      dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = titleText.getText();
      // In order, par1 to par9 hold the SQL, directory, file, append choice, driver class, URL,
      // authorize flag, username and password; parseEditParms reads them back in the same order.
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = sqlText.getText();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = dirText.getText();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = fileText.getText();
      // For the editable box this is either a list item or whatever text the user typed.
      String append = appendBox.getSelectedItem().toString();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = append;
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] = classText.getText();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))] = urlText.getText();
      if (authorizeCheckBox.isSelected()) {
        // The flag is stored as the bundle's true or false text, which parseEditParms compares
        // against when the task is reopened.
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par7"))] = messages.getString("true");
      } else {
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par7"))] = messages.getString("false");
      }
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par8"))] = usernameText.getText();
      // getPassword returns a char array. It is turned into a String and encrypted only when
      // Globals.encryptPasswords is exactly yes.
      String decodedPassword = new String(passwordText.getPassword());
      if (Globals.encryptPasswords.equals("yes")) {
        decodedPassword = UtilityMethods.encryptPassword(decodedPassword);
      }
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par9"))] = decodedPassword;

      // Update task table.
      TaskTable.updateTaskTable(dataRow, taskNum);

      // Write DB settings.
      writeDBSettings();

      // Go away.
      selectedExit();

    } catch (Exception ex) {
      // An exception anywhere in the save is only logged; the dialog stays open and dataRow may be
      // partly filled.
      Log.debug(ex);
    }
  }

  /*
   * Initialize fields with parameter data.
   */
  public void parseEditParms() {
    // A taskNum of -1 or less means no existing row, so the fields keep the defaults set by
    // readDBSettings.
    if (taskNum > -1) {
      titleText.setText(Globals.taskModel.getValueAt(taskNum,
        UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
      sqlText.setText(Globals.taskModel.getValueAt(taskNum,
        UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
      dirText.setText(Globals.taskModel.getValueAt(taskNum,
        UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
      fileText.setText(Globals.taskModel.getValueAt(taskNum,
        UtilityMethods.getTaskColumn(messages.getString("par3"))).toString());
      // The raw cell value is passed. Because appendBox is editable, a stored value that is not
      // one of appendItems still becomes the shown selection.
      appendBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum,
          UtilityMethods.getTaskColumn(messages.getString("par4"))));
      classText.setText(Globals.taskModel.getValueAt(taskNum,
        UtilityMethods.getTaskColumn(messages.getString("par5"))).toString());
      urlText.setText(Globals.taskModel.getValueAt(taskNum,
        UtilityMethods.getTaskColumn(messages.getString("par6"))).toString());
      // Any value other than the bundle's true text, including an empty one, clears the checkbox.
      if (Globals.taskModel.getValueAt(taskNum,
        UtilityMethods.getTaskColumn(messages.getString("par7"))).toString().equals(messages.getString("true"))) {
        authorizeCheckBox.setSelected(true);
      } else {
        authorizeCheckBox.setSelected(false);
      }
      usernameText.setText(Globals.taskModel.getValueAt(taskNum,
        UtilityMethods.getTaskColumn(messages.getString("par8"))).toString());
      // The stored password text goes into the field without any decoding step.
      passwordText.setText(Globals.taskModel.getValueAt(taskNum,
        UtilityMethods.getTaskColumn(messages.getString("par9"))).toString());
    }
  }

  /*
   * Close the dialog.
   */
  public void selectedExit() {
    // Shared by Save and by the window-closing listener; it only disposes, so it saves nothing by
    // itself.
    dispose();
  }

  /*
   * Read DB properties.
   */
  public void readDBSettings() {
    try {
      // Copies the last saved connection defaults from Globals, and the SQL field also starts with
      // the last saved statement.
      classText.setText(Globals.dbClass);
      urlText.setText(Globals.dbUrl);
      if (Globals.dbAuthorize) {
        // This step can only check the box; when dbAuthorize is false the box stays in its
        // unchecked starting state.
        authorizeCheckBox.setSelected(true);
      }
      usernameText.setText(Globals.dbUsername);
      passwordText.setText(Globals.dbPassword);
      sqlText.setText(Globals.dbSql);
    }
    catch(Exception e) {
      // A failure is logged and leaves any field not yet set empty.
      Log.debug(e);
    }
  }

  /*
   * Write DB properties.
   */
  public void writeDBSettings() {
    try {
      // Called after the task table update, so these values become the defaults that the next
      // dialog loads in readDBSettings.
      Globals.dbClass = classText.getText();
      Globals.dbUrl = urlText.getText();
      if (authorizeCheckBox.isSelected()) {
        Globals.dbAuthorize = true;
      } else {
        Globals.dbAuthorize = false;
      }
      Globals.dbUsername = usernameText.getText();
      // Encrypted when Globals.encryptPasswords is yes, matching what selectedSave puts in par9.
      Globals.dbPassword = new String(passwordText.getPassword());
      if (Globals.encryptPasswords.equals("yes")) {
        Globals.dbPassword = UtilityMethods.encryptPassword(Globals.dbPassword);
      }
      Globals.dbSql = sqlText.getText();
      // Persists the new defaults, then sends the ReloadUserSettings message through
      // sendEngineServerMsg.
      Globals.writeUserSettings();
      UtilityMethods.sendEngineServerMsg("ReloadUserSettings");
    }
    catch(Exception e) {
      Log.debug(e);
    }
  }

  /*
   * Display correct username and password fields based upon
   * authorize option.
   */
  public void authorizeOption() {
    // Disabled fields are also made non-opaque so their background isn't painted; their text is
    // kept and is still saved by selectedSave.
    if (authorizeCheckBox.isSelected()) {
      usernameText.setEnabled(true);
      usernameText.setOpaque(true);
      passwordText.setEnabled(true);
      passwordText.setOpaque(true);
    } else {
      usernameText.setEnabled(false);
      usernameText.setOpaque(false);
      passwordText.setEnabled(false);
      passwordText.setOpaque(false);
    }
  }

  /*
   * Browse for a directory.  Update text field with result.
   */
  public void selectedBrowse() {
    // A new chooser is made on each call and opens at its default directory rather than the path
    // already in dirText. Cancelling it leaves dirText unchanged.
    JFileChooser fc = new JFileChooser();
    
    // Set file chooser properties.
    fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

    // Display file chooser.
    if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      // Get select file or directory.
      File file = fc.getSelectedFile();
      String selection = file.getPath();

      // Update text field.
      dirText.setText(selection);
    }
  }
}
