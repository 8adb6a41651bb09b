/*
 * Watches one file or directory on its own thread. It sleeps pollingPeriod seconds between checks
 * and compares the path's last-modified time with the last reset point. On a change it logs,
 * starts the chosen follow-up task unless that is the bundle's none entry, and then either returns
 * -100 or, in continuous mode, moves the reset point and keeps watching. Watching ends
 * terminateTime minutes after the start with result 0; a missing path gives 2 and any exception
 * gives 201.
 */
import java.io.File;
import java.util.ResourceBundle;

/**
 * Executes a monitoring task waiting for a file or directory to be modified
 */
class DirChangeTask extends Thread
{   
   static ResourceBundle messages = Globals.messages;
   int terminateTime, pollingPeriod;
   File taskLogFile;
   boolean terminateProcess, daemon;
   long startTime, currentTime, resetTime;
   public int exitCode;
   String header, taskToRun;
   String[] par;
   
   public void run()
   {
      RunTask(par);
   }
   
   DirChangeTask(String[] par)
   {
      this.par = par;
   }
   
   // main routine for directory changed monitoring task
   int RunTask(String[] par) {
    String taskName, taskTitle;
    try {   
      exitCode = 0;
    
      taskName  = messages.getString("dirChangeTask");
      taskTitle = par[0];
      header = taskName + " - " + taskTitle + " - ";
    
      String dirToWatch = GetVariables.parseVariables(par[1]);
      File dirFile = new File(dirToWatch);
   // make sure file or directory to test exists, otherwise terminate
      if (!dirFile.isFile() && !dirFile.isDirectory()) {                   
         Log.log(Log.outputLogFile, header);
         Log.log(Log.outputLogFile, messages.getString("notFileOrDir"));
         exitCode = 2;
         return exitCode;
      }
   
      // Non-numeric values throw NumberFormatException, which ends in the 201 branch.
      terminateTime = Integer.parseInt(par[2]);
      pollingPeriod = Integer.parseInt(par[3]);
      taskToRun     = par[4];
      if (par[5].equals("true")) {
         daemon     = true;
      }
      else {
         daemon     = false;
      }

      File watchedFile = new File(dirToWatch);
      
// log file for task
      taskLogFile = new File("TaskLogs" + File.separator + taskTitle);
      startTime = System.currentTimeMillis();
      resetTime = startTime;

      while (true) {      
         // wait for & check polling period
         Thread.sleep(pollingPeriod * 1000);
         currentTime = System.currentTimeMillis();
         // File.lastModified returns 0 for a path that no longer exists, so a deleted target never
         // counts as a change.
         if (watchedFile.lastModified() > resetTime) {         
            exitCode = -100;
            String statusLog = messages.getString("dirChangeDetected");
            Log.log(Log.outputLogFile, statusLog);
            Log.log(taskLogFile, statusLog);
        // start other task now unless none is selected
            if (!taskToRun.equalsIgnoreCase(messages.getString("none"))) {
               UtilityMethods.monitoringTaskToRun(taskToRun);
            }
            if (!daemon) {
               return exitCode;
            }
            // Moving resetTime to this poll's time keeps the same modification from being reported
            // again on the next poll.
            resetTime = currentTime;
         } 
         
      // check if terminating time reached
         if (currentTime - startTime > terminateTime * 60000) {
            break;
         }
      }
    
      String statusLog = messages.getString("dirChangeWaitExceeded");
      Log.log(Log.outputLogFile, statusLog);
      Log.log(taskLogFile, statusLog);
   
      return 0;
   }
   catch (Exception e)
   {
      Log.debug(e);
      String errorString =  header + e.getLocalizedMessage();
      exitCode = 201;
      Log.log(Log.outputLogFile, errorString);
      Log.log(taskLogFile, errorString);
      return exitCode;
   }
  }
}
