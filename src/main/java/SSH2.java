/*
 * Builds a modeless dialog that creates or edits one SSH2 task row in the shared task table. The
 * constructor lays out the fields, fills numeric defaults, loads profile names from the SSH2
 * profiles properties file and then, when the row number is -1 or above, overwrites the fields
 * with that row's values. Saving validates the input, fills the static dataRow column by column
 * (multi-line commands flattened with an *EOL* marker) and hands it to TaskTable.updateTaskTable
 * along with the row number. Profiles must load before the row is parsed so that the row's profile
 * name can be found in the combo box.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * SSH2 task dialog
 */

public class SSH2 extends JDialog implements ActionListener
{
  /**
   * All visible strings and the task column headers are looked up through this bundle, so button
   * labels and column names change together with the locale.
   */
  static ResourceBundle messages = Globals.messages;
  JButton        cancelButton, applyButton, helpButton;
  JLabel         titleLabel, commandLabel, profileLabel;
  JTextField     titleText;
  JLabel         promptLabel, maxCommWaitLabel,
                 pollingLabel, maxCharsLabel;
  JTextField     promptText,
                 maxCommWaitText, pollingText, maxCharsText;
  JTextArea      commandArea;
  JScrollPane    commandPane;
  JComboBox      profileBox;
  /**
   * Static, so every SSH2 dialog shares it and each new dialog overwrites it; parseEditParms reads
   * it right after the constructor sets it.
   */
  public static int    taskNum;
  /**
   * Per-dialog copy of the row number, used at save time for the title check and the table update;
   * a value of -1 or below means a new task.
   */
  private int          editRow;
  /**
   * One slot per task column, shared by every dialog and refilled on each save; column positions
   * come from UtilityMethods.getTaskColumn, not fixed indexes.
   */
  public static Object[] dataRow = new Object[Globals.taskColumnNames.length];

  public SSH2(Frame frame, int num)
  {
    // The false flag makes the dialog modeless, so the main window stays usable while it is open.
    super(frame, messages.getString("ssh2Task"), false);
    setBounds(new Rectangle(0, 0, 350, 250));

    // main content panel
    Container mainPanel = getContentPane();
    mainPanel.setLayout(new BorderLayout(10, 5));

    // help, cancel apply buttons at the top of the dialog
    helpButton   = new JButton(messages.getString("help"));
    cancelButton = new JButton(messages.getString("cancel"));
    applyButton  = new JButton(messages.getString("save"));

    // Labels
    titleLabel   = new JLabel(messages.getString("taskTitle"), JLabel.RIGHT);
    profileLabel = new JLabel(messages.getString("profileLabel"), JLabel.RIGHT);
    promptLabel  = new JLabel("SSH2 prompt", JLabel.RIGHT);
    maxCommWaitLabel= new JLabel(messages.getString("maxCommandTime"), JLabel.RIGHT);
    maxCharsLabel= new JLabel(messages.getString("maxPromptCharacters"), JLabel.RIGHT);
    pollingLabel = new JLabel(messages.getString("pollingPeriod"), JLabel.RIGHT);
    commandLabel = new JLabel(messages.getString("telnetCommandsLabel"), JLabel.RIGHT);

    // Text Fields
    titleText        = new JTextField(10);
    titleText.setToolTipText(messages.getString("taskTitleToolTip"));
    profileBox       = new JComboBox();
    promptText       = new JTextField(10);
    maxCommWaitText  = new JTextField(10);
    maxCommWaitText.setDocument(new IntegerDocument());
    pollingText      = new JTextField(10);
    pollingText.setDocument(new IntegerDocument());
    maxCharsText     = new JTextField(10);
    maxCharsText.setDocument(new IntegerDocument());
    commandArea      = new JTextArea(10, 40);
    commandArea.setEditable(true);
    commandPane      = new JScrollPane(commandArea);

    // add button panel to top of dialog
    Container buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttonPanel.add(applyButton);
    buttonPanel.add(cancelButton);
    buttonPanel.add(helpButton);
    mainPanel.add(buttonPanel, BorderLayout.NORTH);

    // main field panel - 7 row grid
    int offset = 5;  // text field indentations
    int titleLabelWidth = titleLabel.getPreferredSize().width;
    int profileLabelWidth = profileLabel.getPreferredSize().width;
    int maxCommWaitLabelWidth = maxCommWaitLabel.getPreferredSize().width;
    int pollingLabelWidth = pollingLabel.getPreferredSize().width;
    int promptLabelWidth = promptLabel.getPreferredSize().width;
    int maxCharsLabelWidth = maxCharsLabel.getPreferredSize().width;

    // set label widths for the right margin
    int labelWidth = Math.max(profileLabelWidth, titleLabelWidth);
    labelWidth = Math.max(pollingLabelWidth, labelWidth);
    labelWidth = Math.max(maxCharsLabelWidth, labelWidth);
    labelWidth = Math.max(promptLabelWidth, labelWidth);
    labelWidth = Math.max(maxCommWaitLabelWidth, labelWidth);

    // panels for each row
    Container titlePanel    = new JPanel(new FlowLayout(FlowLayout.LEFT));
    Container profilePanel  = new JPanel(new FlowLayout(FlowLayout.LEFT));
    Container commWaitPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    Container pollingPanel  = new JPanel(new FlowLayout(FlowLayout.LEFT));
    Container promptPanel   = new JPanel(new FlowLayout(FlowLayout.LEFT));
    Container maxCharPanel  = new JPanel(new FlowLayout(FlowLayout.LEFT));
    Container commandLabelPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

    // Add components to panels
    // add label and fill to panel, add text field. right justify
    titlePanel.add(titleLabel);
    // The strut pads each label to labelWidth plus offset. For example, a 70-pixel label with a
    // widest label of 120 gets a strut of 5-70+120 = 55, so its field starts 125 pixels in, the
    // same as every other row.
    titlePanel.add(Box.createHorizontalStrut(offset-titleLabelWidth+labelWidth));
    titlePanel.add(titleText);

    profilePanel.add(profileLabel);
    profilePanel.add(Box.createHorizontalStrut(offset-profileLabelWidth+labelWidth));
    profilePanel.add(profileBox);

    commWaitPanel.add(maxCommWaitLabel);
    commWaitPanel.add(Box.createHorizontalStrut(offset-maxCommWaitLabelWidth+labelWidth));
    commWaitPanel.add(maxCommWaitText);

    promptPanel.add(promptLabel);
    promptPanel.add(Box.createHorizontalStrut(offset-promptLabelWidth+labelWidth));
    promptPanel.add(promptText);

    pollingPanel.add(pollingLabel);
    pollingPanel.add(Box.createHorizontalStrut(offset-pollingLabelWidth+labelWidth));
    pollingPanel.add(pollingText);

    maxCharPanel.add(maxCharsLabel);
    maxCharPanel.add(Box.createHorizontalStrut(offset-maxCharsLabelWidth+labelWidth));
    maxCharPanel.add(maxCharsText);

    commandLabelPanel.add(commandLabel);
    commandLabelPanel.add(UtilityMethodsGui.getVariableLabel());

    // Add panels to main field panel
    Container mainFieldPanel = new JPanel(new GridLayout(7, 1, 0, 0));
    mainFieldPanel.add(titlePanel);
    mainFieldPanel.add(profilePanel);
    mainFieldPanel.add(commWaitPanel);
    mainFieldPanel.add(pollingPanel);
    mainFieldPanel.add(promptPanel);
    mainFieldPanel.add(maxCharPanel);
    mainFieldPanel.add(commandLabelPanel);

    // Add main fields panel to main content panel and add
    mainPanel.add(mainFieldPanel, BorderLayout.CENTER);

    Container commandPanel  = new JPanel(new FlowLayout(FlowLayout.CENTER));
    commandPanel.add(commandPane);
    mainPanel.add(commandPanel, BorderLayout.SOUTH);

    // register the component listeners
    helpButton.addActionListener(this);
    applyButton.addActionListener(this);
    cancelButton.addActionListener(this);

    // task table number for editing
    taskNum = num;
    editRow = num;

    // default values
    maxCommWaitText.setText("5");
    pollingText.setText("15");
    promptText.setText("$");
    maxCharsText.setText("10");

    // load profile names
    loadProfileNames();

    // parse edit parameters if present
    parseEditParms();

    pack();
    UtilityMethodsGui.centerMe(this);
    show();
  }

  /**
   * Copies the row's cells into the fields: par1 is the profile, par2 the command wait, par3 the
   * polling period, par4 the prompt, par5 the maximum prompt characters and par6 the commands.
   * Each cell must be non-null, since toString is called on it with no exception handling around
   * the constructor.
   */
  public void parseEditParms()
  {
    // populate fields if editing task
    if (taskNum > -1)
    {
      Object task = Globals.taskModel.getValueAt(taskNum,
        UtilityMethods.getTaskColumn(messages.getString("taskTitle")));
      titleText.setText(task.toString());

      task = Globals.taskModel.getValueAt(taskNum,
        UtilityMethods.getTaskColumn(messages.getString("par1")));
      // On a non-editable JComboBox, a name not in the list leaves the current selection (possibly
      // last_profile) unchanged.
      profileBox.setSelectedItem(task.toString());

      task = Globals.taskModel.getValueAt(taskNum,
        UtilityMethods.getTaskColumn(messages.getString("par2")));
      maxCommWaitText.setText(task.toString());

      task = Globals.taskModel.getValueAt(taskNum,
        UtilityMethods.getTaskColumn(messages.getString("par3")));
      pollingText.setText(task.toString());

      task = Globals.taskModel.getValueAt(taskNum,
        UtilityMethods.getTaskColumn(messages.getString("par4")));
      promptText.setText(task.toString());

      task = Globals.taskModel.getValueAt(taskNum,
        UtilityMethods.getTaskColumn(messages.getString("par5")));
      maxCharsText.setText(task.toString());

      task = Globals.taskModel.getValueAt(taskNum,
        UtilityMethods.getTaskColumn(messages.getString("par6")));
      // Reverses the save step, so "ls*EOL*pwd" comes back as two lines, ls and pwd.
      String command = UtilityMethods.replaceString(task.toString(), "*EOL*", "\n");

      commandArea.setText(command);
    }
  }

  public void actionPerformed(ActionEvent e)
  {
    try
    {
      // A JButton's action command defaults to its label, so comparing against the same bundle
      // strings used for the labels identifies the button.
      String command = e.getActionCommand();

      if (command.equals(messages.getString("cancel")))
        selectedCancel();

      else if (command.equals(messages.getString("save")))
        selectedSave();

      else if (command.equals(messages.getString("help")))
        HelpFile.helpFile(messages.getString("ssh2Task"));

    }
    catch (Exception ex)
    {
      // Failures are only logged, and the dialog stays open.
      Log.debug(ex);
    }
  }

  // cancel button
  public void selectedCancel()
  {
    // Closes without touching dataRow or the task table.
    dispose();
  }

  // get profile names
  public void loadProfileNames()
  {
    try
    {
      // Profile names are stored as the values of keys starting with "profile_". Properties
      // enumerates keys in no fixed order, so the combo box is not sorted.
      Properties profiles = UtilityMethods.loadProperties(Globals.ssh2ProfilesFilePath, null);
      Enumeration names = profiles.propertyNames();
      while(names.hasMoreElements())
      {
        String object = (String) names.nextElement();
        if (object.startsWith("profile_"))
        {
          profileBox.addItem(profiles.getProperty(object));
        }
      }
      // select the last used profile
      String lastItem = profiles.getProperty("last_profile");
      if (lastItem != null)
        profileBox.setSelectedItem(lastItem);

      // no profiles exist - notify user
      if (profileBox.getItemCount() == 0)
        JOptionPane.showMessageDialog(null, "No Profiles found.  Please create a profile using Ftp Profiles menu item",
          messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
    }
    catch (Exception e)
    {
      Log.debug(e);
    }
  }

  // save button
  public void selectedSave()
  {
    try
    {
      // clear data row
      for (int i = 0; i < dataRow.length; i++)
        dataRow[i] = new String("");

      // validate title
      String title = titleText.getText();
      if (title.equals(""))
      {
        JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"),
                            messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      // valid title?
      boolean validTitle = UtilityMethodsGui.checkValidTitle(title, editRow);
      if (!validTitle)
      {
        JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"),
                            messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
        return;
      }

      // The title is written before the remaining checks. If one of them fails, dataRow keeps this
      // partial content until the next save clears it.
      dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;
      // A connection profile must be selected before the task can be saved.
      if (profileBox.getSelectedItem() == null)
      {
        JOptionPane.showMessageDialog(null, "No Profiles found.  Please create a profile using Ftp Profiles menu item",
                            messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      // Only the three numeric fields are required; the prompt and command fields may be left
      // empty and are stored as empty strings.
      if (maxCommWaitText.getText().equals("") || pollingText.getText().equals("")
          || maxCharsText.getText().equals(""))
      {
        JOptionPane.showMessageDialog(null, "polling period, command time and max prompt characters are required fields",
                            messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      // The task column holds the SSH2 icon and taskType holds the localized task name, which is
      // what marks the row as an SSH2 task.
      dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] =
        UtilityMethodsGui.getImageIcon(messages.getString("ssh2Task"));
      dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] =
                                                  messages.getString("ssh2Task");
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] =
                                                  profileBox.getSelectedItem().toString();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = maxCommWaitText.getText();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = pollingText.getText();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = promptText.getText();
      String parms = commandArea.getText();
      // Newlines become *EOL* so that multi-line commands fit in one cell, for example "ls\npwd"
      // becomes "ls*EOL*pwd"; parseEditParms undoes this when the row is edited.
      parms = UtilityMethods.replaceString(parms, "\n", "*EOL*");
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] = maxCharsText.getText();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))] = parms;
      // The row number is passed along with the data so the table can tell a new task from an
      // edited one. dispose runs only if the update returns normally; an exception leaves the
      // dialog open with its fields intact.
      TaskTable.updateTaskTable(dataRow, editRow);
      dispose();
    }
    catch (Exception e)
    {
      Log.debug(e);
    }
  }

}
