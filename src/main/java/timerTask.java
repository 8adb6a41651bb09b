/*
 * A TimerTask fired for one schedule row, chosen by the task index. Each firing checks the run
 * permit and the row's stop flag, and skips a firing within 30 seconds of the last run when
 * multi-trigger prevention is on. If fired early, it sleeps until the scheduled time. It then
 * finds the matching task-table row and cancels and rebuilds this row's timer through
 * SchedulerEngine.schedulerEngine before launching the task. previousRun and exitCode are static,
 * so every instance shares them.
 */
import java.io.File;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;
import java.util.TimerTask;

class timerTask
    extends TimerTask {
    public static int exitCode;
    public int task;
    public static ResourceBundle messages = ResourceBundle.getBundle("messages");
    File taskLogFile;
    /**
     * Holds one last-run time per schedule index, up to 1000 indexes. The static block seeds each
     * slot with the current date moved to 1972, so the first firing of any row is never within the
     * 30-second window.
     */
    static Date[] previousRun = new Date[1000];

    static {
        for (int j = 0; j < 1000; j++) {
            Calendar cal = new GregorianCalendar();
            cal.set(Calendar.YEAR, 1972);
            previousRun[j] = cal.getTime();
        }
    }

    public timerTask(int t) {
        task = t;
    }

    public void run() {
        try {
            // When the run permit is refused, the timer is cancelled without rescheduling, so this
            // row stops firing.
            if (!NextRunTime.runPermit()) {
                Log.log(Log.outputLogFile, messages.getString("trialExpired"));
                SchedulerEngine.timer[task].cancel();
                return;
            }
            //cancel run if next run set to "Stop"
            Boolean temp1 = (Boolean) Globals.scheduleModel
                .getValueAt(task,
                            UtilityMethods.getScheduleColumn(
                                messages.getString("stopRun")));
            // The row counts as stopped when the stopRun cell is Boolean.FALSE. nextRun then shows
            // "Suspended" and the timer is cancelled without rescheduling.
            if (temp1.equals(Boolean.FALSE)) {
                Globals.scheduleModel.setValueAt("Suspended", task,
                    UtilityMethods.getScheduleColumn(messages.getString(
                        "nextRun")));
                SchedulerEngine.timer[task].cancel();
                return;
        }
        exitCode = 0;
        DateFormat formatter = DateFormat.getDateTimeInstance();
        String title = Globals.scheduleModel.getValueAt(task,
                UtilityMethods.getScheduleColumn(
                    messages.getString("taskTitle"))).toString();
        String taskType = Globals.scheduleModel.getValueAt(task,
                UtilityMethods.getScheduleColumn(
                    messages.getString("taskType"))).toString();
        taskLogFile = new File("TaskLogs" + File.separator +
                               title);
        //wait for scheduled time before executing task
        long taskScheduledTime = scheduledExecutionTime();
        long currentTime = System.currentTimeMillis();
        Date timerTime = new Date();
        Date scheduledTime = new Date(taskScheduledTime);
        String period = Globals.scheduleModel.getValueAt(task,
            UtilityMethods.getScheduleColumn(messages.getString("period"))).
            toString();
        //multi trigger stoppage code
        if (Globals.multiTriggerCheck && (!period.equals(messages.getString(
                "second")) &&
                                          Math.abs(currentTime -
                previousRun[task].getTime()) < 30000)) {
            String str = "Previous instance of task was triggered less than 30 seconds earlier, and Prevent multi triggers option is selected. Task will not run. Title = " +
                title;
            Log.log(Log.debugLogFile, str);
            SchedulerEngine.timer[task].cancel();
            SchedulerEngine.schedulerEngine(task);
            return;
        }
        else if
            (currentTime < taskScheduledTime) {
            if (Math.abs(currentTime - taskScheduledTime) > 1000) {
                String message =
                    "Task = " + title +
                    "  was triggered more than 1 second earlier than scheduled execution time.  Will wait for correct execution time to run task." +
                    Globals.line + "Schedule = " + scheduledTime.toString() +
                    Globals.line + "Current = " + timerTime.toString() +
                    Globals.line + "Schedule(ms) = " +
                    Long.toString(taskScheduledTime) +
                    Globals.line + "Current(ms) = " +
                    Long.toString(currentTime);
                if (Globals.schedDebug) {
                    Log.log(Log.debugLogFile, message);
                }
            }
            Thread.sleep(Math.abs(currentTime - taskScheduledTime));
            // The times are refreshed after the sleep, so the drift check below measures what is
            // left after waiting.
            currentTime = System.currentTimeMillis();
            timerTime = new Date();
        }
        // A late firing still runs. When it is more than 1000 ms off, the drift is only logged,
        // and only when schedDebug is set.
        if (Math.abs(currentTime - taskScheduledTime) > 1000) {
            String message =
                "Task = " + title +
                "  was triggered more than 1 second off scheduled execution time." +
                Globals.line + "Schedule = " + scheduledTime.toString() +
                Globals.line + "Current = " + timerTime.toString() +
                Globals.line + "Schedule(ms) = " +
                Long.toString(taskScheduledTime) +
                Globals.line + "Current(ms) = " + Long.toString(currentTime);
            if (Globals.schedDebug) {
                Log.log(Log.debugLogFile, message);
            }
        }

        // Maps the schedule index to a task-table row; -1 means no matching task.
        int found = UtilityMethods.getTaskModelTaskNumber(task);
        if (found != -1) {
            String temp = taskType + " - " + title + " - " +
                "Scheduled execution time = " +
                formatter.format(scheduledTime);
            Log.log(Log.activityLogFile, temp);
            Log.log(Log.outputLogFile, temp);
            Log.log(taskLogFile, temp);
            // The pause, the cancel and the rebuild of this row's timer all happen before
            // LaunchTask runs.
            Thread.sleep(Globals.schedulerSleepTime);
            SchedulerEngine.timer[task].cancel();
            SchedulerEngine.schedulerEngine(task);
            // This time is recorded just before the launch and is what the multi-trigger check
            // compares against on the next firing.
            previousRun[task] = new Date();
            exitCode = LaunchTask.LaunchTask(found,
                                             taskType,
                                             title);
        }
        else {
            // A schedule whose task no longer exists is cancelled without rescheduling.
            String temp = taskType + " - " + title +
                " : This task does not exist in the Task Table!  This task schedule has been stopped";
            Log.log(taskLogFile, temp);
            Log.log(Log.outputLogFile, temp);
            SchedulerEngine.timer[task].cancel();
            return;
        }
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
        // On any exception the timer is cancelled and rebuilt, so the row keeps its schedule even
        // when this firing fails.
        SchedulerEngine.timer[task].cancel();
        SchedulerEngine.schedulerEngine(task);
        Log.debug(ex);
        Log.log(Log.outputLogFile, ex.getLocalizedMessage());
        Log.log(taskLogFile, ex.getLocalizedMessage());
    }
}
}
