/*
 * Writes the files under one directory into a new zip archive. The constructor opens the archive,
 * registers itself as observer of a FileWalker and walks the tree; each reported File arrives in
 * update, which skips directories, applies the name filter and the optional date criteria, and
 * deflates the file into an entry named by convertToZIPName according to pathType. Counters record
 * files seen, files passing each filter and files zipped. One report line per file builds up in
 * message and is flushed through outputData to both logs; any error sets failed and is logged.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class ZipDirTree implements Observer {

  ResourceBundle messages = Globals.messages;

  ZipOutputStream zos;
  String pathType;
  String fileFilter;
  String fileDateCrit1;
  String fileDateCrit2;
  boolean fileDateCheck;
  String fileDateValue;
  File dir;
  File taskLogFile;

  StringBuffer message = new StringBuffer();
  String currentMessage = "";
  int totalFiles = 0;
  int passFileFilter = 0;
  int passDateCheck = 0;
  int filesZipped = 0;
  // Set when the archive or one of its files could not be written.
  boolean failed = false;


  ZipDirTree (String dirToBeZipped,String pathType,String fileName,
              String fileFilter, boolean recurseBox,boolean fileDateCheck,
              String fileDateCrit1,String fileDateValue,String fileDateCrit2,File taskLogFile) {

    try {

      dir = new File(dirToBeZipped);

      this.pathType = pathType;
      this.fileFilter = fileFilter;
      this.fileDateCrit1 = fileDateCrit1;
      this.fileDateCrit2 = fileDateCrit2;
      this.fileDateCheck = fileDateCheck;
      this.fileDateValue = fileDateValue;
      this.taskLogFile = taskLogFile;

      // The stream must stay open for the whole walk, because every entry is written from update
      // while walk runs; close afterwards finishes the archive.
      zos = new ZipOutputStream(new FileOutputStream(fileName));

      FileWalker fileWalk = new FileWalker();
      fileWalk.addObserver(this);

      fileWalk.walk(new File(dirToBeZipped),new File(dirToBeZipped),recurseBox);
      zos.close();

    }
    catch (Exception e) {
      failed = true;
      Log.debug(e);
      //Log error with logger
      String errorMsg = e.getLocalizedMessage();
      Log.log(Log.outputLogFile,errorMsg);

    }

  }

  public void update(Observable o, Object f) {

    try {

      File file = (File)f;
      byte[] buffer = new byte[1024];

      if (file.isDirectory()) {
        //Ignore directories
        return;
      }

      // Counts only regular files, since directories returned above.
      totalFiles++;

      if(!FilenameFilter.accept(file.getName(), fileFilter)) {
        return;
      }

      passFileFilter++;

      //Look for valid date if selected.
      if (fileDateCheck) {
        if (!UtilityMethods.acceptDate(file,fileDateCrit1,fileDateValue,fileDateCrit2)) {
          return;
        }
      }

      passDateCheck++;

      ZipEntry zipEntry = new ZipEntry(convertToZIPName(file));

      FileInputStream fis = new FileInputStream(file);

      zipEntry.setTime (file.lastModified());
      zipEntry.setMethod(ZipEntry.DEFLATED);
      zipEntry.setComment(file.getCanonicalPath());
      zipEntry.setExtra(new byte[]{88});

      // put the zip entry in the zip output stream
      zos.putNextEntry(zipEntry);

      int len;
      // read returns -1 at end of file; a 0-byte read just repeats the loop.
      while ((len = fis.read(buffer)) >= 0) {
        zos.write(buffer,0,len);
      }

      zos.closeEntry();

      // The +1 in the divisor avoids division by zero for empty files, e.g. 1000 bytes compressed
      // to 300 gives 300*100/1001 = 29%.
      currentMessage = zipEntry.getName() + " , Size = "+zipEntry.getCompressedSize()
                     + " ,Ratio = (" +(zipEntry.getCompressedSize()*100L/(zipEntry.getSize()+1L))+"%)"+Globals.line;
      message.append(currentMessage);

      fis.close();

      filesZipped++;
      // Buffered report lines are flushed once they pass 5000 characters.
      if(message.length() > 5000) {
        outputData();
      }

    }
    catch (Exception e) { Log.debug(e);
    failed = true;
    //Log error with logger
    String errorMsg = e.getLocalizedMessage();
    Log.log(Log.outputLogFile,errorMsg);

  }

}

//
//------------------------------------------------------
//   This method returns the zip ZipEntry Name for the file
//   based on the pathType.
//------------------------------------------------------
String convertToZIPName(File file) {

  try {

    //Absolute
    if (pathType.equals(messages.getString("absolutePath"))) {

      //get file name
      String filePath = file.getCanonicalPath();
      //get drive letter, sever name, etc
      String filePrefix = filePath.substring(0,filePath.indexOf(File.separatorChar));
      //if filePrefix is not empty, strip it and the following separator
      String fileName = null;
      if (filePrefix.length() > 0) {
        fileName = filePath.substring(filePrefix.length()+1);
      }
      else {
        fileName = filePath.substring(filePrefix.length());
      }

      fileName = fileName.replace(File.separatorChar,'/');
      return fileName;
    }

    //Relative paths
    String absDirName = dir.getCanonicalPath();
    String filePath = file.getCanonicalPath();
    // dirName is the source directory's last segment, e.g. "/home/data" gives "data", and
    // "/home/data/sub/a.txt" becomes "sub/a.txt", or "data/sub/a.txt" when the source dir is kept.
    String dirName = absDirName.substring(absDirName.lastIndexOf(File.separatorChar)+1);

    String fileName;
    // An empty dirName means the source is a root such as "/", whose path already ends in a
    // separator, so none is skipped.
    if (dirName.length() > 0) {
      fileName = filePath.substring(absDirName.length()+1);
    }
    else {
      fileName = filePath.substring(absDirName.length());
    }

    fileName = fileName.replace(File.separatorChar,'/');
    //Relative with source dir
    if (pathType.equals(messages.getString("relPathSourceDir"))) {
      fileName = dirName+"/"+fileName;
      return fileName;
    }

    //Relative without source dir
    return fileName;

  }
  catch (Exception e) { Log.debug(e);
  return "";
}

}
//
//*********************************************************************************
//This method outputs data to the output log file and the task log file.
//*********************************************************************************
public void outputData() {

  try {

    String message = this.message.toString();
    Log.log(Log.outputLogFile,message);
    Log.log(taskLogFile,message);
    // Clearing the buffer after writing keeps the next flush from repeating lines already logged.
    this.message.delete(0,this.message.length());

  }
  catch (Exception e) { Log.debug(e); }

}

}
