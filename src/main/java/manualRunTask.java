/*
 * Runs one task-table row on demand in its own thread. It reads the title and type from row task
 * of Globals.taskModel and logs a "Manual Run" line to the activity, output and per-task logs. It
 * then runs the task through LaunchTask, logs a warning when NextRunTime.expireWarning is true,
 * and sends the email notification with the exit code.
 */
import java.io.File;
import java.text.DateFormat;
import java.util.ResourceBundle;

class manualRunTask
    extends Thread {
    static ResourceBundle messages = Globals.messages;
    public int task;
    public int exitCode = 0;
    File taskLogFile;

    public manualRunTask(int t) {
        task = t;
    }

    public void run() {
        try {
            String title = Globals.taskModel.getValueAt(task,
                UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).
                toString();
            String taskType = Globals.taskModel.getValueAt(task,
                UtilityMethods.getTaskColumn(messages.getString("taskType"))).
                toString();
            String temp = taskType + " - " + title + " - " + "Manual Run";
            taskLogFile = new File("TaskLogs" + File.separator +
                                   title);
            Log.log(Log.activityLogFile, temp);
            Log.log(Log.outputLogFile, temp);
            Log.log(taskLogFile, temp);
            exitCode = LaunchTask.LaunchTask(task, taskType, title);
            if (NextRunTime.expireWarning()) {
                DateFormat df = DateFormat.getDateTimeInstance();
                String dateString = df.format(NextRunTime.expireDate);
                String warningMessage = messages.getString("trialWarning") +
                    dateString;
                Log.log(Log.outputLogFile, warningMessage);
            }
            EmailNotifyCode.emailNotify(taskType, title, exitCode);
        }
        catch (Exception ex) {
            Log.debug(ex);
            Log.log(Log.outputLogFile, ex.getLocalizedMessage());
            Log.log(taskLogFile, ex.getLocalizedMessage());
        }
    }
}
