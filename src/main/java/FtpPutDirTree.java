import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * Uploads a local directory tree to an FTP server. It observes a FileWalker and handles each
 * walked entry in update(), keeping per-run counters. Both constructors start the walk themselves,
 * so the whole transfer runs before construction returns.
 */
class FtpPutDirTree implements Observer
{
   //instance variables
   FTPClient ftp;
   FTPFile[] cacheDirListing;
   /**
    * Placeholder that no real remote path is expected to equal, so the first getFtpFile call
    * always reads a listing.
    */
   String cacheDirName = "initialInvalidDirectoryName";
   String localDir, remoteDir, fileFilter, appendToFilename,
          locBackDir, remBackDir, stagingDir, tempExt, listStyle,
          comparisonType, dateValue, periodType, maintainTimestamp,
          resetTimestamp;
   int exitCode, totalFiles, passName, passDate, passNew,
       filesXfered, failXfers,
       locBackup, locFailBackup,
       remBackup, remFailBackup,
       staged, stagedFail,
       sourceDeleted, sourceFailDeleted,
       tempFailRename;
   File taskLogFile;
   boolean subDirs, backupLocal, backupRemote, useStaging, dateBased,
           tempFile, logTransfer, delSource, transferNew, transferNewLog,
           taskLog, updateStatus;
   static ResourceBundle messages = Globals.messages;
   String line = Globals.line;
   /**
    * Collects per-file messages and is flushed by outputData once it passes 5000 characters. Text
    * still here at the end of the walk is only written if outputData is called again.
    */
   StringBuffer message = new StringBuffer();


   //constructor
   FtpPutDirTree(FTPClient ftp, String localDir, String remoteDir,
                 String fileFilter,
                 String appendToFilename, boolean subDirs,
                 boolean backupLocal, String locBackDir,
                 boolean backupRemote, String remBackDir,
                 boolean useStaging, String stagingDir,
                 boolean tempFile, String tempExt,
                 boolean dateBased, String comparisonType, String dateValue,
                 String periodType,
                 boolean logTransfer, boolean delSource,
                 boolean transferNew, boolean transferNewLog,
                 String listStyle,
                 String maintainTimestamp, String resetTimestamp,
                 boolean taskLog, File taskLogFile)
   {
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
      this.resetTimestamp = resetTimestamp;
      this.taskLog = taskLog;
      this.taskLogFile = taskLogFile;
      exitCode = 0;
      updateStatus = false;
      passName = 0;
      passDate = 0;
      passNew = 0;
      filesXfered = 0;
      totalFiles = 0;

      // The walk starts only after every field is set, because update() reads these fields for
      // each file.
      startFileWalker();
   }//end constructor


   //constructor using default transfer options
   FtpPutDirTree(FTPClient ftp, String localDir, String remoteDir,
                 boolean updateStatus, String listStyle)
   {
      this.ftp = ftp;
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
      this.updateStatus = updateStatus;
      this.listStyle = listStyle;
      maintainTimestamp = "false";
      resetTimestamp = "false";
      taskLog = false;
      taskLogFile = null;
      exitCode = 0;

      // Runs the walk; updateStatus and listStyle are the only options the caller chooses here.
      startFileWalker();
   }//end constructor


   /**
    * Any exception thrown by the walk is logged and not rethrown, so the caller gets no failure
    * signal other than the logs and counters.
    */
   public void startFileWalker()
   {
      try
      {
         FileWalker fw = new FileWalker();

         //enable notification from FileWalker when each file is found
         fw.addObserver(this); 

         //pass FileWalker a reference to the local directory being processed
         //second parameter is reference to initial 'base' directory, needed for
         //walking sub-directories
         //third parameter is 'true' if walking sub-directories
         fw.walk(new File(localDir), new File(localDir), subDirs);
      }
      catch (Exception e)
      {
         Log.debug(e);
         String emessage = e.getLocalizedMessage();
         Log.log(Log.outputLogFile, emessage);
      }
   }


   /**
    * Called once for each entry the walker reports. Directories are skipped, and any exception for
    * one file is logged without stopping the walk.
    */
   public void update(Observable o, Object arg)
   {
      File f = (File)arg;
      try
      {
         // totalFiles counts regular files only.
         if (!f.isFile())
         {
            return;
         }

         ++totalFiles;

         //verify the filename passes the filter
         if (FilenameFilter.accept(f.getName(),fileFilter) == true)
         {
            ++passName;


         String lpath = f.getPath();
         boolean delSource = this.delSource;

         //append to filename
         String filename = AppendFilenameCode.
                           appendToFilename(f.getName(), appendToFilename);
         // When subDirs is true this path is rebuilt with the sub-directory part below.
         String rpath = remoteDir + "/" + filename;
         String tpath = remoteDir;

         //verify to see if we only want names in the list, used to generate
         //a list of output filenames
         if (listStyle.equals(messages.getString("namesOnly")))
         {
            message.append(line + "Names Only Mode: setting remote path = " +
                  filename);
            // In names-only mode the remote path is just the filename, and the newer-remote-file
            // check below is skipped.
            rpath = filename;
         }

         //if transferring sub-directories, create any remote directories
         //that do not exist
         if (subDirs)
         {
            String filePath = f.getParent();

            int localLen = localDir.length();
            int filePathLen = filePath.length();

            //get sub-directory path
            String subDir = "";
            // The sub-directory is the part of the parent path after localDir. For example,
            // localDir "C:\data" and parent "C:\data\a\b" give "\a\b", which becomes "/a/b". This
            // assumes the parent path starts with localDir exactly as given.
            if (localLen > -1 && localLen < filePathLen)
            {
               subDir = filePath.substring(localLen);
            }

            //replace any "\" with "/"
            subDir = UtilityMethods.replaceString(
                     subDir,
                     File.separator,
                     "/");

            tpath = remoteDir + subDir;

            rpath = tpath + "/" + filename;

            String tmpPath = remoteDir;
            // Each level is created from the top down, since a server may not create several
            // nested directories in one call. makeDirectory is called whether or not the directory
            // exists, and its result is ignored.
            ftp.makeDirectory(tmpPath);
            
            //must remove the last "/" or tokens will be trimmed of the 
            //last "/"
            if (tmpPath.endsWith("/"))
            {
               tmpPath = tmpPath.substring(0, tmpPath.length() -1);
            }

            //get the path tokens
            ArrayList pathTokens = UtilityMethods.getTokens(subDir,"/");
            for (int tokenCnt = 0; tokenCnt < pathTokens.size(); ++tokenCnt)
            {
               if (!pathTokens.get(tokenCnt).equals(""))
               {
                  tmpPath += "/" + pathTokens.get(tokenCnt);
                  // Collapses the doubled slash produced when remoteDir is "/" or the tokens start
                  // with a separator.
                  tmpPath = UtilityMethods.replaceString(tmpPath, "//", "/");

                  //create this level of sub-directory if it does not exist
                  ftp.makeDirectory(tmpPath);
               }
            }
         }//end check for sub-directories

         //replace all double slashes with single
         rpath = UtilityMethods.replaceString(rpath, "//", "/");

         //get local file date
         Date lastModified = new Date();
         lastModified.setTime(f.lastModified());

         //verify file meets days old criteria
         if (dateBased)
         {
            boolean daysVerify = FtpMethods.daysVerify(lastModified, dateValue,
                             comparisonType, periodType);
            if (!daysVerify)
            {
               return;
            }
         }//end if check for file days old

         // passDate also counts files when dateBased is false, so it counts every file that
         // reached this point.
         ++passDate;

         //verify remote file does not exist or is older than file to be transfered
         if (!listStyle.equals(messages.getString("namesOnly")) && transferNew)
         {
            // tpath is passed so the remote listing can be read for the target directory, not for
            // remoteDir.
            boolean newer = FtpMethods.newRemFile(ftp, lastModified, tpath,
                              rpath, listStyle);
            if (!newer)
            {
               message.append(line + rpath + ": newer file exists");
               return;
            }
         }//end if check for transfer if file is new or updated

         //verify file has not already been transferred per FtpLog
         if (transferNewLog)
         {
            boolean isNew = FtpLog.sourceModified(lpath, lastModified);
            if (!isNew)
            {
               message.append(line + lpath + 
                     ": Local file has not been modified per FtpLog");
               return;
            }
         }//end if check for file has been previous tranfered

         ++passNew;

         //transfer file to ftp server
         String origRpath = "";

         //set remote file to temporary extension if using temporary extension
         if (tempFile)
         {
            origRpath = rpath;
            // The upload goes to rpath plus tempExt and is renamed after it completes. This keeps
            // a partial upload under its final name from being seen.
            rpath = rpath + tempExt;
         }

         //transfer file
         boolean result = FtpMethods.putFile(ftp, lpath, rpath,
               updateStatus, f.length(), message);
         if (!result)
         {
            // The file is counted as failed, and no backup, staging or deletion is done for it.
            ++failXfers;
            return;
         } //end if check for file transfered successfully


         //rename file to correct extension if using extension
         //and transfer was successfull
         if (tempFile)
         {
            // Removes an existing target first, because a rename onto an existing file can fail on
            // some servers. A failed delete is ignored.
            ftp.deleteFile(origRpath);  //noop if fails

            result = ftp.rename(rpath, origRpath);
            if (result)
            {
               message.append(line + "Renamed: " + rpath + " to: " + origRpath);
               rpath = origRpath;  //final name for audit logging
            }
            else  //failed to rename
            {
               message.append(line + "Failed to rename: " + rpath +
                  " to: " + origRpath);
               message.append(Globals.line + ((FTP) ftp).getReplyString());

               //preserve the source file.
               delSource = false;
               ++tempFailRename;
            } //end if check for file renamed successfully
         }//end tempFile

         // filesXfered counts uploads even if the rename from the temporary name failed.
         ++filesXfered;

         //maintain the last modified date between servers
         if (maintainTimestamp.equals("true"))
         {
            //create MFMT string for update
            String mfmtStr = getMfmtTime(lastModified);

            //update remote time to match local file.
            ((FTP) ftp).sendCommand("MFMT " + mfmtStr + " " + rpath);
            message.append(Globals.line + ((FTP) ftp).getReplyString());
         }

         //reset local file date to match new remote file
         if (resetTimestamp.equals("true"))
         {
            // getFtpFile returns null when the file is not in the listing, which makes the next
            // line throw. That exception is caught at the end of update() and the remaining steps
            // for this file are skipped.
            //the upload changed the remote directory, so read a fresh listing
            cacheDirName = "initialInvalidDirectoryName";
            FTPFile ftpFile = getFtpFile(tpath,filename);
            lastModified = ftpFile.getTimestamp().getTime();
            DateFormat df = DateFormat.getDateTimeInstance();

            //reset last modfied timestamp to match remote file
            if (f.setLastModified(lastModified.getTime()))
            {
               message.append(Globals.line +
                     "Reset local file timestamp to match remote file timestamp: " + lpath +
                     " : " + df.format(lastModified));     //message
            }
            else  //failed to reset last modified date
            {
               message.append(Globals.line +
                     "Failed to reset local file timestamp to match remote file timestamp: " +
                     lpath);
            }
         }//end if-update local file datetime

         //log the transfer to the ftpLog
         if (logTransfer)
         {
            //timestamp of transfer
            DateFormat df = DateFormat.getDateTimeInstance();
            String auditTimeStamp = df.format(new Date());
            String fileDate = df.format(lastModified);
            String fileType = "Put";

            //build ftpLog string
            StringBuffer logOutput = new StringBuffer();
            // The log record has six "|*|"-separated fields: type, local path, remote path, file
            // date, audit time, size. After a timestamp reset, the file date is the remote time.
            logOutput.append(
               fileType + "|*|" + lpath + "|*|"
               + rpath + "|*|" + fileDate + "|*|" + auditTimeStamp +
               "|*|" + new Long(f.length()).toString());

            FtpLog.appendFtpLog(logOutput.toString());
         }//end logTransfer

         //backup local file locally
         if (backupLocal)
         {
            // Backups go flat into locBackDir by filename, so the same name from different
            // sub-directories overwrites the earlier backup.
            String backupDir = locBackDir + File.separator + filename;

            boolean backupResult = CopyFile.copyFile(lpath, backupDir);
            if (backupResult)  //backup was successfull
            {
               message.append(
                     line + "Local file backed up to : " + backupDir);
               ++locBackup;
            }
            else  //failed to backup local file locally
            {
               message.append(line + "failed to backup local file");

               //preserve the source file.
               delSource = false;
               ++locFailBackup;
            }
         }//end backupLocal
         
         //backup local file to ftp server
         if (backupRemote)
         {
            String backupDir = remBackDir + "/" + filename;

            boolean backupResult = FtpMethods.putFile(ftp, lpath, 
                                     backupDir, false, f.length(), message);

            if (backupResult)  //backup was successfull
            {
               ++remBackup;
            }
            else  //failed to backup local file remotely
            {
               ++remFailBackup;

               //preserve the source file.
               delSource = false;
            }
         }//end backupRemote if

         //stage remote file remotely
         if (useStaging)
         {
            String stagingDir = this.stagingDir + "/" + filename;
            // Staging moves the uploaded file away from rpath, so it no longer stays in the target
            // directory.
            boolean backupResult = ftp.rename(rpath, stagingDir);

            if (backupResult)  //staging was successfull
            {
               message.append(line + "Staging: Remote file moved to : " + stagingDir);
               ++staged;
            }
            else  //failed to move remote file to staging
            {
               message.append(line + "Staging: Failed to move remote file to: " + stagingDir);

               //preserve the source file.
               delSource = false;
               ++stagedFail;
            }
         }//end stageRemote

         //delete the source file
         if (delSource)
         {
            boolean deleteResult = f.delete();

            if (deleteResult) //file source was deleted successfully
            {
               message.append(
                  line + "Local File deleted: " + lpath);
               ++sourceDeleted;
            }
            else  //failed to delete the source file
            {
               message.append(line + "Failed to delete: " + lpath);
               ++sourceFailDeleted;
            }
         }//end delSource

         // Flushes the buffer in chunks so it does not grow for the whole walk.
         if (message.length() > 5000)
         {
            outputData();
         }
         }  //end if
      }//end try
      catch (Exception e)
      {
         Log.debug(e);
         String emasg=e.getLocalizedMessage();
         Log.log(Log.outputLogFile, emasg);
      }
   }//end update


   /**
    * Builds the MFMT time string in UTC. For example, 5 March 2024
    * 09:07:03 UTC gives "20240305090703". It returns "" on error.
    */
   public String getMfmtTime(Date lastModified)
   {
      //update remote file timestamp to match local file
      try
      {
         //build MFMT timestamp string
         Calendar localTimestamp = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
         localTimestamp.setTime(lastModified);

         String year = Integer.toString(localTimestamp.get(Calendar.YEAR));

         //Calendar months are zero based
         String month = Integer.toString(localTimestamp.get(Calendar.MONTH) + 1);
         if (month.length() == 1)
         {
            month = "0" + month;
         }

         String day = Integer.toString(localTimestamp.get(Calendar.DATE));
         if (day.length() == 1)
         {
            day = "0" + day;
         }

         String hour = Integer.toString(localTimestamp.get(Calendar.HOUR_OF_DAY));
         if (hour.length() == 1)
         {
            hour = "0" + hour;
         }

         String minute = Integer.toString(localTimestamp.get(Calendar.MINUTE));
         if (minute.length() == 1)
         {
            minute = "0" + minute;
         }

         String seconds = Integer.toString(localTimestamp.get(Calendar.SECOND));
         if (seconds.length() == 1)
         {
            seconds = "0" + seconds;
         }

         String mfmtStr = year + month + day + hour + minute + seconds;

         return mfmtStr;
      }
      catch (Exception e)
      {
         Log.debug(e);
      }

      return "";
   }


   /**
    * Writes the buffer to the output log, and to the task log if one is set, then empties it.
    */
   public void outputData()
   {
      try
      {
         String text = message.toString();
         Log.log(Log.outputLogFile, text);
         if (taskLogFile != null)   //set if task logging enabled
         {
            Log.log(taskLogFile, text);
         }
         message.delete(0,message.length());
      }//end try
      catch (Exception e)
      {
         Log.debug(e);
      }
   }


   /**
    * Finds filename in the listing of tpath and keeps only the most recent listing. Returns null
    * if the name is not found or the listing fails.
    */
   public FTPFile getFtpFile(String tpath, String filename)
   {
      try
      {
         FTPFile[] ftpFiles;

         //get ftp listing for this directory
         if (tpath.equals(cacheDirName))  //same as cached ftpListing
         {
            ftpFiles = cacheDirListing;
         }
         else  //new path, read ftp listing for dir and re-cache it
         {
            //use ftp for time modified
            ftpFiles = FtpMethods.getRemoteDirList(ftp, tpath, listStyle);

            //cache the directory listing
            cacheDirListing = ftpFiles;
            cacheDirName = tpath;
         }

         // A null listing throws here, and that is logged the same as a failed lookup.
         for (int i=0; i < ftpFiles.length; i++)
         {
            if (ftpFiles[i].getName().equals(filename))
            {
               return ftpFiles[i];
            }
         }//end for
      }//end try
      catch (Exception e)
      {
         Log.debug(e);
         String emessage = e.getLocalizedMessage();
         Log.log(Log.outputLogFile, emessage);
         Log.log(taskLogFile, emessage);
      }

      //failed to load ftpFiles
      String emessage =
            "No file information available for: " + filename;
      Log.log(Log.outputLogFile, emessage);

      return null;
   }


}//end FtpPutDirTree.java
