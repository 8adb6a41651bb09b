import java.io.File;
import java.util.ResourceBundle;

/*
 * <p>Launch Word with an option to run a specified macro
 * in the opened document.</p>
**/
public class MSWordTask extends Thread
{
    /**
     * Bundle used for the task-type name in the log header.
     */
    static ResourceBundle messages = Globals.messages;
    String    header;

    String    option;
    String    wordPath, docPath, macroName;
    int terminateTime;

    File      taskLogFile;
    String    taskTitle;
    /**
     * Task record fields in order: title, Word path, document path, macro flag, macro name,
     * minutes.
     */
    String[]  par;
    /**
     * 0 success, 1 launch or wait failed, 100 bad parameters, 200 killed on timeout; otherwise
     * Word's own exit value.
     */
    int exitCode=0;

    /*
      *  This method is called as part of the Thread
      *    When the thread starts, this is the routine that runs.
      *    Once it is finished the thread stops.
	*/
    public void run()
    {
        // Calls the method of the same name as the constructor, not the constructor; it does the
        // actual work on this thread.
        MSWordTask(par);
    }

    /*
    *  Stores the task parameters for use when the thread runs
    */
    MSWordTask(String[] data)
    {
        //Sets the parameters
        par = data;
    }

    /*
    *  This method is the primary method that processes the taskData
    *   It is broken up in three discrete steps.
    *   1) It creates log files for the task
    *   2) Loads all the parameters into local storage/variables
    *   3) Launches the task
    */
    int MSWordTask(String[] data)
    {
        // Reset so a reused object does not report a previous result.
        exitCode=0;
        String type = messages.getString("wordTask");
        //taskTitle is the first parameter
        taskTitle = data[0];
        //Creates the header that is prefixed on all logging statements
        header = type + " - " + taskTitle + " - ";

        //Creates the specific task log for this task
        taskLogFile = new File("TaskLogs" + File.separator +  taskTitle);

        //Parameters are loaded into local variables
        if((exitCode = loadTaskData(data))==100)
        {
            // Bad parameters stop here without launching Word.
            return exitCode;
        }

        //Launches the task
        exitCode = launchWord();

        return exitCode;
    }

    /*
    *   Pulls in the parameters from the taskData structure and loads them
    * into the local variables.
    * Returns 0 = success
    * Returns 100 = error
    */
    int loadTaskData(String[] data)
    {
        try
        {
            //Sets the parameters in the local variables based on the structure
            wordPath   = data[1];
            docPath    = data[2];
            option     = data[3];
            macroName  = data[4];
            // A non-numeric or missing minute value, or fewer than six fields, ends up in the
            // catch and returns 100.
            terminateTime = Integer.parseInt(data[5]);
        }
        catch(Exception ioe)
        {
            Log.debug(ioe);
            logResponseData(ioe.getLocalizedMessage());
            return 100;
        }
        return 0;
    }

    /*
    *   Each task logs to two distinct places.
    * The OutputFile (always on) and to a specific Task file
    */
    void logResponseData(String responseString)
    {
        //last though before loking.....is to put a layer of prefix on the data
        String dataString = header + responseString;
        //does the log put it into a specific task output file
        Log.log(Log.outputLogFile, dataString);
        // Logs go to the shared output log first, then to this task's own file.
        Log.log(taskLogFile,dataString);
    }
    /*
    *   Launches Word with the document and waits for it to finish,
    * terminating it once the configured time is exceeded
    */
    int launchWord()
    {
        try
        {
            // Both paths are quoted; the macro switch follows as "/m" with the name attached, e.g.
            // "/mSub1".
            String command = "\"" + wordPath + "\" " + " \"" + docPath + "\"";
            if (option.equals("1"))
            {
                command = command +" /m" + macroName;
            }
            // Word runs in the document's folder; a bare file name runs in the current folder.
            File directory = (new File(docPath)).getAbsoluteFile().getParentFile();
            logResponseData("commandline = " + command + Globals.line + "workingdir = " + directory.getPath());
            long timeout = 5;
            // Minutes to milliseconds, e.g. 5 gives 300000. The product is int arithmetic before
            // widening.
            long targetTime = terminateTime*60*1000;
            long currentTime = 0;
            long startTime = System.currentTimeMillis();
            // exec splits this single string on whitespace, so the quotes built above are not
            // treated as grouping by Runtime.
            Process process = Runtime.getRuntime().exec(command, null, directory);
            while (process != null)
            {
                // Polls every 5 seconds, so a timeout is noticed up to 5 seconds late and even a
                // quick exit takes at least 5 seconds.
                Thread.sleep(timeout * 1000);
                currentTime = System.currentTimeMillis();
                try
                {
                    // exitValue throws IllegalThreadStateException while the process is still
                    // running; that is the "still running" signal.
                    exitCode = process.exitValue();
                    break;
                }
                catch (IllegalThreadStateException e)
                {
                    if (((currentTime - startTime) > targetTime))
                    {
                        //only kill the process if the user has actually specified an amount of time
                        if (terminateTime != 0 )
                        {
                            process.destroy();
                            exitCode = 200;
                            logResponseData("Terminate time exceeded.  Process has been terminated");
                            break;
                        }
                    }
                }
            }
        }
        catch(Exception e)
        {
            Log.debug(e);
            logResponseData(e.getLocalizedMessage());
            exitCode=1;
        }
        return exitCode;
    }
    
}
