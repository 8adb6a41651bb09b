/*
 * A non-modal Swing dialog for creating or editing a scheduled task that emails log files. The
 * constructor builds a five-row form and fills the profile combo box from the email server
 * profiles file. When taskNum is not negative, it then copies that task row's title, recipients,
 * log list and profile from the shared task model into the fields. Button clicks reach
 * actionPerformed, which matches each action command against localized strings. Save validates the
 * input, fills dataRow, hands it to TaskTable.updateTaskTable with the same task index and closes
 * the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.SwingConstants;

public class EmailLogs extends JDialog implements ActionListener {

  /**
   * All labels and action commands come from this bundle, so the command comparisons in
   * actionPerformed only match if the buttons were labelled from the same bundle.
   */
  static ResourceBundle messages = Globals.messages;

  JButton cancelButton, applyButton, helpButton, logListButton;
  JLabel infoLabel, titleLabel, logListLabel, recipientLabel,
          emailServerProfileLabel;
  JTextField titleText, recipientText, logListText;
  JComboBox emailServerProfileBox;

  int taskNum;
  /**
   * Sized to the task table's column count and reused on every save; selectedSave blanks it first
   * so no column keeps a value from an earlier attempt.
   */
  Object[] dataRow = new Object[Globals.taskColumnNames.length];

  public EmailLogs(JFrame owner, int taskNum1) {
    super(owner, messages.getString("emailLogsTask"), false);
    // These bounds are only a starting size; pack() later resizes the dialog to its contents
    // before it is centered.
    setBounds(new Rectangle(0, 0, 300, 200));
    getContentPane().setLayout(new BorderLayout(10, 10));

    cancelButton = new JButton(messages.getString("cancel"));
    applyButton = new JButton(messages.getString("save"));
    helpButton = new JButton(messages.getString("help"));
    logListButton = new JButton(new ImageIcon("images"
            + File.separator + "message.gif"));
    // A button with only an icon has no text to serve as its action command, so this one is set
    // explicitly. The other buttons use their label text, which is what actionPerformed compares
    // against.
    logListButton.setActionCommand(messages.getString("notifyLogList"));
    logListButton.setBorderPainted(false);

    infoLabel = new JLabel(messages.getString("emailLogsInfoLabel"),
            SwingConstants.RIGHT);
    titleLabel = new JLabel(messages.getString("taskTitle"),
            SwingConstants.RIGHT);
    recipientLabel = new JLabel("Recipients", SwingConstants.RIGHT);
    logListLabel = new JLabel(messages.getString("notifyLogList"),
            SwingConstants.RIGHT);
    emailServerProfileLabel = new JLabel(messages.getString("emailProfileLabel"),
            SwingConstants.LEFT);

    titleText = new JTextField(10);
    titleText.setToolTipText(messages.getString("taskTitleToolTip"));
    logListText = new JTextField(30);
    logListText.addMouseListener(new CopyPasteDude(logListText));
    emailServerProfileBox = new JComboBox();
    recipientText = new JTextField(25);
    recipientText.addMouseListener(new CopyPasteDude(recipientText));

    Container p = new JPanel(new FlowLayout(FlowLayout.CENTER));
    p.add(applyButton);
    p.add(cancelButton);
    p.add(helpButton);
    getContentPane().add(p, BorderLayout.NORTH);
    // Each row's strut is space + maxWidth - labelWidth wide, so every field starts at the same x.
    // For example, with labels 60 and 90 wide, maxWidth is 90; the struts are 35 and 5, and both
    // fields start 95 pixels after their label's start.
    int space = 5;
    // Widest label, used to line up the input fields in each row
    int maxWidth = Math.max(recipientLabel.getPreferredSize().width,
            titleLabel.getPreferredSize().width);
    maxWidth = Math.max(maxWidth,
            logListLabel.getPreferredSize().width);
    maxWidth = Math.max(maxWidth,
            emailServerProfileLabel.getPreferredSize().width);

    Container p1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    p1.add(infoLabel);

    Container p3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    p3.add(titleLabel);
    p3.add(Box.createHorizontalStrut(space - titleLabel.getPreferredSize().width
            + maxWidth));
    p3.add(titleText);

    Container p2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    p2.add(recipientLabel);
    p2.add(Box.createHorizontalStrut(space - recipientLabel.getPreferredSize().width
            + maxWidth));
    p2.add(recipientText);

    // One grid row per row panel; the order of the add calls below sets the row order: info,
    // title, profile, recipients, log list.
    Container p5 = new JPanel(new GridLayout(5, 1, 5, 5));
    Container p4 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    p4.add(logListLabel);
    p4.add(Box.createHorizontalStrut(space - logListLabel.getPreferredSize().width
            + maxWidth));
    p4.add(logListText);
    p4.add(logListButton);

    Container p6 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    p6.add(emailServerProfileLabel);
    p6.add(Box.createHorizontalStrut(space - emailServerProfileLabel.getPreferredSize().width
            + maxWidth));
    p6.add(emailServerProfileBox);

    p5.add(p1);
    p5.add(p3);
    p5.add(p6);
    p5.add(p2);
    p5.add(p4);
    getContentPane().add(p5, BorderLayout.CENTER);

    applyButton.addActionListener(this);
    cancelButton.addActionListener(this);
    helpButton.addActionListener(this);
    logListButton.addActionListener(this);

    // Must be set before parseEditParms runs. A negative index leaves the default title below in
    // place.
    this.taskNum = taskNum1;
    titleText.setText("EmailLogs");
    pack();
    UtilityMethodsGui.centerMe(this);

    // The profile list must be loaded first so that parseEditParms can select a stored profile. On
    // a non-editable combo box, setSelectedItem leaves the selection unchanged when the item is
    // not in the list.
    loadProfileList();
    parseEditParms();

    show();
  }

  private void loadProfileList() {
    try {
      Properties properties =
              UtilityMethods.loadProperties(Globals.emailServerProfilesFilePath, null);
      File file = new File(Globals.emailServerProfilesFilePath);
      // If the profiles file did not exist, it is created empty and the box stays empty, which
      // makes selectedSave refuse to save.
      if (file.createNewFile()) {
        return;
      }
      properties = UtilityMethods.loadProperties(Globals.emailServerProfilesFilePath, null);
      // Only values of keys starting with "profile_" become entries. They appear in Properties
      // enumeration order, not in file order. Any exception is logged and leaves whatever entries
      // were already added.
      Enumeration en = properties.propertyNames();
      while (en.hasMoreElements()) {
        String key = (String) en.nextElement();
        if (key.startsWith("profile_")) {
          emailServerProfileBox.addItem(properties.getProperty(key));
        }
      }
    } catch (Exception w) {
      Log.debug(w);
    }
  }

  public void actionPerformed(ActionEvent e) {
    String command = e.getActionCommand();
    if (command.equals(messages.getString("save"))) {
      selectedSave();
    } else if (command.equals(messages.getString("cancel"))) {
      selectedCancel();
    } else if (command.equals(messages.getString("help"))) {
      HelpFile.helpFile(messages.getString("emailLogsTask"));
    } else if (command.equals(messages.getString("notifyLogList"))) {
      logListButton();
    }
  }

  void selectedCancel() {
    dispose();
  }

  void selectedExit() {
    dispose();
  }

  /**
   * Splits the comma-separated log list into items for the selection dialog. StringTokenizer drops
   * empty tokens, so "a,,b" gives two items and empty text gives an empty list. The result is read
   * from static fields of SelectItems right after construction, so this only works if that
   * constructor returns after the user has finished.
   */
  private void logListButton() {
    try {
      String lm = logListText.getText();
      StringTokenizer st = new StringTokenizer(lm, ",");
      ArrayList siList = new ArrayList();
      while (st.hasMoreTokens()) {
        String str = st.nextToken();
        siList.add(str);
      }
      new SelectItems(this, "logs", siList);
      if (SelectItems.saveData) {
        logListText.setText(SelectItems.itemsString);
      }
    } catch (Exception e) {
      Log.debug(e);
    }
  }

  /**
   * Columns are found by their localized header names: par1 holds the recipients, par2 the log
   * list and par3 the profile name. toString is called on the first three cells, so those cells
   * are expected to be non-null.
   */
  void parseEditParms() {
    if (taskNum > -1) {
      titleText.setText(Globals.taskModel.getValueAt(taskNum,
              UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
      recipientText.setText(Globals.taskModel.getValueAt(taskNum,
              UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
      logListText.setText(Globals.taskModel.getValueAt(taskNum,
              UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
      emailServerProfileBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum,
              UtilityMethods.getTaskColumn(messages.getString("par3"))));
    }
  }

  /**
   * Every early return below leaves the dialog open so the user can correct the input. The dialog
   * is disposed only after the task table has been updated.
   */
  void selectedSave() {
    try {
      int ii;
      for (ii = 0; ii < dataRow.length; ++ii) {
        dataRow[ii] = new String("");
      }

      String title = titleText.getText();
      if (title.equals("")) {
        JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"),
                messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      if (!(UtilityMethodsGui.checkValidTitle(title, taskNum))) {
        JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"),
                messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
        return;
      }

      dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] =
              title;
      // This column holds an icon rather than a string.
      dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] =
              UtilityMethodsGui.getImageIcon(messages.getString("emailLogsTask"));
      dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] =
              new String(messages.getString("emailLogsTask"));
      dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] =
              titleText.getText();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] =
              recipientText.getText();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] =
              logListText.getText();
      // A null selection means the profile box is empty or nothing was chosen; the task is then
      // not saved.
      Object profile = emailServerProfileBox.getSelectedItem();
      if (profile == null) {
        JOptionPane.showMessageDialog(null, "Please select an email server profile.",
                messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] =
              profile.toString();

      // Passing taskNum lets the task table either add a new row or update the row being edited.
      TaskTable.updateTaskTable(dataRow, taskNum);

      selectedExit();
    } catch (Exception w) {
      Log.debug(w);
    }
  }
}
