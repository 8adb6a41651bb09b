/*
 * Maps a task or dialog name to a help page and opens it. helpFile tests the name against a long
 * ordered chain of localized resource strings and a few fixed literals, stores the matching page
 * name in the static filename field, and falls back to Index.htm. It then builds a file URL under
 * the working directory's Help folder for the current language and hands it to an Online runnable
 * on a new thread. Any exception along the way is logged, and no page is opened.
 */
import java.io.File;
import java.util.ResourceBundle;

/**
 * help file locator class
 *
 */
public class HelpFile {

    /**
     * Taken from Globals.messages, so the names compared in helpFile are in the language that
     * bundle was loaded for; the caller must pass the same localized text its menus or tabs show.
     */
    static ResourceBundle messages = Globals.messages;
    /**
     * Keeps the page chosen by the most recent helpFile call; it is overwritten on each call and
     * stays set after the thread starts.
     */
    public static String filename;

    /**
     * fetches a help doc file, given a particular condition
     *
     * @param s A task, tab (accessed by messages resource variables in
     *            messages*.properties)
     */
    public static void helpFile(String s) {
        // A null name throws NullPointerException at the first equals, and a key missing from the
        // bundle throws MissingResourceException at its test. Both reach the catch below, so no
        // page opens and later tests are never reached.
        try {
            // --------- Chain Tasks==========
            if (s.equals(messages.getString("chainTask"))) {
                // Tests run top to bottom and the first match wins, so if two resource keys
                // resolve to the same text, the earlier entry's page is used.
                filename = "Chains.htm"; // chain tasks
            }
            // --------- Restart Task==========
            else if (s.equals(messages.getString("restartTask"))) {
                // Key and page names need not match: restartTask opens Maintain.htm, so renaming a
                // page means editing its branch here.
                filename = "Maintain.htm"; // restart task
            }
            // --------- Command Task ==========
            else if (s.equals(messages.getString("commandTask"))) {
                filename = "Command.htm"; // command tasks
            }
            // --------- WinCommand Task ==========
            else if (s.equals(messages.getString("winCommandTask"))) {
                filename = "WinCommand.htm"; // wincommand tasks
            }
            // --------- Echo Task ==========
            else if (s.equals(messages.getString("echoTask"))) {
                filename = "Echo.htm"; // echo tasks
            }
            // --------- Delay Task ==========
            else if (s.equals(messages.getString("delayTask"))) {
                filename = "Delay.htm"; // delay task
            }
            // --------- Open Documents Task ==========
            else if (s.equals(messages.getString("openDocTask"))) {
                filename = "OpenDocuments.htm";
            }
            // --------- KeyStrokes Task ==========
            else if (s.equals(messages.getString("keyStrokesTask"))) {
                filename = "KeyStrokes.htm";
            }
            // --------- MS Access Task ==========
            else if (s.equals(messages.getString("accessTask"))) {
                filename = "MSAccess.htm";
            }
            // --------- MS Excel Task ==========
            else if (s.equals(messages.getString("excelTask"))) {
                filename = "MSExcel.htm";
            }
            // --------- MS PPT Task ==========
            else if (s.equals(messages.getString("pptTask"))) {
                filename = "MSPowerpoint.htm";
            }
            // --------- MS Word Task ==========
            else if (s.equals(messages.getString("wordTask"))) {
                filename = "MSWord.htm";
            }
            // --------- Mac Launcher Task ==========
            else if (s.equals(messages.getString("macLaunchTask"))) {
                filename = "MacLauncher.htm";
                // --------- Copy Task ==========
            } else if (s.equals(messages.getString("copyTask"))) {
                filename = "CopyFile.htm"; // Copy File Task
                // --------- Synchronize Folders Task ==========
            } else if (s.equals(messages.getString("synchronizeTask"))) {
                filename = "SynchronizeFolders.htm";
                // --------- TextSearch Task ==========
            } else if (s.equals(messages.getString("textSearchTask"))) {
                filename = "TextSearch.htm";
                // --------- Delete Task ==========
            } else if (s.equals(messages.getString("deleteFileTask"))) {
                filename = "DeleteFile.htm";
                // --------- Directory Change Task ==========
            } else if (s.equals(messages.getString("dirChangeTask"))) {
                filename = "DirChange.htm";
                // --------- Directory Monitor Task ==========
            } else if (s.equals(messages.getString("dirMonitorTask"))) {
                filename = "DirMonitor.htm";
                // --------- File Monitor Task ==========
            } else if (s.equals(messages.getString("fileMonitorTask"))) {
                filename = "FileMonitor.htm";
                // --------- Log Mon Task=========
            } else if (s.equals(messages.getString("logMonitorTask"))) {
                filename = "LogMonitor.htm";
                // --------- Email Task ==========
            } else if (s.equals(messages.getString("emailTask"))) {
                // The three email entries are separate keys. The plain emailTask test comes first
                // but does not catch the other two, because equals compares the whole text.
                filename = "Email.htm";
            } else if (s.equals(messages.getString("emailBulkTask"))) {
                filename = "BulkEmail.htm";
            } else if (s.equals(messages.getString("emailCheckTask"))) {
                filename = "CheckEmail.htm";
            } else if (s.equals(messages.getString("ftpProfiles"))) {
                // Profile dialogs are matched here as well as tasks; the FTP, email and SSH
                // profile keys each open their own page.
                filename = "FtpProfiles.htm";
                // --------- Ftp Task ==========
            } else if (s.equals(messages.getString("ftpTask"))) {
                filename = "Ftp.htm";
            } else if (s.equals(messages.getString("ftpCommandTask"))) {
                filename = "FtpCommands.htm";
            } else if (s.equals(messages.getString("ftpMonitorTask"))) {
                filename = "FtpMonitor.htm";
            } else if (s.equals(messages.getString("utilFtpBrowser"))) {
                // Utility windows such as the FTP browser and, further down, the database metadata
                // tool share this lookup with tasks.
                filename = "FtpBrowser.htm";
                // --------- PrintTask Task ==========
            } else if (s.equals(messages.getString("printTask"))) {
                filename = "PrintFile.htm";
                // --------- URL Monitor Task ==========
            } else if (s.equals(messages.getString("urlMonitorTask"))) {
                filename = "UrlMonitor.htm";
                // --------- Cgi Task ==========
            } else if (s.equals(messages.getString("urlCgiTask"))) {
                filename = "UrlCgi.htm";
                // --------- Url Spider Task ==========
            } else if (s.equals(messages.getString("urlSpiderTask"))) {
                filename = "UrlSpider.htm";
                // --------- Web Download Task ==========
            } else if (s.equals(messages.getString("webTask"))) {
                filename = "WebDownloads.htm";
                // --------- Zip Task ==========
            } else if (s.equals(messages.getString("zipTask"))) {
                filename = "ZipDirs.htm";
                // --------- Unzip Task ==========
            } else if (s.equals(messages.getString("unzipTask"))) {
                filename = "UnzipArchive.htm";
                // --------- Ping Task ==========
            } else if (s.equals(messages.getString("pingTask"))) {
                filename = "Ping.htm";
            } else if (s.equals(messages.getString("telnetTask"))) {
                filename = "Telnet.htm";
            } else if (s.equals(messages.getString("telnetAdvTask"))) {
                filename = "TelnetAdv.htm";
                // --------- DBMetadata ==========
            } else if (s.equals(messages.getString("utilDBMetadata"))) {
                // utilDBMetadata opens DatabaseTest.htm, another case where the page name differs
                // from its key.
                filename = "DatabaseTest.htm";
                // --------- Database SQL Select Task ==========
            } else if (s.equals(messages.getString("dbSelectTask"))) {
                filename = "DatabaseSQL.htm";
                // --------- Scheduling Tab
            } else if (s.equals("SchedulerBox")) {
                // Compared with the fixed text SchedulerBox rather than a resource string, so the
                // caller must pass exactly this text whatever the language.
                filename = "SchedulingTasks.htm";
                // ---------Setting Tab
            } else if (s.equals(messages.getString("emailNotify"))) {
                // From here on, settings and menu entries are looked up the same way as tasks.
                filename = "EmailNotification.htm";
                // --------- Email Profiles
            } else if (s.equals(messages.getString("emailProfiles"))) {
                filename = "EmailProfiles.htm";
                // --------- Email Logs
            } else if (s.equals(messages.getString("emailLogsTask"))) {
                filename = "EmailLogs.htm";
                // --------- Auto Backup Task
            } else if (s.equals(messages.getString("autoBackupTask"))) {
                filename = "AutoBackup.htm";
                // --------- Archive Logs Task
            } else if (s.equals(messages.getString("archiveLogsTask"))) {
                filename = "ArchiveLogs.htm";
                // --------- Append Filenames
            } else if (s.equals(messages.getString("appendFilenameDialog"))) {
                filename = "AppendFilename.htm";
                // --------- Scheduler Settings ==========
            } else if (s.equals(messages.getString("schedulerSettings"))) {
                filename = "SchedulerSettings.htm";
                // --------- Synchronize
            } else if (s.equals(messages.getString("schedulerSynchronize"))) {
                filename = "Synchronization.htm";
                // --------- Unix Service with Task Runner
            } else if (s.equals(messages.getString("unixService"))) {
                filename = "UnixService.htm";
            } else if (s.equals(messages.getString("taskRunners"))) {
                filename = "TaskRunner.htm";
                // --------- Set Parameter ==========
            } else if (s.equals(messages.getString("setParameters"))) {
                filename = "SetParameters.htm";
            } else if (s.equals(messages.getString("adminPassword"))) {
                filename = "AdminPassword.htm";
            } else if (s.equals("emailSupport")) {
                // This entry and the next two use fixed literal keys, which stay the same in every
                // language while resource keys change with the bundle.
                filename = "EmailSupport.htm";
            } else if (s.equals("macroAddonInfo")) {
                filename = "MacroAddon.htm";
            } else if (s.equals("httpsAddonInfo")) {
                filename = "HttpsAddon.htm";
            } else if (s.equals(messages.getString("variables"))) {
                filename = "Variables.htm";
            } else if (s.equals(messages.getString("variablesUser"))) {
                filename = "UserVariables.htm";
            } else if (s.equals(messages.getString("variablesSyntax"))) {
                filename = "VariablesSyntax.htm";
            } else if (s.equals(messages.getString("variablesTask"))) {
                // variablesTask opens VarMonitor.htm and variablesOutputTask opens
                // FileVariables.htm; their page names do not follow the keys.
                filename = "VarMonitor.htm";
            } else if (s.equals(messages.getString("variablesOutputTask"))) {
                filename = "FileVariables.htm";
            } else if (s.equals(messages.getString("variablesSystem"))) {
                filename = "SystemVariables.htm";
            } else if (s.equals(messages.getString("variablesTaskList"))) {
                filename = "TaskVariables.htm";
            } else if (s.equals("TaskVariablesCL")) {
                // The literal TaskVariablesCL is distinct from the localized variablesTaskList
                // text above, so two callers can reach two different task-variable pages.
                filename = "TaskVariablesCL.htm";
            } else if (s.equals(messages.getString("backup"))) {
                filename = "Backup.htm";
            } else if (s.equals(messages.getString("fileImportExport"))) {
                filename = "ImportExport.htm";
            } else if (s.equals(messages.getString("fileConvert"))) {
                filename = "ConvertOld.htm";
            } else if (s.equals("gettingStarted")) {
                filename = "GettingStarted.htm";
            } else if (s.equals(messages.getString("configureDialogTitle"))) {
                // The key is the configure dialog's title text, so changing that title in the
                // bundle also changes the text a caller must pass to reach Options.htm.
                filename = "Options.htm";
            } else if (s.equals("log_options")) {
                // log_options, ssh2AddonInfo and RegistrationHelp below are fixed literals, like
                // emailSupport.
                filename = "LogOptions.htm";
            } else if (s.equals("ssh2AddonInfo")) {
                filename = "SSH2Information.htm";
            } else if (s.equals(messages.getString("ssh2Task"))) {
                // ssh2Task, sftpTask, sftpMonitorTask, ssh2Keygen and sshProfiles are all resource
                // keys, so these pages are reached through localized text.
                filename = "SSH2.htm";
            } else if (s.equals(messages.getString("sftpTask"))) {
                filename = "Sftp.htm";
            } else if (s.equals(messages.getString("sftpMonitorTask"))) {
                filename = "SftpMonitor.htm";
            } else if (s.equals(messages.getString("ssh2Keygen"))) {
                filename = "Keygen.htm";
            } else if (s.equals(messages.getString("sshProfiles"))) {
                filename = "SftpProfiles.htm";
            } else if (s.equals("RegistrationHelp")) {
                filename = "Registration.htm";
            } else {
                // if can't find in our list, send to the main index file
                filename = "Index.htm";
            }

            // With user.dir /opt/app, Globals.language en and filename Chains.htm, this yields
            // file:/opt/app/Help/en/Chains.htm; the location depends on the working directory, not
            // on where the classes were loaded from.
            String helpUrl = "file:" + System.getProperty("user.dir")
                    + File.separator + "Help" + File.separator
                    + Globals.language + File.separator + filename;
            // open the help page in a separate thread
            Thread thread = new Thread(new Online(helpUrl));
            // The thread is started and then neither kept nor joined, so helpFile returns at once
            // and the caller is not held up by Online.
            thread.start();
        } catch (Exception e) {
            // Only logs the failure and shows the user nothing; if the exception came before any
            // branch matched, filename still holds the previous call's page.
            Log.debug(e);
        }

    }

} // end class
