import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class UnzipTask extends Thread
{
    // task data
    static ResourceBundle messages = Globals.messages;
    /**
     * These fields belong to each UnzipTask instance, so each run keeps its own values.
     */
    String header;
    String taskTitle;
    String taskType;
    String zipFileDir;
    String fileFilter;
    String extractDir;
    String subdirectory;
    File taskLogFile;
    /**
     * Counts files extracted across all archives of one run; reset at the start of the archive
     * loop.
     */
    int totalFiles;

    String par[];
    int exitCode = 0;

// run method
/*
    Override of the run method of the Thread class; needed to run the task as
    a thread
*/
// input:   none
// output:  none

    public void run()
    {
        // The return code is kept in exitCode for callers to read after the thread ends.
        UnzipTask (par);
    }

// constructor
/*
    Initialize data variables
*/
// input:   par - task parameters as a string array
// output:  none

    UnzipTask (String par[])
    {
        this.par = par;
    }
    
// UnzipTask method
// input:   info - task information
// output:  exit code

    int UnzipTask (String info[])
    {
        // Reset because unzip() only overwrites exitCode when an archive fails.
        exitCode = 0;
        taskType = messages.getString("unzipTask");
        // info[0] is the title; info[1..4] are read by loadTaskData.
        taskTitle = info[0];
        // header is the information included with the log entry
        header = taskType + " - " + taskTitle + " - ";
        // taskLogFile is the log with task specific log entries
        taskLogFile = new File ("TaskLogs" + File.separator + taskTitle);
        
            // parse initial task data and check for valid values
        exitCode = loadTaskData (info);
    
        // no errors
        if (exitCode != 100)
            exitCode = unzip();

        return exitCode;
    }
    
// loadTaskData method
/*
    Load task data into variables and check for valid data
*/
// input:   par - task parms
// output:  exit code

    int loadTaskData (String par[])
    {
        try
        {   // populate data variables with parsed values
            // Variables in the three paths are expanded here; par[4] is compared as literal
            // localized text.
            zipFileDir = GetVariables.parseVariables (par[1]);
            fileFilter = GetVariables.parseVariables (par[2]);
            extractDir = GetVariables.parseVariables (par[3]);
            subdirectory = par[4];
        }
        catch (Exception ex)
        {
            Log.debug (ex);
            return 100;
        }
        
        return 0;
    }
    
// unzip method
/*
    This method extracts the contents of the specified file to the specified
    directory
*/
// input:   none
// output:  exit code

    int unzip()
    {
        try
        {   // initialize totalFiles variable
            // Set to 0 first so a run that stops early still leaves a defined count.
            UtilityMethods.setDynamicVariable (taskTitle +
                "::TotalFiles", Integer.toString(0));
            
            File source = new File (zipFileDir);
            if (!source.isDirectory())
            {   // invalid zip file directory
                logResponseData ("invalid zip file path");
                return 2;
            }
            
            File extract = new File (extractDir);
            if (!extract.isDirectory())
            {   // invalid extract directory
                logResponseData ("invalid extract directory");
                return 3;
            }

            // Must run before extraction because it may redirect extractDir into the new
            // subdirectory.
            if (subdirectory.equals (messages.getString("appendDate")) ||
                subdirectory.equals (messages.getString("appendDateTime")))
            {   // create subdirectory
                makeSubdirectory();
            }
            
            totalFiles = 0;
            // The listing order is whatever the file system returns; a listing failure throws and
            // ends in code 1.
            File[] dirList = source.listFiles();
            int len = dirList.length;
            
            for (int i = 0; i < len; i++)
            {
                // Only plain files whose names pass the filter are treated as archives;
                // subdirectories are not searched.
                if (dirList[i].isFile() &&
                    FilenameFilter.accept (dirList[i].getName(), fileFilter))
                {
                    logResponseData ("Unzipping : " + dirList[i].getPath());
                    int zipStatus = unzipFileDir (dirList[i], extractDir);
                    // Later archives still run after a failure; the last nonzero status wins.
                    if (zipStatus != 0)
                    {
                        exitCode = zipStatus;
                    }
                }
            }
            
            logResponseData ("Unzip session summary:" + Globals.line +
                "Number of files extracted = " + Integer.toString (totalFiles) +
                Globals.line);
            
            // set number of files extracted
            UtilityMethods.setDynamicVariable (taskTitle +
                "::TotalFiles", Integer.toString (totalFiles));
            
            return exitCode;
        }
        catch (Exception ex)
        {   // general error
            Log.debug (ex);
            logResponseData (ex.getLocalizedMessage());
            return 1;
        }
    }

// unzipFileDir method
/*
    This method extracts the contents of the specified .ZIP file into
    the specified directory
*/
// input:   zipFile - .ZIP file to extract
//          directory - destination folder w/ absolute path
// output:  status - success = 0,
//                   failure = 1

    int unzipFileDir (File zipFile, String directory)
        throws IOException
    {
        // A null or missing input counts as success with nothing extracted.
        if (zipFile == null || !zipFile.exists() || directory == null)
        {
            return 0;
        }
        
        ZipEntry entry = null;
        int fileExtract;
        BufferedOutputStream destination = null;
        ZipInputStream zipInputStream = null;
        
        try
        {
            // Opening with ZipFile first makes a non-zip file fail here, before any entry is
            // written.
            ZipFile zip = new ZipFile (zipFile.getAbsoluteFile());
            zip.close();    // opened only to check that the file is a valid zip archive
            zipInputStream = new ZipInputStream (
                new BufferedInputStream (new FileInputStream (zipFile.getAbsoluteFile())));

          // process zip file entries
             while ((entry = zipInputStream.getNextEntry()) != null)
             {
                 if (entry.isDirectory())
                 {   // create directory
                     File temp = new File (directory + File.separator + entry.getName());
                     // Entries whose names resolve outside the target, for example through "..",
                     // are logged and skipped.
                     if (!isInsideDirectory (temp, directory))
                     {   // entry name points outside the extract directory
                         logResponseData ("Skipped: " + entry.getName());
                         continue;
                     }
                     if (!temp.isDirectory())
                     {
                         temp.mkdirs();
                     }
                 }
                 else
                 {   // create file
                     int count;
                     byte data[] = new byte[2048];
                     FileOutputStream fileOutputStream = null;
                     String unzipFilePath = directory + File.separator + entry.getName();
                     File temp = new File (unzipFilePath);
                     if (!isInsideDirectory (temp, directory))
                     {   // entry name points outside the extract directory
                         logResponseData ("Skipped: " + entry.getName());
                         continue;
                     }
                     // Parents are created here as well because archives may list files without
                     // separate directory entries.
                     File tempDir = temp.getParentFile();
                     
                     if (!tempDir.isDirectory()) // create any sub-directories
                     {
                         tempDir.mkdirs();
                     }
                     fileOutputStream = new FileOutputStream (unzipFilePath);
                     destination = new BufferedOutputStream (fileOutputStream, 2048);

                     // Each read returns data of the current entry only and hits -1 at its end.
                     while ( (count = zipInputStream.read (data, 0, 2048)) != -1)
                         destination.write (data, 0, count);

                     destination.flush();
                     destination.close();
                     // Cleared so the finally block does not close the same stream again.
                     destination = null;
                     logResponseData ("Extracted: " + temp.getPath());
                     totalFiles++;
                 }
             }
             zipInputStream.close();
        }

        catch (Exception e)
        {
            Log.debug (e);
            logResponseData (e.getLocalizedMessage());
            return 1;
        }
        finally
        {   // close streams
            // The success result is set here, so it applies only when no catch or finally return
            // took over.
            fileExtract = 0;
            // Closes a stream left open when an entry failed mid-copy.
            if (destination != null)
            {
                try
                {
                    destination.close();
                }
                catch (IOException ex)
                {
                    Log.debug (ex);
                    logResponseData (ex.getLocalizedMessage());
                    // A return inside finally replaces any earlier result from the catch block.
                    return 1;
                }
            }
            if (zipInputStream != null)
            {
                try
                {
                    zipInputStream.close();
                }
                catch (IOException ex)
                {
                    Log.debug (ex);
                    logResponseData (ex.getLocalizedMessage());
                    return 1;
                }
            }
        }
        return fileExtract;
    }  

// isInsideDirectory method
/*
    This method checks that the given file resolves to a location inside the
    given directory
*/
// input:   file - file to check
//          directory - base directory
// output:  true if the file lies inside the directory

    private boolean isInsideDirectory (File file, String directory)
        throws IOException
    {
        // Appending the separator keeps a sibling like /out2 from matching base /out; canonical
        // paths resolve "." and "..".
        String base = new File (directory).getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith (base);
    }
  
// makeSubdirectory method
/*
    This method creates the appropriate subdirectory to save the extracted files
*/
// input:   none
// output:  none

   void makeSubdirectory()
   {
      try
      {
         String subdirectoryPath;
         String filename = AppendFilenameCode.appendToFilename (
             taskTitle, subdirectory);
         // The subdirectory name is built from the task title and the chosen date or date-time
         // option.
         subdirectoryPath = extractDir + File.separator + filename;
         File temp = new File (subdirectoryPath);
         temp.mkdirs();

         // If creation failed, files go straight into the original extract directory.
         if (temp.isDirectory())
         {   // successfully created subdirectory
             extractDir = subdirectoryPath;
         }
      }
      catch (Exception ex)
      {
          Log.debug (ex);
          logResponseData (ex.getLocalizedMessage());
      }
   }

// logResponseData method
/*
    This method uses the input data to create a log file entry
*/
// input:   data - information to be logged
// output:  none

    void logResponseData (String data)
    {
        // Every entry carries the task type and title, and goes to both the shared output log and
        // this task's own log.
        data = header + data;
        Log.log (Log.outputLogFile, data);
        Log.log (taskLogFile, data);
    }
}
