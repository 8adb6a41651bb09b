import java.io.File;
import java.util.ResourceBundle;

/**
 * Runs one stored PowerPoint task on its own thread. The values passed in are the title,
 * executable path, presentation path, option code and terminate minutes, in that order.
 */
public class MSPowerpointTask extends Thread
{
   static ResourceBundle messages = Globals.messages;
   String header;
   String option;
   String pptPath;
   String presentationPath;
   int terminateTime;
   File taskLogFile;
   String taskTitle;
   String[] par;
   int exitCode = 0;
   public void run()
   {
      MSPowerpointTask(par);
   }
   MSPowerpointTask(String[] vals)
   {
      par = vals;
   }
   /**
    * A method with the same name as the class. It returns 0 on success, 100 when the task data
    * cannot be parsed, 200 on timeout, 1 on a launch failure, or else the process exit code.
    */
   int MSPowerpointTask(String [] vals)
   {
      exitCode = 0;
      String pptTask = messages.getString("pptTask");
      taskTitle = vals[0];
      header = pptTask + " - " + taskTitle + " - ";
      taskLogFile = new File(new StringBuffer().
                                               append("TaskLogs").
                                               append(File.separator).
                                               append(taskTitle).toString());
      // load the call data
      if( (exitCode = loadTaskData(vals)) == 100)
      {
         // errors already logged
         return exitCode;
      }
      exitCode = launchPpt();
      return exitCode;
   }
   int loadTaskData(String[] allData)
   {
      int retCode = 0;
      try
      {
         pptPath = allData[1];
         presentationPath = allData[2];
         option = allData[3];
         // A missing element or a non-numeric minute count lands in the catch and returns 100.
         terminateTime = Integer.parseInt(allData[4]);
      }
      catch(Exception ex)
      {
         Log.debug(ex);
         logResponseData(ex.getLocalizedMessage());
         return 100;
      }
      return retCode;
   }
   void logResponseData(String line)
   {
      line = header+line;
      // log in the output log file
      Log.log(Log.outputLogFile, line);
     // log in the task log file
      Log.log(taskLogFile, line);
   }
   int launchPpt()
   {
      try
      {
         String commandLine = ""; // the command to run
         // The executable is quoted so paths containing spaces survive exec's whitespace
         // tokenizing. Option "0" adds no switch or file, so PowerPoint only starts.
         commandLine = commandLine + "\""+pptPath+"\""+" ";

         if (option.equals("1"))
            commandLine = commandLine + " /p \"" + presentationPath + "\"";
         if (option.equals("2"))
            commandLine = commandLine + " /s \"" + presentationPath + "\"";

         // The presentation's parent directory becomes the working directory. A bare file name
         // with no parent gives null here, and the process then runs in the current directory.
         File exeFileHandle = new File(presentationPath).getParentFile();
         // Log the command line and working directory
         logResponseData(
                           "commandline = " + commandLine + Globals.line +
                           "workingdir = " + (exeFileHandle == null ? "" : exeFileHandle.getPath())
                        );
         long waitTime = 5;      // Wait 5 seconds between every run to check the status of the process
         // Minutes to milliseconds, e.g. 5 becomes 300000. The multiplication is done in int
         // before widening to long.
         long terminatePeriod = terminateTime*1000*60; // milli seconds
         // now get the time when we start the process
         long startTime = System.currentTimeMillis();
         // Run the powerpoint process
         Process p = Runtime.getRuntime().exec(commandLine, null, exeFileHandle);
         while(p != null)
         {
            // wait before polling the process again
            Thread.sleep(waitTime*1000);

            long now = System.currentTimeMillis();
            try
            {
               exitCode = p.exitValue(); // check for exit code
               break;
            }
            catch(IllegalThreadStateException ex)
            {
               // Expiry is checked only after the 5-second sleeps, so the kill can happen up to
               // about 5 seconds late. A terminateTime of 0 waits without limit.
               if ( (now - startTime) > terminatePeriod && terminateTime != 0)
               {
                  // kill the process, looks like we've timed out.
                  p.destroy(); // kill the process;
                  exitCode = 200;
                  logResponseData("Terminate time exceeded.  Process has been terminated");
                  break;
               }
            }
         }
      }
      catch(Exception ex)
      {
         Log.debug(ex);
         logResponseData(ex.getLocalizedMessage());
         exitCode = 1;
      }
      return exitCode;
   }



}
