/*
 * Uploads a local directory tree to a remote SFTP directory, one file at a time, as a file walker
 * reports each local entry through the Observer callback. Either constructor stores the options
 * and then runs the whole walk, so building an object performs the transfer. For each file, update
 * applies the name filter, the date rule and the "newer only" checks, then puts the file,
 * optionally under a temporary extension that is renamed afterwards. It then runs logging,
 * timestamp, backup, staging and source-delete steps. Progress text builds up in the shared
 * message buffer and counters, and outputData flushes the buffer to the logs.
 */
import com.sshtools.sftp.SftpSubsystemChannel;
import com.sshtools.sftp.SftpClient;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;

class SFtpPutDirTree implements Observer
{
  static ResourceBundle messages = Globals.messages;
  /**
   * Option values as passed to the full constructor; maintainTimestamp is a string, and its step
   * runs only when it equals "true".
   */
  String localDir, remoteDir, locBackDir, remBackDir, stagingDir, 
         comparisonType, periodType, maintainTimestamp, fileFilter,
         appendToFilename, dateValue, tempExt;
  boolean subDirs, backupLocal, backupRemote, useStaging, dateBased,
          tempFile, logTransfer, delSource, transferNew, transferNewLog,
          taskLog;
  SftpClient      sftpClient;
  SftpSubsystemChannel sftpChannel;
  File            taskLogFile;
  /**
   * Accumulates per-file status lines until outputData writes and clears it.
   */
  StringBuffer    message = new StringBuffer();
  String          line = Globals.line;  
  /**
   * Counters start at zero through Java defaults or the constructors, and update increments them
   * at each stage. totalFiles counts regular files, passName counts files past the filter,
   * passDate counts files past the date rule, and passNew counts files past the newness checks.
   */
  int exitCode, totalFiles, passName, passDate, passNew, 
      filesXfered, failXfers, locBackup, locFailBackup, remBackup, 
      remFailBackup, staged, stagedFail, sourceDeleted,
      sourceFailDeleted, tempFailRename;


  // constructor.  create file walker

  SFtpPutDirTree(SftpClient sftpClient, SftpSubsystemChannel sftpChannel,
                 String localDir, String remoteDir, String fileFilter, 
                 String appendToFilename, boolean subDirs, boolean backupLocal,
                 String locBackDir, boolean backupRemote, String remBackDir,
                 boolean useStaging, String stagingDir,
                 boolean tempFile, String tempExt, boolean dateBased,
                 String comparisonType, String dateValue,
                 String periodType, boolean logTransfer, boolean delSource,
                 boolean transferNew, boolean transferNewLog, 
                 String maintainTimestamp, boolean taskLog, File taskLogFile
                )
  {
    this.sftpClient  = sftpClient;
    this.sftpChannel = sftpChannel;
    this.localDir    = localDir;
    this.remoteDir   = remoteDir;
    this.fileFilter  = fileFilter;
    this.appendToFilename = appendToFilename;
    this.subDirs     = subDirs;
    this.backupLocal = backupLocal;
    this.locBackDir  = locBackDir;
    this.backupRemote = backupRemote;
    this.remBackDir   = remBackDir;
    this.useStaging   = useStaging;
    this.stagingDir   = stagingDir;
    this.tempFile     = tempFile;
    this.tempExt      = tempExt;
    this.dateBased    = dateBased;
    this.comparisonType = comparisonType;
    this.dateValue      = dateValue;
    this.periodType     = periodType;
    this.logTransfer    = logTransfer;
    this.delSource      = delSource;
    this.transferNew    = transferNew;
    this.transferNewLog = transferNewLog;
    this.maintainTimestamp = maintainTimestamp;
    this.taskLog           = taskLog;
    this.taskLogFile       = taskLogFile;
    exitCode            = 0;
    passNew             = 0;
    passName            = 0;
    passDate            = 0;
    filesXfered         = 0;
    totalFiles          = 0;
    // Runs the complete walk and upload before the constructor returns.
    startFileWalker();
  }

  // constructor.  create file walker.  minimal version.

  SFtpPutDirTree(SftpClient sftpClient, SftpSubsystemChannel sftpChannel, String localDir, String remoteDir)
  {
    this.sftpClient  = sftpClient;
    this.sftpChannel = sftpChannel;
    this.localDir    = localDir;
    this.remoteDir   = remoteDir;
    fileFilter       = "";
    appendToFilename = "";
    // Defaults for the short form: recurse into subdirectories, log each transfer, skip files
    // whose remote copy is the same age or newer, and keep the source.
    subDirs          = true;
    backupLocal      = false;
    locBackDir       = "";
    backupRemote     = false;
    remBackDir       = "";
    useStaging       = false;
    stagingDir       = "";
    tempFile         = false;
    tempExt          = "";
    dateBased        = false;
    comparisonType   = "";
    dateValue        = "";
    periodType       = "";
    logTransfer      = true;
    delSource        = false;
    transferNew      = true;
    transferNewLog   = false;
    maintainTimestamp= "false";
    taskLog          = false;
    taskLogFile      = null;
    exitCode         = 0;
    passNew          = 0;
    passName         = 0;
    passDate         = 0;
    filesXfered      = 0;
    totalFiles       = 0;
    startFileWalker();
  }

  // start a file walker for the local directory

  public void startFileWalker()
  {
    try
    {
      // Both the root and the start directory are localDir; each entry found is passed to update
      // through the observer link.
      FileWalker walker = new FileWalker();
      walker.addObserver(this);
      walker.walk(new File(localDir), new File(localDir), subDirs);
    }
    catch (Exception e)
    {
        // A failure here is only logged, so the caller sees an object with whatever counters were
        // reached.
        Log.debug(e);
        String error = e.getLocalizedMessage();
        Log.log(Log.outputLogFile, error);
    }
  }

  //  override update
  public void update(Observable obs, Object obj)
  {
    // The walker's argument is cast to File; directories and other non-regular entries are dropped
    // on the next check.
    File source = (File) obj;
    try
    {
      // ignore directories.  These are created on put files
      if (!source.isFile())
        return;

      ++totalFiles;

      // file filter
      boolean matched = FilenameFilter.accept(source.getName(), fileFilter);
      if (!matched)
        return;
      ++passName;
      String fileName = source.getPath();
      String appendedLocalFileName;
      // The suffix rule is applied to the bare name, and the result is reused for the remote
      // target, the local backup, the remote backup and the staging names.
      appendedLocalFileName = AppendFilenameCode.appendToFilename(
                               source.getName(), appendToFilename);
      String remoteTarget =
          remoteDir + "/" + appendedLocalFileName;
      String remoteDirName = remoteDir;

      if (subDirs)
      {
        // recreate local directories structure when subdirectories included
        String localDirName = source.getParent();
        // Works out the part of the parent path below localDir. Example: localDir "/data/in" and
        // parent "/data/in/a/b" give "/a/b", so the target is remoteDir + "/a/b/" + name. A file
        // directly in localDir has an equal-length parent, so the subpath stays empty.
        int prefixLength = localDir.length();
        int localDirLength = localDirName.length();
        String localSubdirs = "";
        if (prefixLength > -1 && prefixLength < localDirLength)
          localSubdirs = localDirName.substring(prefixLength);

        //assure slash direction
        localSubdirs = UtilityMethods.replaceString(localSubdirs, File.separator, "/");
        remoteDirName = remoteDir + localSubdirs;
        remoteTarget = remoteDirName + "/" + appendedLocalFileName;
        // The remote directory chain is created for each file before any of the checks below, so
        // directories can appear even for files that are later skipped.
        sftpClient.mkdirs(remoteDirName);
      }

      // assure single slashes in remote name
      remoteTarget = UtilityMethods.replaceString(remoteTarget, "//", "/");

      // check days
      Date timeStamp = new Date();
      timeStamp.setTime(source.lastModified());

      // date based?
      if (dateBased)
      {
        // A non-numeric dateValue makes parseInt throw; the catch below logs it and the file is
        // skipped.
        boolean dateCheck =
          SSH2MethodsEngine.daysVerify(timeStamp, Integer.parseInt(dateValue),
                                  comparisonType, periodType);
        if (!dateCheck)
          return;
      }
      ++passDate;

      // new remote files only
      if (transferNew)
      {
        // Compares the local modification time with the file already at the remote target name.
        boolean newRemFile =
                  SSH2MethodsEngine.newRemFile(sftpChannel, timeStamp, remoteTarget);
        if (!newRemFile)
        {
          message.append(line+remoteTarget+": same or newer file exists");
          return;
        }
      }

      if (transferNewLog)
      {
        boolean modified = FtpLog.sourceModified(fileName, timeStamp);
        if (!modified)
        {
          message.append(line+fileName+": Local file has not been modified per FtpLog");
          return;
        }
      }
      ++passNew;
      // A local copy, so a failed follow-up step blocks deletion of this file only and leaves the
      // option on for later files.
      boolean delSource = this.delSource;

      // temp file extension, added/removed here
      String finalName = "";
      if (tempFile)
      {
        finalName = remoteTarget;
        // The upload goes to the target name plus tempExt; finalName keeps the real name for the
        // rename after the upload.
        remoteTarget = remoteTarget + tempExt;
      }

      // Here is where the remote file is written
      if (!SSH2MethodsEngine.putFile(sftpClient, fileName, remoteTarget, message))
      {
          ++failXfers;
          return;
      }

      // rename temp file to final file name
      if (tempFile)
      {
        // Clears any file already at the final name before the temporary upload is renamed onto
        // it.
        SSH2MethodsEngine.removeFile(sftpClient, finalName);
        boolean renamed = SSH2MethodsEngine.renameFile(sftpClient, remoteTarget, finalName);
        if (renamed)
        {
          message.append(line+"Renamed: "+remoteTarget+" to: "+finalName);
          remoteTarget = finalName;
        }
        else
        {
          message.append(line+"Failed to rename: "+remoteTarget+" to: "+finalName);
          // A failed rename leaves the data only under the temporary name, so the source is kept.
          delSource = false;
          ++tempFailRename;
        }
      }
      // Counted as transferred even when the temporary rename failed.
      ++ filesXfered;

      if (logTransfer)
      {
        DateFormat df = DateFormat.getDateTimeInstance();
        String sourceTimestamp = df.format(timeStamp);
        Date currentTime = new Date ();
        String targetTimestamp = df.format(currentTime);
        long length = source.length();
        String Length = new Long(length).toString();
        // Log record fields are joined by "|*|": action, source path, remote path, source time,
        // transfer time and size in bytes.
        FtpLog.appendFtpLog("Put|*|"+fileName+"|*|"+remoteTarget+"|*|"+
            sourceTimestamp+"|*|"+targetTimestamp+"|*|"+Length);
      }
      // Maintain timestamp
      if (maintainTimestamp.equals("true"))
      {
        // date formatter for logging
        DateFormat df = DateFormat.getDateTimeInstance();
        // Sets the remote file's time to the local modification time. A failure here is only
        // reported and does not stop deletion of the source.
        boolean rc =
           SSH2MethodsEngine.setRemoteTimestamp(sftpChannel, remoteTarget, timeStamp);
        if (rc)
          message.append(line+"Reset timestamp for: "+remoteTarget+" , timestamp = "+
                              df.format(timeStamp));
        else
          message.append(line+"Failed to set timestamp for: "+remoteTarget+" , timestamp = "+
                              df.format(timeStamp));
      }
      // back up local file if requested
      if (backupLocal)
      {
        // The local backup keeps the suffixed name; a failed copy keeps the source.
        String dirName = locBackDir + File.separator + appendedLocalFileName;
        boolean status = CopyFile.copyFile(fileName, dirName);
        if (status)
        {
          message.append(line+"Local file backed up to : "+dirName);
          ++locBackup;
        }
        else
        {
         message.append(line+"failed to backup local file");
         delSource = false;
         ++locFailBackup;
        }
      }

      // back up remote file if requested.  copy the local file
      if (backupRemote)
      {
        String remoteBackup = remBackDir + "/" + appendedLocalFileName;
        // The remote backup uploads the local file a second time instead of copying the remote
        // one.
        boolean status = SSH2MethodsEngine.putFile(sftpClient, fileName, remoteBackup, message);
        if (status)
          ++remBackup;
        else
        {
          ++remFailBackup;
          delSource = false;
        }
      }

      // staging - move remote file to the staging directory
      if (useStaging)
      {
        String stageFile = stagingDir + "/" + appendedLocalFileName;
        // Moves the uploaded file into stagingDir, so after this step the upload is no longer at
        // remoteTarget.
        boolean renamed = SSH2MethodsEngine.renameFile(sftpClient, remoteTarget, stageFile);
        if (renamed)
        {
          message.append(line+"Staging: Remote file moved to : "+stageFile);
          ++staged;
        }
        else
        {
          message.append(line+"Staging: Failed to move remote file to: "+stageFile);
          ++stagedFail;
          delSource = false;
        }
      }

      // delete source file?
      if (delSource)
      {
        boolean status = source.delete();
        if (status)
        {
          message.append(line+"Local File deleted: "+fileName);
          ++sourceDeleted;
        }
        else
        {
          message.append(line+"Failed to delete: "+fileName);
          ++sourceFailDeleted;
        }
      }

      // write log
      int length = message.length();
      // Flushes once the buffer passes 5000 characters; shorter text stays buffered until
      // outputData is called again.
      if (length > 5000)
        outputData();
    }
    catch (Exception e)
    {
        // Any exception aborts only the current file; the walk continues with the next entry.
        Log.debug(e);
        String error = e.getLocalizedMessage();
        Log.log(Log.outputLogFile, error);
    }
  }

  // output data
  public void outputData()
  {
    try
    {
      String output = message.toString();
      // The same text goes to the output log and, when one is set, to the task log. The buffer is
      // cleared only after both writes, so a failed write leaves the text for the next flush.
      Log.log(Log.outputLogFile, output);
      if (taskLogFile != null)
        Log.log(taskLogFile, output);
      message.delete(0, message.length());
    }
    catch (Exception e)
    {
      Log.debug(e);
    }
  }

}
