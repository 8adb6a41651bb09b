/*
 * Builds and runs the desktop front panel of a task automation program. main loads settings and
 * creates the single window, logs the start, and when configured starts the engine on its own
 * thread and waits for it. The constructor assembles the window in a fixed order because later
 * steps use objects made by earlier ones: first the status label and frame bounds, then the menu
 * bar, then the tabbed task and schedule tables with a shared toolbar, then layout and listeners.
 * Every menu item reports to this frame's actionPerformed. It matches the event's action command
 * against localized labels from the shared messages bundle and opens the matching dialog, viewer,
 * page or external process. A change listener on the tabbed pane refills the one toolbar with the
 * buttons of whichever table tab is selected.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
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
 * User Interface Gui components
 */
public class Automize extends JFrame implements ActionListener {
  public static Locale userLocale = null;
  /**
   * Loaded once, when the class is initialized, from the bundle base name messages for the default
   * locale. Every menu label, mnemonic and dispatch comparison in this class reads from it, so a
   * menu item and its branch in actionPerformed stay in step only while both use the same key. If
   * getBundle finds no such bundle it throws MissingResourceException, and class initialization
   * fails before main runs.
   */
  public static ResourceBundle messages = ResourceBundle.getBundle("messages");
  /**
   * Assigned by main only after the constructor returns, so it still holds its earlier value (null
   * on first start) while the constructor and everything it calls are running.
   */
  public static JFrame mainframe;
    /**
     * Built in constructMenu and installed on the frame with setJMenuBar at the end of that
     * method.
     */
    private JMenuBar theMenu;
    /**
     * Top-level menus and nested submenus. Each shows only what constructMenu adds to it, and
     * several are added only for some operating systems or when a global setting equals "yes".
     */
    private JMenu menuFile, menuScheduler, menuHelp, menuOptions;
    private JMenu menuCreate, menuLogs, menuUtil;
    private JMenu menuWindows, menuOffice, menuMisc, menuArch;
    private JMenu menuFtp,  menuEmail, menuTelnet, menuWeb, menuMonitors, menuVariables, adminMenu;
    private JMenu menuSSH2;
    /**
     * These items are created in constructMenu and receive this frame as their listener in
     * constructListeners. constructMenu must therefore run first, or every addActionListener call
     * would be made on a null field.
     */
    private JMenuItem fileTaskRunners, fileSetParameters, fileBackup, fileRestore, fileFind, fileImportExport, fileConvert, fileExit;
    private JMenuItem schedulerInfo, schedulerStart, schedulerStop, schedulerSettings, schedulerSynchronize, schedulerUnixService;
    private JMenuItem optionsConfigure, optionsIconify, optionsBrowser, optionsEmailProfiles, optionsEmailNotify, optionsAppendFilename, optionsAdminPassword, optionsAddons;
    private JMenuItem logsLogfile, logsFtpLog, logsManager, logsDebug, logsActivity, logsOutput, logsTasks;
    private JMenuItem helpWebsite, helpEmail, helpNews, helpSupport, helpLocal, helpTips, helpPurchase, helpRegister, helpAbout, helpVersion;
    private JMenuItem winCommandTask, openDocTask, macroTask, shutdownTask, excelTask, accessTask, pptTask, wordTask;
    private JMenuItem copyTask, synchronizeTask, textSearchTask, printTask, deleteTask, zipTask, unzipTask, commandTask;
    private JMenuItem macLaunchTask;
    private JMenuItem ftpTask, emailTask, emailBulkTask, emailCheckTask, webTask, ftpCommandTask, urlMonitorTask;
    private JMenuItem messageTask, echoTask, delayTask, alarmTask, wakeupTask, keyStrokesTask;
    private JMenuItem dirChangeTask, dirMonitorTask, fileMonitorTask, logMonitorTask, ftpMonitorTask;
    private JMenuItem javaClassTask, restartTask, dbSelectTask, pingTask, telnetTask, telnetAdvTask;
    private JMenuItem archiveLogsTask, autoBackupTask, emailLogsTask, utilZip, utilDBMetaData, utilFtpConnect, utilFtpBrowser, utilWebViewer;
    private JMenuItem utilMacro, utilCLM, utilNTService, variablesTask, variablesOutputTask, variablesUser, variablesSyntax, variablesInfo, variablesSystem, variablesTaskList, variablesJava, utilVariables;
    private JMenuItem ssh2Profiles, ssh2Keygen, ssh2Reg, ssh2Task, sftpTask, sftpMonitorTask;
    /**
     * One toolbar instance for both table tabs. desktopConfiguration places it, and the tab change
     * listener empties and refills it rather than creating a new one.
     */
    private JToolBar toolBar;

    // Front Panel mainline processing ..
    public static void main(String[] args) {
        // Any exception thrown during startup is caught at the end of main and shown in an error
        // dialog with no parent frame. A failure after the window is created leaves that window on
        // screen.
        try {
            // Check country code to control availability of modules ..
            UtilityMethods.checkCountry();
            // Load user defined system settings ..
            Globals.programGUI = "Automize";
            // programGUI is assigned before startup data is loaded and user settings are written.
            // Any code reached from these calls therefore already sees the program name set.
            Globals.loadStartupData("admin");
            Globals.writeUserSettings();
            // Country, time zone and admin password checks all run before the frame is built, so a
            // dialog raised by any of them appears with no main window behind it.
            UtilityMethods.displayTimeZone();
            // Check for user defined admin password ..
            UtilityMethodsGui.checkAdminPassword();
            // Create Main-frame .. however according to setting display or not ..
            mainframe = new Automize();
            // Update log ..
            Log.log(Log.activityLogFile, messages.getString("adminStarted"));
            // Check registration key ..
            if (!NextRunTime.isRegistered()) {
                // The registration object is created here only when isRegistered returns false.
                // Help > Register creates the same object on demand from actionPerformed.
                new NextRunTime();
            }
            // Launch automation engine if required .. via selected startup option ..
            if (Globals.startEngine) {
                // The engine is launched only when the startEngine setting is true. With it false,
                // the window opens without any engine start attempt and the status text stays as
                // the constructor set it.
                EngineLauncher engineLauncher = new EngineLauncher();
                engineLauncher.start();
                // Calling start and then join makes main wait until the launcher's work has
                // finished. As a result, the status and running values read below are the ones it
                // left when done, not values still being changed.
                engineLauncher.join();
                Globals_GUI.setStatusText(engineLauncher.status);
                // The green button and the scheduler info call follow only when the launcher
                // reports running. Otherwise only its status text reaches the status label.
                if (engineLauncher.running) {
                    Globals_GUI.setEngineButton("green");
                    UtilityMethodsGui.infoScheduler(false);
                }
            }
        } catch (Exception e) {
            // e.toString() gives the exception class name and message. The stack trace itself goes
            // only to Log.debug.
            JOptionPane.showMessageDialog(null, e.toString(), messages.getString("error"), JOptionPane.ERROR_MESSAGE);
            Log.debug(e);
        }
    }

    public Automize() {
        // The look and feel is applied before any component is built, so every menu, table and
        // toolbar created below is drawn with it.
        UtilityMethodsGui.setLookAndFeel(this);
        // Construct components .. desktop .. menubar .. central display .. control button
        constructMainframe();
        // The order of these calls matters. constructMenu must precede constructListeners, and
        // constructCenter must precede both desktopConfiguration and constructListeners, because
        // those later methods read the menu items, Globals_GUI.tableTabbedPane and toolBar created
        // here.
        constructMenu();
        constructCenter();
        // Desktop configuration .. Tabbed menubar and central display and listeners !
        desktopConfiguration();
        // Listeners are attached last, after the tabbed pane exists, since
        // TableTabbedPaneChangeListener adds its listener to Globals_GUI.tableTabbedPane.
        constructListeners();
        // Handle window events ..
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Closing the window from its title bar takes the same exit path as File > Exit in
                // actionPerformed, so both routes share whatever selectedExit does.
                UtilityMethodsGui.selectedExit();
            }
        });
        // Set text in JLabel on front panel at firing of the front panel ..
        Globals_GUI.statusLabel.setText(messages.getString("adminStarted"));
        // Check value of iconify regarding starting so user can startup as an icon if required ..
        if (Globals.startupWindow.equals(messages.getString("iconWindow"))) {
            // Both startup checks compare Globals.startupWindow with localized strings. A saved
            // value matches only when it is exactly the bundle text for the current language. If
            // it matches neither string, the window stays at its normal size.
            Globals_GUI.selectedIconify(this);
        }

        // Check value of minimized regarding starting so user can startup minimized if required
        if (Globals.startupWindow.equals(messages.getString("minimizedWindow"))) {
            // Frame.ICONIFIED minimizes the already visible frame. The iconify case above is
            // instead handed to Globals_GUI.selectedIconify.
            this.setState(Frame.ICONIFIED);
        }
        // Update next run time
        ScheduleTable.updateNextRunTime(false);
    } // end front panel

    // JFrame window settings, icon image, and attributes
    public void constructMainframe() {
        // Construct status area ..
        Globals_GUI.statusLabel = new JLabel(messages.getString("pleaseWait"));
        // The status label sits at the left of a zero-gap BorderLayout panel, which is added at
        // the bottom of the frame below. It reads pleaseWait until the constructor replaces its
        // text.
        JPanel statusPanel = new JPanel(new BorderLayout(0, 0));
        statusPanel.add(Globals_GUI.statusLabel, BorderLayout.WEST);
        System.getProperty("os.name").toLowerCase();
        // Default size 85%x75% of user desktop
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // The default size is 85% of screen width and 75% of screen height, using integer division
        // that truncates. For example, a 1920 by 1080 screen gives 1920 * 17 / 20 = 1632 and 1080
        // * 15 / 20 = 810.
        int w = screen.width * 17 / 20;
        int h = screen.height * 15 / 20;
        // Bounds are first set at the origin. Only width and height matter here, because centerMe
        // runs after the icon is set.
        setBounds(new Rectangle(0, 0, w, h));
        // Set frame layout manager
        getContentPane().setLayout(new BorderLayout(0, 0));
        // Add status panel to container
        getContentPane().add(statusPanel, BorderLayout.SOUTH);
        // Set icon image and center frame
        setIconImage(Globals_GUI.getApplicationImage());
        // Centering comes after setBounds so that it works from the final 85% by 75% size rather
        // than a zero-size frame.
        UtilityMethodsGui.centerMe(this);
        // Set window title using var program from Globals.java
        setTitle(Globals.program);
        // The frame becomes visible here, before the menu bar and tables exist. Those parts are
        // added while the user already sees the window with its pleaseWait status.
        this.show();
        // Check if display option set for Tips ..
        if (Globals.startupTips) {
            // The tips splash is created only when the startupTips setting is true. Help > Tips
            // creates it again on request.
            new Splash();
        }
    }

    // Construct menubar and items
    public void constructMenu() {
        // Every menu and item takes its text from messages and its mnemonic from the first
        // character of that text. For a JMenuItem that text is also the default action command
        // compared in actionPerformed, so a key used here must be the same key used there.
        theMenu = new JMenuBar();
        // File menu and submenus
        menuFile = new JMenu(messages.getString("file"));
        // Mnemonics follow the translated label, so they change with the language. Two siblings
        // whose labels start with the same letter share a mnemonic key.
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
        menuWindows = new JMenu(messages.getString("windowsSubmenu"));
        menuWindows.setMnemonic(messages.getString("windowsSubmenu").charAt(0));
        menuOffice = new JMenu(messages.getString("officeSubmenu"));
        menuOffice.setMnemonic(messages.getString("officeSubmenu").charAt(0));
        menuArch = new JMenu(messages.getString("archSubmenu"));
        menuArch.setMnemonic(messages.getString("archSubmenu").charAt(0));
        menuMisc = new JMenu(messages.getString("miscSubmenu"));
        menuMisc.setMnemonic(messages.getString("miscSubmenu").charAt(0));
        // This submenu and the ftpTask item use the same key and so show the same text. Only the
        // item gets a listener, so choosing the submenu heading never reaches actionPerformed. The
        // telnet and ssh2 submenus pair with their items in the same way.
        menuFtp = new JMenu(messages.getString("ftpTask"));
        menuFtp.setMnemonic(messages.getString("ftpTask").charAt(0));
        menuTelnet = new JMenu(messages.getString("telnetTask"));
        menuTelnet.setMnemonic(messages.getString("telnetTask").charAt(0));
        menuEmail = new JMenu(messages.getString("emailSubmenu"));
        menuEmail.setMnemonic(messages.getString("emailSubmenu").charAt(0));
        menuWeb = new JMenu(messages.getString("webSubmenu"));
        menuWeb.setMnemonic(messages.getString("webSubmenu").charAt(0));
        menuMonitors = new JMenu(messages.getString("monitorsSubmenu"));
        menuMonitors.setMnemonic(messages.getString("monitorsSubmenu").charAt(0));
        menuVariables = new JMenu(messages.getString("variables"));
        menuVariables.setMnemonic(messages.getString("variables").charAt(0));
        menuSSH2 = new JMenu(messages.getString("ssh2Task"));
        menuSSH2.setMnemonic(messages.getString("ssh2Task").charAt(0));
        adminMenu = new JMenu(messages.getString("adminMenu"));
        adminMenu.setMnemonic(messages.getString("adminMenu").charAt(0));
        // File menu items
        fileTaskRunners = new JMenuItem(messages.getString("taskRunners"));
        fileTaskRunners.setMnemonic(messages.getString("taskRunners").charAt(0));
        fileSetParameters = new JMenuItem(messages.getString("setParameters"));
        fileSetParameters.setMnemonic(messages.getString("setParameters").charAt(0));
        fileBackup = new JMenuItem(messages.getString("backup"));
        fileBackup.setMnemonic(messages.getString("backup").charAt(0));
        fileRestore = new JMenuItem(messages.getString("restore"));
        fileRestore.setMnemonic(messages.getString("restore").charAt(0));
        fileFind = new JMenuItem(messages.getString("findReplace"));
        fileFind.setMnemonic(messages.getString("findReplace").charAt(0));
        fileImportExport = new JMenuItem(messages.getString("fileImportExport"));
        fileImportExport.setMnemonic(messages.getString("fileImportExport").charAt(0));
        fileConvert = new JMenuItem(messages.getString("fileConvert"));
        fileConvert.setMnemonic(messages.getString("fileConvert").charAt(0));
        fileExit = new JMenuItem(messages.getString("exit"));
        fileExit.setMnemonic(messages.getString("exit").charAt(0));
        // Scheduler menu items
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
        // Options menu items
        optionsConfigure = new JMenuItem(messages.getString("configure"));
        optionsConfigure.setMnemonic(messages.getString("configure").charAt(0));
        // The iconify options item uses the iconLocDialog key, which opens IconifyDialog in
        // actionPerformed. It is not the iconify key, which triggers the direct iconify branch
        // there.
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
         optionsAddons = new JMenuItem(messages.getString("optionalAddons"));
        optionsAddons.setMnemonic(messages.getString("optionalAddons").charAt(0));
        // Logging menu items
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
        // Help menu items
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
        // Administration Tasks
        restartTask = new JMenuItem(messages.getString("restartTask"));
        restartTask.setMnemonic(messages.getString("restartTask").charAt(0));
        // Automation Tasks
        copyTask = new JMenuItem(messages.getString("copyTask"));
        copyTask.setMnemonic(messages.getString("copyTask").charAt(0));
        synchronizeTask = new JMenuItem(messages.getString("synchronizeTask"));
        synchronizeTask.setMnemonic(messages.getString("synchronizeTask").charAt(0));
        zipTask = new JMenuItem(messages.getString("zipTask"));
        zipTask.setMnemonic(messages.getString("zipTask").charAt(0));
        unzipTask = new JMenuItem(messages.getString("unzipTask"));
        unzipTask.setMnemonic(messages.getString("unzipTask").charAt(0));
        printTask = new JMenuItem(messages.getString("printTask"));
        printTask.setMnemonic(messages.getString("printTask").charAt(0));
        deleteTask = new JMenuItem(messages.getString("deleteFileTask"));
        deleteTask.setMnemonic(messages.getString("deleteFileTask").charAt(0));
        commandTask = new JMenuItem(messages.getString("commandTask"));
        commandTask.setMnemonic(messages.getString("commandTask").charAt(0));

        // Windows and Office Tasks
        winCommandTask = new JMenuItem(messages.getString("winCommandTask"));
        winCommandTask.setMnemonic(messages.getString("winCommandTask").charAt(0));
        openDocTask = new JMenuItem(messages.getString("openDocTask"));
        openDocTask.setMnemonic(messages.getString("openDocTask").charAt(0));
        macroTask = new JMenuItem(messages.getString("macroTask"));
        macroTask.setMnemonic(messages.getString("macroTask").charAt(0));
        shutdownTask = new JMenuItem(messages.getString("shutdownTask"));
        shutdownTask.setMnemonic(messages.getString("shutdownTask").charAt(0));
        accessTask = new JMenuItem(messages.getString("accessTask"));
        accessTask.setMnemonic(messages.getString("accessTask").charAt(0));
        excelTask = new JMenuItem(messages.getString("excelTask"));
        excelTask.setMnemonic(messages.getString("excelTask").charAt(0));
        pptTask = new JMenuItem(messages.getString("pptTask"));
        pptTask.setMnemonic(messages.getString("pptTask").charAt(0));
        wordTask = new JMenuItem(messages.getString("wordTask"));
        wordTask.setMnemonic(messages.getString("wordTask").charAt(0));

        // Macintosh Information Tasks
        macLaunchTask = new JMenuItem(messages.getString("macLaunchTask"));
        macLaunchTask.setMnemonic(messages.getString("macLaunchTask").charAt(0));

        // FTP Information Tasks
        ftpTask = new JMenuItem(messages.getString("ftpTask"));
        // Both FTP items are placed under the FTP submenu of the create menu. Their keys map to
        // Ftp and FtpCommand in actionPerformed.
        ftpTask.setMnemonic(messages.getString("ftpTask").charAt(0));
        ftpCommandTask = new JMenuItem(messages.getString("ftpCommandTask"));
        ftpCommandTask.setMnemonic(messages.getString("ftpCommandTask").charAt(0));

        // Email Information Tasks
        emailTask = new JMenuItem(messages.getString("emailTask"));
        emailTask.setMnemonic(messages.getString("emailTask").charAt(0));
        emailBulkTask = new JMenuItem(messages.getString("emailBulkTask"));
        emailBulkTask.setMnemonic(messages.getString("emailBulkTask").charAt(0));
        emailCheckTask = new JMenuItem(messages.getString("emailCheckTask"));
        emailCheckTask.setMnemonic(messages.getString("emailCheckTask").charAt(0));

        // Web/Telnet Information Tasks
        webTask = new JMenuItem(messages.getString("webTask"));
        webTask.setMnemonic(messages.getString("webTask").charAt(0));
        pingTask = new JMenuItem(messages.getString("pingTask"));
        pingTask.setMnemonic(messages.getString("pingTask").charAt(0));
        telnetTask = new JMenuItem(messages.getString("telnetTask"));
        telnetTask.setMnemonic(messages.getString("telnetTask").charAt(0));
        telnetAdvTask = new JMenuItem(messages.getString("telnetAdvTask"));
        telnetAdvTask.setMnemonic(messages.getString("telnetAdvTask").charAt(0));
        urlMonitorTask = new JMenuItem(messages.getString("urlMonitorTask"));
        urlMonitorTask.setMnemonic(messages.getString("urlMonitorTask").charAt(0));

        // Monitoring Information Tasks
        dirChangeTask = new JMenuItem(messages.getString("dirChangeTask"));
        dirChangeTask.setMnemonic(messages.getString("dirChangeTask").charAt(0));
        dirMonitorTask = new JMenuItem(messages.getString("dirMonitorTask"));
        dirMonitorTask.setMnemonic(messages.getString("dirMonitorTask").charAt(0));
        fileMonitorTask = new JMenuItem(messages.getString("fileMonitorTask"));
        fileMonitorTask.setMnemonic(messages.getString("fileMonitorTask").charAt(0));
        logMonitorTask = new JMenuItem(messages.getString("logMonitorTask"));
        logMonitorTask.setMnemonic(messages.getString("logMonitorTask").charAt(0));
        ftpMonitorTask = new JMenuItem(messages.getString("ftpMonitorTask"));
        ftpMonitorTask.setMnemonic(messages.getString("ftpMonitorTask").charAt(0));

        // General Information Tasks
        alarmTask = new JMenuItem(messages.getString("alarmTask"));
        alarmTask.setMnemonic(messages.getString("alarmTask").charAt(0));
        messageTask = new JMenuItem(messages.getString("messageTask"));
        messageTask.setMnemonic(messages.getString("messageTask").charAt(0));
        echoTask = new JMenuItem(messages.getString("echoTask"));
        echoTask.setMnemonic(messages.getString("echoTask").charAt(0));
        delayTask = new JMenuItem(messages.getString("delayTask"));
        delayTask.setMnemonic(messages.getString("delayTask").charAt(0));
        wakeupTask = new JMenuItem(messages.getString("wakeupTask"));
        wakeupTask.setMnemonic(messages.getString("wakeupTask").charAt(0));
        keyStrokesTask = new JMenuItem(messages.getString("keyStrokesTask"));
        keyStrokesTask.setMnemonic(messages.getString("keyStrokesTask").charAt(0));

        // Utility Tasks
        textSearchTask = new JMenuItem(messages.getString("textSearchTask"));
        textSearchTask.setMnemonic(messages.getString("textSearchTask").charAt(0));
        dbSelectTask = new JMenuItem(messages.getString("dbSelectTask"));
        dbSelectTask.setMnemonic(messages.getString("dbSelectTask").charAt(0));
        javaClassTask = new JMenuItem(messages.getString("javaClassTask"));
        javaClassTask.setMnemonic(messages.getString("javaClassTask").charAt(0));
        // Administration menu items
        archiveLogsTask = new JMenuItem(messages.getString("archiveLogsTask"));
        archiveLogsTask.setMnemonic(messages.getString("archiveLogsTask").charAt(0));
        autoBackupTask = new JMenuItem(messages.getString("autoBackupTask"));
        autoBackupTask.setMnemonic(messages.getString("autoBackupTask").charAt(0));
        emailLogsTask = new JMenuItem(messages.getString("emailLogsTask"));
        emailLogsTask.setMnemonic(messages.getString("emailLogsTask").charAt(0));

        // Variables menu items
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
        variablesTaskList = new JMenuItem(messages.getString("variablesTaskList"));
        variablesTaskList.setMnemonic(messages.getString("variablesTaskList").charAt(0));
        variablesJava = new JMenuItem(messages.getString("variablesJava"));
        variablesJava.setMnemonic(messages.getString("variablesJava").charAt(0));

        // SSH2 menu items
        ssh2Profiles = new JMenuItem(messages.getString("sshProfiles"));
        ssh2Profiles.setMnemonic(messages.getString("sshProfiles").charAt(0));
        ssh2Keygen = new JMenuItem(messages.getString("ssh2Keygen"));
        ssh2Keygen.setMnemonic(messages.getString("ssh2Keygen").charAt(0));
        ssh2Reg = new JMenuItem(messages.getString("ssh2Reg"));
        ssh2Reg.setMnemonic(messages.getString("ssh2Reg").charAt(0));
        ssh2Task = new JMenuItem(messages.getString("ssh2Task"));
        ssh2Task.setMnemonic(messages.getString("ssh2Task").charAt(0));
        sftpTask = new JMenuItem(messages.getString("sftpTask"));
        sftpTask.setMnemonic(messages.getString("sftpTask").charAt(0));
        sftpMonitorTask = new JMenuItem(messages.getString("sftpMonitorTask"));
        sftpMonitorTask.setMnemonic(messages.getString("sftpMonitorTask").charAt(0));

        // Utility items
        utilFtpConnect = new JMenuItem(messages.getString("utilFtpConnect"));
        utilFtpConnect.setMnemonic(messages.getString("utilFtpConnect").charAt(0));
        utilZip = new JMenuItem(messages.getString("utilZip"));
        utilZip.setMnemonic(messages.getString("utilZip").charAt(0));
        // The key is utilDBMetadata, with a lower-case d, while the field is utilDBMetaData. The
        // dispatch branch uses the key spelling.
        utilDBMetaData = new JMenuItem(messages.getString("utilDBMetadata"));
        utilDBMetaData.setMnemonic(messages.getString("utilDBMetadata").charAt(0));
        utilFtpBrowser = new JMenuItem(messages.getString("utilFtpBrowser"));
        utilFtpBrowser.setMnemonic(messages.getString("utilFtpBrowser").charAt(0));
        utilWebViewer = new JMenuItem(messages.getString("utilWebViewer"));
        utilWebViewer.setMnemonic(messages.getString("utilWebViewer").charAt(0));
        // The label key is utilityMacro, and this item is added to Utilities only when
        // Globals.winMacro equals "yes".
        utilMacro = new JMenuItem(messages.getString("utilityMacro"));
        utilMacro.setMnemonic(messages.getString("utilityMacro").charAt(0));
        utilCLM = new JMenuItem(messages.getString("utilCLM"));
        utilCLM.setMnemonic(messages.getString("utilCLM").charAt(0));
        utilNTService = new JMenuItem(messages.getString("utilNTService"));
        utilNTService.setMnemonic(messages.getString("utilNTService").charAt(0));


        // Add and configure File menu items
        String O_s = System.getProperty("os.name").toLowerCase();
        // Items appear top to bottom in the order they are added, and addSeparator places a
        // divider at the current end. Moving an add call moves the item on screen.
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

        // Add and configure Scheduler menu items
        menuScheduler.add(schedulerInfo);
        menuScheduler.addSeparator();
        menuScheduler.add(schedulerSettings);
        menuScheduler.add(schedulerSynchronize);
        menuScheduler.addSeparator();
        menuScheduler.add(schedulerStart);
        menuScheduler.add(schedulerStop);
        // Non-Win platforms can run scheduler as unix service ..
        if (!O_s.startsWith("windows")) {
            menuScheduler.addSeparator();
            menuScheduler.add(schedulerUnixService);
        }

        // Add and configure Options menu items
        menuOptions.add(optionsIconify);
        menuOptions.add(optionsConfigure);
        menuOptions.add(optionsAppendFilename);
        menuOptions.addSeparator();
        menuOptions.add(optionsBrowser);
        menuOptions.add(optionsEmailProfiles);
        menuOptions.add(optionsEmailNotify);
        menuOptions.add(optionsAdminPassword);
        menuOptions.addSeparator();
        menuOptions.add(optionsAddons);

        // Add and configure Logs menu items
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

        // Add and configure Help menu items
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

        // Add and configure Create task menu items - system dependent
        if (O_s.indexOf("win") > -1) {
            menuCreate.add(menuWindows);
            menuWindows.add(winCommandTask);
            menuWindows.add(openDocTask);
            // String.equals is case-sensitive, so only the exact value "yes" adds the macro item.
            // The same test gates the macro utility further down.
            if (Globals.winMacro.equals("yes")) {
                menuWindows.add(macroTask);
            }
            menuWindows.add(shutdownTask);
            menuWindows.add(menuOffice);
            menuOffice.add(accessTask);
            menuOffice.add(excelTask);
            menuOffice.add(pptTask);
            menuOffice.add(wordTask);
        }
        // A lower-cased os.name such as "mac os x" contains "mac", so the launch item goes
        // directly into the create menu rather than into a submenu.
        if (O_s.indexOf("mac") > -1) {
            menuCreate.add(macLaunchTask);
        }
        // The generic command item is added on every platform, unlike the Windows-only command
        // item above.
        menuCreate.add(commandTask);
        menuCreate.addSeparator();
        // A JMenu added to another JMenu becomes a cascading submenu. Each item here can have only
        // one parent, so each is added exactly once.
        menuCreate.add(menuMisc);
        menuMisc.add(alarmTask);
        menuMisc.add(messageTask);
        menuMisc.add(echoTask);
        menuMisc.add(delayTask);
        menuMisc.add(wakeupTask);
        menuMisc.add(keyStrokesTask);
        menuCreate.addSeparator();
        menuCreate.add(menuArch);
        menuArch.add(synchronizeTask);
        menuArch.add(copyTask);
        menuArch.add(zipTask);
        menuArch.add(unzipTask);
        menuArch.add(deleteTask);
        menuArch.add(printTask);
        menuCreate.add(textSearchTask);
        menuCreate.addSeparator();
        menuCreate.add(pingTask);
        menuCreate.add(menuTelnet);
        menuTelnet.add(telnetTask);
        menuTelnet.add(telnetAdvTask);
        menuCreate.add(menuFtp);
        // The FTP connect item is the first entry of the FTP submenu, ahead of the FTP, FTP
        // monitor and FTP command task items.
        menuFtp.add(utilFtpConnect);
        menuFtp.add(ftpTask);
        menuFtp.add(ftpMonitorTask);
        menuFtp.add(ftpCommandTask);
        menuCreate.add(menuEmail);
        menuEmail.add(emailTask);
        menuEmail.add(emailBulkTask);
        menuEmail.add(emailCheckTask);
        menuCreate.add(menuWeb);
        menuWeb.add(webTask);
        menuWeb.add(urlMonitorTask);
        menuCreate.addSeparator();
        menuCreate.add(menuMonitors);
        menuMonitors.add(fileMonitorTask);
        menuMonitors.add(dirMonitorTask);
        menuMonitors.add(dirChangeTask);
        menuMonitors.add(logMonitorTask);
        menuCreate.addSeparator();
        menuCreate.add(menuVariables);
        menuVariables.add(variablesInfo);
        menuVariables.add(variablesSyntax);
        menuVariables.addSeparator();
        menuVariables.add(variablesTask);
        menuVariables.add(variablesOutputTask);
        menuVariables.addSeparator();
        menuVariables.add(variablesTaskList);
        menuVariables.add(variablesSystem);
        menuVariables.add(variablesUser);
        menuVariables.add(variablesJava);
        menuCreate.addSeparator();
        menuCreate.add(dbSelectTask);
        menuCreate.addSeparator();
        // The admin submenu holds the restart, log archive, automatic backup and email-logs tasks,
        // and it comes last unless the SSH2 submenu follows.
        menuCreate.add(adminMenu);
        adminMenu.add(restartTask);
        adminMenu.add(archiveLogsTask);
        adminMenu.add(autoBackupTask);
        adminMenu.add(emailLogsTask);

        // The SSH2 submenu and its six items appear only when Globals.ssh2 equals "yes" exactly.
        // Their listeners are still added in every case.
        if (Globals.ssh2.equals("yes")) {
            menuCreate.add(menuSSH2);
            menuSSH2.add(ssh2Reg);
            menuSSH2.add(ssh2Profiles);
            menuSSH2.add(ssh2Keygen);
            menuSSH2.addSeparator();
            menuSSH2.add(ssh2Task);
            menuSSH2.add(sftpTask);
            menuSSH2.add(sftpMonitorTask);
        }

        // Add and configure utilities menu items
        menuUtil.add(utilFtpBrowser);
        menuUtil.add(utilZip);
        menuUtil.add(utilDBMetaData);
        menuUtil.add(utilWebViewer);
        if (Globals.winMacro.equals("yes")) {
            menuUtil.add(utilMacro);
        }
        menuUtil.add(utilCLM);
        menuUtil.add(utilNTService);

        // Add menus to theMenu
        theMenu.add(menuFile);
        theMenu.add(menuScheduler);
        theMenu.add(menuOptions);
        theMenu.add(menuCreate);
        theMenu.add(menuUtil);
        theMenu.add(menuLogs);
        theMenu.add(menuHelp);
        // Put menubar on this frame
        setJMenuBar(theMenu);
    }

    // Construct central tabbed pane with task table and schedule table tabs, and the toolbar
    public void constructCenter() {
        // The pane is stored in Globals_GUI so other classes can reach it. Tab 0 must be the task
        // table and tab 1 the schedule table, because the change listener chooses toolbar buttons
        // by these indices.
        Globals_GUI.tableTabbedPane = new JTabbedPane();
        // Tabbed pane one: TaskTable displays task in table format
        Globals_GUI.tableTabbedPane.add(new TaskTable(this).getTaskPane(), messages.getString("allTasksTabTitle"));
        // Tabbed pane two: Scheduler shows schedule in table format
        Globals_GUI.tableTabbedPane.add(new ScheduleTable(this).getSchedulePane(), messages.getString("scheduleTasksTabTitle"));

        // Create toolbar
        toolBar = new JToolBar();
        // A non-floatable toolbar cannot be dragged out of the control panel, so it stays at the
        // west side where desktopConfiguration puts it.
        toolBar.setFloatable(false);
        // Task table buttons are added first to match tab 0, which JTabbedPane selects as soon as
        // its first tab is added. The change listener swaps them only when the selection later
        // changes.
        TaskTable.addToolbarButtons(toolBar);
        toolBar.setBorderPainted(false);
    }

    // Add action listeners
    public void constructListeners() {
        // File menu action items
        fileTaskRunners.addActionListener(this);
        // Every item registers this same frame, including items that constructMenu left out of all
        // menus, such as the Unix service item on Windows. All clicks therefore funnel into the
        // one actionPerformed method.
        fileSetParameters.addActionListener(this);
        fileFind.addActionListener(this);
        fileImportExport.addActionListener(this);
        fileConvert.addActionListener(this);
        fileBackup.addActionListener(this);
        fileRestore.addActionListener(this);
        fileExit.addActionListener(this);

        // Scheduler menu action items
        schedulerInfo.addActionListener(this);
        schedulerStart.addActionListener(this);
        schedulerStop.addActionListener(this);
        schedulerSettings.addActionListener(this);
        schedulerSynchronize.addActionListener(this);
        // Registered on all platforms, even where constructMenu did not add it to the scheduler
        // menu.
        schedulerUnixService.addActionListener(this);

        // Options menu action items
        optionsConfigure.addActionListener(this);
        optionsIconify.addActionListener(this);
        optionsBrowser.addActionListener(this);
        optionsEmailProfiles.addActionListener(this);
        optionsEmailNotify.addActionListener(this);
        optionsAppendFilename.addActionListener(this);
        optionsAdminPassword.addActionListener(this);
        optionsAddons.addActionListener(this);
        
        // Logs menu action items
        logsLogfile.addActionListener(this);
        logsFtpLog.addActionListener(this);
        logsManager.addActionListener(this);
        logsDebug.addActionListener(this);
        logsActivity.addActionListener(this);
        logsOutput.addActionListener(this);
        logsTasks.addActionListener(this);

        //Help menu action items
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
        
        // Add Automation Action listeners
        synchronizeTask.addActionListener(this);
        copyTask.addActionListener(this);
        zipTask.addActionListener(this);
        unzipTask.addActionListener(this);
        deleteTask.addActionListener(this);
        printTask.addActionListener(this);

        // Add Monitoring Action listeners
        textSearchTask.addActionListener(this);
        dirChangeTask.addActionListener(this);
        fileMonitorTask.addActionListener(this);
        logMonitorTask.addActionListener(this);
        dirMonitorTask.addActionListener(this);

        // Add Windows Action Listeners
        commandTask.addActionListener(this);
        winCommandTask.addActionListener(this);
        openDocTask.addActionListener(this);
        shutdownTask.addActionListener(this);
        // Given a listener even when winMacro is not "yes" and the item therefore has no place in
        // the Windows submenu.
        macroTask.addActionListener(this);

        // Add Office Action Listeners
        accessTask.addActionListener(this);
        excelTask.addActionListener(this);
        pptTask.addActionListener(this);
        wordTask.addActionListener(this);

        // Add Macintosh Action Listeners
        macLaunchTask.addActionListener(this);

        // Add Action Listeners
        emailTask.addActionListener(this);
        emailBulkTask.addActionListener(this);
        emailCheckTask.addActionListener(this);
        webTask.addActionListener(this);
        pingTask.addActionListener(this);
        urlMonitorTask.addActionListener(this);
        ftpTask.addActionListener(this);
        ftpCommandTask.addActionListener(this);
        ftpMonitorTask.addActionListener(this);
        telnetTask.addActionListener(this);
        telnetAdvTask.addActionListener(this);
        alarmTask.addActionListener(this);
        messageTask.addActionListener(this);
        echoTask.addActionListener(this);
        delayTask.addActionListener(this);
        wakeupTask.addActionListener(this);
        keyStrokesTask.addActionListener(this);
        dbSelectTask.addActionListener(this);
        javaClassTask.addActionListener(this);
        // The restart item is wired here together with the general task items, although
        // constructMenu places it in the admin submenu.
        restartTask.addActionListener(this);

        // Add Administration Action listeners
        archiveLogsTask.addActionListener(this);
        autoBackupTask.addActionListener(this);
        emailLogsTask.addActionListener(this);

        // Add Variables Action listeners
        variablesTask.addActionListener(this);
        variablesOutputTask.addActionListener(this);
        variablesUser.addActionListener(this);
        variablesSyntax.addActionListener(this);
        variablesInfo.addActionListener(this);
        variablesTaskList.addActionListener(this);
        variablesSystem.addActionListener(this);
        variablesJava.addActionListener(this);

        // Add ssh2 Action listeners
        ssh2Profiles.addActionListener(this);
        ssh2Keygen.addActionListener(this);
        ssh2Reg.addActionListener(this);
        ssh2Task.addActionListener(this);
        sftpTask.addActionListener(this);
        sftpMonitorTask.addActionListener(this);

        // Add Utilities Action listeners
        utilZip.addActionListener(this);
        utilDBMetaData.addActionListener(this);
        utilFtpConnect.addActionListener(this);
        utilFtpBrowser.addActionListener(this);
        utilWebViewer.addActionListener(this);
        // Registered whether or not the macro utility was added to the Utilities menu.
        utilMacro.addActionListener(this);
        utilCLM.addActionListener(this);
        utilNTService.addActionListener(this);

        // Add tabbedPane change listener
        TableTabbedPaneChangeListener();
    }

    // Desktop configuration - add tabs and Tasks to CENTER
    public void desktopConfiguration() {
        // The control strip uses 10-pixel gaps, and it is added at the top of the content pane
        // while the status panel already sits at the bottom.
        JPanel control = new JPanel(new BorderLayout(10, 10));
        control.add(toolBar, BorderLayout.WEST);
        // The display toolbar is built by Globals_GUI and receives this frame. It goes on the east
        // side, opposite the table toolbar.
        control.add(Globals_GUI.getDisplayToolbar(this), BorderLayout.EAST);
        getContentPane().add(control, BorderLayout.NORTH);
        // The tabbed pane fills the remaining center area between the control strip and the status
        // panel.
        getContentPane().add(Globals_GUI.tableTabbedPane, BorderLayout.CENTER);
    }

    /**
     * Responds to all front panel menu option clicks.
     *
     * @param evt
     */
    @SuppressWarnings("deprecation")
    public void actionPerformed(ActionEvent evt) {
        try {
            // For a JMenuItem the action command defaults to its text, which is the localized
            // label set in constructMenu. The branches below compare it against the same bundle
            // keys.
            String whichEvent = evt.getActionCommand();
            // Branches are tested in order and only the first match runs. If two keys ever
            // translate to the same text, the later branch can no longer be reached.
            if (whichEvent.equals(messages.getString("helpWebsite"))) {
                // With systemBrowser set, the page opens through OpenBrowser. Otherwise an
                // external command line is built for the Online program with the URL as argument
                // and run from the startup directory.
                if (Globals.systemBrowser) {
                    OpenBrowser.displayURL(messages.getString("helpWebsiteUrl"));
                } else {
                    String internetURL = messages.getString("helpWebsiteUrl");
                    String startupDir = System.getProperty("user.dir");
                    String commandLine = UtilityMethods.getDefaultCommandline("Online", internetURL);
                    File execDir = new File(startupDir);
                    // Passing null as the environment makes the child process inherit this
                    // process's environment. The startup directory is its working directory, and
                    // the call returns without waiting for the process.
                    Runtime.getRuntime().exec(commandLine, null, execDir);
                }
            } else if (whichEvent.equals(messages.getString("helpSupport"))) {
                // This branch is the same as the website branch, but uses the support URL key.
                if (Globals.systemBrowser) {
                    OpenBrowser.displayURL(messages.getString("helpSupportUrl"));
                } else {
                    String internetURL = messages.getString("helpSupportUrl");
                    String startupDir = System.getProperty("user.dir");
                    String commandLine = UtilityMethods.getDefaultCommandline("Online", internetURL);
                    File execDir = new File(startupDir);
                    Runtime.getRuntime().exec(commandLine, null, execDir);
                }
            } else if (whichEvent.equals(messages.getString("helpEmail"))) {
                // Email support opens a dialog owned by this frame instead of a browser page.
                new EmailSupport(this);
            } else if (whichEvent.equals(messages.getString("helpLocal"))) {
                StringBuffer buff = new StringBuffer();
                // The help page URL is built from the working directory. For example, user.dir
                // /opt/app with separator / gives file:/opt/app/Help/Index.htm.
                buff.append("file:").append(System.getProperty("user.dir")).append(File.separator).append("Help").append(File.separator).append("Index.htm");
                String file = new String(buff);
                if (Globals.systemBrowser) {
                    OpenBrowser.displayURL(file);
                } else {
                    // Online is run as a Runnable on a new thread, so the built-in viewer loads
                    // without blocking the event dispatch thread that is handling this click.
                    Thread browserThread = new Thread(new Online(file));
                    browserThread.start();
                }
            } else if (whichEvent.equals(messages.getString("helpPurchase"))) {
                StringBuffer buff = new StringBuffer();
                // The purchase page lives under Help/English, unlike the index page, which sits
                // directly under Help.
                buff.append("file:").append(System.getProperty("user.dir")).append(File.separator).append("Help").append(File.separator).append("English").append(File.separator).append("Purchase.htm");
                String file = new String(buff);
                if (Globals.systemBrowser) {
                    OpenBrowser.displayURL(file);
                } else {
                    Thread browserThread = new Thread(new Online(file));
                    browserThread.start();
                }
            } else if (whichEvent.equals(messages.getString("helpRegister"))) {
                // This is the same registration object that main creates when isRegistered returns
                // false at startup.
                new NextRunTime();
            } else if (whichEvent.equals(messages.getString("helpTips"))) {
                new Splash();
            } else if (whichEvent.equals(messages.getString("helpAbout"))) {
                new About(this, -1);
            } else if (whichEvent.equals(messages.getString("helpVersion"))) {
                // Two strings name the same file. The first has the file: prefix for the browser,
                // and the second is a plain path, because LogViewer is given a File.
                StringBuffer buff = new StringBuffer();
                buff.append("file:").append(System.getProperty("user.dir")).append(File.separator).append("inputs").append(File.separator).append("version_history.txt");
                String file = new String(buff);
                StringBuffer buff2 = new StringBuffer();
                buff2.append(System.getProperty("user.dir")).append(File.separator).append("inputs").append(File.separator).append("version_history.txt");
                String file2 = new String(buff2);
                if (Globals.systemBrowser) {
                    OpenBrowser.displayURL(file);
                } else {
                    // The same plain path is passed both as the File and, through getAbsolutePath,
                    // as the viewer's second argument.
                    new LogViewer(new File(file2), new File(file2).getAbsolutePath());
                }
            } else if (whichEvent.equals(messages.getString("taskRunners"))) {
                new TaskRunner(this);
            } else if (whichEvent.equals(messages.getString("setParameters"))) {
                new SetParametersDialog(this);
            } else if (whichEvent.equals(messages.getString("fileImportExport"))) {
                new ImportExport(this);
            } else if (whichEvent.equals(messages.getString("fileConvert"))) {
                new ImportOld(this);
            } else if (whichEvent.equals(messages.getString("findReplace"))) {
                new FindReplace(this);
            } else if (whichEvent.equals(messages.getString("backup"))) {
                // Backup and restore share one class, and the localized label passed as the second
                // argument tells it which of the two to perform.
                new Backup(this, messages.getString("backup"));
            } else if (whichEvent.equals(messages.getString("restore"))) {
                new Backup(this, messages.getString("restore"));
            } else if (whichEvent.equals(messages.getString("exit"))) {
                // This is the same exit call used by the window-closing handler in the
                // constructor.
                UtilityMethodsGui.selectedExit();
            } else if (whichEvent.equals(messages.getString("iconify"))) {
                // Neither the iconify key nor the literal engineStatusButton labels any menu item
                // built in this class. These two branches run only for events that carry those
                // commands from other sources sharing this listener.
                Globals_GUI.selectedIconify(this);
            } else if (whichEvent.equals("engineStatusButton")) {
                UtilityMethodsGui.engineStatus();
            } else if (whichEvent.equals(messages.getString("configure"))) {
                new ConfigureDialog(this);
            } else if (whichEvent.equals(messages.getString("browser"))) {
                new BrowserDialog(this);
            } else if (whichEvent.equals(messages.getString("emailProfiles"))) {
                new EmailProfiles(this);
            } else if (whichEvent.equals(messages.getString("emailNotify"))) {
                new EmailNotify(this);
            } else if (whichEvent.equals(messages.getString("adminPassword"))) {
                new AdminPassword(this);
            }  else if (whichEvent.equals(messages.getString("optionalAddons"))) {
                new OptionalAddons(this);
            } else if (whichEvent.equals(messages.getString("appendFilenameDialog"))) {
                new AppendFilenameDialog(this);
            } else if (whichEvent.equals(messages.getString("iconLocDialog"))) {
                new IconifyDialog(this);
            } else if (whichEvent.equals(messages.getString("logfileDialog"))) {
                new LogfileDialog(this);
            } else if (whichEvent.equals(messages.getString("logManagerDialog"))) {
                new LogManager(this);
            } else if (whichEvent.equals(messages.getString("ftpLogDialog"))) {
                new FtpLog(this);
            } else if (whichEvent.equals(messages.getString("logDebug"))) {
                // Each of the three log viewers opens the File held by Log directly, with that
                // file's absolute path as the second argument.
                new LogViewer(Log.debugLogFile, Log.debugLogFile.getAbsolutePath());
            } else if (whichEvent.equals(messages.getString("logActivity"))) {
                new LogViewer(Log.activityLogFile, Log.activityLogFile.getAbsolutePath());
            } else if (whichEvent.equals(messages.getString("logOutput"))) {
                new LogViewer(Log.outputLogFile, Log.outputLogFile.getAbsolutePath());
            } else if (whichEvent.equals(messages.getString("logTasks"))) {
                // Tasks logs open a dialog owned by this frame, while the other log entries above
                // open standalone LogViewer windows.
                new Tasklog(this);
            } else if (whichEvent.equals(messages.getString("messageTask"))) {
                // Each create-task branch constructs its task dialog with this frame as owner and
                // the same second argument as every other task constructor here. The dialog then
                // handles the rest.
                new Message(this, -1);
            } else if (whichEvent.equals(messages.getString("echoTask"))) {
                new Echo(this, -1);
            } else if (whichEvent.equals(messages.getString("delayTask"))) {
                new Delay(this, -1);
            } else if (whichEvent.equals(messages.getString("alarmTask"))) {
                new Alarm(this, -1);
            } else if (whichEvent.equals(messages.getString("wakeupTask"))) {
                new Wakeup(this, -1);
            } else if (whichEvent.equals(messages.getString("keyStrokesTask"))) {
                new KeyStrokes(this, -1);
            } else if (whichEvent.equals(messages.getString("commandTask"))) {
                new Command(this, -1);
            } else if (whichEvent.equals(messages.getString("winCommandTask"))) {
                new WinCommand(this, -1);
            } else if (whichEvent.equals(messages.getString("openDocTask"))) {
                new OpenDocument(this, -1);
            } else if (whichEvent.equals(messages.getString("shutdownTask"))) {
                new Shutdown(this, -1);
            } else if (whichEvent.equals(messages.getString("macroTask"))) {
                new Macro(this, -1);
            } else if (whichEvent.equals(messages.getString("accessTask"))) {
                new MSAccess(this, -1);
            } else if (whichEvent.equals(messages.getString("excelTask"))) {
                new MSExcel(this, -1);
            } else if (whichEvent.equals(messages.getString("wordTask"))) {
                new MSWord(this, -1);
            } else if (whichEvent.equals(messages.getString("pptTask"))) {
                new MSPowerpoint(this, -1);
            } else if (whichEvent.equals(messages.getString("macLaunchTask"))) {
                new MacLaunch(this, -1);
            } else if (whichEvent.equals(messages.getString("webTask"))) {
                new Web(this, -1);
            } else if (whichEvent.equals(messages.getString("pingTask"))) {
                new Ping(this, -1);
            } else if (whichEvent.equals(messages.getString("telnetTask"))) {
                new Telnet(this, -1);
            } else if (whichEvent.equals(messages.getString("telnetAdvTask"))) {
                new TelnetAdv(this, -1);
            } else if (whichEvent.equals(messages.getString("urlMonitorTask"))) {
                new UrlMonitor(this, -1);
            } else if (whichEvent.equals(messages.getString("emailTask"))) {
                new Email(this, -1);
            } else if (whichEvent.equals(messages.getString("emailBulkTask"))) {
                new EmailBulk(this, -1);
            } else if (whichEvent.equals(messages.getString("emailCheckTask"))) {
                new EmailCheck(this, -1);
            } else if (whichEvent.equals(messages.getString("ftpTask"))) {
                new Ftp(this, -1);
            } else if (whichEvent.equals(messages.getString("ftpCommandTask"))) {
                new FtpCommand(this, -1);
            } else if (whichEvent.equals(messages.getString("ftpMonitorTask"))) {
                new FtpMonitor(this, -1);
            } else if (whichEvent.equals(messages.getString("chainTask"))) {
                new Chain(this, -1);
            } else if (whichEvent.equals(messages.getString("synchronizeTask"))) {
                new Synchronize(this, -1);
            } else if (whichEvent.equals(messages.getString("copyTask"))) {
                new Copy(this, -1);
            } else if (whichEvent.equals(messages.getString("textSearchTask"))) {
                new TextSearch(this, -1);
            } else if (whichEvent.equals(messages.getString("zipTask"))) {
                new Zip(this, -1);
            } else if (whichEvent.equals(messages.getString("unzipTask"))) {
                new Unzip(this, -1);
            } else if (whichEvent.equals(messages.getString("deleteFileTask"))) {
                new Delete(this, -1);
            } else if (whichEvent.equals(messages.getString("printTask"))) {
                new Print(this, -1);
            } else if (whichEvent.equals(messages.getString("dirChangeTask"))) {
                new DirChange(this, -1);
            } else if (whichEvent.equals(messages.getString("fileMonitorTask"))) {
                new FileMonitor(this, -1);
            } else if (whichEvent.equals(messages.getString("logMonitorTask"))) {
                new LogMonitor(this, -1);
            } else if (whichEvent.equals(messages.getString("dirMonitorTask"))) {
                new DirMonitor(this, -1);
            } else if (whichEvent.equals(messages.getString("dbSelectTask"))) {
                new DBSelect(this, -1);
            } else if (whichEvent.equals(messages.getString("javaClassTask"))) {
                new JavaClass(this, -1);
            } else if (whichEvent.equals(messages.getString("restartTask"))) {
                // The restart task key opens the class named Maintanance.
                new Maintanance(this, -1);
            } else if (whichEvent.equals(messages.getString("archiveLogsTask"))) {
                new ArchiveLogs(this, -1);
            } else if (whichEvent.equals(messages.getString("autoBackupTask"))) {
                new AutoBackup(this, -1);
            } else if (whichEvent.equals(messages.getString("emailLogsTask"))) {
                new EmailLogs(this, -1);
            } else if (whichEvent.equals(messages.getString("variablesTask"))) {
                new Variables(this, -1);
            } else if (whichEvent.equals(messages.getString("variablesOutputTask"))) {
                new VariablesOutput(this, -1);
            } else if (whichEvent.equals(messages.getString("variablesUser"))) {
                new UserVariableDialog(this);
            } else if (whichEvent.equals(messages.getString("variablesSyntax"))) {
                new VariablesSyntax(this);
            } else if (whichEvent.equals(messages.getString("variablesInfo"))) {
                // The info item opens help under the variables key, which is the submenu title,
                // not the variablesInfo key, while the system item uses its own key.
                HelpFile.helpFile(messages.getString("variables"));
            } else if (whichEvent.equals(messages.getString("variablesSystem"))) {
                HelpFile.helpFile(messages.getString("variablesSystem"));
            } else if (whichEvent.equals(messages.getString("variablesTaskList"))) {
                // The task variables list is a plain dialog owned by this frame, unlike the
                // variable task dialogs above, which take the task constructor pair of arguments.
                new TaskVariablesDialog(this);
            } else if (whichEvent.equals(messages.getString("variablesJava"))) {
                StringBuffer buff16 = new StringBuffer();
                // The file inputs/systemProps.jsd under the working directory is handed first to
                // UtilityMethods.utilSysProperties and then opened in a LogViewer.
                buff16.append(System.getProperty("user.dir")).append(File.separator).append("inputs").append(File.separator).append("systemProps.jsd");
                File sysFile = new File(buff16.toString());
                // This call must finish before the viewer below opens the same file, because the
                // two steps run one after the other on this thread.
                UtilityMethods.utilSysProperties(sysFile);
                new LogViewer(sysFile, sysFile.getAbsolutePath());
            } else if (whichEvent.equals(messages.getString("utilDBMetadata"))) {
                new DBMetadata(this);
            } else if (whichEvent.equals(messages.getString("utilFtpConnect"))) {
                // The profile dialog is given the new browser window, so a profile chosen there is
                // linked to that browser.
                FtpBrowser ftpBrowser = new FtpBrowser(this);
                new FtpProfiles(ftpBrowser);
            } else if (whichEvent.equals(messages.getString("utilFtpBrowser"))) {
                // This code is identical to the FTP connect branch above. Both menu entries lead
                // to the same browser and profile dialog.
                FtpBrowser ftpBrowser = new FtpBrowser(this);
                new FtpProfiles(ftpBrowser);
            } else if (whichEvent.equals(messages.getString("utilWebViewer"))) {
                new WebDownloadView(this);
            } else if (whichEvent.equals(messages.getString("utilityMacro"))) {
                // Macro.exe is started with the startup directory as its working directory and is
                // not waited for. Any failure to start it lands in the catch below.
                String commandLine = "Macro.exe";
                File execDir = new File(System.getProperty("user.dir"));
                Runtime.getRuntime().exec(commandLine, null, execDir);
            } else if (whichEvent.equals(messages.getString("utilCLM"))) {
                StringBuffer buff16 = new StringBuffer();
                // The CLM help page is at Help/English/CLM/index.htm under the working directory,
                // with the file: prefix for the browser path.
                buff16.append("file:").append(System.getProperty("user.dir")).append(File.separator).append("Help").append(File.separator).append("English").append(File.separator).append("CLM").append(File.separator).append("index.htm");
                String file = new String(buff16);
                if (Globals.systemBrowser) {
                    OpenBrowser.displayURL(file);
                } else {
                    Thread browserThread = new Thread(new Online(file));
                    browserThread.start();
                }
            } else if (whichEvent.equals(messages.getString("utilNTService"))) {
                StringBuffer buff16 = new StringBuffer();
                // The NT service help page is built like the CLM page, but sits directly in
                // Help/English.
                buff16.append("file:").append(System.getProperty("user.dir")).append(File.separator).append("Help").append(File.separator).append("English").append(File.separator).append("NTService.htm");
                String file = new String(buff16);
                if (Globals.systemBrowser) {
                    OpenBrowser.displayURL(file);
                } else {
                    Thread browserThread = new Thread(new Online(file));
                    browserThread.start();
                }
            } else if (whichEvent.equals(messages.getString("utilZip"))) {
                // The zip viewer is created without this frame as owner.
                new ZipViewer();
            } else if (whichEvent.equals(messages.getString("schedulerInfo"))) {
                // The scheduler info call passes true here, while main passes false after a
                // successful engine start.
                UtilityMethodsGui.infoScheduler(true);
            } else if (whichEvent.equals(messages.getString("schedulerStop"))) {
                // Stop and start are delegated to UtilityMethodsGui. The menu calls them directly
                // and does not check the engine state first.
                UtilityMethodsGui.stopScheduler();
            } else if (whichEvent.equals(messages.getString("schedulerStart"))) {
                UtilityMethodsGui.startScheduler();
            } else if (whichEvent.equals(messages.getString("unixService"))) {
                // The Unix service dialog is reachable from the menu only on systems whose name
                // does not start with "windows".
                new UnixService(this);
            } else if (whichEvent.equals(messages.getString("schedulerSettings"))) {
                new SchedulerSettings(this);
            } else if (whichEvent.equals(messages.getString("schedulerSynchronize"))) {
                new SchedulerSynchronize(this);
            } else if (whichEvent.equals(messages.getString("sshProfiles"))) {
                // The profiles entry starts an external SFtpBrowser command, built like the Online
                // command line but with an empty argument, from the working directory.
                String commandLine = UtilityMethods.getDefaultCommandline("SFtpBrowser", "");
                File execDir = new File(System.getProperty("user.dir"));
                Runtime.getRuntime().exec(commandLine, null, execDir);
            } else if (whichEvent.equals(messages.getString("ssh2Keygen"))) {
                // The key generator is launched externally in the same way as the SFtpBrowser
                // command line.
                String commandLine = UtilityMethods.getDefaultCommandline("KeyGen", "");
                File execDir = new File(System.getProperty("user.dir"));
                Runtime.getRuntime().exec(commandLine, null, execDir);
            } else if (whichEvent.equals(messages.getString("ssh2Reg"))) {
                new SSH2Reg();
            } else if (whichEvent.equals(messages.getString("ssh2Task"))) {
                // The SSH2 and SFTP task dialogs follow the same owner and second-argument pattern
                // as the other create-task branches.
                new SSH2(this, -1);
            } else if (whichEvent.equals(messages.getString("sftpTask"))) {
                new SFtp(this, -1);
            } else if (whichEvent.equals(messages.getString("sftpMonitorTask"))) {
                new SFtpMonitor(this, -1);
            } else {
                // The fallback message is a fixed English string rather than a bundle text, so it
                // is reached only when no earlier key matched the command.
                JOptionPane.showMessageDialog(null, "Front Panel: Unknown command or menu action", messages.getString("error"), JOptionPane.ERROR_MESSAGE);
            }
        } catch (Exception e) {
            // Exceptions from any branch, including failed process starts, are shown to the user
            // and logged. The event thread then carries on, so the frame stays usable.
            JOptionPane.showMessageDialog(null, e.toString(), messages.getString("error"), JOptionPane.ERROR_MESSAGE);
            Log.debug(e);
        }
    }

    // Tabbed pane change listener
    public void TableTabbedPaneChangeListener() {
        // One anonymous listener serves both tabs. It reads the selected index from the shared
        // static pane reference on each change.
        Globals_GUI.tableTabbedPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // Index 0 is the task table, added first in constructCenter. A selection of -1,
                // when no tab is selected, matches neither branch and leaves the toolbar as it
                // was.
                if (Globals_GUI.tableTabbedPane.getSelectedIndex() == 0) {
                    // The old buttons are removed first so that switching tabs does not pile one
                    // table's buttons on top of the other's.
                    toolBar.removeAll();
                    TaskTable.addToolbarButtons(toolBar);
                    // revalidate lays the toolbar out again so the new set of buttons takes its
                    // place in the control strip.
                    toolBar.revalidate();
                }
                // Index 1 is the schedule table, added second in constructCenter, so it takes the
                // ScheduleTable buttons.
                if (Globals_GUI.tableTabbedPane.getSelectedIndex() == 1) {
                    toolBar.removeAll();
                    ScheduleTable.addToolbarButtons(toolBar);
                    toolBar.revalidate();
                }
            }
        });
    }
}
