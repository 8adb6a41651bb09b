import java.io.File;
import java.util.ResourceBundle;

/**
 * Launches Excel, or the macro helper, for one task without waiting for it to finish. par holds
 * the title, the Excel path, the workbook path, the option, and the macro name, in that order.
 */
public class MSExcelTask extends Thread {

   static ResourceBundle messages = Globals.messages;

   String   header;
   String   option;
   String   excelPath;
   String   xlsPath;
   String   macroName;
   File     taskLogFile;
   String   taskTitle;
   String[] par;
   int      exitCode = 0 ;

   public void run() {
      MSExcelTask(par);
   }

   MSExcelTask(String[] par) {
      this.par = par;
   }

   /**
    * A method with the class's own name, not a constructor, so it is called from run(). It returns
    * 100 when the parameters are missing, or otherwise the result of launchExcel.
    */
   int MSExcelTask(String[] p) {

      exitCode = 0;
      String taskTyp = messages.getString("excelTask");
      taskTitle = p[0];
      header = taskTyp + " - " + taskTitle + " - ";
      // The per-task log is named after the task title inside the TaskLogs directory.
      taskLogFile = new File("TaskLogs" + File.separator + taskTitle);

      if((exitCode = loadTaskData(p)) == 100) return exitCode;

      exitCode = launchExcel();

      return exitCode;

   }   //End of MSExcelTask.

   int loadTaskData(String[] p) {

      try {

         // A par array shorter than five entries throws here, and that is reported as 100.
         excelPath  = p[1];
         xlsPath    = p[2];
         option     = p[3];
         macroName  = p[4];
         return 0;

      } catch (Exception e) {
        Log.debug(e) ;
        logResponseData(e.getLocalizedMessage()) ;
        return 100;
      }

   }   //End of loadTaskData.

   void logResponseData(String data) {

      String res = header + data;
      Log.log(Log.outputLogFile, res);
      Log.log(taskLogFile, res);

   }   //End of logResponseData.

   int launchExcel() {

      try {

         String cmdLine = "\"" + excelPath + "\"" + " " + " \"" + xlsPath + "\"";
         
         // Check to see if there is a macro to run.
         if(option.equals("1")) {
           // Launch the macro 
           String macroPath = System.getProperty("user.dir") + File.separator + 
            "ExcelMacro.exe";
           // In macro mode the Excel path is quoted but the macro name is not. Since exec splits the
           // command on whitespace, a macro name containing spaces breaks apart here.
           cmdLine = macroPath + " \"" +  excelPath + "\" -FileName \"" + 
           xlsPath + "\"" + " -MacroName " + macroName ;
            
         }

         File workingDirFile  = new File(System.getProperty("user.dir"));
         logResponseData("commandline = " + cmdLine   + Globals.line +
                         "workingdir = "  + workingDirFile.getPath());
 
         // The process is started but never waited on, so an exit code of 0 means only that the
         // start succeeded.
         Runtime.getRuntime().exec(cmdLine, null, workingDirFile);
         exitCode = 0;

      } catch (Exception e) {
        Log.debug(e) ;
        logResponseData(e.getLocalizedMessage()) ;
        exitCode = 1;

      }
       return exitCode;

   }   //End of launchExcel.

}   //End of class.
