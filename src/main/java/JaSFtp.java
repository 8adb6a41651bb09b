import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The JaSFtp, JaSFtp Administrator program displays JaSFtp's main interface
 *  menus and central table pane for viewing SFtp Profiles, FTP Profiles,
 *  Task information and the Task schedule.  It also contains the
 *  program method used to create all of the GUI components and their event
 *  lisrners.  There is no data processing done by this class, but rather this
 *  class calls individual methods designed for processing.
 */
public class JaSFtp extends JFrame implements ActionListener {

  /**
   * Configured operating environment's default locale
   */
  public static Locale userLocale;

  /**
   * Used to read resource bundle of messages
   */
  public static ResourceBundle messages = Globals.messages;


  /** The main menu bar for the JaSFtp program */
  private JMenuBar theMenu;
   /** File menu */
  private JMenu menuFile;
   /** Scheduler menu */
  private JMenu menuScheduler;
   /** Help menu */
  private JMenu menuHelp;
   /** Options menu */
  private JMenu menuOptions;
   /** Create Task menu */
  private JMenu menuCreate;
   /** Logs menu */
  private JMenu menuLogs;
   /** Utilities menu */
  private JMenu menuUtil;
   /** Miscellaneous menu */
  private JMenu menuMisc;
 /** Archiving menu */
  private JMenu menuArch;
 /** email Menu */
  private JMenu menuEmail;
 /** Web Menu */
  private JMenu menuWeb;
 /** Monitors Menu */
  private JMenu menuMonitors;
  /** Variables Menu */
  private JMenu menuVariables;
  /** SSH2 Menu */
  private JMenu menuSSH2;
  /** FTP Menu */
  private JMenu menuFtp;
 /** Admin Menu */
  private JMenu adminMenu;

  // *** Menu Items Below ***
   /** File- Connect menu item */
  private JMenuItem fileConnect;
  /** File- TaskRunners */
  private JMenuItem fileTaskRunners;
  /** File- Backup */
  private JMenuItem fileBackup;
  /** File- Restore */
  private JMenuItem fileRestore;
  /** File- Exit menu item */
  private JMenuItem fileExit;
  /** File-Set parameters */
  private JMenuItem fileSetParameters;
  /** File-Find/Replace menu item */
  private JMenuItem fileFind;
  /** File-Import/Export menu item */
  private JMenuItem fileImportExport;
  /** File-Convert menu item */
  private JMenuItem fileConvert;
   /** Scheduler-Information menu item*/
  private JMenuItem schedulerInfo;
   /** Scheduler-Start menu item*/
  private JMenuItem schedulerStart;
   /** Scheduler-Stop menu item*/
  private JMenuItem schedulerStop;
   /** Scheduler-Settings menu item */
  private JMenuItem schedulerSettings;
   /** Scheduler-Synchronize menu item */
  private JMenuItem schedulerSynchronize;
   /** Scheduler- Operating System service*/
  private JMenuItem schedulerUnixService;

   /** Options-Configure menu item */
  private JMenuItem optionsConfigure;
   /** Options-Iconify menu item */
  private JMenuItem optionsIconify;
   /** Options-Browser menu item */
  private JMenuItem optionsBrowser;
   /** Options-Email menu item */
  private JMenuItem optionsEmailProfiles;
   /** Options-Email menu item */
  private JMenuItem optionsEmailNotify;
  /** Options-Append Filename Dialog */
  private JMenuItem optionsAppendFilename;
  /** Options-Admin Password */
  private JMenuItem optionsAdminPassword;    

  /** Logs-Log File menu item */
  private JMenuItem logsLogfile;
  /** Logs-FTP Log menu item */
  private JMenuItem logsFtpLog;
  /** Logs-Log Manager */
  private JMenuItem logsManager;    
  /** Logs-Debug log menu item */
  private JMenuItem logsDebug;
  /** Logs-Activity log menu item */
  private JMenuItem logsActivity;
  /** Logs-Output log menu item */
  private JMenuItem logsOutput;
  /** Logs-Task log menu item */
  private JMenuItem logsTasks;

  /** Help- Website menu item */
  private JMenuItem helpWebsite;
  /** Help- Email menu item */
  private JMenuItem helpEmail;
  /** Help- News menu item */
  private JMenuItem helpNews;
  /** Help- Support menu item */
  private JMenuItem helpSupport;   
  /** Help- Local menu item */
  private JMenuItem helpLocal;
  /** Help- Tips menu item */
  private JMenuItem helpTips;
  /** Help- Purchase menu item */
  private JMenuItem helpPurchase;
  /** Help- Register menu item */
  private JMenuItem helpRegister;
  /** Help- About menu item */
  private JMenuItem helpAbout;
  /** Help- Version menu item */
  private JMenuItem helpVersion;

  /** Add Copy Task menu item */
  private JMenuItem copyTask;
  /** Add Delete Task menu item */
  private JMenuItem deleteTask;
  /** Add Zip Task menu item */
  private JMenuItem zipTask;
  /** Add Command Task menu item */
  private JMenuItem commandTask;
  /** Add FTP Profiles menu item */
  private JMenuItem ftpProfiles;
  /** Add FTP Task menu item */
  private JMenuItem ftpTask;
  /** Add File Monitor Task menu item */
  private JMenuItem fileMonitorTask;
  /** Add FTP Monitor Task menu item */
  private JMenuItem ftpMonitorTask;
  /** Add Web Task menu item */
  private JMenuItem webTask;
  /** Add FTP Command task menu item */
  private JMenuItem ftpCommandTask;
  /** Add FTP Mirror Task menu item */
  private JMenuItem ftpMirrorTask;
  /** Add email Task menu item */
  private JMenuItem emailTask;
  /** Add maintanance task Menu Item */
  private JMenuItem restartTask;
  /** Add archive logs Task Menu Item */
  private JMenuItem archiveLogsTask;
  /** Add auto backup Task Menu Item */
  private JMenuItem autoBackupTask;
  /** Add email logs Task Menu Item */
  private JMenuItem emailLogsTask;

  /** Add Zip Utility Viewer menu item */
  private JMenuItem utilZip;
  /** Add Web Download Viewer menu item */
  private JMenuItem utilWebViewer;
  /** Add Command Line Manager menu item */
  private JMenuItem utilCLM;
  /** Add NT Service menu item */
  private JMenuItem utilNTService;

  /** Special Variables Task menu item */
  private JMenuItem variablesTask;
  /** Special Variables Output menu item */
  private JMenuItem variablesOutputTask;
  /** Special User declared variables dialog menu item */
  private JMenuItem variablesUser;
  /** Special User variable syntax menu item */
  private JMenuItem variablesSyntax;
  /** Special variables help menu item */
  private JMenuItem variablesInfo;
  /** Special Environment variables dialog menu item */
  private JMenuItem variablesSystem;
  /** Special Tasks Properties/Variable View menu item */
  private JMenuItem variablesTaskList;
  /** Special System Java Properties dialog menu item */
  private JMenuItem variablesJava;
  /** Utilities-Variables Combination Task menu item */
  private JMenuItem utilVariables;

  /** SSH2-Profiles menu item */
  private JMenuItem ssh2Profiles;
  /** SSH2 Keygen menu item */
  private JMenuItem ssh2Keygen;
  /** SSH2 Task menu item */
  private JMenuItem ssh2Task;
  /** SFtp Task menu item */
  private JMenuItem sftpTask;  
  /** SFtp Monitor Menu Item*/
  private JMenuItem sftpMonitorTask;


  /** Programs main toolbar */
  private JToolBar toolBar;

  /** Reference to JaSFtp, Administrator main frame*/
  public static JaSFtp mainFrame;


  /*=========================================================================*/
  /**
   * Launches the JaSFtp, JaSFtp Administrator program
   *
   * @param args The command line arguments
   */
  public static void main(String[] args) {

    // Any exception during startup is shown in a dialog and written to the debug log, and then
    // main returns with whatever part of the GUI was already built.
    try {
       //Check the user's country/locale
      UtilityMethods.checkCountry();
      //Set the operating program's GUI
      Globals.programGUI = "JaSFtp";
      // Startup data is loaded before the frame is built because the constructor reads
      // Globals.startupWindow, Globals.startupTips and Globals.systemBrowser.
      Globals.loadStartupData("admin");
      Globals.writeUserSettings();
      //Display current Time Zone.
      UtilityMethods.displayTimeZone();

      //Check the administrator password
      UtilityMethodsGui.checkAdminPassword();

      //Build the Admin GUI
      mainFrame = new JaSFtp();
      // A proportional divider location only takes effect on a split pane that already has a size,
      // so this runs after the constructor has called show() and laid out the panels.
      SFtpPanel.transferSplitPane.setDividerLocation(0.50);
      FtpPanel.transferSplitPane.setDividerLocation(0.50);
      Log.log(Log.activityLogFile,messages.getString("adminStarted"));

      //Display the registration dialog if the program is not registered.
      if (!NextRunTime.isRegistered()) {
        new NextRunTime();
      }

      // The engine is launched only when the startStartup flag Globals.startEngine is set.
      if (Globals.startEngine == true) {
        EngineLauncher thread1 = new EngineLauncher();
        thread1.start();
        // join() blocks main until the launcher thread ends, so status and running are read only
        // after it has finished and its writes are visible here.
        thread1.join();
        Globals_GUI.setStatusText(thread1.status);
        if (thread1.running) {
          // The engine button turns green and scheduler information is shown only if the launcher
          // reported that the engine is running.
          Globals_GUI.setEngineButton("green");
          UtilityMethodsGui.infoScheduler(false);
        }
      }
    }
    catch (Exception e) {
      // The parent is null because the frame may not exist yet, so the dialog is centred on the
      // screen.
      JOptionPane.showMessageDialog(null,e.toString(),
                                messages.getString("error"),JOptionPane.ERROR_MESSAGE);
      Log.debug(e);
    }
  }


  /*=========================================================================*/
  /**
   * Builds the JaSFtp, JaSFtp Administrator GUI, along with action listeners.
   */
  public JaSFtp() {
    /**  * Set the look and feel based on the underlying operating environment  */
    UtilityMethodsGui.setLookAndFeel(this);
    /**  * Construct the program main frame with properties  */
    constructMainframe();
    /**  * Construct the program menu */
    constructMenu();
    /**  * Construct the program contents  */
    constructCenter();

    /**  * Configure the desktop environment  */
    desktopConfiguration();

    //Add action listeners
    constructListeners();

    /**  * Perform window events (shutdown)  */
    addWindowListener(
      new WindowAdapter() {
         //When shutting down the program, verify the user wants to stop.
        public void windowClosing(WindowEvent e) {
          // Closing the window always goes through selectedExit, the same path used by File >
          // Exit.
          UtilityMethodsGui.selectedExit();
        }
      });

     //Display a message in the status bar
    Globals_GUI.statusLabel.setText(messages.getString("adminStarted"));

     //If the check box was selected the program iconifies on startup.
    if (Globals.startupWindow.equals(messages
      .getString("iconWindow"))) {
      // startupWindow is compared with localized text, so a saved value only matches when it was
      // stored under the same language bundle.
      Globals_GUI.selectedIconify(this);
    }

     //Minimize the program on startup.
    if (Globals.startupWindow.equals(messages
      .getString("minimizedWindow"))) {
      // This check is separate from the iconify check above, so at most one matches only as long
      // as the two bundle strings differ.
      this.setState(Frame.ICONIFIED);
    }

     //Refresh the Task Next Run Times column in the Schedule Pane
    boolean updatemsg=false;
    // The next run times are refreshed last, after the schedule table has been created in
    // constructCenter; false is passed for the message flag.
    ScheduleTable.updateNextRunTime(updatemsg);

  }


  /*=========================================================================*/
  /**
   * This constructs the main frame for the program
   */
  public void constructMainframe() {
    // The status label is created here because the constructor sets its text after all other
    // construction steps.
    Globals_GUI.statusLabel = new JLabel();
    JPanel statusPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    statusPanel.add(Globals_GUI.statusLabel);

    System.getProperty("os.name").toLowerCase();

    //Create dimensions for the main frame at 90% of the screen size
    Toolkit tk = Toolkit.getDefaultToolkit();
    Dimension ss = tk.getScreenSize();
    // Multiplying before dividing keeps integer precision; 18/20 is 90%, so a 1920x1080 screen
    // gives a 1728x972 frame.
    int frameWidth = ss.width * 18 / 20;
    int frameHeight = ss.height * 18 / 20;

    // The bounds start at 0,0 and centerMe then moves the frame to the centre.
    setBounds(new Rectangle(0,0,frameWidth,frameHeight));
    getContentPane().setLayout(new BorderLayout(0,0));
    setIconImage(Globals_GUI.getApplicationImage());
    UtilityMethodsGui.centerMe(this);
    setTitle("JaSFtp");
    getContentPane().add(statusPanel, BorderLayout.SOUTH);

    // The frame becomes visible here, before the menu and the tabbed pane are added; those
    // components appear as they are added afterwards.
    show();

    // The tips screen is shown only when Globals.startupTips is set; Help > Tips opens the same
    // screen.
    if (Globals.startupTips) {
      //Display the tips of the day screen
      new Splash();
    }
  }


  /*=========================================================================*/
  /**
   * This constructs the menu for the program
   *
   */
   public void constructMenu() {

     // The operating system name decides below whether the Unix service item is placed in the
     // Scheduler menu.
     String userOS = System.getProperty("os.name").toLowerCase();

     theMenu = new JMenuBar();

       // *** The Sub-menus ***
     menuFile = new JMenu(messages.getString("file"));
     // Each mnemonic is the first character of the localized label, so every label used this way
     // must be non-empty or charAt(0) throws StringIndexOutOfBoundsException.
     menuFile.setMnemonic(messages.getString("file").charAt(0));

     menuScheduler = new JMenu(messages.getString("scheduler"));
     menuScheduler.setMnemonic(messages.getString("scheduler").charAt(0));

     menuHelp = new JMenu(messages.getString("help"));
     menuHelp.setMnemonic(messages.getString("help").charAt(0));

     menuOptions = new JMenu(messages.getString("options"));
     menuOptions.setMnemonic(messages.getString("options").charAt(0));

     menuCreate = new JMenu(messages.getString("createTask"));
     menuCreate.setMnemonic(messages.getString("createTask").charAt(0));

     menuLogs = new JMenu(messages.getString("logs"));
     menuLogs.setMnemonic(messages.getString("logs").charAt(0));

     menuUtil = new JMenu(messages.getString("utilities"));
     menuUtil.setMnemonic(messages.getString("utilities").charAt(0));

     menuArch = new JMenu(messages.getString("archSubmenu"));
     menuArch.setMnemonic(messages.getString("archSubmenu").charAt(0));

     // The Miscellaneous, Email and Web menus have no mnemonic and are not added to any menu bar
     // in this class.
     menuMisc = new JMenu(messages.getString("miscSubmenu"));

     menuEmail = new JMenu(messages.getString("emailSubmenu"));

     menuWeb = new JMenu(messages.getString("webSubmenu"));

     // The SSH2 submenu uses the same bundle key as the SSH2 Task item, so both show the same
     // text.
     menuSSH2 = new JMenu(messages.getString("ssh2Task"));
     menuSSH2.setMnemonic(messages.getString("ssh2Task").charAt(0));

     // The FTP submenu uses the same bundle key as the FTP Task item, so both show the same text.
     menuFtp = new JMenu(messages.getString("ftpTask"));
     menuFtp.setMnemonic(messages.getString("ftpTask").charAt(0));

     menuMonitors = new JMenu(messages.getString("monitorsSubmenu"));
     menuMonitors.setMnemonic(messages.getString("monitorsSubmenu").charAt(0));

     menuVariables = new JMenu(messages.getString("variables"));
     menuVariables.setMnemonic(messages.getString("variables").charAt(0));

     adminMenu = new JMenu(messages.getString("adminMenu"));
     adminMenu.setMnemonic(messages.getString("adminMenu").charAt(0));

       // *** Individual Menu Items

       //File Menu Items
     fileConnect = new JMenuItem(messages.getString("connect"));
     fileConnect.setMnemonic(messages.getString("connect").charAt(0));

     fileTaskRunners = new JMenuItem(messages.getString("taskRunners"));
     fileTaskRunners.setMnemonic(messages.getString("taskRunners").charAt(0));

     fileSetParameters = new JMenuItem(messages.getString("setParameters"));
     fileSetParameters.setMnemonic(messages.getString("setParameters").charAt(0));
     
     fileBackup = new JMenuItem(messages.getString("backup"));
     fileBackup.setMnemonic(messages.getString("backup").charAt(0));

     fileRestore = new JMenuItem(messages.getString("restore"));
     fileRestore.setMnemonic(messages.getString("restore").charAt(0));

     fileExit = new JMenuItem(messages.getString("exit"));
     fileExit.setMnemonic(messages.getString("exit").charAt(0));

     fileFind = new JMenuItem(messages.getString("findReplace"));
     fileFind.setMnemonic(messages.getString("findReplace").charAt(0));

     fileImportExport = new JMenuItem(messages.getString("fileImportExport"));
     fileImportExport.setMnemonic(messages.getString("fileImportExport").charAt(0));

     fileConvert = new JMenuItem(messages.getString("fileConvert"));
     fileConvert.setMnemonic(messages.getString("fileConvert").charAt(0));

      //Scheduler Menu Items
     schedulerInfo = new JMenuItem(messages.getString("schedulerInfo"));
     schedulerInfo.setMnemonic(messages.getString("schedulerInfo").charAt(0));

     schedulerStart = new JMenuItem(messages.getString("schedulerStart"));
     schedulerStart.setMnemonic(messages.getString("schedulerStart").charAt(0));

     schedulerStop = new JMenuItem(messages.getString("schedulerStop"));
     schedulerStop.setMnemonic(messages.getString("schedulerStop").charAt(0));
     
     schedulerSettings = new JMenuItem(messages.getString("schedulerSettings"));
     schedulerSettings.setMnemonic(messages.getString("schedulerSettings").charAt(0));

     schedulerSynchronize = new JMenuItem(messages.getString("schedulerSynchronize"));
     schedulerSynchronize.setMnemonic(messages.getString("schedulerSynchronize").charAt(0));

     schedulerUnixService = new JMenuItem(messages.getString("unixService"));
     schedulerUnixService.setMnemonic(messages.getString("unixService").charAt(0));


      //Options Menu Items
     optionsConfigure = new JMenuItem(messages.getString("configure"));
     optionsConfigure.setMnemonic(messages.getString("configure").charAt(0));

     optionsIconify = new JMenuItem(messages.getString("iconLocDialog"));
     optionsIconify.setMnemonic(messages.getString("iconLocDialog").charAt(0));

     optionsBrowser = new JMenuItem(messages.getString("browser"));
     optionsBrowser.setMnemonic(messages.getString("browser").charAt(0));

     optionsEmailProfiles = new JMenuItem(messages.getString("emailProfiles"));
     optionsEmailProfiles.setMnemonic(messages.getString("emailProfiles").charAt(0));

     optionsEmailNotify = new JMenuItem(messages.getString("emailNotify"));
     optionsEmailNotify.setMnemonic(messages.getString("emailNotify").charAt(0));
     
     optionsAppendFilename = new JMenuItem(messages.getString("appendFilenameDialog"));
     optionsAppendFilename.setMnemonic(messages.getString("appendFilenameDialog").charAt(0));

     optionsAdminPassword = new JMenuItem(messages.getString("adminPassword"));
     optionsAdminPassword.setMnemonic(messages.getString("adminPassword").charAt(0));

      //Logs Menu Items
     logsLogfile = new JMenuItem(messages.getString("logfileDialog"));
     logsLogfile.setMnemonic(messages.getString("logfileDialog").charAt(0));

     logsFtpLog = new JMenuItem(messages.getString("ftpLogDialog"));
     logsFtpLog.setMnemonic(messages.getString("ftpLogDialog").charAt(0));

     logsManager = new JMenuItem(messages.getString("logManagerDialog"));
     logsManager.setMnemonic(messages.getString("logManagerDialog").charAt(0));

     logsDebug = new JMenuItem(messages.getString("logDebug"));
     logsDebug.setMnemonic(messages.getString("logDebug").charAt(0));
     logsActivity = new JMenuItem(messages.getString("logActivity"));
     logsActivity.setMnemonic(messages.getString("logActivity").charAt(0));
     logsOutput = new JMenuItem(messages.getString("logOutput"));
     logsOutput.setMnemonic(messages.getString("logOutput").charAt(0));
     logsTasks = new JMenuItem(messages.getString("logTasks"));
     logsTasks.setMnemonic(messages.getString("logTasks").charAt(0));


      //Help Menu Items
     helpSupport = new JMenuItem(messages.getString("helpSupport"));
     helpSupport.setMnemonic(messages.getString("helpSupport").charAt(0));

     helpWebsite = new JMenuItem(messages.getString("helpWebsite"));
     helpWebsite.setMnemonic(messages.getString("helpWebsite").charAt(0));

     helpEmail = new JMenuItem(messages.getString("helpEmail"));
     helpEmail.setMnemonic(messages.getString("helpEmail").charAt(0));
     helpNews = new JMenuItem(messages.getString("helpNews"));
     helpNews.setMnemonic(messages.getString("helpNews").charAt(0));
     helpLocal = new JMenuItem(messages.getString("helpLocal"));
     helpLocal.setMnemonic(messages.getString("helpLocal").charAt(0));
     helpTips = new JMenuItem(messages.getString("helpTips"));
     helpTips.setMnemonic(messages.getString("helpTips").charAt(0));
     helpPurchase = new JMenuItem(messages.getString("helpPurchase"));
     helpPurchase.setMnemonic(messages.getString("helpPurchase").charAt(0));
     helpRegister = new JMenuItem(messages.getString("helpRegister"));
     helpRegister.setMnemonic(messages.getString("helpRegister").charAt(0));
     helpAbout = new JMenuItem(messages.getString("helpAbout"));
     helpAbout.setMnemonic(messages.getString("helpAbout").charAt(0));
     helpVersion = new JMenuItem(messages.getString("helpVersion"));
     helpVersion.setMnemonic(messages.getString("helpVersion").charAt(0));

      //Create Menu Items
     restartTask = new JMenuItem(messages.getString("restartTask"));
     restartTask.setMnemonic(messages.getString("restartTask").charAt(0));

     copyTask = new JMenuItem(messages.getString("copyTask"));
     copyTask.setMnemonic(messages.getString("copyTask").charAt(0));
     zipTask = new JMenuItem(messages.getString("zipTask"));
     zipTask.setMnemonic(messages.getString("zipTask").charAt(0));
     deleteTask = new JMenuItem(messages.getString("deleteFileTask"));
     deleteTask.setMnemonic(messages.getString("deleteFileTask").charAt(0));
     commandTask = new JMenuItem(messages.getString("commandTask"));
     commandTask.setMnemonic(messages.getString("commandTask").charAt(0));
     // Two items built from one bundle key share an action command, and actionPerformed cannot
     // tell them apart.
     ftpTask = new JMenuItem(messages.getString("ftpTask"));
     ftpTask.setMnemonic(messages.getString("ftpTask").charAt(0));
     ftpMirrorTask = new JMenuItem(messages.getString("ftpMirrorTask"));
     ftpMirrorTask.setMnemonic(messages.getString("ftpMirrorTask").charAt(0));
     ftpCommandTask = new JMenuItem(messages.getString("ftpCommandTask"));
     ftpCommandTask.setMnemonic(messages.getString("ftpCommandTask").charAt(0));
     webTask = new JMenuItem(messages.getString("webTask"));
     webTask.setMnemonic(messages.getString("webTask").charAt(0));
     fileMonitorTask = new JMenuItem(messages.getString("fileMonitorTask"));
     fileMonitorTask.setMnemonic(messages.getString("fileMonitorTask").charAt(0));
     ftpMonitorTask = new JMenuItem(messages.getString("ftpMonitorTask"));
     ftpMonitorTask.setMnemonic(messages.getString("ftpMonitorTask").charAt(0));     
     archiveLogsTask = new JMenuItem(messages.getString("archiveLogsTask"));
     archiveLogsTask.setMnemonic(messages.getString("archiveLogsTask").charAt(0));
     autoBackupTask = new JMenuItem(messages.getString("autoBackupTask"));
     autoBackupTask.setMnemonic(messages.getString("autoBackupTask").charAt(0));

     emailLogsTask=new JMenuItem(messages.getString("emailLogsTask"));
     emailLogsTask.setMnemonic(messages.getString("emailLogsTask").charAt(0));

     //Create Menu Item's Special Variables Items
     variablesTask = new JMenuItem(messages.getString("variablesTask"));
     variablesTask.setMnemonic(messages.getString("variablesTask").charAt(0));
     variablesOutputTask = new JMenuItem(messages.getString("variablesOutputTask"));
     variablesOutputTask.setMnemonic(messages.getString("variablesOutputTask").charAt(0));
     variablesUser = new JMenuItem(messages.getString("variablesUser"));
     variablesUser.setMnemonic(messages.getString("variablesUser").charAt(0));
     variablesSyntax = new JMenuItem(messages.getString("variablesSyntax"));
     variablesSyntax.setMnemonic(messages.getString("variablesSyntax").charAt(0));
     variablesInfo = new JMenuItem(messages.getString("variablesInfo"));
     variablesInfo.setMnemonic(messages.getString("variablesInfo").charAt(0));
     variablesSystem = new JMenuItem(messages.getString("variablesSystem"));
     variablesSystem.setMnemonic(messages.getString("variablesSystem").charAt(0));
     variablesJava = new JMenuItem(messages.getString("variablesJava"));
     variablesJava.setMnemonic(messages.getString("variablesJava").charAt(0));
     variablesTaskList = new JMenuItem(messages.getString("variablesTaskList"));
     variablesTaskList.setMnemonic(messages.getString("variablesTaskList").charAt(0));

      //Utilities Menu Items
     utilZip=new JMenuItem(messages.getString("utilZip"));
     utilZip.setMnemonic(messages.getString("utilZip").charAt(0));
     utilWebViewer=new JMenuItem(messages.getString("utilWebViewer"));
     utilWebViewer.setMnemonic(messages.getString("utilWebViewer").charAt(0));
     utilCLM=new JMenuItem(messages.getString("utilCLM"));
     utilCLM.setMnemonic(messages.getString("utilCLM").charAt(0));
     utilNTService = new JMenuItem(messages.getString("utilNTService"));
     utilNTService.setMnemonic(messages.getString("utilNTService").charAt(0));

      //FTP Items
     ftpProfiles = new JMenuItem(messages.getString("ftpProfiles"));
     ftpProfiles.setMnemonic(messages.getString("ftpProfiles").charAt(0));

      //SFTP
     ssh2Profiles = new JMenuItem(messages.getString("sshProfiles"));
     ssh2Profiles.setMnemonic(messages.getString("sshProfiles").charAt(0));
     ssh2Keygen = new JMenuItem(messages.getString("ssh2Keygen"));
     ssh2Keygen.setMnemonic(messages.getString("ssh2Keygen").charAt(0));
     ssh2Task = new JMenuItem(messages.getString("ssh2Task"));
     ssh2Task.setMnemonic(messages.getString("ssh2Task").charAt(0));
     sftpTask = new JMenuItem(messages.getString("sftpTask"));
     sftpTask.setMnemonic(messages.getString("sftpTask").charAt(0));
     sftpMonitorTask = new JMenuItem(messages.getString("sftpMonitorTask"));
     sftpMonitorTask.setMnemonic(messages.getString("sftpMonitorTask").charAt(0));
        //**** Add the menu items to their sub-menus


      //Add Items to the File Menu
     menuFile.add(fileConnect);
     menuFile.addSeparator();
     menuFile.add(fileBackup);
     menuFile.add(fileRestore);
     menuFile.addSeparator();
     menuFile.add(fileTaskRunners);
     menuFile.add(fileSetParameters);
     menuFile.addSeparator();
     menuFile.add(fileFind);
     menuFile.add(fileImportExport);
     menuFile.add(fileConvert);
     menuFile.addSeparator();
     menuFile.add(fileExit);

      //Add Items to the Scheduler Menu
     menuScheduler.add(schedulerInfo);
     menuScheduler.addSeparator();
     menuScheduler.add(schedulerSettings);
     menuScheduler.add(schedulerSynchronize);
     menuScheduler.addSeparator();
     menuScheduler.add(schedulerStart);
     menuScheduler.add(schedulerStop);

      //Place the Unix Service menu item on all non-Windows operating systems
      if(! userOS.startsWith("windows")) {
       menuScheduler.addSeparator();            
       menuScheduler.add(schedulerUnixService);
      }

      //Add Items to the Options Menu
     menuOptions.add(optionsIconify);
     menuOptions.add(optionsConfigure);
     menuOptions.add(optionsAppendFilename);
     menuOptions.addSeparator();
     menuOptions.add(optionsBrowser);
     menuOptions.add(optionsEmailProfiles);
     menuOptions.add(optionsEmailNotify);
     menuOptions.add(optionsAdminPassword);

      //Add Items to the Logs Menu
     menuLogs.add(logsLogfile);
     menuLogs.add(logsManager);
     menuLogs.addSeparator();
     menuLogs.add(logsFtpLog);
     menuLogs.addSeparator();
     menuLogs.add(logsActivity);
     menuLogs.add(logsOutput);
     menuLogs.add(logsTasks);
     menuLogs.addSeparator();
     menuLogs.add(logsDebug);

      //Add Items to the Help Menu
     menuHelp.add(helpLocal);
     menuHelp.add(helpTips);
     menuHelp.addSeparator();
     menuHelp.add(helpWebsite);
     menuHelp.add(helpEmail);
     menuHelp.add(helpSupport);
     menuHelp.addSeparator();
     menuHelp.add(helpPurchase);
     menuHelp.add(helpRegister);
     menuHelp.addSeparator();
     menuHelp.add(helpAbout);
     menuHelp.add(helpVersion);

     //Add menu items to the Create menu
      //First add SSH2 sub menu items
     menuCreate.add(menuSSH2);
     menuSSH2.add(ssh2Profiles);
     menuSSH2.add(ssh2Keygen);
     menuSSH2.addSeparator();
     menuSSH2.add(ssh2Task);
     menuSSH2.add(sftpTask);
     menuSSH2.add(sftpMonitorTask);
      //Add the FTP menu items
     menuCreate.add(menuFtp);
     menuFtp.add(ftpProfiles);
     menuFtp.add(ftpTask);
     menuFtp.add(ftpCommandTask);
     menuFtp.add(webTask);
     menuCreate.add(menuMonitors);
     menuMonitors.add(fileMonitorTask);
     menuMonitors.add(ftpMonitorTask);
     menuCreate.add(menuArch);
     menuArch.add(copyTask);
     menuArch.add(zipTask);
     menuArch.add(deleteTask);

     // The separator divides the task submenus from Variables and the admin tasks.
     menuCreate.addSeparator();
     //Add Variables here
     menuCreate.add(menuVariables);
     menuVariables.add(variablesInfo);//Variables help
     menuVariables.add(variablesSyntax);//Syntax
     menuVariables.addSeparator();
     menuVariables.add(variablesTask);//Task variables
     menuVariables.add(variablesOutputTask);
     menuVariables.addSeparator();
     menuVariables.add(variablesTaskList);
     menuVariables.add(variablesSystem);//Environment
     menuVariables.add(variablesUser);//User View
     menuVariables.add(variablesJava);//Java Properties

     //Add the admin Tasks
     menuCreate.add(adminMenu);
     adminMenu.add(restartTask);
     adminMenu.add(archiveLogsTask);
     adminMenu.add(autoBackupTask);
     adminMenu.add(emailLogsTask);

     menuUtil.add(utilZip);
     menuUtil.add(utilWebViewer);
     menuUtil.add(utilCLM);
     menuUtil.add(utilNTService);

      //now add pulldown menus to Main Menu in order of appearance
     theMenu.add(menuFile);
     theMenu.add(menuScheduler);
     theMenu.add(menuOptions);
     theMenu.add(menuCreate);
     theMenu.add(menuUtil);
     theMenu.add(menuLogs);
     theMenu.add(menuHelp);
     setJMenuBar(theMenu);
   }


  /*=========================================================================*/
  /**
   * This constructs the edtiable, center Tabbed display within the main frame.
   *
   */
  public void constructCenter() {
    // The tab order set here fixes the indexes 0 to 3 that the change listener uses to swap
    // toolbar buttons.
    Globals_GUI.tableTabbedPane = new JTabbedPane();
    Globals_GUI.tableTabbedPane.add(new SFtpPanel(this).getSFtpPane(),
      messages.getString("sftpPaneTabTitle"));
    Globals_GUI.tableTabbedPane.add(new FtpPanel(this).getFtpPane(),
      messages.getString("transferPaneTabTitle"));
    Globals_GUI.tableTabbedPane.add(new TaskTable(this).getTaskPane(),
      messages.getString("allTasksTabTitle"));
    Globals_GUI.tableTabbedPane.add(new ScheduleTable(this).getSchedulePane(),
      messages.getString("scheduleTasksTabTitle"));

     //Constract the Main Frame Toolbar
    toolBar = new JToolBar();
    // The toolbar cannot be dragged out, so it always stays in the top panel built by
    // desktopConfiguration.
    toolBar.setFloatable(false);

     //Add the SFtp Toolbar buttons
    SFtpPanel.addToolbarButtons(toolBar);

    toolBar.setBorderPainted(false);
  }


  /*=========================================================================*/
  /**
   * This defines the menu and tabbed table listener events.
   *
   */
  public void constructListeners() {

     //add listener to the menu items
    fileConnect.addActionListener(this);
    fileTaskRunners.addActionListener(this);
    fileBackup.addActionListener(this);
    fileRestore.addActionListener(this);
    fileExit.addActionListener(this);
    fileSetParameters.addActionListener(this);
    fileFind.addActionListener(this);
    fileImportExport.addActionListener(this);
    fileConvert.addActionListener(this);

    schedulerInfo.addActionListener(this);
    schedulerStart.addActionListener(this);
    schedulerStop.addActionListener(this);
    schedulerSettings.addActionListener(this);
    schedulerSynchronize.addActionListener(this);
    schedulerUnixService.addActionListener(this);

    optionsConfigure.addActionListener(this);
    optionsIconify.addActionListener(this);
    optionsBrowser.addActionListener(this);
    optionsEmailProfiles.addActionListener(this);
    optionsEmailNotify.addActionListener(this);
    optionsAppendFilename.addActionListener(this);
    optionsAdminPassword.addActionListener(this);

    logsLogfile.addActionListener(this);
    logsFtpLog.addActionListener(this);
    logsManager.addActionListener(this);
    logsDebug.addActionListener(this);
    logsActivity.addActionListener(this);
    logsOutput.addActionListener(this);
    logsTasks.addActionListener(this);

    helpWebsite.addActionListener(this);
    helpTips.addActionListener(this);
    helpPurchase.addActionListener(this);
    helpRegister.addActionListener(this);
    helpEmail.addActionListener(this);
    helpNews.addActionListener(this);
    helpLocal.addActionListener(this);
    helpSupport.addActionListener(this);
    helpAbout.addActionListener(this);
    helpVersion.addActionListener(this);

    ssh2Profiles.addActionListener(this);
    ssh2Keygen.addActionListener(this);
    ssh2Task.addActionListener(this);
    sftpTask.addActionListener(this);

    sftpMonitorTask.addActionListener(this);

    copyTask.addActionListener(this);
    zipTask.addActionListener(this);
    deleteTask.addActionListener(this);
    commandTask.addActionListener(this);
    ftpTask.addActionListener(this);
    ftpMirrorTask.addActionListener(this);
    ftpCommandTask.addActionListener(this);
    webTask.addActionListener(this);
    fileMonitorTask.addActionListener(this);
    ftpMonitorTask.addActionListener(this);
    restartTask.addActionListener(this);
    archiveLogsTask.addActionListener(this);
    autoBackupTask.addActionListener(this);

    emailLogsTask.addActionListener(this);

    ftpProfiles.addActionListener(this);

    variablesTask.addActionListener(this);
    variablesOutputTask.addActionListener(this);
    variablesUser.addActionListener(this);
    variablesSyntax.addActionListener(this);
    variablesInfo.addActionListener(this);
    variablesTaskList.addActionListener(this);
    variablesSystem.addActionListener(this);
    variablesJava.addActionListener(this);

    utilZip.addActionListener(this);
    utilWebViewer.addActionListener(this);
    utilCLM.addActionListener(this);
    utilNTService.addActionListener(this);

    // The change listener is attached only after constructCenter has created the tabbed pane and
    // toolbar.
    mainTabbedPaneChangeListener();
  }


  /*=========================================================================*/
  /**
   * This defines the user interface environment.  The toolbars and the
   * JTabbedPane are added to the programs display panel.
   */
  public void desktopConfiguration() {
    // The 10-pixel gaps separate the tab toolbar on the west from the display toolbar on the east.
    JPanel topPanel = new JPanel(new BorderLayout(10,10));

    topPanel.add(toolBar, BorderLayout.WEST);

    topPanel.add(Globals_GUI.getDisplayToolbar(this), BorderLayout.EAST);
    getContentPane().add(topPanel,BorderLayout.NORTH);
    // The tabbed pane fills the centre while the status panel added in constructMainframe stays in
    // the south.
    getContentPane().add(Globals_GUI.tableTabbedPane, BorderLayout.CENTER);
  }


  /*=========================================================================*/
  /**
   * The event handler for all menu items and ActionListenenrs
   *
   * @param e Menu Item selected with action listener enabled
   */
  public void actionPerformed(ActionEvent e) {

    // Every command runs inside this try, so a failure in one dialog or external process shows an
    // error dialog and leaves the frame running.
    try {

      // Get command string for identification //
      String s = e.getActionCommand();

      // ====================================
      // *** Help menu items processing ***
      // ====================================
      if (s.equals(messages.getString("helpWebsite"))) {

        //If system default browser is to be used
        if (Globals.systemBrowser) {
          // With the system browser setting the URL is handed to OpenBrowser; otherwise a command
          // line is built and run as a separate process.
          OpenBrowser.displayURL(messages.getString("helpWebsiteUrl"));
        }
        else { //Use the JaSFtp designated browser
          String url = messages.getString("helpWebsiteUrl");
          String directory= System.getProperty("user.dir");

          String commandLine=null;
          commandLine=UtilityMethods.getDefaultCommandline("Online",url);
          File dir=new File(directory);
          // The process runs with the current working directory and a null environment, which
          // makes it inherit this program's environment.
          Runtime.getRuntime().exec(commandLine, null, dir);
        }
      }

      else if (s.equals(messages.getString("helpSupport"))) {
        //If system default browser is to be used
        if (Globals.systemBrowser) {
          OpenBrowser.displayURL(messages.getString("helpSupportUrl"));
        }
        else { //Use the JaSFtp designated browser
          String url = messages.getString("helpSupportUrl");
          String dir=System.getProperty("user.dir");
          String commandLine=null;
          commandLine=UtilityMethods.getDefaultCommandline("Online",url);
          File directory=new File(dir);
          Runtime.getRuntime().exec(commandLine, null, directory);
        }
      }

      else if (s.equals(messages.getString("helpEmail"))) {
        new EmailSupport(this);
      }

      else if (s.equals(messages.getString("helpLocal"))) {
        // Help paths are built from user.dir, so they resolve only when the program was started
        // from its install directory.
        String url="file:"+System.getProperty("user.dir")+File.separator+"Help"+File.separator+"Index.htm";
        //If system default browser is to be used
        if (Globals.systemBrowser) {
         //Use the systems default browser
          OpenBrowser.displayURL(url);
        }
        else { //Use the JaSFtp designated browser
          // The designated browser runs on its own thread so the event dispatch thread is not
          // blocked while it loads.
          Runnable runnable = new Online(url);
          Thread thread = new Thread(runnable);
          thread.start();
        }
      }

      else if (s.equals(messages.getString("helpPurchase"))) {
        String url="file:"+System.getProperty("user.dir")+File.separator
          +"Help"+File.separator+"English"+File.separator+"Purchase.htm";

       //If system default browser is to be used
        if (Globals.systemBrowser) {
         //Use the systems default browser
          OpenBrowser.displayURL(url);
        }
        else { //Use the JaSFtp designated browser
        
          Runnable runnable = new Online(url);
          Thread thread = new Thread(runnable);
          thread.start();
        }
      }

      else if (s.equals(messages.getString("helpRegister"))) {
        // Help > Register opens the same registration dialog that main shows for an unregistered
        // program.
        new NextRunTime();
      }

      else if (s.equals(messages.getString("helpTips"))) {
        //Display the tips of the day screen
        new Splash();
      }

      else if (s.equals(messages.getString("helpAbout"))) {
        // The -1 argument is passed unchanged to About, as it is to the task dialogs below.
        new About(this, -1);
      }
      else if (s.equals(messages.getString("helpVersion"))) {
        //Display the version information
        String url="file:"+System.getProperty("user.dir")+File.separator
          +"inputs"+File.separator+"version_history.txt";
        // The same file is used in two forms: a file: URL for the browser and a plain path for the
        // log viewer.
        String fileName = System.getProperty("user.dir")+File.separator+"inputs"+File.separator+"version_history.txt";

        //If system default browser is to be used
        if (Globals.systemBrowser) {  //Use the systems default browser

          OpenBrowser.displayURL(url);

        }
        else {
              //Use the JaSFtp log viewer
          new LogViewer(new File(fileName), new File(fileName).getAbsolutePath());
        }
      }

     /**
      * ========================================
      * *** File/Options menu items processing ***
      * ========================================
      */

      else if (s.equals(messages.getString("connect"))) {
        //Connect to a SSH2 host
        new SFtpProfiles(this);
      }
      else if (s.equals(messages.getString("taskRunners"))) {
        // Branches are compared in order and the first match wins, so two bundle keys that
        // translate to the same text always run the earlier branch.
        new TaskRunner(this);
      }
      else if (s.equals(messages.getString("setParameters"))) {
        // Action commands default to the menu item text, so each comparison here must use the same
        // bundle key as the item it handles.
        new SetParametersDialog(this);
      }
      else if (s.equals(messages.getString("fileImportExport"))) {
        //Run the Import Export utility
        new ImportExport(this);
      }
      else if (s.equals(messages.getString("fileConvert"))) {
        //Run import Old task
        new ImportOld(this);
      }
      else if (s.equals(messages.getString("findReplace"))) {
        //Display find/replace dialog
        new FindReplace(this);
      }
      else if (s.equals(messages.getString("backup"))) {
        //Run the Backup utility
        new Backup(this,messages.getString("backup"));
      }
      else if (s.equals(messages.getString("restore"))) {
        //Run the Restore utility
        new Backup(this,messages.getString("restore"));
      }
      else if (s.equals(messages.getString("exit"))) {
        //Stop the program
        UtilityMethodsGui.selectedExit();
      }
      else if (s.equals(messages.getString("configure"))) {
        //Configure program options
        new ConfigureDialog(this);
      }
      else if (s.equals(messages.getString("browser"))) {
        //User select the default browser
        new BrowserDialog(this);
      }
      else if (s.equals(messages.getString("emailProfiles"))) {
        //Email profiles dialog
        new EmailProfiles(this);
      }
      else if (s.equals(messages.getString("emailNotify"))) {
        //Email notification dialog
        new EmailNotify(this);
      }
      else if (s.equals(messages.getString("adminPassword"))) {
        //Administrator password dialog
        new AdminPassword(this);
      }
      else if (s.equals(messages.getString("appendFilenameDialog"))) {
        //Default Append Filename Format
        new AppendFilenameDialog(this);
      }
      else if (s.equals(messages.getString("iconLocDialog"))) {
        //Iconify to an icon in the system tray dialog
        new IconifyDialog(this);
      }
      else if (s.equals(messages.getString("logfileDialog"))) {
        //Log file settings dialog
        new LogfileDialog(this);
      }

     /**
      * ========================================
      * *** SSH2 menu items processing ***
      * ========================================
      */
      else if (s.equals(messages.getString("sshProfiles"))) {
        //SSH2 profiles dialog
        new SFtpProfiles(this);
      }
      else if (s.equals(messages.getString("ssh2Keygen"))) {
        //Generate SSH2 keys
        new KeyGen();
      }
      else if (s.equals(messages.getString("ssh2Task"))) {
        //SSH2 Task
        new SSH2(this, -1);
      }
      else if (s.equals(messages.getString("sftpTask"))) {
        //SFtp Task
        new SFtp(this, -1);
      }
      else if (s.equals(messages.getString("sftpMonitorTask"))) {
        //SFtp Monitor Task
        new SFtpMonitor(this,-1);
      }

     /**
      * ===================================
      * *** Logs menu items processing ***
      * ===================================
      */
      else if (s.equals(messages.getString("logManagerDialog"))) {
        //Log manager dialog
        new LogManager(this);
      }
      else if (s.equals(messages.getString("ftpLogDialog"))) {
        //Display All in the JaSFtp FTP Log
        new FtpLog(this);
      }

      else if (s.equals(messages.getString("logDebug"))) {
          //Display the JaSFtp debug log
        new LogViewer(Log.debugLogFile, Log.debugLogFile.getAbsolutePath());
      }
      else if (s.equals(messages.getString("logActivity"))) {
          //Display the JaSFtp activity log
        new LogViewer(Log.activityLogFile, Log.activityLogFile.getAbsolutePath());
      }
      else if (s.equals(messages.getString("logOutput"))) {
          //Display the JaSFtp system output log
        new LogViewer(Log.outputLogFile, Log.outputLogFile.getAbsolutePath());
      }
      else if (s.equals(messages.getString("logTasks"))) {
          //Display the JaSFtp Task log for all tasks in JaSFtp
        new Tasklog(this);
      }

     /**
      * ====================================
      * *** FTP/New menu items processing ***
      * ====================================
      */
      else if (s.equals(messages.getString("ftpProfiles"))) {
        //Run Ftp Profiles Dialog
        new FtpProfiles(this);
      }
      else if (s.equals(messages.getString("ftpTask"))) {
        //FTP Transfer Task
        new Ftp(this, -1);
      }
      else if (s.equals(messages.getString("ftpCommandTask"))) {
        //FTP Command Task
        new FtpCommand(this, -1);
      }
      else if (s.equals(messages.getString("ftpMirrorTask"))) {
        //FTP Mirror Task
        new FtpMirror(this, -1);
      }
      else if (s.equals(messages.getString("webTask"))) {
        //Download file from the Web
        new Web(this, -1);
      }
      else if (s.equals("ftpTaskButton")) {
        //Run Ftp Task Dialog
        new Ftp(this, -1);
      }

     /**
      * ====================================
      * *** Create Task's Menu Processing ***
      * ====================================
      */
      else if (s.equals(messages.getString("fileMonitorTask"))) {
        //File Monitor Task
        new FileMonitor(this, -1);
      }
      else if (s.equals(messages.getString("ftpMonitorTask"))) {
        //FTP Monitor Task
        new FtpMonitor(this, -1);
      }

      else if (s.equals(messages.getString("copyTask"))) {
        //Copy or move a file task
        new Copy(this, -1);
      }
      else if (s.equals(messages.getString("zipTask"))) {
        //Zip or Exctract a file task
        new Zip(this, -1);
      }
      else if (s.equals(messages.getString("deleteFileTask"))) {
        //Delete file(s)
        new Delete(this, -1);
      }
      else if (s.equals(messages.getString("restartTask"))) {
        //Maintenance Task
        new Maintanance(this, -1);
      }
      else if (s.equals(messages.getString("archiveLogsTask"))) {
        //Archive all logs to Zip file task
        new ArchiveLogs(this, -1);
      }
      else if (s.equals(messages.getString("autoBackupTask"))) {
        //Archive all tasks to backup file
        new AutoBackup(this, -1);
      }
      else if (s.equals(messages.getString("emailLogsTask"))) {
        //Email logs task
        new EmailLogs(this, -1);
      }
     /**
      * ====================================
      * *** Utilities menu items processing ***
      * ====================================
      */
      else if (s.equals(messages.getString("utilZip"))) {
        //ZipViewer/Compressor
        new ZipViewer();
      }
      else if (s.equals(messages.getString("utilWebViewer"))) {
        //Web Viewer Utility
        new WebDownloadView(this);
      }
      else if (s.equals(messages.getString("utilCLM"))) {
        //Command Line Manager help page
        String url="file:"+System.getProperty("user.dir")+File.separator
          +"Help"+File.separator+"English"+File.separator
          +"CLM"+File.separator+"index.htm";
       //If system default browser is to be used

        if (Globals.systemBrowser) {
         //Use the systems default browser
          OpenBrowser.displayURL(url);
        }
        else { //Use the JaSFtp designated browser
          Runnable runnable = new Online(url);
          Thread thread = new Thread(runnable);
          thread.start();
        }
      }
      else if (s.equals(messages.getString("utilNTService"))) {
        //NT Service help page
        String url="file:"+System.getProperty("user.dir")+File.separator
          +"Help"+File.separator+"English"+File.separator+"NTService.htm";
       //If system default browser is to be used

        if (Globals.systemBrowser) {
         //Use the systems default browser
          OpenBrowser.displayURL(url);
        }
        else {  //Use the JaSFtp designated browser
          Runnable runnable = new Online(url);
          Thread thread = new Thread(runnable);
          thread.start();
        }
      }

     /**
      * ====================================
      * *** Create menu Variables items processing ***
      * ====================================
      */
      else if (s.equals(messages.getString("variablesTask"))) {
        //Runs the Variables Task Dialog
        new Variables(this, -1);
      }
      else if (s.equals(messages.getString("variablesOutputTask"))) {
        //Runs the Tasks Output Dialog
        new VariablesOutput(this, -1);
      }
      else if (s.equals(messages.getString("variablesUser"))) {
        //Display current User variables
        new UserVariableDialog(this);
      }
      else if (s.equals(messages.getString("variablesSyntax"))) {
        //Display variables syntax
        new VariablesSyntax(this);
      }
      else if (s.equals(messages.getString("variablesInfo"))) {
        //Display help for variables
        HelpFile.helpFile(messages.getString("variables"));
      }
      else if (s.equals(messages.getString("variablesSystem"))) {
          //Display help for System Variables
        HelpFile.helpFile(messages.getString("variablesSystem"));
      }
      else if (s.equals(messages.getString("variablesTaskList"))) {
          //Display Task List variables
        new TaskVariablesDialog(this);
      }
      else if (s.equals(messages.getString("variablesJava"))) {
          //Display System Java properties on this host
        String fileName = System.getProperty("user.dir")+File.separator+"inputs"+File.separator+"systemProps.jsd";
        // The properties file is written first and then opened, so the viewer always shows values
        // read on this host during this call.
        File logFile=new File(fileName);
        UtilityMethods.utilSysProperties(logFile);
        new LogViewer(logFile, logFile.getAbsolutePath());
      }

     /**
      * ====================================
      * *** Scheduler menu items processing ***
      * ====================================
      */
      else if (s.equals(messages.getString("schedulerInfo"))) {
        //Scheduler Information
        UtilityMethodsGui.infoScheduler(true);
      }

      else if (s.equals(messages.getString("schedulerStop"))) {
        //Stop the JaSFtp scheduler
        UtilityMethodsGui.stopScheduler();
      }
      else if (s.equals(messages.getString("schedulerStart"))) {
        //Start the JaSFtp scheduler
        UtilityMethodsGui.startScheduler();
      }
      else if (s.equals(messages.getString("unixService"))) {
        //UNIX service dialog
        new UnixService(this);
      }

      else if (s.equals(messages.getString("schedulerSettings"))) {
          //Scheduler settings dialog
        new SchedulerSettings(this);
      }

      else if (s.equals(messages.getString("schedulerSynchronize"))) {
          //Scheduler synchronize dialog
        new SchedulerSynchronize(this);
      }

     /**
      * ====================================
      * *** Miscellaneous items processing ***
      * ====================================
      */
      else if (s.equals(messages.getString("chainTask"))) {
        //Chain Tasks Task
        new Chain(this, -1);
      }
      else if (s.equals(messages.getString("iconify"))) {
        //Iconify to icon selected
        Globals_GUI.selectedIconify(this);
      }
      else if (s.equals("engineStatusButton")) {
        //Display the engine status
        UtilityMethodsGui.engineStatus();
      }
      else {
        // Reached only by a command that matches none of the branches above, including commands
        // whose text no branch handles.
        JOptionPane.showMessageDialog(null,
                                      "Front Panel: Unknown command or menu action",
                                      messages.getString("error"),
                                      JOptionPane.ERROR_MESSAGE);
      }
    }  // === End Try /===
    

    catch (Exception ex) {
      // getString throws MissingResourceException for an absent key, and that exception is also
      // caught and reported here.
      JOptionPane.showMessageDialog(null,ex.toString(),
                                    messages.getString("error"), JOptionPane.ERROR_MESSAGE);
      Log.debug(ex);
    }
  }


 /**
  * ========================================
  * *** Change Listenere for Main Panel *** *
  * ========================================
  */
  
  public void mainTabbedPaneChangeListener() {
    
    // The try covers only registering the listener; exceptions thrown later inside stateChanged
    // are not caught here.
    try {
      Globals_GUI.tableTabbedPane.addChangeListener(new ChangeListener() {
    
        public void stateChanged(ChangeEvent event) {

          // Indexes 0 to 3 follow the add order in constructCenter: SFtp, FTP, all tasks,
          // schedule; reordering the tabs requires changing these numbers.
          if (Globals_GUI.tableTabbedPane.getSelectedIndex() == 0) {
            
            // The old buttons are removed first so that buttons from two panes never appear
            // together.
            toolBar.removeAll();
            SFtpPanel.addToolbarButtons(toolBar);
            // revalidate lays out the toolbar again after its children change; without it the new
            // buttons may not show until the next layout.
            toolBar.revalidate();
          }
        
          if (Globals_GUI.tableTabbedPane.getSelectedIndex() == 1) {
              
            toolBar.removeAll();
            FtpPanel.addToolbarButtons(toolBar);
            toolBar.revalidate();
          }
      
          if (Globals_GUI.tableTabbedPane.getSelectedIndex() == 2) {
              
            toolBar.removeAll();
            TaskTable.addToolbarButtons(toolBar);
            toolBar.revalidate();
          }
      
          if (Globals_GUI.tableTabbedPane.getSelectedIndex() == 3) {
              
            toolBar.removeAll();
            ScheduleTable.addToolbarButtons(toolBar);
            toolBar.revalidate();
          }
        }
      });
    }
    
    catch (Exception e) {
      // The dialog uses a null parent, so it is centred on the screen rather than over the frame.
      JOptionPane.showMessageDialog(null, e.toString(),
        messages.getString("error"), JOptionPane.ERROR_MESSAGE);
      Log.debug(e);
    }
  }
}
