/*
 * Holds the localized display names of every task type, each looked up once from Globals.messages
 * when the class is first used.
 */
import java.util.ResourceBundle;

/// Display names of the task types  /////////////////////

public class TaskTypes
{

    /**
     * Static fields are initialized in textual order, so this is set before all_tasks is built;
     * placed after the array, it would still be null when the lookups run.
     */
    static ResourceBundle messages = Globals.messages;

    /**
     * Forty-six names, mostly in key order, given by the same bundle keys whose strings
     * TaskTable.selectedEditTask compares a row's type against. A missing key makes getString
     * throw during class initialization.
     */
    public static final String[] all_tasks =
    {
        messages.getString("alarmTask"),
        messages.getString("archiveLogsTask"),
        messages.getString("chainTask"),
        messages.getString("copyTask"),
        messages.getString("commandTask"),
        messages.getString("dbSelectTask"),
        messages.getString("delayTask"),
        messages.getString("deleteFileTask"),
        messages.getString("dirChangeTask"),
        messages.getString("dirMonitorTask"),
        messages.getString("echoTask"),
        messages.getString("emailBulkTask"),
        messages.getString("emailCheckTask"),
        messages.getString("emailTask"),
        messages.getString("fileMonitorTask"),
        messages.getString("ftpTask"),
        messages.getString("ftpCommandTask"),
        messages.getString("ftpMonitorTask"),
        messages.getString("keyStrokesTask"),
        messages.getString("logMonitorTask"),
        messages.getString("macLaunchTask"),
        messages.getString("macroTask"),
        messages.getString("messageTask"),
        messages.getString("accessTask"),
        messages.getString("excelTask"),
        messages.getString("pptTask"),
        messages.getString("wordTask"),
        messages.getString("openDocTask"),
        messages.getString("pingTask"),
        messages.getString("printTask"),
        messages.getString("sftpTask"),
        messages.getString("sftpMonitorTask"),
        messages.getString("shutdownTask"),
        messages.getString("ssh2Task"),
        messages.getString("synchronizeTask"),
        messages.getString("telnetTask"),
        messages.getString("telnetAdvTask"),
        messages.getString("textSearchTask"),
        messages.getString("unzipTask"),
        messages.getString("urlMonitorTask"),
        messages.getString("variablesTask"),
        messages.getString("variablesOutputTask"),
        messages.getString("wakeupTask"),
        messages.getString("webTask"),
        messages.getString("winCommandTask"),
        messages.getString("zipTask")
    };
    
}
