import java.io.File;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;

/**
 * Observer of a local FileWalker that adds up the count and bytes of files matching the filter
 * under sourceDir.
 */
class FtpListLocDirTree
    implements Observer  {
  static ResourceBundle messages = Globals.messages;
  String sourceDir, targetDir, fileFilter, appendToFilename;
  boolean updateStatus;

  /**
   * The static totals are reset by every constructor, so two trees counted at once share one pair
   * of totals.
   */
  public static int files;
  public static long size;

  FtpListLocDirTree(String sourceDir,
    String targetDir,
    String fileFilter,
    String appendToFilename,
    boolean subDirs,
    boolean updateStatus){
    this.fileFilter = fileFilter;
    this.updateStatus = updateStatus;
    this.appendToFilename = appendToFilename;
    this.sourceDir = sourceDir;
    this.targetDir = targetDir;
    files = 0;
    size = 0;

    //start local filewalker
    try {
      FileWalker fw = new FileWalker();
      fw.addObserver(this);
      fw.walk(new File(sourceDir), new File(sourceDir), subDirs);
    } catch (Exception e) {
      Log.debug(e);
      String msg = e.getLocalizedMessage();
      Log.log(Log.outputLogFile, msg);
    }
  }//end constructor

  public void update(Observable obj, Object file) {
    File f = (File)file;
    try {
      // check the filename against the file filter
      boolean matched = FilenameFilter.accept(f.getName(), fileFilter);
      // If file is a match, add it to the file count and total size
      if(matched && !f.isDirectory()) {
        files++;
        size+= f.length();
      }// if(matched)
    } catch (Exception e) {
        Log.debug(e);
        String msg = e.getLocalizedMessage();
        Log.log(Log.outputLogFile, msg);
    }
  }//end update(file)

}//end FtpListLocDirTree class
