/*
 * Downloads the files under a remote SFTP directory that pass the configured filters into a local
 * directory, then runs optional follow-up steps on each one. Either constructor stores its
 * settings and calls startFileWalker, so the whole transfer happens during construction.
 * SFtpFileWalker lists the remote tree and calls update for each file. update looks the file up
 * through a cache that holds one directory listing, applies the name, date and newness checks,
 * fetches the file, and then renames, logs, timestamps, backs up, stages and deletes the remote
 * source as enabled. Report text collects in message until outputData writes it, and the int
 * fields count each outcome.
 */
import com.sshtools.sftp.SftpFile;
import com.sshtools.sftp.SftpFileAttributes;
import com.sshtools.sftp.SftpClient;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

class SFtpGetDirTree implements Observer
{
    static ResourceBundle messages = Globals.messages;

    /**
     * maintainTimestamp is compared as the text "true", and dateValue must parse as an int
     * whenever dateBased is set.
     */
    String
            localDir, remoteDir, locBackDir, remBackDir, stagingDir, comparisonType, periodType, maintainTimestamp, fileFilter, appendToFilename, dateValue, tempExt;

    boolean subDirs, backupLocal, backupRemote, useStaging, dateBased, tempFile, logTransfer, delSource, transferNew, transferNewLog, taskLog;

    SftpClient sftpClient;

    File taskLogFile;

    /**
     * Listing of the last remote directory read by getftpFile, paired with cacheDirName. The
     * starting name makes the first lookup miss, so a real listing is read.
     */
    SftpFile[] cacheDirListing;

    String cacheDirName = "initialInvalidDirectoryName";

    /**
     * Report text for the run; each entry starts with Globals.line, and update flushes it through
     * outputData once it passes 5000 characters.
     */
    StringBuffer message = new StringBuffer();

    String line = Globals.line;

    /**
     * Outcome counters that update increments as a file passes or fails each stage; passDate also
     * counts files when date filtering is off.
     */
    int exitCode, totalFiles, passName, passDate, passNew, filesXfered, failXfers, locBackup, locFailBackup, remBackup, remFailBackup, staged, stagedFail, sourceDeleted, sourceFailDeleted, tempFailRename;

    /**
     * Full configuration constructor. The counters are set before startFileWalker because the walk
     * starts here and update increments them.
     */
    SFtpGetDirTree(SftpClient sftpClient, String localDir, String remoteDir, String fileFilter, String appendToFilename, boolean subDirs, boolean backupLocal, String locBackDir, boolean backupRemote, String remBackDir, boolean useStaging, String stagingDir, boolean tempFile, String tempExt, boolean dateBased, String comparisonType, String dateValue, String periodType, boolean logTransfer, boolean delSource, boolean transferNew, boolean transferNewLog, String maintainTimestamp, boolean taskLog, File taskLogFile)
    {
        this.sftpClient = sftpClient;
        this.localDir = localDir;
        this.remoteDir = remoteDir;
        this.fileFilter = fileFilter;
        this.appendToFilename = appendToFilename;
        this.subDirs = subDirs;
        this.backupLocal = backupLocal;
        this.locBackDir = locBackDir;
        this.backupRemote = backupRemote;
        this.remBackDir = remBackDir;
        this.useStaging = useStaging;
        this. stagingDir = stagingDir;
        this.tempFile = tempFile;
        this.tempExt = tempExt;
        this.dateBased = dateBased;
        this.comparisonType = comparisonType;
        this.dateValue = dateValue;
        this.periodType = periodType;
        this.logTransfer = logTransfer;
        this.delSource = delSource;
        this.transferNew = transferNew;
        this.transferNewLog = transferNewLog;
        this.maintainTimestamp = maintainTimestamp;
        this.taskLog = taskLog;
        this.taskLogFile = taskLogFile;

        exitCode = 0;
        passNew = 0;
        passName = 0;
        passDate = 0;
        filesXfered = 0;
        totalFiles = 0;

        startFileWalker();
    }

    /**
     * Short form that downloads every file in the whole tree into the mirrored local layout and
     * logs each transfer. It skips a file when the local copy is the same age or newer. There is
     * no backup, staging, temp name, date filter or source deletion.
     */
    SFtpGetDirTree(SftpClient sftpClient, String localDir, String remoteDir)
    {
        this.sftpClient = sftpClient;
        this.localDir = localDir;
        this.remoteDir = remoteDir;
        fileFilter = "";
        appendToFilename = "";
        subDirs = true;
        backupLocal = false;
        locBackDir = "";
        backupRemote = false;
        remBackDir = "";
        useStaging = false;
        stagingDir = "";
        tempFile = false;
        tempExt = "";
        dateBased = false;
        comparisonType = "";
        dateValue = "";
        periodType = "";
        logTransfer = true;
        delSource = false;
        transferNew = true;
        transferNewLog = false;
        maintainTimestamp = "false";
        taskLog = false;
        taskLogFile = null;
        exitCode = 0;

        startFileWalker();
    }

    /**
     * The walker calls update once per remote file before walk returns. An exception that escapes
     * the walker is logged to the output log and the task log.
     */
    public void startFileWalker()
    {
        try
        {
            SFtpFileWalker fileWalker = new SFtpFileWalker();
            fileWalker.addObserver(this);
            fileWalker.walk(remoteDir, subDirs, sftpClient);
        }
        catch (Exception err)
        {
            Log.debug(err);
            String eoo = err.getLocalizedMessage();
            Log.log(Log.outputLogFile, eoo);
            Log.log(taskLogFile, eoo);
        }
    }

    /**
     * Handles one walker notification of the form "dir,name". Every early return skips only this
     * file. An exception, such as a dateValue that is not a number, is logged and likewise ends
     * work on this file only.
     */
    public void update(Observable obj, Object o)
    {
        try
        {
            StringTokenizer itd = new StringTokenizer(o.toString(), ",");

            String dirName = (String) itd.nextToken();
            String attachmentName = (String) itd.nextToken();

            String fileName = dirName + "/" + attachmentName;
            // The walker joins the parts with "/", so a remoteDir ending in a slash would produce
            // "//"; this turns it back into a single slash.
            fileName = UtilityMethods.replaceString(fileName, "//", "/");

            // The walker passes only names, so size and modified time come from a listing of the
            // file's directory.
            SftpFile ftpFile = getftpFile(dirName, attachmentName);

            if(ftpFile == null) return;

            if(ftpFile.isFile() == false) return;

            // totalFiles counts every regular file found, while passName counts only those whose
            // name passes fileFilter.
            totalFiles++;

            if (FilenameFilter.accept(attachmentName, fileFilter))
            {
                passName++;
                //Get File name and directory
                String localDirLocal = localDir;

                String localFileName;
                String llbf;
                //get file ready for disk dir structure:
                if (subDirs)
                {
                    // Mirrors the remote subpath under localDir. With remoteDir "/out" and
                    // fileName "/out/a/b.txt", rdlen is 4 and remoteFileDir is "/a/b.txt". On a
                    // slash-separated system that gives localDir/a/b.txt once doubled separators
                    // are collapsed. If fileName is not longer than remoteDir, remoteFileDir stays
                    // empty, and the check below rejects the bare localDir.
                    int rdlen = remoteDir.length();
                    int fnnlen = fileName.length();

                    String remoteFileDir = "";

                    if (rdlen > -1)
                    {
                        if (rdlen < fnnlen)
                        {
                            remoteFileDir = fileName.substring(rdlen);
                        }
                    }

                    String remoteFileDirLoc = UtilityMethods.replaceString(remoteFileDir, "/", File.separator);
                    String localFileNameN = localDir + File.separator + remoteFileDirLoc;
                    localFileNameN = UtilityMethods.replaceString(UtilityMethods.replaceString(localFileNameN, "//", "/"), File.separator + File.separator, File.separator);

                    // The check runs before mkdirs, so no directory is created outside localDir
                    // for a name that climbs out with ".." segments.
                    if (!isWithinLocalDir(localFileNameN))
                    {
                        message.append(line + fileName + ": local path is outside the local directory");
                        return;
                    }

                    File localFileF = new File(localFileNameN);

                    File parentFile = localFileF.getParentFile();
                    // Creates the mirrored subdirectories; appendToFilename changes only the file
                    // name, not the directory names.
                    parentFile.mkdirs();

                    localFileName = AppendFilenameCode.appendToFilename(localFileF.getName(), appendToFilename);

                    llbf = parentFile.getPath() + File.separator + localFileName;
                }

                else
                {
                    localFileName = AppendFilenameCode.appendToFilename(attachmentName, appendToFilename);

                    llbf = localDirLocal + File.separator + localFileName;
                }

                // Both branches reach this check; for the flat branch it is the only containment
                // check on the name taken from the listing.
                if (!isWithinLocalDir(llbf))
                {
                    message.append(line + fileName + ": local path is outside the local directory");
                    return;
                }


                //Get remote file information:

                SftpFileAttributes sftpFileAttributes = ftpFile.getAttributes();
                long fileSize = sftpFileAttributes.getSize().longValue();
                // The modified time arrives in seconds and Date takes milliseconds, so 60 becomes
                // 60000.
                long lmTime = ((sftpFileAttributes.getModifiedTime()).longValue()) * 1000;
                Date sourceDate = new Date(lmTime);

                if (dateBased)
                {
                    // dateValue is parsed for each file; a value that is not a number throws, and
                    // the catch skips the file.
                    if (SSH2MethodsEngine.daysVerify(sourceDate, Integer.parseInt(dateValue), comparisonType, periodType) == false)
                        return;
                }
                passDate++;

                if(transferNew)
                {
                    // Compared against the final local name, before any temp extension is added.
                    if (SSH2MethodsEngine.newLocFile(sourceDate, llbf) == false)
                    {
                        message.append(line + llbf + ": same or newer file exists");
                        return;
                    }
                }

                if(transferNewLog)
                {
                    if (FtpLog.sourceModified(fileName, sourceDate) == false)
                    {
                        message.append(line + fileName + ": Remote file has not been modified per FtpLog");
                        return;
                    }
                }
                passNew++;
                // Local copy of the setting. Each later step that fails clears it for this file
                // only, so the next file starts again from the configured value.
                boolean delSource = this.delSource;

                String finalLlbf = "";
                //if tempFile, add extension to file
                if(tempFile)
                {
                    // The file is fetched as llbf plus tempExt, for example "a.txt" with ".tmp"
                    // becomes "a.txt.tmp", and finalLlbf keeps "a.txt" for the rename.
                    finalLlbf = llbf;
                    llbf = llbf + tempExt;
                }

                //GET File:
                boolean resp = SSH2MethodsEngine.getFile(sftpClient, llbf, fileName, message);

                if (resp == false)
                {
                    failXfers++;
                    return;
                }

                //if tempFile, rename back to original filename
                if(tempFile)
                {
                    File tempFile = new File(llbf);
                    File tmpfn = new File(finalLlbf);
                    // An existing file at the final name is removed first, since File.renameTo can
                    // fail on some platforms when the target exists.
                    if(tmpfn.exists())
                    {
                        tmpfn.delete();
                    }
                    boolean rename = tempFile.renameTo(tmpfn);

                    if(rename)
                    {
                        message.append(line + "Renamed: " + llbf + " to: " + finalLlbf);
                        // From here on llbf names the final file. After a failed rename it still
                        // names the temp file, so the later steps work on the temp file.
                        llbf = finalLlbf;
                    }
                    else
                    {
                        message.append(line + "Failed to rename: " + llbf + " to: " + finalLlbf);
                        // After any failed local step, delSource is cleared so the remote original
                        // of this file is kept.
                        delSource = false;
                        tempFailRename++;
                    }
                }

                // Counted as transferred once the get has succeeded, whether or not the rename
                // did.
                filesXfered++;

                if (logTransfer)
                {
                    DateFormat dateform = DateFormat.getDateTimeInstance();
                    // Fields are joined by "|*|": direction, remote path, local path, remote
                    // modified time, time of transfer and byte size.
                    String logEntry = "Get|*|" + fileName +
                            "|*|" + llbf + "|*|" + dateform.format(sourceDate) +
                            "|*|" + dateform.format(new Date()) + "|*|" +
                            Long.valueOf(fileSize).toString();
                    FtpLog.appendFtpLog(logEntry);
                }


                //****** Maintain TimeStamp **************************
                if(maintainTimestamp.equals("true"))
                {
                    File llbfF = new File(llbf);
                    DateFormat dateFormat = DateFormat.getDateTimeInstance();

                    // Gives the local copy the remote modified time converted above.
                    boolean fileTimeModified = llbfF.setLastModified(sourceDate.getTime());
                    if(fileTimeModified)
                        message.append(line + "Modified file timestamp: " + llbf + " , timestamp = " + dateFormat.format(sourceDate));
                    else
                        message.append(line + "Failed to modify File timestamp: " + llbf + " , timestamp = " + dateFormat.format(sourceDate));
                }
                //****** Maintain TimeStamp ************************** end


                //Back up local file
                if (backupLocal)
                {
                    // The backup copy goes directly into locBackDir under the local file name,
                    // without the mirrored subdirectories.
                    String locBackDirBak = locBackDir + File.separator + localFileName;
                    boolean copyLocBackup = CopyFile.copyFile(llbf, locBackDirBak);
                    if(copyLocBackup)
                    {
                        message.append(line + "Local file backed up to : " + locBackDirBak);
                        locBackup++;
                    }
                    else
                    {
                        message.append(line + "failed to backup local file");
                        delSource = false;
                        locFailBackup++;
                    }
                }


                //Back up remote file
                if (backupRemote)
                {
                    String remoteFile = remBackDir + "/" + localFileName;

                    // Uploads the downloaded local file back to the server, into remBackDir under
                    // the local name.
                    boolean resp2 = SSH2MethodsEngine.putFile(sftpClient, llbf, remoteFile, message);
                    if (resp2 == true)
                        remBackup++;
                    else
                    {
                        remFailBackup++;
                        delSource = false;
                    }
                }


                //**** Local file staging**************************************************
                if(useStaging)
                {
                    // Staging runs after the timestamp and backup steps because it deletes llbf,
                    // after which the file exists only in stagingDir.
                    String llbfLocStore = stagingDir + File.separator + localFileName;

                    //Move file to new location
                    boolean localCopy;
                    localCopy = CopyFile.copyFile(llbf, llbfLocStore);

                    if(localCopy == true)
                    {
                        //delete local file:
                        new File(llbf).delete();
                        message.append(line + "Staging: Local file moved to : " + llbfLocStore);
                        staged++;
                    }
                    else
                    {
                        message.append(line + "Staging: Failed to move local file to: " + llbfLocStore);
                        delSource = false;
                        stagedFail++;
                    }
                }
                //**** Local file staging**************************************************end


                //Delete remote copy of file
                if (delSource)
                {
                    // This step comes last, so the remote file is removed only when every enabled
                    // local step above succeeded for this file.
                    boolean removeFile = SSH2MethodsEngine.removeFile(sftpClient, fileName);
                    if(removeFile)
                    {
                        message.append(line + "Remote File deleted: " + fileName);
                        sourceDeleted++;
                    }
                    else
                    {
                        message.append(line + "Failed to delete: " + fileName);
                        sourceFailDeleted++;
                    }
                }

                // Flushing early keeps the buffer bounded on large trees; a final outputData call
                // writes whatever remains.
                if(message.length() > 5000)
                    outputData();

            }
        }

        catch (Exception err)
        {
            Log.debug(err);
            String eoo = err.getLocalizedMessage();
            Log.log(Log.outputLogFile, eoo);
            Log.log(taskLogFile, eoo);
        }
    }


    /**
     * Returns true only for paths strictly inside localDir, after both paths are made absolute and
     * normalized. With localDir "/in", "/in/a/b.txt" passes, "/in/../etc/x" normalizes to "/etc/x"
     * and fails, and "/in" itself fails.
     */
    private boolean isWithinLocalDir(String path)
    {
        Path base = Paths.get(localDir + File.separator).toAbsolutePath().normalize();
        Path target = Paths.get(path).toAbsolutePath().normalize();
        return target.startsWith(base) && !target.equals(base);
    }


    /**
     * Finds the entry named attachmentName in a listing of dirName, and reads a new listing only
     * when the directory differs from the previous call. The walker reports the files of one
     * directory in a row, but after it descends into a subdirectory and returns, the parent is
     * listed again. Returns null, after logging, when no entry matches or the listing fails.
     */
    public SftpFile getftpFile(String dirName, String attachmentName)
    {
        try
        {
            SftpFile[] sftpFile;

            if (dirName.equals(cacheDirName))
                sftpFile = cacheDirListing;
            else
            {
                sftpFile = sftpClient.ls(dirName);
                cacheDirListing = sftpFile;
                cacheDirName = dirName;
            }

            for (int i = 0; i < sftpFile.length; i++)
            {
                if(sftpFile[i].getFilename().equals(attachmentName))
                    return sftpFile[i];
            }
        }
        catch(Exception err)
        {
            Log.debug(err);
            String eoo = err.getLocalizedMessage();
            Log.log(Log.outputLogFile, eoo);
            Log.log(taskLogFile, eoo);
        }

        Log.log(Log.outputLogFile, "No file information available for: " + attachmentName);
        return null;
    }


    /**
     * Writes the buffered report to the output log, and to the task log when one is set. It then
     * empties the buffer, so a later call writes only newer text.
     */
    public void outputData ()
    {
        try
        {
            String finalMessage = message.toString();

            Log.log(Log.outputLogFile, finalMessage);
            if(taskLogFile != null)
            {
                Log.log(taskLogFile, finalMessage);
            }
            message.delete(0, message.length());
        }
        catch (Exception err)
        {
            Log.debug(err);
        }

    }
}
