/*
 * Opens a target named in a task's parameters on Mac OS and logs each step to the shared output
 * log and the task's own log. run() calls the int method MacLaunchTask, which builds the log
 * header, reads the target and directory through loadTaskData, then calls launch. launch opens a
 * web URL, runs osascript or runs the configured open command, and for the last two it waits for
 * the child process and returns its exit value.
 */
import com.apple.mrj.MRJFileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ResourceBundle;

/**
 * Launches a file, URL or AppleScript on Mac OS.
 * URLs are opened in the browser, <code>.scpt</code> files are run with osascript
 * and anything else is passed to the configured open command.
 */

public class MacLaunchTask extends Thread {

  static ResourceBundle messages = Globals.messages;
  
  String header;
  String name;
  File taskLogFile;
  String taskTitle;
  String[] par;
  String directory;
  int exitCode;
  
  public void run() {
    
    // The returned code is not used here; it stays in the exitCode field.
    MacLaunchTask(par);
    return;
    
  }
  
  /**
   * Constructor
   */
  MacLaunchTask(String[] par) {
    
    this.par = par;
    
  }
  
  int MacLaunchTask(String[] par) {
    
    exitCode = 0;
    
    String task = messages.getString("macLaunchTask");
    taskTitle = par[0];
    header = task + " - " + taskTitle + " - ";
    // Each task title gets its own log file, e.g. title Backup logs to TaskLogs/Backup.
    taskLogFile = new File("TaskLogs"+File.separator+taskTitle);
    
    // A code of 100 means par could not be read, e.g. fewer than three elements, so nothing is
    // launched.
    if ((exitCode = loadTaskData(par)) == 100) return exitCode;
    exitCode = launch();
    
    return exitCode;
    
  }
  
  int loadTaskData(String[] par) {
    
    try {
      
      name = par[1];
      name = GetVariables.parseVariables(name);
      directory = par[2];
      
      return 0;
      
    } catch(Exception e) {
      
      Log.debug(e);
      logResponseData(e.getLocalizedMessage());
      return 100;
      
    }
    
  }
  
  /**
   * Reads and throws away a child stream on a daemon thread, so the child does not stall on a full
   * pipe and this thread does not keep the JVM running.
   */
  private static void drain(final InputStream in) {
    
    Thread t = new Thread() {
      public void run() {
        try {
          byte[] buf = new byte[1024];
          while (in.read(buf) != -1) { }
          in.close();
        } catch(IOException e) {
          Log.debug(e);
        }
      }
    };
    t.setDaemon(true);
    t.start();
    
  }
  
  void logResponseData(String responseData) {
    
    String logInfo = header + responseData;
    Log.log(Log.outputLogFile, logInfo);
    Log.log(taskLogFile,logInfo);
    
  }
  
  int launch() {
    
    try {
      
      String[] commandline;
      
      // Any target starting with http, https included, goes to the browser and returns 0 at once,
      // with no process to wait on.
      if (name.startsWith("http")) {
        
        logResponseData("Attempting to launch: "+name);
        MRJFileUtils.openURL(name);
        
        return 0;
        
      } else {
      
        // Only the all-lower or all-upper extension matches; run.Scpt falls through to the open
        // command.
        if (name.endsWith(".scpt") || name.endsWith (".SCPT")) {
        
          commandline = new String[] {"/usr/bin/osascript", name};
          
        } else {
      
          String macOpenCommand = messages.getString("macOpenCommand");
          commandline = new String[] {macOpenCommand, name};
          
        }
        
      }
        
      logResponseData("Directory = "+directory);
      logResponseData("File = "+name);
      
      // An empty directory passes null, so the child runs in this JVM's current directory.
      File workingDirectory = directory.length() > 0 ? new File(directory) : null;
      
      Process process = Runtime.getRuntime().exec(commandline, null, workingDirectory);
      drain(process.getInputStream());
      drain(process.getErrorStream());
      process.waitFor();
      return process.exitValue();
      
    } catch(Exception e) {
      
      Log.debug(e);
      logResponseData(e.getLocalizedMessage());
      return 1;
      
    }
    
  }
  
}
