/*
 * Runs one configured copy or move task on its own thread. run hands the parameter array stored at
 * construction to the int-returning CopyTask method, which reads fifteen positional parameters
 * into fields. It then checks the source and target folders, can create a date-named subfolder
 * under the target, and passes the work to CopyDirTree. After a move it can delete empty source
 * folders, then logs a summary and publishes the counters as dynamic variables prefixed with the
 * task title. Exit code 0 means success, 100 bad parameters, 2 a bad target, 3 a bad source and 1
 * any other exception.
 */
import java.io.File;
import java.util.ResourceBundle;

public class CopyTask extends Thread {
  static ResourceBundle messages = Globals.messages;
  String   header;
  String   taskType;
  String   taskTitle;
  String   action;
  String   sourceDir, targetDir;
  String   fileFilter, renameFileFilter;
  String   subdirectory;
  String   sourceFile; //not used
  String   targetFile; //not used
  /**
   * The default is replaced by loadTaskData with parameter 4.
   */
  String   appendToFilename = "None";
  String   fileDateCrit1, fileDateCrit2, fileDateValue;
  File     taskLogFile;
  File[]   fileList;
  
  int taskGlobal;
  
  long     sourceDate, targetDate;
  boolean  includeDirs = false, fileDateCheck = false, ignoreDate = false, delEmptyMove = false;
  /**
   * Stored by the constructor and read by run, because Thread.run takes no arguments.
   */
  String[] par;
  int      exitCode;
  
  
  public void run() {
    // run cannot return a value, so the result stays in the exitCode field.
    CopyTask(par);
  }
  
  CopyTask (String taskParams[]) {
    this.par = taskParams;
  }
  
  /**
   * The header and taskLogFile built here are used by every later logResponseData call, so they
   * must be set before loadTaskData or CopyDirs log anything. The log file is named after the task
   * title inside a TaskLogs folder.
   */
  int CopyTask(String[] taskParams) {
    
    exitCode = 0;
    
    taskType = messages.getString("copyTask");
    taskTitle = taskParams[0];
    header = taskType+" - "+taskTitle+" - ";
    taskLogFile = new File("TaskLogs" + File.separator + taskTitle);
    
    exitCode = loadTaskData(taskParams);
    if (exitCode == 100) {
      return exitCode;
    }
    
    // This executes the task
    exitCode = CopyDirs();
    
    return exitCode;
  }
  
  
  /**
   * Loads the task data from the task parameters
   */
  int loadTaskData (String [] taskParams) {
    // Indexes 1 to 14 are read by fixed position. A short array or a null flag throws, and the
    // catch turns that into return code 100. A flag is true only for the exact lowercase "true",
    // so "TRUE" gives false. Only parameters 1 to 4 and 12 pass through variable expansion; the
    // others are used as given.
    try {
      sourceDir = GetVariables.parseVariables(taskParams[1]);
      targetDir = GetVariables.parseVariables(taskParams[2]);
      fileFilter = GetVariables.parseVariables(taskParams[3]);
      appendToFilename = GetVariables.parseVariables(taskParams[4]);
      if (taskParams[5].equals("true")) {
        includeDirs = true;
      }
      else {
        includeDirs = false;
      }
      subdirectory = taskParams[6];
      if (taskParams[7].equals("true")) {
        fileDateCheck = true;
      }
      else {
        fileDateCheck = false;
      }
      fileDateCrit1 = taskParams[8];
      fileDateValue = taskParams[9];
      fileDateCrit2 = taskParams[10];
      
      if (taskParams[11].equals("true")) {
        ignoreDate = true;
      }
      else {
        ignoreDate = false;
      }
      renameFileFilter = GetVariables.parseVariables(taskParams[12]);
      
      action = taskParams[13];
      
      if (taskParams[14].equals("true")) {
        delEmptyMove = true;
      }
      else {
        delEmptyMove = false;
      }
      
    }
    catch (Exception e) {
      Log.debug(e);
      return 100;
    }
    return 0;
  }
  
  /**
   * Builds a folder name from the task title and the subdirectory mode, then creates it and any
   * missing parents under the target. targetDir is redirected only if the folder exists
   * afterwards; otherwise files go to the original target. Exceptions are logged and not rethrown,
   * so the task continues.
   */
  void makeSubdirectory() {
    
    try {
      
      String workingDir, workingFile;
      workingFile = taskTitle;
      
      String temp = AppendFilenameCode.appendToFilename(workingFile, subdirectory);
      
      workingDir = targetDir + File.separator + temp;
      
      File adir = new File(workingDir);
      adir.mkdirs();
      if (adir.isDirectory()) {
        targetDir = workingDir;
      }
    }
    catch (Exception e){
      Log.debug(e);
      String b = e.getLocalizedMessage();
      logResponseData(b);
    }
  }
  
  
  
  
  /**
   * Each line gets the task header and is written to both the shared output log and this task's
   * own log. Logging failures are swallowed so they never abort the task.
   */
  void logResponseData (String b) {
    try {
      
      b = header+b;
      Log.log(Log.outputLogFile,b);
      Log.log(taskLogFile,b);
    }
    catch (Exception e) {
      Log.debug(e);
    }
    
  }
  
  
  
   /**
   * This is the main action
   */
  int CopyDirs() {
    
    try {
      
      
      // The counters are reset before any check, so a run that fails early publishes zeros instead
      // of the previous run's values.
      UtilityMethods.setDynamicVariable(taskTitle+"::TotalFiles", Integer.toString(0));
      UtilityMethods.setDynamicVariable(taskTitle+"::PassFilename", Integer.toString(0));
      UtilityMethods.setDynamicVariable(taskTitle+"::PassDate", Integer.toString(0));
      UtilityMethods.setDynamicVariable(taskTitle+"::ForceCopy", Integer.toString(0));
      UtilityMethods.setDynamicVariable(taskTitle+"::SourceOlder", Integer.toString(0));
      UtilityMethods.setDynamicVariable(taskTitle+"::FilesCopied", Integer.toString(0));
      
      File atarget = new File(targetDir);
      
      // The target is checked before the source, so when both are invalid the task returns 2.
      if (atarget.isDirectory()) {
      }
      else {
        logResponseData("invalid target directory");
        return 2;
      }
      
      File afolder = new File(sourceDir);
      if (afolder.isDirectory()) { //make sure the source is a folder
      }
      else { //it's not a folder
        logResponseData("invalid source directory");
        return 3;
      }
      
      // This array feeds only the debug listing below; CopyDirTree receives sourceDir, not this
      // array.
      fileList = afolder.listFiles();
      
      // DEBUG
      if (Globals.dirListingDebug==true){
        String msg;
        msg = UtilityMethods.outputLocalDirList(fileList,sourceDir);
        logResponseData(msg);
      }
      
      //setup subfolders
      if(subdirectory.equals(messages.getString("appendDate")) ||
          subdirectory.equals(messages.getString("appendDateTime"))){
        // Runs only when subdirectory equals one of the two localized date labels. It must run
        // before CopyDirTree is built, because it may change targetDir.
        makeSubdirectory();
      }
      
      logResponseData("Task Action = "+action);
      logResponseData("To reduce disk writes and CPU usage, data "+
          "will be logged in batches after multiple files are "+
          "copied (~5000 characters).  Please wait...");
      
      // Start the copy session
      CopyDirTree copyDirTreeItem = new CopyDirTree(action, sourceDir, targetDir, 
          fileFilter, renameFileFilter, appendToFilename, includeDirs,
          fileDateCheck, fileDateCrit1, fileDateValue, fileDateCrit2, ignoreDate,
          taskLogFile);
      
      // CopyDirTree's counters are read with no other call after construction, so the copy session
      // runs inside its constructor. The messages it gathers are written to the logs in a single
      // call here.
      if(copyDirTreeItem.message.length() > 0){
        logResponseData(copyDirTreeItem.message.toString());
      }
      
      // Now delete all empty directories in the source (if argument is true)
      if (action.equals(Copy.moveAction)){
        if(includeDirs){
          if(delEmptyMove){
            
            DeleteDirTree deleteDirTreeItem = new DeleteDirTree(sourceDir, 
                "#DONOTDELETEANYFILES.DOESNOTEXIST", "false", "", "", "", 
                "true", "true", taskLogFile);
            
            deleteDirTreeItem.deleteEmptyFolders();
            if(deleteDirTreeItem.message.length() > 0){
              logResponseData("Move Action - Deleting all empty subfolders " +
                  "in source folder");
              logResponseData(deleteDirTreeItem.message.toString());
            }
            deleteDirTreeItem = null;
          }
        }
      }
      
      
      logResponseData("Copy session summary:"+Globals.line+
          "Number of files in directory = "+Integer.toString(copyDirTreeItem.totalFiles)+Globals.line+
          "Number of files passing filename filter = "+Integer.toString(copyDirTreeItem.passFileFilter)+Globals.line+
          "Number of files passing date modified criteria = "+Integer.toString(copyDirTreeItem.passDateCheck)+Globals.line+
          "Number of older (or same date) source files copied (only if 'Ignore file timestamp' option is selected) = "+Integer.toString(copyDirTreeItem.forceCopied)+Globals.line+
          "Number of source files older (or same date) than target files (i.e. not copied) = "+Integer.toString(copyDirTreeItem.sourceOlder)+Globals.line+
          "Number of files copied = "+Integer.toString(copyDirTreeItem.filesCopied));
      
      // The same variable names reset at the start now get the final counts.
      UtilityMethods.setDynamicVariable(taskTitle+"::TotalFiles", Integer.toString(copyDirTreeItem.totalFiles));
      UtilityMethods.setDynamicVariable(taskTitle+"::PassFilename", Integer.toString(copyDirTreeItem.passFileFilter));
      UtilityMethods.setDynamicVariable(taskTitle+"::PassDate", Integer.toString(copyDirTreeItem.passDateCheck));
      UtilityMethods.setDynamicVariable(taskTitle+"::ForceCopy", Integer.toString(copyDirTreeItem.forceCopied));
      UtilityMethods.setDynamicVariable(taskTitle+"::SourceOlder", Integer.toString(copyDirTreeItem.sourceOlder));
      UtilityMethods.setDynamicVariable(taskTitle+"::FilesCopied", Integer.toString(copyDirTreeItem.filesCopied));
      
      if (copyDirTreeItem.filesCopied == 0){
        exitCode = 0;
      }
      
      copyDirTreeItem = null;
      
    }
    catch (Exception e) {
      // Any unexpected exception is logged with its localized message and gives code 1. Counters
      // not yet published stay at the zeros set at the start.
      Log.debug(e);
      
      String b = e.getLocalizedMessage();
      logResponseData(b);
      
      return 1;
    }
    
    // exitCode still holds the 0 set from loadTaskData, so a completed session returns 0.
    return exitCode;
  }
  
}
