/*
 * Counts the remote files under a directory tree whose names pass a filter and sums their sizes.
 * The constructor starts an FTP walk that reports each entry to update as a "dir,file" string.
 * update resolves that string to an FTPFile through getFtpFile and adds matching non-directories
 * to files and size. getFtpFile caches one directory listing at a time, and failures are logged
 * rather than thrown.
 */
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

class FtpListRemDirTree
  implements Observer  {
  static ResourceBundle messages = Globals.messages;
  String localDir, remoteDir, fileFilter, appendToFilename, listStyle;
  boolean updateStatus;
  int files;
  long size;
  FTPClient ftp;
  FTPFile[] cacheDirListing;
  /**
   * The placeholder name means the first lookup never matches, so the first call always fetches a
   * listing.
   */
  String cacheDirName = "initialInvalidDirectoryName";

  FtpListRemDirTree(FTPClient ftp, String localDir, String remoteDir,
           String fileFilter, String appendToFilename, boolean subDirs,
           boolean updateStatus, String listStyle) {
    this.fileFilter = fileFilter;
    this.updateStatus = updateStatus;
    this.appendToFilename = appendToFilename;
    this.localDir = localDir;
    this.remoteDir = remoteDir;
    files = 0;
    size = 0;

    this.ftp = ftp;
    this.listStyle = listStyle;

    //start remote filewalker
    try {
      FileWalkerFtp rfw = new FileWalkerFtp();
      rfw.addObserver(this);
      rfw.walk(remoteDir, subDirs, ftp, listStyle);
    } catch (Exception e) {
      Log.debug(e);
      String msg = e.getLocalizedMessage();
      Log.log(Log.outputLogFile, msg);
    }
  }//end constructor

  public void update(Observable obj, Object file) {
    try {
      StringTokenizer fileNameTokens = new StringTokenizer(file.toString(), ",");

      // A report with fewer than two comma-separated tokens throws here and is only logged, so
      // that entry is not counted.
      String rdir = fileNameTokens.nextToken();
      String rfile = fileNameTokens.nextToken();
      FTPFile tempRemoteFile = getFtpFile(rdir, rfile);
      // If it is a file that passes the filter, add it to the file count and total size
      if(tempRemoteFile != null && !tempRemoteFile.isDirectory() && FilenameFilter.accept(rfile, fileFilter)) {
        files++;
        size+= tempRemoteFile.getSize();
      }
    } catch (Exception e) {
        Log.debug(e);
        String msg = e.getLocalizedMessage();
        Log.log(Log.outputLogFile, msg);
    }
  }//end update(file)

public FTPFile getFtpFile(String rdir, String rfile) {
  try {
    FTPFile[] tempFL;
    // Example: lookups in /a and then /a again share one listing, while a lookup in /b replaces
    // the cache, so a later /a lists again.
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
  }
  // This is reached when no entry matches the name or the lookup threw, and update then leaves the
  // entry uncounted.
  String msg = "No file information available for: " + rfile;
  Log.log(Log.outputLogFile, msg);
  return null;
}

}//end FtpListRemDirTree class
