/*
 * Runs one FTP command task on its own thread: the arguments give a title, host, port, password
 * and a command script whose lines are separated by "*EOL*". run() calls the int method that
 * shares the class name. That method loads the arguments into fields, then ftpCommands() connects
 * and sends each script line either as a raw FTP command or as a "$$" special command. Every reply
 * is logged to the output log and to the task's own log file, and the reply of line n is stored in
 * the dynamic variable "<title>::Response<n>". The result ends up in exitCode: 0 success, 1 error,
 * 2 refused connection, 3 bad local directory, 4 unknown special command, 100 unreadable
 * arguments.
 */
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ResourceBundle;

public class FtpCommandTask extends Thread
{
    /**
     * Shared localized message bundle; it supplies the task type label and the "autoDetect"
     * listing style passed when a remote directory is read.
     */
    static ResourceBundle messages = Globals.messages;

    // variables
    String header;
    /**
     * Copied out of the argument array by loadTaskData. The password is kept decoded so it can be
     * put in place of $PASSWORD$ in script lines.
     */
    String host, port, password, commands;
    /**
     * Per-task log at TaskLogs/<title>, which logResponseData writes next to the output log.
     */
    File taskLogFile;
    /**
     * Holds the final result code. It is public so the result stays readable after run() finishes,
     * because run() drops the returned value.
     */
    public int exitCode;
    String taskType, taskTitle;
    /**
     * Created fresh in ftpCommands; the error handler checks it for null before closing it.
     */
    FTPClient ftp;
    /**
     * Arguments handed to the constructor and read only when run() starts, so nothing is parsed
     * before the thread runs.
     */
    String[] par;

    public void run()
    {
        // Calls the int method that shares the class name, not the constructor; its return value
        // is also written to exitCode.
        FtpCommandTask(par);
    }

    /**
      * FtpCommandTask Constructor
    */
    FtpCommandTask(String[] par)
    {
        // Only stores the arguments; indexes 0 to 4 are read later by the task method and
        // loadTaskData.
        this.par = par;
    }

    /**
      * execute the task
    */
    int FtpCommandTask(String[] ftpCommandTaskArgs)
    {
        // Reset so that each run starts from success before any step sets a different code.
        exitCode = 0;
        taskType = messages.getString("ftpCommandTask");
        // Index 0 is the task title. It names the log file, prefixes every log line through header
        // and namespaces the Response variables.
        taskTitle = ftpCommandTaskArgs[0];
        header = taskType + " - " + taskTitle + " - ";
        taskLogFile = new File(
            "TaskLogs" + File.separator + taskTitle);

        // load ftp command task data
        exitCode = loadTaskData(ftpCommandTaskArgs);
        // 100 means the arguments could not be read, so no connection is attempted.
        if(exitCode == 100)
        { return exitCode; }

        exitCode = ftpCommands();
        return exitCode;
    }

    /**
      * load task data
    */
    int loadTaskData(String[] ftpCommandTaskArgs)
    {
        try
        {
            // Layout: [1] host with variables expanded, [2] port as text, [3] password, [4]
            // command script. An array that is too short throws, is caught below and gives 100.
            host = ftpCommandTaskArgs[1];
            host = GetVariables.parseVariables(host);
            port = ftpCommandTaskArgs[2];
            password = ftpCommandTaskArgs[3];
            // A leading "***" marks an encoded password; any other value is used as typed.
            if(password.startsWith("***"))
            { password = UtilityMethods.decodePassword(password); }
            commands = ftpCommandTaskArgs[4];
            return 0;
        }
        catch(Exception e)
        {
            Log.debug(e);
            // The exception message also goes to the task logs, so a failed load shows there and
            // not only in debug output.
            logResponseData(e.getLocalizedMessage());
            return 100;
        }
    }

    /**
      * check that a local file lies within the given directory
    */
    private static boolean isInsideDirectory(File directory, File file)
        throws IOException
    {
        // Canonical paths resolve "..", "." and symbolic links before the two paths are compared.
        String base = directory.getCanonicalPath();
        // The trailing separator stops a sibling that shares the prefix from passing. With base
        // "/data/in", the file "/data/inbox/a" would pass a plain prefix test but fails against
        // "/data/in/".
        if(!base.endsWith(File.separator)) { base = base + File.separator; }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
      * log response data to various log locations
    */
    void logResponseData(String response)
    {
        // Every line is prefixed with header, giving for example "<type> - nightly - 226 Transfer
        // complete".
        String logText = header + response;
        Log.log(Log.outputLogFile, logText);
        Log.log(taskLogFile, logText);
    }

    int ftpCommands()
    {
        try
        {
            String line = Globals.line;
            // Splits the script on "*EOL*", so "USER bob*EOL*$$PASV*EOL*LIST" gives three
            // commands, numbered 1 to 3 in the Response variables.
            ArrayList commandList = UtilityMethods.getTokens(commands, "*EOL*");

            // initialize responses
            for(int i=0; i < commandList.size(); i++)
            {
                // Each Response variable is cleared first, so a task that stops early leaves empty
                // values for the lines it never reached.
                UtilityMethods.setDynamicVariable(
                    taskTitle + "::Response" + Integer.toString(i+1), "");
            }

            // connect
            logResponseData("connecting.  please wait...");
            ftp = new FTPClient();
            // Data connection timeout in milliseconds; 60000 is one minute.
            ftp.setDataTimeout(60000);
            ftp.connect(host, Integer.parseInt(port));
            logResponseData(ftp.getReplyString());
            // Only a 2xx greeting counts as connected. Otherwise the session is closed and the
            // task ends with 2 before any script line runs.
            if(!FTPReply.isPositiveCompletion(ftp.getReplyCode()))
            {
                ftp.logout();
                ftp.disconnect();
                exitCode = 2;
                return 2;
            }

            // default local directory
            String localDirectory = System.getProperty("user.home");
            // Until a $$LCD line runs, $$PUT, $$GET, $$MPUT, $$MGET and $$MSGET resolve local
            // files against the user's home directory.
            logResponseData("Local Directory is: " + localDirectory + line +
                "Please set local directory using: $$LCD::local_dir_path ");

            // process commands
            for(int i=0; i < commandList.size(); i++)
            {
                // initialize log response data & parse command
                String responseData = "";
                // Each line is trimmed and its variables are expanded before the "$$" test, so a
                // variable can expand into a special command.
                String command = commandList.get(i).toString().trim();
                command = GetVariables.parseVariables(command);

                // process basic ftp command
                if(!command.startsWith("$$"))
                {
                    // replace $PASSWORD$
                    if(command.startsWith("PASS"))
                    {
                        // The placeholder is replaced only in lines that start with "PASS", so the
                        // script text holds the placeholder and not the password.
                        command = UtilityMethods.replaceString(command,
                            "$PASSWORD$", password);
                    }
                    // sendCommand waits for the reply, but its code is not checked, so a failing
                    // raw command does not stop the script.
                    ftp.sendCommand(command);

                    // extract single/multi-line response
                    String[] responseStrings = ftp.getReplyStrings();
                    // Multi-line replies are joined with Globals.line between lines; the first
                    // line has no separator in front of it.
                    for(int j=0; j < responseStrings.length; j++)
                    {
                        if(j == 0) { responseData = responseStrings[0]; }
                        else
                        {
                            responseData = responseData + line +
                                responseStrings[j];
                        }
                    }

                    // hide password
                    if(command.startsWith("PASS"))
                    {
                        // Masks the real password before the line is logged; only lines that start
                        // with PASS are masked.
                        command = UtilityMethods.replaceString(
                            command, password, "[hidden]");
                    }

                    // log response
                    logResponseData(command + line + responseData);
                }

                // process special ftp command
                else
                {
                    ArrayList paraList;
                    StringBuffer commandResponseData = new StringBuffer();

                    // Special commands take "::"-separated arguments; "$$LOGIN::bob::$PASSWORD$"
                    // gives user "bob" and the task password. A missing field makes get() throw,
                    // which ends the task with 1.
                    if(command.startsWith("$$LOGIN"))
                    {
                        paraList = UtilityMethods.getTokens(command, "::");
                        String user =
                            paraList.get(1).toString().trim();
                        String pass =
                            paraList.get(2).toString().trim();
                        pass = UtilityMethods.replaceString(pass,
                            "$PASSWORD$", password);
                        // The boolean result of login is ignored; the server reply is logged and
                        // becomes the Response value instead.
                        ftp.login(user, pass);
                        commandResponseData.append(ftp.getReplyString());
                    }
                    else if(command.startsWith("$$LCD"))
                    {
                        paraList = UtilityMethods.getTokens(command, "::");
                        // The new directory replaces localDirectory for every later line, so an
                        // LCD affects only the commands after it.
                        localDirectory = paraList.get(1).toString().trim();
                        File localDirectoryFile = new File(localDirectory);
                        if(!localDirectoryFile.isDirectory())
                        {
                            commandResponseData.append("Invalid Local directory: " + localDirectory);
                            // A bad directory is logged and ends the whole task with 3 after the
                            // connection is closed. Later steps keep the empty responses set at the start.
                            logResponseData(command + line + commandResponseData.toString());
                            ftp.logout();
                            ftp.disconnect();
                            return 3;
                        }
                        else
                        {
                            commandResponseData.append("Local directory is: " + localDirectory);
                        }
                    }
                    else if(command.startsWith("$$PASV"))
                    {
                        // Switches data connections to passive mode for the rest of the session.
                        ftp.enterLocalPassiveMode();
                        commandResponseData.append("Passive Mode Set");
                    }
                    else if(command.startsWith("$$PUT"))
                    {
                        paraList = UtilityMethods.getTokens(command, "::");
                        String remotePath =
                            paraList.get(1).toString().trim();
                        // The single argument names both sides: "$$PUT::a.txt" uploads
                        // <localDirectory>/a.txt to a.txt in the current remote directory.
                        String localPath = localDirectory + File.separator + remotePath;
                        // Transfers here are single-file, with the recursion flag off and a
                        // newer-than value of 0.
                        boolean recursivePlaceHolder = false;
                        long newerThanPlaceHolder = 0;
                        FtpMethods.putFile(ftp, localPath, remotePath,
                            recursivePlaceHolder, newerThanPlaceHolder, commandResponseData);
                    }
                    else if(command.startsWith("$$GET"))
                    {
                        paraList = UtilityMethods.getTokens(command, "::");
                        String remotePath =
                            paraList.get(1).toString().trim();
                        // Mirror of $$PUT: "$$GET::a.txt" downloads the remote a.txt to
                        // <localDirectory>/a.txt.
                        String localPath = localDirectory + File.separator + remotePath;
                        boolean recursivePlaceHolder = false;
                        long newerThanPlaceHolder = 0;
                        FtpMethods.getFile(ftp, localPath, remotePath,
                            recursivePlaceHolder, newerThanPlaceHolder, commandResponseData);
                    }
                    else if(command.startsWith("$$PPUT"))
                    {
                        paraList = UtilityMethods.getTokens(command, "::");
                        // Unlike $$PUT, the local path is used as given and not joined to
                        // localDirectory, as in "$$PPUT::/tmp/x.csv::in/x.csv".
                        String localPath =
                                paraList.get(1).toString().trim();
                        String remotePath = paraList.get(2).toString().trim();
                        boolean recursivePlaceHolder = false;
                        long newerThanPlaceHolder = 0;
                        FtpMethods.putFile(ftp, localPath, remotePath,
                            recursivePlaceHolder, newerThanPlaceHolder, commandResponseData);
                    }
                    else if(command.startsWith("$$PGET"))
                    {
                        paraList = UtilityMethods.getTokens(command, "::");
                        // The argument order is the local path first, then the remote path, the
                        // same as $$PPUT.
                        String localPath =
                                paraList.get(1).toString().trim();
                        String remotePath = paraList.get(2).toString().trim();
                        boolean recursivePlaceHolder = false;
                        long newerThanPlaceHolder = 0;
                        FtpMethods.getFile(ftp, localPath, remotePath,
                            recursivePlaceHolder, newerThanPlaceHolder, commandResponseData);
                    }
                    else if(command.startsWith("$$MPUT"))
                    {
                        paraList = UtilityMethods.getTokens(command, "::");
                        String mPutFileName =
                                paraList.get(1).toString().trim();

                        // initialize local directory object, and get directory list
                        File localDirFile = new File(localDirectory);
                        // Only the top level of the local directory is scanned, and subdirectories
                        // are skipped below.
                        File[] mPutDirFileList = localDirFile.listFiles();

                        // iterate through files and process file if matched filemask
                        for(int j=0; j < mPutDirFileList.length; j++)
                        {
                            if(mPutDirFileList[j].isDirectory())
                            { continue; }

                            String name = mPutDirFileList[j].getName();
                            // Each file name is tested against the mask; matching files keep the
                            // same name on the server.
                            if(FilenameFilter.accept(name, mPutFileName))
                            {
                                String localPath = localDirectory + File.separator + name;
                                boolean recursivePlaceHolder = false;
                                long newerThanPlaceHolder = 0;
                                FtpMethods.putFile(ftp, localPath, name,
                                    recursivePlaceHolder, newerThanPlaceHolder, commandResponseData);
                            }
                        }
                    }
                    else if(command.startsWith("$$MGET"))
                    {
                        paraList = UtilityMethods.getTokens(command, "::");
                        String mGetFileName =
                                paraList.get(1).toString().trim();
                        File localDirFile = new File(localDirectory);
                        // Lists the current remote directory with auto-detected listing style, so
                        // directory entries can be recognised and skipped.
                        String currentDirectory = ftp.printWorkingDirectory();
                        FTPFile[] mGetRemoteDirFileList =
                            FtpMethods.getRemoteDirList(ftp,
                            currentDirectory, messages.getString("autoDetect"));

                        // iterate through files and process file if matched filemask
                        for(int j=0; j < mGetRemoteDirFileList.length; j++)
                        {
                            if(mGetRemoteDirFileList[j].isDirectory())
                            { continue; }

                            String name = mGetRemoteDirFileList[j].getName();
                            if(FilenameFilter.accept(name, mGetFileName))
                            {
                                String localPath = localDirectory + File.separator + name;
                                // A remote name whose canonical local path falls outside the local
                                // directory, such as one holding "../", is skipped without any log
                                // entry.
                                if(!isInsideDirectory(localDirFile, new File(localPath)))
                                { continue; }
                                boolean recursivePlaceHolder = false;
                                long newerThanPlaceHolder = 0;
                                FtpMethods.getFile(ftp, localPath, name,
                                    recursivePlaceHolder, newerThanPlaceHolder, commandResponseData);
                            }
                        }
                    }
                    else if(command.startsWith("$$MSGET"))
                    {
                        paraList = UtilityMethods.getTokens(command, "::");
                        String mGetFileName =
                                paraList.get(1).toString().trim();
                        File localDirFile = new File(localDirectory);
                        // Uses the plain name list instead of a parsed listing, so names are
                        // filtered only by the mask and the directory check, not by entry type.
                        String[] nameList = ftp.listNames();

                        // iterate through files and process file if matched filemask
                        for(int j=0; j < nameList.length; j++)
                        {
                            String name = nameList[j];
                            if(FilenameFilter.accept(name, mGetFileName))
                            {
                                String localPath = localDirectory + File.separator + name;
                                if(!isInsideDirectory(localDirFile, new File(localPath)))
                                { continue; }
                                boolean recursivePlaceHolder = false;
                                long newerThanPlaceHolder = 0;
                                FtpMethods.getFile(ftp, localPath, name,
                                    recursivePlaceHolder, newerThanPlaceHolder, commandResponseData);
                            }
                        }
                    }
                    else if(command.startsWith("$$MDEL"))
                    {
                        paraList = UtilityMethods.getTokens(command, "::");
                        String mDelFileName =
                                paraList.get(1).toString().trim();
                        // Works in the current remote directory; each matching name adds a
                        // "Deleting" line and the server reply.
                        String[] nameList = ftp.listNames();

                        // iterate through files and process file if matched filemask
                        for(int j=0; j < nameList.length; j++)
                        {
                            String name = nameList[j];
                            if(FilenameFilter.accept(name, mDelFileName))
                            {
                                commandResponseData.append("Deleting: " + name);
                                // The delete result is not checked; a refused delete is only
                                // recorded in the reply text, and the loop goes on.
                                ftp.deleteFile(name);
                                commandResponseData.append(line + ftp.getReplyString());
                            }
                        }
                    }
                    else
                    {
                        // An unrecognised $$ command stops the task with exit code 4 after the
                        // connection is closed.
                        logResponseData("Invalid Custom Command: " + command);
                        ftp.logout();
                        ftp.disconnect();
                        return 4;
                    }

                    // Text gathered by the special command becomes the logged response and the
                    // value stored in this line's Response variable.
                    responseData = commandResponseData.toString();
                    logResponseData(command + line + responseData);
                }   // else ..

                // set dynamic variable
                UtilityMethods.setDynamicVariable(
                    taskTitle + "::Response" + Integer.toString(i+1), responseData);
            }

            // logout & disconnect
            ftp.logout();
            ftp.disconnect();
            return 0;
        }
        catch(Exception e)
        {
            Log.debug(e);
            logResponseData(e.getLocalizedMessage());
            // Only a session that is still connected is closed, so a failure before or during
            // connect skips this block.
            if(ftp != null && ftp.isConnected())
            {
                // Logout and disconnect are wrapped separately, so a failing logout still lets
                // disconnect run.
                try { ftp.logout(); } catch(IOException ex) { Log.debug(ex); }
                try { ftp.disconnect(); } catch(IOException ex) { Log.debug(ex); }
            }
            // Any other exception ends the task with 1, including a port that is not a number or a
            // missing "::" field.
            return 1;
        }
    }
}
