import java.io.File;
import java.util.ResourceBundle;

/**
 * This class provides the capability to set the maintanance opertions for the FilesGuy.
 * It shuts down the running engine and launches a new instance.
 */
public class MaintananceTask extends Thread {
  
  static ResourceBundle messages = Globals.messages;
  
  String header;
  String option;
  File taskLogFile;
  String taskTitle;
  String[] par;
  int exitCode = 0;
  
  public void run() {
    
    MaintananceTask(par);
    return;
    
  }
  
  /**
   * Constructor
   */
  MaintananceTask(String[] par) {
    
    this.par = par;
    
  }
  
  /**
   * Synchronized on this instance; the restart steps below may end the JVM, so there is no return
   * value.
   */
  synchronized void MaintananceTask(String[] par) {
    
    exitCode = 0;
    
    String task = messages.getString("restartTask");
    taskTitle = par[0];
    header = task + " - " + taskTitle + " - ";
    taskLogFile = new File("TaskLogs"+File.separator+taskTitle);
    
    // The result is ignored, so the restart goes ahead even when par has no option.
    loadTaskData(par);
    restart();
    
    return;
    
  }
  
  int loadTaskData(String[] par) {
    
    try {
      
      option = par[1];
      
      return 0;
      
    } catch(Exception e) {
      
      Log.debug(e);
      logResponseData(e.getLocalizedMessage());
      return 100;
      
    }
    
  }
  
  void logResponseData(String responseData) {
    
    String logInfo = header + responseData;
    Log.log(Log.activityLogFile, logInfo);
    Log.log(Log.outputLogFile, logInfo);
    Log.log(taskLogFile,logInfo);
    
  }
  
  void restart() {
    
    // The order matters: the server and timers stop before the new engine is started, so both
    // instances are not serving and scheduling at once.
    try {
      
      // shut down the server
      
      EngineServer.server.close();
      
      // shut down all scheduled tasks
      
      for (int i=0; i<Globals.scheduleModel.getRowCount(); i++) {
        
        // Assumes a timer slot per schedule row and skips a row without a timer; a shorter timer
        // array throws here and skips the relaunch.
        if (SchedulerEngine.timer[i] != null)
          SchedulerEngine.timer[i].cancel();
        
      }
      
      // start up new enginelauncher
      
      EngineLauncher.launchEngine();
      
      logResponseData("Engine Server shut down and schedules cancelled.  "+
        "New instance of Engine launched");
      
      // shutdown this instance
      
      if (!Globals.waitShutdown) {
        
        logResponseData("Shutting down engine. Instance = "+Integer.toString(Globals.instance));
        System.exit(0);
        
      }
      
      int counter = 0;
      
      // wait one minute per check for the other running tasks to finish
      while (LaunchTask.runningTasks > 1 && counter < Globals.maxWaitShutdownTime) {
        
        Thread.sleep(60000);
        counter++;
        
      }
      
      String message = "";
      
      if (LaunchTask.runningTasks == 1) {
        
        message = "No running tasks.  Shutting down engine. Instance = "+Integer.toString(Globals.instance);
        
      } else {
        
        message = "Engine shutting down. Set time to wait for running tasks has been exceeded."+
                  " Instance = "+Integer.toString(Globals.instance);
        
      }
      logResponseData(message);
      
      System.exit(0);
      
    } catch(Exception e) {
      
      Log.debug(e);
      logResponseData(e.getLocalizedMessage());
      
    }
    
    return;
    
  }
  
}
