/*
 * Shows a non-modal dialog for creating or editing a text search task, and writes the task's
 * settings into the shared task table. The constructor builds the widgets and lays them out, loads
 * an existing row through parseEditParms when the row index is 0 or more, then packs, centers and
 * shows the dialog. Button clicks reach actionPerformed, which dispatches on the action command:
 * cancel disposes, the folder buttons fill the directory fields, and save runs selectedSave.
 * selectedSave checks the inputs in a fixed order, fills the static dataRow, hands it to
 * TaskTable.updateTaskTable and closes the dialog only when all of that succeeds.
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
import java.util.ArrayList;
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

public class TextSearch extends JDialog implements ActionListener {

  JButton cancelButton, applyButton, helpButton, sourceDirButton, resultsDirButton;
  JLabel titleLabel, resultsFileLabel, sourceDirLabel, searchTermLabel, replaceTermLabel, sepLabel, appendLabel, resultsDirLabel, 
          surroundingLabel, fileFilterLabel;
  /**
   * Each dialog keeps its own fields, so opening a second dialog leaves the first dialog's fields intact.
   */
  public JTextField titleText, resultsFileText, searchTermText, replaceTermText, sepText, sourceDirText, resultsDirText,
          fileFilterText;
  JComboBox surroundingBox, appendBox;
  JCheckBox caseSensitiveCheck, replaceCheck, includeDirsCheck;
  /**
   * Row index in Globals.taskModel of the task being edited; parseEditParms loads nothing when it
   * is below 0, and selectedSave passes it unchanged to TaskTable.updateTaskTable.
   */
  public int taskNum;
  /**
   * Static, so every TextSearch dialog fills the same array; it has one slot per task column and
   * selectedSave resets all slots to "" before each save.
   */
  public static Object[] dataRow = new Object[Globals.taskColumnNames.length];

  static ResourceBundle messages = Globals.messages;

  /**
   * Localized choices for the append box; appendBox is editable, so the saved par9 value can also
   * be text the user typed in.
   */
  public static Object[] appendItems = {messages.getString("appendNone"), messages.getString("appendDate"),
    messages.getString("appendDateTime")};
  /**
   * Number-of-lines choices, held as strings so the selected item saves to par5 and matches the
   * stored value when it is loaded back.
   */
  public static Object[] surroundingLines = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};

  public TextSearch(Frame parent, int rowNum) {
    // The false argument makes the dialog non-modal, so the constructor returns once the dialog is
    // shown.
    super(parent, messages.getString("textSearchTask"), false);

    // Initial size relative to the screen
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // 17/20 of the screen width and 8/10 of its height, e.g. 1632 by 864 on a 1920 by 1080 screen.
    int width = (screenSize.width * 17) / 20;
    int height = (screenSize.height * 8) / 10;
    setBounds(new Rectangle(0, 0, width, height));

    getContentPane().setLayout(new BorderLayout(10, 5));

    helpButton = new JButton(messages.getString("help"));
    cancelButton = new JButton(messages.getString("cancel"));
    applyButton = new JButton(messages.getString("save"));
    sourceDirButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
    // The icon buttons have no text, so they get explicit action commands for actionPerformed to
    // match; the text buttons fall back to their label text.
    sourceDirButton.setActionCommand("sourceBrowse");
    sourceDirButton.setBorderPainted(false);
    resultsDirButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
    resultsDirButton.setActionCommand("resultsBrowse");
    resultsDirButton.setBorderPainted(false);

    titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
    sourceDirLabel = new JLabel(messages.getString("sourceDirLabel"), SwingConstants.RIGHT);
    searchTermLabel = new JLabel(messages.getString("searchTermLabel"), SwingConstants.RIGHT);
    replaceTermLabel = new JLabel(messages.getString("replaceTermLabel"), SwingConstants.RIGHT);
    sepLabel = new JLabel(messages.getString("separatorLabel"), SwingConstants.RIGHT);
    resultsDirLabel = new JLabel(messages.getString("resultsDirLabel"), SwingConstants.RIGHT);
    resultsFileLabel = new JLabel(messages.getString("resultsFileLabel"), SwingConstants.RIGHT);
    fileFilterLabel = new JLabel(messages.getString("fileFilterLabel"), SwingConstants.RIGHT);
    surroundingLabel = new JLabel(messages.getString("surroundingLabel"), SwingConstants.RIGHT);
    appendLabel = new JLabel(messages.getString("appendLabel"), SwingConstants.RIGHT);

    titleText = new JTextField(10);
    titleText.setToolTipText(messages.getString("taskTitleToolTip"));
    sourceDirText = new JTextField(25);
    sourceDirText.addMouseListener(new CopyPasteDude(sourceDirText));
    searchTermText = new JTextField(25);
    searchTermText.addMouseListener(new CopyPasteDude(searchTermText));
    replaceTermText = new JTextField(25);
    replaceTermText.addMouseListener(new CopyPasteDude(replaceTermText));
    sepText = new JTextField(3);
    resultsDirText = new JTextField(25);
    resultsDirText.addMouseListener(new CopyPasteDude(resultsDirText));
    resultsFileText = new JTextField(15);
    resultsFileText.addMouseListener(new CopyPasteDude(resultsFileText));
    fileFilterText = new JTextField(15);
    fileFilterText.addMouseListener(new CopyPasteDude(fileFilterText));
    appendBox = new JComboBox(appendItems);
    appendBox.setEditable(true);
    appendBox.setToolTipText(messages.getString("appendToolTip"));
    surroundingBox = new JComboBox(surroundingLines);

    caseSensitiveCheck = new JCheckBox(messages.getString("caseSensitiveSearch"), false);
    replaceCheck = new JCheckBox(messages.getString("replaceSearch"), false);
    includeDirsCheck = new JCheckBox(messages.getString("copyIncludeDirs"), false);

    // layout the command buttons
    JPanel bP = new JPanel(new FlowLayout(FlowLayout.CENTER));
    bP.add(applyButton);
    bP.add(cancelButton);
    bP.add(helpButton);

    int inset = 5;

    // labelWidth ends as the widest preferred width among these seven labels, and each row's strut
    // pads its own label up to that width.
    int labelWidth = resultsDirLabel.getPreferredSize().width;
    labelWidth = Math.max(titleLabel.getPreferredSize().width, labelWidth);
    labelWidth = Math.max(sourceDirLabel.getPreferredSize().width, labelWidth);
    labelWidth = Math.max(fileFilterLabel.getPreferredSize().width, labelWidth);
    labelWidth = Math.max(appendLabel.getPreferredSize().width, labelWidth);
    labelWidth = Math.max(searchTermLabel.getPreferredSize().width, labelWidth);
    labelWidth = Math.max(replaceTermLabel.getPreferredSize().width, labelWidth);

    // layout the north panel ; includes task title
    JPanel northNP = new JPanel(new BorderLayout());
    JPanel wNP = new JPanel(new FlowLayout(FlowLayout.CENTER));
    wNP.add(titleLabel);
    // The strut is inset plus the gap between labelWidth and this label's width, so label plus
    // strut always totals labelWidth + inset. For example, with labelWidth 120 and a title label
    // 80 wide, the strut is 45 and the text field starts at 125.
    wNP.add(Box.createHorizontalStrut(inset - titleLabel.getPreferredSize().width + labelWidth));
    wNP.add(titleText);
    northNP.add(wNP, BorderLayout.WEST);

    // keep the buttons above the task title
    JPanel nP = new JPanel(new GridLayout(2, 1, 5, 0));
    nP.add(bP);  // the buttons bP, wNP is the title
    nP.add(northNP);
    getContentPane().add(nP, BorderLayout.NORTH);

    // layout the center panel ; one row per group of task parameters
    JPanel wP1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    wP1.add(sourceDirLabel);
    wP1.add(Box.createHorizontalStrut(inset - sourceDirLabel.getPreferredSize().width + labelWidth));
    wP1.add(sourceDirText);
    wP1.add(sourceDirButton);
    wP1.add(includeDirsCheck);

    JPanel wP2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    wP2.add(fileFilterLabel);
    wP2.add(Box.createHorizontalStrut(inset - fileFilterLabel.getPreferredSize().width + labelWidth));
    wP2.add(fileFilterText);
    wP2.add(UtilityMethodsGui.getVariableLabel());

    JPanel wP3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    wP3.add(searchTermLabel);
    wP3.add(Box.createHorizontalStrut(inset - searchTermLabel.getPreferredSize().width + labelWidth));
    wP3.add(searchTermText);
    wP3.add(UtilityMethodsGui.getVariableLabel());
    wP3.add(Box.createHorizontalStrut(inset));
    wP3.add(sepLabel);
    wP3.add(sepText);

    JPanel wP4 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    wP4.add(replaceTermLabel);
    wP4.add(Box.createHorizontalStrut(inset - replaceTermLabel.getPreferredSize().width + labelWidth));
    wP4.add(replaceTermText);
    wP4.add(UtilityMethodsGui.getVariableLabel());
    wP4.add(Box.createHorizontalStrut(inset));
    wP4.add(replaceCheck);

    JPanel wP5 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    wP5.add(surroundingLabel);
    wP5.add(surroundingBox);
    wP5.add(Box.createHorizontalStrut(inset));
    wP5.add(caseSensitiveCheck);

    JPanel wP6 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    wP6.add(resultsDirLabel);
    wP6.add(Box.createHorizontalStrut(inset - resultsDirLabel.getPreferredSize().width + labelWidth));
    wP6.add(resultsDirText);
    wP6.add(resultsDirButton);

    JPanel wP7 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    wP7.add(resultsFileLabel);
    wP7.add(Box.createHorizontalStrut(inset - resultsFileLabel.getPreferredSize().width + labelWidth));
    wP7.add(resultsFileText);
    wP7.add(UtilityMethodsGui.getVariableLabel());
    wP7.add(Box.createHorizontalStrut(inset));
    wP7.add(appendLabel);
    wP7.add(appendBox);
    wP7.add(UtilityMethodsGui.getVariableLabel());

    // Seven rows of equal height, one for each parameter panel, in the order they are added.
    JPanel wP = new JPanel(new GridLayout(7, 1, 5, 0));
    wP.add(wP1);
    wP.add(wP2);
    wP.add(wP3);
    wP.add(wP4);
    wP.add(wP5);
    wP.add(wP6);
    wP.add(wP7);
    getContentPane().add(wP, BorderLayout.CENTER);

    applyButton.addActionListener(this);
    cancelButton.addActionListener(this);
    helpButton.addActionListener(this);
    sourceDirButton.addActionListener(this);
    resultsDirButton.addActionListener(this);

    // defaults
    sepText.setText("^");

    // editParms
    taskNum = rowNum;
    // Runs after the "^" default is set, so an edited task's stored separator replaces it, while a
    // new task keeps "^".
    parseEditParms();

    // pack sizes the dialog to its contents before centerMe places it, so the centering uses the
    // final size.
    pack();
    UtilityMethodsGui.centerMe(this);
    setVisible(true);

    // add listeners 
    addWindowListener(new WindowAdapter() {

      // Closing from the window frame goes through the same dispose path as the cancel button.
      public void windowClosing(WindowEvent e) {
        selectedCancel();
      }
    });
  }

  public void parseEditParms() {
    // Parse the parameters of the selected task
    if (taskNum > -1) {
      // Each column is found by its localized header name through getTaskColumn. The mapping is:
      // par1 source dir, par2 file filter, par3 search term, par4 separator, par5 surrounding
      // lines, par6 case sensitive, par7 results dir, par8 results file, par9 append, par10
      // replace, par11 replace term, par12 include dirs.
      titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
      sourceDirText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
      fileFilterText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
      searchTermText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString());
      sepText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par4"))).toString());
      // surroundingBox is not editable, so a stored value that is not one of "0" to "10" leaves
      // the current selection unchanged.
      surroundingBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par5"))));
      // Only the exact string "true" ticks the box; any other value leaves it at the constructor's
      // false. This matches the Boolean.toString values that selectedSave writes.
      if (Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par6"))).toString().equals("true")) {
        caseSensitiveCheck.setSelected(true);
      }
      resultsDirText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par7"))).toString());
      resultsFileText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par8"))).toString());
      appendBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par9"))));
      if (Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par10"))).toString().equals("true")) {
        replaceCheck.setSelected(true);
      }
      replaceTermText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par11"))).toString());
      if (Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par12"))).toString().equals("true")) {
        includeDirsCheck.setSelected(true);
      }
    }  // end edit parms
  }

  /**
   * Any exception from a handler is passed to Log.debug and swallowed, so the dialog stays open.
   */
  public void actionPerformed(ActionEvent ae) {
    try {
      String button = ae.getActionCommand();
      // Compared against the localized labels because those are the default action commands of the
      // text buttons.
      if (button.equals(messages.getString("cancel"))) {
        selectedCancel();
      } else if (button.equals(messages.getString("save"))) {
        selectedSave();
      } else if (button.equals(messages.getString("help"))) {
        HelpFile.helpFile(messages.getString("textSearchTask"));
      } else if (button.equals("sourceBrowse")) {
        selectedSourceBrowse();
      } else if (button.equals("resultsBrowse")) {
        selectedresultsBrowse();
      }
    } catch (Exception e) {
      Log.debug(e);
    }
  } // end of ActionPerformed

  public void selectedCancel() {
    dispose();
  }

  public void selectedSourceBrowse() {
    JFileChooser chooser = new JFileChooser();
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    // The field changes only when the user approves a choice; cancelling the chooser leaves the
    // typed path in place.
    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      String selectedFileName = chooser.getSelectedFile().getPath();
      sourceDirText.setText(selectedFileName);
    }
  }

  public void selectedresultsBrowse() {
    JFileChooser chooser = new JFileChooser();
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      String selectedFileName = chooser.getSelectedFile().getPath();
      resultsDirText.setText(selectedFileName);
    }
  }

  /**
   * Each failed check shows a message and returns before the table is touched, leaving the dialog
   * open for correction. The order of checks is: title present, title unique, results dir exists,
   * source dir exists, the two dirs differ, search term present, and finally the term counts match
   * when replace is on.
   */
  public void selectedSave() {
    try {

      // The array is static and shared, so it is cleared first to keep values from an earlier save
      // out of columns this method does not set.
      for (int i = 0; i < dataRow.length; i++) {
        dataRow[i] = new String("");
      }

      String title = titleText.getText();  // must have title
      if (title.equals("")) {
        JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"),
                messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
        return;
      }

      // taskNum is passed in, so the uniqueness check knows which row is being edited.
      if (!UtilityMethodsGui.checkValidTitle(title, taskNum)) {
        JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"),
                messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
        return;
      }

      // Written here and again with the same value further down, once all checks pass.
      dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;

      File resultsDirFile = new File(resultsDirText.getText());  // must be able to find the resultsDir
      // isDirectory is false both for a path that does not exist and for a plain file, so either
      // one stops the save.
      if (!resultsDirFile.isDirectory()) {
          JOptionPane.showMessageDialog(null, messages.getString("notValidResultsDir"),
                  messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
          return;
        }

      // must be able to find the source dir
      File searSourceDirFile = new File(sourceDirText.getText());
      if (!searSourceDirFile.isDirectory()) {
        JOptionPane.showMessageDialog(null, messages.getString("notValidSourceDir"),
                messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
        return;
      }

      // source and results cannot be the same directory; ignore case when testing
      if (resultsDirText.getText().toLowerCase().equals(sourceDirText.getText().toLowerCase())) {
        JOptionPane.showMessageDialog(null, messages.getString("invalidCombSearchDir"),
                messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
        return;
      }

      // must have a searchTerm
      if (searchTermText.getText().equals("")) {
        JOptionPane.showMessageDialog(null, messages.getString("searchTermRequired"),
                messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
        return;
      }

      if (replaceCheck.isSelected()) {
        // number of searchTerms must equal replaceTerms
        ArrayList searchTokens = UtilityMethods.getTokens(searchTermText.getText(), sepText.getText());
        ArrayList replaceTokens = UtilityMethods.getTokens(replaceTermText.getText(), sepText.getText());
        if (searchTokens.size() != replaceTokens.size()) {
          JOptionPane.showMessageDialog(null, "total search terms must equal total replace terms",
                  messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
          return;
        }
      }

      // ok update the table now
      dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethodsGui.getImageIcon(messages.getString("textSearchTask"));
      // The localized task type name is stored as the task type, and the task column holds the
      // icon returned for that same name.
      dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("textSearchTask"));

      dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = titleText.getText();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = sourceDirText.getText();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = fileFilterText.getText();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = searchTermText.getText();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = sepText.getText();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] = surroundingBox.getSelectedItem().toString();
      // Boolean.toString gives "true" or "false", the form that parseEditParms tests when the task
      // is reopened.
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))] = new Boolean(caseSensitiveCheck.isSelected()).toString();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par7"))] = resultsDirText.getText();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par8"))] = resultsFileText.getText();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par9"))] = appendBox.getSelectedItem().toString();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par10"))] = new Boolean(replaceCheck.isSelected()).toString();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par11"))] = replaceTermText.getText();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par12"))] = new Boolean(includeDirsCheck.isSelected()).toString();

      // Passes the same row index the dialog was opened with; the dialog is disposed only if this
      // call returns without throwing.
      TaskTable.updateTaskTable(dataRow, taskNum);
      dispose();

    } catch (Exception err) {
      // A failure while saving is logged only, and the dialog stays open with its fields
      // unchanged.
      Log.debug(err);
    }
    return;
  }
}
