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
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class FileMonitor extends JDialog implements ActionListener {

  // file monitor gui
  //////////////////////////////////////////////////////////////////////
  static ResourceBundle messages = Globals.messages;

  /**
   * The four buttons all report to actionPerformed, which tells them apart by action command.
   */
  JButton cancelButton, applyButton, helpButton, directoryButton;
  JLabel titleLabel, taskLabel, dirLabel, fileFilterLabel;
  JTextField titleText, dirText, fileFilterText, fileLengthText, fileDateText,
      fileTotalsText;
  JCheckBox fileExistsCheck, fileLengthCheck, fileDateCheck,
      fileTotalsCheck;
  JComboBox fileLengthCombo, fileDateCombo1, fileDateCombo2, fileTotalsCombo;
  JComboBox taskCombo;
  /**
   * Row of Globals.taskModel being edited; a negative value makes parseEditParms load nothing, so
   * the dialog starts blank. The same value goes to the title check and to
   * TaskTable.updateTaskTable on save.
   */
  int taskNum;
  /**
   * One cell per task column, reused by every save; each save first blanks all cells, so columns
   * this dialog never sets are stored as empty strings.
   */
  Object[] dataRow = new Object[Globals.taskColumnNames.length];

  /**
   * Shared by the length and totals combos. A saved choice is restored only if the stored text
   * equals one of these localized items, since setSelectedItem on a non-editable combo ignores
   * values not in its list.
   */
  Object[] fileLengthItems = { messages.getString("fileLengthsItem1"),
      messages.getString("fileLengthsItem2") };
  Object[] fileDateItems1 = { messages.getString("fileDateItem1"),
      messages.getString("fileDateItem2") };
  /**
   * Units for the date check's count, kept in column par10.
   */
  Object[] fileDateItems2 = { messages.getString("minute"),
      messages.getString("hour"), messages.getString("day") };

  public FileMonitor(Frame frame, int taskNumber) {
    // Passing false makes the dialog modeless, so the parent frame stays usable while it is open.
    super(frame, messages.getString("fileMonitorTask"), false);

    // Gui stuff
    setBounds(new Rectangle(0, 0, 550, 450));
    getContentPane().setLayout(new BorderLayout(10, 10));
    helpButton = new JButton(messages.getString("help"));
    cancelButton = new JButton(messages.getString("cancel"));
    applyButton = new JButton(messages.getString("save"));
    // Loaded by a relative path, so the image is found only when the working directory holds an
    // images folder.
    directoryButton = new JButton(new ImageIcon("images" + File.separator
        + "folder.gif"));
    // The button shows only an icon, so it has no text to serve as its default action command;
    // actionPerformed matches this explicit command to open the chooser.
    directoryButton.setActionCommand("browse");
    directoryButton.setBorderPainted(false);
    titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
    taskLabel = new JLabel(messages.getString("taskLabel"), SwingConstants.RIGHT);
    dirLabel = new JLabel(messages.getString("dirLabel"), SwingConstants.RIGHT);
    titleText = new JTextField(10);
    titleText.setToolTipText(messages.getString("taskTitleToolTip"));
    dirText = new JTextField(30);
    dirText.addMouseListener(new CopyPasteDude(dirText));
    fileFilterLabel = new JLabel(messages.getString("fileFilterLabel"),
        SwingConstants.RIGHT);
    fileFilterText = new JTextField(15);
    fileFilterText.addMouseListener(new CopyPasteDude(fileFilterText));
    fileExistsCheck = new JCheckBox(messages.getString("fileExists"), false);
    fileLengthCheck = new JCheckBox(messages.getString("fileLengths"), false);
    fileDateCheck = new JCheckBox(messages.getString("fileDates"), false);
    fileTotalsCheck = new JCheckBox(messages.getString("fileTotals"), false);
    fileDateCombo1 = new JComboBox(fileDateItems1);
    fileDateCombo2 = new JComboBox(fileDateItems2);
    fileLengthCombo = new JComboBox(fileLengthItems);
    fileTotalsCombo = new JComboBox(fileLengthItems);
    fileLengthText = new JTextField(7);
    // The three number fields use IntegerDocument; on save an empty one is turned into 0 before it
    // is stored.
    fileLengthText.setDocument(new IntegerDocument());
    fileDateText = new JTextField(3);
    fileDateText.setDocument(new IntegerDocument());
    fileTotalsText = new JTextField(3);
    fileTotalsText.setDocument(new IntegerDocument());
    taskCombo = UtilityMethodsGui.createComboBox();

    // panel: buttons
    Container buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttonPanel.add(applyButton);
    buttonPanel.add(cancelButton);
    buttonPanel.add(helpButton);

    // line up the text boxes: pad each label with a strut up to the
    // width of the longest label

    final int offset = 5;
    // Worked example: label widths 60, 80, 70 and 50 give some = 80, so the struts are 5 - 60 + 80
    // = 25, then 5, 15 and 35. Every label plus strut then spans 85 pixels, so the title,
    // directory, filter and task inputs start at the same x position.
    int dirPlus = dirLabel.getPreferredSize().width;
    int titlePlus = titleLabel.getPreferredSize().width;
    int filterPlus = fileFilterLabel.getPreferredSize().width;
    int taskPlus = taskLabel.getPreferredSize().width;

    // find the maximum amount
    int temp;
    temp = Math.max(dirPlus, titlePlus);
    temp = Math.max(temp, filterPlus);
    temp = Math.max(temp, taskPlus);
    final int some = temp;

    dirPlus = offset - dirPlus + some;
    titlePlus = offset - titlePlus + some;
    filterPlus = offset - filterPlus + some;
    taskPlus = offset - taskPlus + some;

    // panel: title
    Container titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    titlePanel.add(titleLabel);
    titlePanel.add(Box.createHorizontalStrut(titlePlus));
    titlePanel.add(titleText);

    // panel: north panel
    Container northPanel = new JPanel(new GridLayout(2, 1, 5, 5));
    northPanel.add(buttonPanel);
    northPanel.add(titlePanel);

    getContentPane().add(northPanel, BorderLayout.NORTH);

    // panel: directory
    Container dirPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    dirPanel.add(dirLabel);
    dirPanel.add(Box.createHorizontalStrut(dirPlus));
    dirPanel.add(dirText);
    dirPanel.add(UtilityMethodsGui.getVariableLabel());
    dirPanel.add(directoryButton);

    // panel: file filter
    Container filterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    filterPanel.add(fileFilterLabel);
    filterPanel.add(Box.createHorizontalStrut(filterPlus));
    filterPanel.add(fileFilterText);
    filterPanel.add(UtilityMethodsGui.getVariableLabel());

    // panel: file exists
    Container existsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    existsPanel.add(fileExistsCheck);

    // panel: file length
    Container lengthPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    lengthPanel.add(fileLengthCheck);
    lengthPanel.add(fileLengthCombo);
    lengthPanel.add(fileLengthText);

    // panel: file date
    Container datePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    datePanel.add(fileDateCheck);
    datePanel.add(fileDateCombo1);
    datePanel.add(fileDateText);
    datePanel.add(fileDateCombo2);

    // panel: file totals
    Container totalsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    totalsPanel.add(fileTotalsCheck);
    totalsPanel.add(fileTotalsCombo);
    totalsPanel.add(fileTotalsText);

    // panel: task panel
    Container taskPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    taskPanel.add(taskLabel);
    taskPanel.add(Box.createHorizontalStrut(taskPlus));
    taskPanel.add(taskCombo);

    // panel: fields panel
    Container fieldsPanel = new JPanel(new GridLayout(7, 1, 5, 5));
    fieldsPanel.add(dirPanel);
    fieldsPanel.add(filterPanel);
    fieldsPanel.add(taskPanel);
    fieldsPanel.add(existsPanel);
    fieldsPanel.add(lengthPanel);
    fieldsPanel.add(datePanel);
    fieldsPanel.add(totalsPanel);

    getContentPane().add(fieldsPanel, BorderLayout.CENTER);

    helpButton.addActionListener(this);
    applyButton.addActionListener(this);
    directoryButton.addActionListener(this);
    cancelButton.addActionListener(this);

    // edit task
    this.taskNum = taskNumber;
    parseEditParms();

    // Gui stuff
    pack();
    UtilityMethodsGui.centerMe(this);
    show();

  } //FileMonitor

  // put the stored task data back into the fields...only for "edit task"
  public void parseEditParms() {
    try {

      // Each field is read from the taskModel row by looking up its column index from a localized
      // column name. par1 holds the path, par2 the filter, par3 to par6 the existence and length
      // settings, par7 to par10 the date settings, par11 to par13 the totals settings and par14
      // the chosen task, matching what selectedSave writes.
      if (taskNum > -1) {
        // title
        int titleNum = UtilityMethods
            .getTaskColumn(messages.getString("taskTitle"));
        titleText.setText(Globals.taskModel.getValueAt(taskNum, titleNum)
            .toString());

        // directory
        int dirNum = UtilityMethods.getTaskColumn(messages.getString("par1"));
        dirText.setText(Globals.taskModel.getValueAt(taskNum, dirNum)
            .toString());

        // filter
        int filterNum = UtilityMethods.getTaskColumn(messages.getString("par2"));
        fileFilterText.setText(Globals.taskModel.getValueAt(taskNum, filterNum)
            .toString());

        // fileExists
        int fileExistsNum = UtilityMethods.getTaskColumn(messages
            .getString("par3"));

        // A box is ticked only when the stored text is exactly "true", the form Boolean.toString
        // writes on save; any other value leaves it unticked.
        if (Globals.taskModel.getValueAt(taskNum, fileExistsNum).toString()
            .equals("true"))
          fileExistsCheck.setSelected(true);

        // fileLengths
        int lengthsNum = UtilityMethods.getTaskColumn(messages.getString("par4"));

        if (Globals.taskModel.getValueAt(taskNum, lengthsNum).toString()
            .equals("true"))
          fileLengthCheck.setSelected(true);

        // fileLengthCombo
        int lengthComboNum = UtilityMethods
            .getTaskColumn(messages.getString("par5"));
        fileLengthCombo.setSelectedItem(Globals.taskModel.getValueAt(taskNum,
            lengthComboNum).toString());

        // fileLengthText
        int lengthTextNum = UtilityMethods.getTaskColumn(messages
            .getString("par6"));
        fileLengthText.setText(Globals.taskModel
            .getValueAt(taskNum, lengthTextNum).toString());

        // fileDate
        int fileDateNum = UtilityMethods.getTaskColumn(messages.getString("par7"));

        if (Globals.taskModel.getValueAt(taskNum, fileDateNum).toString()
            .equals("true"))
          fileDateCheck.setSelected(true);

        // fileDateCombo1
        int dateCombo1Num = UtilityMethods.getTaskColumn(messages
            .getString("par8"));
        fileDateCombo1.setSelectedItem(Globals.taskModel.getValueAt(taskNum,
            dateCombo1Num).toString());

        // fileDateText
        int dateText1Num = UtilityMethods.getTaskColumn(messages
            .getString("par9"));
        fileDateText.setText(Globals.taskModel
            .getValueAt(taskNum, dateText1Num).toString());

        // fileDateCombo2
        int dateCombo2Num = UtilityMethods.getTaskColumn(messages
            .getString("par10"));
        fileDateCombo2.setSelectedItem(Globals.taskModel.getValueAt(taskNum,
            dateCombo2Num).toString());

        // fileTotals
        int totalsNum = UtilityMethods.getTaskColumn(messages.getString("par11"));

        if (Globals.taskModel.getValueAt(taskNum, totalsNum).toString()
            .equals("true"))
          fileTotalsCheck.setSelected(true);

        // fileTotalsCombo
        int totalsComboNum = UtilityMethods.getTaskColumn(messages
            .getString("par12"));
        fileTotalsCombo.setSelectedItem(Globals.taskModel.getValueAt(taskNum,
            totalsComboNum).toString());

        // fileTotalsText
        int totalsTextNum = UtilityMethods.getTaskColumn(messages
            .getString("par13"));
        fileTotalsText.setText(Globals.taskModel.getValueAt(taskNum,
            totalsTextNum).toString());

        // task selection
        int taskSelectNum = UtilityMethods.getTaskColumn(messages.getString("par14"));
        taskCombo.setSelectedItem(Globals.taskModel.getValueAt(taskNum,
            taskSelectNum).toString());
      }
    }
    catch (Exception e) {
      Log.debug(e);
    }
  } //parseEdit

  public void actionPerformed(ActionEvent event) {
    try {

      // Buttons with text report that text as their action command, so save, cancel and help are
      // matched against the same localized strings used for their labels.
      String command = event.getActionCommand();

      if (command.equals(messages.getString("cancel")))
        selectedCancel();
      else if (command.equals(messages.getString("save")))
        selectedSave();
      else if (command.equals(messages.getString("help")))
        HelpFile.helpFile(messages.getString("fileMonitorTask"));
      else if (command.equals("browse"))
        selectedBrowse();
    }
    catch (Exception e) {
      Log.debug(e);
    }

  } //actionPerformed

  public void selectedCancel() {

    dispose();

  } //selectedCancel

  /**
   * Limits the chooser to directories; if the user cancels, dirText is left as it was.
   */
  public void selectedBrowse() {
    JFileChooser fc = new JFileChooser();
    fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    int returnVal = fc.showOpenDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      File file = fc.getSelectedFile();
      String abs = file.getPath();
      dirText.setText(abs);
    }
  } //selectBrowse

  /**
   * Checks run in order: title present, path names an existing file or directory, path filled in,
   * title unique for taskNum. The first failure shows a message and returns, leaving the dialog
   * open and the model unchanged.
   */
  public void selectedSave() {
    try {

      // clear old values
      for (int i = 0; i < dataRow.length; ++i)
        dataRow[i] = new String("");

      // title required
      String title = titleText.getText();

      if (title.equals("")) {
        JOptionPane.showMessageDialog(null, messages
            .getString("pleaseEnterTitle"), messages.getString("error"),
            JOptionPane.INFORMATION_MESSAGE);
        return;
      }

      // directory there
      File checkFile = new File(dirText.getText());
      // Accepts a path to an existing file as well as to a directory.
      if (!checkFile.isFile() && !checkFile.isDirectory()) {
        JOptionPane.showMessageDialog(null,
            messages.getString("notFileOrDir"),
            messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
        return;
      }

      // directory is filled in
      if (dirText.getText().equals("")) {
        JOptionPane.showMessageDialog(null, messages
            .getString("requiredFields"), messages.getString("error"),
            JOptionPane.INFORMATION_MESSAGE);
        return;
      }

      // check unique title
      if (!UtilityMethodsGui.checkValidTitle(title, taskNum)) {
        JOptionPane.showMessageDialog(null, messages
            .getString("selectUniqueTitle"), messages.getString("error"),
            JOptionPane.INFORMATION_MESSAGE);
        return;
      }

      // put the data into the array
      dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;

      // if number fields are empty, set them to 0
      if (fileLengthText.getText().equals(""))
        fileLengthText.setText("0");
      // As with the length field above, empty date and totals counts are written back as 0 into
      // the text fields themselves, so both the stored cell and the dialog read 0.
      if (fileDateText.getText().equals(""))
        fileDateText.setText("0");
      if (fileTotalsText.getText().equals(""))
        fileTotalsText.setText("0");

      int taskCol = UtilityMethods.getTaskColumn(messages.getString("task"));
      // The task column holds an icon from UtilityMethodsGui.getImageIcon rather than text, while
      // taskType keeps the localized task name.
      dataRow[taskCol] = UtilityMethodsGui.getImageIcon(messages
          .getString("fileMonitorTask"));
      int taskTypeCol = UtilityMethods
          .getTaskColumn(messages.getString("taskType"));
      dataRow[taskTypeCol] = new String(messages.getString("fileMonitorTask"));
      int par1Col = UtilityMethods.getTaskColumn(messages.getString("par1"));
      dataRow[par1Col] = new String(dirText.getText());
      int par2Col = UtilityMethods.getTaskColumn(messages.getString("par2"));
      dataRow[par2Col] = new String(fileFilterText.getText());
      int par3Col = UtilityMethods.getTaskColumn(messages.getString("par3"));

      // Stored as the strings "true" or "false", which parseEditParms compares against to re-tick
      // the boxes.
      dataRow[par3Col] = new Boolean(fileExistsCheck.isSelected()).toString();
      int par4Col = UtilityMethods.getTaskColumn(messages.getString("par4"));
      dataRow[par4Col] = new Boolean(fileLengthCheck.isSelected()).toString();
      int par5Col = UtilityMethods.getTaskColumn(messages.getString("par5"));
      // Stores the selected item itself; the items are the bundle strings from fileLengthItems.
      dataRow[par5Col] = fileLengthCombo.getSelectedItem();
      int par6Col = UtilityMethods.getTaskColumn(messages.getString("par6"));
      dataRow[par6Col] = fileLengthText.getText();
      int par7Col = UtilityMethods.getTaskColumn(messages.getString("par7"));
      dataRow[par7Col] = new Boolean(fileDateCheck.isSelected()).toString();
      int par8Col = UtilityMethods.getTaskColumn(messages.getString("par8"));
      dataRow[par8Col] = fileDateCombo1.getSelectedItem().toString();
      int par9Col = UtilityMethods.getTaskColumn(messages.getString("par9"));
      dataRow[par9Col] = fileDateText.getText();
      int par10Col = UtilityMethods.getTaskColumn(messages.getString("par10"));
      dataRow[par10Col] = fileDateCombo2.getSelectedItem().toString();
      int par11Col = UtilityMethods.getTaskColumn(messages.getString("par11"));
      dataRow[par11Col] = new Boolean(fileTotalsCheck.isSelected()).toString();
      int par12Col = UtilityMethods.getTaskColumn(messages.getString("par12"));
      dataRow[par12Col] = fileTotalsCombo.getSelectedItem().toString();
      int par13Col = UtilityMethods.getTaskColumn(messages.getString("par13"));
      dataRow[par13Col] = fileTotalsText.getText();
      int par14Col = UtilityMethods.getTaskColumn(messages.getString("par14"));
      // If taskCombo has no selection, getSelectedItem returns null and toString throws; the catch
      // below logs it and the dialog stays open without saving.
      dataRow[par14Col] = taskCombo.getSelectedItem().toString();

      // force the changes to the model & update mainTable
      TaskTable.updateTaskTable(dataRow, taskNum);
      dispose();
    }
    catch (Exception e) {
      Log.debug(e);
    }
  } //selectSave

} //FileMonitor
