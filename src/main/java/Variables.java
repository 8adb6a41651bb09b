/*
 * Swing editor dialog for a variables task: the user picks or types a variable name, a value, a
 * comparison operator and a task, and saving writes them as par1 to par4 of a row in the task
 * table. The constructor builds the form, records the row index passed as mode, and fills the
 * variable list. For an existing row it also copies that row's cells from Globals.taskModel into
 * the fields before showing the dialog. Combos and row index live both in static fields, read
 * during construction, and in per-instance copies that selectedSave uses, which fills the static
 * dataRow and hands it to TaskTable.updateTaskTable.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class Variables extends JDialog implements ActionListener {

  static ResourceBundle messages = Globals.messages;

  JButton        cancelButton;

  JButton        applyButton;

  JButton        helpButton;

  JLabel         titleLabel;

  JLabel         taskLabel;

  JLabel         variablesLabel;

  JLabel         comparisonLabel;

  JLabel         valueLabel;

  JTextField     titleText;

  JTextField     valueText;

  JComboBox      comparisonBox;

  /**
   * Static, so each new dialog replaces the combos, task number and data row that the static
   * loadVariablesList uses.
   */
  static JComboBox      taskCombo;

  static JComboBox      variablesCombo;

  /**
   * This dialog's own combos and row index, used when saving.
   */
  private JComboBox     ownTaskCombo;

  private JComboBox     ownVariablesCombo;

  /**
   * Row index this dialog edits, passed to the title check and to updateTaskTable when saving.
   */
  private int           ownTaskNum;

  /**
   * Read by parseEditParms; a value of 0 or above is treated as an existing row of
   * Globals.taskModel.
   */
  public static int    taskNum;

  /**
   * One buffer shared by all dialogs and sized to the table's column count; selectedSave blanks
   * every cell to an empty string before filling its own columns, so columns it does not set reach
   * the table as empty strings.
   */
  public static Object[] dataRow     = new Object[Globals.taskColumnNames.length];

  /**
   * par3 stores the selected item and parseEditParms selects by equality, so a stored value that
   * matches none of these items leaves this non-editable box on its current selection.
   */
  public static Object[] comparisonItems = { 
      messages.getString("olderThan"), 
      messages.getString("newerThan"),
      messages.getString("variables_equals"), 
      messages.getString("variables_contains"), 
      messages.getString("variables_starts"),
      messages.getString("variables_ends"), "=", "!=", ">", "<" };

  /**
   * mode is the table row to edit; it is stored before loadVariablesList and parseEditParms run,
   * because both work through the static fields.
   */
  public Variables(Frame parent, int mode) {

    // Non-modal, so show returns at once and several editors can be open at the same time.
    super(parent, messages.getString("variablesTask"), false);

    setBounds(new Rectangle(0, 0, 350, 250));
    getContentPane().setLayout(new BorderLayout(5, 5));

    helpButton = new JButton(messages.getString("help"));
    cancelButton = new JButton(messages.getString("cancel"));
    applyButton = new JButton(messages.getString("save"));

    titleLabel = new JLabel(messages.getString("taskTitle"),
        SwingConstants.RIGHT);
    variablesLabel = new JLabel(messages.getString("variablesLabel"), SwingConstants.RIGHT);
    comparisonLabel = new JLabel(messages.getString("comparisonLabel"), SwingConstants.LEFT);
    valueLabel = new JLabel(messages.getString("valueLabel"), SwingConstants.LEFT);

    titleText = new JTextField(10);
    titleText.setToolTipText(messages.getString("taskTitleToolTip"));
    taskLabel = new JLabel(messages.getString("taskLabel"), SwingConstants.RIGHT);

    // Both references point at this new combo; it is editable so that a name not in the loaded
    // list can still be typed.
    variablesCombo = ownVariablesCombo = new JComboBox();
    variablesCombo.setEditable(true);

    valueText = new JTextField(30);
    valueText.addMouseListener(new CopyPasteDude(valueText));
    comparisonBox = new JComboBox(comparisonItems);
    taskCombo = ownTaskCombo = UtilityMethodsGui.createComboBox();

    Container buttonBox = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttonBox.add(applyButton);
    buttonBox.add(cancelButton);
    buttonBox.add(helpButton);

    int space = 5;
    int maxWidth = 0;

    // maxWidth becomes the widest preferred width among the five labels and is used to line up the
    // fields.
    maxWidth = Math.max(variablesLabel.getPreferredSize().width,
        titleLabel.getPreferredSize().width);
    maxWidth = Math.max(comparisonLabel.getPreferredSize().width, maxWidth);
    maxWidth = Math.max(valueLabel.getPreferredSize().width, maxWidth);
    maxWidth = Math.max(taskLabel.getPreferredSize().width, maxWidth);

    Container titleBox = new JPanel(new FlowLayout(FlowLayout.LEFT));
    titleBox.add(titleLabel);
    // The strut pads each label to maxWidth plus space, so every field starts at the same x.
    // Example: a 40 px label with maxWidth 70 gets a 35 px strut, and 40 + 35 = 75 = 70 + 5.
    titleBox.add(Box.createHorizontalStrut(space - titleLabel.getPreferredSize().width + maxWidth));
    titleBox.add(titleText);

    Container titleButtonBox = new JPanel(new GridLayout(2, 1, space, space));
    titleButtonBox.add(buttonBox);
    titleButtonBox.add(titleBox);

    getContentPane().add(titleButtonBox, BorderLayout.NORTH);

    Container box2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    box2.add(variablesLabel);
    box2.add(Box.createHorizontalStrut(space - variablesLabel.getPreferredSize().width + maxWidth));
    box2.add(variablesCombo);

    Container box4 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    box4.add(valueLabel);
    box4.add(Box.createHorizontalStrut(space - valueLabel.getPreferredSize().width + maxWidth));
    box4.add(valueText);
    box4.add(UtilityMethodsGui.getVariableLabel());

    Container box5 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    box5.add(comparisonLabel);
    box5.add(Box.createHorizontalStrut(space - comparisonLabel.getPreferredSize().width + maxWidth));
    box5.add(comparisonBox);

    Container box6 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    box6.add(taskLabel);
    box6.add(Box.createHorizontalStrut(space - taskLabel.getPreferredSize().width + maxWidth));
    box6.add(taskCombo);

    Container detailsBox = new JPanel(new GridLayout(4, 1, space, space));
    detailsBox.add(box2);
    detailsBox.add(box4);
    detailsBox.add(box5);
    detailsBox.add(box6);

    getContentPane().add(detailsBox, BorderLayout.CENTER);

    helpButton.addActionListener(this);
    applyButton.addActionListener(this);
    cancelButton.addActionListener(this);

    // Set after the combos exist and before the loading calls below, which rely on the static
    // fields referring to this dialog.
    taskNum = ownTaskNum = mode;

    // Items are appended to the static combo, which at this point is this dialog's own.
    loadVariablesList();
    parseEditParms();
    pack();
    UtilityMethodsGui.centerMe(this);
    this.show();
  } // eof constructor

  public void parseEditParms() {

    // A negative taskNum marks a new task, so the fields keep their empty defaults; each cell is
    // found through its localized column name.
    if (taskNum > -1) {

      titleText.setText(Globals.taskModel.getValueAt(taskNum,
          UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());

      variablesCombo.setSelectedItem(Globals.taskModel.getValueAt(taskNum,
          UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());

      valueText.setText(Globals.taskModel.getValueAt(taskNum,
          UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
      
      // par3 and par4 are passed as the stored objects, while par1 is turned into text first; the
      // editable variable combo shows that text even when it is not in its list.
      comparisonBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum,
          UtilityMethods.getTaskColumn(messages.getString("par3"))));
      
      taskCombo.setSelectedItem(Globals.taskModel.getValueAt(taskNum,
          UtilityMethods.getTaskColumn(messages.getString("par4"))));
    }
  } // eof parseEditParms

  public void finalize() throws Throwable {
    this.dispose();
  }

  public void actionPerformed(ActionEvent event) {
    try {
      String command = event.getActionCommand();

      // The buttons get no explicit action command, so Swing reports their label text; that is why
      // the commands are compared with the same bundle strings used to label them.
      if (command.equals(messages.getString("cancel"))) {
        selectedCancel();
      } else if (command.equals(messages.getString("save"))) {
        selectedSave();
      } else if (command.equals(messages.getString("help"))) {
        HelpFile.helpFile(messages.getString("variablesTask"));
      }
    } catch (Exception e) {
      Log.debug(e);
    }
  } // eof actionPerformed

  public void selectedCancel() {
    this.dispose();
  } // eof selectedCancel

  public void selectedSave() {
    try {
      int i;
      boolean ok = false;

      // The shared row is cleared first, even when a check below then stops the save.
      for (i = 0; i < dataRow.length; i++)
        dataRow[i] = new String("");

      String title = titleText.getText();
      
      // Checks run in this order: a non-empty title, a non-empty variable name, then a title check
      // that also gets the row index. Each failure shows a message and leaves the dialog open.
      if (title.equals("")) {
        JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"), messages
            .getString("error"), JOptionPane.INFORMATION_MESSAGE);
        return;
      }// eof if


      if (ownVariablesCombo.getSelectedItem().toString().equals("")) {
        JOptionPane.showMessageDialog(null, messages.getString("requiredFields"), messages
            .getString("error"), JOptionPane.INFORMATION_MESSAGE);
        return;
      }

      ok = UtilityMethodsGui.checkValidTitle(title, ownTaskNum);
      if (ok) {

        dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;
        // The task column holds the icon for this task type, not text.
        dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethodsGui
            .getImageIcon(messages.getString("variablesTask"));

        dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(
        messages.getString("variablesTask"));

        // Reads this dialog's own combos, so a dialog opened later, which has replaced the static
        // ones, cannot change what this one saves.
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = ownVariablesCombo.getSelectedItem().toString();
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = new String(
            valueText.getText());
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = comparisonBox
        .getSelectedItem();
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = ownTaskCombo.getSelectedItem().toString();

        TaskTable.updateTaskTable(dataRow, ownTaskNum);

        // Reached only if updateTaskTable returned without throwing, so a failed update keeps the
        // dialog open.
        dispose();
      } else {
        JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"), messages
            .getString("error"), JOptionPane.INFORMATION_MESSAGE);
      } // eof if()..else
    } catch (Exception e) {
      // Any exception thrown while saving is logged and the dialog stays open.
      Log.debug(e);
    }
  } // eof selectedSave

  /*******************************************************************************************
   * loading variables-list for quick-selection
   */
  public static void loadVariablesList() {
    try {

      // Because items go into the static variablesCombo, a call made outside the constructor fills
      // whichever dialog was built last.
      ArrayList varList = UtilityMethods.loadVariablesList();
      for (int i = 0; i < varList.size(); i++) {
        variablesCombo.addItem(varList.get(i));
      }// eof for

    } catch (Exception e) {
      Log.debug(e);
    }
  } // eof method loadVariablesList

} // eof class Variables
