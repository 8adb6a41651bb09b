/*
 * Watches one local directory as a thread-run task: the constructor stores a parameter array, and
 * run passes it to the int-returning FileMonitorTask method, which resets state, parses the
 * parameters with loadTaskData and then calls MonitorFiles. MonitorFiles lists the directory and
 * can check how many regular files it holds. It then tests each regular file that passes
 * FilenameFilter against existence, size and modification-age criteria, publishes matches as
 * dynamic variables prefixed with the task title, and logs each hit through logResponseData. A met
 * criterion yields -100, which makes FileMonitorTask launch the configured follow-up task unless
 * that task is set to none. The instance fields carry parsed parameters and match state between
 * these calls, so loadTaskData must run before MonitorFiles.
 */
import java.io.File;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

/**
 * This is the entry point / constructor for the monitor of folder class 
 */
public class FileMonitorTask extends Thread{

  /**
   * Every label compared below (criterion names, time units, "none") comes from this bundle, so
   * parameter strings must equal its localized values exactly.
   */
  static ResourceBundle messages =  Globals.messages;  
  /**
   * The "type - title - " prefix that logResponseData puts in front of every message.
   */
  String header;
  String taskTitle;
  String taskType;
  String taskToRun;
  String sourceDir;
  String fileFilter;
  /**
   * Collects matched names as "#name" sets joined by "^", the exact-name syntax FilenameFilter
   * accepts; e.g. two hits give "#a.log^#b.log".
   */
  String modifiedFiles="";
  File taskLogFile;
  File fileList[];
  int taskGlobal;
  long sourceDate;
  boolean fileExistsCheck;
  boolean fileLengthCheck;
  boolean fileDateCheck;
  boolean fileTotalsCheck;
  /**
   * Becomes true once FirstFileName has been written; the reset in FileMonitorTask does not clear
   * it.
   */
  boolean firstFileEntered=false;
  int fileDateValue;
  int fileTotalsValue;
  /**
   * Threshold in bytes, already multiplied by 1024 from the parameter.
   */
  long fileLengthValue;
  String fileLengthCrit,fileDateCrit1,fileDateCrit2,fileTotalsCrit;
  /**
   * Raw task parameters: index 0 is the title, and indexes 1 to 14 are read by loadTaskData.
   */
  String par[];
  
  /**
   * Holds the result of the latest check, since run ignores the value returned.
   */
  int exitCode = 0;

  public void run() {
    // Calls the int method that shares the class name, not the constructor, so each thread start
    // performs one full check.
    FileMonitorTask(par);
  }

  FileMonitorTask(String par[]){
    // Only stores the parameters; no work happens until run.
    this.par = par;
  }
  
  /******************************************************************************
   * Field Name : FileMonitorTask
   * Purpose    : Task entry method
   * Parameters : String[] containing the task parameters
   * Return     : 0 on success or internal code 
   ******************************************************************************/
  int FileMonitorTask(String par[]){
    // reset
    fileExistsCheck   = false;
    fileLengthCheck   = false;
    fileDateCheck     = false;
    fileTotalsCheck   = false;
    // Cleared so that names from an earlier run on this object do not appear in Filenames.
    modifiedFiles     = "";
    exitCode          = 0;

    taskType  = messages.getString("fileMonitorTask");
    taskTitle = par[0];
    header = taskType + " - " + taskTitle +" - ";
    taskLogFile = new File("TaskLogs"+File.separator+taskTitle);
    // loadTaskData returns only 0 or 100, so only a parse failure stops here.
    if((exitCode = loadTaskData(par)) == 100)
      return exitCode;
    
    exitCode = MonitorFiles();
   
    // -100 means at least one criterion matched; 0, 1 and 3 skip the follow-up task.
    if (exitCode == -100) {
      if (!taskToRun.equalsIgnoreCase(messages.getString("none"))) {
        UtilityMethods.monitoringTaskToRun(taskToRun);
      }
    }
    return exitCode;
  }

  /******************************************************************************
   * Field Name : loadTaskData
   * Purpose    : This method loads all the task information
   * Parameters : String[] containing the task parameters
   * Return     : 0 on success, 100 if the parameters could not be loaded
   ******************************************************************************/
  int loadTaskData(String par[]){    
    try{
      // The directory and filter may contain variables, which GetVariables expands before use.
      sourceDir = GetVariables.parseVariables(par[1]);
      fileFilter = GetVariables.parseVariables(par[2]);
      
      // Only the exact lowercase string "true" enables a check; flags are only ever set here, so
      // the reset in the caller is what turns them off.
      if(par[3].equals("true")) //checkFileExists
        fileExistsCheck = true;
      
      if(par[4].equals("true")) //checkFileLength
        fileLengthCheck = true;
      
      fileLengthCrit = par[5];
      
      // An empty value leaves the field unchanged (0 on a new object); e.g. "5" gives 5120 bytes.
      if(par[6].length()>0) //fileLengthValue
        fileLengthValue = Long.parseLong(par[6])*1024;
      
      if(par[7].equals("true"))
        fileDateCheck = true;
      
      fileDateCrit1 = par[8];
      
      if(par[9].length()>0) //fileDateValue
        fileDateValue = Integer.parseInt(par[9]);
      
      fileDateCrit2 = par[10];
      
      if(par[11].equals("true")) 
        fileTotalsCheck = true;
      
      fileTotalsCrit = par[12];
      
      if(par[13].length()>0) //fileTotalsValue
        fileTotalsValue = Integer.parseInt(par[13]);
      
      taskToRun = par[14];
    }catch(Exception e){
      Log.debug(e);
      return 100;  
    }
    return 0;
  }
  
  /******************************************************************************
   * Field Name : logResponseData
   * Purpose    : Writes a message prefixed with the task header to the output
   *              log and the task log
   * Parameters : message to log
   * Return     : NONE
   ******************************************************************************/
  void logResponseData(String message){
    message = header + message;
    Log.log(Log.outputLogFile,message); 
    Log.log(taskLogFile,message);
  }
  
  /******************************************************************************
   * Field Name : MonitorFiles
   * Purpose    : Checks the source directory against the configured criteria
   * Parameters : NONE
   * Return     : int 0 on success (-100 if a criterion was met, 3 if the source
   *              is not a directory, 1 on error)
   ******************************************************************************/
  int MonitorFiles(){
    File aFile;
    long len;
    Date d;
    String fileName,fPath;
    int rc=0;
    
    try{
      // Clearing first means a run with no match leaves no values from the previous run.
      UtilityMethods.setDynamicVariable(taskTitle+"::FirstFileName","");
      UtilityMethods.setDynamicVariable(taskTitle+"::FileName","");
      UtilityMethods.setDynamicVariable(taskTitle+"::FilePath","");
      UtilityMethods.setDynamicVariable(taskTitle+"::FileSize","");
      UtilityMethods.setDynamicVariable(taskTitle+"::FileDate","");
      UtilityMethods.setDynamicVariable(taskTitle+"::TotalFiles","");
      UtilityMethods.setDynamicVariable(taskTitle+"::Filenames","");
     
      aFile = new File(sourceDir);
      // A missing path also returns 3 here, after only the clearing above.
      if(!aFile.isDirectory())
        return 3; 
            
      // this is used to generate a list of files in the source directory
      fileList = aFile.listFiles();
      
      if (Globals.dirListingDebug)  //dir listing for debugging
        outputLocalDirList(fileList,sourceDir);
      
      // Counts regular files only and ignores fileFilter.
      if(fileTotalsCheck) { // check number of files in directory
        int filesCount = 0;
        for(int k=0; k < fileList.length; k++) {
          if(fileList[k].isFile()) {
            filesCount ++;
          }
        }
        UtilityMethods.setDynamicVariable(taskTitle+"::TotalFiles",Integer.toString(filesCount));
        // The fileLengthsItem1 label selects more-than and fileLengthsItem2 fewer-than, both
        // strict; e.g. with a value of 10 and exactly 10 files neither branch sets rc.
        if(fileTotalsCrit.equals(messages.getString("fileLengthsItem1")) && filesCount > fileTotalsValue) {
          logResponseData("Total files in directory = "+Integer.toString(filesCount));
          rc = -100;
        }
        if(fileTotalsCrit.equals(messages.getString("fileLengthsItem2")) && filesCount < fileTotalsValue) {
          logResponseData("Total files in directory = "+Integer.toString(filesCount));
          rc = -100;
        }
      }
      // Criteria are tested independently, so a file meeting several is logged and appended once
      // per criterion. The per-file variables end up describing the last match in listing order.
      for(int i=0; i < fileList.length; i++) {// process files for length, date and existence and assign dynamic vars
       
        fileName = fileList[i].getName();
        fPath = fileList[i].getPath();
        len = fileList[i].length();
        d = new Date();
        d.setTime(fileList[i].lastModified());
        // modDate is shifted by the date check, so it and now are rebuilt for every file.
        Calendar modDate = Calendar.getInstance();
        modDate.setTime(d);
        Calendar now = Calendar.getInstance();
        DateFormat df = DateFormat.getDateTimeInstance();
            
        // Directories never match, whatever the filter.
        if(FilenameFilter.accept(fileName,fileFilter) && fileList[i].isFile()) {    
          if(fileExistsCheck) {
            logResponseData("Following file was found in directory : "+fileName);
            if(!firstFileEntered) {
              UtilityMethods.setDynamicVariable(taskTitle+"::FirstFileName",fileName);
              firstFileEntered = true;
            }
                
            UtilityMethods.setDynamicVariable(taskTitle+"::FileName",fileName);
            UtilityMethods.setDynamicVariable(taskTitle+"::FilePath",fPath);
            UtilityMethods.setDynamicVariable(taskTitle+"::FileSize",Long.toString(len));
            UtilityMethods.setDynamicVariable(taskTitle+"::FileDate",df.format(d));
            if(modifiedFiles.length() == 0)
              modifiedFiles = "#" + fileName;
            else
              modifiedFiles = modifiedFiles +"^"+ "#" + fileName;
            rc = -100;
          } 
              
            if(fileLengthCheck) { // add several dynamic vars capture the file(s) that are of length condition
              // Both sides are in bytes; e.g. parameter "5" and a 6000-byte file meet the
              // greater-than criterion, since 6000 > 5120.
              if(fileLengthCrit.equals(messages.getString("fileLengthsItem1")) && len > fileLengthValue) {
                logResponseData("File found meeting size criteria : "+fileName);
                if(!firstFileEntered) {
                  UtilityMethods.setDynamicVariable(taskTitle+"::FirstFileName",fileName);
                  firstFileEntered = true;
                }
                
                UtilityMethods.setDynamicVariable(taskTitle+"::FileName",fileName);
                UtilityMethods.setDynamicVariable(taskTitle+"::FilePath",fPath);
                UtilityMethods.setDynamicVariable(taskTitle+"::FileSize",Long.toString(len));
                UtilityMethods.setDynamicVariable(taskTitle+"::FileDate",df.format(d));
                if(modifiedFiles.length() == 0)
                  modifiedFiles = "#" + fileName;
                else
                  modifiedFiles = modifiedFiles +"^"+ "#" + fileName;
                rc = -100;
              }
              if(fileLengthCrit.equals(messages.getString("fileLengthsItem2")) && len < fileLengthValue) {
                logResponseData("File found meeting size criteria : "+fileName);
                if(!firstFileEntered) {
                  UtilityMethods.setDynamicVariable(taskTitle+"::FirstFileName",fileName);
                  firstFileEntered = true;
                }
                
                UtilityMethods.setDynamicVariable(taskTitle+"::FileName",fileName);
                UtilityMethods.setDynamicVariable(taskTitle+"::FilePath",fPath);
                UtilityMethods.setDynamicVariable(taskTitle+"::FileSize",Long.toString(len));
                UtilityMethods.setDynamicVariable(taskTitle+"::FileDate",df.format(d));
                if(modifiedFiles.length() == 0)
                  modifiedFiles = "#" + fileName;
                else
                  modifiedFiles = modifiedFiles +"^"+ "#" + fileName;
                rc = -100;
              }
            }
              
            if (fileDateCheck) { // add several dynamic vars to capture the file(s) that match date condition
              // Minutes are the default when fileDateCrit2 equals none of the three labels.
              int fileDateCrit = Calendar.MINUTE;

              if(fileDateCrit2.equals(messages.getString("minute")))
                fileDateCrit = Calendar.MINUTE;
              if(fileDateCrit2.equals(messages.getString("hour")))
                fileDateCrit = Calendar.HOUR;
              if(fileDateCrit2.equals(messages.getString("day"))) 
                fileDateCrit = Calendar.DATE;

              if(fileDateCrit1.equals(messages.getString("fileDateItem1"))) {
                // Moves the modification time forward by the period; if it then lies after now,
                // the file changed within the period. E.g. with 30 minutes, a file modified 10
                // minutes ago shifts to 20 minutes ahead and matches.
                modDate.add(fileDateCrit,fileDateValue);
                if (modDate.after(now)) {
                  logResponseData("File found meeting date modified criteria : "+fileName);
                  if(!firstFileEntered) {
                    UtilityMethods.setDynamicVariable(taskTitle+"::FirstFileName",fileName);
                    firstFileEntered = true;
                  }
                    
                  UtilityMethods.setDynamicVariable(taskTitle+"::FileName",fileName);
                  UtilityMethods.setDynamicVariable(taskTitle+"::FilePath",fPath);
                  UtilityMethods.setDynamicVariable(taskTitle+"::FileSize",Long.toString(len));
                  UtilityMethods.setDynamicVariable(taskTitle+"::FileDate",df.format(d));
                  if(modifiedFiles.length() == 0)
                    modifiedFiles = "#" + fileName;
                  else
                    modifiedFiles = modifiedFiles +"^"+ "#" +fileName;
                  rc = -100;
                } 
              }
              if(fileDateCrit1.equals(messages.getString("fileDateItem2"))) {
                modDate.add(fileDateCrit,fileDateValue);
                // A shifted time still before now means the file is older than the period; e.g.
                // with 30 minutes, a file from 45 minutes ago matches.
                if (modDate.before(now)) {
                  logResponseData("File found meeting date modified criteria : "+fileName);
                  if(!firstFileEntered) {
                    UtilityMethods.setDynamicVariable(taskTitle+"::FirstFileName",fileName);
                    firstFileEntered = true;
                  }
                    
                  UtilityMethods.setDynamicVariable(taskTitle+"::FileName",fileName);
                  UtilityMethods.setDynamicVariable(taskTitle+"::FilePath",fPath);
                  UtilityMethods.setDynamicVariable(taskTitle+"::FileSize",Long.toString(len));
                  UtilityMethods.setDynamicVariable(taskTitle+"::FileDate",df.format(d));
                  if(modifiedFiles.length() == 0)
                    modifiedFiles = "#" + fileName;
                  else
                    modifiedFiles = modifiedFiles +"^"+ "#" + fileName;
                  rc = -100;
                }
              }
            }
          }
      }
      // Written after the loop, even when empty, so Filenames lists every match of this run.
      UtilityMethods.setDynamicVariable(taskTitle+"::Filenames",modifiedFiles);
    }catch(Exception e){
      Log.debug(e);
      // Returns 1 even if a criterion had already matched, dropping the -100.
      logResponseData(e.getLocalizedMessage());
      return 1;
    }
    
    // rc is 0 or -100 at this point.
    return rc;
  }
  
  /******************************************************************************
   * Field Name : outputLocalDirList
   * Purpose    : This method will produce a list of files in local directory
   * Parameters : list of files and the directory they were listed from
   * Return     : NONE
   ******************************************************************************/
  void outputLocalDirList(File[] list,String logDir) {
    try {
      int listings = 0;
      String line,line1,dtl,header;
      line = line1 = dtl = "";
      
      DateFormat df = DateFormat.getDateTimeInstance();
      // Caps the log at 100 entries, taken in the order listFiles returned them.
      if (list.length > 100 ) {
        header = "Listing first 100 entries for: " + logDir;
        listings = 100;
      }else {
        header = "Directory listing for: " + logDir;
        listings = list.length;
      }

      // An empty directory logs a single notice instead of an empty listing.
      if (listings == 0) {
        logResponseData("No files in directory: " + logDir);
        return;
      }
      for (int i=0; i<listings; i++) {
        dtl = df.format(new Date(list[i].lastModified()));
        line = list[i].getName()+"     "+dtl;
        // Directories show [DIR]; files show their length in bytes.
        if (list[i].isDirectory()) {
          line1 = line + "     [DIR]";
        } else {
          line1 = line + "     " + list[i].length();
        }
        // This local header shadows the field, so logResponseData still adds the task prefix to
        // the whole block.
        header = header + Globals.line + line1;
      }
      logResponseData(header);
 
      return;

    }catch(Exception e) {
      // Failures here are only debug-logged and do not change the monitoring result.
      Log.debug(e);
    }
  }
}
