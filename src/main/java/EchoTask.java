import java.io.File;
import java.util.ResourceBundle;

/**
 * Runs one Echo task on its own thread; par[0] is the task title and par[1] is the text to echo.
 */
public class EchoTask extends Thread {
    static ResourceBundle messages = Globals.messages; // Define internationalization language
    String header; // What is put in the taskLog file
    String echo; // What is returned when task finishes
    File taskLogFile; // Task specific logfile
    String taskTitle; // Just the title of the task
    String par[]; // Contains all the parameters for the task
    int exitCode = 0;

    public void run() {
        EchoTask(par);
    }

    EchoTask(String[] par) { // Constructor, called when a new thread of a task is specified
        this.par = par; // Save only the parameters for this object
    }

    /**
     * Returns 0 on success and 100 if variable substitution fails; the error itself is already
     * logged.
     */
    int EchoTask(String[] parm) {
        exitCode = 0;
        String taskName = messages.getString("echoTask"); // Set the task name
    	taskTitle = parm[0]; 
    	header = taskName + " - " + taskTitle + " - "; // Prefix for every log entry of this task
        // The task log file is named after the title, so a title that is not a valid file name
        // will make logging fail.
        taskLogFile = new File("TaskLogs" + File.separator + taskTitle);
    	if ((exitCode = loadTaskData(parm)) == 100) { // 0 = success, 100 = error
            return exitCode;
        }
        logResponseData(echo);
        return exitCode;
    }

    int loadTaskData(String[] parm) {
        try {
            echo = GetVariables.parseVariables(parm[1]);
            return 0;
        } catch (Exception e) {
            Log.debug(e);
            // On failure the exception message goes to both logs instead of the echo text.
            logResponseData(e.getLocalizedMessage());
            return 100;
        }
    }
    
    /**
     * Each entry is written to both the main output log and the task's own log file.
     */
    void logResponseData(String message) {
        String errMsg = header + message;
        Log.log(Log.outputLogFile, errMsg);
        Log.log(taskLogFile, errMsg);
    }
}
