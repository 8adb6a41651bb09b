/*
 * Builds and runs a non-modal dialog that creates or edits one Java-class task row in the shared
 * task table. The constructor lays out labelled fields, preloads them from the given table row
 * through parseEditParms, and shows itself. Button clicks arrive in actionPerformed, which routes
 * them to cancel, save, help or one of two file choosers. selectedSave validates the fields in a
 * fixed order, fills the static dataRow array column by column, and passes it with the row number
 * to TaskTable.updateTaskTable before closing. Columns par1 to par8 hold the class, method,
 * working directory, classpath, arguments, argument delimiter, environment and environment
 * delimiter, both when loading and when saving.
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

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class JavaClass extends JDialog implements ActionListener {
  /**
   * Localized strings serve two roles here: button labels, which also become the action commands
   * that actionPerformed compares, and the column names that UtilityMethods.getTaskColumn uses to
   * find table columns.
   */
  static ResourceBundle messages = Globals.messages;

  JButton cancelButton;
  JButton applyButton;
  JButton helpButton;
  JButton directoryButton;
  JButton classButton;

  JLabel titleLabel;
  JLabel classpathLabel;
  JLabel classLabel;
  JLabel methodLabel;
  JLabel argumentsLabel;
  JLabel argumentDelimiterLabel;
  JLabel envirLabel;
  JLabel envirDelimiterLabel;
  JLabel directoryLabel;

  JTextField titleText;
  JTextField classText;
  JTextField methodText;
  JTextField argumentsText;
  JTextField argumentDelimiterText;
  JTextField directoryText;
  JTextField envirText;
  JTextField envirDelimiterText;
  JTextField classpathText;

  /**
   * Static, so every open JavaClass dialog shares it and the most recently constructed one
   * overwrites it. selectedSave copies the per-instance rowNum back into it before saving. A value
   * of -1 or lower makes parseEditParms load nothing.
   */
  public static int taskNum;
  /**
   * Row number this particular dialog was opened with; unlike taskNum it is not overwritten by
   * later dialogs.
   */
  private int rowNum;
  /**
   * One slot per task-table column, sized from Globals.taskColumnNames. It is a single static
   * array that selectedSave blanks and refills on every save before handing it to
   * TaskTable.updateTaskTable.
   */
  public static Object[] dataRow = new Object[Globals.taskColumnNames.length];

  public JavaClass(Frame f, int num) {
    // The false argument makes the dialog non-modal, so the constructor returns after showing it
    // while the dialog stays open.
    super(f,messages.getString("javaClassTask"),false);
    // Only a starting value: pack and UtilityMethodsGui.centerMe below resize and reposition the
    // dialog.
    setBounds(new Rectangle(0,0,350,250));
    getContentPane().setLayout(new BorderLayout(5,5));

    // These buttons have no explicit action command, so their localized text acts as the command
    // that actionPerformed matches.
    helpButton = new JButton(messages.getString("help"));
    cancelButton = new JButton(messages.getString("cancel"));
    applyButton = new JButton(messages.getString("save"));
    // The browse buttons show only an icon, read from images/folder.gif relative to the working
    // directory. Without text they need the explicit commands browseFile and browseDir to be told
    // apart.
    classButton = new JButton(new ImageIcon("images"+File.separator+"folder.gif"));
    classButton.setActionCommand("browseFile");
    classButton.setBorderPainted(false);
    directoryButton = new JButton(new ImageIcon("images"+File.separator+"folder.gif"));
    directoryButton.setActionCommand("browseDir");
    directoryButton.setBorderPainted(false);

    titleLabel = new JLabel(messages.getString("taskTitle"),SwingConstants.RIGHT);
    classLabel = new JLabel(messages.getString("javaClassName"),SwingConstants.RIGHT);
    methodLabel = new JLabel(messages.getString("javaMethodName"),SwingConstants.RIGHT);
    argumentsLabel = new JLabel(messages.getString("javaMethodArguments"),SwingConstants.RIGHT);
    argumentDelimiterLabel = new JLabel(messages.getString("javaMethodArgumentDelimiter"),SwingConstants.RIGHT);
    envirLabel = new JLabel(messages.getString("environmentLabel"),JLabel.RIGHT);
    envirDelimiterLabel = new JLabel(messages.getString("envDelimiterLabel"),JLabel.RIGHT);
    directoryLabel = new JLabel(messages.getString("directoryLabel"),SwingConstants.RIGHT);
    classpathLabel = new JLabel(messages.getString("javaClasspath"),SwingConstants.LEFT);

    titleText = new JTextField(10);

    classText = new JTextField(30);
    classText.addMouseListener(new CopyPasteDude(classText));
    methodText = new JTextField(30);
    methodText.addMouseListener(new CopyPasteDude(methodText));
    argumentsText = new JTextField(25);
    argumentDelimiterText = new JTextField(3);
    envirText = new JTextField(25);
    envirDelimiterText = new JTextField(3);
    directoryText = new JTextField(30);
    directoryText.addMouseListener(new CopyPasteDude(directoryText));
    classpathText = new JTextField(30);

    Container buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttonPanel.add(applyButton);
    buttonPanel.add(cancelButton);
    buttonPanel.add(helpButton);

    // maxX becomes the widest preferred width among the left-hand labels. Each row then inserts a
    // strut of sep minus its own label width plus maxX, so every text field starts at the same x.
    // For example, with labels of 80 and 120 pixels, maxX is 120; the shorter label gets a
    // 45-pixel strut and the longer a 5-pixel one, and both fields begin 125 pixels after their
    // label. The two delimiter labels are left out because they sit after a field, not before one.
    int sep = 5;
    int maxX = 0;
    maxX = Math.max(maxX,classLabel.getPreferredSize().width);
    maxX = Math.max(maxX,titleLabel.getPreferredSize().width);
    maxX = Math.max(maxX,directoryLabel.getPreferredSize().width);
    maxX = Math.max(maxX,argumentsLabel.getPreferredSize().width);
    maxX = Math.max(maxX,classpathLabel.getPreferredSize().width);
    maxX = Math.max(maxX,methodLabel.getPreferredSize().width);
    maxX = Math.max(maxX,envirLabel.getPreferredSize().width);

    Container titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    titlePanel.add(titleLabel);
    titlePanel.add(Box.createHorizontalStrut(sep - titleLabel.getPreferredSize().width + maxX));
    titlePanel.add(titleText);

    // Two equal rows: the button bar on top and the title row beneath it, placed in the NORTH
    // region.
    Container firstPanel = new JPanel(new GridLayout(2,1,5,5));
    firstPanel.add(buttonPanel);
    firstPanel.add(titlePanel);
    getContentPane().add(firstPanel,BorderLayout.NORTH);

    Container javaClassPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    javaClassPanel.add(classLabel);
    javaClassPanel.add(Box.createHorizontalStrut(sep - classLabel.getPreferredSize().width + maxX));
    javaClassPanel.add(classText);
    javaClassPanel.add(classButton);

    Container methodPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    methodPanel.add(methodLabel);
    methodPanel.add(Box.createHorizontalStrut(sep - methodLabel.getPreferredSize().width + maxX));
    methodPanel.add(methodText);

    Container argumentsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    argumentsPanel.add(argumentsLabel);
    argumentsPanel.add(Box.createHorizontalStrut(sep - argumentsLabel.getPreferredSize().width + maxX));
    argumentsPanel.add(argumentsText);
    argumentsPanel.add(argumentDelimiterLabel);
    argumentsPanel.add(argumentDelimiterText);

    Container environmentPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    environmentPanel.add(envirLabel);
    environmentPanel.add(Box.createHorizontalStrut(sep - envirLabel.getPreferredSize().width + maxX));
    environmentPanel.add(envirText);
    environmentPanel.add(envirDelimiterLabel);
    environmentPanel.add(envirDelimiterText);

    Container directoryPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    directoryPanel.add(directoryLabel);
    directoryPanel.add(Box.createHorizontalStrut(sep - directoryLabel.getPreferredSize().width + maxX));
    directoryPanel.add(directoryText);
    directoryPanel.add(directoryButton);

    Container classpathPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    classpathPanel.add(classpathLabel);
    classpathPanel.add(Box.createHorizontalStrut(sep - classpathLabel.getPreferredSize().width + maxX));
    classpathPanel.add(classpathText);

    // Six equal rows whose order here sets the on-screen order. This order differs from the par1
    // to par8 column order.
    Container secondPanel = new JPanel(new GridLayout(6,1,5,5));
    secondPanel.add(javaClassPanel);
    secondPanel.add(methodPanel);
    secondPanel.add(argumentsPanel);
    secondPanel.add(directoryPanel);
    //secondPanel is a central panel to this dialog
    secondPanel.add(classpathPanel);
    secondPanel.add(environmentPanel);
    getContentPane().add(secondPanel,BorderLayout.CENTER);

    // The dialog handles all five buttons itself; actionPerformed tells them apart by action
    // command.
    helpButton.addActionListener(this);
    applyButton.addActionListener(this);
    cancelButton.addActionListener(this);
    directoryButton.addActionListener(this);
    classButton.addActionListener(this);

    // Set before parseEditParms runs, so a loaded row's stored delimiters replace them; when no
    // row is loaded, both stay "^".
    argumentDelimiterText.setText("^");
    envirDelimiterText.setText("^");

    // Both assignments are needed: parseEditParms reads the static taskNum, while rowNum keeps
    // this dialog's row after another dialog changes taskNum.
    taskNum = num;
    rowNum = num;
    parseEditParms();
    pack();
    UtilityMethodsGui.centerMe(this);
    show();
  }

  /**
   * For each field, reads the cell at row taskNum and the column that getTaskColumn finds for the
   * localized column name, then converts it with toString. All reads share one try block, so the
   * first failure (for example, a null cell) is logged and leaves every later field at its
   * default.
   */
  public void parseEditParms() {
    try {
      if (taskNum > -1) {
        titleText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());

        classText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
        methodText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
        directoryText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par3"))).toString());
        classpathText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par4"))).toString());
        argumentsText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par5"))).toString());
        argumentDelimiterText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par6"))).toString());
        envirText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par7"))).toString());
        envirDelimiterText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par8"))).toString());
      }
    }
    catch(Exception e) {
      Log.debug(e);
    }
  }

  public void finalize() throws Throwable {
    // Called when the garbage collector finalizes the dialog; it releases the window's native
    // resources through dispose.
    dispose();
  }

  /**
   * Any exception thrown by a handler is logged through Log.debug, and the dialog stays open.
   */
  public void actionPerformed(ActionEvent e) {
    try {
    String action = e.getActionCommand();
    if (action.equals(messages.getString("cancel")))
      selectedCancel();
    else if(action.equals(messages.getString("save")))
      selectedSave();
    else if(action.equals(messages.getString("help")))
      HelpFile.helpFile(messages.getString("javaClassTask"));
    else if(action.equals("browseDir"))
      selectedBrowseDir();
    else if(action.equals("browseFile"))
      selectedBrowseFile();
    }
    catch(Exception er) {
      Log.debug(er);
    }
  }

  public void selectedCancel() {
    dispose();
  }

  public void selectedBrowseDir() {
    JFileChooser jfc = new JFileChooser();
    // Only directories can be picked. Cancelling leaves the working-directory field unchanged.
    jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    int status = jfc.showOpenDialog(this);
    if (status == JFileChooser.APPROVE_OPTION) {
      String strFileName = jfc.getSelectedFile().getPath();
      directoryText.setText(strFileName);
    }
  }

  /**
   * Expects a compiled class file. For example, picking /work/bin/Foo.class sets the class name to
   * Foo and offers /work/bin as the working directory and classpath.
   */
  public void selectedBrowseFile() {
    JFileChooser jfc = new JFileChooser();
    int status = jfc.showOpenDialog(this);
    if (status == JFileChooser.APPROVE_OPTION) {
      String strFileName = jfc.getSelectedFile().getPath();
      File file=new File(strFileName);
      String parent = file.getParent();
      String name = file.getName();
      // If the file name does not contain ".class", indexOf returns -1 and substring throws.
      // actionPerformed catches and logs the exception, and the fields stay unchanged.
      name = name.substring(0,name.indexOf(".class"));//remove .class suffix
      classText.setText(name);
      // The parent directory is filled in only where the field is empty, so values the user typed
      // are kept.
      if (directoryText.getText().equals(""))
        directoryText.setText(parent);
      if (classpathText.getText().equals(""))
        classpathText.setText(parent);
    }
  }

  /**
   * The checks run in order: title, class and working directory, title validity, classpath,
   * delimiter length, then working directory existence. Each failure shows a message and returns
   * with the dialog still open. The method name, arguments and environment may be empty.
   */
  public void selectedSave() {
    try {
      // Restores this dialog's own row, because another JavaClass dialog may have changed the
      // static taskNum since this one opened.
      taskNum = rowNum;
      // Blanks every slot so that columns this task does not set, and values left over from an
      // earlier save, become empty strings.
      for (int i = 0;i < dataRow.length;i++)
        dataRow[i] = new String("");
      String title = titleText.getText();
      if (title.equals("")) {
        JOptionPane.showMessageDialog(null,messages.getString("pleaseEnterTitle"),messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      String className = classText.getText();
      String methodName = methodText.getText();
      String workingDir = directoryText.getText();
      if (className.equals("") || workingDir.equals("")) {
        JOptionPane.showMessageDialog(null,messages.getString("requiredJavaClassFields"),messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      // When checkValidTitle rejects the title for this row, the else branch asks for a unique
      // title. The title enters dataRow before the remaining checks; if a later check fails it
      // stays there until the next save blanks the array again.
      if (UtilityMethodsGui.checkValidTitle(title,taskNum)) {
        dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;
        String classpath = classpathText.getText();
        if (classpath.length() == 0) {//classpath is required
          JOptionPane.showMessageDialog(null,messages.getString("terminateTimeGreater0"),messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
          return;
        }
        String argumentDelimiter = argumentDelimiterText.getText();//optional
        String envirDelimiter = envirDelimiterText.getText();
        // Each delimiter may be empty or one character long. For example, "^^" is rejected, while
        // "" and "," pass.
        if (argumentDelimiter.length() > 1 || envirDelimiter.length() > 1) {
          JOptionPane.showMessageDialog(null,messages.getString("delimiterGreater1"),messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
          return;
        }
        // isDirectory is false both for a path that does not exist and for a regular file, so
        // either one stops the save.
        if (!new File(workingDir).isDirectory()) {//path is not a directory
          JOptionPane.showMessageDialog(null,messages.getString("notValidWorkingDir"),messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
          return;
        }
        // The icon and type columns mark the row as a Java-class task; the par1 to par8 columns
        // follow in the same order that parseEditParms reads them.
        dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethodsGui.getImageIcon(messages.getString("javaClassTask"));
        dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("javaClassTask"));
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = new String(className);
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = new String(methodName);//no method is ok
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = new String(workingDir);
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = new String(classpath);
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] = new String(argumentsText.getText());//no arguments is ok
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))] = new String(argumentDelimiter);
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par7"))] = new String(envirText.getText());//no environment is ok
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par8"))] = new String(envirDelimiter);
        // Reached only after every check has passed. The row is written first, and the dialog
        // closes afterwards.
        TaskTable.updateTaskTable(dataRow,taskNum);
        dispose();
      }
      else {
        JOptionPane.showMessageDialog(null,messages.getString("selectUniqueTitle"),messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
        return;
      }
    }
    catch(Exception er) {
      Log.debug(er);
    }
  }
}
