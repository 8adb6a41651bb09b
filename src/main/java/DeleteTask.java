/*
 * Runs one delete-files task on its own thread. The row par holds the title at index 0 and eight
 * settings after it, which loadTaskData copies into fields before DeleteFiles hands them to
 * DeleteDirTree. DeleteTask(String[]) is the step run calls: it builds the header and per-task log
 * file that logResponseData writes every message to, next to the shared output log. The result is
 * left in exitCode: 0 on success, 1 on an exception while deleting, 2 when the source is not a
 * directory, and 100 when the row can't be read.
 */
import java.io.File;
import java.util.ResourceBundle;

public class DeleteTask extends Thread
{
   static ResourceBundle messages = Globals.messages;
   String header, taskTitle, taskType, sourceDir, fileFilter,
   fileDateCrit1, fileDateCrit2, fileDateValue;
   String fileDateCheck = "false", includeDirs = "false", deleteEmpty = "false";
   File   taskLogFile;
   String[] par;
   /**
    * Holds the last result, because run ignores the int that DeleteTask returns.
    */
   int exitCode = 0;

   public void run()
   {
      DeleteTask(par);
   }

   DeleteTask(String[] par)
   {
      this.par = par;
   }

   /**
    * Shares the constructor's name but is an int method; the constructor only stores par, so the
    * work starts when run calls this. For the title "Cleanup" the header is "<type> - Cleanup - "
    * and the task log is TaskLogs/Cleanup.
    */
   int DeleteTask(String[] par)
   {
      exitCode = 0;

      taskType  = messages.getString("deleteFileTask");
      taskTitle = par[0];
      header = taskType + " - " + taskTitle + " - ";
      taskLogFile = new File("TaskLogs" + File.separator + taskTitle);

      if ((exitCode = loadTaskData(par)) == 100) {
         return exitCode;
      }
      else {
         exitCode = DeleteFiles();
         return exitCode;
      }
   }

   /**
    * Indices 1 through 8 must exist; a shorter row throws, and that is logged and turned into 100,
    * so DeleteFiles is skipped. Only the directory and the filter pass through
    * GetVariables.parseVariables; the flags are taken as given.
    */
   int loadTaskData(String[] taskRow)
   {
      try
      {
         sourceDir = GetVariables.parseVariables(taskRow[1]);
         fileFilter      = GetVariables.parseVariables(taskRow[2]);
         fileDateCheck   = taskRow[3];
         fileDateCrit1   = taskRow[4];
         fileDateValue   = taskRow[5];
         fileDateCrit2   = taskRow[6];
         includeDirs     = taskRow[7];
         deleteEmpty     = taskRow[8];
      }
      catch (Exception e)
      {
         Log.debug(e);
         logResponseData(e.getLocalizedMessage());
         return 100;
      }
      return 0;
   }

   void logResponseData(String logString)
   {
        String logBuffer = header + logString;

        Log.log(Log.outputLogFile, logBuffer);
        Log.log(taskLogFile, logBuffer);
   }
   
   int DeleteFiles()
   {
      try
      {
         // Counters are zeroed first, so an invalid directory or a failure leaves
         // "<title>::TotalFiles" and the others at 0 rather than at an earlier run's values.
         UtilityMethods.setDynamicVariable(taskTitle + "::" + "TotalFiles",
            Integer.toString(0));
         UtilityMethods.setDynamicVariable(taskTitle + "::" + "PassFilename",
            Integer.toString(0));
         UtilityMethods.setDynamicVariable(taskTitle + "::" + "PassDate",
            Integer.toString(0));
         UtilityMethods.setDynamicVariable(taskTitle + "::" + "FilesDeleted",
            Integer.toString(0));

         File directory = new File(sourceDir);
         if(!directory.isDirectory()) {
                logResponseData("invalid directory");
                return 2;
         }
         logResponseData("To reduce disk writes and CPU usage, data will be logged in " +
                     "batches after multiple files are deleted (~5000 characters).  Please wait...");

         DeleteDirTree dt = new DeleteDirTree(sourceDir, fileFilter, fileDateCheck,
               fileDateCrit1, fileDateValue, fileDateCrit2, includeDirs, deleteEmpty, taskLogFile);
         
         // Only the exact string "true" turns on empty-folder removal, and it runs after dt is
         // built.
         if(deleteEmpty.equals("true")) dt.deleteEmptyFolders();
         
         if(dt.message.length() > 0) logResponseData(dt.message.toString());
         
         logResponseData(
            "Delete session summary:" + Globals.line +
               "Number of files in directory = " + Integer.toString(dt.totalFiles)
               + Globals.line +
            "Number of files passing filename filter = " +
               Integer.toString(dt.passFileFilter) + Globals.line +
            "Number of files passing date modified criteria = " +
               Integer.toString(dt.passDateCheck) + Globals.line +
            messages.getString("files_Deleted") +
               Integer.toString(dt.filesDeleted)
         );
         // Published only after the summary is logged; an exception before this point leaves the
         // zeros set above.
         UtilityMethods.setDynamicVariable(taskTitle + "::" + "TotalFiles",
            Integer.toString(dt.totalFiles));
         UtilityMethods.setDynamicVariable(taskTitle + "::" + "PassFilename",
            Integer.toString(dt.passFileFilter));
         UtilityMethods.setDynamicVariable(taskTitle + "::" + "PassDate",
            Integer.toString(dt.passDateCheck));
         UtilityMethods.setDynamicVariable(taskTitle + "::" + "FilesDeleted",
            Integer.toString(dt.filesDeleted));

      }
      catch (Exception e)
      {
         Log.debug(e);
         logResponseData(e.getLocalizedMessage());
         return 1;
      }
      return 0;
   }
}
