/*
 * Opens a URL in an outside browser chosen from the os.name property. On Windows it runs
 * ShellExecute.exe from the working directory, on Mac it calls MRJFileUtils.openURL, and elsewhere
 * it sends the URL to a running browser through a remote command. Any IOException is only logged.
 */
import com.apple.mrj.MRJFileUtils;

import java.io.File;
import java.io.IOException;

public class OpenBrowser{
      private final static String UNIX_PATH = "netscape";
      private final static String UNIX_FLAG = "-remote openURL";

      public static void displayURL(String url) {
            String p = System.getProperty("os.name").toLowerCase();
            Process process = null;
            try{
                  if(p.startsWith("windows")){
                        p = System.getProperty("user.dir");
                        p = p+File.separator+"ShellExecute.exe";
                        Runtime.getRuntime().exec(new String[]{p, "-FileName", url});
                  }
                  else if(p.startsWith("mac")){
                        MRJFileUtils.openURL (url);
                  }
                  else{
                        process = Runtime.getRuntime().exec(new String[]{"netscape", "-remote", "openURL("+url+")"});
                        try{
                              // waitFor blocks until the remote command ends; any non-zero exit
                              // status starts a new browser process with the URL instead.
                              if((process.waitFor()) != 0){
                                    Runtime.getRuntime().exec(new String[]{"netscape", url});
                              }
                        }
                        catch (InterruptedException ie) {
                              Log.debug(ie);
                        }
                  }
            }
        catch(IOException ie){
            Log.debug(ie);
        }
      }
}
