import com.sshtools.sftp.SftpClient;
import com.sshtools.sftp.SftpFile;
import com.sshtools.sftp.SftpFileAttributes;
import com.sshtools.sftp.SftpSubsystemChannel;
import com.sshtools.util.ByteArrayReader;
import com.sshtools.util.ByteArrayWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * Static SFTP helpers used by the SSH2 tasks (SFtpTask, SFtpMonitorTask and the SFTP tree
 * walkers). Each follows the rules of its FTP twin in FtpMethods, FtpMonitorTask and
 * UtilityMethods. Remote times are in seconds, so they are multiplied by 1000 for Date.
 */
public class SSH2MethodsEngine {
  // The SSH library in use has no licence manager, so registering only marks this flag.
  public static boolean registeredLicense = false;

  // Fingerprints of monitored remote directories; kept apart from the FTP monitor's remMonitors.jsd.
  static final String propFile = "inputs" + File.separator + "sftpMonitors.jsd";

  //--------------------------------------------------------------------------------------------------
  public static void addMavSSHLicense() {
  //--------------------------------------------------------------------------------------------------
    registeredLicense = true;
  }


  //--------------------------------------------------------------------------------------------------
  public static boolean daysVerify(Date fileDate, int nValue, String dType, String tValue) {
  //--------------------------------------------------------------------------------------------------
    // Same rules as the FTP twin: true on any error.
    return FtpMethods.daysVerify(fileDate, Integer.toString(nValue), dType, tValue);
  }


  //--------------------------------------------------------------------------------------------------
  public static boolean newLocFile(Date latestDate, String localSourceFile) {
  //--------------------------------------------------------------------------------------------------
    return FtpMethods.newLocFile(latestDate, localSourceFile);
  }


  //--------------------------------------------------------------------------------------------------
  public static boolean newRemFile(SftpSubsystemChannel sftpChannel, Date latestDate, String remoteFile) {
  //--------------------------------------------------------------------------------------------------
    try {
      SftpFileAttributes attrs = sftpChannel.getAttributes(remoteFile);
      // Modified time is in seconds and Date wants milliseconds, e.g. 1500000000 s becomes
      // 1500000000000 ms.
      Date remoteDate = new Date(attrs.getModifiedTime().longValue() * 1000);
      // Only a remote file newer than the local one is skipped.
      if (remoteDate.after(latestDate)) {
        return false;
      }
      // Equal times do not count as newer, so a remote file with the same timestamp is still
      // transferred.
      return true;
    }
    catch (Exception ex) {
      // a missing remote file is the normal case for a new upload
      Log.debug(ex);
      // Any failure lands here, not only a missing file, and each one allows the transfer.
      return true;
    }
  }


  /**
  * fetch from remote
  */
  public static boolean getFile(SftpClient sftpClient, String fileD, String fileS, StringBuffer fileString) {
    //---------------------------------------------------------------------------------------------------------------------------------
    String ret = Globals.line;
    try {
      // This creates or truncates the local file before the download starts. On failure the catch
      // deletes it, and if opening itself failed, delete() returns false and no deletion line is
      // logged.
      OutputStream output = new FileOutputStream(fileD);
      try {
        sftpClient.get(fileS, output);
      }
      finally {
        // A failure in close counts as a failed transfer and deletes the downloaded file.
        output.close();
      }
      fileString.append(ret + "Transferred: " + fileS + " , To: " + fileD);
      return true;
    }
    catch (Exception ex) {
      // kill file
      logTransferError(fileString, ex, fileD, (new File(fileD)).delete());
      return false;
    }
  }


  /**
  * put to remote
  */
  public static boolean putFile(SftpClient sftpClient, String fileS, String fileD, StringBuffer fileString) {
    //---------------------------------------------------------------------------------------------------------------------------------
    String ret = Globals.line;
    // Set only once the local file is open, so a missing local file never removes a remote file of
    // the same name.
    boolean started = false;
    try {
      InputStream inputS = new FileInputStream(fileS);
      try {
        started = true;
        sftpClient.put(inputS, fileD);
      }
      finally {
        // A close failure after a finished put still counts as failed and removes the remote file.
        inputS.close();
      }
      fileString.append(ret + "Transferred: " + fileS + " , To: " + fileD);
      return true;
    }
    catch (Exception ex) {
      // kill the partial remote file
      logTransferError(fileString, ex, fileD, started && removeFile(sftpClient, fileD));
      return false;
    }
  }


  /**
  * error block of a failed transfer, as FtpMethods writes it
  */
  private static void logTransferError(StringBuffer fileString, Exception ex, String fileD, boolean deleted) {
    String ret = Globals.line;
    String aa = "Failed or incomplete transfer: " + fileD;
    // deleted is the result of the cleanup; the deletion line appears only when it succeeded.
    if (deleted) {
      aa = aa + ret + "File deleted: " + fileD;
    }
    // A null localized message prints as "null". The block goes into the task output; only the
    // debug log gets the stack trace.
    fileString.append(ret + "*************  ERROR *************" + ret + ex.getLocalizedMessage());
    fileString.append(ret + aa + ret + "************* END of Error Information *************");
    Log.debug(ex);
  }


  //--------------------------------------------------------------------------------------------------
  public static boolean removeFile(SftpClient sftpClient, String remoteFile) {
  //--------------------------------------------------------------------------------------------------
    try {
      // False on any failure, including a file that does not exist; the cause goes only to the
      // debug log.
      sftpClient.rm(remoteFile);
      return true;
    }
    catch (Exception ex) {
      Log.debug(ex);
      return false;
    }
  }


  //--------------------------------------------------------------------------------------------------
  public static boolean renameFile(SftpClient sftpClient, String oldName, String newName) {
  //--------------------------------------------------------------------------------------------------
    try {
      // False on any failure, such as a missing source or an existing target; the cause goes only
      // to the debug log.
      sftpClient.rename(oldName, newName);
      return true;
    }
    catch (Exception ex) {
      Log.debug(ex);
      return false;
    }
  }


  //--------------------------------------------------------------------------------------------------
  public static boolean setRemoteTimestamp(SftpSubsystemChannel sftpChannel, String remoteFile, Date timeStamp) {
  //--------------------------------------------------------------------------------------------------
    try {
      // Only the access and modify times are sent, so size, owner and permissions stay as they
      // are. SftpFileAttributes.setTimes flags only the access time from SFTP version 4 on, so
      // the attributes are read from their wire form: version 3 has one flag (8) for both times
      // as 32-bit seconds; version 4+ has the file type, then separate flags for access (8) and
      // modify (32) times as 64-bit seconds.
      long seconds = timeStamp.getTime() / 1000;
      ByteArrayWriter attrBytes = new ByteArrayWriter();
      if (sftpChannel.getVersion() > 3) {
        // 8 | 32 = 40. No create-time flag (16) is set, so the modify seconds follow the access
        // seconds directly.
        attrBytes.writeInt(8 | 32);
        attrBytes.write(SftpFileAttributes.SSH_FILEXFER_TYPE_REGULAR);
        attrBytes.writeUINT64(seconds);
        attrBytes.writeUINT64(seconds);
      }
      else {
        attrBytes.writeInt(8);
        // Each time is written as a 4-byte field, so only the low 32 bits of seconds are sent.
        attrBytes.writeInt(seconds);
        attrBytes.writeInt(seconds);
      }
      // Parsed through the channel, so the attributes are read with that channel's protocol
      // version.
      SftpFileAttributes attrs = new SftpFileAttributes(sftpChannel, new ByteArrayReader(attrBytes.toByteArray()));
      sftpChannel.setAttributes(remoteFile, attrs);
      return true;
    }
    catch (Exception ex) {
      Log.debug(ex);
      return false;
    }
  }


  //--------------------------------------------------------------------------------------------------
  public static SftpFile openDirectory(SftpSubsystemChannel sftpChannel, String directory) {
  //--------------------------------------------------------------------------------------------------
    try {
      SftpFile dir = sftpChannel.openDirectory(directory);
      // only the path is used afterwards, so the handle is not kept open
      try {
        dir.close();
      }
      catch (Exception ex1) {
        Log.debug(ex1);
      }
      // The handle of the returned SftpFile is already closed; callers may use only its path.
      return dir;
    }
    catch (Exception ex) {
      Log.debug(ex);
      // null means the directory could not be opened; callers must check for it.
      return null;
    }
  }


  //--------------------------------------------------------------------------------------------------
  public static SftpFile[] getRemoteDirList(SftpClient sftpClient, SftpFile directory) {
  //--------------------------------------------------------------------------------------------------
    try {
      // The SftpFile may have no channel (SFtpListRemDirTree), so only its path is used.
      return sftpClient.ls(directory.getAbsolutePath());
    }
    catch (Exception ex) {
      Log.debug(ex);
      // null means the listing failed, not an empty directory, which gives an empty array.
      return null;
    }
  }


  /**
   * Returns, without logging it, a listing of at most 50 entries with directories marked [DIR].
   */
  public static String outputRemoteDirList(SftpFile[] files, String path) {
    try {
      int maxList = 50;
      int i = 0;
      String item = "";
      String date = "";
      String dirListing = "";

      DateFormat df = DateFormat.getDateTimeInstance();

      // For example, 120 entries print the first 50 under a "Listing first 50" header; 50 or fewer
      // print them all.
      if (files.length > maxList) {
        dirListing = "Listing first " + Integer.toString(maxList) + " entries for: " + path;
        i = maxList;
      }
      else {
        dirListing = "Directory listing for: " + path;
        i = files.length;
      }

      // Only an empty array reaches this; a null array throws and returns the exception text.
      if (i == 0) {
        return "No files in directory: " + path;
      }

      for (int t = 0; t < i; t++) {
        SftpFileAttributes attrs = files[t].getAttributes();
        date = df.format(new Date(attrs.getModifiedTime().longValue() * 1000));
        item = date + "         " + files[t].getFilename();
        if (attrs.isDirectory()) item = item + "   [DIR]";

        if (item.length() > 0) dirListing = dirListing + Globals.line + item;
      }
      return dirListing;
    }
    catch (Exception e) {
      Log.debug(e);
      // The error text is returned in place of a listing, so callers get a string either way.
      return e.toString();
    }
  }


  /**
   * Builds a fingerprint of name, size and timestamp in milliseconds for every entry in listing
   * order. True when no entry is stored yet (so the first run reports a change) or when the
   * fingerprint differs; false if anything throws.
   */
  public static boolean checkIfModified(SftpFile[] files, String path) {
    boolean ret = false;

    try {
      String newpath = path;
      // The key is the path with every "/" removed, e.g. "/home/data/" becomes "homedata".
      newpath = UtilityMethods.replaceString(newpath, "/", "");

      String dirValues = "";

      for (int i = 0; i < files.length; i++) {
        SftpFileAttributes attrs = files[i].getAttributes();
        long theTime = attrs.getModifiedTime().longValue() * 1000;

        // The fields have no separators and follow listing order, so a reordered listing also
        // counts as a change.
        dirValues = dirValues + files[i].getFilename() + Long.toString(attrs.getSize().longValue()) + Long.toString(theTime);
      }

      // Load, compare and save run under one class lock, so monitors running in parallel in this
      // JVM do not overwrite each other's entries in the shared file.
      synchronized (SSH2MethodsEngine.class) {
      Properties prop = UtilityMethods.loadProperties(propFile, null);
      String prevEntry = (String) prop.get(newpath);

      if ((prevEntry == null) || (!dirValues.equals(prevEntry))) {
        ret = true;
      }

      //update entry on every run
      prop.put(newpath, dirValues);
      // Saved even when unchanged, so the file always holds the latest fingerprint.
      UtilityMethods.saveProperties(prop, propFile, "Remote SFTP Dir Monitor");
      } // end synchronized (SSH2MethodsEngine.class)
    }
    catch (Exception e) {
      Log.debug(e);
    }
    // Stays false when any step throws, even when the directory did change.
    return ret;
  }
}
