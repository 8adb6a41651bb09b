/*
 * Runs one scheduled task by title or type and returns its exit code. The title overload looks up
 * the task's row and type in Globals.taskModel and writes a start line to the logs. The row
 * overload checks the type, can clear the task's own log, and reads the row's parameter cells. The
 * type overload then runs the matching task thread and waits for it to finish. Around that run it
 * records start and end details as dynamic variables and logs them, updates the static
 * runningTasks counter, and brackets the run with SchedulerSynchronizeModule start and end calls.
 */
import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.ResourceBundle;

public class LaunchTask
{
    static ResourceBundle messages = Globals.messages;
    /**
     * Number of launches that have entered the type overload and not yet left it. It is
     * incremented once per launch, and each exit path there decrements it once.
     */
    static int runningTasks = 0;

    /**
     * Finds the task's row by title and reads its type from the column whose header matches the
     * localized "taskType" string. It logs "type - title" to the activity, output and per-task
     * logs, then delegates to the row overload. If the lookup or logging throws, the exception
     * goes to the debug log and 0 is returned, because i never leaves its initial value.
     */
    static public int LaunchTask(String taskTitle)
    {
        int i = 0;
        try
        {
            int row = UtilityMethods.getTaskModelRow(taskTitle);
            String taskType = Globals.taskModel.getValueAt(row, 
                UtilityMethods.getTaskColumn(messages.getString("taskType"))).toString();
            String logMessage = taskType + " - " + taskTitle;
            // The per-task log is a file named exactly after the title, inside a TaskLogs folder
            // relative to the working directory.
            File taskLog = new File("TaskLogs" + File.separator + taskTitle);
            Log.log(Log.activityLogFile, logMessage);
            Log.log(Log.outputLogFile, logMessage);
            Log.log(taskLog, logMessage);
            i = LaunchTask(row, taskType, taskTitle);
        }
        catch(Exception e)
        {
            Log.debug(e);
        }
        return i;
    }

    /**
     * Returns 1000 without running anything when ValidTaskTypes rejects the type, and logs the
     * reason to the output log. Otherwise it returns whatever the type overload returns.
     */
    static public int LaunchTask(int row, String taskType, String taskTitle)
    {
        if (ValidTaskTypes.isValidTaskType(taskType))
        {
            // When called through the title overload, the start line was already written to this
            // file. With Globals.delTaskLog set, that line is deleted along with the rest of the
            // file.
            if (Globals.delTaskLog)
            {
                // delete the data log file
                String dataLog = "TaskLogs" + File.separator + taskTitle;
                File taskLog = new File(dataLog);
                taskLog.delete();
            }
            // Parameters come from the same table row found by title, so the row index must still
            // point at that task.
            String[] parameters = getParameters(row);
            return LaunchTask(taskType, taskTitle, parameters);
        }
        String message = Globals.program + " does not support the taskType: " + taskType;
        Log.log(Log.outputLogFile, message);
        return 1000;
    }

    /**
     * Copies 51 consecutive cells of the row, starting at column 2, as strings. For example,
     * parameters[0] is column 2 and parameters[50] is column 52. If a cell read or toString
     * throws, the exception is logged and the array is returned with that slot and every later one
     * left null.
     */
    static public String[] getParameters(int row)
    {
        String[] parameters = new String[51];
        try
        {
            for(int i = 0; i < parameters.length; i++)
                parameters[i] = Globals.taskModel.getValueAt(row, i + 2).toString();

            return parameters;
        }
        catch(Exception e)
        {
            Log.debug(e);
        }
        return parameters;
    }

    /**
     * Blocks until the task thread for taskType has finished, then returns its exitCode. It
     * returns 0 if no branch matches, if synchronization refuses the start, or if an exception is
     * thrown before an exit code is read. The parameters array is handed unchanged to the chosen
     * task's constructor.
     */
    static public int LaunchTask(String taskType, String taskTitle, String parameters[])
    {
        int returnValue = 0;

        runningTasks++;
        // One DateFormat serves both the start and end stamps, so the two share the default
        // locale's date-time style.
        DateFormat dateFormat = DateFormat.getDateTimeInstance();
        try
        {
            Date date1 = new Date();
            // The instance id comes from UtilityMethods and is used both in the start and end log
            // lines and as the key for endSynchronize. For a task titled "Backup", the variables
            // set here include "Backup::Instance" and "Backup::LastRunStartTime".
            String taskInstance = UtilityMethods.getTaskInstance(taskTitle);
            UtilityMethods.setDynamicVariable(taskTitle + "::Instance", taskInstance);
            UtilityMethods.setDynamicVariable(taskTitle + "::LastRunStartTime", 
                dateFormat.format(date1));
            UtilityMethods.setDynamicVariable(taskType + "::LastTaskRun", taskTitle);
            UtilityMethods.setDynamicVariable("LastTaskTitleRun", taskTitle);
            UtilityMethods.setDynamicVariable("LastTaskTypeRun", taskType);

            String logMessage = taskType + " - " + taskTitle + " - Start Instance = " + taskInstance;
            File taskLog = new File("TaskLogs" + File.separator + taskTitle);
            logResponseData(logMessage, taskLog);
            // Only when this returns true does the task run and get its end variables and end log
            // line. When it is false, the counter is just decremented and 0 is returned.
            boolean canProceed = SchedulerSynchronizeModule.startSynchronize(taskTitle, taskType, taskInstance, taskLog);
            if (canProceed)
            {
                // Tasks
                if (taskType.equals(messages.getString("alarmTask")))
                {
                    // Every branch follows the same pattern. It builds the task thread from the
                    // parameters, starts it, and joins it, so this method runs one task at a time
                    // on the caller's thread and returns only after the task is done.
                    AlarmTask task = new AlarmTask(parameters);
                    // Priority 10 is Thread.MAX_PRIORITY. It is only a hint to the JVM scheduler.
                    task.setPriority(10);
                    task.start();
                    // join must come before reading exitCode. The completed thread's writes are
                    // then visible here, and the final code is read rather than an in-progress
                    // value.
                    task.join();
                    // The task's exitCode field becomes this launch's return value and is also
                    // stored as the task's ExitCode dynamic variable below.
                    returnValue = task.exitCode;
                    // Clearing the local only drops this method's reference to the finished
                    // thread. It does not affect returnValue, which has already been copied.
                    task = null;
                }
                // MessageTask
                else if (taskType.equals(messages.getString("messageTask")))
                {
                    MessageTask task = new MessageTask(parameters);
                    task.setPriority(10);
                    task.start();
                    task.join();
                    returnValue = task.exitCode;
                    task = null;
                }
                // EchoTask
                else if (taskType.equals(messages.getString("echoTask")))
                {
                    EchoTask task = new EchoTask(parameters);
                    task.setPriority(10);
                    task.start();
                    task.join();
                    returnValue = task.exitCode;
                    task = null;
                }
                // DelayTask
                else if (taskType.equals(messages.getString("delayTask")))
                {
                    DelayTask task = new DelayTask(parameters);
                    task.setPriority(10);
                    task.start();
                    task.join();
                    returnValue = task.exitCode;
                    task = null;
                }
                // WakeupTask
                else if (taskType.equals(messages.getString("wakeupTask")))
                {
                    WakeupTask task = new WakeupTask(parameters);
                    task.setPriority(10);
                    task.start();
                    task.join();
                    returnValue = task.exitCode;
                    task = null;
                }
                // KeyStrokesTask
                else if (taskType.equals(messages.getString("keyStrokesTask")))
                {
                    KeyStrokeTask task = new KeyStrokeTask(parameters);
                    task.setPriority(10);
                    task.start();
                    task.join();
                    returnValue = task.exitCode;
                    task = null;
                }
                // PrintTask
                else if (taskType.equals(messages.getString("printTask")))
                {
                    PrintTask task = new PrintTask(parameters);
                    task.setPriority(10);
                    task.start();
                    task.join();
                    returnValue = task.exitCode;
                    task = null;
                }
                // CommandTask
                else if (taskType.equals(messages.getString("commandTask")))
                {
                    CommandTask task = new CommandTask(parameters);
                    task.setPriority(10);
                    task.start();
                    task.join();
                    returnValue = task.exitCode;
                    task = null;
                }
                // WinCommandTask
                else if (taskType.equals(messages.getString("winCommandTask")))
                {
                    WinCommandTask task = new WinCommandTask(parameters);
                    task.setPriority(10);
                    task.start();
                    task.join();
                    returnValue = task.exitCode;
                    task = null;
                }
                // DirChangeTask
                else if (taskType.equals(messages.getString("dirChangeTask")))
                {
                    DirChangeTask task = new DirChangeTask(parameters);
                    task.setPriority(10);
                    task.start();
                    task.join();
                    returnValue = task.exitCode;
                    task = null;
                }
                // MacLaunchTask
                else if (taskType.equals(messages.getString("macLaunchTask")))
                {
                    MacLaunchTask task = new MacLaunchTask(parameters);
                    task.setPriority(10);
                    task.start();
                    task.join();
                    returnValue = task.exitCode;
                    task = null;
                }
                // MSAccessTask
                else if (taskType.equals(messages.getString("accessTask")))
                {
                    MSAccessTask task = new MSAccessTask(parameters);
                    task.setPriority(10);
                    task.start();
                    task.join();
                    returnValue = task.exitCode;
                    task = null;
                }
                // MSExcelTask
                else if (taskType.equals(messages.getString("excelTask")))
                {
                    MSExcelTask task = new MSExcelTask(parameters);
                    task.setPriority(10);
                    task.start();
                    task.join();
                    returnValue = task.exitCode;
                    task = null;
                }
                // MSWordTask
                else if (taskType.equals(messages.getString("wordTask")))
                {
                    MSWordTask task = new MSWordTask(parameters);
                    task.setPriority(10);
                    task.start();
                    task.join();
                    returnValue = task.exitCode;
                    task = null;
                }
                // MSPowerpointTask
                else if (taskType.equals(messages.getString("pptTask")))
                {
                    MSPowerpointTask task = new MSPowerpointTask(parameters);
                    task.setPriority(10);
                    task.start();
                    task.join();
                    returnValue = task.exitCode;
                    task = null;
                }
                // OpenDocTask
                else if (taskType.equals(messages.getString("openDocTask")))
                {
                    OpenDocumentTask task = new OpenDocumentTask(parameters);
                    task.setPriority(10);
                    task.start();
                    task.join();
                    returnValue = task.exitCode;
                    task = null;
                }
                // ShutdownTask
                else if (taskType.equals(messages.getString("shutdownTask")))
                {
                    ShutdownTask task = new ShutdownTask(parameters);
                    task.setPriority(10);
                    task.start();
                    task.join();
                    returnValue = task.exitCode;
                    task = null;
                }
                // MacroTask
                else if (taskType.equals(messages.getString("macroTask")))
                {
                    MacroTask task = new MacroTask(parameters);
                    task.setPriority(10);
                    task.start();
                    task.join();
                    returnValue = task.exitCode;
                    task = null;
                }
                // WebTask
                else if (taskType.equals(messages.getString("webTask")))
                {
                    WebTask task = new WebTask(parameters);
                    task.setPriority(10);
                    task.start();
                    task.join();
                    returnValue = task.exitCode;
                    task = null;
                }
                // UrlMonitorTask
                else if (taskType.equals(messages.getString("urlMonitorTask")))
                {
                    UrlMonitorTask task = new UrlMonitorTask(parameters);
                    task.setPriority(10);
                    task.start();
                    task.join();
                    returnValue = task.exitCode;
                    task = null;
                }
                // EmailTask
                else if (taskType.equals(messages.getString("emailTask")))
                {
                    EmailTask task = new EmailTask(parameters);
                    task.setPriority(10);
                    task.start();
                    task.join();
                    returnValue = task.exitCode;
                    task = null;
                }
                // EmailBulkTask
                else if (taskType.equals(messages.getString("emailBulkTask")))
                {
                    EmailBulkTask task = new EmailBulkTask(parameters);
                    task.setPriority(10);
                    task.start();
                    task.join();
                    returnValue = task.exitCode;
                    task = null;
                }
                // EmailCheckTask
                else if (taskType.equals(messages.getString("emailCheckTask")))
                {
                    EmailCheckTask task = new EmailCheckTask(parameters);
                    task.setPriority(10);
                    task.start();
                    task.join();
                    returnValue = task.exitCode;
                    task = null;
                }
                // FtpTask
                else if (taskType.equals(messages.getString("ftpTask")))
                {
                    FtpTask task = new FtpTask(parameters);
                    task.setPriority(10);
                    task.start();
                    task.join();
                    returnValue = task.exitCode;
                    task = null;
                }
                // FtpCommandTask
                else if (taskType.equals(messages.getString("ftpCommandTask")))
                {
                    FtpCommandTask task = new FtpCommandTask(parameters);
                    task.setPriority(10);
                    task.start();
                    task.join();
                    returnValue = task.exitCode;
                    task = null;
                }
                // FtpMonitorTask
                else if (taskType.equals(messages.getString("ftpMonitorTask")))
                {
                    FtpMonitorTask task = new FtpMonitorTask(parameters);
                    task.setPriority(10);
                    task.start();
                    task.join();
                    returnValue = task.exitCode;
                    task = null;
                }

                // ChainTask
                else if (taskType.equals(messages.getString("chainTask")))
                {
                    ChainTask task = new ChainTask(parameters);
                    task.setPriority(10);
                    task.start();
                    task.join();
                    returnValue = task.exitCode;
                    task = null;
                }
                // Synchronize Task 
                else if (taskType.equals(messages.getString("synchronizeTask")))
                {
                    SynchronizeTask task = new SynchronizeTask(parameters);
                    task.setPriority(10);
                    task.start();
                    task.join();
                    returnValue = task.exitCode;
                    task = null;
                }
                // CopyTask 
                else if (taskType.equals(messages.getString("copyTask")))
                {
                    CopyTask task = new CopyTask(parameters);
                    task.setPriority(10);
                    task.start();
                    task.join();
                    returnValue = task.exitCode;
                    task = null;
                }
                // TextSearchTask
                else if (taskType.equals(messages.getString("textSearchTask")))
                {
                    TextSearchTask task = new TextSearchTask(parameters);
                    task.setPriority(10);
                    task.start();
                    task.join();
                    returnValue = task.exitCode;
                    task = null;
                }
                // ZipTask
                else if (taskType.equals(messages.getString("zipTask")))
                {
                    ZipTask task = new ZipTask(parameters);
                    task.setPriority(10);
                    task.start();
                    task.join();
                    returnValue = task.exitCode;
                    task = null;
                }
                // UnzipTask
                else if (taskType.equals(messages.getString("unzipTask")))
                {
                    UnzipTask task = new UnzipTask(parameters);
                    task.setPriority(10);
                    task.start();
                    task.join();
                    returnValue = task.exitCode;
                    task = null;
                }
                // PingTask
                else if (taskType.equals(messages.getString("pingTask")))
                {
                    PingTask task = new PingTask(parameters);
                    task.setPriority(10);
                    task.start();
                    task.join();
                    returnValue = task.exitCode;
                    task = null;
                }
                // TelnetTask
                else if (taskType.equals(messages.getString("telnetTask")))
                {
                    TelnetTask task = new TelnetTask(parameters);
                    task.setPriority(10);
                    task.start();
                    task.join();
                    returnValue = task.exitCode;
                    task = null;
                }
                // TelnetAdvTask
                else if (taskType.equals(messages.getString("telnetAdvTask")))
                {
                    TelnetAdvTask task = new TelnetAdvTask(parameters);
                    task.setPriority(10);
                    task.start();
                    task.join();
                    returnValue = task.exitCode;
                    task = null;
                } 
                // DeleteTask
                else if (taskType.equals(messages.getString("deleteFileTask")))
                {
                    DeleteTask task = new DeleteTask(parameters);
                    task.setPriority(10);
                    task.start();
                    task.join();
                    returnValue = task.exitCode;
                    task = null;
                }
                // DirMonitorTask
                else if (taskType.equals(messages.getString("dirMonitorTask")))
                {
                    DirMonitorTask task = new DirMonitorTask(parameters);
                    task.setPriority(10);
                    task.start();
                    task.join();
                    returnValue = task.exitCode;
                    task = null;
                }
                // FileMonitorTask
                else if (taskType.equals(messages.getString("fileMonitorTask")))
                {
                    FileMonitorTask task = new FileMonitorTask(parameters);
                    task.setPriority(10);
                    task.start();
                    task.join();
                    returnValue = task.exitCode;
                    task = null;
                }
                // LogMonitorTask
                else if (taskType.equals(messages.getString("logMonitorTask")))
                {
                    LogMonitorTask task = new LogMonitorTask(parameters);
                    task.setPriority(10);
                    task.start();
                    task.join();
                    returnValue = task.exitCode;
                    task = null;
                }
                // VariablesTask
                else if (taskType.equals(messages.getString("variablesTask")))
                {
                    VariablesTask task = new VariablesTask(parameters);
                    task.setPriority(10);
                    task.start();
                    task.join();
                    returnValue = task.exitCode;
                    task = null;
                }
                // VariablesOutputTask
                else if (taskType.equals(messages.getString("variablesOutputTask")))
                {
                    VariablesOutputTask task = new VariablesOutputTask(parameters);
                    task.setPriority(10);
                    task.start();
                    task.join();
                    returnValue = task.exitCode;
                    task = null;
                }
                // DBSelect
                else if (taskType.equals(messages.getString("dbSelectTask")))
                {
                    DBSelectTask task = new DBSelectTask(parameters);
                    task.setPriority(10);
                    task.start();
                    task.join();
                    returnValue = task.exitCode;
                    task = null;
                }
                // JavaClassTask
                else if (taskType.equals(messages.getString("javaClassTask")))
                {
                    JavaClassTask task = new JavaClassTask(parameters);
                    task.setPriority(10);
                    task.start();
                    task.join();
                    returnValue = task.exitCode;
                    task = null;
                }
                // MaintananceTask
                else if (taskType.equals(messages.getString("restartTask")))
                {
                    MaintananceTask task = new MaintananceTask(parameters);
                    task.setPriority(10);
                    task.start();
                    task.join();
                    returnValue = task.exitCode;
                    task = null;
                }
                // ArchiveLogsTask
                else if (taskType.equals(messages.getString("archiveLogsTask")))
                {
                    ArchiveLogsTask task = new ArchiveLogsTask(parameters);
                    task.setPriority(10);
                    task.start();
                    task.join();
                    returnValue = task.exitCode;
                    task = null;
                }
                // AutoBackupTask
                else if (taskType.equals(messages.getString("autoBackupTask")))
                {
                    // The auto-backup type reuses the archive-logs task class. This is the only
                    // branch that sets a field on the task, assigning taskType before start so the
                    // task object carries the auto-backup type string.
                    ArchiveLogsTask task = new ArchiveLogsTask(parameters);
                    task.taskType = taskType;
                    task.setPriority(10);
                    task.start();
                    task.join();
                    returnValue = task.exitCode;
                    task = null;
                }
                // EmailLogsTask
                else if (taskType.equals(messages.getString("emailLogsTask")))
                {
                    EmailLogsTask task = new EmailLogsTask(parameters);
                    task.setPriority(10);
                    task.start();
                    task.join();
                    returnValue = task.exitCode;
                    task = null;
                }
                // SSH2Task
                else if (taskType.equals(messages.getString("ssh2Task")))
                {
                    SSH2Task task = new SSH2Task(parameters);
                    task.setPriority(10);
                    task.start();
                    task.join();
                    returnValue = task.exitCode;
                    task = null;
                }
                // SFtpTask
                else if (taskType.equals(messages.getString("sftpTask")))
                {
                    SFtpTask task = new SFtpTask(parameters);
                    task.setPriority(10);
                    task.start();
                    task.join();
                    returnValue = task.exitCode;
                    task = null;
                }
                // SFtpMonitorTask
                else if (taskType.equals(messages.getString("sftpMonitorTask")))
                {
                    SFtpMonitorTask task = new SFtpMonitorTask(parameters);
                    task.setPriority(10);
                    task.start();
                    task.join();
                    returnValue = task.exitCode;
                    task = null;
                }
                
                
                
                // These end steps run even when the type matched none of the branches above. In
                // that case they record an exit code of 0 and the time taken by the checks alone.
                Date date2 = new Date();
                // Elapsed milliseconds between the start and end stamps. Math.abs keeps the value
                // non-negative if the clock is set back during the run. A start at 10:00:00.000
                // and an end at 10:00:02.500 give 2500.
                long millisTime = Math.abs(date2.getTime() - date1.getTime());
                UtilityMethods.setDynamicVariable(taskTitle + "::LastRunEndTime", 
                    dateFormat.format(date2));
                UtilityMethods.setDynamicVariable(taskTitle + "::LastRunRunTime", 
                    Long.toString(millisTime));
                UtilityMethods.setDynamicVariable(taskTitle + "::ExitCode", 
                    Integer.toString(returnValue));
                UtilityMethods.setDynamicVariable("LastExitCode", 
                    Integer.toString(returnValue));
                // Produces a line such as "type - Backup - End Instance = 3 , Exit Code = 0 ,
                // Runtime (ms) = 2500". The exit code label comes from the resource bundle, and
                // the instance value is whatever getTaskInstance returned.
                logMessage = taskType + " - " + taskTitle + " - End Instance = " + taskInstance + " , "
                     + messages.getString("exitCode") + " = " + Integer.toString(returnValue) +
                    " , Runtime (ms) = " + Long.toString(millisTime);
                logResponseData(logMessage, taskLog);

                // The counter is decremented before endSynchronize. A call that throws from
                // endSynchronize is caught below, which decrements it again.
                runningTasks--;
                // Closes the synchronization opened by startSynchronize, using the same title and
                // instance pair.
                SchedulerSynchronizeModule.endSynchronize(taskTitle, taskInstance);
            }
            else
            {
                runningTasks--;
            }
        }
        catch (Exception e)
        {
            // The exception's stack trace goes to the debug log, and its localized message goes to
            // the output log. returnValue keeps the task's exit code if the exception came after
            // it was read, and 0 if it came before.
            Log.debug(e);
            runningTasks--;
            Log.log(Log.outputLogFile, e.getLocalizedMessage());
        }

        return returnValue;
    }

    /**
     * Writes the same message to the activity, output and per-task logs, in that order. When the
     * activity and output logs are combined into one file, Log.log drops the second, identical
     * write. The per-task log always receives its copy.
     */
    static void logResponseData(String message, File taskLog)
    {
        Log.log(Log.activityLogFile, message);
        Log.log(Log.outputLogFile, message);
        Log.log(taskLog, message);
    }

}
