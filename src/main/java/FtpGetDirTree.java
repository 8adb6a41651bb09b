import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Observer of a remote FileWalkerFtp: the constructors start the walk, so each matching remote
 * file is downloaded through update() before construction returns.
 */
class FtpGetDirTree
  implements Observer  {
  static ResourceBundle messages = Globals.messages;
  String localDir,
      remoteDir,
      locBackDir,
      remBackDir,
      stagingDir,
      comparisonType,
      periodType,
      listStyle,
      maintainTimestamp,
      fileFilter,
      appendToFilename,
      dateValue,
      tempExt;
  boolean subDirs,
      backupLocal,
      backupRemote,
      useStaging,
      dateBased,
      tempFile,
      logTransfer,
      delSource,
      transferNew,
      transferNewLog,
      taskLog,
      updateStatus;
  FTPClient ftp;
  File taskLogFile;
  FTPFile[] cacheDirListing;
  /**
   * Placeholder that no real listing directory is expected to equal, so the first getFtpFile call
   * fetches a listing instead of using the null cache.
   */
  String cacheDirName = "initialInvalidDirectoryName";
  StringBuffer message = new StringBuffer();
  String line = Globals.line;
  /**
   * Per-stage counters; passName, passDate and passNew count files surviving the name filter, date
   * filter and newer/log checks in that order.
   */
  int exitCode,
      totalFiles,
      passName,
      passDate,
      passNew,
      filesXfered,
      failXfers,
      locBackup,
      locFailBackup,
      remBackup,
      remFailBackup,
      staged,
      stagedFail,
      sourceDeleted,
      sourceFailDeleted,
      tempFailRename;

  /**
  * Constructor with all parameters
  */
  FtpGetDirTree(FTPClient ftp,
  String localDir,
  String remoteDir,
  String fileFilter,
  String appendToFilename,
  boolean subDirs,
  boolean backupLocal,
  String locBackDir,
  boolean backupRemote,
  String remBackDir,
  boolean useStaging,
  String stagingDir,
  boolean tempFile,
  String tempExt,
  boolean dateBased,
  String comparisonType,
  String dateValue,
  String periodType,
  boolean logTransfer,
  boolean delSource,
  boolean transferNew,
  boolean transferNewLog,
  String listStyle,
  String maintainTimestamp,
  boolean taskLog,
  File taskLogFile    ) {
  this.ftp = ftp;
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
  this.stagingDir = stagingDir;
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
  this.listStyle = listStyle;
  this.maintainTimestamp = maintainTimestamp;
  this.taskLog = taskLog;
  this.taskLogFile = taskLogFile;
  // Counters are set before startFileWalker because the walk runs inside this constructor and
  // increments them.
  exitCode = 0;
  updateStatus = false;
  passNew = 0;
  passName = 0;
  passDate = 0;
  filesXfered = 0;
  totalFiles = 0;

  //start remote filewalker
  startFileWalker();
}//end constructor

/**
* Constructor with only local and remote directory names
*/
FtpGetDirTree(FTPClient ftp, String localDir, String remoteDir, boolean updateStatus, String listStyle) {

  // Defaults: every file in the tree, no backups, staging, temp names or date filter, transfers
  // logged, and files skipped when a newer local copy exists.
  this.ftp = ftp;

  this.localDir = localDir;
  this.remoteDir = remoteDir;
  //**** get default values ****
  this.fileFilter = "";
  this.appendToFilename = "";
  this.subDirs = true;
  this.backupLocal = false;
  this.locBackDir = "";
  this.backupRemote = false;
  this.remBackDir = "";
  this.useStaging = false;
  this.stagingDir = "";
  this.tempFile = false;
  this.tempExt = "";
  this.dateBased = false;
  this.comparisonType = "";
  this.dateValue = "";
  this.periodType = "";
  this.logTransfer = true;
  this.delSource = false;
  this.transferNew = true;
  this.transferNewLog = false;
  //********

  this.updateStatus = updateStatus;
  this.listStyle = listStyle;
  this.maintainTimestamp = "false";
  this.taskLog = false;
  this.taskLogFile = null;
  exitCode = 0;

  //start remote filewalker
  startFileWalker();

}//end constructor

 /**
  * Exceptions from the walk are logged, not thrown, so a constructor never fails on a listing or
  * connection error.
  */
 public void startFileWalker() {
  try {
    FileWalkerFtp rfw = new FileWalkerFtp();
    rfw.addObserver(this);
    rfw.walk(remoteDir, subDirs, ftp, listStyle);
  } catch (Exception e) {
    Log.debug(e);
    String msg = e.getLocalizedMessage();
    Log.log(Log.outputLogFile, msg);
    Log.log(taskLogFile, msg);
  }
}//end startFileWalker

/**
 * Called once per walked entry; file.toString() is split on commas as "directory,name", so a name
 * containing a comma is split at that comma.
 */
public void update(Observable obj, Object file) {
  try {
    StringTokenizer fileNameTokens = new StringTokenizer(file.toString(), ",");

    String rdir = fileNameTokens.nextToken();
      String rfile = fileNameTokens.nextToken();
    // make sure slashes are correct
      String rfileName = UtilityMethods.replaceString(rdir + "/" + rfile, "//", "/");
      String rfullName = rfileName;

    // In namesOnly mode the filename is used as the remote path
    if(listStyle.equals(messages.getString("namesOnly"))) {
      // This mode feeds the bare listed name, not the joined path, to the download and delete
      // calls.
      message.append(line + "Names Only Mode: setting remote path = " + rfile);
      rfileName = rfile;
    }

    // Directories and entries with no listing information are skipped without being counted in
    // totalFiles.
    FTPFile tempRemoteFile = getFtpFile(rdir, rfile);
    // check for null file
    if(tempRemoteFile == null) {
      return;
    }
    // check to see if this is a file or a directory
    if(!tempRemoteFile.isFile()) {
      return;
    }
    //if no null pointer and is a file increment by one
    totalFiles++;
    // check the filename against the file filter
    boolean matched = FilenameFilter.accept(rfile, fileFilter);
    // If file is a match, transfer it
    if(matched){
      // increment pass 1 file counter
      passName++;
      //get file temp or file name and dir name
      //the following logic allows appendToFilename function to
      //work while preserving directory structure.
      String ldir = localDir;
      String localfn = "";
      String lfile = "";
      if(subDirs){
        // Despite the names, localDirLen holds the remote root length and remoteDirLen the full
        // remote path length; the remote root is cut off the front to leave the relative part.
        int localDirLen = remoteDir.length();
        int remoteDirLen = rfullName.length();
        String tempfn = "";
        // If the full path is not longer than the remote root, tempfn stays empty and the target
        // becomes localDir itself.
        if((localDirLen > -1) && (localDirLen < remoteDirLen)) {
          tempfn = rfullName.substring(localDirLen);
        }
        //reset slashes
        tempfn = UtilityMethods.replaceString(tempfn, "/", File.separator);
        //replace potential double slashes
        String tfn = localDir + File.separator + tempfn;

        // Collapses doubled separators left by joining, e.g. "dl/" + "/" + "a/b.txt" gives
        // "dl//a/b.txt", then "dl/a/b.txt".
        tfn = UtilityMethods.replaceString(tfn, "//", "/");
        tfn = UtilityMethods.replaceString(tfn, File.separator +
          File.separator, File.separator);

        //get File object
        File tfile = new File(tfn);
        // Checked before mkdirs so a remote name with ".." cannot create directories outside
        // localDir.
        if(!isWithinLocalDir(tfn)) {
          message.append(line + rfileName + ": local path outside of " +
            localDir + ", skipped");
          return;
        }
        File parentDir = tfile.getParentFile();
        //create the local directory structure
        parentDir.mkdirs();
        //get appendToFilename version of filename
        lfile = AppendFilenameCode.appendToFilename(tfile.getName(), appendToFilename);
        //get ldir according to logic above
        ldir = parentDir.getPath();
        //get full local path name
        localfn = ldir + File.separator + lfile;
        // Checked again because appendToFilename can change the name after the first check.
        if(!isWithinLocalDir(localfn)) {
          message.append(line + rfileName + ": local path outside of " +
            localDir + ", skipped");
          return;
        }

      } else {
        //lfile is remote filename
        lfile = rfile;
        //get appendToFilename version of filename
        lfile = AppendFilenameCode.appendToFilename(lfile, appendToFilename);
        //get full local path name
        localfn = ldir + File.separator + lfile;
        if(!isWithinLocalDir(localfn)) {
          message.append(line + rfileName + ": local path outside of " +
            localDir + ", skipped");
          return;
        }
      }//end if(subDirs) else

      //check for use of dateBased (filter by date) feature
      Date remoteFileDate = new Date();
      // The remote timestamp drives the date filter, the newer-file check, the log entry and the
      // optional local timestamp.
      remoteFileDate = tempRemoteFile.getTimestamp().getTime();
    if(dateBased && !FtpMethods.daysVerify(remoteFileDate, dateValue,
                comparisonType, periodType)) {
          return;
      }//end if
      passDate++;

      // Only get file if a newer copy of the remote file exists.
      if(!listStyle.equals(messages.getString("namesOnly")) &&
         transferNew && !FtpMethods.newLocFile(remoteFileDate,
         localfn)) {
        message.append(line +  localfn + ": newer file exists");
        return;
      }

      // If only to transfer source files not in FtpLog, verify
      if (transferNewLog && !FtpLog.sourceModified(rfileName, remoteFileDate)){
        message.append(line + rfileName + ": Remote file has not " +
          "been modified per FtpLog");
        return;
      }
      passNew++;  // increment pass 3 file counter
      boolean delSource = this.delSource;

      //if temporary files is active then write to temporary then rename
      String origLocalfn = "";
      // Downloading to a temporary name keeps a partial file from replacing the real one if the
      // transfer stops.
      if(tempFile){
        origLocalfn = localfn;
        localfn+= tempExt;
      }

      // Get the file
      boolean getStatus = FtpMethods.getFile(ftp,
        localfn,
        rfileName,
        updateStatus,
        tempRemoteFile.getSize(),
        message);
      // Increment failed file transfer counter
      if(!getStatus){
        failXfers++;
        return;
      }else{//continue if successful get
        //attempt rename of temporary file
        if(tempFile){
          File tf = new File(localfn);
          //if it exists delete original local file first
          File of = new File(origLocalfn);
          // The existing file is deleted first because renameTo may fail on some platforms when
          // the target exists.
          if(of.exists())
            of.delete();
          if(tf.renameTo(new File(origLocalfn))){
            message.append(line + "Renamed: " + localfn + " to: " +
              origLocalfn);
            localfn = origLocalfn;//switch back to real filename
          }
          else{//or handle failure to rename
            message.append(line + "Failed to rename: " + localfn + " to: " +
              origLocalfn);
            //no file deletions should occur
            delSource = false;
            tempFailRename++;//increment count
          }
        }

        filesXfered++;// increment transferred file counter

        // Update log
        if(logTransfer){
          DateFormat shortDate = DateFormat.getDateTimeInstance();
          String lastModLocal = shortDate.format(remoteFileDate);
          String lastModRemote = shortDate.format(new Date());
          String size = new Long(tempRemoteFile.getSize()).toString();
          FtpLog.appendFtpLog("Get|*|"
                                 + rfileName + "|*|"
                                 + localfn + "|*|"
                                 + lastModLocal + "|*|"
                                 + lastModRemote + "|*|"
                                 + size);
        }
        // ensure local file modification date is the same as the source
        if(maintainTimestamp.equals("true")){
          File tf = new File(localfn);
          tf.setLastModified(remoteFileDate.getTime());
        }

        // Backup file if backupLocal option is active.
        if( backupLocal ) {
          // Backups use the flat file name, so same-named files from different subdirectories
          // overwrite each other.
          String backupFileName = locBackDir + File.separator + lfile;
          if(CopyFile.copyFile(localfn,backupFileName)) {
                message.append(line + "Local file backed up to : " +
                backupFileName);
            locBackup++;
          }
          else{
            message.append(line + "failed to backup local file");
                //no file deletions should occur
                delSource = false;
                locFailBackup++;
          }

        }//end backup local file

        // Backup remote if backupRemote option is active
        if( backupRemote ) {
          //get remote filename
          String backupFileName = remBackDir + "/" + lfile;
            if(FtpMethods.putFile(ftp, localfn, backupFileName,
              false, (new File(localfn).length()), message)){
              remBackup++;
            }//else failed
            else{
              remFailBackup++;
                //no file deletions should occur
              delSource = false;
            }
        }//end backup remote if

        // Stage local if useStaging option is active.
        if( useStaging ) {
          // Staging copies and then deletes, so the downloaded file ends up only in stagingDir; a
          // failed copy keeps the local file and disables remote deletion.
          String backupFileName = stagingDir + File.separator + lfile;
          if(CopyFile.copyFile(localfn,backupFileName)){
            //need to delete original file that was just moved
            File tf = new File(localfn);
            tf.delete();
            // update status
            message.append(line + "Staging: Local file moved to : " +
                backupFileName);
            staged++;
          }
          else{
            message.append(line + "Staging: Failed to move local file to: " +
              backupFileName);
            delSource = false;
            stagedFail++;
          }

        }//end use staging local

        //check for use of delSource properties (to delete remote source file)
        if(delSource){
          if(ftp.deleteFile(rfileName)){
            message.append(line + "Remote File deleted: " + rfileName);
            sourceDeleted++;
          }
          else{
            message.append(line + "Failed to delete: " + rfileName);
            sourceFailDeleted++;
          }
        }//end delSource
      }//end if getFile
      // Flushes the message buffer once it grows beyond 5000 characters, keeping memory bounded on
      // large trees; text left at the end is flushed only by a later outputData call.
      if(message.length() > 5000){
        outputData();
      }

    }//end if(matched)
  } catch (Exception e) {
    Log.debug(e);
    String msg = e.getLocalizedMessage();
    Log.log(Log.outputLogFile, msg);
    Log.log(taskLogFile, msg);
  }
}//end update(file)

/**
 * The listing of the last directory is cached, because the walker reports files of one directory
 * one after another; a lookup in another directory lists it again.
 */
public FTPFile getFtpFile(String rdir, String rfile) {
  try {
    FTPFile[] tempFL;
    if(rdir.equals(cacheDirName)) {
      tempFL = cacheDirListing;
    } else {
      tempFL = FtpMethods.getRemoteDirList(ftp, rdir, listStyle);
      cacheDirListing = tempFL;
      cacheDirName = rdir;
    }

    for(int x=0; x < tempFL.length; x++) {
      if(tempFL[x].getName().equals(rfile)) {
        return tempFL[x];
      }
    }
  } catch (Exception e) {
    Log.debug(e);
    String msg = e.getLocalizedMessage();
    Log.log(Log.outputLogFile, msg);
    Log.log(taskLogFile, msg);
  }
  // Reached when the name is missing from the listing or listing failed, and callers then skip the
  // file.
  String msg = "No file information available for: " + rfile;
  Log.log(Log.outputLogFile, msg);
  return null;
}

/**
 * Canonical paths resolve ".." and links; the path is inside when localDir or one of its ancestors
 * equals the canonical base. An empty localDir is treated as the filesystem root.
 */
private boolean isWithinLocalDir(String path) throws IOException {
  File base = new File(localDir.length() == 0 ? File.separator : localDir).getCanonicalFile();
  for(File p = new File(path).getCanonicalFile(); p != null; p = p.getParentFile()) {
    if(p.equals(base)) {
      return true;
    }
  }
  return false;
}

public void outputData(){
  try{
    String out = message.toString();
    Log.log(Log.outputLogFile, out);
    if (taskLogFile != null) Log.log(taskLogFile, out);
    message.delete(0,message.length());
  }
  catch(Exception e){ Log.debug(e); }
}//end outputData

}//end FtpGetDirTree class
