import java.text.DateFormat;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.Timer;

public class SchedulerEngine {
    static ResourceBundle messages = Globals.messages;

    /**
     * Timers and tasks are indexed by schedule table row, so at most 1000 rows can be scheduled.
     */
    public static Timer[] timer = new Timer[1000];
    public static timerTask[] Task = new timerTask[1000];
    /** Set while schedulerError reschedules, so a failure of that rescheduling is only logged. */
    private static boolean rescheduling = false;


    /**
     * The class-level lock serializes scheduling and error handling. It is reentrant, so
     * schedulerError can call back into this method on the same thread.
     */
    public static synchronized void schedulerEngine(int task) {
        String taskTitle = "";
        Date current = new Date();
        Date date = new Date();

        try {
            //format date
            DateFormat df = DateFormat.getDateTimeInstance();
            taskTitle = Globals.scheduleModel.getValueAt(task, UtilityMethods.getScheduleColumn(messages.getString("taskTitle"))).toString();

            //get next date to run
            date = SetNextRun.setNextRun(task);

            //set next run date for task
            Globals.scheduleModel.setValueAt(df.format(date), task, UtilityMethods.getScheduleColumn(messages.getString("nextRun")));

            // The delay is in milliseconds from now. A negative delay makes Timer.schedule throw
            // IllegalArgumentException, which the first catch reports as a time already past.
            long delay = date.getTime() - current.getTime();
            // Each call creates a fresh Timer with its own thread. A cancelled Timer cannot take
            // new tasks, so it is replaced rather than reused.
            timer[task] = new Timer();
            Task[task] = new timerTask(task);
            String s = "task=" + Integer.toString(task) + " , taskTitle=" + taskTitle + " , NextRun=" + df.format(date) + " , delay=" + Long.toString(delay);

            if (Globals.schedDebug) {
                Log.log(Log.debugLogFile, s);
            }

            //see if "Stop Run" checkbox is selected
            //if so, then suspend schedule
            if (((Boolean) Globals.scheduleModel.getValueAt(task, UtilityMethods.getScheduleColumn(messages.getString("stopRun")))).equals(Boolean.FALSE)) {
                Globals.scheduleModel.setValueAt("Suspended", task, UtilityMethods.getScheduleColumn(messages.getString("nextRun")));
                timer[task].cancel();
                return;
            }

            //if end date has expired, then cancel schedule
            String endDateString = Globals.scheduleModel.getValueAt(task, UtilityMethods.getScheduleColumn(messages.getString("endDate"))).toString();
            if (endDateString.length() > 0) {
                Date endDate = df.parse(endDateString);
                // The comparison is strict, so a next run exactly at the end date is still
                // scheduled.
                if (date.getTime() > endDate.getTime()) {
                    String s1 = "Next scheduled time:" + date.toString()
                            + " is after End Date: " + endDate.toString() + " . Schedule has been cancelled: " + taskTitle;
                    Log.log(Log.debugLogFile, s1);
                    Globals.scheduleModel.setValueAt("Expired", task, UtilityMethods.getScheduleColumn(messages.getString("nextRun")));
                    timer[task].cancel();
                    return;
                }
            }

            //made it here without errors, so schedule is ready to run
            timer[task].schedule(Task[task], delay);
        } catch (IllegalArgumentException e) {
            String error = "Failed to schedule task: " + taskTitle + "  Failure reason:: Scheduled execution time has already past";
            error = error + Globals.line + "Schedule = " + date.toString() + Globals.line + "Current = " + current.toString();
            Log.log(Log.debugLogFile, error);
            Log.debug(e);
            schedulerError(task, error);
        } catch (IllegalStateException e) {
            String error = "Failed to schedule task: " + taskTitle + "  Failure reason::Task was already scheduled or cancelled, or the timer for this schedule was cancelled";
            Log.log(Log.debugLogFile, error);
            Log.debug(e);
            schedulerError(task, error);
        } catch (Exception e) {
            String error = "Failed to schedule task: " + taskTitle + "  Failure reason::" + "Unknown";
            Log.log(Log.debugLogFile, error);
            Log.debug(e);
            schedulerError(task, error);
        }
    }

    /**
     * The recovery action is picked by comparing the configured action with localized message
     * strings. Any value that matches none of them falls through to rescheduling just this task.
     * A row that fails again while being rescheduled is logged, not rescheduled once more.
     */
    private static synchronized void schedulerError(int task, String error) {
        try {
            if (Globals.schedulerErrorAction.equals(messages.getString("schedulerErrorLog")) || rescheduling) {
                //schedulerErrorLog
                Log.log(Log.outputLogFile, error);
                Log.log(Log.activityLogFile, error);

            } else if (Globals.schedulerErrorAction.equals(messages.getString("schedulerErrorAllTasks"))) {
                //schedulerErrorAllTasks
                //cancel all timers
                for (int i = 0; i < Globals.scheduleModel.getRowCount(); i++) {
                    // Timers are cancelled for every current table row that has one before the
                    // schedule data is reloaded.
                    if (timer[i] != null) {
                        timer[i].cancel();
                    }
                }

                //reset schedule data
                ReadData.readScheduleData(true);

                //build schedule table model from schedule data
                Globals.scheduleModel = new MyTableModel(Globals.scheduleData, Globals.scheduleColumnNames);
                //If schedule data is empty, remove blank row from table
                if (Globals.scheduledTasks == 0 && Globals.scheduleModel.getRowCount() == 1) {
                    Globals.scheduleModel.removeRow(0);
                }

                //re-schedule tasks
                rescheduling = true;
                for (int j = 0; j < Globals.scheduleModel.getRowCount(); j++) {
                    // Every row is rescheduled through schedulerEngine, which re-enters the lock
                    // held by this thread.
                    schedulerEngine(j);
                }
                rescheduling = false;

            } else if (Globals.schedulerErrorAction.equals(messages.getString("schedulerErrorRestart"))) {
                //schedulerErrorRestart
                //shutdown server
                EngineServer.server.close();

                //cancel all timers
                for (int i = 0; i < Globals.scheduleModel.getRowCount(); i++) {
                    if (timer[i] != null) {
                        timer[i].cancel();
                    }
                }

                //start another instance of the engine
                EngineLauncher.launchEngine();

                Log.log(Log.activityLogFile, "Engine Server shut down and schedules cancelled.  New instance of Engine launched");

                // Without waitShutdown, this instance exits at once after launching its
                // replacement.
                if (!Globals.waitShutdown) {
                    error = "Shutting down engine. Instance = " + Integer.toString(Globals.instance);
                    Log.log(Log.activityLogFile, error);
                    System.exit(0);
                }

                int totalTime = 0;
                while (LaunchTask.runningTasks > 1 && totalTime < Globals.maxWaitShutdownTime) {
                    //sleep for 1 minute
                    Thread.sleep(60 * 1000);
                    totalTime++;
                }
                //if no tasks are running, shutdown now
                if (LaunchTask.runningTasks == 0) {
                    error = "No running tasks.  Shutting down engine. Instance = " + Integer.toString(Globals.instance);
                } else {
                    error = "Engine shutting down. Set time to wait for running tasks has been exceeded. Instance = " + Integer.toString(Globals.instance);
                }

                Log.log(Log.activityLogFile, error);
                // The process exits whichever message was logged.
                System.exit(0);

            } else {
                //cancel current timer and set a new one
                timer[task].cancel();
                timer[task].cancel();
                rescheduling = true;
                schedulerEngine(task);
                rescheduling = false;
            }
        } catch (Exception e) {
            Log.debug(e);
        }
    }
}
