/*
 * Starts Macro.exe with the macro file named in par[1], working in the JVM's current directory,
 * and logs the command line to the shared output log and the task's own log. run() calls the int
 * method MacroTask, which returns 100 if par cannot be read and otherwise the result of macro().
 */
import java.io.File;
import java.util.ResourceBundle;

/**
 * Runs the selected macro file with Macro.exe from the current working directory.
 * The process is started without waiting for it to finish.
 */
public class MacroTask extends Thread {
  
  static ResourceBundle messages = Globals.messages;
  
  String header;
  String macro;
  File taskLogFile;
  String taskTitle;
  String[] par;
  int exitCode = 0;
  
  public void run() {
    
    MacroTask(par);
    return;
    
  }
  
  /**
   * Constructor
   */
  MacroTask(String[] par) {
    
    this.par = par;
    
  }
  
  int MacroTask(String[] par) {
    
    exitCode = 0;
    
    String task = messages.getString("macroTask");
    taskTitle = par[0];
    header = task + " - " + taskTitle + " - ";
    taskLogFile = new File("TaskLogs"+File.separator+taskTitle);
    
    // 100 stops here, e.g. when par holds only a title.
    if ((exitCode = loadTaskData(par)) == 100) return exitCode;
    exitCode = macro();
    
    return exitCode;
    
  }
  
  int loadTaskData(String[] par) {
    
    try {
      
      macro = par[1];
      return 0;
      
    } catch(Exception e) {	
      
      Log.debug(e);
      logResponseData(e.getLocalizedMessage());
      return 100;
      
    }
    
  }
  
  void logResponseData(String responseData) {
    
    String logInfo = header + responseData;
    Log.log(Log.outputLogFile, logInfo);
    Log.log(taskLogFile,logInfo);
    
  }
  
  int macro() {
    
    try {
      
      // Built only for the log; exec gets an array, so a macro name with spaces stays one
      // argument.
      String commandline = "Macro.exe "+macro;
      
      File workingDirectory = new File(System.getProperty("user.dir"));
      
      logResponseData("commandline = "+commandline);
      
      Runtime.getRuntime().exec(new String[] {"Macro.exe", macro}, null, workingDirectory);
      
      // 0 only means the process started; it is never awaited, so the macro's own exit value is
      // not seen.
      exitCode = 0;
      
    } catch(Exception e) {
      
      Log.debug(e);
      logResponseData(e.getLocalizedMessage());
      exitCode = 1;
      
    }
    
    return exitCode;
    
  }
  
}
