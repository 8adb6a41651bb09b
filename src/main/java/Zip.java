/*
 * Builds and runs a modeless dialog that edits the settings of one zip task: source directory,
 * path type, file filter, include-directories flag, zip directory, zip file name, append option
 * and an optional date filter. The constructor creates the widgets, lines up each row's field
 * behind the widest label, and routes all five buttons to actionPerformed. If taskNum is above -1
 * it loads that table row through parseEditParms, and only then packs, centers and shows the
 * dialog. Saving validates the title and the directory pair, writes every value as text into
 * dataRow by column name, and hands the row to TaskTable.updateTaskTable with the same taskNum.
 * Checkboxes round-trip as "true"/"false" and combo boxes as their displayed localized strings, so
 * reading and writing must use the same bundle keys.
 */
import java.awt.BorderLayout;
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
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Each of the five buttons is told apart in actionPerformed by its action command, not by its
 * object reference.
 */
public class Zip extends JDialog implements ActionListener {

  /**
   * Every label, combo item and column name used below is looked up in this shared bundle, so
   * stored task values are in the active language.
   */
  static ResourceBundle messages = Globals.messages;

  JButton cancelButton;
  JButton applyButton;
  JButton helpButton;
  JButton sourceDirButton;
  JButton zipDirButton;

  JLabel titleLabel;
  JLabel zipSourceDirLabel;
  JLabel appendLabel;
  JLabel zipDirLabel;
  JLabel zipFileLabel;
  JLabel fileFilterLabel;
  JLabel pathTypeLabel;

  JTextField titleText;
  JTextField sourceDirText;
  JTextField zipDirText;
  JTextField zipFileText;
  JTextField fileFilterText;
  JTextField timeValueText;

  JComboBox appendBox;
  JComboBox comparisonBox;
  JComboBox periodTypeBox;
  JComboBox pathTypeBox;

  JCheckBox includeDirCheck;
  JCheckBox dateCheck;

  //Task row in edit mode.
  int taskNum;

  /**
   * Reused on every save; sized to the task table's column count so any column can be addressed by
   * the index getTaskColumn returns.
   */
  Object[] dataRow = new Object[Globals.taskColumnNames.length];

  /**
   * The chosen or typed text of these items, not an index, is what gets stored in the par5 column.
   */
  Object[] appendItems = { messages.getString("appendNone"),
                           messages.getString("appendDate"),
                           messages.getString("appendDateTime")
                         };

  /**
   * Stored as the displayed text in par8; on reload setSelectedItem only changes this non-editable
   * box when the saved text equals one of these items, otherwise the first item stays selected.
   */
  Object[] comparisonItems = { messages.getString("olderThan"),
                               messages.getString("newerThan"),
                               messages.getString("betweenThan")
                             };

  /**
   * Stored as the displayed text in par10 and matched back the same way when a task is edited.
   */
  Object[] periodTypeItems = { messages.getString("minute"),
                               messages.getString("hour"),
                               messages.getString("day")
                               };

  /**
   * Stored in par11; ZipDirTree compares its pathType against the same "absolutePath" and
   * "relPathSourceDir" bundle strings to choose how entries are named.
   */
  Object[] pathTypeItems = { messages.getString("relPathSourceDir"),
                             messages.getString("relPathNoSourceDir"),
                             messages.getString("absolutePath")
                             };

  /**
   * A taskNum of -1 or lower opens an empty dialog for a new task; a row index loads that row for
   * editing.
   */
  public Zip(Frame frame, int taskNum) {

    // The false argument makes the dialog modeless, so the constructor returns right after the
    // dialog is shown.
    super(frame,messages.getString("zipTask"),false);

    Dimension screeSize = Toolkit.getDefaultToolkit().getScreenSize();

    //Get length and width for layout.
    int width = screeSize.width*17/20;
    int height = screeSize.height*8/10;

    setBounds(new Rectangle(0, 0, width, height));
    getContentPane().setLayout(new BorderLayout(10,5));
    //
    //*********************************************************************
    //buttons created
    //*********************************************************************
    helpButton = new JButton (messages.getString("help"));
    cancelButton = new JButton (messages.getString("cancel"));
    applyButton = new JButton (messages.getString("save"));

    // The icon path is relative, so it resolves against the process working directory.
    sourceDirButton = new JButton(new ImageIcon("images"+File.separator+"folder.gif"));
    // These icon-only buttons have no text to serve as a default action command, so a fixed
    // command is set for actionPerformed to match.
    sourceDirButton.setActionCommand("sourceBrowse");
    sourceDirButton.setBorderPainted(false);

    zipDirButton = new JButton(new ImageIcon("images"+File.separator+"folder.gif"));
    zipDirButton.setActionCommand("zipBrowse");
    zipDirButton.setBorderPainted(false);

    //
    //*********************************************************************
    //labels created
    //*********************************************************************
    titleLabel = new JLabel(messages.getString("taskTitle"),JLabel.RIGHT);
    zipSourceDirLabel = new JLabel(messages.getString("zipSourceDirLabel"),JLabel.RIGHT);
    zipDirLabel = new JLabel(messages.getString("zipDirLabel"),JLabel.RIGHT);
    zipFileLabel = new JLabel(messages.getString("zipFileLabel"),JLabel.RIGHT);
    fileFilterLabel = new JLabel(messages.getString("fileFilterLabel"),JLabel.RIGHT);
    appendLabel = new JLabel(messages.getString("zipAppendLabel"),JLabel.RIGHT);
    pathTypeLabel = new JLabel(messages.getString("pathTypeLabel"),JLabel.RIGHT);
    //
    //*********************************************************************
    //text fields created
    //*********************************************************************
    titleText = new JTextField(10);
    titleText.setToolTipText(messages.getString("taskTitleToolTip"));

    sourceDirText = new JTextField(25);
    sourceDirText.addMouseListener(new CopyPasteDude(sourceDirText));

    zipDirText = new JTextField(25);
    zipDirText.addMouseListener(new CopyPasteDude(zipDirText));

    zipFileText = new JTextField(25);
    zipFileText.addMouseListener(new CopyPasteDude(zipFileText));

    fileFilterText = new JTextField(15);
    fileFilterText.addMouseListener(new CopyPasteDude(fileFilterText));

    //
    //*********************************************************************
    //combo boxes created
    //*********************************************************************
    appendBox = new JComboBox(appendItems);
    // Editable so the user can type an append value not in the list; getSelectedItem then returns
    // the typed text.
    appendBox.setEditable(true);
    appendBox.setToolTipText(messages.getString("appendToolTip"));

    //
    //*********************************************************************
    //Check boxes created
    //*********************************************************************
    includeDirCheck = new JCheckBox(messages.getString("zipIncludeDirs"),false);

    /*Date selection options*/
    timeValueText = new JTextField(5);
    // Default time amount of 1, used with the comparison and period boxes of the date row.
    timeValueText.setText("1");

    comparisonBox = new JComboBox(comparisonItems);
    periodTypeBox = new JComboBox(periodTypeItems);
    pathTypeBox = new JComboBox(pathTypeItems);

    dateCheck = new JCheckBox(messages.getString("zipDateCheck"),false);
    //
    //*********************************************************************
    //Panel created to hold buttons
    //*********************************************************************
    JPanel buttonP = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttonP.add(applyButton);
    buttonP.add(cancelButton);
    buttonP.add(helpButton);

    int gap = 5; //Used for spacing labels properly.
    // maxLen ends as the widest preferred label width; each row then adds a strut of gap -
    // labelWidth + maxLen so every field starts at maxLen + gap. E.g. a label 80 wide with maxLen
    // 120 gets a strut of 45, and 80 + 45 = 125.
    int maxLen = Math.max(zipDirLabel.getPreferredSize().width,titleLabel.getPreferredSize().width);
    maxLen = Math.max(maxLen,zipFileLabel.getPreferredSize().width);
    maxLen = Math.max(maxLen,zipSourceDirLabel.getPreferredSize().width);
    maxLen = Math.max(maxLen,fileFilterLabel.getPreferredSize().width);
    maxLen = Math.max(maxLen,appendLabel.getPreferredSize().width);
    maxLen = Math.max(maxLen,pathTypeLabel.getPreferredSize().width);


    JPanel titleP = new JPanel(new BorderLayout());
    JPanel titleP0 = new JPanel(new FlowLayout(FlowLayout.CENTER));
    titleP0.add(titleLabel);
    // The row uses a centered FlowLayout, but placing it WEST in titleP keeps it on the left edge,
    // aligned with the parameter rows.
    titleP0.add(Box.createHorizontalStrut(gap - titleLabel.getPreferredSize().width + maxLen));
    titleP0.add(titleText);
    titleP.add(titleP0,BorderLayout.WEST);

    // Two equal-height rows: the button bar on top, the title row under it.
    JPanel northP = new JPanel(new GridLayout(2,1,5,0));
    northP.add(buttonP);
    northP.add(titleP);

    getContentPane().add(northP,BorderLayout.NORTH);

    JPanel sourceDirP = new JPanel(new FlowLayout(FlowLayout.LEFT));
    sourceDirP.add(zipSourceDirLabel);
    sourceDirP.add(Box.createHorizontalStrut(gap - zipSourceDirLabel.getPreferredSize().width+maxLen));
    sourceDirP.add(sourceDirText);
    sourceDirP.add(UtilityMethodsGui.getVariableLabel());
    sourceDirP.add(sourceDirButton);

    JPanel pathTypeP = new JPanel(new FlowLayout(FlowLayout.LEFT));
    pathTypeP.add(pathTypeLabel);
    pathTypeP.add(Box.createHorizontalStrut(gap - pathTypeLabel.getPreferredSize().width+maxLen));
    pathTypeP.add(pathTypeBox);

    JPanel fileP = new JPanel(new FlowLayout(FlowLayout.LEFT));
    fileP.add(fileFilterLabel);
    fileP.add(Box.createHorizontalStrut(gap - fileFilterLabel.getPreferredSize().width+maxLen));
    fileP.add(fileFilterText);
    fileP.add(UtilityMethodsGui.getVariableLabel());
    fileP.add(includeDirCheck);

    JPanel zipDirP = new JPanel(new FlowLayout(FlowLayout.LEFT));
    zipDirP.add(zipDirLabel);
    zipDirP.add(Box.createHorizontalStrut(gap - zipDirLabel.getPreferredSize().width+maxLen));
    zipDirP.add(zipDirText);
    zipDirP.add(UtilityMethodsGui.getVariableLabel());
    zipDirP.add(zipDirButton);

    JPanel zipFileP = new JPanel(new FlowLayout(FlowLayout.LEFT));
    zipFileP.add(zipFileLabel);
    zipFileP.add(Box.createHorizontalStrut(gap - zipFileLabel.getPreferredSize().width+maxLen));
    zipFileP.add(zipFileText);
    zipFileP.add(UtilityMethodsGui.getVariableLabel());

    JPanel appendP = new JPanel(new FlowLayout(FlowLayout.LEFT));
    appendP.add(appendLabel);
    appendP.add(Box.createHorizontalStrut(gap - appendLabel.getPreferredSize().width+maxLen));
    appendP.add(appendBox);
    appendP.add(UtilityMethodsGui.getVariableLabel());

    // The date row has no label or strut, so it is not aligned with the rows above it.
    JPanel dateP = new JPanel(new FlowLayout(FlowLayout.LEFT));
    dateP.add(dateCheck);
    dateP.add(comparisonBox);
    dateP.add(timeValueText);
    dateP.add(periodTypeBox);

    //
    //*********************************************************************
    //JPanel created to hold parameter panels
    //*********************************************************************
    JPanel paramP = new JPanel(new GridLayout(7,1,5,0));
    paramP.add(sourceDirP);
    paramP.add(pathTypeP);

    paramP.add(fileP);
    paramP.add(zipDirP);
    paramP.add(zipFileP);
    paramP.add(appendP);
    paramP.add(dateP);

    getContentPane().add(paramP,BorderLayout.CENTER);

    //*********************************************************************
    //Add a listener to the buttons.
    //*********************************************************************
    helpButton.addActionListener(this);
    applyButton.addActionListener(this);
    cancelButton.addActionListener(this);
    sourceDirButton.addActionListener(this);
    zipDirButton.addActionListener(this);

    //**********************************************************************
    //Load parameters of the task being edited.
    //**********************************************************************
    this.taskNum = taskNum;
    parseEditParms();
    //
    //*********************************************************************
    //Show GUI and center
    //*********************************************************************
    pack();
    UtilityMethodsGui.centerMe(this);
    this.show();
    //
    //*********************************************************************
    //Handle window closings
    //*********************************************************************
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
          selectedCancel();
      }
    });

  }
  //
  //************************************************************************
  //Method parse edit parameters.
  //************************************************************************
   public void parseEditParms() {

     // New tasks (taskNum of -1 or lower) skip loading and keep the default widget values.
     if (taskNum > -1) {

       // Columns par1 to par11 map to source dir, zip dir, zip file, filter, append, include dirs,
       // date check, comparison, time value, period and path type, the same mapping selectedSave
       // writes. Any exception, such as a null cell failing toString, is logged and stops loading
       // the remaining fields, leaving the earlier ones filled.
       try {
         //get Title
         titleText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
         //get sourceDir
         sourceDirText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
         //get zipDir
         zipDirText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
         //get zipFile
         zipFileText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par3"))).toString());
         //get file filter
         fileFilterText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par4"))).toString());
         //get append
         appendBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par5"))).toString());

         //get include directories
         if (Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par6"))).toString().equals("true")) {
           // Only turns the box on; any text other than "true" leaves its default off state.
           includeDirCheck.setSelected(true);
         }

         //get date parms
         //See if date check selected in task.
         if (Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par7"))).toString().equals("true")) {
           dateCheck.setSelected(true);
         }

         // setSelectedItem on these non-editable boxes has no effect when the stored text is not
         // one of their items.
         comparisonBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par8"))).toString());
         timeValueText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par9"))).toString());
         periodTypeBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par10"))).toString());
         pathTypeBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par11"))).toString());


       }
       catch (Exception e) { Log.debug(e); }

     }

   }
  //
  //*******************************************************************
  //Process actionPerformed events.
  //*******************************************************************
  public void actionPerformed(ActionEvent e) {

    try {

      // For buttons with text the action command defaults to that text, which is why it is
      // compared against the same bundle strings used to label them.
      String actionCommand = e.getActionCommand();

      if (actionCommand.equals(messages.getString("cancel"))) {
        selectedCancel();
      }
      else if (actionCommand.equals(messages.getString("save"))) {
        selectedSave();
      }
      else if (actionCommand.equals(messages.getString("help"))) {
        HelpFile.helpFile(messages.getString("zipTask"));
      }
      else if (actionCommand.equals("sourceBrowse")) {
        selectedSourceBrowse();
      }
      else if (actionCommand.equals("zipBrowse")) {
        selectedzipBrowse();
      }
    }
    catch (Exception ex) { Log.debug(ex); }
  }
  //
  //**********************************************************************
  //Close frame if cancel selected.
  //**********************************************************************
  public void selectedCancel() {

    //Exits dialog with out any updates.
    dispose();

  }
  //
  //**********************************************************************
  //Choose source directory
  //**********************************************************************
  public void selectedSourceBrowse() {

    // A new chooser is made on each call, so it does not remember the last directory picked;
    // DIRECTORIES_ONLY makes any selection a directory.
    JFileChooser scd = new JFileChooser();
    scd.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

    // Cancelling the chooser leaves the text field unchanged.
    if (scd.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
        String strComputedSCDPathName = scd.getSelectedFile().getPath();
        sourceDirText.setText(strComputedSCDPathName);

    }

  }
  //
  //**********************************************************************
  //Choose zip directory
  //**********************************************************************
  public void selectedzipBrowse() {

    // Same flow as selectedSourceBrowse, but the chosen path goes into the zip directory field.
    JFileChooser scd = new JFileChooser();
    scd.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

    if (scd.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
        String strComputedSCDPathName = scd.getSelectedFile().getPath();
        zipDirText.setText(strComputedSCDPathName);

    }

  }
  //
  //**********************************************************************
  //checkValidcommand and save if ok.
  //**********************************************************************
  public void selectedSave() {



    try {

      // Every cell is reset to an empty string first, so columns this task does not fill never
      // keep values from an earlier save through the reused array.
      for (int i = 0; i < dataRow.length;i++) {
        dataRow[i] = new String("");
      }

      //check title
      String aTitle = titleText.getText();
      // Only an exactly empty title is rejected; a title of spaces passes this check.
      if (aTitle.equals("")) {
        JOptionPane.showMessageDialog(null,messages.getString("pleaseEnterTitle"),messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      //check unique title
      if (!UtilityMethodsGui.checkValidTitle(aTitle,taskNum) ) {
        JOptionPane.showMessageDialog(null,messages.getString("selectUniqueTitle"),messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      else {
        dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = aTitle;
      }

      //check for not going to zip directory that is part of input.
      String zipDir = zipDirText.getText().toLowerCase();
      String sourceDir = sourceDirText.getText().toLowerCase()+File.separator;

      // With subdirectories included, a zip directory inside the source is refused, e.g. source
      // "c:\data" and zip dir "c:\data\out" start with "c:\data\". Without that option a nested
      // zip directory is accepted and only an identical one is refused below.
      if (zipDir.indexOf(sourceDir) == 0 && includeDirCheck.isSelected() ) {
        JOptionPane.showMessageDialog(null,messages.getString("notValidCombinationOfDir"), messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      // Because sourceDir ends with a separator, the zip directory text is compared both as typed
      // and with one appended, so "c:\data" and "c:\data\" both match "c:\data".
      if (zipDir.equals(sourceDir) || (zipDir+File.separator).equals(sourceDir)) {
        JOptionPane.showMessageDialog(null,messages.getString("notValidCombinationOfDir"), messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
        return;
      }

      //Fill dataRow
      dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethodsGui.getImageIcon(messages.getString("zipTask"));
      dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("zipTask"));
      dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = titleText.getText();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = sourceDirText.getText();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = zipDirText.getText();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = zipFileText.getText();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = fileFilterText.getText();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] = appendBox.getSelectedItem().toString();

      String aBox;
      if (includeDirCheck.isSelected()) {
        aBox = "true";
      }
      else {
        aBox = "false";
      }
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))] = aBox;

      /*Date parms*/
      String copyDate;
      if (dateCheck.isSelected()) {
        copyDate = "true";
      }
      else {
        copyDate = "false";
      }

      dataRow[UtilityMethods.getTaskColumn(messages.getString("par7"))] = copyDate;

      //if no value put 1
      if (timeValueText.getText().equals("")) {
        timeValueText.setText("1");
      }
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par8"))] = comparisonBox.getSelectedItem().toString();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par9"))] = timeValueText.getText();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par10"))] = periodTypeBox.getSelectedItem().toString();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par11"))] = pathTypeBox.getSelectedItem().toString();

      // The dialog is disposed only after the table update returns; if any step throws, the error
      // is logged and the dialog stays open with the user's input.
      TaskTable.updateTaskTable(dataRow,taskNum);
      dispose();

    }
    catch (Exception e) { Log.debug(e); }

  }

}
