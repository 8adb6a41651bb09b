/*
 * Command-line and in-process entry points that run one configured task by its title. main loads
 * the engine startup data and stops when the permit check fails. It then resolves args[0] to a
 * task model row, starts a manualRunTask thread and waits for it. Finally it exits with that
 * thread's exitCode. Every refusal, and any exception, ends the process with status 1.
 */
import java.util.ResourceBundle;

public class RunTask
{
    public static ResourceBundle messages = ResourceBundle.getBundle("messages");

    public static void main(String[] args)
    {
        try
        {
            Globals.loadStartupData("engine");

            if (NextRunTime.runPermit() == false)
            {
                Log.log(Log.outputLogFile, messages.getString("trialExpired"));
                System.exit(1);
            }

            if (args.length == 0)
            {
                Log.log(Log.outputLogFile, "External Task Runner::  No task entered");
                System.exit(1);
            }


            // A title with no matching row gives -1, which is turned into exit status 1 below.
            int taskModelRow = UtilityMethods.getTaskModelRow(args[0]);

            if (taskModelRow == -1)
            {
                String message = "External Task Runner::  Task not found: " + args[0];
                Log.log(Log.outputLogFile, message);
                System.exit(1);
            }

            String message = "External Task Runner:: running task: " + args[0];
            Log.log(Log.activityLogFile, message);
            Log.log(Log.outputLogFile, message);

            manualRunTask manualRunTask = new manualRunTask(taskModelRow);

            manualRunTask.start();
            // join blocks until the task thread finishes, so System.exit passes on the exit code
            // the task actually set.
            manualRunTask.join();

            System.exit(manualRunTask.exitCode);
        }
        catch (Exception err)
        {
            // If anything throws here, the process exits with status 1 so the failure is visible.
            Log.debug(err);
            System.exit(1);
        }
    }

    /**
     * Does the same permit check and lookup as main, but starts the thread without joining it. It
     * returns at once, and the task's exit code is not reported to the caller.
     */
    public static void runTask(String taskTitle)
    {
        if (NextRunTime.runPermit() == false)
        {
            Log.log(Log.outputLogFile, messages.getString("trialExpired"));
            return;
        }

        try
        {
            int taskModelRow = UtilityMethods.getTaskModelRow(taskTitle);

            manualRunTask manualRunTask = new manualRunTask(taskModelRow);

            manualRunTask.start();
        }
        catch (Exception err)
        {
            Log.debug(err);
        }
    }
}
