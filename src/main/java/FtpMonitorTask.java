/*
 * Checks a remote FTP directory against the conditions set for one monitoring task and, when any
 * condition is met, starts a follow-up task. run() passes the parameter array to
 * FtpMonitorTask(String[]), which resets per-run state, lets loadTaskData unpack the array into
 * fields, and then calls MonitorFiles. MonitorFiles connects with a named profile and lists the
 * directory once. It applies a directory-change test, a file-count test and per-file existence,
 * size and age tests to that listing, and publishes the results as dynamic variables prefixed with
 * the task title. A return of -100 means a condition was met; other nonzero values report
 * failures.
 */
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Instances share only the remMonitors.jsd property file, which checkIfModified guards with a
 * class-wide lock.
 */
public class FtpMonitorTask extends Thread
{
    /**
     * Localized strings serve both as log labels and as the expected values of the criteria
     * parameters, so an entry such as fileLengthCrit only matches when it equals the text in the
     * current bundle.
     */
    ResourceBundle messages          = Globals.messages;
    String         profile;
    String         header;
    String         taskTitle;
    String         taskType;
    String         sourceDir;
    String         fileFilter;
    String         taskToRun;
    /**
     * Matched file names build up here as #name joined by ^; for example, matches a.txt then b.txt
     * give #a.txt^#b.txt, and a file meeting several criteria appears once per criterion.
     */
    String         modifiedFiles     = "";
    String         fileLengthCrit;
    String         fileDateCrit1;
    String         fileDateCrit2;
    String         fileTotalsCrit;
    int            errorFlag;
    /**
     * Set to 1 by logResponseData whenever the task writes a log message, and reset to 0 at the
     * start of each run.
     */
    int            inputFlag;
    int            fileDateValue;
    int            fileTotalsValue;
    File           taskLogFile;
    long           sourceDate;
    /**
     * Size threshold in bytes, because loadTaskData multiplies the parameter by 1024.
     */
    long           fileLengthValue;
    boolean        dirChangeCheck;
    boolean        fileExistsCheck;
    boolean        fileLengthCheck;
    boolean        fileDateCheck;
    boolean        fileTotalsCheck;
    /**
     * Limits FirstFileFound to the first match; it starts false at construction and is not among
     * the fields reset at the start of each run.
     */
    boolean        firstFileEntered  = false;
    /**
     * Parameter layout: 0 title, 1 directory, 2 name filter, 3 exists check, 4-6 size check,
     * criterion and value, 7-10 date check, criterion, amount and unit, 11-13 count check,
     * criterion and value, 14 change check, 15 follow-up task, 16 FTP profile.
     */
    String         par[];
    /**
     * A relative path, so the signature file resolves against the process working directory and
     * every instance in the process shares it.
     */
    final String   propFile          = "inputs" + File.separator + "remMonitors.jsd";
    /**
     * Public so the outcome can be read after the thread finishes; it holds the code from the last
     * run.
     */
    public int     exitCode          = 0;

    public void run()
    {
        // This calls the int method that shares the class name, not the constructor; its return
        // value is dropped, and the outcome stays in exitCode.
        FtpMonitorTask(par);
    }

    FtpMonitorTask(String[] par)
    {
        this.par = par;
    }

    /**
     * Returns 100 when the parameters cannot be loaded or any exception escapes, otherwise the
     * code from MonitorFiles. The flags are cleared first because loadTaskData only ever sets them
     * to true, so a reused instance would otherwise keep checks enabled from an earlier run.
     */
    int FtpMonitorTask(String[] par)
    {
        try
        {
            dirChangeCheck  = false;
            fileExistsCheck = false;
            fileLengthCheck = false;
            fileDateCheck   = false;
            fileTotalsCheck = false;
            modifiedFiles   = "";
            errorFlag       = 0;
            inputFlag       = 0;
            exitCode        = 0;

            taskType             = messages.getString("ftpMonitorTask");
            taskTitle            = par[0];
            header               = taskType + " - " + taskTitle + (String)System.getProperty("line.separator");
            taskLogFile          = new File("TaskLogs" + System.getProperty("file.separator") + taskTitle);

            exitCode = loadTaskData(par);
            // Bad parameters stop the run before any connection to the server is made.
            if(exitCode==100)return exitCode;
            exitCode = MonitorFiles();

            // Only a met condition (-100) launches the follow-up task, and the localized none
            // value, compared case-insensitively, turns it off.
            if( (exitCode==-100) && (!taskToRun.equalsIgnoreCase(messages.getString("none"))) )
            {
                UtilityMethods.monitoringTaskToRun(taskToRun);
            }

            return exitCode;
        }
        catch(Exception e)
        {
            errorFlag = 1;
            Log.debug(e);
            return 100;
        }
    }



    /**
     * A missing array entry or a non-numeric number raises an exception, which is logged and
     * turned into 100. Empty numeric entries are skipped, leaving the field at its prior value,
     * which is 0 on a fresh instance. A boolean entry counts only when it is exactly true.
     */
    public int loadTaskData(String[] par)
    {
        try
        {
            sourceDir            = GetVariables.parseVariables(par[1]);
            fileFilter           = GetVariables.parseVariables(par[2]);

            if(par[3].equals("true"))fileExistsCheck = true;
            if(par[4].equals("true"))fileLengthCheck = true;

            fileLengthCrit = par[5];
            // Kilobytes to bytes; for example, 5 becomes 5120.
            if(par[6].length() > 0)fileLengthValue = Long.parseLong(par[6])*1024;

            if(par[7].equals("true"))fileDateCheck = true;
            fileDateCrit1 = par[8];
            if(par[9].length() > 0)fileDateValue = Integer.parseInt(par[9]);
            fileDateCrit2 = par[10];


            if(par[11].equals("true"))fileTotalsCheck = true;
            fileTotalsCrit = par[12];
            if(par[13].length() > 0)fileTotalsValue = Integer.parseInt(par[13]);

            if(par[14].equals("true"))dirChangeCheck = true;

            taskToRun            = par[15];
            profile              = par[16];
            return 0;
        }
        catch(Exception e)
        {
            errorFlag = 1;
            Log.debug(e);
            return 100;
        }
    }

    /**
     * Each message goes both to the shared output log and to this task's own file under TaskLogs,
     * prefixed with the task type, the title and a line break.
     */
    public void logResponseData(String message)
    {
        inputFlag = 1;
        message = header + message;
        Log.log(Log.outputLogFile, message);
        Log.log(taskLogFile, message);
    }


    /**
     * Returns -100 when any check matched, 0 when none did, 4 when the directory cannot be
     * entered, the connector's code when connecting fails and 1 on an exception. The local
     * exitCode hides the field; the caller stores the result.
     */
    public int  MonitorFiles()
    {
        int                    exitCode           = 0;
        FTPClient              ftp                = null;
        try
        {
            //reset variables
            UtilityMethods.setDynamicVariable(taskTitle + "::SourceDir", "");
            // Every result variable is cleared up front, so an early return leaves empty values
            // rather than ones from an earlier run; DirChanged starts as false rather than empty.
            UtilityMethods.setDynamicVariable(taskTitle + "::DirChanged", "false");
            UtilityMethods.setDynamicVariable(taskTitle + "::FirstFileFound", "");
            UtilityMethods.setDynamicVariable(taskTitle + "::FileFound", "");
            UtilityMethods.setDynamicVariable(taskTitle + "::TotalFiles", "");
            UtilityMethods.setDynamicVariable(taskTitle + "::FileSize", "");
            UtilityMethods.setDynamicVariable(taskTitle + "::FileDate", "");
            UtilityMethods.setDynamicVariable(taskTitle + "::Filenames", "");


            FtpConnect connect = new FtpConnect();
            ftp = connect.connect(profile);
            // A null client means the connection or login failed, and FtpConnect supplies both the
            // message to log and the code to return.
            if(ftp==null)
            {
                logResponseData(connect.message);
                return connect.code;
            }


            //change remote dir
            if(sourceDir.length() > 0)
            {
                ftp.changeWorkingDirectory(sourceDir);
                logResponseData(ftp.getReplyString());
                // A reply outside the 2xx range means the directory could not be entered, so the
                // run ends with 4 after the session is closed.
                if(!FTPReply.isPositiveCompletion(ftp.getReplyCode()))
                {
                    ftp.logout();
                    ftp.disconnect();
                    this.exitCode = 4;
                    return 4;
                }
            }

            // The server's actual working directory replaces the configured one, so an empty
            // sourceDir resolves to the login directory and the change signature is keyed by the
            // real path.
            sourceDir = FtpMethods.getWorkingDirectory(ftp);

            Properties ftpProps = UtilityMethods.loadProperties(Globals.ftpProfilesFilePath, null);
            // The listing style is read from the FTP profiles file under the key
            // <profile>_listStyle and handed to the listing helper.
            String listStyle = (String)ftpProps.getProperty(profile + "_listStyle");

            // The directory is listed once, and every check below works on this same array.
            FTPFile[] dirList = FtpMethods.getRemoteDirList(ftp, sourceDir, listStyle);
            if(Globals.dirListingDebug) outputRemoteDirList(dirList, sourceDir);

            if(dirChangeCheck)//dir must have changed
            {
                // checkIfModified also saves the new signature, so the next run compares against
                // this listing whatever the outcome.
                boolean ret = checkIfModified(dirList, sourceDir);

                if(ret)
                {
                    logResponseData("Directory change detected since last run");
                    UtilityMethods.setDynamicVariable(taskTitle + "::DirChanged", "true");
                    // A directory change ends the run here, before Filenames is set, so the file
                    // checks never run in that case.
                    ftp.logout();
                    ftp.disconnect();
                    return -100;
                }
                else
                {
                    logResponseData("NO Directory change detected since last run");
                }
            }

            if(fileTotalsCheck) //get total files in current loc
            {
                int totalFiles = 0;
                // Only entries reported as files are counted, and the name filter is not applied,
                // so the total covers every file in the directory.
                for (int i = 0; i < dirList.length; i++)
                {
                    boolean isFile      = dirList[i].isFile();
                    if(isFile)totalFiles++;
                }
                UtilityMethods.setDynamicVariable(taskTitle + "::TotalFiles", Integer.toString(totalFiles));

                // The count criteria reuse the size-criterion labels: item1 means more than and
                // item2 means fewer than. Equality meets neither; with a limit of 10, 11 files
                // meet item1 while 10 files meet nothing.
                if(fileTotalsCrit.equals(messages.getString("fileLengthsItem1")))
                {
                    if(totalFiles > fileTotalsValue)
                    {
                        logResponseData("Total files in directory = " + Integer.toString(totalFiles));
                        ftp.logout();
                        ftp.disconnect();
                        // A count match returns at once, which skips the per-file checks and
                        // leaves Filenames empty.
                        return -100;
                    }
                }

                if(fileTotalsCrit.equals(messages.getString("fileLengthsItem2")))
                {
                    if(totalFiles < fileTotalsValue)
                    {
                        logResponseData("Total files in directory = " + Integer.toString(totalFiles));
                        ftp.logout();
                        ftp.disconnect();
                        return -100;
                    }
                }
            }

            //iterate files for other attributes
            for (int i = 0; i < dirList.length; i++)
            {
                String fileName     = dirList[i].getName();
                long fileSize       = dirList[i].getSize();
                Date fileDate       = dirList[i].getTimestamp().getTime();
                Calendar calFileDate   = Calendar.getInstance();
                calFileDate.setTime(fileDate);
                // The current time is read per entry, so each file is compared with the clock at
                // the moment it is examined.
                Calendar calSysDate   = Calendar.getInstance();


                // Only names that FilenameFilter.accept passes for the configured filter, and that
                // are files rather than directories, reach the tests below.
                if(FilenameFilter.accept(fileName,fileFilter))
                {
                    boolean isFile = dirList[i].isFile();
                    //ignore dir entries
                    if(isFile)
                    {
                        // The existence, size and date tests are independent. Each matching test
                        // logs, updates the variables and appends the name, so FileFound, FileSize
                        // and FileDate end up describing the last match of the last test.
                        if(fileExistsCheck)
                        {
                            logResponseData("Following file was found in directory : " + fileName);
                            if(firstFileEntered == false)
                            {
                              UtilityMethods.setDynamicVariable(taskTitle + "::FirstFileFound", fileName);
                              firstFileEntered = true;
                            }
                            UtilityMethods.setDynamicVariable(taskTitle + "::FileFound", fileName);
                            UtilityMethods.setDynamicVariable(taskTitle + "::FileSize", Long.toString(fileSize));
                            UtilityMethods.setDynamicVariable(taskTitle + "::FileDate", fileDate.toString());
                            if(modifiedFiles.length()==0)
                                modifiedFiles = "#" + fileName;
                            else
                                modifiedFiles = modifiedFiles + "^#" + fileName;
                            // Any match sets -100 and nothing resets it, so the run counts as
                            // triggered if at least one file met one test.
                            exitCode = -100;
                        }

                        if(fileLengthCheck)
                        {
                            //size greater than criteria test
                            if(fileLengthCrit.equals(messages.getString("fileLengthsItem1")))
                            {
                                // Strictly greater: with a value of 5 the threshold is 5120 bytes,
                                // so a 5120-byte file does not match but a 5121-byte file does.
                                if(fileSize > fileLengthValue )
                                {
                                    logResponseData("File found meeting size criteria : " + fileName);

                                    if(firstFileEntered == false)
                                    {
                                      UtilityMethods.setDynamicVariable(taskTitle + "::FirstFileFound", fileName);
                                      firstFileEntered = true;
                                    }
                                    UtilityMethods.setDynamicVariable(taskTitle + "::FileFound", fileName);
                                    UtilityMethods.setDynamicVariable(taskTitle + "::FileSize", Long.toString(fileSize));
                                    UtilityMethods.setDynamicVariable(taskTitle + "::FileDate", fileDate.toString());
                                    if(modifiedFiles.length()==0)
                                        modifiedFiles = "#" + fileName;
                                    else
                                        modifiedFiles = modifiedFiles + "^#" + fileName;
                                    exitCode = -100;
                                }
                            }

                            //size less than criteria test
                            if(fileLengthCrit.equals(messages.getString("fileLengthsItem2")))
                            {
                                if(fileSize < fileLengthValue )
                                {
                                    logResponseData("File found meeting size criteria : " + fileName);
                                    if(firstFileEntered == false)
                                    {
                                      UtilityMethods.setDynamicVariable(taskTitle + "::FirstFileFound", fileName);
                                      firstFileEntered = true;
                                    }
                                    UtilityMethods.setDynamicVariable(taskTitle + "::FileFound", fileName);
                                    UtilityMethods.setDynamicVariable(taskTitle + "::FileSize", Long.toString(fileSize));
                                    UtilityMethods.setDynamicVariable(taskTitle + "::FileDate", fileDate.toString());
                                    if(modifiedFiles.length()==0)
                                        modifiedFiles = "#" + fileName;
                                    else
                                        modifiedFiles = modifiedFiles + "^#" + fileName;
                                    exitCode = -100;
                                }
                            }
                        }

                        if(fileDateCheck)
                        {
                            // An unrecognized unit falls back to minutes; with add, Calendar.HOUR
                            // shifts by hours and DAY_OF_MONTH by whole days.
                            int timeUnit = Calendar.MINUTE;
                            if(fileDateCrit2.equals(messages.getString("minute")))timeUnit = Calendar.MINUTE;
                            if(fileDateCrit2.equals(messages.getString("hour")))timeUnit = Calendar.HOUR;
                            if(fileDateCrit2.equals(messages.getString("day")))timeUnit = Calendar.DAY_OF_MONTH;

                            // calFileDate is built fresh for each entry, so the add below shifts
                            // it only once per file.
                            if(fileDateCrit1.equals(messages.getString("fileDateItem1")))
                            {
                                //file date plus tolerance must be after current date
                                calFileDate.add(timeUnit, fileDateValue);
                                // Matches files modified within the window: with 30 minutes, a
                                // file stamped 10 minutes ago moves to 20 minutes ahead, which is
                                // after now.
                                if(calFileDate.after(calSysDate))
                                {
                                    logResponseData("File found meeting date modified criteria : " + fileName);

                                    if(firstFileEntered == false)
                                    {
                                      UtilityMethods.setDynamicVariable(taskTitle + "::FirstFileFound", fileName);
                                      firstFileEntered = true;
                                    }
                                    UtilityMethods.setDynamicVariable(taskTitle + "::FileFound", fileName);
                                    UtilityMethods.setDynamicVariable(taskTitle + "::FileSize", Long.toString(fileSize));
                                    UtilityMethods.setDynamicVariable(taskTitle + "::FileDate", fileDate.toString());
                                    if(modifiedFiles.length()==0)
                                        modifiedFiles = "#" + fileName;
                                    else
                                        modifiedFiles = modifiedFiles + "^#" + fileName;
                                    exitCode = -100;
                                }
                            }
                            if(fileDateCrit1.equals(messages.getString("fileDateItem2")))
                            {
                                //file date plus tolerance must be before current date
                                calFileDate.add(timeUnit, fileDateValue);
                                // Matches files older than the window: with 30 minutes, a file
                                // stamped 45 minutes ago moves to 15 minutes ago, which is before
                                // now.
                                if(calFileDate.before(calSysDate))
                                {
                                    logResponseData("File found meeting date modified criteria : " + fileName);

                                    if(firstFileEntered == false)
                                    {
                                      UtilityMethods.setDynamicVariable(taskTitle + "::FirstFileFound", fileName);
                                      firstFileEntered = true;
                                    }
                                    UtilityMethods.setDynamicVariable(taskTitle + "::FileFound", fileName);
                                    UtilityMethods.setDynamicVariable(taskTitle + "::FileSize", Long.toString(fileSize));
                                    UtilityMethods.setDynamicVariable(taskTitle + "::FileDate", fileDate.toString());
                                     if(modifiedFiles.length()==0)
                                        modifiedFiles = "#" + fileName;
                                    else
                                        modifiedFiles = modifiedFiles + "^#" + fileName;
                                    exitCode = -100;
                                }
                            }
                        }
                    }
                }
            }

            // The normal path closes the session before publishing Filenames; if logout throws
            // here, the catch block still tries to disconnect.
            ftp.logout();
            ftp.disconnect();

            //always store file list
            UtilityMethods.setDynamicVariable(taskTitle + "::Filenames", modifiedFiles);

            return exitCode;
        }
        catch (Exception e)
        {
            errorFlag = 1;
            Log.debug(e);
            logResponseData(e.getLocalizedMessage());
            // Cleanup runs only for a connected client. Logout and disconnect have separate try
            // blocks, so a failed logout does not stop the disconnect, and errors during cleanup
            // are only logged.
            if(ftp != null && ftp.isConnected())
            {
                try { ftp.logout(); } catch(Exception ex) { Log.debug(ex); }
                try { ftp.disconnect(); } catch(Exception ex) { Log.debug(ex); }
            }
            return 1;
        }
    }


    /**
     * Builds a signature from each entry's name, size and timestamp in listing order and compares
     * it with the one stored for this path. Returns true when no entry exists yet, so the first
     * run always reports a change, or when the signature differs. Any exception is logged, and
     * whatever ret held at that point is returned.
     */
    public boolean checkIfModified(FTPFile[] files, String path)
    {
        boolean ret = false;

        try
        {
            String newpath = path;
            // Slashes are dropped to form the property key; for example, /data/in becomes datain.
            // The profile is not part of the key.
            newpath        = UtilityMethods.replaceString(newpath,"/","");

            String dirValues = "";

            for (int i = 0; i < files.length; i++)
            {
                long theTime = files[i].getTimestamp().getTime().getTime();

                // Values are joined without separators in listing order, so reordering the entries
                // also changes the signature.
                dirValues = dirValues + files[i].getName() + Long.toString(files[i].getSize()) +  Long.toString(theTime);
            }

            // The class-wide lock makes load, compare and save one step across all instances, so
            // concurrent tasks sharing the file do not overwrite each other's entries.
            synchronized (FtpMonitorTask.class) {
            Properties prop = UtilityMethods.loadProperties(propFile, null);
            String prevEntry = (String)prop.get(newpath);

            if(prevEntry != null)
            {
                if(dirValues.equals(prevEntry))
                    ret = false;
            }

            if((prevEntry == null) || (!dirValues.equals(prevEntry)))
            {
                ret = true;
            }

            //update entry on every run
            prop.put(newpath, dirValues);
            UtilityMethods.saveProperties(prop, propFile, "Remote Dir Monitor");
            } // end synchronized (FtpMonitorTask.class)
        }
        catch(Exception e)
        {
          Log.debug(e);
        }
        return ret;
    }



    /**
     * Logs up to 50 entries as one message, each line showing the date and time in the default
     * locale, the name and a [DIR] marker for directories. An empty listing logs a single notice
     * instead.
     */
    void outputRemoteDirList(FTPFile[] files, String path)
    {
        try
        {
            int maxList = 50;
            int i = 0;
            String item = "";
            String date = "";
            String dirListing = "";

            DateFormat df = DateFormat.getDateTimeInstance();

            // i is the number of entries to print: for 120 entries it is 50, and the header says
            // only the first 50 are listed.
            if(files.length > maxList)
            {
                dirListing = "Listing first " + Integer.toString(maxList)  + " entries for: " + path;
                i = maxList;
            }
            else
            {
                dirListing = "Directory listing for: " + path;
                i = files.length;
            }

            if(i==0)
            {
                logResponseData("No files in directory: " + path);
                return;
            }

            for(int t = 0; t < i; t++)
            {
                date      = df.format(files[t].getTimestamp().getTime());
                item      = date + "         " + files[t].getName();
                if(files[t].isDirectory())item = item + "   [DIR]";

                if(item.length() > 0)dirListing  = dirListing + Globals.line + item;
            }

            logResponseData(dirListing);
        }
        catch (Exception e)
        {
            Log.debug(e);
        }
    }
}
