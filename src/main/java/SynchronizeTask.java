import java.io.File;
import java.util.ResourceBundle;

//parms
    //Title
    //source dir
    //target dir
    //action
    //include dirs
    //file filter
    //folder filter

public class SynchronizeTask extends Thread {

//Instance data
    static ResourceBundle messages = Globals.messages;
    String header;
    String taskTitle;
    String taskType;
    String action;
    String sourceDir;
    String targetDir;
    String fileFilter;
    String folderFilter;
    String subdirectory;
    boolean includeDirs = false;
    File taskLogFile;
    String[] par;
    int exitCode;
    int newFilesCopied;
    int filesUpdated;
    int newerFilesOverwritten;
    int filesDeleted;
    int foldersDeleted;
    int foldersCreated;

//Create the task thread object
    public void run() {
        SynchronizeTask(par);
    }

    /**
     * Stores the parameters for run(); the work happens later on the task thread, not here in the
     * constructor.
     */
    SynchronizeTask(String[] par) {
        this.par = par;
    }

    /**
     * This method has the class name but returns int, so it is an ordinary method, not a
     * constructor; run() calls it with the stored parameters.
     */
    int SynchronizeTask(String[] par) {
        exitCode = 0;
        taskType = messages.getString("synchronizeTask");

        //Build task id string
        taskTitle = par[0];
        // Every log line for this task starts with this prefix, e.g. "type - Backup - ".
        header = taskType + " - " + taskTitle + " - ";
        // The task log file is named after the task title and sits in the TaskLogs folder under
        // the working directory.
        String filename = "TaskLogs" + File.separator + taskTitle;
        taskLogFile = new File(filename);

        //Load task data
        exitCode = loadTaskData(par);

        // 100 means a parameter was missing or could not be read, so nothing is synchronized.
        if (exitCode == 100) {
            return exitCode;
        }

        //Synchronize the folders
        exitCode = synchronizeFolders();
        return exitCode;
        }

    /**
     * Expects par[0] to par[6] as listed at the top of the file; a short array throws inside the
     * try, and the method returns 100.
     */
    int loadTaskData(String[] par) {
        try {

            //Load local parameters
            sourceDir = par[1];
            sourceDir = GetVariables.parseVariables(sourceDir);
            targetDir = par[2];
            targetDir = GetVariables.parseVariables(targetDir);
            action = par[3];
            // Only the exact string "true" turns on folder handling; any other value, including
            // "TRUE", leaves it off.
            if (par[4].equals("true")) {
                includeDirs = true;
            } else {
                includeDirs = false;
            }
            fileFilter = par[5];
            fileFilter = GetVariables.parseVariables(fileFilter);
            folderFilter = par[6];
            folderFilter = GetVariables.parseVariables(folderFilter);
            return 0;
        } catch (Exception e) {
            Log.debug(e);
            return 100;
        }
    }

    void logResponseData(String response) {
        try {
            response = header + response;
            Log.log(Log.outputLogFile, response);
            Log.log(taskLogFile, response);
        } catch (Exception e) {
            Log.debug(e);
        }
    }

    int synchronizeFolders() {
        try {
            //Set task summary return data for counter methods
            UtilityMethods.setDynamicVariable(taskTitle + "::" + "NewFilesCopied",Integer.toString(0));
            UtilityMethods.setDynamicVariable(taskTitle + "::" + "FilesUpdated",Integer.toString(0));
            UtilityMethods.setDynamicVariable(taskTitle + "::" + "NewerFilesOverwritten",Integer.toString(0));
            UtilityMethods.setDynamicVariable(taskTitle + "::" + "FilesDeleted",Integer.toString(0));
            UtilityMethods.setDynamicVariable(taskTitle + "::" + "FoldersDeleted",Integer.toString(0));
            UtilityMethods.setDynamicVariable(taskTitle + "::" + "FoldersCreated",Integer.toString(0));

            File targetBaseDir = new File(targetDir);
            // The target is checked first, so if both paths are invalid the result is 2, not 3.
            if (targetBaseDir.isDirectory() == false) {
                    logResponseData("invalid target directory");
                    return 2;
            }
            File sourceBaseDir = new File(sourceDir);
            if (sourceBaseDir.isDirectory() == false) {
                    logResponseData("invalid source directory");
                    return 3;
            }

            //Synchronize folders
            File[] sFiles = UtilityMethods.listFiles(sourceBaseDir,new Boolean(includeDirs));
            // Relative paths are made by cutting the base path length off each full path, so
            // sourceDir and targetDir must be the same strings passed to listFiles.
            Object[][] sourceObjectArray = getDataArray(sFiles,sourceDir);
            File[] tFiles = UtilityMethods.listFiles(targetBaseDir,new Boolean(includeDirs));
            Object[][] targetObjectArray = getDataArray(tFiles,targetDir);

            //If the user selected unidirectional synchronization, then the source objects will be copied to the target objects
            //For any other option (mirror), newer target files are also overwritten and unmatched target files and folders deleted
            //If the user selected bidirectional synchronization, synchronize in both directions
            if (action.equals(messages.getString("uniDirectional"))) {
                uniDirectional(sourceObjectArray,targetObjectArray);
            } else if (action.equals(messages.getString("biDirectional"))) {
                //synchronize each way
                //first copy newer files from the source directory to the target directory
                uniDirectional(sourceObjectArray,targetObjectArray);
                //Then reverse the source and target directories and synchronize again
                String tempDir = sourceDir;
                // The directories are swapped because uniDirectional builds new target paths from
                // targetDir; without the swap the reverse pass would copy into the wrong tree.
                sourceDir = targetDir;
                targetDir = tempDir;
                logResponseData("Reversing copy direction");
                // The reverse pass reuses the arrays; matched pairs were left unmarked, so a
                // target file newer than its source is copied back here.
                uniDirectional(targetObjectArray,sourceObjectArray);
            } else {
                //Copy all existing files from the source directory to the target directory
                uniDirectional(sourceObjectArray,targetObjectArray);

                //Then reverse source and target objects
                String tempDir = sourceDir;
                sourceDir = targetDir;
                targetDir = tempDir;
                //Delete any files in the target directory (which are now the source array) which do not match
                //files in the source directory (which are now the target array)
                logResponseData("Deleting unmatched files in target folder");
                // After the swap the target tree is the array being pruned; anything in it with no
                // source match is deleted.
                pruneFiles(targetObjectArray,sourceObjectArray);
                //Delete any folders in the target directory (which are now the source array) which do not match
                //folders in the source directory (which are now the target array)
                logResponseData("Deleting unmatched folders in target folder");
                boolean results = false;
                // Each pass can only delete empty folders, so nested unmatched folders go one
                // level per pass; the loop stops when a pass deletes none, even if some folders
                // remain.
                while (results == false) {
                    int deletedBefore = foldersDeleted;
                    results = pruneFolders(targetObjectArray,sourceObjectArray);
                    //Stop once a pass deletes nothing, e.g. folders that still hold filtered files
                    if (foldersDeleted == deletedBefore) {
                        break;
                    }
                }
            }

            String statusMessage = "Synchronize session summary:" + Globals.line;
            statusMessage += "Number of new files copied = " + Integer.toString(newFilesCopied) + Globals.line;
            statusMessage += "Number of files updated = " + Integer.toString(filesUpdated) + Globals.line;
            statusMessage += "Number of newer files overwritten (unidirectional mirror option only) = " + Integer.toString(newerFilesOverwritten) + Globals.line;
            statusMessage += "Number of files deleted (unidirectional mirror option only) = " + Integer.toString(filesDeleted) + Globals.line;
            statusMessage += "Number of folders deleted (unidirectional mirror option only) = " + Integer.toString(foldersDeleted) + Globals.line;
            statusMessage += "Number of new folders created = " + Integer.toString(foldersCreated);
            logResponseData(statusMessage);

            //Set summary return data for counter methods
            UtilityMethods.setDynamicVariable(taskTitle + "::" + "NewFilesCopied",Integer.toString(newFilesCopied));
            UtilityMethods.setDynamicVariable(taskTitle + "::" + "FilesUpdated",Integer.toString(filesUpdated));
            UtilityMethods.setDynamicVariable(taskTitle + "::" + "NewerFilesOverwritten",Integer.toString(newerFilesOverwritten));
            UtilityMethods.setDynamicVariable(taskTitle + "::" + "FilesDeleted",Integer.toString(filesDeleted));
            UtilityMethods.setDynamicVariable(taskTitle + "::" + "FoldersDeleted",Integer.toString(foldersDeleted));
            UtilityMethods.setDynamicVariable(taskTitle + "::" + "FoldersCreated",Integer.toString(foldersCreated));

            // Reaching this point the exit code is still 0, since a failed copy or delete is only
            // logged and does not change it.
            return exitCode;
        } catch (Exception e) {
            Log.debug(e);
            logResponseData(e.getLocalizedMessage());
            return 1;
        }
    }

    /**
     * Each row describes one file or folder; the processed flag in column 3 is shared by later
     * passes over the same array.
     */
    Object[][] getDataArray(File[] dirObj,String masterPath) {
        //Column 0: File object
        //Column 1: File path relative to the root directory parameter
        //Column 2: File last modified long value
        //Column 3: Boolean indicating it has been processed
        Object[][] dataArray = new Object[dirObj.length][4];

        try {
            //Populate object
            for (int i = 0; i < dirObj.length; i++) {
                dataArray[i][0] = dirObj[i];
                String temp = dirObj[i].getPath();
                // e.g. base "C:\src" and path "C:\src\a\b.txt" give "\a\b.txt", which keeps the
                // leading separator so it can be joined straight onto the other base.
                temp = temp.substring(masterPath.length());
                dataArray[i][1] = temp;
                dataArray[i][2] = new Long(dirObj[i].lastModified());
                dataArray[i][3] = new Boolean(false);
            }
            return dataArray;
        } catch (Exception e) {
            Log.debug(e);
            logResponseData(e.getLocalizedMessage());
            // On error the array is null, and later passes fail on it with an exception that is
            // caught and logged.
            return null;
        }
    }

    /**
     * A plain linear search, so matching all n entries against m entries costs n times m
     * comparisons; the first equal relative path wins.
     */
    int getMatchingFile(int i,Object[][] s,Object[][] t) {
        //Given a master file path, this method returns the index of the matching target file or -1 if there isn't one
        try {
            String sourcePath = s[i][1].toString();
            for (int j = 0; j < t.length; j++) {
                String targetPath = t[j][1].toString();
                if (sourcePath.equals(targetPath)) {
                    return j;
                }
            }
            return -1;
        } catch (Exception e) {
            Log.debug(e);
            logResponseData(e.getLocalizedMessage());
        return -1;
        }
    }

    /**
     * Copies from s to t, using targetDir to build new paths; the caller must set targetDir to
     * match the tree that t describes.
     */
    void uniDirectional(Object[][] s,Object[][] t) {
        try {
            for (int i = 0; i < s.length; i++) {
                //Check to see if the master file has already been processed which occurs if the master file matches
                //another target file which has already been matched
                if (((Boolean) s[i][3]).booleanValue()) {
                    continue;
                }
                //Determine if there is a matching target file
                int answer = getMatchingFile(i,s,t);
                //Compare
                if (answer > -1) {
                    //Mark target file as processed but prevent it from being deleted; a two-way
                    //sync leaves it unmarked so the reverse pass can copy a newer target back
                    t[answer][3] = new Boolean(!action.equals(messages.getString("biDirectional")));
                    //Compare dates
                    long sMod = ((Long) s[i][2]).longValue();
                    long tMod = ((Long) t[answer][2]).longValue();
                    File tempfile1 = (File) s[i][0];
                    File tempfile2 = (File) t[answer][0];
                    //Make sure files pass the filter.  Ignore folders
                    if (FilenameFilter.accept(tempfile1.getName(),fileFilter) && FilenameFilter.accept(tempfile1.getPath(),folderFilter) && tempfile1.isDirectory() == false) {
                        // A matched file with equal timestamps is left as it is.
                        if (sMod > tMod) {
                            //Replace target file
                            boolean result = CopyFile.copyFile(tempfile1.getPath(),tempfile2.getPath());
                            if (result) {
                                filesUpdated += 1;
                                logResponseData("Replaced: " + tempfile1.getPath() + " To: " + tempfile2.getPath());
                            } else {
                                logResponseData("Replace failed: " + tempfile1.getPath() + " To: " + tempfile2.getPath()); ;
                            }
                        } else if (sMod < tMod) {
                            // Only the mirror action overwrites a newer target with an older
                            // source; the bidirectional reverse pass copies that newer file the
                            // other way.
                            if (action.equals(messages.getString("mirror"))) {
                                //Replace target file
                                boolean result = CopyFile.copyFile(tempfile1.getPath(),tempfile2.getPath());
                                if (result) {
                                    newerFilesOverwritten += 1;
                                    logResponseData("Unidirectional mirror warning: replaced newer target file with older source file. Replaced: " + tempfile1.getPath() + " To: " + tempfile2.getPath());
                                } else {
                                    logResponseData("Replace failed: " + tempfile1.getPath() + " To: " + tempfile2.getPath()); ;
                                }
                            } else {
                                continue;
                            }
                        }
                    }

                //If there is no matching target then copy the file if it is a file
                } else {
                    File tempfile1 = (File) s[i][0];
                    //Copy files
                    if (tempfile1.isFile()) {
                        //Make sure file passes the filter
                        if (FilenameFilter.accept(tempfile1.getName(),fileFilter) && FilenameFilter.accept(tempfile1.getPath(),folderFilter)) {
                            //Copy file
                            String filename1 = tempfile1.getPath();
                            String filename2 = targetDir + s[i][1];
                            //Make sure the path exists
                            File folder2 = (new File(filename2)).getParentFile();
                            // Parent folders are created as needed, so new files can be copied
                            // even when folders are not included; a failed mkdirs is logged and
                            // the copy is still tried.
                            if (folder2.isDirectory() == false) {
                                boolean result = folder2.mkdirs();
                                if (result) {
                                    foldersCreated += 1;
                                    logResponseData("Made directory: " + folder2.getPath());
                                } else {
                                    logResponseData("Failed to make directory: " + folder2.getPath());
                                }
                            }
                            //Copy the file
                            boolean result = CopyFile.copyFile(filename1,filename2);
                            if (result) {
                                newFilesCopied += 1;
                                logResponseData("Copied: " + filename1 + " To: " + filename2);
                            } else {
                                logResponseData("Copy failed: " + filename1 + " To: " + filename2); ;
                            }
                        }
                    //Copy folders if the include folders option is set
                    } else {
                        //Make sure the folder passes the filter
                        if (FilenameFilter.accept(tempfile1.getPath(),folderFilter) && includeDirs) {
                            //Copy folder
                            String filename1 = tempfile1.getPath();
                            String filename2 = targetDir + s[i][1];
                            //If needed create the folder
                            File tempfile2 = new File(filename2);
                            if (tempfile2.isDirectory() == false) {
                                boolean result = tempfile2.mkdirs();
                                if (result) {
                                    foldersCreated += 1;
                                    logResponseData("Made directory: " + tempfile2.getPath());
                                } else {
                                    logResponseData("Failed to make directory: " + tempfile2.getPath());
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.debug(e);
            logResponseData(e.getLocalizedMessage());
        }
    }

    void pruneFiles(Object[][] sourceArray,Object[][] targetArray) {
        //Delete any files in the source array (the to be pruned array) which do not match a file in the target array
        try {
            for (int i = 0; i < sourceArray.length; i++) {
                //Skip files which have previous been processed
                if (((Boolean) sourceArray[i][3]).booleanValue()) {
                    continue;
                }
                //See if there is a matching file
                int answer = getMatchingFile(i,sourceArray,targetArray);
                //If no file then delete unless prevented by filter
                if (answer == -1) {
                    File tempfile = (File) sourceArray[i][0];
                    //Make sure files pass the filter.  Ignore folders
                    if (FilenameFilter.accept(tempfile.getName(),fileFilter) && FilenameFilter.accept(tempfile.getPath(),folderFilter)) {
                        String filename = tempfile.getPath();
                        if (tempfile.isFile()) {
                            //Delete the file
                            boolean result = tempfile.delete();
                            if (result) {
                                filesDeleted += 1;
                                logResponseData("Deleted unmatched file in target folder: " + filename);
                            } else {
                                logResponseData("Failed to delete unmatched file in target folder: " + filename);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.debug(e);
            logResponseData(e.getLocalizedMessage());
        }
    }

    boolean pruneFolders(Object[][] sourceArray,Object[][] targetArray) {
        //Deletes any folders that dont match source folders
        //Return false if any folder could not be deleted (for example because it still contains folders).  This indicates more iterations are needed until the bottom level is reached
        boolean results = true;
        try {
            for (int i = 0; i < sourceArray.length; i++) {
                //Skip files which have previous been processed
                if (((Boolean) sourceArray[i][3]).booleanValue()) {
                    continue;
                }
                //See if there is a matching directory
                int answer = getMatchingFile(i,sourceArray,targetArray);
                //If no directory then delete unless prevented by filter
                if (answer == -1) {
                    File tempfile = (File) sourceArray[i][0];
                    //Make sure files pass the filter.  Ignore files
                    if (FilenameFilter.accept(tempfile.getPath(),folderFilter)) {
                        String filename = tempfile.getPath();
                        if (tempfile.isDirectory()) {
                            // File.delete fails on a folder that is not empty; the folder is left
                            // for a later pass once its children are gone.
                            boolean result = tempfile.delete();
                            //If the delete failed, then return false
                            if (result) {
                                foldersDeleted += 1;
                                // A deleted folder is marked processed so later passes skip it.
                                sourceArray[i][3] = new Boolean(true);
                                logResponseData("Deleted unmatched folder in target folder: " + filename);
                            } else {
                                results = false;
                            }
                        }
                    }
                }
            }
            return results;
        } catch (Exception e) {
            Log.debug(e);
            logResponseData(e.getLocalizedMessage());
            return results;
        }
    }

}
