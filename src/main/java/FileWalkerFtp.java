import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

import java.util.Observable;

/**
 * This Class walks a remote FTP directory structure using a recursive
 * algorithm from a root and notifies observers of each file found
 * - see method walk
 */
  
  class FileWalkerFtp extends Observable {
    FTPClient ftp;

    /*
     * Walks the remote directory, optionally recursing into sub directories,
     * and notifies observers with "path,name" for every file.
     */

    public void walk(String path,boolean recurSubDirs,FTPClient ftp,String fileFilter) {
		this.ftp = ftp;
      FTPFile[] files;
      try{
  		  // The filter is passed to the remote listing, so directories that it drops are not
  		  // recursed into either.
  		  files = FtpMethods.getRemoteDirList(this.ftp,path,fileFilter);
        for (int i=0; i < files.length; i++) {
          FTPFile file = files[i];
          if(file.isDirectory() && recurSubDirs) {
            // recurSubDirs
            if(! (file.getName().equals(".") || file.getName().equals("..")))
              walk(path+"/"+file.getName(),recurSubDirs,this.ftp,fileFilter);
          } else if (file.isFile()){
            // pass the file to the observers
            String fullName = path+","+file.getName();
  					// setChanged must come right before notifyObservers, otherwise Observable does
  					// not notify.
  					setChanged();
  					notifyObservers(fullName);
          }
        }
      }catch(Exception e){
        // A failure in any directory stops the walk of that directory only; parent levels carry on
        // with their remaining entries.
        Log.debug(e);
      }
    }

  }
