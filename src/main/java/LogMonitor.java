/*
 * Edits the settings of a log monitor task in a modeless window: which file to watch, a date
 * format, an alert term and separator, a direction choice and a related task. The constructor
 * builds the form and sets the default separator. When given a row index, it then fills the fields
 * from that row of Globals.taskModel through parseEditParms. Save validates the fields, copies
 * them into the static dataRow array at the columns named par1 through par6, and hands the row to
 * TaskTable.updateTaskTable before closing; cancel and the close icon just dispose. Loading and
 * saving use the same par columns, so an edited task keeps its values.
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

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
   This "dialog" (window) is used to set the log monitor task properties.

   Once the user presses save, we write the settings to the task table
   and exit the dialog.
*/

public class LogMonitor extends JDialog implements ActionListener {
  static ResourceBundle messages = Globals.messages;

  // global user selectable options
  JButton cancelButton, applyButton, helpButton;
  JLabel titleLabel, alertTermLabel, sepLabel, taskLabel, logFileLabel, logDirectionLabel, logDateFormatLabel;
  /**
   * These fields belong to each dialog, so opening a second monitor dialog leaves the ones the first
   * dialog reads from in place.
   */
  public JTextField titleText, alertTermText, sepText, logFileText, logDateFormatText;
  JComboBox taskBox, logDirectionBox;
  JButton logFileButton;
  /**
   * Row index in Globals.taskModel being edited; a value below 0 makes parseEditParms load
   * nothing, and the value is passed on unchanged to the title check and to
   * TaskTable.updateTaskTable.
   */
  public int taskNum;
  /**
   * Static, so one array is shared by every LogMonitor; selectedSave clears each slot to an empty
   * string before filling it, so columns this task type does not set hold blanks rather than
   * values from an earlier save.
   */
  public static Object[] dataRow = new Object[Globals.taskColumnNames.length];
  /**
   * The order here sets the order of the direction box, and the saved par5 value is the text of
   * the selected item.
   */
  public static Object[] logDirectionItems = { messages.getString("directionDown"),
                                               messages.getString("directionUp") };

  ///////////////////////////////////////////
  public LogMonitor(Frame frame, int lastEditedTask) {
    super(frame, messages.getString("logMonitorTask"), false);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Multiplication happens before the integer division, e.g. a 1366 by 768 screen gives
    // 1366*17/20 = 1161 and 768*8/10 = 614; pack() below then sets the size from the layout's
    // preferred size.
    int width = screenSize.width * 17 / 20, height = screenSize.height * 8 / 10;
    setBounds(new Rectangle(0, 0, width, height));
    getContentPane().setLayout(new BorderLayout(10, 5));
  
    // create the panels
    // button panel
    helpButton = new JButton(messages.getString("help"));
    cancelButton = new JButton(messages.getString("cancel"));
    applyButton = new JButton(messages.getString("save"));
    // the log file browse button
    logFileButton =
      new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
    // The button shows only an icon and no text, so it gets an explicit action command for
    // actionPerformed to match.
    logFileButton.setActionCommand("logFileBrowse");
    logFileButton.setBorderPainted(false);

    // create the labels
    titleLabel = new JLabel(messages.getString("taskTitle"), JLabel.RIGHT);
    logFileLabel = new JLabel(messages.getString("logFileLabel"), JLabel.RIGHT);
    alertTermLabel = new JLabel(messages.getString("alertTermLabel"), JLabel.RIGHT);
    sepLabel = new JLabel(messages.getString("separatorLabel"), JLabel.RIGHT);
    logDateFormatLabel = new JLabel(messages.getString("logDateFormatLabel"), JLabel.RIGHT);
    logDirectionLabel = new JLabel(messages.getString("logDirectionLabel"), JLabel.RIGHT);
    taskLabel = new JLabel(messages.getString("taskLabel"), JLabel.RIGHT);

    // create the text fields
    titleText = new JTextField(10);
    titleText.setToolTipText(messages.getString("taskTitleToolTip"));
    logFileText = new JTextField(25);
    logFileText.addMouseListener(new CopyPasteDude(logFileText));
    alertTermText = new JTextField(25);
    alertTermText.addMouseListener(new CopyPasteDude(alertTermText));
    sepText = new JTextField(3);
    logDateFormatText = new JTextField(45);
    logDateFormatText.addMouseListener(new CopyPasteDude(logDateFormatText));

    // create the combo boxes
    taskBox = UtilityMethodsGui.createComboBox();
    // Editable, so the saved par6 value may be typed text rather than one of the listed items.
    taskBox.setEditable(true);
    logDirectionBox = new JComboBox(logDirectionItems);

    // create the NORTH panel
    Container jcomp = new JPanel(new FlowLayout(FlowLayout.CENTER));
    jcomp.add(applyButton);
    jcomp.add(cancelButton);
    jcomp.add(helpButton);
    // get the widest label
    int hdiff = 5;
    // Widest of these five labels. Each row adds a strut of hdiff minus its label width plus this
    // value, so a counted label and its strut together span biggest + 5 and the fields line up,
    // e.g. biggest 120 and a title label of 80 give a strut of 45 and a total of 125.
    int biggest =
      Math.max(Math.max(Math.max(Math.max(alertTermLabel.getPreferredSize().width,
        titleLabel.getPreferredSize().width),
        logFileLabel.getPreferredSize().width),
        logDateFormatLabel.getPreferredSize().width),
        taskLabel.getPreferredSize().width);
    // add first row
    Container compBorder = new JPanel(new BorderLayout());
    Container jcomp2 = new JPanel(new FlowLayout(FlowLayout.CENTER));
    jcomp2.add(titleLabel);
    jcomp2.add(Box.createHorizontalStrut(hdiff - titleLabel.getPreferredSize().width + 
      biggest));
    jcomp2.add(titleText);
    compBorder.add(jcomp2, BorderLayout.WEST);
    // add the two rows of panels
    Container tempPanel = new JPanel(new GridLayout(2, 1, 5, 0));
    tempPanel.add(jcomp);
    tempPanel.add(compBorder);
    getContentPane().add(tempPanel, BorderLayout.NORTH);

    // create the CENTER panel
    // logFile
    Container logPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    logPanel.add(logFileLabel);
    logPanel.add(Box.createHorizontalStrut(hdiff - logFileLabel.getPreferredSize().width +
      biggest));
    logPanel.add(logFileText);
    logPanel.add(UtilityMethodsGui.getVariableLabel());
    logPanel.add(logFileButton);
    // date format
    Container datePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    datePanel.add(logDateFormatLabel);
    datePanel.add(Box.createHorizontalStrut(hdiff - logDateFormatLabel.getPreferredSize().width +
      biggest));
    datePanel.add(logDateFormatText);
    datePanel.add(UtilityMethodsGui.getVariableLabel());
    // alert term and separator
    Container alertPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    alertPanel.add(alertTermLabel);
    alertPanel.add(Box.createHorizontalStrut(hdiff - alertTermLabel.getPreferredSize().width +
      biggest));
    alertPanel.add(alertTermText);
    alertPanel.add(UtilityMethodsGui.getVariableLabel());
    alertPanel.add(Box.createHorizontalStrut(hdiff));
    alertPanel.add(sepLabel);
    alertPanel.add(sepText);
    // comboboxes
    // direction
    Container directionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    directionPanel.add(logDirectionLabel);
    directionPanel.add(Box.createHorizontalStrut(hdiff - logDirectionLabel.getPreferredSize().width +
      biggest));
    directionPanel.add(logDirectionBox);
    // task
    Container taskPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    taskPanel.add(taskLabel);
    taskPanel.add(Box.createHorizontalStrut(hdiff - taskLabel.getPreferredSize().width +
      biggest));
    taskPanel.add(taskBox);
    // the content of the panel
    Container tablePanel = new JPanel(new GridLayout(5, 1, 5, 0));
    tablePanel.add(logPanel);
    tablePanel.add(alertPanel);
    tablePanel.add(datePanel);
    tablePanel.add(directionPanel);
    tablePanel.add(taskPanel);
    getContentPane().add(tablePanel, BorderLayout.CENTER);

    // add the listeners for the buttons
    applyButton.addActionListener(this);
    cancelButton.addActionListener(this);
    helpButton.addActionListener(this);
    logFileButton.addActionListener(this);

    // initially set the sep to ^
    sepText.setText("^");

    // initialize the task number and variables
    this.taskNum = lastEditedTask;
    parseEditParms();

    pack();
    UtilityMethodsGui.centerMe(this);
    // Modeless, so show returns at once and the close listener below is attached after the window
    // is already visible.
    show();

    // for the X close icon
    addWindowListener(
      new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
          // Closing with the X icon goes through the same dispose as the cancel button.
          selectedCancel();
        }
      });
  }

  ////////////////////////////
  public void parseEditParms() {
    // Each value is found by looking up its column index from the localized column name; the cells
    // for title and par1 to par4 must be non-null, since toString is called on them.
    if (taskNum > -1) {
      // title
      titleText.setText(Globals.taskModel.getValueAt(taskNum,
        UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());

      // the log file (p1)
      logFileText.setText(Globals.taskModel.getValueAt(taskNum,
        UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
      logDateFormatText.setText(Globals.taskModel.getValueAt(taskNum,
        UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
      alertTermText.setText(Globals.taskModel.getValueAt(taskNum,
        UtilityMethods.getTaskColumn(messages.getString("par3"))).toString());
      sepText.setText(Globals.taskModel.getValueAt(taskNum,
        UtilityMethods.getTaskColumn(messages.getString("par4"))).toString());
      // Direction and task are passed as objects; for the non-editable direction box, a value
      // equal to neither item leaves the current selection unchanged.
      logDirectionBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum,
        UtilityMethods.getTaskColumn(messages.getString("par5"))));
      taskBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum,
        UtilityMethods.getTaskColumn(messages.getString("par6"))));
    }
  }

  /////////////////////////////////////////////////
  public void actionPerformed(ActionEvent e) {
    // Any exception from a handler is logged through Log.debug and not rethrown, so the dialog
    // stays open.
    try {
      String cmd = e.getActionCommand();
      if (cmd.equals(messages.getString("cancel"))) {
        selectedCancel();
      } else if (cmd.equals(messages.getString("save"))) {
        selectedSave();
      } else if (cmd.equals(messages.getString("help"))) {
        HelpFile.helpFile(messages.getString("logMonitorTask"));
      } else if (cmd.equals("logFileBrowse")) {
        selectedLogFileBrowse();
      }
    } catch (Exception ex) {
      Log.debug(ex);

    }
  }

  ////////////////////////////
  public void selectedCancel() {
    // exit the edit
    dispose();
  }

  ////////////////////////////
  public void selectedLogFileBrowse() {
    // ask the user where to find the actual file or directory to monitor
    JFileChooser fc = new JFileChooser();
    // Only the chosen path is copied into the field; nothing is read or checked here, and the
    // field can also be typed by hand.
    int returnVal = fc.showOpenDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      // get the filename
      String filePath = fc.getSelectedFile().getPath();
      logFileText.setText(filePath);
    }
  }

  ////////////////////////////
  public void selectedSave() {
    try {
      for (int i = 0; i < dataRow.length; i++) {
        dataRow[i] = new String("");
      }

      // checks for empty and unique title
      String title = titleText.getText();
      // Each failed check shows a message and returns before TaskTable is touched, leaving the
      // dialog open with the user's input; checks run title, uniqueness, date format, then alert
      // term, so only the first problem is reported per click.
      if (title.equals("")) {
        JOptionPane.showMessageDialog(null,
           messages.getString("pleaseEnterTitle"),
          messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      if (UtilityMethodsGui.checkValidTitle(title, taskNum) == false) {
        JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"),
          messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;
      // date format
      if (logDateFormatText.getText().equals("")) {
        JOptionPane.showMessageDialog(null, messages.getString("dateFormatRequired"),
          messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      // alert term
      if (alertTermText.getText().equals("")) {
        JOptionPane.showMessageDialog(null, messages.getString("alertTermRequired"),
          messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
        return;
      }

      // common task properties
      dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] =
        UtilityMethodsGui.getImageIcon(messages.getString("logMonitorTask"));
      dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] =
        new String(messages.getString("logMonitorTask"));

      // specific task properties
      dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] =
        titleText.getText();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] =
        logFileText.getText();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] =
        logDateFormatText.getText();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] =
        alertTermText.getText();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] =
        sepText.getText();
      // For the direction box this is the localized text of one of logDirectionItems; for the
      // editable task box it is the item shown, whether chosen or typed.
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] =
        logDirectionBox.getSelectedItem().toString();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))] =
        taskBox.getSelectedItem().toString();
      // The shared row and the row index are handed on together; dispose runs only if this call
      // returns without throwing.
      TaskTable.updateTaskTable(dataRow, taskNum);
      // exit the edit
      dispose();
    } catch (Exception e) {
      // Failures are logged and the dialog remains open, so the user can try again.
      Log.debug(e);
    }
  }
}
