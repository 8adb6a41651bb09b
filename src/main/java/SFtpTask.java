/*
 * Runs one configured SFTP task (download, upload or delete) on its own thread and turns the
 * outcome into an integer exit code. SFtpTask(par) resets state, reads the positional parameter
 * array and the named connection profile, connects and authenticates, then opens an SFTP subsystem
 * before branching on ftpOption. Uploads and downloads hand the directory walk to SFtpPutDirTree
 * or SFtpGetDirTree and then report their counters. Deletes are done here over a single remote
 * listing. Each branch logs a summary, publishes counts as taskTitle::Name dynamic variables and
 * disconnects; exitCode is 0 for no work, -100 for work done, and a positive value for a failure.
 */
import com.sshtools.sftp.SftpFile;
import com.sshtools.sftp.SftpFileAttributes;
import com.sshtools.sftp.SftpSubsystemChannel;
import com.sshtools.ssh.SshClient;
import com.sshtools.ssh.SshSession;
import com.sshtools.ssh2.Ssh2Session;
import com.sshtools.sftp.SftpClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Thread subclass whose run() stores the task result in exitCode, so a caller should read exitCode
 * only after the thread has finished.
 */
public class SFtpTask extends Thread {

    /**
     * Shared resource bundle; the ftpOption and subdirectory values are compared against its
     * localized strings, so stored task settings must match the active bundle.
     */
    ResourceBundle messages = Globals.messages;
    String header, taskType, taskTitle, origFile = "", usePvtKey, pvtKeyFile;
    String remoteDir, remoteFile, remotePath, fileFilter, subdirectory, ftpOption;
    String username = "", password = "", dateValue, maintainTimestamp = "false", periodType, comparisonType, umask = "", profile;
    String localDir, localFile, localPath, appendToFilename = "None";
    String host = "", port = "", proxyHost = "", proxyPort = "", useProxy = "false", tempExt = "", locBackDir = "", remBackDir = "", stagingDir = "";
    int totalLogs;
    SshClient sshClient;
    SftpClient sftpClient;
    SftpSubsystemChannel sftpChannel;
    File taskLogFile;
    long size;
    Object[][] LogData, tempLogData;
    Object maxLogRows;
    /**
     * Column labels are looked up from the bundle when the instance is created, so a missing key
     * fails construction, before run() is ever called.
     */
    Object[] LogBookColumns = {
        messages.getString("ftpType"),
        messages.getString("ftpFilename"),
        messages.getString("ftpFilepath"),
        messages.getString("ftpDateModified"),
        messages.getString("ftpDateTransferred"),
        messages.getString("ftpFilesize")
    };
    Date modified;
    boolean transferNew, logTransfer, transferNewLog, dateBased, subDirs, delSource, backupLocal, backupRemote, useStaging, tempFile;
    ArrayList dirListArray;
    String firewall, fireHost, firePort, fireUser, firePassword, fireType;
    /**
     * Codes set in this class: 0 nothing done, -100 files transferred or deleted, 1 connection,
     * listing or transfer failure, 10 invalid local or backup directory, 100 parameter loading
     * failure.
     */
    public int exitCode;
    /**
     * Positional task settings; loadTaskData reads indices 0 through 26, so the array must have at
     * least 27 elements.
     */
    String[] par;

    /**
     * Only stores the parameters and registers the SSH library license once per process; no
     * connection is made until run().
     */
    public SFtpTask(String[] par) {
        this.par = par;
        if (!SSH2MethodsEngine.registeredLicense) {
            SSH2MethodsEngine.addMavSSHLicense();
        }
    }

    public void run() {
        exitCode = SFtpTask(par);
    }

    /**
     * Re-initializes the flags and connection strings first, so an instance that runs more than
     * once does not carry settings from an earlier task. Each setup step returns false after
     * setting its own exitCode, and that code is returned as is.
     */
    public int SFtpTask(String[] par) {
        try {
            subDirs = false;
            exitCode = 0;
            dateBased = false;
            username = "";
            password = "";
            delSource = false;
            backupLocal = false;
            backupRemote = false;
            tempFile = false;
            transferNew = false;
            logTransfer = false;
            appendToFilename = "None";
            usePvtKey = "false";
            host = "";
            port = "";
            proxyHost = "";
            proxyPort = "";
            useProxy = "false";
            dateValue = "1000";

            taskType = messages.getString("sftpTask");
            taskTitle = par[0];
            header = taskType + " - " + taskTitle + " - ";
            // Per-task log path is relative to the working directory and named by the task title,
            // so two tasks with the same title share one log.
            taskLogFile = new File("TaskLogs" + File.separator + taskTitle);

            // Steps must run in this order: parameters and profile supply host and credentials for
            // logon, and logon supplies sshClient for setupClient.
            if (!loadTaskData(par)) {
                return exitCode;
            }

            if (!logonToServer()) {
                return exitCode;
            }
            if (!setupClient()) {
                return exitCode;
            }

            else if (ftpOption.equals(messages.getString("ftpGet"))) {
                return ftpGetFiles();
            }

            else if (ftpOption.equals(messages.getString("ftpPut"))) {
                return ftpPutFiles();
            }

            else if (ftpOption.equals(messages.getString("ftpDelete"))) {
                return ftpDelFiles();
            }

            else {
                logResponseData(header + "put/get/delete are not set");
            }
        } catch (Exception e) {
            Log.debug(e);
            String msg = header + e.getLocalizedMessage();
            Log.log(Log.outputLogFile, msg);
            Log.log(taskLogFile, msg);
        }
        return exitCode;
    }

    /**
     * Loads settings by fixed index and validates the local directories; returns false with
     * exitCode 10 for a bad directory, or 100 when an index is missing or any other exception
     * occurs.
     */
    public boolean loadTaskData(String[] par) {
        //load details
        try {
            // Only these path-like values go through GetVariables.parseVariables, so variable
            // references are expanded in directories, filter, filename suffix and backup or
            // staging paths but not in flags or tempExt.
            remoteDir = GetVariables.parseVariables(par[1].trim());
            localDir = GetVariables.parseVariables(par[2]);

            // localDir is checked before the remaining indices are read, so a bad local path gives
            // exit code 10 even if later parameters are missing.
            if (!new File(localDir).isDirectory()) {
                logResponseData("Invalid local directory");
                exitCode = 10;
                return false;
            }

            fileFilter = GetVariables.parseVariables(par[3]);
            subdirectory = par[4].trim();
            ftpOption = par[5].trim();
            appendToFilename = GetVariables.parseVariables(par[6].trim());
            // new Boolean(String) is true for "true" in any letter case, while the
            // par[n].equals("true") checks below are case-sensitive; "TRUE" sets logTransfer but
            // not subDirs.
            logTransfer = new Boolean(par[7].trim());
            transferNew = new Boolean(par[8].trim());

            //if subDirs true, search local and remote subdirs
            if (par[9].equals("true")) {
                subDirs = true;
            } else {
                subDirs = false;
            }

            profile = par[10];
            // loadProfileData catches its own exceptions, so an unknown profile leaves host, port
            // and credentials as read so far and the failure only shows at logon.
            loadProfileData(profile);

            //load date details
            //if dateBased true, check date of modification
            if (par[11].equals("true")) {
                dateBased = true;
            } else {
                dateBased = false;
            }
            // Kept as text; it is parsed to an int only when a file is date-tested, so a
            // non-numeric value fails at that point and not here.
            dateValue = par[12];

            if (par[13].equals("true")) {
                delSource = true;
            } else {
                delSource = false;
            }

            if (par[14].equals("true")) {
                tempFile = true;
            } else {
                tempFile = false;
            }
            tempExt = par[15];

            //check local backup directory
            if (par[16].equals("true")) {
                backupLocal = true;
            } else {
                backupLocal = false;
            }
            locBackDir = GetVariables.parseVariables(par[17]);
            // The local backup directory is validated only when backup is enabled; remBackDir and
            // stagingDir are not checked here.
            if (backupLocal) {
                if (!new File(locBackDir).isDirectory()) {
                    logResponseData("Invalid backup directory");
                    exitCode = 10;
                    return false;
                }
            }

            if (par[18].equals("true")) {
                backupRemote = true;
            } else {
                backupRemote = false;
            }
            remBackDir = GetVariables.parseVariables(par[19]);

            maintainTimestamp = par[20];

            if (par[21].equals("true")) {
                transferNewLog = true;
            } else {
                transferNewLog = false;
            }

            comparisonType = par[22];
            periodType = par[23];
            umask = par[24];

            if (par[25].equals("true")) {
                useStaging = true;
            } else {
                useStaging = false;
            }
            stagingDir = GetVariables.parseVariables(par[26]);

            return true;
        } catch (Exception e) {
            exitCode = 100;
            Log.debug(e);
            logResponseData(header + "Failed to load data correctly.  Please edit and save your task again");
        }
        return false;
    }

    /**
     * Profile keys are the profile name plus a suffix; for profile "srv" the host is read from
     * "srv_host" and the port from "srv_port".
     */
    private void loadProfileData(String profile) {
        //load ftp profile data
        try {
            Properties p = UtilityMethods.loadProperties(Globals.ssh2ProfilesFilePath, null);

            host = p.getProperty(profile + "_host");
            port = p.getProperty(profile + "_port");
            username = p.getProperty(profile + "_username");
            password = p.getProperty(profile + "_password");

            // A missing password makes getProperty return null and startsWith throw; the catch
            // below only debug-logs, so usePvtKey and pvtKeyFile keep their earlier values.
            if (password.startsWith("***")) {
                // Values stored with a leading "***" are passed to UtilityMethods.decodePassword
                // before use; other values are used unchanged.
                password = UtilityMethods.decodePassword(password);
            }

            usePvtKey = p.getProperty(profile + "_usePvtKey");
            pvtKeyFile = p.getProperty(profile + "_pvtKeyFile");
        } catch (Exception e) {
            Log.debug(e);
        }
    }

    public void logResponseData(String message) {
        Log.log(Log.outputLogFile, message);
        Log.log(taskLogFile, message);
    }

    /**
     * A connection that fails or does not authenticate sets exitCode 1 and returns false.
     */
    public boolean logonToServer() {
        try {
            SSH2Connect connect = new SSH2Connect();
            // Port is passed as the profile's string, and the key settings decide inside
            // SSH2Connect whether key-based logon is attempted.
            sshClient = connect.connect(host, port, username, password, usePvtKey, pvtKeyFile);

            if (sshClient.isAuthenticated()) {
                return true;
            } else {
                exitCode = 1;
                return false;
            }
        } catch (Exception e) {
            Log.debug(e);
            logResponseData(e.getLocalizedMessage());
            exitCode = 1;
            return false;
        }
    }

    /**
     * Opens a session channel and starts the SFTP server on it, then wraps it in sftpChannel.
     * sftpChannel is used later for opening and creating directories, and sftpClient for listing,
     * deleting and transfers. Returns false with exitCode 1 on any exception.
     */
    public boolean setupClient() {
        boolean setupSuccess = false;
        try {
            SshSession session = sshClient.openSessionChannel();
            sftpClient = new SftpClient(sshClient);
            // An SSH2 session starts the named "sftp" subsystem; any other session type instead
            // runs the server binary at the fixed path as a command.
            if (session instanceof Ssh2Session) {
                ((Ssh2Session) session).startSubsystem("sftp");
            } else {
                session.executeCommand("/usr/sbin/sftp-server");
            }

            sftpChannel = new SftpSubsystemChannel(session);
            // The channel must be initialized before the pwd call and any later directory
            // operation that uses it.
            sftpChannel.initialize();

            String dir = sftpClient.pwd();
            // An empty remote directory setting defaults to the server's current directory at
            // login.
            if (remoteDir.length() == 0) {
                remoteDir = dir;
            }

            // umask is applied only when a value was configured; an empty string leaves the server
            // default.
            if (umask.length() > 0) {
                sftpClient.umask(umask);
            }

            setupSuccess = true;
        } catch (Exception e) {
            Log.debug(e);
            logResponseData(e.getLocalizedMessage());
            exitCode = 1;
        }
        return setupSuccess;
    }

    /**
     * Deletes matching regular files in remoteDir only; subdirectories are not entered. Returns
     * 1 on a failed delete, a listing failure or an exception, else -100 if anything was deleted
     * and 0 if nothing was.
     */
    int ftpDelFiles() {
        try {
            SftpFile dirHandle = SSH2MethodsEngine.openDirectory(sftpChannel, remoteDir);
            if (dirHandle == null) {
                logResponseData("Invalid remote directory");
                exitCode = 1;
                return exitCode;
            }

            // sshClient is not disconnected on the two early returns above; only the paths after
            // the summary and the exception path disconnect.
            SftpFile remoteDirListing[] = SSH2MethodsEngine.getRemoteDirList(sftpClient, dirHandle);

            if (remoteDirListing == null) {
                logResponseData("Failed to obtain directory listing.  Please try to set directory listing style in your sftpClient server to either Unix or DOS style.  Else, try the 'Directory listing style - NamesOnly' option in the sftpClient window");
                exitCode = 1;
                return exitCode;
            }

            if (Globals.dirListingDebug) {
                SSH2MethodsEngine.outputRemoteDirList(remoteDirListing, remoteDir);
            }

            int i, passFilename = 0, passDate = 0, deleteFailCount = 0, totalFiles = 0, deleted = 0;
            StringBuffer data = new StringBuffer();

            for (i = 0; i < remoteDirListing.length; i++) {
                //get file info
                remoteFile = remoteDirListing[i].getFilename();
                remotePath = remoteDirListing[i].getAbsolutePath();
                SftpFileAttributes attrs = remoteDirListing[i].getAttributes();
                // SFTP modified times are seconds; multiplying by 1000 gives java.util.Date
                // milliseconds, so 1,700,000,000 becomes 1,700,000,000,000.
                long dateMod = attrs.getModifiedTime().longValue() * 1000;
                size = attrs.getSize().longValue();
                modified = new Date(dateMod);

                //test if is file
                if (remoteDirListing[i].isFile()) {
                    totalFiles++;
                    //test file meets filename criteria first
                    if (FilenameFilter.accept(remoteFile, fileFilter)) {
                        passFilename++;
                        //test if file meets date criteria
                        if (dateBased) {
                            // dateValue is parsed for each file that passes the filename filter; a
                            // non-numeric value throws to the outer catch, returning 1 with no
                            // summary logged.
                            boolean dateTest = SSH2MethodsEngine.daysVerify(modified, new Integer(dateValue).intValue(), comparisonType, periodType);
                            if (!dateTest) {
                                // A file that fails the date test is skipped without touching
                                // passDate, so passDate counts files that match both filter and
                                // date.
                                continue;
                            }
                        }
                        passDate++;

                        try {
                            // The Deleting line is written before rm, so a failed delete appears
                            // as a Deleting line followed by the failure lines.
                            data.append("Deleting: " + remotePath + " : Size " + Long.toString(size) + Globals.line);
                            sftpClient.rm(remotePath);
                            deleted++;
                        } catch (Exception e) {
                            Log.debug(e);
                            data.append("Failed to delete : " + remotePath + Globals.line);
                            data.append(e.getLocalizedMessage() + Globals.line);

                            deleteFailCount++;
                            // A failed delete is counted and the loop continues with the next
                            // file. Any failed delete makes the final result 1.
                            exitCode = 1;
                        }
                    }
                }
            }

            //logResponseData summary
            if (data.length() > 0) {
                logResponseData(data.toString());
            }

            String line = Globals.line;
            StringBuffer summary = new StringBuffer("SFtp delete session summary:" + line);
            summary.append("Total files" + " = " + Integer.toString(totalFiles) + line);
            summary.append("Total files meeting filename criteria (C1)" + " = " + Integer.toString(passFilename) + line);
            summary.append("Total files meeting date modified criteria & criteria C1" + " = " + Integer.toString(passDate) + line);
            summary.append("Total files that could not be deleted" + " = " + Integer.toString(deleteFailCount) + line);
            summary.append("Total files deleted" + " = " + Integer.toString(deleted));

            logResponseData(summary.toString());

            //update variables
            UtilityMethods.setDynamicVariable(taskTitle + "::TotalFiles", Integer.toString(totalFiles));
            UtilityMethods.setDynamicVariable(taskTitle + "::PassFilename", Integer.toString(passFilename));
            UtilityMethods.setDynamicVariable(taskTitle + "::PassDate", Integer.toString(passDate));
            UtilityMethods.setDynamicVariable(taskTitle + "::DeleteFailed", Integer.toString(deleteFailCount));
            UtilityMethods.setDynamicVariable(taskTitle + "::FilesDeleted", Integer.toString(deleted));

            sshClient.disconnect();
            // Failures outrank deletions: with 5 files, 3 matching the filter, 2 passing the date
            // test and 1 failed rm, the result is 1, not -100.
            if (deleteFailCount > 0) {
                exitCode = 1;
                return exitCode;
            } else if (deleted > 0) {
                exitCode = -100;
                return exitCode;
            } else {
                exitCode = 0;
                return exitCode;
            }
        } catch (Exception e) {
            Log.debug(e);
            logResponseData(e.getLocalizedMessage());
            try {
                sshClient.disconnect();
            } catch (Exception ee) {
            }
            exitCode = 1;
            return exitCode;
        }
    }

    /**
     * Validates the remote directory and its listing, then lets SFtpGetDirTree do the download
     * walk from remoteDir. It logs and publishes the tree's counters and derives the exit code
     * from them.
     */
    int ftpGetFiles() {
        try {
            SftpFile dirHandle = SSH2MethodsEngine.openDirectory(sftpChannel, remoteDir);
            if (dirHandle == null) {
                logResponseData("Invalid remote directory");
                exitCode = 1;
                return exitCode;
            }

            // The listing is used only as a readability check and for optional debug output; the
            // tree receives the directory path and lists it itself.
            SftpFile remoteDirListing[] = SSH2MethodsEngine.getRemoteDirList(sftpClient, dirHandle);

            if (remoteDirListing == null) {
                logResponseData("Failed to obtain directory listing");
                exitCode = 1;
                return exitCode;
            }

            if (Globals.dirListingDebug) {
                SSH2MethodsEngine.outputRemoteDirList(remoteDirListing, remoteDir);
            }

            logResponseData("To reduce disk writes and CPU usage, data will "
                    + "be logged in batches after multiple transfers (~5000 "
                    + "characters).  Please wait...");

            //check to create local subdirectory
            if (subdirectory.equals(messages.getString("appendDate")) || subdirectory.equals(messages.getString("appendDateTime"))) {
                makeLocalSubdirectory();
            }

            // The constructor performs the whole transfer; its counters and message buffer are
            // read immediately afterwards. The argument order must match the constructor exactly,
            // since most neighbouring parameters share a type.
            SFtpGetDirTree tree = new SFtpGetDirTree(sftpClient, localDir, remoteDir,
                    fileFilter, appendToFilename, subDirs, backupLocal, locBackDir, backupRemote,
                    remBackDir, useStaging, stagingDir, tempFile, tempExt, dateBased,
                    comparisonType, dateValue, periodType, logTransfer, delSource, transferNew,
                    transferNewLog, maintainTimestamp, true, taskLogFile);

            // Messages buffered inside the tree are written once here, after the walk.
            if (tree.message.length() > 0) {
                logResponseData(tree.message.toString());
            }
            String line = Globals.line;
            StringBuffer summary = new StringBuffer("SFtp session summary:" + line);

            summary.append("Total files" + " = " + Integer.toString(tree.totalFiles) + line);
            summary.append("Total local files backed up" + " = " + Integer.toString(tree.locBackup) + line);
            summary.append("Total local files failed to back up" + " = " + Integer.toString(tree.locFailBackup) + line);
            summary.append("Total remote files backed up" + " = " + Integer.toString(tree.remBackup) + line);
            summary.append("Total remote files failed to back up" + " = " + Integer.toString(tree.remFailBackup) + line);
            summary.append("Total files moved to final staging folder" + " = " + Integer.toString(tree.staged) + line);
            summary.append("Total files failed to move to final staging folder" + " = " + Integer.toString(tree.stagedFail) + line);
            summary.append("Total source files deleted" + " = " + Integer.toString(tree.sourceDeleted) + line);
            summary.append("Total source files failed to delete" + " = " + Integer.toString(tree.sourceFailDeleted) + line);
            summary.append("Total temporary files failed to rename" + " = " + Integer.toString(tree.tempFailRename) + line);
            summary.append("Total files meeting filename criteria (C1)" + " = " + Integer.toString(tree.passName) + line);
            summary.append("Total files meeting transfer criteria per date modified & criteria C1 (C2)" + " = " + Integer.toString(tree.passDate) + line);
            summary.append("Total files meeting transfer criteria based on new modified files & criteria C2" + " = " + Integer.toString(tree.passNew) + line);
            summary.append("Total failed transfers" + " = " + Integer.toString(tree.failXfers) + line);
            summary.append("Total files downloaded" + " = " + Integer.toString(tree.filesXfered));

            logResponseData(summary.toString());

            //update variables
            UtilityMethods.setDynamicVariable(taskTitle + "::TotalFiles", Integer.toString(tree.totalFiles));
            UtilityMethods.setDynamicVariable(taskTitle + "::LocBackup", Integer.toString(tree.locBackup));
            UtilityMethods.setDynamicVariable(taskTitle + "::FailLocBackup", Integer.toString(tree.locFailBackup));
            UtilityMethods.setDynamicVariable(taskTitle + "::RemBackup", Integer.toString(tree.remBackup));
            UtilityMethods.setDynamicVariable(taskTitle + "::FailRemBackup", Integer.toString(tree.remFailBackup));
            UtilityMethods.setDynamicVariable(taskTitle + "::FilesDeleted", Integer.toString(tree.sourceDeleted));
            UtilityMethods.setDynamicVariable(taskTitle + "::DeleteFailed", Integer.toString(tree.sourceFailDeleted));
            UtilityMethods.setDynamicVariable(taskTitle + "::FailRename", Integer.toString(tree.tempFailRename));
            UtilityMethods.setDynamicVariable(taskTitle + "::PassFilename", Integer.toString(tree.passName));
            UtilityMethods.setDynamicVariable(taskTitle + "::PassDate", Integer.toString(tree.passDate));
            UtilityMethods.setDynamicVariable(taskTitle + "::PassNew", Integer.toString(tree.passNew));
            UtilityMethods.setDynamicVariable(taskTitle + "::FailedXfers", Integer.toString(tree.failXfers));
            UtilityMethods.setDynamicVariable(taskTitle + "::FilesXfered", Integer.toString(tree.filesXfered));

            sshClient.disconnect();
            // Transfers set -100, but any failed transfer, rename, source delete or backup resets
            // it to 1. For example, 4 downloads and 1 failed transfer give 1. Staging failures
            // appear only in the summary and do not affect the code.
            exitCode = 0;
            if (tree.filesXfered > 0) {
                exitCode = -100;
            }
            if (tree.failXfers > 0 || tree.tempFailRename > 0 || tree.sourceFailDeleted > 0 || tree.remFailBackup > 0 || tree.locFailBackup > 0) {
                exitCode = 1;
            }
            return exitCode;
        } catch (Exception e) {
            Log.debug(e);
            logResponseData(e.getLocalizedMessage());
            try {
                sshClient.disconnect();
            } catch (Exception ee) {
            }
            exitCode = 1;
            return exitCode;
        }
    }

    /**
     * Upload counterpart of ftpGetFiles: it checks that the local directory can be listed, then
     * lets SFtpPutDirTree perform the walk. The exit code follows the same rules.
     */
    int ftpPutFiles() {
        // File.listFiles returns null when localDir is not a directory or cannot be read, and the
        // method then returns 1 before any remote work.
        File dirListing[] = new File(localDir).listFiles();
        if (dirListing == null) {
            logResponseData("Failed to obtain local directory listing");
            exitCode = 1;
            return exitCode;
        }

        if (Globals.dirListingDebug) {
            String msg = UtilityMethods.outputLocalDirList(dirListing, localDir);
            logResponseData(msg);
        }
        logResponseData("To reduce disk writes and CPU usage, data will "
                + "be logged in batches after multiple transfers (~5000 "
                + "characters).  Please wait...");

        //check to create remote subdirectory
        if (subdirectory.equals(messages.getString("appendDate")) || subdirectory.equals(messages.getString("appendDateTime"))) {
            makeRemoteSubdirectory();
        }

        try {
            // Unlike the download tree, this one also receives sftpChannel, alongside sftpClient.
            SFtpPutDirTree tree = new SFtpPutDirTree(sftpClient, sftpChannel, localDir, remoteDir,
                    fileFilter, appendToFilename, subDirs, backupLocal, locBackDir, backupRemote,
                    remBackDir, useStaging, stagingDir, tempFile, tempExt, dateBased,
                    comparisonType, dateValue, periodType, logTransfer, delSource, transferNew,
                    transferNewLog, maintainTimestamp, true, taskLogFile);

            if (tree.message.length() > 0) {
                logResponseData(tree.message.toString());
            }
            String line = Globals.line;

            StringBuffer summary = new StringBuffer("SFtp session summary:" + line);
            summary.append("Total files" + " = " + Integer.toString(tree.totalFiles) + line);
            summary.append("Total local files backed up" + " = " + Integer.toString(tree.locBackup) + line);
            summary.append("Total local files failed to back up" + " = " + Integer.toString(tree.locFailBackup) + line);
            summary.append("Total remote files backed up" + " = " + Integer.toString(tree.remBackup) + line);
            summary.append("Total remote files failed to back up" + " = " + Integer.toString(tree.remFailBackup) + line);
            summary.append("Total files moved to final staging folder" + " = " + Integer.toString(tree.staged) + line);
            summary.append("Total files failed to move to final staging folder" + " = " + Integer.toString(tree.stagedFail) + line);
            summary.append("Total source files deleted" + " = " + Integer.toString(tree.sourceDeleted) + line);
            summary.append("Total source files failed to delete" + " = " + Integer.toString(tree.sourceFailDeleted) + line);
            summary.append("Total temporary files failed to rename" + " = " + Integer.toString(tree.tempFailRename) + line);
            summary.append("Total files meeting filename criteria (C1)" + " = " + Integer.toString(tree.passName) + line);
            summary.append("Total files meeting transfer criteria per date modified & criteria C1 (C2)" + " = " + Integer.toString(tree.passDate) + line);
            summary.append("Total files meeting transfer criteria based on new modified files & criteria C2" + " = " + Integer.toString(tree.passNew) + line);
            summary.append("Total failed transfers" + " = " + Integer.toString(tree.failXfers) + line);
            summary.append("Total files uploaded" + " = " + Integer.toString(tree.filesXfered));

            logResponseData(summary.toString());

            //update variables
            UtilityMethods.setDynamicVariable(taskTitle + "::TotalFiles", Integer.toString(tree.totalFiles));
            UtilityMethods.setDynamicVariable(taskTitle + "::LocBackup", Integer.toString(tree.locBackup));
            UtilityMethods.setDynamicVariable(taskTitle + "::FailLocBackup", Integer.toString(tree.locFailBackup));
            UtilityMethods.setDynamicVariable(taskTitle + "::RemBackup", Integer.toString(tree.remBackup));
            UtilityMethods.setDynamicVariable(taskTitle + "::FailRemBackup", Integer.toString(tree.remFailBackup));
            UtilityMethods.setDynamicVariable(taskTitle + "::FilesDeleted", Integer.toString(tree.sourceDeleted));
            UtilityMethods.setDynamicVariable(taskTitle + "::DeleteFailed", Integer.toString(tree.sourceFailDeleted));
            UtilityMethods.setDynamicVariable(taskTitle + "::FailRename", Integer.toString(tree.tempFailRename));
            UtilityMethods.setDynamicVariable(taskTitle + "::PassFilename", Integer.toString(tree.passName));
            UtilityMethods.setDynamicVariable(taskTitle + "::PassDate", Integer.toString(tree.passDate));
            UtilityMethods.setDynamicVariable(taskTitle + "::PassNew", Integer.toString(tree.passNew));
            UtilityMethods.setDynamicVariable(taskTitle + "::FailedXfers", Integer.toString(tree.failXfers));
            UtilityMethods.setDynamicVariable(taskTitle + "::FilesXfered", Integer.toString(tree.filesXfered));

            // Disconnect happens only after counters are published, so the variables are available
            // even if a later step fails.
            sshClient.disconnect();

            exitCode = 0;
            if (tree.filesXfered > 0) {
                exitCode = -100;
            }
            if (tree.failXfers > 0 || tree.tempFailRename > 0 || tree.sourceFailDeleted > 0 || tree.remFailBackup > 0 || tree.locFailBackup > 0) {
                exitCode = 1;
            }
            return exitCode;
        } catch (Exception e) {
            Log.debug(e);
            logResponseData(e.getLocalizedMessage());

            try {
                sshClient.disconnect();
            } catch (Exception ee) {
            }
        }
        exitCode = 1;
        return exitCode;
    }

    /**
     * Builds the folder name from the task title and the date or date-time setting. Changes
     * localDir only if the folder exists afterwards.
     */
    void makeLocalSubdirectory() {
        try {
            String subdirName = AppendFilenameCode.appendToFilename(taskTitle, subdirectory);
            String localSubdirectory = localDir + File.separator + subdirName;
            File file = new File(localSubdirectory);
            // mkdirs returns false when the folder already exists, so success is judged by
            // isDirectory instead; an existing folder is reused.
            file.mkdirs();
            if (file.isDirectory()) {
                // Reassigning the field redirects the rest of the run; if creation fails, files go
                // to the original localDir.
                localDir = localSubdirectory;
            }
        } catch (Exception e) {
            Log.debug(e);
            logResponseData(e.getLocalizedMessage());
        }
    }

    /**
     * Remote counterpart of makeLocalSubdirectory: remoteDir is replaced only when the new path
     * opens as a directory.
     */
    void makeRemoteSubdirectory() {
        try {
            // Remote paths are joined with "/" regardless of the local platform's separator.
            String subdirName = "/" + AppendFilenameCode.appendToFilename(taskTitle, subdirectory);
            String remoteSubdirectory = remoteDir + subdirName;

            // If makeDirectory throws, for example because the directory already exists, the
            // switch still happens when the directory can be opened.
            try {
                sftpChannel.makeDirectory(remoteSubdirectory);
            } catch (Exception ee) {
                Log.debug(ee);
            }
            // If the directory cannot be opened, the exception goes to the outer catch and
            // remoteDir is left unchanged.
            SftpFile dirHandle2 = sftpChannel.openDirectory(remoteSubdirectory);

            if (dirHandle2.isDirectory()) {
                remoteDir = remoteSubdirectory;
            }
        } catch (Exception e) {
            Log.debug(e);
            logResponseData(e.getLocalizedMessage());
        }
    }

}
