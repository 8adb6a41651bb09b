/*
 * Holds the program-wide state as static fields: the message bundle, table column headings, input
 * file paths, the working settings and the shared table models. loadStartupData records whether it
 * runs as admin or engine, calls readUserSettings to copy the settings file into the fields,
 * checks the engine port, and then builds the task and schedule table models from the data arrays.
 * writeUserSettings does the reverse, merging every field back into the settings file. The fields
 * keep their Java defaults (null, 0, false) until readUserSettings has run, so other code should
 * read them only after startup.
 */
import java.io.File;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.table.DefaultTableModel;

/**
 * A collection of variables shared throughout the entire program.
 */
public class Globals {

	/**
	 * Loaded during class initialization, before the column arrays and language below, which all
	 * look up keys in it. ResourceBundle.getBundle throws MissingResourceException when no bundle
	 * is found, which would make the class fail to initialize.
	 */
	public static ResourceBundle    messages = ResourceBundle.getBundle("messages");
	/**
	 * readUserSettings copies this into program when server equals admin, so a caller must set it
	 * before startup for that mode.
	 */
	public static String            programGUI = "";

	/**
	 * Mode and program names kept as constants; admin and engine equal the literal strings that
	 * loadStartupData compares server against.
	 */
	public static final String Automize = "Automize";
   public static final String AbleFtp = "AbleFtp";
	public static final String JaSFtp = "JaSFtp";
	public static final String admin = "admin";
	public static final String engine = "engine";
	/**
	 * Starts as an empty string, not null, so the server.equals call in readUserSettings does not
	 * throw if it runs before loadStartupData. It then matches neither mode and program keeps the
	 * file value.
	 */
	public static String server = "";

	// Relates to task scheduler
	public static int scheduledTasks = 0;
   /**
    * loadStartupData treats a count of zero here, or in scheduledTasks, as meaning that the single
    * row in the matching model is blank and removes it.
    */
   public static int totalTasks = 0;

	// Defines columns for the tabular model
	public static Object [] scheduleColumnNames = new Object [] {
		messages.getString("stopRun"),
		messages.getString("task"),
      messages.getString("taskType"),
		messages.getString("taskTitle"),
		messages.getString("nextRun"),
		messages.getString("frequency"),
		messages.getString("period"),
		messages.getString("hour"),
		messages.getString("minute"),
		messages.getString("runHours"),
		messages.getString("runDays"),
		messages.getString("runMonths"),
		messages.getString("runDates"),
		messages.getString("runWeeks"),
		messages.getString("startDate"),
		messages.getString("endDate"),
		"", "", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "", ""};

	/**
	 * The headings are task, taskType and taskTitle plus par1 to par50, which gives 53 columns,
	 * and each needs a key in the bundle. scheduleColumnNames has 16 named headings and 18 empty
	 * ones, which gives 34 columns.
	 */
	public static Object [] taskColumnNames = new Object[] {
		messages.getString("task"),
		messages.getString("taskType"),
		messages.getString("taskTitle"),
		messages.getString("par1"),
		messages.getString("par2"),
		messages.getString("par3"),
		messages.getString("par4"),
		messages.getString("par5"),
		messages.getString("par6"),
		messages.getString("par7"),
		messages.getString("par8"),
		messages.getString("par9"),
		messages.getString("par10"),
		messages.getString("par11"),
		messages.getString("par12"),
		messages.getString("par13"),
		messages.getString("par14"),
		messages.getString("par15"),
		messages.getString("par16"),
		messages.getString("par17"),
		messages.getString("par18"),
		messages.getString("par19"),
		messages.getString("par20"),
		messages.getString("par21"),
		messages.getString("par22"),
		messages.getString("par23"),
		messages.getString("par24"),
		messages.getString("par25"),
		messages.getString("par26"),
		messages.getString("par27"),
		messages.getString("par28"),
		messages.getString("par29"),
		messages.getString("par30"),
		messages.getString("par31"),
		messages.getString("par32"),
		messages.getString("par33"),
		messages.getString("par34"),
		messages.getString("par35"),
		messages.getString("par36"),
		messages.getString("par37"),
		messages.getString("par38"),
		messages.getString("par39"),
		messages.getString("par40"),
		messages.getString("par41"),
		messages.getString("par42"),
		messages.getString("par43"),
		messages.getString("par44"),
		messages.getString("par45"),
		messages.getString("par46"),
		messages.getString("par47"),
		messages.getString("par48"),
		messages.getString("par49"),
		messages.getString("par50")};

	/**
	 * Sized from scheduleColumnNames.length, which is 34. Static fields initialize in the order
	 * they are written, so this line must stay below that array or it would fail with a
	 * NullPointerException during class initialization.
	 */
	public static Object [] scheduleDataRow = new Object[scheduleColumnNames.length];
	/**
	 * loadStartupData builds the table models from these two arrays right after its ReadData
	 * calls.
	 */
	public static Object [][] scheduleData;
	public static Object [][] taskData;

	/**
	 * Replaced by a new MyTableModel each time loadStartupData runs in admin or engine mode. In
	 * any other mode they stay null.
	 */
	public static DefaultTableModel taskModel;
	public static DefaultTableModel scheduleModel;

	//******** Defines input and output file names and directories and ****/
	//******** loads the defaults property file.                     ******/
	public final static Properties defaultProps = UtilityMethods.loadProperties("inputs" + File.separator + "defaults.properties", null);
	/**
	 * Every path here is relative, so files are resolved against the process working directory.
	 * readUserSettings and writeUserSettings both load this file together with defaultProps.
	 */
	public static final String settingsFilePath = "inputs" + File.separator + "settings.jsd";
	public static final String userVariablesFilePath = "inputs" + File.separator + "userVariables.jsd";
	public static final String scheduleDataFilePath = "inputs" + File.separator + "scheduleData.jsd";
	public static final String taskDataFilePath = "inputs" + File.separator + "taskData.jsd";
	public static final String synchronizeProfilesFilePath = "inputs" + File.separator + "synchronizeProfiles.jsd";
	public static final String emailServerProfilesFilePath = "inputs" + File.separator + "emailServerProfiles.jsd";
	public static final String emailNotifyFilePath = "inputs" + File.separator + "emailNotifyProfiles.jsd";
	public static final String ftpProfilesFilePath = "inputs" + File.separator + "ftpProfiles.jsd";
	/**
	 * Creating a File object only stores the path. It does not check whether the file exists.
	 */
	public static final File ftpProfilesFile = new File(ftpProfilesFilePath);
	public static final String ftpFireProfilesFilePath = "inputs" + File.separator + "ftpFirewallProfiles.jsd";
	public static final File ftpFireProfilesFile = new File(ftpFireProfilesFilePath);
	public static final String ssh2ProfilesFilePath = "inputs" + File.separator + "sshProfiles.jsd";
	public static final String ssh2FireProfilesFilePath = "inputs" + File.separator + "sshFirewallProfiles.jsd";

	// ******** Defines language, operation system inherent path separator and ***/
	// ******** line separator variables.                                    *****/
	public static final String language = messages.getString("language");
	/**
	 * The platform path-list separator, for example ";" on Windows and ":" on Unix-like systems.
	 */
	public static final String path_sep = System.getProperty("path.separator");
	/**
	 * The platform line ending, for example "\r\n" on Windows and "\n" on Unix-like systems.
	 */
	public static final String line = System.getProperty("line.separator");

	// ******** Obtains the runtime classpath for the engine. ********/
	public static String classpath = UtilityMethods.getEngineClasspath();

	/**
	 * Filled from the "program" key, or from programGUI in admin mode, and written back unchanged
	 * by writeUserSettings.
	 */
	public static String program;
	public static String softwareType;
	public static String registeredUsername;
	/**
	 * Parsed with new Boolean(String), which gives true only for "true" in any letter case. A
	 * missing key or any other text gives false.
	 */
	public static boolean posted;
	public static boolean installed;
	public static String winMacro;
   public static String ssh2;
	public static String adminPassword;
	public static String backupDir;

	// Settings Properties
	public static boolean startupTips;
	/**
	 * Parsed with Integer.parseInt, so a missing or non-numeric value throws. The catch in
	 * readUserSettings then stops it, and none of the later fields are read.
	 */
	public static int tipNum;
	public static boolean overideLaunchCode;
   public static String launchCode;
	public static String encryptPasswords;
	public static int maxLogSize;
	public static int ftpLogSize;
	public static String fontType;
	public static int fontSize;
	public static int refreshLogTime;
	public static boolean insertLine;
	public static boolean sameLine;
	public static boolean combineOutAct;
	public static boolean combineOutErr;
	public static boolean combineActErr;
	public static boolean combineAll;
	public static boolean delTaskLog;
	public static boolean emailDebug;
	public static boolean dirListingDebug;
	public static boolean syncDebug;
	public static boolean varDebug;
	public static boolean schedDebug;
	public static String httpProxyEnable;
	public static String httpProxyServer;
	public static String httpProxyPort;
	public static String httpProxyUsername;
	public static String httpProxyPassword;
	public static String lookFeel;
	public static String iconLocation;
	public static String icon;
	public static String startupWindow;
	public static boolean systemBrowser;
	public static boolean emailNotify;
   public static String emailNotifyCriteria;
	public static String emailNotifyAddress;
   /**
    * Integer field read with parseInt, unlike the other notification fields, which stay as raw
    * strings.
    */
   public static int emailNotifyExitCode;
	public static String emailNotifySubject;
	public static String emailNotifyMessage;
	/**
	 * The date and time format options are stored as integers, and each round-trips through
	 * Integer.toString and parseInt.
	 */
	public static int dateFormatSeq;
	public static int yearFormat;
	public static int dateTimeSep;
	public static int dateCompSep;
	public static int timeCompSep;
	public static boolean includeSeconds;
	public static String smtpServer;
	public static String smtpPort;
	public static String emailAddress;
	public static String smtpSenderName;
	public static String smtpAuthenticate;
	public static String smtpPopHost;
	public static String smtpUsername;
	public static String smtpPassword;
	public static String ftpServer;
	public static String ftpPort;
	public static String ftpListStyle;
	public static boolean ftpPassiveMode;
	public static String ftpUsername;
	public static String ftpPassword;
	public static String popServer;
	public static String popPort;
	public static String popType;
	public static String popUsername;
	public static String popPassword;
	public static String dbClass;
	public static String dbUrl;
	public static boolean dbAuthorize;
	public static String dbUsername;
	public static String dbPassword;
	public static String dbSql;

	// Engine-oriented
   public static int enginePort;
   public static int maxLaunchWaitTime;
   public static int schedulerSleepTime;
	public static String timeZone;
	/**
	 * Each engine start in loadStartupData adds one and saves it back, so the file value grows
	 * with every engine startup.
	 */
	public static int instance; //scheduler instances
	public static boolean multiTriggerCheck;
	public static boolean waitShutdown;
	public static int maxWaitShutdownTime;
	public static String schedulerErrorAction;
	public static boolean startEngine;

	// SSH2
	public static String ssh2Server;
	public static String ssh2Port;
	public static String ssh2Username;
	public static String ssh2Password;
	/**
	 * Stored as "true" or "false" text, like every boolean here, so readUserSettings reads back
	 * exactly what writeUserSettings wrote.
	 */
	public static boolean ssh2UsePvtKey;
	public static String ssh2PvtKeyFile;
   public static String ssh2RegKey;
   public static String ssh2PubKeyMsec;
	/**
	 * Last key read and written, so any earlier parse failure in readUserSettings leaves it at its
	 * previous value.
	 */
	public static String javaHome;

	//******** Load data needed for engine or GUI at startup ********//
	public static void loadStartupData(String server) {
   	try {
	   	// Set first because readUserSettings checks server to choose where program comes from.
	   	Globals.server = server;

			// Must run before the port check below, because enginePort is 0 until the settings are
			// read.
			Globals.readUserSettings();
			Log.initialize();
			NextRunTime.readSettings();

			// Any port outside 1100 to 3000 inclusive is replaced. For example, 80 or 3001 become
			// 1965, while 1100 and 3000 are kept. Only the engine branch saves the corrected
			// value, through writeUserSettings.
			if (enginePort > 3000 || enginePort < 1100) {
				enginePort = 1965;
			}

			// Admin mode reads the schedule data and then the task data with false and keeps every
			// row, including a blank one.
			if (server.equals("admin")) {
				ReadData.readScheduleData(false);
				ReadData.readTaskData(false);
				taskModel = new MyTableModel(taskData, taskColumnNames);
				scheduleModel = new MyTableModel(scheduleData, scheduleColumnNames);
			}
			if (server.equals("engine")) {
				// Incremented before the save so the stored count includes this start. The save
				// also stores a port replaced by the range check.
				instance++;
				Globals.writeUserSettings();

				// Load data
				ReadData.readTaskData(true);
				ReadData.readScheduleData(true);

				taskModel = new MyTableModel(taskData, taskColumnNames);
				scheduleModel = new MyTableModel(scheduleData, scheduleColumnNames);

            // Drop the single blank row left in a model built from empty data
            if (totalTasks == 0 && taskModel.getRowCount() == 1) {
               // Only removed when the count is zero and the model has exactly one row. A model
               // with zero or several rows is left alone.
               taskModel.removeRow(0);
            }
				if (scheduledTasks == 0 && scheduleModel.getRowCount() == 1) {
               scheduleModel.removeRow(0);
            }
			}
   	} catch (Exception e) {
			// Any exception, including one from the reads or from building a model, is only
			// logged. Startup returns normally, possibly with null models or partly loaded
			// settings.
			Log.debug(e);
		}
	}

	//******** Read application user settings ********//
	public static void readUserSettings() {
		// One try covers every key, so the first failing parse stops the method. Fields assigned
		// before it keep their new values, and the rest keep their old ones.
		try {
			// Loaded fresh on every call, and writeUserSettings loads the same way, so they see
			// the same keys.
			Properties properties = UtilityMethods.loadProperties(settingsFilePath, defaultProps);

			program = properties.getProperty("program");
			if (server.equals(admin)) {
				// In admin mode the file value is replaced, and a later writeUserSettings stores
				// programGUI under "program".
				program = programGUI;

			}
			softwareType = properties.getProperty("softwareType");
			registeredUsername = properties.getProperty("registeredUsername");

			// new Boolean(String) and Boolean.valueOf used further down parse text the same way:
			// only "true", in any letter case, gives true.
			posted = new Boolean(properties.getProperty("posted")).booleanValue();

			installed = new Boolean(properties.getProperty("installed")).booleanValue();

			winMacro = properties.getProperty("winMacro");

			ssh2 = properties.getProperty("ssh2");

			adminPassword = properties.getProperty("adminPassword");
			backupDir = properties.getProperty("backupDir");

			startupTips = new Boolean(properties.getProperty("startupTips")).booleanValue();
			// Example: "3" becomes 3, while an empty or missing value throws
			// NumberFormatException.
			tipNum = Integer.parseInt(properties.getProperty("tipNum"));

			overideLaunchCode = Boolean.valueOf(properties.getProperty("overideLaunchCode")).booleanValue();

			launchCode = properties.getProperty("launchCode");

			encryptPasswords = properties.getProperty("encryptPasswords");

			maxLogSize = Integer.parseInt(properties.getProperty("maxLogSize"));
			ftpLogSize = Integer.parseInt(properties.getProperty("ftpLogSize"));
			fontType = properties.getProperty("fontType");
			fontSize = Integer.parseInt(properties.getProperty("fontSize"));
			refreshLogTime = Integer.parseInt(properties.getProperty("refreshLogTime"));

			insertLine = new Boolean(properties.getProperty("insertLine")).booleanValue();
			sameLine = new Boolean(properties.getProperty("sameLine")).booleanValue();

			combineOutAct = new Boolean(properties.getProperty("combineOutAct")).booleanValue();
			combineOutErr = new Boolean(properties.getProperty("combineOutErr")).booleanValue();
			combineActErr = new Boolean(properties.getProperty("combineActErr")).booleanValue();
			combineAll = new Boolean(properties.getProperty("combineAll")).booleanValue();
			delTaskLog = new Boolean(properties.getProperty("delTaskLog")).booleanValue();

			emailDebug = Boolean.valueOf(properties.getProperty("emailDebug")).booleanValue();
			dirListingDebug = Boolean.valueOf(properties.getProperty("dirListingDebug")).booleanValue();
			syncDebug = Boolean.valueOf(properties.getProperty("syncDebug")).booleanValue();
			varDebug = Boolean.valueOf(properties.getProperty("varDebug")).booleanValue();
			schedDebug = Boolean.valueOf(properties.getProperty("schedDebug")).booleanValue();

			httpProxyEnable = properties.getProperty("httpProxyEnable");
			httpProxyServer = properties.getProperty("httpProxyServer");
			httpProxyPort = properties.getProperty("httpProxyPort");
			httpProxyUsername = properties.getProperty("httpProxyUsername");
			httpProxyPassword = properties.getProperty("httpProxyPassword");

			lookFeel = properties.getProperty("lookFeel");
			iconLocation = properties.getProperty("iconLocation");
			icon = properties.getProperty("icon");

			startupWindow = properties.getProperty("startupWindow");
			systemBrowser = Boolean.valueOf(properties.getProperty("systemBrowser")).booleanValue();
			emailNotify = Boolean.valueOf(properties.getProperty("emailNotify")).booleanValue();
			emailNotifyCriteria = properties.getProperty("emailNotifyCriteria");
			emailNotifyAddress = properties.getProperty("emailNotifyAddress");
         // Must be a whole number. A value such as "1.5" throws and skips the date, mail, FTP,
         // database, engine, SSH2 and javaHome keys that follow.
         emailNotifyExitCode = Integer.parseInt(properties.getProperty("emailNotifyExitCode"));
			emailNotifySubject = properties.getProperty("emailNotifySubject");
			emailNotifyMessage = properties.getProperty("emailNotifyMessage");

			dateFormatSeq = Integer.parseInt(properties.getProperty("dateFormatSeq"));
			yearFormat = Integer.parseInt(properties.getProperty("yearFormat"));
			dateTimeSep = Integer.parseInt(properties.getProperty("dateTimeSep"));
			dateCompSep = Integer.parseInt(properties.getProperty("dateCompSep"));
			timeCompSep = Integer.parseInt(properties.getProperty("timeCompSep"));
			includeSeconds = Boolean.valueOf(properties.getProperty("includeSeconds")).booleanValue();

			smtpServer = properties.getProperty("smtpServer");
			smtpPort = properties.getProperty("smtpPort");
			emailAddress = properties.getProperty("emailAddress");
			smtpSenderName = properties.getProperty("smtpSenderName");
			smtpAuthenticate = properties.getProperty("smtpAuthenticate");
			smtpPopHost = properties.getProperty("smtpPopHost");
			smtpUsername = properties.getProperty("smtpUsername");
			smtpPassword = properties.getProperty("smtpPassword");

			ftpServer = properties.getProperty("ftpServer");
			ftpPort = properties.getProperty("ftpPort");
			ftpListStyle = properties.getProperty("ftpListStyle");
			ftpPassiveMode = Boolean.valueOf(properties.getProperty("ftpPassiveMode")).booleanValue();
			ftpUsername = properties.getProperty("ftpUsername");
			ftpPassword = properties.getProperty("ftpPassword");

			popServer = properties.getProperty("popServer");
			popPort = properties.getProperty("popPort");
			popType = properties.getProperty("popType");
			popUsername = properties.getProperty("popUsername");
			popPassword = properties.getProperty("popPassword");

			dbClass = properties.getProperty("dbClass");
			dbUrl = properties.getProperty("dbUrl");
			dbAuthorize = Boolean.valueOf(properties.getProperty("dbAuthorize")).booleanValue();
			dbUsername = properties.getProperty("dbUsername");
			dbPassword = properties.getProperty("dbPassword");
         dbSql = properties.getProperty("dbSql");

			// A value outside 1100 to 3000 is accepted here, and the port is corrected only when
			// loadStartupData runs.
			enginePort = Integer.parseInt(properties.getProperty("enginePort"));
			maxLaunchWaitTime = Integer.parseInt(properties.getProperty("maxLaunchWaitTime"));
			schedulerSleepTime = Integer.parseInt(properties.getProperty("schedulerSleepTime"));
			timeZone = properties.getProperty("timeZone");
			// Read as the starting value that the engine branch of loadStartupData increments.
			instance = Integer.parseInt(properties.getProperty("instance"));
			multiTriggerCheck = Boolean.valueOf(properties.getProperty("multiTriggerCheck")).booleanValue();
			waitShutdown = Boolean.valueOf(properties.getProperty("waitShutdown")).booleanValue();
			maxWaitShutdownTime = Integer.parseInt(properties.getProperty("maxWaitShutdownTime"));
			schedulerErrorAction = properties.getProperty("schedulerErrorAction");
			startEngine = Boolean.valueOf(properties.getProperty("startEngine")).booleanValue();

			ssh2Server = properties.getProperty("ssh2Server");
			ssh2Port = properties.getProperty("ssh2Port");
			ssh2Username = properties.getProperty("ssh2Username");
			ssh2Password = properties.getProperty("ssh2Password");
         ssh2UsePvtKey = Boolean.valueOf(properties.getProperty("ssh2UsePvtKey")).booleanValue();
         ssh2PvtKeyFile = properties.getProperty("ssh2PvtKeyFile");
			ssh2RegKey = properties.getProperty("ssh2RegKey");
         ssh2PubKeyMsec = properties.getProperty("ssh2PubKeyMsec");

         javaHome = properties.getProperty("javaHome");
		} catch (Exception e) {
      	// Failures are logged and not rethrown, so callers cannot tell whether the settings loaded
      	// fully.
      	Log.debug(e);
		}
	}

	//******** Write application user settings ********//
	public static void writeUserSettings() {
   	try {
	   	// Starts from the current file contents, so keys this method does not set are kept when it
	   	// saves.
	   	Properties properties = UtilityMethods.loadProperties(settingsFilePath, defaultProps);

			// Properties.put throws NullPointerException on a null value. Every string field must
			// therefore be non-null, which normally means readUserSettings found the key, or the
			// save below is skipped.
			properties.put("program", program);
			properties.put("softwareType", softwareType);
			properties.put("registeredUsername", registeredUsername);

			// Booleans are written as "true" or "false", the exact text readUserSettings parses
			// back.
			properties.put("posted", new Boolean(posted).toString());

			properties.put("installed", new Boolean(installed).toString());

			properties.put("winMacro", winMacro);

			properties.put("ssh2", ssh2);

			properties.put("adminPassword", adminPassword);
			properties.put("backupDir", backupDir);

			properties.put("startupTips", new Boolean(startupTips).toString());

			// Integer.toString pairs with the parseInt in readUserSettings. For example, 3 is
			// written as "3" and read back as 3.
			properties.put("tipNum", Integer.toString(tipNum));

			properties.put("overideLaunchCode", new Boolean(overideLaunchCode).toString());

			properties.put("launchCode", launchCode);

			properties.put("encryptPasswords", encryptPasswords);

			properties.put("maxLogSize", Integer.toString(maxLogSize));
			properties.put("ftpLogSize", Integer.toString(ftpLogSize));
			properties.put("fontType", fontType);
			properties.put("fontSize", Integer.toString(fontSize));
			properties.put("refreshLogTime", Integer.toString(refreshLogTime));

			properties.put("insertLine", new Boolean(insertLine).toString());
			properties.put("sameLine", new Boolean(sameLine).toString());

			properties.put("combineOutAct", new Boolean(combineOutAct).toString());
			properties.put("combineOutErr", new Boolean(combineOutErr).toString());
			properties.put("combineActErr", new Boolean(combineActErr).toString());
			properties.put("combineAll", new Boolean(combineAll).toString());
			properties.put("delTaskLog", new Boolean(delTaskLog).toString());

			properties.put("emailDebug", new Boolean(emailDebug).toString());
			properties.put("dirListingDebug", new Boolean(dirListingDebug).toString());
			properties.put("syncDebug", new Boolean(syncDebug).toString());
			properties.put("varDebug", new Boolean(varDebug).toString());
			properties.put("schedDebug", new Boolean(schedDebug).toString());

			properties.put("httpProxyEnable", httpProxyEnable);
			properties.put("httpProxyServer", httpProxyServer);
			properties.put("httpProxyPort", httpProxyPort);
			properties.put("httpProxyUsername", httpProxyUsername);
			properties.put("httpProxyPassword", httpProxyPassword);

			properties.put("lookFeel", lookFeel);
			properties.put("iconLocation", iconLocation);
			properties.put("icon", icon);

			properties.put("startupWindow", startupWindow);
			properties.put("systemBrowser", new Boolean(systemBrowser).toString());
			properties.put("emailNotify", new Boolean(emailNotify).toString());
			properties.put("emailNotifyCriteria", emailNotifyCriteria);
			properties.put("emailNotifyAddress", emailNotifyAddress);
         properties.put("emailNotifyExitCode", Integer.toString(emailNotifyExitCode));
			properties.put("emailNotifySubject", emailNotifySubject);
			properties.put("emailNotifyMessage", emailNotifyMessage);

			properties.put("dateFormatSeq", Integer.toString(dateFormatSeq));
			properties.put("yearFormat", Integer.toString(yearFormat));
			properties.put("dateTimeSep", Integer.toString(dateTimeSep));
			properties.put("dateCompSep", Integer.toString(dateCompSep));
			properties.put("timeCompSep", Integer.toString(timeCompSep));
			properties.put("includeSeconds", new Boolean(includeSeconds).toString());

			properties.put("smtpServer", smtpServer);
			properties.put("smtpPort", smtpPort);
			properties.put("emailAddress", emailAddress);
			properties.put("smtpSenderName", smtpSenderName);
			properties.put("smtpAuthenticate", smtpAuthenticate);
			properties.put("smtpPopHost", smtpPopHost);
			properties.put("smtpUsername", smtpUsername);
			properties.put("smtpPassword", smtpPassword);

			properties.put("ftpServer", ftpServer);
			properties.put("ftpPort", ftpPort);
			properties.put("ftpListStyle", ftpListStyle);
			properties.put("ftpPassiveMode", new Boolean(ftpPassiveMode).toString());
			properties.put("ftpUsername", ftpUsername);
			properties.put("ftpPassword", ftpPassword);

			properties.put("popServer", popServer);
			properties.put("popPort",  popPort);
			properties.put("popType", popType);
			properties.put("popUsername", popUsername);
			properties.put("popPassword", popPassword);

			properties.put("dbClass", dbClass);
			properties.put("dbUrl", dbUrl);
			properties.put("dbAuthorize", new Boolean(dbAuthorize).toString());
			properties.put("dbUsername", dbUsername);
			properties.put("dbPassword", dbPassword);
         properties.put("dbSql", dbSql);

			// Writes the port as it stands, including a value the range check in loadStartupData
			// has replaced.
			properties.put("enginePort", Integer.toString(enginePort));
			properties.put("maxLaunchWaitTime", Integer.toString(maxLaunchWaitTime));
			properties.put("schedulerSleepTime", Integer.toString(schedulerSleepTime));
			properties.put("timeZone", timeZone);
			// Stores the count that loadStartupData has just incremented when this runs from
			// engine startup.
			properties.put("instance", Integer.toString(instance));
			properties.put("multiTriggerCheck", new Boolean(multiTriggerCheck).toString());
			properties.put("waitShutdown", new Boolean(waitShutdown).toString());
			properties.put("maxWaitShutdownTime", Integer.toString(maxWaitShutdownTime));
			properties.put("schedulerErrorAction", schedulerErrorAction);
			properties.put("startEngine", new Boolean(startEngine).toString());

			properties.put("ssh2Server", ssh2Server);
			properties.put("ssh2Port", ssh2Port);
			properties.put("ssh2Username", ssh2Username);
			// Like every string field, this is written exactly as held in memory.
			properties.put("ssh2Password", ssh2Password);
			properties.put("ssh2UsePvtKey", new Boolean(ssh2UsePvtKey).toString());
			properties.put("ssh2PvtKeyFile", ssh2PvtKeyFile);
	      properties.put("ssh2RegKey", ssh2RegKey);
         properties.put("ssh2PubKeyMsec", ssh2PubKeyMsec);

	      properties.put("javaHome", javaHome);

			// The file is saved only once, after every put, so an exception in any earlier put
			// leaves it unchanged.
			UtilityMethods.saveProperties(properties, settingsFilePath, "UserSettings");

		} catch (Exception e) {
      	// Save failures are only logged, and the fields in memory are left as they are.
      	Log.debug(e);
		}
	}

	/**
	 * Private so the class cannot be instantiated. All its state and behavior are static.
	 */
	private Globals() {
	}
}
