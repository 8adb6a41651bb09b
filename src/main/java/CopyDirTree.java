import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;

/**
 * Iterates through directory tree and process files according to specified filter.
 * The update method filters contents and calls other methods to process the file.
 *
 */
class CopyDirTree implements Observer
{
  static ResourceBundle messages = Globals.messages;
  String action, sourceFile, targetFile, sourceDir, targetDir, fileFilter, renameFileFilter;
  String appendToFilename="None";
  String fileDateCrit1, fileDateCrit2;
  boolean fileDateCheck, ignoreDate;  // used for file date options
  String fileDateValue;
  /**
   * Report text is built up here and written out in chunks by outputData.
   */
  StringBuffer message = new StringBuffer();
  String line = Globals.line;
  /**
   * Running counts for the walk; each counter only goes up.
   */
  int totalFiles = 0, passFileFilter = 0, passDateCheck=0, filesCopied=0, sourceOlder=0, forceCopied=0;
  File taskLogFile;
  
  // set flag to true if want to see rename actions
  boolean debug = false;
//------------------------------------------------------------------------------
  CopyDirTree(String action, String sourceDir, String targetDir, String fileFilter, String renameFileFilter, String appendToFilename,  
              boolean includeDir, boolean fileDateCheck, String fileDateCrit1, String fileDateValue, String fileDateCrit2, 
              boolean ignoreDate, File taskLogFile)
  {
      this.action = action;
      this.fileFilter = fileFilter;
      this.renameFileFilter = renameFileFilter; 
      this.appendToFilename = appendToFilename;
      this.sourceDir = sourceDir;
      this.targetDir = targetDir;
      this.fileDateCrit1 = fileDateCrit1;
      this.fileDateCrit2 = fileDateCrit2;
      this.fileDateCheck = fileDateCheck;
      this.fileDateValue = fileDateValue;
      this.ignoreDate = ignoreDate;
      this.taskLogFile = taskLogFile;
    
    try 
    {  
      FileWalker m = new FileWalker();
      m.addObserver(this);    // register this as observer
      // The source directory is passed twice; includeDir decides whether subdirectories are
      // walked.
      m.walk(new File(sourceDir), new File(sourceDir), includeDir);  // calls update
    }
    catch(Exception e)
    {  
       Log.debug(e); 
       String errorMsg = e.getLocalizedMessage();
       Log.log(Log.outputLogFile, errorMsg);
    }    
  }
//------------------------------------------------------------------------------  
  public void update(Observable o, Object arg) 
  {
      File file = (File) arg;
      try
      {
        // Directories count toward no total; only files are processed.
        if (file.isDirectory()) return;
        totalFiles++;        
        
        if (! FilenameFilter.accept(file.getName(), fileFilter))  // check to see if file name matches the file filter
        {
           return;
        }  
        
        passFileFilter++;
        
        // The date filter applies only when the date check is enabled.
        if (fileDateCheck && !UtilityMethods.acceptDate(file, fileDateCrit1, fileDateValue, fileDateCrit2))
        {
           return;
        }
        
        // file also passed date check, proceed to operations step
        passDateCheck++;         
        sourceFile = file.getPath();
        long sourceFileDate = file.lastModified();
        
        // date formatter for messages
        DateFormat dateTime = DateFormat.getDateTimeInstance(); 
        
        // build initial message string with source filename
        message.append(line + messages.getString("copy_Source") + sourceFile + messages.getString("copy_Date") + dateTime.format(new Date(sourceFileDate)));
        
        // Assumes the path starts with sourceDir as given; e.g. a source of "/a" and the file
        // "/a/b/c.txt" give "/b/c.txt", which is added to targetDir.
        String targetRelativePath = sourceFile.substring(sourceDir.length());  //strip off source directory 
        targetFile = targetDir + targetRelativePath;  
        File ft = new File(targetFile);
        File targetParentPath = ft.getParentFile();   // get separate folder and file components of target filename
        // Creates target folders even when the file is later skipped as not newer.
        targetParentPath.mkdirs();
        String targetPathOnly = targetParentPath.getPath();
        String targetFileOnly = ft.getName();
            
        // if renaming filename, get new filename before adding. 
        if (action.equals(Copy.renameAction))
        {
          // The rename changes only the file-name part; the folder path is kept.
          targetFileOnly = getRenameFilename(targetFileOnly);  
        }
          
        targetFileOnly = AppendFilenameCode.appendToFilename(targetFileOnly, appendToFilename);
        targetFile = targetPathOnly + File.separator + targetFileOnly;    
        File targetFileObjectWithDate = new File(targetFile);          
        // A missing target returns 0, so any source that exists with a later time gets copied.
        long targetFileDate = targetFileObjectWithDate.lastModified();  
        
        // compare source and target dates. Don't copy file if target is the same or newer
        if (sourceFileDate <= targetFileDate)
        {
          if (!ignoreDate)
          {
            message.append(line + messages.getString("copy_NotCopied") + ".  Target date =  " + dateTime.format(new Date(targetFileDate)));
            sourceOlder++;
            return;
          }
          else // copy anyway
          {
             // build message string with target filename
            message.append(line + messages.getString("copy_ForceCopied") + ".  Target date =  " + dateTime.format(new Date(targetFileDate)));
            forceCopied++;
          }
        }  
        
        if (CopyFile.copyFile(sourceFile, targetFile))
        {
          filesCopied++;
          message.append(line + messages.getString("copy_To") + targetFile);
          
          // if this is a Move or Rename operation, delete the file after successful copy
          if (action.equals(Copy.moveAction) || action.equals(Copy.renameAction))
          {
             File d = new File(sourceFile);
             d.delete();            
          }
        }
        else 
        {
          message.append(line + messages.getString("copy_Fail") + targetFile);                
        }
            
       
        // Flushes about every 5000 characters so the buffer does not grow without limit on large
        // trees.
        if (message.length() > 5000)
        {
          outputData();   
        }
      }
      catch(Exception e)
      {  
        Log.debug(e); 
        String errorMsg = e.getLocalizedMessage();
        Log.log(Log.outputLogFile, errorMsg);
      } 
  }            

//------------------------------------------------------------------------------
// write results to output and log file
   public void outputData()
   {   
      try
      {
         String output = message.toString();
          
         // write to output log file and task log file.
         Log.log(Log.outputLogFile, output);  
         Log.log(taskLogFile, output);  
         
         // delete message buffer
         message.delete(0, message.length());
      }
      catch(Exception e)
      {  
         Log.debug(e); 
      } 
   }              

/**
 * rename original filename to new filename.  
 */
private String getRenameFilename(String targetFile)
{
   if (debug) {Log.log(Log.debugLogFile, "Rename Module");}
 String newFile = targetFile;
 try
 {
  // Both filters are split on "^", and the tokens are paired by position.
  ArrayList fileTokens = UtilityMethods.getTokens(fileFilter, "^"); 
  ArrayList renameTokens = UtilityMethods.getTokens(renameFileFilter, "^"); 
  
  // must have at least one token in each variable to proceed
  if (fileTokens.size() == 0)
     return targetFile;  
  if (renameTokens.size() == 0)
     return targetFile;  
  
  // if the number of tokens match then substitute each item in the 
  // filename by the corresponding item from the renameTokens.  There
  // can be any number of items, but the order is based on the order as listed.
  if (fileTokens.size() == renameTokens.size())  
  {
    // loop through each token string in the filename tokens and replace with the 
    // corresponding rename token. 
    for (int i=0; i<fileTokens.size(); i++)
    {
       // skip the beginning # character in filter 	
       String token = fileTokens.get(i).toString();
       // A leading # is dropped before matching, e.g. "#old" replaces "old".
       if (token.startsWith("#")) {token = token.substring(1);}
       if (debug) {Log.log(Log.debugLogFile, "Filename Tokens match Rename Tokens.  filename=" + newFile + ", filterToken=" + token 
                   + ", renameToken=" + renameTokens.get(i).toString());}
    	 
       newFile = UtilityMethods.replaceString(newFile, token, renameTokens.get(i).toString());
       if (debug) {Log.log(Log.debugLogFile, "rename filename = " + newFile);}
    }  
  }
  else  // the number of filename tokens is not equal to the number of rename tokens 
  {
    // loop through each token string in the filename tokens and replace with the 
    // first rename token.
    for (int i=0; i<fileTokens.size(); i++)
    {
    	// skip the beginning # character	
    	String token = fileTokens.get(i).toString();
        if (token.startsWith("#")) {token = token.substring(1);}
        if (debug) {Log.log(Log.debugLogFile, "Filename Tokens do not match Rename Tokens.  filename=" + newFile + ", filterToken=" + token 
                   + ", renameToken=" + renameTokens.get(0).toString());}
    	 	
    	// When the counts differ, every filter token is replaced by the first rename token.
    	newFile = UtilityMethods.replaceString(newFile, token, renameTokens.get(0).toString());
    	if (debug) {Log.log(Log.debugLogFile, "rename filename = " + newFile);}
    }    
  }
  
  return newFile;
 }
 catch (Exception e)
 {
 	Log.debug(e);
 }
 // If an exception occurs, the name as renamed so far is returned.
 return newFile;  // if an exception occurs, return the name as renamed so far.
}

   
}
