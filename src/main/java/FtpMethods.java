/*
 * Static helpers that run FTP operations through an Apache Commons Net FTPClient. They list a
 * remote directory with fallback parsers, format permissions, download and upload single files and
 * copy a remote file. They also provide date tests used to pick which files to transfer. The
 * transfer methods append a readable transcript to a StringBuffer that the caller supplies. When
 * progress display is on, they read the FtpPanel.abortTransfer flag, update the TransferProgress
 * labels and report bytes to FtpPanel.TP. The methods catch exceptions, log them through Log.debug
 * and return a fallback value, so callers see failure only through results such as null, false or
 * an empty string.
 */
import org.apache.commons.net.io.Util;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class FtpMethods {
  static  ResourceBundle messages = Globals.messages;

  //--------------------------------------------------------------------------------------------------
  public static String getWorkingDirectory(FTPClient ftpClient) {
  //--------------------------------------------------------------------------------------------------
    String currentDir = "";
    // Returns an empty string when the command throws.
    try {
      currentDir = ftpClient.printWorkingDirectory();
    }
    catch (Exception ex) {
      Log.debug(ex);
    }
    return currentDir;
  }


  //--------------------------------------------------------------------------------------------------
  public static org.apache.commons.net.ftp.FTPFile[] getRemoteDirList(
                                                   org.apache.commons.net.ftp.FTPClient ftpClient, 
                                                   String directory,
                                                   String listType) {
  //--------------------------------------------------------------------------------------------------

    org.apache.commons.net.ftp.FTPFile remoteFiles[] = null;

    // listType is compared with localized labels from the message bundle, so the caller must pass
    // the same bundle text; a value that matches none of them uses the plain name list branch.
    if (listType.equals(messages.getString("autoDetect")) ) {
      //------------------------------------------------------------------------------------
      // autodetect
      //------------------------------------------------------------------------------------
      // try unix
      try {
        // Every branch first changes the client's working directory, and the client stays there
        // afterwards; in this branch a failed change returns null at once.
        if (!ftpClient.changeWorkingDirectory(directory)) {
          return null;
        }
        // Tries three ways in turn, each only when the one before returned null. First the
        // client's default list parser, then the DOS-style parser, and last a bare name list that
        // SafeFtpFileListParser turns into FTPFile entries.
        remoteFiles = ftpClient.listFiles();
        // try dos
        if (remoteFiles==null) {
          remoteFiles = ftpClient.listFiles(new DosFtpFileListParser());
          // fall back to a plain name list
          if (remoteFiles==null) {
            remoteFiles = SafeFtpFileListParser.parseFileList(ftpClient.listNames() );
          }
        }
      }
      catch (Exception ex) {
        Log.debug(ex);
        // fall back to a plain name list with a long data timeout
        try {
          // After an exception the name list is tried again with a 120000 ms (two minute) data
          // timeout, which stays set on the client for later transfers.
          ftpClient.setDataTimeout(120000);
          remoteFiles = SafeFtpFileListParser.parseFileList(ftpClient.listNames() );
        }
        catch (Exception ex1) {
          Log.debug(ex1);
        }
      }
    }
    //------------------------------------------------------------------------------------------------------------
    // UNIX
    else if (listType.equals(messages.getString("unixList")) ) {
      try {
        // Null is returned both when the directory change fails and when listing throws.
        if (ftpClient.changeWorkingDirectory(directory)) {
          remoteFiles = ftpClient.listFiles();
        }
      }
      catch (Exception ex) {
        Log.debug(ex);
      }
    }

    //------------------------------------------------------------------------------------------------------------
    // DOS
    else if (listType.equals(messages.getString("dosList")) ) {
      try {
        if (ftpClient.changeWorkingDirectory(directory)) {
          remoteFiles = ftpClient.listFiles(new DosFtpFileListParser());
        }
      }
      catch (Exception ex) {
        Log.debug(ex);
      }
    }

    //------------------------------------------------------------------------------------------------------------
    // plain name list
    else {
      try {
        // This fallback and the error path of the autodetect branch are the only places here that
        // raise the data timeout.
        if (ftpClient.changeWorkingDirectory(directory)) {
          // long data timeout
          ftpClient.setDataTimeout(120000);
          remoteFiles = SafeFtpFileListParser.parseFileList(ftpClient.listNames() );
        }
      }
      catch (Exception ex) {
        Log.debug(ex);
      }
    }
    return remoteFiles;
  }


  //--------------------------------------------------------------------------------------------------
  public static String getPermissions(org.apache.commons.net.ftp.FTPFile remoteFile) {
  //--------------------------------------------------------------------------------------------------
    String permString = "";
    // Builds a ten-character string in ls order: the type, then read, write and execute for user,
    // group and world. A directory with full user rights and read and execute for group and world
    // gives drwxr-xr-x. Only directories get d; every other type gets -. If a call throws partway,
    // the characters built so far are returned.
    try {
      if (remoteFile.isDirectory()) {
        permString = permString + "d";
      }
      else {
        permString = permString + "-";
      }
      if (remoteFile.hasPermission(FTPFile.USER_ACCESS,FTPFile.READ_PERMISSION)) {
        permString = permString + "r";
      }
      else {
        permString = permString + "-";
      }
      if (remoteFile.hasPermission(FTPFile.USER_ACCESS,FTPFile.WRITE_PERMISSION)) {
        permString = permString + "w";
      }
      else {
        permString = permString + "-";
      }
      if (remoteFile.hasPermission(FTPFile.USER_ACCESS,FTPFile.EXECUTE_PERMISSION)) {
        permString = permString + "x";
      }
      else {
        permString = permString + "-";
      }
      if (remoteFile.hasPermission(FTPFile.GROUP_ACCESS,FTPFile.READ_PERMISSION)) {
        permString = permString + "r";
      }
      else {
        permString = permString + "-";
      }
      if (remoteFile.hasPermission(FTPFile.GROUP_ACCESS,FTPFile.WRITE_PERMISSION)) {
        permString = permString + "w";
      }
      else {
        permString = permString + "-";
      }
      if (remoteFile.hasPermission(FTPFile.GROUP_ACCESS,FTPFile.EXECUTE_PERMISSION)) {
        permString = permString + "x";
      }
      else {
        permString = permString + "-";
      }
      if (remoteFile.hasPermission(FTPFile.WORLD_ACCESS,FTPFile.READ_PERMISSION)) {
        permString = permString + "r";
      }
      else {
        permString = permString + "-";
      }
      if (remoteFile.hasPermission(FTPFile.WORLD_ACCESS,FTPFile.WRITE_PERMISSION)) {
        permString = permString + "w";
      }
      else {
        permString = permString + "-";
      }
      if (remoteFile.hasPermission(FTPFile.WORLD_ACCESS,FTPFile.EXECUTE_PERMISSION)) {
        permString = permString + "x";
      }
      else {
        permString = permString + "-";
      }
    }
    catch (Exception ex) {
      Log.debug(ex);
    }
    return permString;
  }


  /**
  * fetch from remote
  */
  public static boolean getFile(FTPClient ftpClient, String fileD, String fileS, boolean showProgress, long fileSize, StringBuffer fileString) {
    //---------------------------------------------------------------------------------------------------------------------------------
    String ret      = Globals.line;
    // Counts the bytes copied, which the error transcript reports; it stays 0 if the copy throws.
    long sourceSize = 0;
    try {
      // -1 implies size unknown
      if (fileSize <= 0 ) {
        // Any size that is 0 or less becomes -1, the value passed to copyStream for the progress
        // listener when the total is unknown. It also turns off the zero-byte check below.
        fileSize = -1;
      }
      // transfer progress stuff
      if (showProgress) {
        // abort transfer
        if (FtpPanel.abortTransfer) {
          // The abort flag is checked only before a file starts, so a transfer already running is
          // not stopped here, and on abort the local file is never created.
          return false;
        }
          TransferProgress.currentFile.setText(fileS);
          // Post-increment: the label shows the count from before this file, and then
          // TransferProgress.filesDone grows by one.
          TransferProgress.filesDoneLabel.setText("Files transferred = "+Integer.toString(TransferProgress.filesDone++));
      }

      // transfer
      OutputStream output = new FileOutputStream(fileD);
      // The local file fileD is created or truncated before the remote stream is requested. If
      // retrieveFileStream returns null, the copy fails and the catch block deletes that file.
      InputStream  inputD = null;
      try {
        inputD = ftpClient.retrieveFileStream(fileS);
        if (showProgress) {
          // 1024 is the buffer size; FtpPanel.TP receives byte counts measured against fileSize.
          sourceSize = org.apache.commons.net.io.Util.copyStream(inputD,output,1024,fileSize,FtpPanel.TP);
        }
        else {
          sourceSize = org.apache.commons.net.io.Util.copyStream(inputD,output);
        }
      }
      finally {
        // The nested finally closes the remote stream first and then the local file, even if the
        // first close throws. Both must be closed before completePendingCommand reads the server's
        // final reply.
        try {
          if (inputD != null) { inputD.close(); }
        }
        finally {
          output.close();
        }
      }

      // close
      if (!ftpClient.completePendingCommand()) {
        // The server did not confirm the transfer; on this path the local file is kept.
        String aa = "Failed to transfer : "+fileS;
        fileString.append(ret+aa);
        if (showProgress) { Globals_GUI.statusLabel.setText(aa); }
        return false;
      }
      else if (fileSize>0 && sourceSize==0 ) {
        // A known size with zero bytes copied counts as failure, for example fileSize 2048 with
        // sourceSize 0. A partial count such as 1000 still passes, and this path does not update
        // the status label.
        String aa = "Failed transfer: Size = "+Long.toString(fileSize)+", Transferred = "+Long.toString(sourceSize);
        fileString.append(ret+aa);
        return false;
      }
      else {
        // The success line goes into the transcript and, when progress is on, into the status
        // label.
        String aa = "Transferred: "+fileS+" , To: "+fileD;
        fileString.append(ret+aa);
        if (showProgress) { Globals_GUI.statusLabel.setText(aa); }
        return true;
      }
    }
    catch (Exception ex) {
      // The transcript gets the last server reply, then the sizes, then a note if the partial
      // local file was deleted; a failure inside this block is only logged.
      try {
        // error write
        fileString.append(ret+"*************  ERROR *************"+ret+((org.apache.commons.net.ftp.FTP)ftpClient).getReplyString());

        String aa = "Failed or incomplete transfer: "+fileD+ret+"File Size = "+Long.toString(fileSize)+" , Transferred = "+Long.toString(sourceSize);

        // kill file 
        if ( (new File(fileD)).delete() ) {
          aa = aa +ret+ "File deleted: "+fileD;
        }
        fileString.append(ret+aa+ret+"************* END of Error Information *************");

        Log.debug(ex);
      }
      catch (Exception ex1) {
        Log.debug(ex1);
      }
      return false;
    }
  }


  /**
  * put to remote
  */
  public static boolean putFile(FTPClient ftpClient, String fileS, String fileD, boolean showProgress, long fileSize,StringBuffer fileString) {
    //---------------------------------------------------------------------------------------------------------------------------------
    String ret      = Globals.line;
    long sourceSize = 0;
    try {
      // Same size handling as getFile: a value of 0 or less means unknown.
      if (fileSize <= 0 ) {
        fileSize = -1;
      }

      // transfer progress stuff
      if (showProgress) {
        // abort transfer
        if (FtpPanel.abortTransfer) {
          return false;
        }
          TransferProgress.currentFile.setText(fileS);
          TransferProgress.filesDoneLabel.setText("Files transferred = "+Integer.toString(TransferProgress.filesDone++));
      }
     
     // transfer
      InputStream  inputS = new FileInputStream(fileS);
      // Here fileS is the local source and fileD the remote target, the reverse of getFile's
      // argument order.
      OutputStream output = null;
      try {
        output =  ftpClient.storeFileStream(fileD);
        if (showProgress) {
          sourceSize = org.apache.commons.net.io.Util.copyStream(inputS,output,1024,fileSize,FtpPanel.TP);
        }
        else {
          sourceSize = org.apache.commons.net.io.Util.copyStream(inputS,output);
        }
      }
      finally {
        try {
          // Closing the remote output stream ends the upload data connection, which must happen
          // before completePendingCommand.
          if (output != null) { output.close(); }
        }
        finally {
          inputS.close();
        }
      }

      if (!ftpClient.completePendingCommand()) {
        String aa = "Failed to transfer : "+fileS;
        fileString.append(ret+aa);
        if (showProgress) { Globals_GUI.statusLabel.setText(aa); }
        return false;
      }
      else if (fileSize>0 && sourceSize==0 ) {
        // Zero bytes sent for a file of known size fails; the remote file is not deleted on this
        // path.
        String aa = "Failed transfer: Size = "+Long.toString(fileSize)+", Transferred = "+Long.toString(sourceSize);
        fileString.append(ret+aa);
        return false;
      }
      else {
        String aa = "Transferred: "+fileS+" , To: "+fileD;
        fileString.append(ret+aa);
        if (showProgress) { Globals_GUI.statusLabel.setText(aa); }
        return true;
      }
    }
    catch (Exception ex) {
      // On an exception, the remote file fileD, which may be partial, is deleted through the same
      // client, and the transcript records whether that worked.
      try {
        // error write
        fileString.append(ret+"*************  ERROR *************"+ret+((org.apache.commons.net.ftp.FTP)ftpClient).getReplyString());

        String aa = "Failed or incomplete transfer: "+fileD+ret+"File Size = "+Long.toString(fileSize)+" , Transferred = "+Long.toString(sourceSize);

        // kill file 
        if ( ftpClient.deleteFile(fileD) ) {
          aa = aa +ret+ "File deleted: "+fileD;
        }
        fileString.append(ret+aa+ret+"************* END of Error Information *************");

        Log.debug(ex);
      }
      catch (Exception ex1) {
        Log.debug(ex1);
      }
      return false;
    }
  }


  //--------------------------------------------------------------------------------------------------
  public static boolean daysVerify(java.util.Date fileDate, String nValue, String dType, String tValue) {
  //--------------------------------------------------------------------------------------------------
    try {
      // current date
      Calendar cDate = Calendar.getInstance();

      // moderated date
      Calendar sDate = Calendar.getInstance();
      // sDate starts at the file date and is shifted by the requested count, then compared with
      // the current time held in cDate.
      sDate.setTime(fileDate);
      // This is the Calendar field number passed to add: the minute and hour choices select 12 and
      // 10, and any other tValue keeps 5.
      int units = 5;
      if (tValue.equals(messages.getString("minute")) ) {
        units = 12;
      }
      else if (tValue.equals(messages.getString("hour")) ) {
        units = 10;
      }

      // newer than
      if ( dType.equals(messages.getString("newerThan")) ) {
        // Newer than n: true when the file date plus n units is still after now. A file 2 days old
        // with n=3 lands one day in the future and passes.
        sDate.add(units,Integer.parseInt(nValue));
        if (sDate.after(cDate)) {
          return true;
        }
      }

      // older than
      if ( dType.equals(messages.getString("olderThan")) ) {
        // Older than n: true when the file date plus n units is already before now, for example a
        // file 5 days old with n=3.
        sDate.add(units,Integer.parseInt(nValue));
        if (sDate.before(cDate)) {
          return true;
        }
      }

      // between n1 and n2 units, given as "n1-n2" or "n1,n2"
      if ( dType.equals(messages.getString("betweenThan")) ) {
        // Both - and , separate the bounds, so 2-5 and 2,5 both give newerThan 2 and olderThan 5.
        // The date is first moved by 2 units and must then be before now, so the file is older
        // than 2. It is then moved 3 more, 5 in all, and must be after now, so the file is newer
        // than 5.
        String nValue1 = nValue.replace('-',',');
        java.util.StringTokenizer st = new java.util.StringTokenizer(nValue1,",");
        int newerThan = Integer.parseInt(st.nextToken());
        int olderThan = Integer.parseInt(st.nextToken());
        sDate.add(units,newerThan);
        if (sDate.before(cDate)) {
          sDate.add(units,olderThan-newerThan);
          if (sDate.after(cDate)) {
            return true;
          }
        }
      }
      // Returns false when dType matches none of the three labels or the date falls outside the
      // range.
      return false;
    }
    catch (Exception ex) {
      Log.debug(ex);
      // A bad number, a missing second bound or a null argument lands here, and the file passes
      // the filter.
      return true;
    }
  }


  /**
  * copy remote source to remote target
  */
  public static boolean ftpCopy(FTPClient ftpClient, String fileS, String fileD) {
    //---------------------------------------------------------------------------------------------------------------------------------
    try {
      // transfer
      InputStream  inputD = ftpClient.retrieveFileStream(fileS);
      // Both transfers are opened on the one client before copying; a null stream from either call
      // makes the copy throw, and the method returns false.
      OutputStream output =  ftpClient.storeFileStream(fileD);

      org.apache.commons.net.io.Util.copyStream(inputD,output);
      inputD.close();
      output.close();

      // close
      if (!ftpClient.completePendingCommand()) {
        return false;
      }
      return true;
    }
    catch (Exception ex) {
      Log.debug(ex);
      return false;
    }
  }



  //--------------------------------------------------------------------------------------------------
  public static boolean newLocFile(java.util.Date latestDate, String localSourceFile) {
  //--------------------------------------------------------------------------------------------------
    try {
      // True means the local copy should be replaced: it is missing, or latestDate is later than
      // its modification time. With latestDate 12:00, a local file modified at 11:00 gives true
      // and one modified at exactly 12:00 gives false.
      File aa = new File(localSourceFile);
      if (!aa.exists()) {
        return true;
      }
      long fileModDate = aa.lastModified();
      if (latestDate.getTime()>fileModDate) {
        return true;
      }
      return false;
    }
    catch (Exception ex) {
      Log.debug(ex);
      // Errors count as new, so the transfer goes ahead.
      return true;
    }
  }


  //--------------------------------------------------------------------------------------------------
  public static boolean newRemFile(FTPClient ftpClient, java.util.Date latestDate, String remoteDirectory, String remoteSourceFile, String fileListType) {
  //--------------------------------------------------------------------------------------------------
    try {
      // Keeps the part after the last slash, so /pub/data/a.txt gives a.txt; with no slash,
      // lastIndexOf returns -1 and the whole name is kept.
      String remoteSourceFileShort  = remoteSourceFile.substring(remoteSourceFile.lastIndexOf("/")+1);

      // get destination file list
      FTPFile remoteFiles[] = FtpMethods.getRemoteDirList(ftpClient, remoteDirectory, fileListType);

      // check to see if file is new
      for (int nn = 0; nn < remoteFiles.length; nn++) {
        // Matches by suffix, so a.txt also matches a remote entry named data.txt. Any matching
        // entry whose timestamp is after latestDate makes the method return false.
        if (   remoteFiles[nn].getName().endsWith(remoteSourceFileShort) ) {
          if ( remoteFiles[nn].getTimestamp().getTime().after(latestDate) ) {
            return false;
          }
        }
      }
      // True when no matching entry is newer than latestDate, including when no entry matches at
      // all.
      return true;
    }
    catch (Exception ex) {
      Log.debug(ex);
      // A null listing, as after a failed directory change, or a missing timestamp throws and also
      // gives true.
      return true;
    }
  }


}
