/*
 * Runs one email-check task on its own thread. The positional parameter array is parsed into
 * fields, then a POP3/IMAP mailbox is opened through EmailCheckCode's static helpers. Messages
 * matching one or two criteria are selected and combined by "and" or "or", and each selected
 * message is saved with its attachments, optionally flagged deleted. Results go to dynamic
 * variables keyed by the task title and to the global and per-task logs. Exit codes are 100 for
 * unreadable parameters, 2, 3 and 4 for connect, folder and fetch failures, 1 for exceptions, -100
 * when the download list is non-empty, and 0 otherwise.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.mail.Address;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.Service;
import javax.mail.Store;

/**
 * The constructor only stores the parameters, and run() does the work, so the task executes when
 * the thread is started.
 */
public class EmailCheckTask extends Thread {

    static ResourceBundle messages = Globals.messages;

    String header = null;
    String taskTitle = null;
    String taskType = null;
    String combine = null;
    String dir = null;
    String append = null;
    String parm1 = null;
    String parm2 = null;
    String crit1 = null;
    String crit2 = null;
    String value1 = null;
    String value2 = null;
    String protocol = null;
    String host = null;
    String port = null;
    String user = null;
    String password = null;
    File taskLogFile = null;
    int taskGlobal = 0;
    Folder folder = null;
    Store store = null;
    javax.mail.Message[] msgs = null;
    ArrayList condition1 = null;
    ArrayList condition2 = null;
    ArrayList downloadList = null;
    boolean deleteMsg = false;
    String[] par = null;

    int exitCode = 0;

    public void run() {
        // This calls the int method that shares the class name, not the constructor; its result is
        // left in the exitCode field.
        EmailCheckTask(par);
        return;
    }

    EmailCheckTask(String[] parameters) {
        par = parameters;
    }

    /**
     * Sets up the log header and the log file from the title in par[0], loads par[1] to par[15],
     * then reads and downloads the mail.
     */
    int EmailCheckTask(String[] parameters) {

        exitCode = 0;
        deleteMsg = false;

        taskType = messages.getString("emailCheckTask");
        taskTitle = parameters[0];
        header = taskType + " - " + taskTitle + " - ";
        // The per-task log is a file named after the task title in a TaskLogs directory relative
        // to the working directory.
        taskLogFile = new File("TaskLogs" + File.separator + taskTitle);

        // load the task data from the parameters
        if ((exitCode = loadTaskData(parameters)) == 100) {
            // Stops before any connection is made, because some fields may be unset after a failed
            // load.
            return exitCode;
        }

        // read the folder and load the messages to download into an array
        exitCode = getMessages();

        return exitCode;

    }

    int getMessages() {

        exitCode = 0;
        
        // reset all task variables to 0/blank
        UtilityMethods.setDynamicVariable(taskTitle + "::PassCrit1", "0");
        // The resets come first so that every early return below leaves zero or blank values
        // instead of those from a previous run.
        UtilityMethods.setDynamicVariable(taskTitle + "::PassCrit2", "0");
        UtilityMethods.setDynamicVariable(taskTitle + "::Messages", "0");
        UtilityMethods.setDynamicVariable(taskTitle + "::Subject", "");
        UtilityMethods.setDynamicVariable(taskTitle + "::From", "");

        javax.mail.Message msg = null;

        try {

            // The constructor writes EmailCheckCode's static fields, which connectToStore then
            // reads.
            EmailCheckCode emailChecker = new EmailCheckCode(protocol.toLowerCase(), host, port, user, password);

            // connect to mailbox
            if (emailChecker.connectToStore()) {
                // get mail store
                store = emailChecker.getStore();
                // open INBOX
                if ((folder = emailChecker.getFolder(store)) == null) {
                    // The text logged here was set in EmailCheckCode.outputMessage by getFolder.
                    exitCode = 3;
                    logResponseData(emailChecker.outputMessage);
                    return exitCode;
                }
            } else {
                exitCode = 2;
                logResponseData(emailChecker.outputMessage);
                return exitCode;
            }

            // get number of messages in INBOX
            if (emailChecker.getMessageCount(folder) == 0) {
                // getMessageCount also returns 0 when counting fails, so that case ends here with
                // code 0 as well; the finally block closes the folder and store.
                logResponseData("No messages in INBOX");
                exitCode = 0;
                return exitCode;
            } else {
                logResponseData("Total messages in INBOX = " + emailChecker.getMessageCount(folder));
            }

            // get all messages
            if ((msgs = emailChecker.getAllMessages(folder)) == null) {
                exitCode = 4;
                logResponseData(emailChecker.outputMessage);
                return exitCode;
            }
                    
            // get messages which satisfy 1st condition criterion
            condition1 = emailChecker.getConditionMessages(msgs, parm1, value1, crit1);

            // get messages which satisfy the 2nd condition criterion
            if (!value2.equals("")) {
                // With an empty second value, condition2 stays null and messagesToDownload returns
                // condition1 unchanged, so the combine rule is not used.
                condition2 = emailChecker.getConditionMessages(msgs, parm2, value2, crit2);

            }
            // log # of messages condition 1
            if (condition1 != null) {
                logResponseData("Messages meeting 1st condition = " + condition1.size());
            }
            // log # of messages condition 2
            if (condition2 != null) {
                logResponseData("Messages meeting 2nd condition = " + condition2.size());
            }

            // get the messages to be downloaded
            downloadList = emailChecker.messagesToDownload(condition1, condition2, combine);

            // log # of messages to download
            if (downloadList != null) {
                logResponseData("Messages to be downloaded = " + downloadList.size());
            } else {
                logResponseData("No Messages to be downloaded");
            }

            // update pass/fail variables
            if (condition1 != null) {
                UtilityMethods.setDynamicVariable(taskTitle + "::PassCrit1", Integer.toString(condition1.size()));
            }
            if (condition2 != null) {
                UtilityMethods.setDynamicVariable(taskTitle + "::PassCrit2", Integer.toString(condition2.size()));
            }

            // update number of messages to download
            if (downloadList != null) {
                UtilityMethods.setDynamicVariable(taskTitle + "::Messages", Integer.toString(downloadList.size()));
            }

            // download all the messages
            for (int i=0; i<downloadList.size(); i++) {
                // Entries are decimal-string indexes into msgs, such as "3" for the fourth
                // message.
                int msgNumber = Integer.parseInt(downloadList.get(i).toString());
                // append any additional info to the filename
                String updatedFilename = taskTitle.concat("_" + Integer.toString(i) + "_");

                // download the message
                emailChecker.downloadMessage(msgs[msgNumber], dir, updatedFilename, append);
                // set delete flag if specified
                if (deleteMsg) {
                    // Setting the flag only marks the message; it is removed when the folder is
                    // closed with expunge.
                    msgs[msgNumber].setFlag(Flags.Flag.DELETED, true);
                }
                // update subject line
                UtilityMethods.setDynamicVariable(taskTitle + "::Subject", msgs[msgNumber].getSubject());
                // update from list
                Address[] from = msgs[msgNumber].getFrom();
                if (from != null) {
                    // Only the first sender is kept, and after the loop both variables describe
                    // the last downloaded message.
                    UtilityMethods.setDynamicVariable(taskTitle + "::From", from[0].toString());
                }

                // update exit code
                exitCode = -100;

            }

            // close the folder
            if (deleteMsg) {
                // expunge deleted messages
                folder.close(true);
            } else {
                // Closing without expunge leaves every message on the server.
                folder.close(false);
            }

            // close the store
            ((Service)store).close();

            // return exitCode
            return exitCode;

        } catch (MessagingException ex) {
        
            // The logged text is whatever EmailCheckCode last stored, which may come from an
            // earlier step.
            logResponseData(EmailCheckCode.outputMessage);
            Log.debug(ex);
            return 1;

        } catch (Exception ex) {

            logResponseData(EmailCheckCode.outputMessage);
            Log.debug(ex);
            return 1;

        } finally {

            try {
                // The checks skip a folder or store that was already closed on the normal path, so
                // each is closed at most once.
                if (folder != null && folder.isOpen()) {
                    folder.close(false);
                }
                if (store != null && store.isConnected()) {
                    ((Service)store).close();
                }
            } catch (MessagingException ex) {
                Log.debug(ex);
            }

        }

    }

    /**
     * Fields are read by fixed position; an array shorter than 16 entries throws and yields 100.
     */
    int loadTaskData(String[] par) {

        try {

            // load the values from the parameters
            parm1 = par[1];
            crit1 = par[2];
            value1 = par[3];
            parm2 = par[4];
            crit2 = par[5];
            value2 = par[6];
            combine = par[7];
            dir = par[8];
            append = par[9];
            protocol = par[10];
            host = par[11];
            port = par[12];
            user = par[13];
            password = par[14];
            // A leading "***" marks a stored password that must be decoded before use.
            if (password.startsWith("***")) {
                password = UtilityMethods.decodePassword(password);
            }
            // The Boolean constructor gives true only for "true" in any letter case, and false for
            // anything else.
            deleteMsg = (new Boolean(par[15])).booleanValue();
            return 0;

        } catch (Exception ex) {

            // log exception
            Log.debug(ex);

            // return 100 for error
            return 100;

        }

    }

    /* Log results to the task log file and the global log file */
    void logResponseData(String logText) {

        // The same text goes to the global output log and to this task's own log file.
        Log.log(Log.outputLogFile, logText);
        Log.log(taskLogFile, logText);
        
    }


}
