/*
 * Runs one zip task on its own thread. run passes the parameter array from the constructor to the
 * ZipTask method, which builds the log header and the per-task log file, fills the fields from the
 * array with loadTaskData, and then calls ZipFiles. ZipFiles clears the task's dynamic variables
 * and checks both directories. It then builds the final archive path, hands the directory walk to
 * ZipDirTree, logs a summary to the output log and the task log, and writes the counts and archive
 * size back into the dynamic variables. Return codes are 0 for success, 1 for a failed archive or
 * an exception, 2 for a bad zip directory, 3 for a bad source directory, and 100 for an unreadable
 * parameter array.
 */
import java.io.File;
import java.util.ResourceBundle;

public class ZipTask extends Thread {
    static ResourceBundle messages = Globals.messages;
    String header;
    String sourceDir;
    String zipDir;
    String fileFilter;
    String fileDateCrit1;
    String fileDateCrit2;
    String fileDateValue;
    String taskTitle;
    String sourceFile;
    String zipFile;
    /**
     * This default holds only until loadTaskData replaces it with the parsed data[5]. The value is
     * later handed to AppendFilenameCode.appendToFilename when the archive name is built.
     */
    String appendToFilename = "None";
    String pathType;
    File taskLogFile;
    File[] fileList;
    long sourceDate;
    long zipDate;
    boolean includeDirs = false;
    boolean fileDateCheck = false;
    String[] params;
    /**
     * The ZipTask method stores its result here as well as returning it, so a caller can read the
     * outcome after the thread ends even though run discards the return value.
     */
    int exitCode = 0;

    public void run() {
        ZipTask(params);
    }

    ZipTask(String[] p) {
        params = p;
    }

    /**
     * This has an int return type, so it is an ordinary method that shares the class name, not a
     * second constructor. params[0] must be the task title, which names both the log header and
     * the file under TaskLogs, for example TaskLogs/Nightly.
     */
    int ZipTask(String[] params) {
        exitCode = 0;
        String taskName = messages.getString("zipTask");
        taskTitle = params[0];
        header = taskName + " - " + taskTitle + " - ";
        taskLogFile = new File("TaskLogs" + File.separator + taskTitle);

        //validate/load task data
        if ( (exitCode = loadTaskData(params)) == 100) {
            return exitCode;
        }
        exitCode = ZipFiles();
        return exitCode;
    }

    /**
     * Expects at least 12 elements. Indices 1 to 5 pass through GetVariables.parseVariables, and
     * indices 6 to 11 are taken as given. Any exception, including an index error from a shorter
     * array, is logged and turned into 100, which can leave some fields already set.
     */
    int loadTaskData(String[] data) {
        try {
            sourceDir = GetVariables.parseVariables(data[1]);
            zipDir = GetVariables.parseVariables(data[2]);
            zipFile = GetVariables.parseVariables(data[3]);
            // An empty name falls back to the title, so "Nightly" becomes "Nightly.zip". This
            // happens before the filename code is appended and before the directory is prefixed.
            if (zipFile.equals("")) {
                zipFile = taskTitle + ".zip";
            }
            fileFilter = GetVariables.parseVariables(data[4]);
            appendToFilename = GetVariables.parseVariables(data[5]);
            // Only the exact lowercase string "true" enables the option; "TRUE" or an empty string
            // disables it.
            if (data[6].equals("true")) {
                includeDirs = true;
            }
            else {
                includeDirs = false;
            }
            if (data[7].equals("true")) {
                fileDateCheck = true;
            }
            else {
                fileDateCheck = false;
            }
            fileDateCrit1 = data[8];
            fileDateValue = data[9];
            fileDateCrit2 = data[10];
            pathType = data[11];
            return 0;
        }
        catch (Exception ex) {
            Log.debug(ex);
            return 100;
        }
    }

    /**
     * Each status line goes to both the shared output log and this task's log, prefixed with the
     * header, for example "<zipTask text> - Nightly - invalid source directory".
     */
    void logResponseData(String status) {
        String temp = header + status;
        Log.log(Log.outputLogFile, temp);
        Log.log(taskLogFile, temp);
    }

    int ZipFiles() {
        try {
            //set file recon variables to 0
            UtilityMethods.setDynamicVariable(taskTitle + "::TotalFiles",
                                              Integer.toString(0));
            UtilityMethods.setDynamicVariable(taskTitle + "::PassFilename",
                                              Integer.toString(0));
            UtilityMethods.setDynamicVariable(taskTitle + "::PassDate",
                                              Integer.toString(0));
            UtilityMethods.setDynamicVariable(taskTitle + "::FilesZipped",
                                              Integer.toString(0));
            //set zip file path
            UtilityMethods.setDynamicVariable(taskTitle + "::ZipFilePath",
                                              zipFile);
            //set zip file size to zero
            UtilityMethods.setDynamicVariable(taskTitle + "::ZipFileSize",
                                              Long.toString(0));

            File zipDirFile = new File(zipDir);
            // The zip directory is checked before the source directory, so when both are bad the
            // result is 2.
            if (! (zipDirFile.isDirectory())) {
                logResponseData("invalid directory for zip file");
                return 2;
            }
            File sourceDirFile = new File(sourceDir);
            if (! (sourceDirFile.isDirectory())) {
                logResponseData("invalid source directory");
                return 3;
            }
            // The filename code is applied to the bare name first, and the directory is prefixed
            // afterwards. For example, zipDir "out" and "Nightly.zip" become "out" + separator +
            // the name returned by appendToFilename.
            zipFile = AppendFilenameCode.appendToFilename(zipFile,
                    appendToFilename);
            zipFile = zipDir + File.separator + zipFile;
            logResponseData(
                    "To reduce disk writes and CPU usage, data will be logged in batches after multiple files are zipped (~5000 characters).  Please wait...");
            // The results are read from this object's fields right after construction: message,
            // the four counters and failed.
            ZipDirTree zip = new ZipDirTree(sourceDir,
                                            pathType,
                                            zipFile,
                                            fileFilter,
                                            includeDirs,
                                            fileDateCheck,
                                            fileDateCrit1,
                                            fileDateValue,
                                            fileDateCrit2,
                                            taskLogFile);
            if (zip.message.length() > 0) {
                logResponseData(zip.message.toString());
            }
            String temp = "Zip session summary:" + Globals.line +
                "Number of files in directory = " +
                Integer.toString(zip.totalFiles) + Globals.line +
                "Number of files passing filename filter = " +
                Integer.toString(zip.passFileFilter) + Globals.line +
                "Number of files passing date modified criteria = " +
                Integer.toString(zip.passDateCheck) + Globals.line +
                "Number of files zipped = " +
                Integer.toString(zip.filesZipped) + Globals.line;
            // File.length returns 0 when the file does not exist, so a run that wrote no archive
            // reports a size of 0.
            File zipFileFile = new File(zipFile);
            logResponseData(temp + "Zip file created : " + zipFile +
                            Globals.line + "File Size = " +
                            Long.toString(zipFileFile.length()) + " bytes");

            //populate file recon variables with zip results
            UtilityMethods.setDynamicVariable(taskTitle + "::TotalFiles",
                                              Integer.toString(zip.totalFiles));
            UtilityMethods.setDynamicVariable(taskTitle + "::PassFilename",
                                              Integer.toString(zip.
                    passFileFilter));
            UtilityMethods.setDynamicVariable(taskTitle + "::PassDate",
                                              Integer.toString(zip.
                    passDateCheck));
            UtilityMethods.setDynamicVariable(taskTitle + "::FilesZipped",
                                              Integer.toString(zip.
                    filesZipped));
            //set zip file path
            UtilityMethods.setDynamicVariable(taskTitle + "::ZipFilePath",
                    zipFile);
            //set zip file size
            UtilityMethods.setDynamicVariable(taskTitle + "::ZipFileSize",
                    Long.toString(zipFileFile.
                                  length()));
            if (zip.filesZipped == 0) {
                exitCode = 0;
            }
            // An archive or a file that could not be written fails the run.
            if (zip.failed) {
                exitCode = 1;
            }
            // exitCode still holds the 0 set during loading, so the result is 0 unless zip.failed
            // changed it to 1.
            return exitCode;
        }
        catch (Exception ex) {
            // Any exception is logged with its localized message to both logs, and 1 is returned.
            // The dynamic variables may stay at the zeros set above.
            Log.debug(ex);
            logResponseData(ex.getLocalizedMessage());
            return 1;
        }
    }
}
