/*
 * Copies one file to a new path by streaming its bytes through a buffer, then gives the copy the
 * source's last-modified time. Failures are logged and reported as a false return rather than
 * thrown.
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyFile
{
  public static final int BUFFER_SIZE = 4096; // 4K
  
  /**
   * Reads until read returns -1 at end of stream and writes only the count actually read, so a
   * short final read of 100 bytes writes 100 bytes, not the whole buffer. The caller opens and
   * closes both streams.
   */
  public static final void copyStream(InputStream is, OutputStream os, byte[] buffer) throws IOException
  {
    byte[] buf = buffer;
    int read = 0;
    while ((read=is.read(buf)) != -1)
      os.write(buf, 0, read);
  }
  public static final boolean copyFile(String filepath, String newFilepath)
  {
    boolean copyFileChk = true;
    byte[] buffer = new byte[BUFFER_SIZE];
    
    try
    {
      byte[] buf = new byte[BUFFER_SIZE];
      
      InputStream is = new BufferedInputStream(new FileInputStream(filepath));
      
      OutputStream os = new BufferedOutputStream(new FileOutputStream(newFilepath));
      copyStream(is, os, buf);
      is.close();
      os.close();
      
      // The timestamp is set after both streams are closed, so the final buffered flush cannot
      // overwrite it.
      File input = new File(filepath);
      File output = new File(newFilepath);
      output.setLastModified(input.lastModified()); // set date modified on target file
    }
    catch (IOException e)
    {
      copyFileChk = false;
      Log.debug(e);
    }
    return copyFileChk;
  }
}
