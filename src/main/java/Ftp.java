/*
 * Shows a non-modal Swing dialog that creates a new FTP task or edits one row of
 * Globals.taskModel. The constructor lays out a two-tab form, loads profile names from the FTP
 * profiles properties file, then fills the form from the row given by taskNum when that index is
 * not -1. On save, the control values are checked and copied into dataRow. Each column is found by
 * looking up a localized header name with UtilityMethods.getTaskColumn. The row goes to
 * TaskTable.updateTaskTable and the dialog is disposed. parseEditParms reads and selectedSave
 * writes the same par1 to par27 columns, so the two mappings must be changed together.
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
import java.util.Enumeration;
import java.util.Properties;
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
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class Ftp extends JDialog implements ActionListener 
{
  /**
   * Every label, combo item and column lookup uses this shared bundle, so stored task values are
   * in the language that was active when they were saved.
   */
  static ResourceBundle messages = Globals.messages;

  /**
   * Cancel, save and help are routed by their label text. The two folder buttons show only an icon
   * and are routed by explicit action commands.
   */
  JButton cancelButton,applyButton,helpButton,directoryButton;
  JButton backupDirButton;

  JLabel titleLabel,remoteDirLabel,subdirectoryLabel,appendLabel,localDirLabel;
  JLabel fileFilterLabel,profileLabel,ftpTypeLabel;
  JLabel optionsLabel;

  /**
   * These fields belong to one dialog, so each Ftp dialog reads and writes only its own fields.
   */
  public JTextField titleText,remoteDirText;
  public JTextField localDirText,fileFilterText,daysText,backupDirText;
  public JTextField backupRemDirText;
  public JTextField tempfileText;
  public JTextField stagingText;

  JComboBox ftpTypeBox,subdirectoryBox,optionsBox,appendBox; 
  JComboBox profileBox,comparisonBox,periodTypeBox;

  JCheckBox timestampCheckBox;
  JCheckBox resetTimestampCheckBox;
  JCheckBox subdirCheckBox,logCheckBox,verifyCheckBox;
  JCheckBox verifyLogCheckBox;
  JCheckBox daysCheckBox,deleteCheckBox,backupCheckBox;
  JCheckBox backupRemCheckBox;
  JCheckBox tempfileCheckBox,stagingCheckBox;

  /**
   * Row index of the edited task in Globals.taskModel. -1 means a new task, so parseEditParms
   * fills nothing and updateTaskTable gets -1.
   */
  int taskNum;

  /**
   * One slot per task table column. The array is reused on every save attempt, which is why
   * selectedSave resets it to empty strings first.
   */
  Object dataRow[]=new Object[Globals.taskColumnNames.length];

  /**
   * The item texts are saved as-is. On reload a stored value selects an item only if it equals the
   * current bundle's text, because this box is not editable.
   */
  Object ftpTypeList[]={messages.getString("binary"),messages.getString("ascii")};

  Object ftpOptionsList[]={messages.getString("ftpGet"),
                           messages.getString("ftpPut"),
                           messages.getString("ftpDelete")};

  /**
   * The append options are offered in an editable box, so a typed value is also saved and
   * restored, even if it is not one of these three.
   */
  Object appendItems[]={messages.getString("appendNone"),messages.getString("appendDate"),
                        messages.getString("appendDateTime")};

  Object comparisonItems[]={messages.getString("olderThan"),messages.getString("newerThan"),
                           messages.getString("betweenThan")};

  Object periodTypeItems[]={messages.getString("day"),
                            messages.getString("hour"),
			    messages.getString("minute")};

  Object subdirectoryItems[]={messages.getString("noSubdirectory"),messages.getString("appendDate"),
                        messages.getString("appendDateTime")};

  public Ftp(Frame frame,int taskNum)
  {
    // The false argument makes the dialog non-modal, so show() below returns at once and the
    // caller is not blocked.
    super(frame,messages.getString("ftpTask"),false);

    // Determine starting window size
    Dimension dm=Toolkit.getDefaultToolkit().getScreenSize();
    // Multiplying before dividing keeps the integer math from truncating 17/20 to zero. For
    // example, a 1920x1080 screen gives 1632x918. pack() later resizes the dialog to its contents.
    int width=dm.width*17/20;
    int height=dm.height*17/20;
    this.setBounds(new Rectangle(0,0,width,height));

    //**************  Set Layouts ***************
    FlowLayout fl1=new FlowLayout(FlowLayout.LEFT);
    FlowLayout fl2=new FlowLayout(FlowLayout.CENTER);
    getContentPane().setLayout(new BorderLayout(5,0));
    // Each grid has 11 rows and one column. basicPanel fills all 11 rows and morePanel uses 10. A
    // twelfth row added to either panel would make GridLayout compute a second column.
    GridLayout grid1=new GridLayout(11,1,0,0);
    GridLayout grid2=new GridLayout(11,1,0,0);

    //************  Create Buttons ****************************
    helpButton=new JButton(messages.getString("help"));
    cancelButton=new JButton(messages.getString("cancel"));
    applyButton=new JButton(messages.getString("save"));

    // The icon path is relative, so it is resolved against the working directory the program was
    // started from.
    directoryButton=new JButton(new ImageIcon("images"+File.separator+"folder.gif"));
    // An icon-only button's action command would otherwise be empty, so a literal command lets
    // actionPerformed tell the two folder buttons apart.
    directoryButton.setActionCommand("browse");
    directoryButton.setBorderPainted(false);
 
    backupDirButton=new JButton(new ImageIcon("images"+File.separator+"folder.gif"));
    backupDirButton.setActionCommand("browseBackupDir");
    backupDirButton.setBorderPainted(false);
 

    //************   Create Labels ****************************
    titleLabel=new JLabel(messages.getString("taskTitle"),SwingConstants.RIGHT);
    profileLabel=new JLabel(messages.getString("profileLabel"),SwingConstants.RIGHT);
    remoteDirLabel=new JLabel(messages.getString("remoteDirLabel"),SwingConstants.RIGHT);
    localDirLabel=new JLabel(messages.getString("localDirLabel"),SwingConstants.RIGHT);
    fileFilterLabel=new JLabel(messages.getString("fileFilterLabel"),SwingConstants.RIGHT);
    ftpTypeLabel=new JLabel(messages.getString("ftpTypeLabel"),SwingConstants.RIGHT);
    optionsLabel=new JLabel(messages.getString("ftpOptionsLabel"),SwingConstants.RIGHT);
    appendLabel=new JLabel(messages.getString("appendLabel"),SwingConstants.RIGHT);
    subdirectoryLabel=new JLabel(messages.getString("subdirectoryLabel"),SwingConstants.RIGHT);

    //*************  Create Text Fields   **********************
    titleText=new JTextField(10);
    profileBox=new JComboBox();
    remoteDirText=new JTextField(25);
    remoteDirText.addMouseListener(new CopyPasteDude(remoteDirText));
    localDirText=new JTextField(25);
    localDirText.addMouseListener(new CopyPasteDude(localDirText));
    backupDirText=new JTextField(25);
    backupDirText.addMouseListener(new CopyPasteDude(backupDirText));
    backupRemDirText=new JTextField(25);
    backupRemDirText.addMouseListener(new CopyPasteDude(backupRemDirText));
    fileFilterText=new JTextField(15);
    fileFilterText.addMouseListener(new CopyPasteDude(fileFilterText));
    stagingText=new JTextField(25);
    stagingText.addMouseListener(new CopyPasteDude(stagingText));


    // This field holds a temporary-file suffix. The constructor gives it the default ".tmp", and
    // selectedSave restores that default if the field is left empty.
    tempfileText=new JTextField(5);
    
    daysText=new JTextField(4);

    //************  Combo boxes  ******************************
    ftpTypeBox=new JComboBox(ftpTypeList);
    optionsBox=new JComboBox(ftpOptionsList);
    appendBox=new JComboBox(appendItems);
    // Being editable lets the user type an append value that is not in appendItems.
    // getSelectedItem then returns the typed text.
    appendBox.setEditable(true);
    subdirectoryBox=new JComboBox(subdirectoryItems);
    subdirectoryBox.setToolTipText(messages.getString("subdirectoryToolTip"));
    comparisonBox=new JComboBox(comparisonItems);
    periodTypeBox=new JComboBox(periodTypeItems);

    //************  Checkboxes  *******************************
    subdirCheckBox=new JCheckBox(messages.getString("zipIncludeDirs"),false);
    logCheckBox=new JCheckBox(messages.getString("logTransferLabel"),false);
    verifyCheckBox=new JCheckBox(messages.getString("verifyTransferLabel"),false);
    verifyLogCheckBox=new JCheckBox(messages.getString("verifyLogTransferLabel"),false);
    daysCheckBox=new JCheckBox(messages.getString("ftpDaysLabel"),false);
    deleteCheckBox=new JCheckBox(messages.getString("ftpDeleteLabel"),false);
    tempfileCheckBox=new JCheckBox(messages.getString("ftpTempfileLabel"),false);
    backupCheckBox=new JCheckBox(messages.getString("ftpBackupDirLabel"),false);
    backupRemCheckBox=new JCheckBox(messages.getString("ftpRemoteBackupDirLabel"),false);
    timestampCheckBox=new JCheckBox(messages.getString("ftpTimestampLabel"),false);
    resetTimestampCheckBox=new JCheckBox(messages.getString("ftpResetTimestamp"),false);
    stagingCheckBox=new JCheckBox(messages.getString("stagingDirLabel"),false);

    //************** Adjust sizes so they all line up **********
    int gap=5;
    // titleLoc becomes the widest preferred width among the components in the left column of the
    // basic tab. The backup and staging check boxes are included because they sit in the label
    // position there. Any component added to that column must be added to this scan, or its row
    // will be misaligned.
    int titleLoc=localDirLabel.getPreferredSize().width;
    if(titleLabel.getPreferredSize().width > titleLoc)
      titleLoc=titleLabel.getPreferredSize().width;
    if(remoteDirLabel.getPreferredSize().width > titleLoc)
      titleLoc=remoteDirLabel.getPreferredSize().width;
    if(fileFilterLabel.getPreferredSize().width > titleLoc)
      titleLoc=fileFilterLabel.getPreferredSize().width;
    if(ftpTypeLabel.getPreferredSize().width > titleLoc)
      titleLoc=ftpTypeLabel.getPreferredSize().width;
    if(appendLabel.getPreferredSize().width > titleLoc)
      titleLoc=appendLabel.getPreferredSize().width;
    if(profileLabel.getPreferredSize().width > titleLoc)
      titleLoc=profileLabel.getPreferredSize().width;
    if(backupCheckBox.getPreferredSize().width > titleLoc)
      titleLoc=backupCheckBox.getPreferredSize().width;
    if(backupRemCheckBox.getPreferredSize().width > titleLoc)
      titleLoc=backupRemCheckBox.getPreferredSize().width;
    if(optionsLabel.getPreferredSize().width > titleLoc)
      titleLoc=optionsLabel.getPreferredSize().width;
    if(stagingCheckBox.getPreferredSize().width > titleLoc)
      titleLoc=stagingCheckBox.getPreferredSize().width;

    //**************  Add to Panels for layout *****************
    JPanel panel1=new JPanel(fl2);
    panel1.add(applyButton);
    panel1.add(cancelButton);
    panel1.add(helpButton);
    getContentPane().add(panel1,BorderLayout.NORTH);

    JPanel tPanel=new JPanel(fl1);
    tPanel.add(titleLabel);
    // The strut pads each label to titleLoc plus gap, so all fields start at the same x. For
    // example, with titleLoc 120 and a title label 80 wide, the strut is 5-80+120=45, and the
    // field starts 125 pixels after the label.
    tPanel.add(Box.createHorizontalStrut(gap-titleLabel.getPreferredSize().width+titleLoc));
    tPanel.add(titleText);

    JPanel pPanel=new JPanel(fl1);
    pPanel.add(profileLabel);
    pPanel.add(Box.createHorizontalStrut(gap-profileLabel.getPreferredSize().width+titleLoc));
    pPanel.add(profileBox);

    JPanel optionsPanel=new JPanel(fl1);
    optionsPanel.add(optionsLabel);
    optionsPanel.add(Box.createHorizontalStrut(gap-optionsLabel.getPreferredSize().width+titleLoc));
    optionsPanel.add(optionsBox);

    JPanel remotePanel=new JPanel(fl1);
    remotePanel.add(remoteDirLabel);
    remotePanel.add(Box.createHorizontalStrut(gap-remoteDirLabel.getPreferredSize().width+titleLoc));
    remotePanel.add(remoteDirText);
    remotePanel.add(UtilityMethodsGui.getVariableLabel());

    JPanel localPanel=new JPanel(fl1);
    localPanel.add(localDirLabel);
    localPanel.add(Box.createHorizontalStrut(gap-localDirLabel.getPreferredSize().width+titleLoc));
    localPanel.add(localDirText);
    localPanel.add(UtilityMethodsGui.getVariableLabel());
    localPanel.add(directoryButton);

    JPanel backupPanel=new JPanel(fl1);
    backupPanel.add(backupCheckBox);
    backupPanel.add(Box.createHorizontalStrut(gap-backupCheckBox.getPreferredSize().width+titleLoc));
    backupPanel.add(backupDirText);
    backupPanel.add(UtilityMethodsGui.getVariableLabel());
    backupPanel.add(backupDirButton);

    JPanel backupRemPanel=new JPanel(fl1);
    backupRemPanel.add(backupRemCheckBox);
    backupRemPanel.add(
      Box.createHorizontalStrut(gap-backupRemCheckBox.getPreferredSize().width+titleLoc));
    backupRemPanel.add(backupRemDirText);
    backupRemPanel.add(UtilityMethodsGui.getVariableLabel());

    JPanel stagingPanel=new JPanel(fl1);
    stagingPanel.add(stagingCheckBox);
    stagingPanel.add(
      Box.createHorizontalStrut(gap-stagingCheckBox.getPreferredSize().width+titleLoc));
    stagingPanel.add(stagingText);
    stagingPanel.add(UtilityMethodsGui.getVariableLabel());

    JPanel fileFilterPanel=new JPanel(fl1);
    fileFilterPanel.add(fileFilterLabel);
    fileFilterPanel.add(Box.createHorizontalStrut(gap-fileFilterLabel.getPreferredSize().width+titleLoc));
    fileFilterPanel.add(fileFilterText);
    fileFilterPanel.add(UtilityMethodsGui.getVariableLabel());

    JPanel appendPanel=new JPanel(fl1);
    appendPanel.add(appendLabel);
    appendPanel.add(Box.createHorizontalStrut(gap-appendLabel.getPreferredSize().width+titleLoc));
    appendPanel.add(appendBox);
    appendPanel.add(UtilityMethodsGui.getVariableLabel());

    JPanel ftpTypePanel=new JPanel(fl1);
    ftpTypePanel.add(ftpTypeLabel);
    ftpTypePanel.add(Box.createHorizontalStrut(gap-ftpTypeLabel.getPreferredSize().width+titleLoc));
    ftpTypePanel.add(ftpTypeBox);

    JPanel verifyLogPanel=new JPanel(fl1);
    verifyLogPanel.add(verifyLogCheckBox);

    JPanel deletePanel=new JPanel(fl1);
    deletePanel.add(deleteCheckBox);

    JPanel tempfilePanel=new JPanel(fl1);
    tempfilePanel.add(tempfileCheckBox);
    tempfilePanel.add(tempfileText);

    // One row holds the day filter: an enable box, an older/newer/between choice, the count, and
    // its unit.
    JPanel daysPanel=new JPanel(fl1);
    daysPanel.add(daysCheckBox);
    daysPanel.add(comparisonBox);
    daysPanel.add(daysText);
    daysPanel.add(periodTypeBox);

    JPanel subdirPanel=new JPanel(fl1);
    subdirPanel.add(subdirCheckBox);

    JPanel logPanel=new JPanel(fl1);
    logPanel.add(logCheckBox);

    JPanel verifyPanel=new JPanel(fl1);
    verifyPanel.add(verifyCheckBox);

    JPanel timestampPanel=new JPanel(fl1);
    timestampPanel.add(timestampCheckBox);

    JPanel resetTimestampPanel=new JPanel(fl1);
    resetTimestampPanel.add(resetTimestampCheckBox);

    // This row is not in the titleLoc alignment, so its combo box sits directly after its label.
    JPanel subdirectoryPanel=new JPanel(fl1);
    subdirectoryPanel.add(subdirectoryLabel);
    subdirectoryPanel.add(subdirectoryBox);

    // Build Basic Panel on tabbed pane
    JPanel basicPanel=new JPanel(grid1);
    basicPanel.add(tPanel);
    basicPanel.add(pPanel);
    basicPanel.add(optionsPanel);
    basicPanel.add(remotePanel);
    basicPanel.add(localPanel);
    basicPanel.add(backupPanel);
    basicPanel.add(backupRemPanel);
    basicPanel.add(stagingPanel);
    basicPanel.add(fileFilterPanel);
    basicPanel.add(appendPanel);
    basicPanel.add(ftpTypePanel);

    // Build More Panel on tabbed pane
    JPanel morePanel=new JPanel(grid2);

    morePanel.add(subdirPanel);
    morePanel.add(deletePanel);
    morePanel.add(tempfilePanel);
    morePanel.add(daysPanel);
    morePanel.add(verifyLogPanel);
    morePanel.add(logPanel);
    morePanel.add(verifyPanel);
    morePanel.add(timestampPanel);
    morePanel.add(resetTimestampPanel);
    morePanel.add(subdirectoryPanel);

    JTabbedPane tabbedPane=new JTabbedPane();

    // The tab titles are literal strings, not bundle keys, so they are not translated.
    tabbedPane.add("basic",basicPanel);
    tabbedPane.add("more",morePanel);

    getContentPane().add(tabbedPane,BorderLayout.CENTER);

/****************  Add Action Listeners  ****************************/
    helpButton.addActionListener(this);
    applyButton.addActionListener(this);
    cancelButton.addActionListener(this);
    // The subdirectory box's events carry its label text as the action command, so they reach a
    // branch in actionPerformed only if that text equals one of the strings compared there.
    subdirCheckBox.addActionListener(this);
    directoryButton.addActionListener(this);
    backupDirButton.addActionListener(this);

/******** Parse args  ***************************/

    this.taskNum=taskNum;

    // ".tmp" is the default for new tasks. parseEditParms overwrites it when an existing task is
    // loaded.
    tempfileText.setText(".tmp");

    // Profiles must be loaded before parseEditParms. setSelectedItem on a non-editable combo box
    // ignores a value that is not already in its list, so the saved profile would not be
    // reselected.
    loadProfileNames();
    parseEditParms();

    // pack() replaces the screen-based size set earlier with the preferred size of the laid-out
    // form. centerMe then positions the dialog.
    pack();
    UtilityMethodsGui.centerMe(this);
    show();



     addWindowListener(
       new WindowAdapter(){
           // Closing the window goes through the same path as Cancel, disposing the dialog without
           // touching the task table.
           public void windowClosing(WindowEvent we){
               selectedCancel();
           }
       }
    );


  } // End of constructor

  /**
   * Each column is read by its localized header name and converted with toString. All reads share
   * one try block, so a failure on any column, such as a null cell, stops the remaining fields
   * from loading and is only logged.
   */
  public void parseEditParms() {// Fills the fields from the task being edited
    try {
      // Any negative taskNum skips loading and keeps the constructor defaults.
      if(taskNum > -1) { // Checking to see is this a new task or edit task
        titleText.setText((Globals.taskModel.getValueAt(taskNum,
          UtilityMethods.getTaskColumn(messages.getString("taskTitle")))).toString());

        remoteDirText.setText((Globals.taskModel.getValueAt(taskNum,
          UtilityMethods.getTaskColumn(messages.getString("par1")))).toString());

        localDirText.setText((Globals.taskModel.getValueAt(taskNum,
          UtilityMethods.getTaskColumn(messages.getString("par2")))).toString());

        fileFilterText.setText((Globals.taskModel.getValueAt(taskNum,
          UtilityMethods.getTaskColumn(messages.getString("par3")))).toString());

        // An unmatched stored value leaves the first item selected, because ftpTypeBox is not
        // editable. The same holds for optionsBox, comparisonBox, periodTypeBox and
        // subdirectoryBox.
        ftpTypeBox.setSelectedItem((Globals.taskModel.getValueAt(taskNum,
          UtilityMethods.getTaskColumn(messages.getString("par4")))).toString());

        optionsBox.setSelectedItem((Globals.taskModel.getValueAt(taskNum,
          UtilityMethods.getTaskColumn(messages.getString("par5")))).toString());

        appendBox.setSelectedItem((Globals.taskModel.getValueAt(taskNum,
          UtilityMethods.getTaskColumn(messages.getString("par6")))).toString());

        // Flags are stored as the strings "true" or "false". Only an exact "true" checks the box;
        // any other text leaves it at its unchecked default.
        if(((Globals.taskModel.getValueAt(taskNum,
          UtilityMethods.getTaskColumn(messages.getString("par7")))).toString()).equals("true")) {
            logCheckBox.setSelected(true);
        }

        if(((Globals.taskModel.getValueAt(taskNum,
          UtilityMethods.getTaskColumn(messages.getString("par8")))).toString()).equals("true")) {
            verifyCheckBox.setSelected(true);
        }

        if(((Globals.taskModel.getValueAt(taskNum,
          UtilityMethods.getTaskColumn(messages.getString("par9")))).toString()).equals("true")) {
            subdirCheckBox.setSelected(true);
        }

        // This selection works only if loadProfileNames has already added a matching profile name.
        // Otherwise the selection from loadProfileNames stays.
        profileBox.setSelectedItem((Globals.taskModel.getValueAt(taskNum,
          UtilityMethods.getTaskColumn(messages.getString("par10")))).toString());


        if(((Globals.taskModel.getValueAt(taskNum,
          UtilityMethods.getTaskColumn(messages.getString("par11")))).toString()).equals("true")) {
            daysCheckBox.setSelected(true);
        }

        daysText.setText((Globals.taskModel.getValueAt(taskNum,
          UtilityMethods.getTaskColumn(messages.getString("par12")))).toString());

        if(((Globals.taskModel.getValueAt(taskNum,
          UtilityMethods.getTaskColumn(messages.getString("par13")))).toString()).equals("true")) {
            deleteCheckBox.setSelected(true);
        }

        if(((Globals.taskModel.getValueAt(taskNum,
          UtilityMethods.getTaskColumn(messages.getString("par14")))).toString()).equals("true")) {
            tempfileCheckBox.setSelected(true);
        }

        // The stored suffix replaces the ".tmp" default even when it is empty, but selectedSave
        // puts ".tmp" back before saving.
        tempfileText.setText((Globals.taskModel.getValueAt(taskNum,
          UtilityMethods.getTaskColumn(messages.getString("par15")))).toString());

        if(((Globals.taskModel.getValueAt(taskNum,
          UtilityMethods.getTaskColumn(messages.getString("par16")))).toString()).equals("true")) {
            backupCheckBox.setSelected(true);
        }

        backupDirText.setText((Globals.taskModel.getValueAt(taskNum,
          UtilityMethods.getTaskColumn(messages.getString("par17")))).toString());

        if(((Globals.taskModel.getValueAt(taskNum,
          UtilityMethods.getTaskColumn(messages.getString("par18")))).toString()).equals("true")) {
            backupRemCheckBox.setSelected(true);
        }

        backupRemDirText.setText((Globals.taskModel.getValueAt(taskNum,
          UtilityMethods.getTaskColumn(messages.getString("par19")))).toString());

        if(((Globals.taskModel.getValueAt(taskNum,
          UtilityMethods.getTaskColumn(messages.getString("par20")))).toString()).equals("true")) {
            timestampCheckBox.setSelected(true);
        }

        if(((Globals.taskModel.getValueAt(taskNum,
          UtilityMethods.getTaskColumn(messages.getString("par21")))).toString()).equals("true")) {
            verifyLogCheckBox.setSelected(true);
        }

        comparisonBox.setSelectedItem((Globals.taskModel.getValueAt(taskNum,
          UtilityMethods.getTaskColumn(messages.getString("par22")))).toString());

	periodTypeBox.setSelectedItem((Globals.taskModel.getValueAt(taskNum,
          UtilityMethods.getTaskColumn(messages.getString("par23")))).toString());

        if(((Globals.taskModel.getValueAt(taskNum,
          UtilityMethods.getTaskColumn(messages.getString("par24")))).toString()).equals("true")) {
            resetTimestampCheckBox.setSelected(true);
	}

	subdirectoryBox.setSelectedItem((Globals.taskModel.getValueAt(taskNum,
          UtilityMethods.getTaskColumn(messages.getString("par25")))).toString());

        if(((Globals.taskModel.getValueAt(taskNum,
          UtilityMethods.getTaskColumn(messages.getString("par26")))).toString()).equals("true")) {
            stagingCheckBox.setSelected(true);
        }

	stagingText.setText((Globals.taskModel.getValueAt(taskNum,
          UtilityMethods.getTaskColumn(messages.getString("par27")))).toString());

      } // End of if for edit task
    } catch(Exception e) {
        Log.debug(e);
    }
  }

  /**
   * Cancel, save and help match against the bundle strings used as their button labels. If a label
   * text changes, the branch here changes with it.
   */
  public void actionPerformed(ActionEvent event) {
    try {
      String command=event.getActionCommand();
      if(command.equals(messages.getString("cancel")))
        selectedCancel();
      else if (command.equals(messages.getString("save")))
        selectedSave();
      else if(command.equals(messages.getString("help")))
        HelpFile.helpFile(messages.getString("ftpTask"));
      else if(command.equals("browse"))
        selectedBrowse();
      else if(command.equals("browseBackupDir"))
        selectedBrowseBackupDir();


    } catch(Exception e) {
        // Failures in any handler, including save and help, are only logged, and the dialog stays
        // open.
        Log.debug(e);
    }
  }

  /**
   * Only property values whose keys start with "profile_" become combo items. They appear in the
   * order Properties enumerates its keys, which is not tied to their order in the file. Duplicate
   * values are added twice.
   */
  public void loadProfileNames(){
    try{
      // Globals.ftpProfilesFilePath is passed with null as the second argument. If loading throws,
      // the catch below logs it and the combo box stays empty.
      Properties properties=UtilityMethods.loadProperties(Globals.ftpProfilesFilePath,null);
      Enumeration keys=properties.propertyNames();
      String key;

      while(keys.hasMoreElements()){
        key=(String)keys.nextElement();
        if(key.startsWith("profile_")){
          profileBox.addItem(properties.getProperty(key));
        }
      }
      // If last_profile is absent, this is null and is skipped, which leaves the first profile selected.
      String     laststring=properties.getProperty("last_profile");
      if (laststring != null)
        profileBox.setSelectedItem(laststring);

      // Check to see that there is atleast one profile set up
      // for useabilities sake issue a warning
      if(profileBox.getItemCount() == 0) {
        // The null parent centers the message on the screen rather than over this dialog.
        JOptionPane.showMessageDialog(null,
          "No Profiles found.  Please create a profile using "+
          "Ftp Profiles menu item",
          messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
      }

    } catch(Exception e){
      Log.debug(e);
    }
  }

  /**
   * Nothing has been written to dataRow's table at this point, so disposing discards every change
   * made in the form.
   */
  public void selectedCancel()
  {
    dispose();
  }

  /**
   * Used after a successful save. It disposes the dialog just as Cancel does.
   */
  public void selectedExit()
  {
    dispose();
  }

  /**
   * The chooser accepts only directories. If the user cancels, localDirText keeps its current
   * value.
   */
  public void selectedBrowse()
  {
    JFileChooser fc = new JFileChooser();
    fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    if(fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
    {
      String path = fc.getSelectedFile().getPath();
      localDirText.setText(path);
    }
  }

  /**
   * Works like selectedBrowse but fills the local backup directory field.
   */
  public void selectedBrowseBackupDir()
  {
    JFileChooser fc = new JFileChooser();
    fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    if(fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
    {
      String path = fc.getSelectedFile().getPath();
      backupDirText.setText(path);
    }
  }



  /**
   * Checks run in a fixed order: non-empty title, valid and unique title, selected profile. Any
   * failure shows a message and returns before the task table is touched.
   */
  public void selectedSave()
  {
    try{
      // Fill the task row and update the task table
      for (int i=0;i<dataRow.length;i++)
        dataRow[i]=new String("");
      String title=titleText.getText();
      if(title.equals("")) { // We must have a title
        JOptionPane.showMessageDialog(null,messages.getString("pleaseEnterTitle"),
          messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      // Title must be valid and unique
      else if(UtilityMethodsGui.checkValidTitle(title,taskNum)) {
        dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))]=title;
      } else {
        JOptionPane.showMessageDialog(null,messages.getString("selectUniqueTitle"),
          messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      // A connection profile must be selected before the task can be saved.
      if(profileBox.getSelectedItem() == null) {
        JOptionPane.showMessageDialog(null,
          "No Profiles found.  Please create a profile using "+
          "Ftp Profiles menu item",
          messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      // The task column holds an icon object, while every other column holds a string.
      dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))]=
        UtilityMethodsGui.getImageIcon(messages.getString("ftpTask"));
      dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))]=
        messages.getString("ftpTask");
      dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))]=
        titleText.getText();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))]=
        remoteDirText.getText();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))]=
        localDirText.getText();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))]=
        fileFilterText.getText();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))]=
        ftpTypeBox.getSelectedItem().toString();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))]=
        optionsBox.getSelectedItem().toString();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))]=
        appendBox.getSelectedItem().toString();
      // Boolean.toString yields "true" or "false", which is the exact text parseEditParms compares
      // against when reloading.
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par7"))]=
        new Boolean(logCheckBox.isSelected()).toString();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par8"))]=
        new Boolean(verifyCheckBox.isSelected()).toString();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par9"))]=
        new Boolean(subdirCheckBox.isSelected()).toString();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par10"))]=
        profileBox.getSelectedItem().toString();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par11"))]=
        new Boolean(daysCheckBox.isSelected()).toString();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par12"))]=
        daysText.getText();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par13"))]=
        new Boolean(deleteCheckBox.isSelected()).toString();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par14"))]=
        new Boolean(tempfileCheckBox.isSelected()).toString();
      // An empty suffix is replaced by ".tmp" both in the saved row and in the visible field.
      if(tempfileText.getText().equals(""))
        tempfileText.setText(".tmp");
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par15"))]=
        tempfileText.getText();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par16"))]=
        new Boolean(backupCheckBox.isSelected()).toString();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par17"))]=
        backupDirText.getText();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par18"))]=
        new Boolean(backupRemCheckBox.isSelected()).toString();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par19"))]=
        backupRemDirText.getText();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par20"))]=
        new Boolean(timestampCheckBox.isSelected()).toString();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par21"))]=
        new Boolean(verifyLogCheckBox.isSelected()).toString();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par22"))]=
        comparisonBox.getSelectedItem().toString();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par23"))]=
        periodTypeBox.getSelectedItem().toString();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par24"))]=
        new Boolean(resetTimestampCheckBox.isSelected()).toString();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par25"))]=
        subdirectoryBox.getSelectedItem().toString();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par26"))]=
        new Boolean(stagingCheckBox.isSelected()).toString();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par27"))]=
        stagingText.getText();

      // The row and taskNum go to updateTaskTable. If it throws, selectedExit is skipped and the
      // dialog stays open with the user's input.
      TaskTable.updateTaskTable(dataRow,taskNum);
      selectedExit();
    } catch(Exception e){
        Log.debug(e);
    }
  }

} // End of Ftp Class
