/*
 * Runs one saved FTP task on a worker thread. The positional parameter array is parsed into
 * instance fields, FtpConnect opens a logged-on client for the named profile, the transfer type
 * and remote directory are set, and then one of three branches runs. Deletes are done here over a
 * single remote listing. Gets and puts hand the whole walk to FtpGetDirTree or FtpPutDirTree and
 * only turn their counters into a log summary, published variables and an exit code. Every step
 * reads fields set by the steps before it, so the order in FtpTask matters, and each path after a
 * successful logon ends in disconnect.
 */
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Runs one FTP get, put or delete task on its own thread. The outcome is left in exitCode, which
 * callers read after the thread ends: 0 means nothing was transferred or deleted, -100 means at
 * least one file was, 1 means a per-file failure or an exception, 10 means a bad local or backup
 * directory, 100 means the task parameters could not be parsed. A failed connection or logon
 * leaves the step code of FtpConnect (2 connect, 3 logon).
 */
public class FtpTask extends Thread {

    /**
     * ftpOption, fileType, subdirectory and listStyle are matched against strings from this
     * bundle, so a stored task value only selects a branch when it equals the label of the loaded
     * bundle.
     */
    ResourceBundle messages = Globals.messages;
    String header, taskType, taskTitle, profile, listStyle;
    String remoteDir, fileFilter, subdirectory, ftpOption, fileType;
    /**
     * maintainTimestamp and resetTimestamp stay strings and are passed through unchanged to the
     * tree constructors. The "false" defaults only matter if loadTaskData stops before assigning
     * them.
     */
    String dateValue, maintainTimestamp = "false", resetTimestamp = "false", periodType, comparisonType;
    String localDir, appendToFilename = "None";
    String tempExt = "", locBackDir = "", remBackDir = "", stagingDir = "";
    FTPClient ftp;
    File taskLogFile;
    /**
     * Each flag is true only when its saved field is exactly "true". Any other text, including an
     * empty string, gives false.
     */
    boolean transferNew, logTransfer, transferNewLog, dateBased, subDirs, delSource, backupLocal, backupRemote, useStaging, tempFile;
    /**
     * Public so the thread that started this task can read it after join. run and FtpTask both
     * write it.
     */
    public int exitCode;
    String[] par;

    /**
     * par holds the saved task fields by position, with index 0 as the task title and indexes 1 to
     * 27 read by loadTaskData, in the order Ftp.selectedSave writes them.
     */
    public FtpTask(String[] par) {
        // Only the reference is stored and parsing waits until run, so changes made to the array
        // before the thread starts are what the task sees.
        this.par = par;
    }

    public void run() {
        // FtpTask also assigns exitCode internally, and this assignment keeps the field equal to
        // its return value.
        exitCode = FtpTask(par);
    }

    /**
     * The steps run in a fixed order: load the data, log on, set the file type and remote
     * directory, then dispatch on ftpOption. Each step returns early with the exitCode it set.
     */
    public int FtpTask(String[] par) {
        try {
            // These resets let the same object be run again without carrying over the previous
            // outcome or suffix choice.
            exitCode = 0;
            appendToFilename = "None";
            dateValue = "1000";

            taskType = messages.getString("ftpTask");
            taskTitle = par[0];
            header = taskType + " - " + taskTitle + " - ";
            // Relative path: the per-task log lives in a TaskLogs directory under the working
            // directory and is named after the task title.
            taskLogFile = new File("TaskLogs" + File.separator + taskTitle);

            // loadTaskData has already set exitCode to 10 or 100 and logged the reason. No
            // connection exists yet, so nothing needs closing.
            if (!loadTaskData(par)) {
                return exitCode;
            }

            if (!logonToServer()) {
                return exitCode;
            }
            // setupClient disconnects on its own failures, so only the code needs returning here.
            if (!setupClient()) {
                return exitCode;
            }

            else if (ftpOption.equals(messages.getString("ftpGet"))) {
                // Each of the three branch methods disconnects before it returns, on success and
                // on failure.
                return ftpGetFiles();
            }

            else if (ftpOption.equals(messages.getString("ftpPut"))) {
                return ftpPutFiles();
            }

            else if (ftpOption.equals(messages.getString("ftpDelete"))) {
                return ftpDelFiles();
            }

            else {
                // An unrecognised option is logged only, and exitCode stays 0.
                logResponseData(header + "put/get/delete are not set");
                disconnect();
            }
        } catch (Exception e) {
            // exitCode keeps whatever value it held when the exception was thrown. It is not set
            // here.
            Log.debug(e);
            String msg = header + e.getLocalizedMessage();
            Log.log(Log.outputLogFile, msg);
            Log.log(taskLogFile, msg);
            disconnect();
        }
        return exitCode;
    }

    /**
     * Any missing index or parse error lands in the catch and sets exitCode to 100. A local or
     * backup directory that does not exist sets exitCode to 10 before the profile is used.
     */
    public boolean loadTaskData(String[] par) {
        try {
            // Only remoteDir is trimmed before variable expansion. localDir, fileFilter and the
            // backup and staging directories are expanded as stored.
            remoteDir = GetVariables.parseVariables(par[1].trim());
            localDir = GetVariables.parseVariables(par[2]);

            // The directory is checked before any later index is read, so a bad local directory
            // reports 10 even when later fields are missing. For example, a 10-element array with
            // a valid directory fails at par[10] and gives 100.
            if (!new File(localDir).isDirectory()) {
                logResponseData("Invalid local directory");
                exitCode = 10;
                return false;
            }

            fileFilter = GetVariables.parseVariables(par[3]);
            fileType = par[4].trim();
            ftpOption = par[5].trim();
            appendToFilename = GetVariables.parseVariables(par[6].trim());
            logTransfer = par[7].trim().equals("true");
            transferNew = par[8].trim().equals("true");
            // From here on the booleans are compared untrimmed, so a saved " true" reads as false.
            // Fields 7 and 8 are trimmed first.
            subDirs = par[9].equals("true");
            profile = par[10];

            dateBased = par[11].equals("true");
            dateValue = par[12];
            delSource = par[13].equals("true");
            tempFile = par[14].equals("true");
            tempExt = par[15];

            backupLocal = par[16].equals("true");
            locBackDir = GetVariables.parseVariables(par[17]);
            // locBackDir is expanded whether or not local backup is on. It is only checked for
            // existence when backupLocal is true.
            if (backupLocal) {
                if (!new File(locBackDir).isDirectory()) {
                    logResponseData("Invalid backup directory");
                    exitCode = 10;
                    return false;
                }
            }

            // Unlike the local backup directory, the remote backup directory is not checked here.
            backupRemote = par[18].equals("true");
            remBackDir = GetVariables.parseVariables(par[19]);
            maintainTimestamp = par[20];
            transferNewLog = par[21].equals("true");
            comparisonType = par[22];
            periodType = par[23];
            resetTimestamp = par[24];
            subdirectory = par[25].trim();
            useStaging = par[26].equals("true");
            stagingDir = GetVariables.parseVariables(par[27]);

            // The directory listing style is a setting of the FTP profile, not of the task.
            Properties p = UtilityMethods.loadProperties(Globals.ftpProfilesFilePath, null);
            // The key is the profile name followed by "_listStyle". The value drives the listing
            // helpers and the namesOnly path handling in ftpDelFiles.
            listStyle = p.getProperty(profile + "_listStyle");
            return true;
        } catch (Exception e) {
            // Any failure while reading fields, such as an index past the end of par, lands here,
            // so a task saved with fewer than 28 fields gives 100.
            exitCode = 100;
            Log.debug(e);
            logResponseData(header + "Failed to load data correctly.  Please edit and save your task again");
        }
        return false;
    }

    public void logResponseData(String message) {
        // Each message goes both to the shared output log and to this task's own log file.
        Log.log(Log.outputLogFile, message);
        Log.log(taskLogFile, message);
    }

    /**
     * FtpConnect returns null when the profile cannot be read, the server cannot be reached or the
     * server refused the logon.
     */
    public boolean logonToServer() {
        FtpConnect connect = new FtpConnect();
        ftp = connect.connect(profile);
        if (ftp == null) {
            logResponseData(header + connect.message);
            // FtpConnect's message and step code become the task's result unchanged.
            exitCode = connect.code;
            return false;
        }
        // A returned client is still checked: the last reply code must be a 2xx positive
        // completion. Because a connection exists, this failure path disconnects.
        if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
            logResponseData(header + connect.message);
            exitCode = connect.code;
            disconnect();
            return false;
        }
        return true;
    }

    /**
     * Sets the transfer type and enters the remote directory. An empty remoteDir defaults to the
     * login directory.
     */
    public boolean setupClient() {
        try {
            // Any value other than the bundle's "ascii" label, including an empty one, selects
            // binary.
            if (fileType.equals(messages.getString("ascii"))) {
                ftp.setFileType(FTP.ASCII_FILE_TYPE);
            } else {
                ftp.setFileType(FTP.BINARY_FILE_TYPE);
            }

            if (remoteDir.length() == 0) {
                // An empty setting is replaced by the server's current directory, so the tree
                // walkers and path joins receive a concrete directory.
                remoteDir = FtpMethods.getWorkingDirectory(ftp);
            } else if (!ftp.changeWorkingDirectory(remoteDir)) {
                logResponseData(header + "Invalid remote directory: " + remoteDir + Globals.line + ftp.getReplyString());
                exitCode = 1;
                disconnect();
                return false;
            }
            return true;
        } catch (Exception e) {
            Log.debug(e);
            logResponseData(e.getLocalizedMessage());
            exitCode = 1;
            disconnect();
            return false;
        }
    }

    void disconnect() {
        try {
            // The null and isConnected guard lets disconnect be called from any failure path,
            // including before logon or a second time.
            if (ftp != null && ftp.isConnected()) {
                ftp.logout();
                ftp.disconnect();
            }
        } catch (Exception e) {
            // Cleanup errors go to the debug log only, so a failing logout never replaces the
            // task's exitCode.
            Log.debug(e);
        }
    }

    /**
     * Deletes matching regular files in remoteDir only; subdirectories are not entered. Returns
     * -100 if anything was deleted, 0 if nothing was, and 1 on a listing or delete failure.
     */
    int ftpDelFiles() {
        try {
            FTPFile remoteDirListing[] = FtpMethods.getRemoteDirList(ftp, remoteDir, listStyle);

            // A null listing usually means the list style does not suit the server, which is why
            // the message suggests changing it.
            if (remoteDirListing == null) {
                logResponseData("Failed to obtain directory listing.  Please try to set directory listing style in your FTP profile to either Unix or DOS style.  Else, try the 'Directory listing style - NamesOnly' option");
                disconnect();
                exitCode = 1;
                return exitCode;
            }

            int passFilename = 0, passDate = 0, deleteFailCount = 0, totalFiles = 0, deleted = 0;
            StringBuffer data = new StringBuffer();

            for (int i = 0; i < remoteDirListing.length; i++) {
                // Directories and other non-file entries are skipped before counting, so
                // totalFiles counts regular files only.
                if (!remoteDirListing[i].isFile()) {
                    continue;
                }
                totalFiles++;
                String remoteFile = remoteDirListing[i].getName();
                if (!FilenameFilter.accept(remoteFile, fileFilter)) {
                    continue;
                }
                // The counters form a funnel. passFilename counts files whose names pass the
                // filter, and passDate those that also pass the date test.
                passFilename++;
                if (dateBased) {
                    // The date test runs only when dateBased is on. Otherwise every file that
                    // passes the name filter also counts toward passDate.
                    Date modified = remoteDirListing[i].getTimestamp().getTime();
                    if (!FtpMethods.daysVerify(modified, dateValue, comparisonType, periodType)) {
                        continue;
                    }
                }
                passDate++;

                // Doubled slashes are collapsed. For example, remoteDir "/" and file "a.txt" join
                // to "//a.txt", which becomes "/a.txt".
                String remotePath = UtilityMethods.replaceString(remoteDir + "/" + remoteFile, "//", "/");
                // With names-only listings the bare name is used. It resolves against the working
                // directory that setupClient already moved to remoteDir.
                if (listStyle.equals(messages.getString("namesOnly"))) {
                    remotePath = remoteFile;
                }
                // The entry is logged before the attempt, so a failed delete shows both the
                // Deleting line and the failure line with the server reply.
                data.append("Deleting: " + remotePath + " : Size " + Long.toString(remoteDirListing[i].getSize()) + Globals.line);
                if (ftp.deleteFile(remotePath)) {
                    deleted++;
                } else {
                    data.append("Failed to delete : " + remotePath + Globals.line);
                    data.append(ftp.getReplyString() + Globals.line);
                    deleteFailCount++;
                }
            }

            // Per-file lines are buffered and written in one call, so the logs are written once
            // rather than once per file.
            if (data.length() > 0) {
                logResponseData(data.toString());
            }

            String line = Globals.line;
            StringBuffer summary = new StringBuffer("Ftp delete session summary:" + line);
            summary.append("Total files" + " = " + Integer.toString(totalFiles) + line);
            summary.append("Total files meeting filename criteria (C1)" + " = " + Integer.toString(passFilename) + line);
            summary.append("Total files meeting date modified criteria & criteria C1" + " = " + Integer.toString(passDate) + line);
            summary.append("Total files that could not be deleted" + " = " + Integer.toString(deleteFailCount) + line);
            summary.append("Total files deleted" + " = " + Integer.toString(deleted));
            logResponseData(summary.toString());

            //update variables
            UtilityMethods.setDynamicVariable(taskTitle + "::TotalFiles", Integer.toString(totalFiles));
            // The variables use the same names that publishCounts uses for get and put tasks, so
            // later tasks read them the same way whichever branch ran.
            UtilityMethods.setDynamicVariable(taskTitle + "::PassFilename", Integer.toString(passFilename));
            UtilityMethods.setDynamicVariable(taskTitle + "::PassDate", Integer.toString(passDate));
            UtilityMethods.setDynamicVariable(taskTitle + "::DeleteFailed", Integer.toString(deleteFailCount));
            UtilityMethods.setDynamicVariable(taskTitle + "::FilesDeleted", Integer.toString(deleted));

            disconnect();
            // Failure wins over success. For example, 3 deleted and 1 failed gives 1, 3 deleted
            // and 0 failed gives -100, and nothing matched gives 0.
            exitCode = 0;
            if (deleted > 0) {
                exitCode = -100;
            }
            if (deleteFailCount > 0) {
                exitCode = 1;
            }
            return exitCode;
        } catch (Exception e) {
            Log.debug(e);
            logResponseData(e.getLocalizedMessage());
            disconnect();
            exitCode = 1;
            return exitCode;
        }
    }

    /**
     * All traversal, filtering, backup, staging and deletion work is done inside the
     * FtpGetDirTree constructor. This method only reports the counts and maps them to exitCode.
     */
    int ftpGetFiles() {
        try {
            logResponseData("To reduce disk writes and CPU usage, data will "
                    + "be logged in batches after multiple transfers (~5000 "
                    + "characters).  Please wait...");

            //check to create local subdirectory
            if (subdirectory.equals(messages.getString("appendDate")) || subdirectory.equals(messages.getString("appendDateTime"))) {
                // The dated subdirectory is made before the tree is built, so on success localDir
                // already points into it when downloads start.
                makeLocalSubdirectory();
            }

            // Unlike the put branch, this constructor is not given resetTimestamp.
            FtpGetDirTree tree = new FtpGetDirTree(ftp, localDir, remoteDir,
                    fileFilter, appendToFilename, subDirs, backupLocal, locBackDir, backupRemote,
                    remBackDir, useStaging, stagingDir, tempFile, tempExt, dateBased,
                    comparisonType, dateValue, periodType, logTransfer, delSource, transferNew,
                    transferNewLog, listStyle, maintainTimestamp, true, taskLogFile);

            // The tree's buffered per-file messages are logged first, followed by the summary.
            if (tree.message.length() > 0) {
                logResponseData(tree.message.toString());
            }
            String line = Globals.line;
            StringBuffer summary = new StringBuffer("Ftp session summary:" + line);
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

            // staged and stagedFail appear in the summary but are not passed on as variables.
            publishCounts(tree.totalFiles, tree.locBackup, tree.locFailBackup, tree.remBackup,
                    tree.remFailBackup, tree.sourceDeleted, tree.sourceFailDeleted, tree.tempFailRename,
                    tree.passName, tree.passDate, tree.passNew, tree.failXfers, tree.filesXfered);

            disconnect();
            exitCode = 0;
            // Failed transfers, temporary renames, source deletes and either backup set 1 and
            // override -100. A staging failure alone does not. For example, 5 downloaded with 2
            // staging failures gives -100.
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
            disconnect();
            exitCode = 1;
            return exitCode;
        }
    }

    /**
     * Mirrors ftpGetFiles, with FtpPutDirTree walking the local tree and doing the work.
     */
    int ftpPutFiles() {
        // This listing only detects an unreadable local directory and feeds the debug dump. The
        // tree walks localDir itself.
        File dirListing[] = new File(localDir).listFiles();
        if (dirListing == null) {
            logResponseData("Failed to obtain local directory listing");
            disconnect();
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
            // This runs outside the try, but makeRemoteSubdirectory catches its own errors. On
            // failure remoteDir stays unchanged.
            makeRemoteSubdirectory();
        }

        try {
            // resetTimestamp is passed only on the put side.
            FtpPutDirTree tree = new FtpPutDirTree(ftp, localDir, remoteDir,
                    fileFilter, appendToFilename, subDirs, backupLocal, locBackDir, backupRemote,
                    remBackDir, useStaging, stagingDir, tempFile, tempExt, dateBased,
                    comparisonType, dateValue, periodType, logTransfer, delSource, transferNew,
                    transferNewLog, listStyle, maintainTimestamp, resetTimestamp, true, taskLogFile);

            if (tree.message.length() > 0) {
                logResponseData(tree.message.toString());
            }
            String line = Globals.line;
            StringBuffer summary = new StringBuffer("Ftp session summary:" + line);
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

            publishCounts(tree.totalFiles, tree.locBackup, tree.locFailBackup, tree.remBackup,
                    tree.remFailBackup, tree.sourceDeleted, tree.sourceFailDeleted, tree.tempFailRename,
                    tree.passName, tree.passDate, tree.passNew, tree.failXfers, tree.filesXfered);

            disconnect();
            exitCode = 0;
            if (tree.filesXfered > 0) {
                exitCode = -100;
            }
            // The same precedence as for downloads: any listed failure count gives 1, otherwise
            // any upload gives -100, else 0.
            if (tree.failXfers > 0 || tree.tempFailRename > 0 || tree.sourceFailDeleted > 0 || tree.remFailBackup > 0 || tree.locFailBackup > 0) {
                exitCode = 1;
            }
            return exitCode;
        } catch (Exception e) {
            Log.debug(e);
            logResponseData(e.getLocalizedMessage());
            disconnect();
        }
        // Reached only from the catch, since the try always returns.
        exitCode = 1;
        return exitCode;
    }

    /**
     * Publishes the transfer counts as "taskTitle::Name" variables so that other tasks can read
     * them.
     */
    void publishCounts(int totalFiles, int locBackup, int locFailBackup, int remBackup,
            int remFailBackup, int sourceDeleted, int sourceFailDeleted, int tempFailRename,
            int passName, int passDate, int passNew, int failXfers, int filesXfered) {
        // Each value is stored under the task title plus "::" and a fixed name. FilesDeleted and
        // DeleteFailed carry source-deletion counts here, but delete counts in ftpDelFiles.
        UtilityMethods.setDynamicVariable(taskTitle + "::TotalFiles", Integer.toString(totalFiles));
        UtilityMethods.setDynamicVariable(taskTitle + "::LocBackup", Integer.toString(locBackup));
        UtilityMethods.setDynamicVariable(taskTitle + "::FailLocBackup", Integer.toString(locFailBackup));
        UtilityMethods.setDynamicVariable(taskTitle + "::RemBackup", Integer.toString(remBackup));
        UtilityMethods.setDynamicVariable(taskTitle + "::FailRemBackup", Integer.toString(remFailBackup));
        UtilityMethods.setDynamicVariable(taskTitle + "::FilesDeleted", Integer.toString(sourceDeleted));
        UtilityMethods.setDynamicVariable(taskTitle + "::DeleteFailed", Integer.toString(sourceFailDeleted));
        UtilityMethods.setDynamicVariable(taskTitle + "::FailRename", Integer.toString(tempFailRename));
        UtilityMethods.setDynamicVariable(taskTitle + "::PassFilename", Integer.toString(passName));
        UtilityMethods.setDynamicVariable(taskTitle + "::PassDate", Integer.toString(passDate));
        UtilityMethods.setDynamicVariable(taskTitle + "::PassNew", Integer.toString(passNew));
        UtilityMethods.setDynamicVariable(taskTitle + "::FailedXfers", Integer.toString(failXfers));
        UtilityMethods.setDynamicVariable(taskTitle + "::FilesXfered", Integer.toString(filesXfered));
    }

    void makeLocalSubdirectory() {
        try {
            // The folder name comes from AppendFilenameCode, using the task title and the chosen
            // date or date-time option.
            String subdirName = AppendFilenameCode.appendToFilename(taskTitle, subdirectory);
            String localSubdirectory = localDir + File.separator + subdirName;
            File file = new File(localSubdirectory);
            // The mkdirs result is not used. isDirectory covers both a new folder and one that
            // already existed, and if neither holds, localDir keeps its original value.
            file.mkdirs();
            if (file.isDirectory()) {
                localDir = localSubdirectory;
            }
        } catch (Exception e) {
            Log.debug(e);
            logResponseData(e.getLocalizedMessage());
        }
    }

    /**
     * remoteDir changes only when the new directory can be entered, so a failure leaves files
     * going to the original directory.
     */
    void makeRemoteSubdirectory() {
        try {
            // The joined path collapses doubled slashes. For example, remoteDir "/" gives
            // "//name", which becomes "/name".
            String subdirName = "/" + AppendFilenameCode.appendToFilename(taskTitle, subdirectory);
            String remoteSubdirectory = UtilityMethods.replaceString(remoteDir + subdirName, "//", "/");
            // The makeDirectory result is ignored, because the folder may already exist. Whether
            // it can be entered decides success.
            ftp.makeDirectory(remoteSubdirectory);
            if (ftp.changeWorkingDirectory(remoteSubdirectory)) {
                remoteDir = remoteSubdirectory;
            } else {
                logResponseData(ftp.getReplyString());
            }
        } catch (Exception e) {
            Log.debug(e);
            logResponseData(e.getLocalizedMessage());
        }
    }

}
