/*
 * Builds and runs a non-modal Swing dialog that creates or edits a URL-monitor task, reading its
 * fields from and writing them to a row of Globals.taskModel. The constructor lays out a title
 * row, an options tab and a proxy tab, fills the fields from the global proxy settings, overrides
 * them from the task row when editing, then shows the dialog. actionPerformed routes button and
 * check-box events by action command to cancel, save, help, proxy toggling or the directory
 * chooser. selectedSave validates the input, fills the shared dataRow array column by column,
 * hands it to TaskTable with this dialog's row, stores proxy settings globally, writes the user
 * settings and signals the engine.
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
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * The dialog is created non-modal, so the constructor returns as soon as it is shown and the user
 * can keep working in the parent frame while it stays open.
 */
public class UrlMonitor extends JDialog implements ActionListener {
    /**
     * Static fields here and below are shared by every instance, so opening a second dialog
     * overwrites taskNum and dataRow for the first; each dialog saves to its own editRow.
     */
    static ResourceBundle   messages = Globals.messages;

    // main gui elements
    JButton    cancelButton, applyButton, helpButton;
    JButton    dirButton;
    /**
     * All labels except authenticateLabel are right-aligned so their text ends next to the
     * horizontal strut that pads each row to a common width.
     */
    JLabel     titleLabel, UrlMonitorLabel, monitorDepthLabel, localDirLabel, fileFilterLabel;
    JLabel     subdirectoryLabel, downloadOptionLabel; 
    JLabel     serverLabel, portLabel, authenticateLabel, userLabel, passwordLabel;
    JTextField titleText, UrlText, localDirText, fileFilterText, serverText, portText, userText;
    JPasswordField passwordText;
    /**
     * spiderBox offers the strings "1" to "5", and the selected string is stored as is in the par2
     * column.
     */
    JComboBox   subdirectoryBox, downloadBox, spiderBox;
    /**
     * proxyCheck both records the per-task proxy flag and, through selectedProxy, switches the
     * server and port fields on or off.
     */
    JCheckBox  proxyCheck, timestampCheck;

    // for editing existing tasks
    public static int       taskNum;

    // row edited by this dialog instance
    private int             editRow;

    // row data for the task table
    public static Object[]  dataRow = new Object[Globals.taskColumnNames.length];

    // subdirectory choices
    public static Object[]    subdirectoryItems = { messages.getString("noSubdirectory"),
                                                    messages.getString("appendDate"), 
                                                    messages.getString("appendDateTime")};

    // levels deep to spider links
    public static Object[]    spiderItems = { "1", "2", "3", "4", "5"};

    // download option choices
    public static Object[]    downloadItems = {messages.getString("downloadAlways"),
                                               messages.getString("downloadLocal"),
                                               messages.getString("downloadArchive")};                           

                                                    
    /**
     * editTaskNum is the task-table row to edit; any value of -1 or below opens an empty dialog
     * for a new task, because parseEditParms only loads when it is above -1.
     */
    public UrlMonitor(Frame parent, int editTaskNum) {
      super(parent, messages.getString("urlMonitorTask"), false);
      // pack() near the end resizes the dialog to its preferred size, so the 350 by 250 set here
      // only fixes the starting origin.
      setBounds(new Rectangle(0, 0, 350, 250));

      // use two vertical panes
      getContentPane().setLayout(new BorderLayout(10,5));

      // buttons for top pane
      helpButton    = new JButton(messages.getString("help"));
      cancelButton  = new JButton(messages.getString("cancel"));
      applyButton   = new JButton(messages.getString("save"));

      // create labels for text fields on panel
      titleLabel          = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
      UrlMonitorLabel     = new JLabel(messages.getString("urlMonitorLabel"), SwingConstants.RIGHT);
      monitorDepthLabel   = new JLabel(messages.getString("monitorDepthLabel"), SwingConstants.RIGHT);
      spiderBox           = new JComboBox(spiderItems);
      localDirLabel       = new JLabel(messages.getString("urlMonitorDirLabel"), SwingConstants.RIGHT);
      fileFilterLabel     = new JLabel(messages.getString("urlMonFileFilterLabel"), SwingConstants.RIGHT);
      downloadOptionLabel = new JLabel("Download Option", SwingConstants.RIGHT);
	// ImageIcon loads images/folder.gif as a file path relative to the working directory, with
	// File.separator joining the parts for the current platform.
	dirButton = new JButton(new ImageIcon(new StringBuffer()
	    .append("images")
	    .append(File.separator)
	    .append("folder.gif")
	    .toString()));
      // The button shows only an icon, so it is given the fixed command "browse" that
      // actionPerformed matches instead of a bundle string.
      dirButton.setActionCommand("browse");
      dirButton.setBorderPainted(false);
      subdirectoryLabel   = new JLabel(messages.getString("subdirectoryLabel"), SwingConstants.RIGHT);

      serverLabel         = new JLabel(messages.getString("proxyServerLabel"), SwingConstants.RIGHT);
      portLabel           = new JLabel(messages.getString("portLabel"), SwingConstants.RIGHT);
      userLabel           = new JLabel(messages.getString("userLabel"), SwingConstants.RIGHT);
      passwordLabel       = new JLabel(messages.getString("passwordLabel"), SwingConstants.RIGHT);
      authenticateLabel   = new JLabel(messages.getString("authenticateLabel"), SwingConstants.LEFT);

      // create fields
      titleText             = new JTextField(10);
         titleText.setToolTipText(messages.getString("taskTitleToolTip"));

      UrlText          = new JTextField(30);
         UrlText.addMouseListener( new CopyPasteDude(UrlText));
      localDirText        = new JTextField(30);
         localDirText.addMouseListener( new CopyPasteDude(localDirText));
      fileFilterText      = new JTextField(30);
         fileFilterText.addMouseListener( new CopyPasteDude(fileFilterText));

      subdirectoryBox     = new JComboBox(subdirectoryItems);
         subdirectoryBox.setToolTipText( messages.getString("subdirectoryToolTip"));

      proxyCheck          = new JCheckBox(messages.getString("useProxy"));

      timestampCheck      = new JCheckBox(messages.getString("maintainTimestamp"));
      downloadBox         = new JComboBox(downloadItems);

      serverText          = new JTextField(25);
         serverText.addMouseListener(new CopyPasteDude(serverText));
      portText            = new JTextField(5);
      userText            = new JTextField(15);
         userText.addMouseListener(new CopyPasteDude(userText));
      passwordText        = new JPasswordField(15);

      // build panel for top
      JPanel  topPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
      topPanel.add(applyButton);
      topPanel.add(cancelButton);
      topPanel.add(helpButton);
      // labelWidth becomes the widest of the options-tab labels, and each row adds a strut so that
      // label plus strut always spans labelWidth + extra pixels.
      int extra = 5;
      int labelWidth = titleLabel.getPreferredSize().width;
                     labelWidth = Math.max(UrlMonitorLabel.getPreferredSize().width, labelWidth);
                     labelWidth = Math.max( localDirLabel.getPreferredSize().width, labelWidth);
                     labelWidth = Math.max( serverLabel.getPreferredSize().width, labelWidth);
                     labelWidth = Math.max( userLabel.getPreferredSize().width, labelWidth);
                     labelWidth = Math.max( fileFilterLabel.getPreferredSize().width, labelWidth);
                     labelWidth = Math.max( downloadOptionLabel.getPreferredSize().width, labelWidth);
      JPanel  topPanel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
      topPanel1.add(titleLabel);
      // For example, with a 60-pixel title label and a widest label of 90, the strut is 5 - 60 +
      // 90 = 35, so the text field starts at 95 pixels, the same as in a row whose 90-pixel label
      // gets a 5-pixel strut.
      topPanel1.add(Box.createHorizontalStrut(extra - titleLabel.getPreferredSize().width + labelWidth));
      topPanel1.add(titleText);

      // add button panel to top pane
      JPanel  topPanel2 = new JPanel(new GridLayout(2,1,10,5));
      topPanel2.add(topPanel);
      topPanel2.add(topPanel1);
      getContentPane().add(topPanel2, BorderLayout.NORTH);

      // create display panel for center pane
      // create sub panels for row lines

      JPanel  taskPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      taskPanel.add(UrlMonitorLabel);
      taskPanel.add(Box.createHorizontalStrut(extra - UrlMonitorLabel.getPreferredSize().width + labelWidth));
      taskPanel.add(UrlText);
      taskPanel.add(UtilityMethodsGui.getVariableLabel());

      JPanel  filterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      filterPanel.add(fileFilterLabel);
      filterPanel.add(Box.createHorizontalStrut(extra - fileFilterLabel.getPreferredSize().width + labelWidth));
      filterPanel.add(fileFilterText);
      filterPanel.add(UtilityMethodsGui.getVariableLabel());

      JPanel  spiderPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      // The depth and subdirectory rows add no strut, so their combo boxes sit right after their
      // labels rather than in the aligned column.
      spiderPanel.add(monitorDepthLabel);
      spiderPanel.add(spiderBox);

      JPanel  dirPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      dirPanel.add(localDirLabel);
      dirPanel.add(Box.createHorizontalStrut(extra - localDirLabel.getPreferredSize().width + labelWidth));
      dirPanel.add(localDirText);
      dirPanel.add(dirButton);

      JPanel  buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      buttonPanel.add(subdirectoryLabel);
      buttonPanel.add(subdirectoryBox);

      JPanel  timestampPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      timestampPanel.add(timestampCheck);

      JPanel  downloadPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      downloadPanel.add(downloadOptionLabel);
      downloadPanel.add(Box.createHorizontalStrut(extra - downloadOptionLabel.getPreferredSize().width + labelWidth));
      downloadPanel.add(downloadBox);

      // create sub panel
      JPanel  centerPanel = new JPanel(new GridLayout(7,1,0,0));
      centerPanel.add(taskPanel);
      centerPanel.add(dirPanel);
      centerPanel.add(filterPanel);
      centerPanel.add(downloadPanel);
      centerPanel.add(spiderPanel);
      centerPanel.add(buttonPanel);
      centerPanel.add(timestampPanel);

      // create proxy sub panels for login info
      labelWidth = Math.max( serverLabel.getPreferredSize().width, portLabel.getPreferredSize().width);
      labelWidth = Math.max( labelWidth, userLabel.getPreferredSize().width);
      labelWidth = Math.max( labelWidth, passwordLabel.getPreferredSize().width);

      JPanel  serverPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      serverPanel.add(serverLabel);
      serverPanel.add(Box.createHorizontalStrut(extra - serverLabel.getPreferredSize().width + labelWidth));
      serverPanel.add(serverText);

      JPanel  portPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      portPanel.add(portLabel);
      portPanel.add(Box.createHorizontalStrut(extra- portLabel.getPreferredSize().width+ labelWidth));
      portPanel.add(portText);

      JPanel  userPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      userPanel.add(userLabel);
      userPanel.add(Box.createHorizontalStrut(extra - userLabel.getPreferredSize().width + labelWidth));
      userPanel.add(userText);

      JPanel  passwordPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      passwordPanel.add(passwordLabel);
      passwordPanel.add(Box.createHorizontalStrut(extra - passwordLabel.getPreferredSize().width + labelWidth));
      passwordPanel.add(passwordText);

      // proxy panel for tabbed pane
      JPanel  proxyPanel = new JPanel(new GridLayout(7,1,0,0));
      proxyPanel.add(proxyCheck);
      proxyPanel.add(serverPanel);
      proxyPanel.add(portPanel);
      proxyPanel.add(authenticateLabel);
      proxyPanel.add(userPanel);
      proxyPanel.add(passwordPanel);
      proxyPanel.setBorder(BorderFactory.createEtchedBorder()); 

      // two seperate panes
      JTabbedPane tabbedPane = new JTabbedPane();
      tabbedPane.add("options", centerPanel);
      tabbedPane.add("proxy", proxyPanel);

      // add tabs to center pane
      getContentPane().add(tabbedPane, BorderLayout.CENTER);

      // add action listeners
      helpButton.addActionListener(this);
      applyButton.addActionListener(this);
      cancelButton.addActionListener(this);
      proxyCheck.addActionListener(this);
      dirButton.addActionListener(this);

      // assign variable
      taskNum = editTaskNum;
      editRow = editTaskNum;

      // apply user defaults
      loadProxySettings();
      
      // load settings if editing
      parseEditParms();
      // Called after both loaders so the enabled state of the server and port fields matches
      // whichever proxy flag ended up in the check box.
      selectedProxy();

      // display dialog
      pack();
      UtilityMethodsGui.centerMe(this);
      // With a non-modal dialog this returns at once; saving and cancelling happen later through
      // actionPerformed.
      show();
    }

    /**
     * Copies each stored column of row taskNum into its field, finding the column index by the
     * localized header name through UtilityMethods.getTaskColumn.
     */
    public void parseEditParms() {
      try {
        if (taskNum > -1) {
          titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
          UrlText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
          // On a non-editable JComboBox, setSelectedItem ignores a value that is not one of the
          // items, so an unknown stored value keeps the first choice selected.
          spiderBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par2"))));
          localDirText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString());
          subdirectoryBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par4"))));
          // The check box follows the stored value of the task.
          if (Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par5"))).toString().equals(messages.getString("true")))
            proxyCheck.setSelected(true);
          else
            proxyCheck.setSelected(false);
          // These proxy values replace the global defaults that loadProxySettings put into the
          // same fields just before.
          serverText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par6"))).toString());
          portText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par7"))).toString());
          userText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par8"))).toString());
          passwordText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par9"))).toString());
          fileFilterText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par10"))).toString());
          downloadBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par11"))).toString());
          // The timestamp box is only ever set to checked here; it starts unchecked, so any other
          // stored value leaves it clear.
          if (Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par12"))).toString().equals(messages.getString("true")))
            timestampCheck.setSelected(true);
        }
      }
      catch (Exception e) {
        // If a cell read throws, the fields set before it keep their task values and the rest keep
        // their defaults.
        Log.debug(e);
      }
    }

    /**
     * When the object is garbage collected, dispose() is called to release the window's native
     * resources.
     */
    public void finalize() throws Throwable {
      dispose();
    }

    //  listen for buttons
    public void actionPerformed(ActionEvent event) {
      try {
        // Buttons and check boxes without an explicit command report their label text, so the
        // comparisons below use the same bundle strings the components were created with.
        String  arg = event.getActionCommand();

        if (arg.equals(messages.getString("cancel")))
          selectedCancel();
        else if (arg.equals(messages.getString("save")))
          selectedSave();
        else if (arg.equals(messages.getString("help"))) 
          HelpFile.helpFile(messages.getString("urlMonitorTask"));
        else if (arg.equals(messages.getString("useProxy")))
          selectedProxy();
	  else if (arg.equals("browse"))
          selectedBrowse();
      }
      catch (Exception e) {
        Log.debug(e);
      }
    }

    // enable/disable proxy text
    public void selectedProxy() {
      // Only the server and port fields follow the check box; user and password stay editable
      // either way.
      if (proxyCheck.isSelected()) {
        serverText.setEnabled(true);
        // Turning opacity off lets the disabled fields show the panel background, so they look
        // inactive.
        serverText.setOpaque(true);
        portText.setEnabled(true);
        portText.setOpaque(true);
      }
      else {
        serverText.setEnabled(false);
        serverText.setOpaque(false);
        portText.setEnabled(false);
        portText.setOpaque(false);
      }
    }

    // get new directory path from file chooser
    public void selectedBrowse() {
      JFileChooser chooser = new JFileChooser();
	 // The chooser lets the user pick directories only, so the returned path names a folder.
	 chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      int choice = chooser.showOpenDialog(this);
      // Cancelling or closing the chooser returns early and leaves the directory field unchanged.
      if (choice != JFileChooser.APPROVE_OPTION) return;
      String chosenFile = chooser.getSelectedFile().getPath();
      localDirText.setText(chosenFile);
    }

    // load proxy settings indicated by user
    public void loadProxySettings() {
      try {
        // Only the exact string "true" checks the box; any other value, including different case,
        // leaves it clear.
        if (Globals.httpProxyEnable.equals("true"))
          proxyCheck.setSelected(true);
        else
          proxyCheck.setSelected(false);
        serverText.setText(Globals.httpProxyServer);
        portText.setText(Globals.httpProxyPort);
        userText.setText(Globals.httpProxyUsername);
        // The global password goes into the field as it is stored in Globals.
        passwordText.setText(Globals.httpProxyPassword);
      }
      catch (Exception e) {
        Log.debug(e);
      }
    }

    // user pressed cancel button
    public void selectedCancel() {
      // Closes the dialog without touching the task table or the global settings.
      dispose();
    }

    // save task information to task vector
    public void selectedSave() {
      // Validation failures show a message and return with the dialog still open, so the user can
      // correct the input and save again.
      try {
        // reset variables each time save button is pushed
        for (int i=0; i<dataRow.length; i++)
          dataRow[i] = new String("");

        String  utitle = titleText.getText();
        // Only a fully empty title is rejected here; a title of spaces passes on to the uniqueness
        // check.
        if (utitle.equals("")) {
          JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"), 
                                        messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
          return;
        }
        // editRow is passed so an edited task is not rejected for keeping its own title.
        if (!UtilityMethodsGui.checkValidTitle(utitle, editRow)) {
          JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"), 
                                        messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
          return;
        }
        dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = utitle;
        // An empty or non-existent path fails isDirectory, so a task is never saved without an
        // existing local directory.
        File checkDir = new File(localDirText.getText());
        if (!checkDir.isDirectory()) {
          JOptionPane.showMessageDialog(null, messages.getString("notValidLocalDir"), 
                                        messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
          return;
        }
        // The task column gets the icon for this task type and taskType its localized name, so the
        // table can show and tell apart the kinds of tasks.
        dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethodsGui.getImageIcon(messages.getString("urlMonitorTask"));
        dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("urlMonitorTask"));
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = new String(UrlText.getText());
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = new String((spiderBox.getSelectedItem().toString()));
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = new String((localDirText.getText()));
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = new String((subdirectoryBox.getSelectedItem().toString()));
        // Boolean.toString yields "true" or "false", which parseEditParms later compares with the
        // bundle's "true" string.
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] = (new Boolean(proxyCheck.isSelected())).toString();
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))] = serverText.getText();
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par7"))] = portText.getText();
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par8"))] = userText.getText();
        // check for password encryption
        String passwordStr = new String(passwordText.getPassword());    // because have to convert it back
        // Only the exact value "yes" turns on encryption; the same possibly encrypted string is
        // used for the table and for the global proxy password.
        if (Globals.encryptPasswords.equals("yes"))
          passwordStr = UtilityMethods.encryptPassword(passwordStr);
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par9"))] = passwordStr;
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par10"))] = fileFilterText.getText();
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par11"))] = downloadBox.getSelectedItem().toString();
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par12"))] = (new Boolean(timestampCheck.isSelected())).toString();
        
        // update new task
        TaskTable.updateTaskTable(dataRow, editRow);

        // set proxy vars from dialog in case changed
        if (proxyCheck.isSelected()) {
          // Global proxy details are replaced only when the box is checked; unchecking just sets
          // the flag to "false" and keeps the old server, port and login.
          Globals.httpProxyEnable = "true";
          Globals.httpProxyServer = serverText.getText();
          Globals.httpProxyPort = portText.getText();
          Globals.httpProxyUsername = userText.getText();
          Globals.httpProxyPassword = passwordStr;
        }
        else
          Globals.httpProxyEnable = "false";

        // write to disk and reload engine
        Globals.writeUserSettings();
        // The settings are written to disk before the engine is told to reload them, so the reload
        // sees the new values.
        UtilityMethods.sendEngineServerMsg("ReloadUserSettings");

        // get out after update
        dispose();
      }
      catch (Exception e) {
        // Any exception is logged and skips dispose(), so the dialog stays open.
        Log.debug(e);
      }
    }

}
