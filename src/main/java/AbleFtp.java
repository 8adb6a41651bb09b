/*
 * Builds and runs the main administration window. main loads and saves the settings, runs the
 * startup prompts, constructs the frame, and may launch the scheduler engine and wait for it to
 * report. The constructor assembles the window in a fixed order: the status bar and frame bounds,
 * the menu bar, the three-tab center with its toolbar, the layout of toolbar and tabs, and then
 * the listeners. Each menu item reports to this frame's actionPerformed, which picks a dialog or
 * action by comparing the event's command text with localized strings from the message bundle. A
 * change listener on the tab pane rebuilds the one toolbar with the buttons of whichever of the
 * first three tabs is selected.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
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
 * This frame is the ActionListener for every menu item registered in constructListeners. A new
 * entry must be created in constructMenu, registered there, and given a matching branch in
 * actionPerformed, or it reaches the unknown-command dialog or does nothing.
 */
public class AbleFtp extends JFrame implements ActionListener {

	public static Locale userLocale;
	/**
	 * The reference is copied once, when the class initializes, which happens before main runs. If
	 * Globals.messages is reassigned later, this field keeps the old bundle. Every label, mnemonic
	 * and command comparison in this class reads from it.
	 */
	public static ResourceBundle messages = Globals.messages;
        /**
         * Menu bar that holds the seven top-level menus; setJMenuBar installs it at the end of
         * constructMenu.
         */
        private JMenuBar theMenu;
     /**
      * Menus created in constructMenu. menuFtp, menuMonitors, menuArch, menuVariables and
      * adminMenu go into menuCreate as cascading submenus rather than onto the bar itself.
      */
     private JMenu menuFile,
				   menuScheduler,
				   menuHelp,
				   menuOptions,
				   menuCreate,
				   menuLogs,
				   menuUtil,
				   menuMisc,
				   menuArch,
				   menuEmail,
				   menuWeb,
				   menuMonitors,
				   menuVariables,
				   menuFtp,
				   adminMenu;

	/**
	 * An item's action command defaults to its text, so each item's localized label is also the
	 * string that actionPerformed matches. Two items with equal labels therefore land in the same
	 * branch.
	 */
	private JMenuItem fileConnect,
				      fileTaskRunners,
				      fileBackup,
				      fileRestore,
				      fileExit,
				      fileSetParameters,
				      fileFind,
					  fileImportExport,
					  fileConvert,

					  schedulerInfo,
					  schedulerStart,
					  schedulerStop,
					  schedulerSettings,
					  schedulerSynchronize,
					  schedulerUnixService,

					  optionsConfigure,
					  optionsIconify,
					  optionsBrowser,
					  optionsEmailProfiles,
					  optionsEmailNotify,
					  optionsAppendFilename,
					  optionsAdminPassword,

				      logsLogfile,
				      logsFtpLog,
				      logsManager,
					  logsDebug,
					  logsActivity,
					  logsOutput,
					  logsTasks,

				      helpWebsite,
					  helpEmail,
					  helpNews,
					  helpSupport,
					  helpLocal,
					  helpTips,
					  helpPurchase,
					  helpRegister,
				      helpAbout,
					  helpVersion,

					  copyTask,
					  deleteTask,
					  zipTask,
					  commandTask,
					  ftpProfiles,
					  ftpTask,
					  fileMonitorTask,
					  ftpMonitorTask,
					  webTask,
					  ftpCommandTask,
					  ftpMirrorTask,
					  emailTask,
					  restartTask,
					  archiveLogsTask,
					  autoBackupTask,
					  emailLogsTask,
					  utilZip,
					  utilWebViewer,
					  utilCLM,
					  utilNTService,

					  variablesTask,
					  variablesOutputTask,
					  variablesUser,
					  variablesSyntax,
					  variablesInfo,
					  variablesSystem,
					  variablesTaskList,
					  variablesJava,
					  utilVariables;

	/**
	 * The single toolbar at the top left. Its buttons are cleared and replaced whenever the
	 * selected tab changes.
	 */
	private JToolBar toolBar;

	/**
	 * main assigns this after the constructor returns, so it is null for the whole of
	 * construction.
	 */
	public static AbleFtp mainFrame; // references the app for other classes



	/******************************************************************************
	* Constructor constructs the display
	******************************************************************************/
	public AbleFtp() {

		UtilityMethodsGui.setLookAndFeel(this);

		// Each build step depends on fields set by the one before it. constructCenter creates the
		// toolbar and tab pane that desktopConfiguration lays out. constructListeners attaches to
		// menu items from constructMenu and to that tab pane. Reordering these calls would
		// dereference null fields.
		constructMainframe();
		constructMenu();
		constructCenter();
		desktopConfiguration();
		constructListeners();


		// Closing the window goes through the same exit routine as the File menu's exit item.
		addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) {UtilityMethodsGui.selectedExit();} });

		// This relies on the label that constructMainframe created in the shared Globals_GUI
		// field.
		Globals_GUI.statusLabel.setText(messages.getString("adminStarted"));

		// Check if this app should start in an iconified state
		if(Globals.startupWindow.equals(messages.getString("iconWindow"))) {
			// startupWindow is compared with the localized text of each choice, so the stored
			// setting has to match the current bundle's wording. A value that matches neither
			// string leaves the window as it was shown.
			Globals_GUI.selectedIconify(this);
		}
		if(Globals.startupWindow.equals(messages.getString("minimizedWindow"))) {
			// In the minimized case the frame itself is minimized with setState, instead of being
			// passed to selectedIconify as in the case above.
			this.setState(this.ICONIFIED);
		}

		// Called once constructCenter has already built the ScheduleTable for the third tab.
		ScheduleTable.updateNextRunTime(false);

	}



	/******************************************************************************
	* Constructs the JFrame display
	******************************************************************************/
	public void constructMainframe() {

		// The label is kept in a shared static field rather than a local. The constructor writes
		// the startup message into it later, so this step must come first.
		Globals_GUI.statusLabel = new JLabel();
		JPanel statusPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
		statusPane.add(Globals_GUI.statusLabel);

		String os = System.getProperty("os.name").toLowerCase();

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		// Integer math takes nine tenths of each screen dimension; multiplying before dividing
		// keeps precision. A 1920x1080 screen gives 1920*18/20 = 1728 by 1080*18/20 = 972. The
		// zero origin set here is then moved by centerMe.
		int frameWidth  = screenSize.width * 18 / 20;
    	int frameHeight = screenSize.height * 18 / 20;
	   	setBounds(new Rectangle(0, 0, frameWidth, frameHeight));

		getContentPane().setLayout(new BorderLayout(0, 0));
		setIconImage(Globals_GUI.getApplicationImage());
		UtilityMethodsGui.centerMe(this);
		this.setTitle("AbleFtp");

		// Only the status bar is placed now, in SOUTH. desktopConfiguration fills NORTH and CENTER
		// later in the constructor.
		getContentPane().add(statusPane, BorderLayout.SOUTH);

		// The frame becomes visible here, before the menus and tabs exist. They are then added to
		// a window that is already on screen.
		show();

		// Check if tips should be displayed on startup
		if(Globals.startupTips) {
			// The tips splash appears only when startupTips is true. The Help menu's tips item
			// opens the same Splash class on demand.
			new Splash();
		}

	}



	/******************************************************************************
	* Constructs the menu
	******************************************************************************/
	public void constructMenu() {

		// The lowercased OS name, tested further down to decide whether the Unix service entry
		// joins the scheduler menu.
		String os = System.getProperty("os.name").toLowerCase();

		// Top level menus
		theMenu = new JMenuBar();

		// Each mnemonic is the first character of the localized label, so it changes with the
		// language. An empty label would make charAt(0) throw StringIndexOutOfBoundsException and
		// abort construction of the frame.
		menuFile = new JMenu(messages.getString("file"));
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

		// These three submenus are given no mnemonic, unlike the other menus built here.
		menuMisc = new JMenu(messages.getString("miscSubmenu"));

		menuEmail = new JMenu(messages.getString("emailSubmenu"));

		menuWeb = new JMenu(messages.getString("webSubmenu"));

		// The FTP submenu reads the same bundle key as the ftpTask item created below, so the
		// submenu and that item show identical text and mnemonic.
		menuFtp = new JMenu(messages.getString("ftpTask"));
		menuFtp.setMnemonic(messages.getString("ftpTask").charAt(0));

		menuMonitors = new JMenu(messages.getString("monitorsSubmenu"));
		menuMonitors.setMnemonic(messages.getString("monitorsSubmenu").charAt(0));

		menuVariables = new JMenu(messages.getString("variables"));
		menuVariables.setMnemonic(messages.getString("variables").charAt(0));

		adminMenu = new JMenu(messages.getString("adminMenu"));
		adminMenu.setMnemonic(messages.getString("adminMenu").charAt(0));



		//--------------------------------------------------------------------
		//-------------------------------- File Menu Items ---------------------
		//--------------------------------------------------------------------

		fileConnect = new JMenuItem(messages.getString("connect"));
		// Items in one menu whose labels begin with the same letter get the same mnemonic
		// character.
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


		//--------------------------------------------------------------------
		//-------------------------------- Scheduler Menu Items ----------------
		//--------------------------------------------------------------------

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

		// This item is created, and constructListeners registers it, on every platform. It is only
		// added to a menu off Windows.
		schedulerUnixService = new JMenuItem(messages.getString("unixService"));
		schedulerUnixService.setMnemonic(messages.getString("unixService").charAt(0));


		//--------------------------------------------------------------------
		//-------------------------------- Options Menu Items ------------------
		//--------------------------------------------------------------------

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


		//--------------------------------------------------------------------
		//-------------------------------- Log Menu Items ----------------------
		//--------------------------------------------------------------------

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


		//--------------------------------------------------------------------
		//-------------------------------- Help Menu Items ---------------------
		//--------------------------------------------------------------------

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


		//--------------------------------------------------------------------
		//----------------------- Create menu items --------------------------
		//--------------------------------------------------------------------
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

		emailLogsTask = new JMenuItem(messages.getString("emailLogsTask"));
		emailLogsTask.setMnemonic(messages.getString("emailLogsTask").charAt(0));

		//--------------------------------------------------------------------
		//-------------------------------- Variable Menu Items -----------------
		//--------------------------------------------------------------------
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


		//--------------------------------------------------------------------
		//-------------------------------- Utilities Menu Items ----------------
		//--------------------------------------------------------------------
		utilZip = new JMenuItem(messages.getString("utilZip"));
		utilZip.setMnemonic(messages.getString("utilZip").charAt(0));

		utilWebViewer = new JMenuItem(messages.getString("utilWebViewer"));
		utilWebViewer.setMnemonic(messages.getString("utilWebViewer").charAt(0));

		utilCLM = new JMenuItem(messages.getString("utilCLM"));
		utilCLM.setMnemonic(messages.getString("utilCLM").charAt(0));

		utilNTService = new JMenuItem(messages.getString("utilNTService"));
		utilNTService.setMnemonic(messages.getString("utilNTService").charAt(0));

		ftpProfiles = new JMenuItem(messages.getString("ftpProfiles"));
		ftpProfiles.setMnemonic(messages.getString("ftpProfiles").charAt(0));


		//--------------------------------------------------------------------
		//-------------------------------- Construct Menus ---------------------
		//--------------------------------------------------------------------
		menuFile.add(fileConnect);
		// The add order is the on-screen order. Separators split the File menu into groups:
		// connect; backup and restore; runners and parameters; find, import and convert; and exit.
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


		// Scheduler menu
		menuScheduler.add(schedulerInfo);
		menuScheduler.addSeparator();
		menuScheduler.add(schedulerSettings);
		menuScheduler.add(schedulerSynchronize);

		menuScheduler.addSeparator();
		menuScheduler.add(schedulerStart);
		menuScheduler.add(schedulerStop);

		// Any OS name that, once lowercased, does not begin with "windows" gets the Unix service
		// entry after a separator; for example "Linux" becomes "linux" and passes. Any name
		// beginning "Windows" fails the test and leaves the scheduler menu without it.
		if(!os.startsWith("windows")) {
			 menuScheduler.addSeparator();
			 menuScheduler.add(schedulerUnixService);
		}
		




		// Options menu
		menuOptions.add(optionsIconify);
		menuOptions.add(optionsConfigure);
		menuOptions.add(optionsAppendFilename);
		menuOptions.addSeparator();
		menuOptions.add(optionsBrowser);
		menuOptions.add(optionsEmailProfiles);
		menuOptions.add(optionsEmailNotify);
		menuOptions.add(optionsAdminPassword);


		// Log menu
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

		// Help menu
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


		// Create menu
		menuCreate.add(menuFtp);
			// A JMenu added to another JMenu becomes a cascading submenu. The indented adds fill
			// each submenu that menuCreate holds.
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

		menuCreate.add(adminMenu);
			adminMenu.add(restartTask);
			adminMenu.add(archiveLogsTask);
			adminMenu.add(autoBackupTask);
			adminMenu.add(emailLogsTask);


		// Utilities menu
		menuUtil.add(utilZip);
		menuUtil.add(utilWebViewer);
		menuUtil.add(utilCLM);
		menuUtil.add(utilNTService);


		//--------------------------------------------------------------------
		//-------------------------------- Pack and set menu -------------------
		//--------------------------------------------------------------------
		theMenu.add(menuFile);
		// Left-to-right order on the menu bar follows these add calls.
		theMenu.add(menuScheduler);
		theMenu.add(menuOptions);
		theMenu.add(menuCreate);
		theMenu.add(menuUtil);
		theMenu.add(menuLogs);
		theMenu.add(menuHelp);

        // Nothing is attached to the frame until this call; the menus built above exist only as
        // objects before it.
        setJMenuBar(theMenu);

	}




	/**
	 * Adds the tabs in index order 0, 1, 2: transfer, all tasks, schedule. The tab change listener
	 * relies on these indexes to pick toolbar buttons, and each panel receives this frame as its
	 * owner.
	 */
	public void constructCenter() {

		Globals_GUI.tableTabbedPane = new JTabbedPane();
		Globals_GUI.tableTabbedPane.add(new FtpPanel(this).getFtpPane(), messages.getString("transferPaneTabTitle"));
		Globals_GUI.tableTabbedPane.add(new TaskTable(this).getTaskPane(), messages.getString("allTasksTabTitle"));
		Globals_GUI.tableTabbedPane.add(new ScheduleTable(this).getSchedulePane(), messages.getString("scheduleTasksTabTitle"));

		toolBar = new JToolBar();
        // With floating disabled, the toolbar stays docked in the panel that desktopConfiguration
        // places it in.
        toolBar.setFloatable(false);
		// The toolbar starts with the FtpPanel buttons because the first tab added is the one
		// selected at first. The change listener is attached afterwards, so it does not fire for
		// that initial selection.
		FtpPanel.addToolbarButtons(toolBar);
		toolBar.setBorderPainted(false);
	}




	/**
	 * This must run after constructMenu, whose item fields are otherwise null. It must also run
	 * after constructCenter, because it ends by attaching the tab listener to the pane that method
	 * creates.
	 */
	public void constructListeners() {
		// File menu object listeners
		fileConnect.addActionListener(this);
		fileTaskRunners.addActionListener(this);
		fileBackup.addActionListener(this);
		fileRestore.addActionListener(this);
		fileExit.addActionListener(this);

		fileSetParameters.addActionListener(this);
		fileFind.addActionListener(this);
		fileImportExport.addActionListener(this);
		fileConvert.addActionListener(this);

		// Scheduler menu
		schedulerInfo.addActionListener(this);
		schedulerStart.addActionListener(this);
		schedulerStop.addActionListener(this);
		schedulerSettings.addActionListener(this);
		schedulerSynchronize.addActionListener(this);
		// The Unix service item is registered even on Windows, where it is on no menu and so
		// cannot fire.
		schedulerUnixService.addActionListener(this);

		// Option menu object listeners
		optionsConfigure.addActionListener(this);
		optionsIconify.addActionListener(this);
		optionsBrowser.addActionListener(this);
		optionsEmailProfiles.addActionListener(this);
		optionsEmailNotify.addActionListener(this);
		optionsAppendFilename.addActionListener(this);
		optionsAdminPassword.addActionListener(this);

		// Log menu object listeners
        logsLogfile.addActionListener(this);
		logsFtpLog.addActionListener(this);
		logsManager.addActionListener(this);
		logsDebug.addActionListener(this);
		logsActivity.addActionListener(this);
		logsOutput.addActionListener(this);
		logsTasks.addActionListener(this);

		// Help menu object listeners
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

		//--------------------------------------------------------------------
		//------------------------- Create menu items ------------------------
		//--------------------------------------------------------------------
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

		//--------------------------------------------------------------------
		//----------------------- Utility menu items -------------------------
		//--------------------------------------------------------------------
		utilZip.addActionListener(this);
		utilWebViewer.addActionListener(this);
		utilCLM.addActionListener(this);
		utilNTService.addActionListener(this);


		// Handle events from the middle panel
		mainTabbedPaneChangeListener();


	}




	/**
	 * Builds the top strip. The tab-dependent toolbar goes on the west, the toolbar from
	 * Globals_GUI.getDisplayToolbar on the east, and the tab pane in the content pane's center.
	 * Both toolBar and tableTabbedPane must already have been set by constructCenter.
	 */
	public void desktopConfiguration() {

		JPanel mainToolPanel = new JPanel(new BorderLayout(10, 10));
		mainToolPanel.add(toolBar, BorderLayout.WEST);
		// The east toolbar is built from this frame and never replaced by the tab listener; only
		// the west toolBar changes with the tab.
		mainToolPanel.add(Globals_GUI.getDisplayToolbar(this), BorderLayout.EAST);

		getContentPane().add(mainToolPanel, BorderLayout.NORTH);
		getContentPane().add(Globals_GUI.tableTabbedPane, BorderLayout.CENTER);
	}


	/******************************************************************************
	* Handles the menu item selections
	******************************************************************************/
    public void actionPerformed(ActionEvent event) {

		// Dispatch is a chain of string comparisons in which the first branch whose localized text
		// equals the command wins. Order matters only when labels collide; for example, "connect"
		// and "ftpProfiles" both open FtpProfiles. Any exception from a branch, including one from
		// a dialog constructor or from Runtime.exec, is caught at the bottom instead of escaping
		// to the event thread.
		try {

			// For the menu items this is the label text. The toolbar branches below instead
			// compare against fixed literal strings.
			String command = event.getActionCommand();

			// Help Menu

			if(command.equals(messages.getString("helpWebsite")) ) {
				// With systemBrowser true, the URL goes to OpenBrowser. Otherwise
				// getDefaultCommandline wraps the URL with the "Online" argument, and the result
				// is launched as a separate process with user.dir as its working directory. The
				// Process is neither waited on nor read, so the handler returns at once.
				if(Globals.systemBrowser) {
					OpenBrowser.displayURL(messages.getString("helpWebsiteUrl"));
				}

				else {

					String commandLine = messages.getString("helpWebsiteUrl");
					String workingDir = System.getProperty("user.dir");
					String finalCommandLine = UtilityMethods.getDefaultCommandline("Online", commandLine);
					File workDirectory = new File(workingDir);
					Runtime runtime = Runtime.getRuntime();
					Process process = runtime.exec(finalCommandLine, null, workDirectory);
				}
			}

			else if(command.equals(messages.getString("helpSupport")) ) {
				// This takes the same two paths as the website branch, using the support URL key
				// instead.
				if(Globals.systemBrowser) {
					OpenBrowser.displayURL(messages.getString("helpSupportUrl"));
				}
				else {
					String commandLine = messages.getString("helpSupportUrl");
					String workingDir = System.getProperty("user.dir");
					String finalCommandLine = UtilityMethods.getDefaultCommandline("Online", commandLine);
					File workDirectory = new File(workingDir);
					Runtime runtime = Runtime.getRuntime();
					Process process = runtime.exec(finalCommandLine, null, workDirectory);
				}
			}

			else if(command.equals(messages.getString("helpEmail")) ) {
				new EmailSupport(this);
			}

			else if(command.equals(messages.getString("helpLocal")) ) {
				// Builds a file: URL from the working directory. With user.dir set to /opt/app on
				// Unix this gives file:/opt/app/Help/Index.htm; on Windows the separators are
				// backslashes.
				String localFile = "file:" + System.getProperty("user.dir") + File.separator + "Help" + File.separator + "Index.htm";

				if(Globals.systemBrowser) {
					OpenBrowser.displayURL(localFile);
				}
				else {
					// Online runs on a new thread, so actionPerformed returns without waiting for
					// the page to open.
					new Thread(new Online(localFile)).start();
				}
			}

			else if(command.equals(messages.getString("helpPurchase")) ) {
				// Unlike the local help index, this path includes the English folder, giving
				// file:<user.dir>/Help/English/Purchase.htm whatever the bundle's language.
				String localFile = "file:" + System.getProperty("user.dir") + File.separator + "Help" +
				File.separator + "English" + File.separator + "Purchase.htm";

 				if(Globals.systemBrowser) {
					OpenBrowser.displayURL(localFile);
				}

				else {
					new Thread(new Online(localFile)).start();
				}
			}

			else if(command.equals(messages.getString("helpRegister")) ) {
				// This opens the same NextRunTime class that main shows at startup when
				// isRegistered returns false.
				new NextRunTime();
			}

			else if(command.equals(messages.getString("helpTips")) ) {
				new Splash();
			}

			else if(command.equals(messages.getString("helpAbout")) ) {
				new About(this,  -1);
			}

			else if(command.equals(messages.getString("helpVersion")) ) {
				// Two forms of one path are built: a file: URL for the browser, and a plain path
				// whose File and absolute path go to LogViewer when the system browser is off.
				String localFile = "file:" + System.getProperty("user.dir") + File.separator + "inputs" + File.separator + "version_history.txt";
				String filename = System.getProperty("user.dir") + File.separator + "inputs" + File.separator + "version_history.txt";

 				if(Globals.systemBrowser) {
					OpenBrowser.displayURL(localFile);
				}

				else {
					new LogViewer( new File(filename), new File(filename).getAbsolutePath());
				}
			
			}




			//------------ Misc File Menu -------------

			else if(command.equals(messages.getString("connect")) ) {
				// The connect item and the FTP profiles item both open FtpProfiles with this frame
				// as owner.
				new FtpProfiles(this);
			}

			else if(command.equals(messages.getString("taskRunners")) ) {
				new TaskRunner(this);
			}

			else if(command.equals(messages.getString("setParameters")) ) {
				new SetParametersDialog(this);
			}

			else if(command.equals(messages.getString("fileImportExport")) ) {
				new ImportExport(this);
			}

			else if(command.equals(messages.getString("fileConvert")) ) {
				new ImportOld(this);
			}

			else if(command.equals(messages.getString("findReplace")) ) {
				new FindReplace(this);
			}

			else if(command.equals(messages.getString("backup")) ) {
				// Backup and restore share one dialog class, told apart by the localized label
				// passed as the second argument.
				new Backup(this, messages.getString("backup"));
			}

			else if(command.equals(messages.getString("restore")) ) {
				new Backup(this, messages.getString("restore"));
			}

			else if(command.equals(messages.getString("exit")) ) {
				// This is the same exit routine the window-closing handler calls.
				UtilityMethodsGui.selectedExit();
			}



			//--------------------------------------------------------------------
			//------------------------------ OPTIONS MENU --------------------------
			//--------------------------------------------------------------------

			else if(command.equals(messages.getString("configure")) ) {
				new ConfigureDialog(this);
			}

			else if(command.equals(messages.getString("browser")) ) {
				new BrowserDialog(this);
			}

			else if(command.equals(messages.getString("emailProfiles")) ) {
				new EmailProfiles(this);
			}

			else if(command.equals(messages.getString("emailNotify")) ) {
				new EmailNotify(this);
			}

			else if(command.equals(messages.getString("adminPassword")) ) {
				new AdminPassword(this);
			}

			else if(command.equals(messages.getString("appendFilenameDialog")) ) {
				new AppendFilenameDialog(this);
			}

			else if(command.equals(messages.getString("iconLocDialog")) ) {
				new IconifyDialog(this);
			}



			//--------------------------------------------------------------------
			//------------------------------- LOG MENU ---------------------------
			//--------------------------------------------------------------------

            else if(command.equals(messages.getString("logfileDialog")) ) {
				new LogfileDialog(this);
			}

			else if(command.equals(messages.getString("logManagerDialog")) ) {
				new LogManager(this);
			}

			else if(command.equals(messages.getString("ftpLogDialog")) ) {
				new FtpLog(this);
			}

			else if(command.equals(messages.getString("logDebug")) ) {
				// The log files are static File fields of Log. Each log branch passes the file and
				// its absolute path to a new LogViewer.
				new LogViewer(Log.debugLogFile, Log.debugLogFile.getAbsolutePath() );
			}

			else if(command.equals(messages.getString("logActivity")) ) {
				new LogViewer(Log.activityLogFile, Log.activityLogFile.getAbsolutePath() );
			}

			else if(command.equals(messages.getString("logOutput")) ) {
				new LogViewer(Log.outputLogFile, Log.outputLogFile.getAbsolutePath() );
			}

			else if(command.equals(messages.getString("logTasks")) ) {
				new Tasklog(this);
			}


			//--------------------------------------------------------------------
			//------------------------------ FTP MENU ----------------------------
			//--------------------------------------------------------------------

			else if(command.equals(messages.getString("ftpProfiles")) ) {
				new FtpProfiles(this);
			}

			else if(command.equals(messages.getString("ftpTask")) ) {
				// The menu's FTP task item and the toolbar's "ftpTaskButton" command construct
				// this dialog with identical arguments.
				new Ftp(this, -1);
			}

			else if(command.equals(messages.getString("ftpCommandTask")) ) {
				new FtpCommand(this, -1);
			}

			else if(command.equals(messages.getString("ftpMirrorTask")) ) {
				new FtpMirror(this, -1);
			}




			//--------------------------------------------------------------------
			//------------------------------- WEB MENU ---------------------------
			//--------------------------------------------------------------------

			else if(command.equals(messages.getString("webTask")) ) {
				new Web(this, -1);
			}




			//--------------------------------------------------------------------
			//--------------------- Toolbar non-menu items -----------------------
			//--------------------------------------------------------------------

			else if(command.equals("ftpTaskButton") ) {
				// This matches a literal command rather than a bundle string, so it works in any
				// language as long as the source's action command is exactly this text.
				new Ftp(this, -1);
			}




			//--------------------------------------------------------------------
			//----------------------------- MONITOR MENU -------------------------
			//--------------------------------------------------------------------

			else if(command.equals(messages.getString("fileMonitorTask")) ) {
				new FileMonitor(this, -1);
			}

			else if(command.equals(messages.getString("ftpMonitorTask")) ) {
				new FtpMonitor(this, -1);
			}




			//--------------------------------------------------------------------
			//---------------------------- ARCHIVING MENU ------------------------
			//--------------------------------------------------------------------

			else if(command.equals(messages.getString("copyTask")) ) {
				new Copy(this, -1);
			}

			else if(command.equals(messages.getString("zipTask")) ) {
				new Zip(this, -1);
			}

			else if(command.equals(messages.getString("deleteFileTask")) ) {
				new Delete(this, -1);
			}


			//--------------------------------------------------------------------
			//------------------------- ADMINISTRATIVE MENU ----------------------
			//--------------------------------------------------------------------

			else if(command.equals(messages.getString("restartTask")) ) {
				new Maintanance(this, -1);
			}

			else if(command.equals(messages.getString("archiveLogsTask")) ) {
				new ArchiveLogs(this, -1);
			}

			else if(command.equals(messages.getString("autoBackupTask")) ) {
				new AutoBackup(this, -1);
			}

			else if(command.equals(messages.getString("emailLogsTask")) ) {
				new EmailLogs(this, -1);
			}




			//--------------------------------------------------------------------
			//---------------------------- UTILITIES MENU ------------------------
			//--------------------------------------------------------------------
			else if(command.equals(messages.getString("utilZip")) ) {
				// The zip viewer is constructed with no owner argument, unlike most dialogs opened
				// from this handler.
				new ZipViewer();
			}


			else if(command.equals(messages.getString("utilWebViewer")) ) {
				new WebDownloadView(this);
			}

			else if(command.equals(messages.getString("utilCLM")) ) {

				// The file name here is lowercase index.htm, unlike Help/Index.htm above. On a
				// case-sensitive file system it must match the file on disk exactly.
				String localFile = "file:" + System.getProperty("user.dir") + File.separator + "Help" +
				File.separator + "English" + File.separator + "CLM" + File.separator + "index.htm";

 				if(Globals.systemBrowser) {
					OpenBrowser.displayURL(localFile);
				}

				else {
					new Thread(new Online(localFile)).start();
				}
			}

			else if(command.equals(messages.getString("utilNTService")) ) {
				// This uses the same browser-or-Online choice as the other local help pages,
				// pointing at Help/English/NTService.htm under user.dir.
				String localFile = "file:" + System.getProperty("user.dir") + File.separator + "Help" +
				File.separator + "English" + File.separator + "NTService.htm";

 				if(Globals.systemBrowser) {
					OpenBrowser.displayURL(localFile);
				}

				else {
					new Thread(new Online(localFile)).start();
				}
			}




			//--------------------------------------------------------------------
			//---------------------------- Variables MENU ------------------------
			//--------------------------------------------------------------------
			else if(command.equals(messages.getString("variablesTask")) ) {
				new Variables(this, -1);
			}

			else if(command.equals(messages.getString("variablesOutputTask")) ) {
				new VariablesOutput(this, -1);
			}

			else if(command.equals(messages.getString("variablesUser")) ) {
				new UserVariableDialog(this);
			}

			else if(command.equals(messages.getString("variablesSyntax")) ) {
				new VariablesSyntax(this);
			}

			else if(command.equals(messages.getString("variablesInfo")) ) {
				// The variables info item passes the localized text of the "variables" key, not
				// its own "variablesInfo" key, to HelpFile.helpFile. The system branch below
				// passes its own key's text.
				HelpFile.helpFile(messages.getString("variables"));
			}

			else if(command.equals(messages.getString("variablesSystem")) ) {
				HelpFile.helpFile(messages.getString("variablesSystem"));
			}

			else if(command.equals(messages.getString("variablesTaskList")) ) {
				new TaskVariablesDialog(this);
			}

			else if(command.equals(messages.getString("variablesJava")) ) {
				// This is a plain path, not a URL. utilSysProperties is called with this file
				// before LogViewer opens it, so the viewer shows the file as that call left it.
				String localFile = System.getProperty("user.dir") + File.separator + "inputs" + File.separator + "systemProps.jsd";

				File systemProperties = new File(localFile);
				UtilityMethods.utilSysProperties(systemProperties);
				new LogViewer(  systemProperties, systemProperties.getAbsolutePath());
			}




			//--------------------------------------------------------------------
			//---------------------------- SCHEDULER TASKS -----------------------
			//--------------------------------------------------------------------
			else if(command.equals(messages.getString("schedulerInfo")) ) {
				// The menu passes true here, whereas main passes false after a successful engine
				// start.
				UtilityMethodsGui.infoScheduler(true);

			}

			else if(command.equals(messages.getString("schedulerStop")) ) {
				UtilityMethodsGui.stopScheduler();
			}

			else if(command.equals(messages.getString("schedulerStart")) ) {
				UtilityMethodsGui.startScheduler();
			}

			else if(command.equals(messages.getString("unixService")) ) {
				new UnixService(this);
			}

			else if(command.equals(messages.getString("schedulerSettings")) ) {
				new SchedulerSettings(this);
			}

			else if(command.equals(messages.getString("schedulerSynchronize")) ) {
				new SchedulerSynchronize(this);
			}

			//--------------------------------------------------------------------
			//----------------------- Miscellaneous Tasks ------------------------
			//--------------------------------------------------------------------
			else if(command.equals(messages.getString("chainTask")) ) {
				new Chain(this, -1);
			}

			else if(command.equals(messages.getString("iconify")) ) {
				Globals_GUI.selectedIconify(this);
			}

			else if(command.equals("engineStatusButton")) {
				// Like the FTP toolbar branch, this compares against a fixed literal rather than a
				// localized string.
				UtilityMethodsGui.engineStatus();
			}


			else {
				// Reached when no branch matches, for example when a menu label in the bundle
				// changes without the same key being compared here.
				JOptionPane.showMessageDialog(null, "Front Panel: Unknown command or menu action", messages.getString("error"), JOptionPane.ERROR_MESSAGE);
			}

		}
		catch(Exception e) {
			// The user sees e.toString() in an error dialog, and the full exception goes to
			// Log.debug.
			JOptionPane.showMessageDialog(null, e.toString(), messages.getString("error"), JOptionPane.ERROR_MESSAGE);
			Log.debug(e);
		}
	}

	/******************************************************************************
	* Change toolbars based on the tab the user selects
	******************************************************************************/
	public void mainTabbedPaneChangeListener() {

		// The try covers only the registration of the listener. An exception thrown later inside
		// stateChanged happens on the event thread and is not caught here.
		try {

			Globals_GUI.tableTabbedPane.addChangeListener(
				new ChangeListener() {

					// Runs on every selection change. Each branch clears the toolbar, adds the
					// buttons of the class that owns that tab, and revalidates so the layout
					// updates. An index outside 0 to 2, including -1 when no tab is selected,
					// leaves the toolbar as it was.
					public void stateChanged(ChangeEvent e) {

						// tab 0 is the ftptransferpanel
						if(Globals_GUI.tableTabbedPane.getSelectedIndex() == 0) {
							toolBar.removeAll();
							FtpPanel.addToolbarButtons(toolBar);
							toolBar.revalidate();
						}

						// tab 1 is the tasktable
						if(Globals_GUI.tableTabbedPane.getSelectedIndex() == 1) {
							toolBar.removeAll();
							TaskTable.addToolbarButtons(toolBar);
							toolBar.revalidate();
						}

						// tab 2 is the scheduletable
						if(Globals_GUI.tableTabbedPane.getSelectedIndex() == 2) {
							toolBar.removeAll();
							ScheduleTable.addToolbarButtons(toolBar);
							toolBar.revalidate();
						}
					}
				}
			);
		}
		catch(Exception e) {
			JOptionPane.showMessageDialog(null, e.toString(), messages.getString("error"), JOptionPane.ERROR_MESSAGE);
			Log.debug(e);
		}
	}



	/******************************************************************************
	* Starts AbleFTP
	******************************************************************************/
	public static void main(String[] args) {


		// The steps run in a fixed order: the locale check, then setting programGUI, then loading
		// the "admin" startup data. Settings are written back immediately after loading. The
		// time-zone and admin-password prompts run before the frame is built, and the constructor
		// reads Globals values such as startupWindow, startupTips and systemBrowser.
		try {

			// Check the JVM and the system locale
			UtilityMethods.checkCountry();


			// Called to set GUI specific globals
			Globals.programGUI = "AbleFtp";


			// Load the startup data
			Globals.loadStartupData("admin");
			

			// Write out updated globals to the user settings
			Globals.writeUserSettings();


			// See if the user wants to reset the time zone
			UtilityMethods.displayTimeZone();


			// See if the user wants to set an admin password
			UtilityMethodsGui.checkAdminPassword();



			// The static field is set only after the constructor has returned, so code run during
			// construction that reads mainFrame sees null.
			mainFrame = new AbleFtp();
			// transferSplitPane exists only once constructCenter has built an FtpPanel, so this
			// line must follow the constructor. Passing 0.5 asks for the divider at half the
			// pane's size.
			FtpPanel.transferSplitPane.setDividerLocation(.5);


			// Record the admin start in the activity log
			Log.log(Log.activityLogFile, messages.getString("adminStarted") );

			// Ask for a nag screen
			if(!NextRunTime.isRegistered()) {
				// The registration dialog appears only when isRegistered returns false.
				new NextRunTime();
			}



			//--------------------------------------------------------------------
			//------------------- Start the scheduler if selected ----------------
			//--------------------------------------------------------------------

			if(Globals.startEngine) {
			 	// EngineLauncher runs as its own thread, but join blocks main until that thread
			 	// ends, so status and running are read only after it has set them. An
			 	// InterruptedException from join goes to the catch below, and the status is then
			 	// never shown.
			 	EngineLauncher engThread = new EngineLauncher();
				engThread.start();
				engThread.join();

				Globals_GUI.setStatusText(engThread.status);

				if(engThread.running) {

					// On success only, the engine button turns green and scheduler info is shown
					// with false. When running is false, only the status text changes.
					Globals_GUI.setEngineButton("green");
					UtilityMethodsGui.infoScheduler(false);
				}

			}


		}
		catch(Exception e) {
			// A failure at any startup step, including loading settings or building the frame, is
			// shown and logged, and main then returns. A frame that was already built stays open.
			JOptionPane.showMessageDialog(null, e.toString(), messages.getString("error"), JOptionPane.ERROR_MESSAGE);
			Log.debug(e);
		}
	}
}
