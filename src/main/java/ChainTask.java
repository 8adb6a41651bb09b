/*
 * Runs a chain, a list of steps that each name an existing task by type and title and carry their
 * own options, executing the steps one at a time on a separate thread. The entry method parses the
 * serialized step table, and runTasks then walks the steps. For each step it finds the task's row
 * in Globals.taskModel, loads that step's options into fields, starts a RunChainTask on this
 * object and waits for it. The step's exit code decides whether the step reruns, the chain jumps
 * to another step, or the chain stops, and exitCode records the outcome. The option fields are
 * rewritten for every step, so they only describe the step currently running.
 */
import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

//Parse data from delimited strings
//Call new Chain Tasks

public class ChainTask extends Thread {

    static ResourceBundle messages = Globals.messages;
    String message; //this holds the message string

    String taskType;
    String taskTitle;
    String chainTaskType;
    String chainTaskTitle;
    /**
     * The row index in Globals.taskModel of the current step's task, set by getTaskNumber before
     * each run.
     */
    int taskModelTaskNumber;

    int totalTasks;
    File taskLogFile;
    String[][] chainData;
    /**
     * The 0-based step index; exitCode uses currentTask + 1 to report the step where the chain
     * stopped.
     */
    int currentTask;

    int skipToStepECValue;
    /**
     * The 0-based index of the jump target; it is 1000 when a target title is not found.
     */
    int skipToStepValue;
    int rerunECValue;
    int maxRerunCount;
    int rerunCount;
    /**
     * Both this and delayTime are in minutes.
     */
    int maxWaitTime;
    int delayTime;

    /**
     * These option flags keep the "true"/"false" strings exactly as stored in the chain data.
     */
    String rerunCheck;
    String exitCheck;
    String skipToStepCheck;
    String skipToStepECBox, rerunECBox;

    DateFormat df;
    Date current;
    String par[];
    /**
     * 0 after running through all steps, 100 if loading failed, 101 if a step's task was not
     * found, otherwise the 1-based step number at which the chain stopped.
     */
    int exitCode;

   @Override
    public void run() {
        // The int result is discarded here and remains readable only through the exitCode field.
        ChainTask(par);
    }

    ChainTask(String[] parameters) {
        // Only stores the parameters; the work begins when start() invokes run().
        par = parameters;
    }

    /**
     * parameters[0] is the chain title, parameters[1] the step count and parameters[2] the
     * serialized step table.
     */
    int ChainTask(String parameters[])
	{
	//initialize all run state
	exitCode = 0;
	// Everything is reset first so that no state carries over from an earlier call.
	rerunCount = 0;
	maxRerunCount = 0;
	maxWaitTime = 5;
	delayTime = 1;
	rerunCheck = "false";
	exitCheck = "false";
	skipToStepCheck = "false";

	df = DateFormat.getDateTimeInstance();
	current = new Date();
	taskType = messages.getString("chainTask");
	taskTitle = parameters[ 0];
	message = Globals.line + df.format(current) + " - " + taskType +
	    " - " + taskTitle;

	// The chain's own log file lives under TaskLogs and is named after the chain title.
	taskLogFile = new File("TaskLogs" + File.separator + taskTitle);

	//load indirect task data
	if (!loadChainData(parameters))
	    {
	    // 100 reports that the step table could not be parsed.
	    return 100;
	    }
	//previous task data is loaded in
        runTasks();
	return exitCode;
	}
//*****************************************************************************
    boolean loadChainData(String parameters[])
	{
	try
	    {
	    // The step count fixes the number of rows, while the number of columns always comes from
	    // Chain.chainListColumns.
	    totalTasks = Integer.parseInt(parameters[1]);
	    chainData = new String[ totalTasks][ Chain.chainListColumns.length];
	    // Rows are taken from parameters[2] using "|@|" as the delimiter, and each row is split
	    // into cells using "|#|".
	    ArrayList rowList = UtilityMethods.getTokens(parameters[
		2], "|@|");
	    for (int ii = 0; ii < totalTasks; ii++)
		{
		// Having fewer rows than the stated count throws, and so does having more cells than
		// columns; either way the method returns false.
		String tempString = rowList.get(ii).toString();
		// An empty row leaves all of that step's cells null.
		if (!tempString.equals(""))
		    {
		    ArrayList colList = UtilityMethods.getTokens(tempString, "|#|");
	    	    for (int jj = 0; jj < colList.size(); jj++)
			{
			chainData[ii][jj] = colList.get(jj).toString();
			}
		    }
		}
	    return true;
	    }
	catch (Exception e)
	    {
	    Log.debug(e);
	    logResponseData(e.toString());
	    return false;
	    }
	}
//*****************************************************************************
    void logResponseData(String data)
	{
	// Each message goes to both the shared output log and this chain's log file.
	Log.log(Log.outputLogFile, data);
	Log.log(taskLogFile, data);
	}
//*****************************************************************************
    void runTasks()
        {
        try
            {
            for (int ii = 0; ii < totalTasks; ii++)
                {
                int totalReturnCodeCount = 0, badReturnCodeCount = 0;
                currentTask = ii;
                // -1 ends the whole chain; when the task was not found, getTaskNumber has already
                // set exitCode to 101.
                taskModelTaskNumber = getTaskNumber(ii);
		//returns -1 on failure
		if (taskModelTaskNumber == -1)
		    return;
                loadCurrentTaskData(ii);

                // Both the step and run numbers are shown 1-based.
                logResponseData("Step = " + Integer.toString(ii + 1) +
                    " : Run = " + Integer.toString(rerunCount + 1) + " : " +
		    chainTaskType + " : " + chainTaskTitle);

		//run the step in its own thread
                RunChainTask chainTaskThread = new RunChainTask(this);
                chainTaskThread.start();

		//wait for the run to finish
		try
		    {
		    // Waits at most maxWaitTime minutes, for example 5 minutes is 300000 ms; even 9999
		    // minutes is 599,940,000 ms, which fits in an int. The exit code is read from the
		    // thread whether it finished or the wait timed out.
		    chainTaskThread.join(60000 * maxWaitTime);
		    }
		catch (Exception ie)
		    {
		    logResponseData(ie.getLocalizedMessage());
		    Log.debug(ie);
		    }

		logResponseData(chainTaskType + " : " + chainTaskTitle + " : exit code = " + chainTaskThread.exitCode);

		if (chainTaskThread.exitCode == 102)
		    {
		    message = messages.getString("chainTaskNotComplete");
		    logResponseData(message);
		    }

		// Both criteria are evaluated on the same exit code before any branch acts on them.
		boolean skipToStep = parseSkipCrit(chainTaskThread.exitCode);
		boolean rerunTask = parseRerunCrit(chainTaskThread.exitCode);

                    // The delay happens only when another run of this step will follow.
                    if ( rerunTask && (rerunCount < maxRerunCount) )
			{
                        logResponseData(messages.getString("chainDelayMessage") + Integer.toString(delayTime));
                        try
                            {
                            Thread.sleep(60000 * delayTime);
                            }
                        catch (InterruptedException ie)
                            {
                            Log.debug(ie);
                            logResponseData(ie.toString());
			    }
                        }

                    // Decrementing ii and then continuing reruns the same step. With a maximum of
                    // 2, a step that keeps failing runs three times: counts 0, 1 and 2, and the
                    // third failure takes the branch below.
                    if ( rerunTask && (rerunCount < maxRerunCount) && (rerunCheck.equals("true")) )
			{
                        logResponseData(messages.getString("chainTaskFailedRerun") + Integer.toString(maxRerunCount));
                        int rerunFlag = 1;
                        ii--;
                        rerunCount++;
                        continue;
			}
                    else if ( rerunTask && (rerunCount >= maxRerunCount) && (rerunCheck.equals("true")) )
			{
                        // Once reruns are used up, the step counts as finished, so the stop and
                        // skip checks below still apply to it.
                        logResponseData(messages.getString("chainTaskFailedMaxRuns"));
                        rerunTask = false;
                        rerunCount = 0;
			}
                    // The counter is cleared so that the next step starts from run 1.
                    rerunCount = 0;

                    // Stop-here ends the chain after this step whatever its exit code, once no
                    // rerun is pending; stopping at the third step sets exitCode to 3.
                    if ((exitCheck.equals("true")) && (!rerunTask))
			{
                        logResponseData(messages.getString("chainAlwaysStopHere"));
                        exitCode = currentTask + 1;
                        return;
			}

                    if ((skipToStep) && (!rerunTask) && (skipToStepCheck.equals("true")))
                        {
                        // A target equal to the current step or past the last step ends the chain;
                        // this includes 1000 from an unknown title and 99 from the dialog's
                        // default "100".
                        if ( (skipToStepValue == ii) || (skipToStepValue >= totalTasks) )
			    {
                            //this is the same behavior as always stop here brings about
                            logResponseData(messages.getString("chainFailedStopped"));
                            exitCode = currentTask + 1;
                            return;
			    }

 		            // A backward jump is allowed, but it repeats earlier steps.
 		            if (skipToStepValue < ii) 
			    {
 		            logResponseData("WARNING! skip step is prior to current step." +
				     Globals.line  +
				     "This may lead to infinite looping in the chain.  " +
				     "Please ensure that your chain can exit the loop under some conditions." +
				     Globals.line + 
				     "You can only stop an infinite loop by shutting down the scheduler engine.");
			    }
                            logResponseData(messages.getString("chainFailedSkipping") + Integer.toString(skipToStepValue+1) + " : totalTasks = " + totalTasks);

                          //executes multiple tasks simultaneously if '&' is in the skipToStep box
                          String tempString = chainData[ii][6].trim();                          
                          // indexOf must be above 0, so a leading '&' does not count. The first
                          // token is the jump target, and each later token is passed to
                          // RunTask.runTask as a task title.
                          if (tempString.indexOf("&") > 0)
                              {
                              String temp;
                              StringTokenizer stringData = new StringTokenizer(tempString, "&");
                              //the first token is the skip target itself
                              temp = stringData.nextToken();                                                           
                              while (stringData.hasMoreTokens())
                                    {
                                    temp = stringData.nextToken();
                                    logResponseData("Chain task is running multiple tasks simultaneously: " +
					"'&' option selected, task title = " + temp);
                                    RunTask.runTask(temp);
                                    }                                                                                    
                               }   
                            
                            //minus one because the loop increments the counter
                            ii = skipToStepValue-1;
                            rerunCount = 0;
                            // With target "4", skipToStepValue is 3 and ii becomes 2, so the loop
                            // increment lands on index 3, the fourth step.
                            continue;
			    }
                }            
            }
        catch (Exception e)
            {
            // Any unexpected exception ends the chain, leaving exitCode as it was.
            Log.debug(e);
            logResponseData(e.toString());
	    }
	}
//*****************************************************************************
    //returns true if the condition is met
    boolean parseSkipCrit(int exitCode)
	{
	try
	    {
	    boolean returnBool = false;

	    // Only the four operator strings can match; an unknown operator gives false. For example,
	    // ">" with value 0 is true for exit code 2 and false for 0.
	    if ( skipToStepCheck.equals("false") )
		{
		return false;
		}

	    if ( (skipToStepECBox.equals("=")) && (skipToStepECValue == exitCode) )
		{
		returnBool = true;
		}
	    if ( (skipToStepECBox.equals("!=")) && (skipToStepECValue != exitCode) )
		{
		returnBool = true;
		}
	    if ( (skipToStepECBox.equals(">")) && (exitCode > skipToStepECValue) )
		{
		returnBool = true;
		}
	    if ( (skipToStepECBox.equals("<")) && (exitCode < skipToStepECValue) )
		{
		returnBool = true;
		}
	    return returnBool;
	    }
	catch (Exception e)
	    {
	    Log.debug(e);
	    logResponseData(e.toString());
	    return false;
	    }
	}
//*****************************************************************************
    //returns true if the condition is met
    boolean parseRerunCrit(int exitCode)
	{
	try
	    {
	    boolean returnBool = false;

	    // Follows the same rules as parseSkipCrit, applied to the rerun operator and value.
	    if ( rerunCheck.equals("false") )
		{
		return false;
		}

	    if ( (rerunECBox.equals("=")) && (rerunECValue == exitCode) )
		{
		returnBool = true;
		}
	    if ( (rerunECBox.equals("!=")) && (rerunECValue != exitCode) )
		{
		returnBool = true;
		}
	    if ( (rerunECBox.equals(">")) && (exitCode > rerunECValue) )
		{
		returnBool = true;
		}
	    if ( (rerunECBox.equals("<")) && (exitCode < rerunECValue) )
		{
		returnBool = true;
		}
	    return returnBool;
	    }
	catch (Exception e)
	    {
	    Log.debug(e);
	    logResponseData(e.toString());
	    return false;
	    }
	}
//*****************************************************************************
    //find the first task model row matching the type and title
    //of the given step (only the first of identical tasks is found)
    int getTaskNumber(int step)
	{
	try
	    {
	    int taskValue = -1;
	    // chainTaskType and chainTaskTitle are overwritten on every pass, so afterwards they hold
	    // the matching row, or the last row scanned, and runTasks uses them in its log lines.
	    for (int ii = 0; ii < Globals.taskModel.getRowCount(); ii++)
		{
		chainTaskType = Globals.taskModel.getValueAt(ii, UtilityMethods.getTaskColumn(messages.getString("taskType"))).toString();
		chainTaskTitle = Globals.taskModel.getValueAt(ii, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
		// Matches on both type and title, and break keeps the first match.
		if ( (chainTaskType.equals(chainData[step][0])) && (chainTaskTitle.equals(chainData[step][1])))
		    {
		    taskValue = ii;
		    break;
		    }
		}
	    if (taskValue == -1)
		{
		message = messages.getString("chainTaskNotFound");
		logResponseData(message);
		// Code 101 becomes the chain's result, because runTasks returns on -1.
		exitCode = 101;
		return -1;
		}
	    return taskValue;
	    }
	catch (Exception e)
	    {
	    Log.debug(e);
	    logResponseData(e.toString());
	    // This path returns -1 without setting exitCode.
	    return -1;
	    }
	}
//*****************************************************************************
    //load the options of the given step from the chain data
    void loadCurrentTaskData(int step)
	{

	try
            {
            // Fields are parsed in order, so a failure leaves this field and all later ones with
            // the previous step's values.
            maxWaitTime = Integer.parseInt(chainData[ step][2]);

            skipToStepCheck = chainData[ step][ 3].trim();
            skipToStepECBox = chainData[ step][ 4].trim();
            skipToStepECValue = Integer.parseInt(chainData[ step][ 5].trim());

            //the skip target is either a step number (1-based) or a task title
             try
              {
              // A numeric target is 1-based in the data, so "4" becomes index 3; text that is not
              // a number is looked up as a title instead.
              skipToStepValue = Integer.parseInt( chainData[ step][ 6].trim()) - 1;
              }
              catch(Exception e)
                  {
                  skipToStepValue = getStepFromTitle(chainData[ step][ 6].trim());
                  }    

            rerunCheck = chainData[ step][ 7].trim();
            rerunECBox = chainData[ step][ 8].trim();
            rerunECValue = Integer.parseInt(chainData[ step][ 9].trim());
            maxRerunCount = Integer.parseInt(chainData[ step][ 10].trim());
            delayTime = Integer.parseInt(chainData[ step][ 11].trim());
            exitCheck = chainData[ step][ 12].trim();
	    }
	catch (Exception e)
	    {
	    Log.debug(e);
	    logResponseData(e.toString());
            }
	}
//*****************************************************************************
    int getStepFromTitle(String titleString)
        {
        //if skip to file includes more than one file, stop parsing after the first one to get the step number
        //the rest are launched by parsing this same tag in the run task section of this run
        if( titleString.indexOf("&")>0)
            {
            // Only the first '&' token names the jump target.
            StringTokenizer stringData = new StringTokenizer(titleString, "&");
            //only copy out the first token
            titleString = stringData.nextToken();
            }        

	// The sentinel 1000 is at least totalTasks in any chain shorter than 1000 steps, so runTasks
	// stops the chain if the skip fires.
	int stepNum = 1000;
 	//now compare to the titles of the chain data
        for(int ii=0; ii<totalTasks; ii++)
            {
            // There is no break, so when several steps share the title, the last one wins.
            if(chainData[ii][1].equals(titleString))
                {
                stepNum = ii;
                }
            }
        if(stepNum == 1000)
            {
            logResponseData("ERROR: 'Skip To' Task not found. TaskTitle = " + titleString);
            // The second warning is logged only when skipping is enabled for the current step.
            if(skipToStepCheck.equals("true"))
                {
                logResponseData("ERROR: Chain will skip past all tasks after current task runs");
                }
            }    
        return stepNum;
        }
    //*****************************************************************************
    }
//*****************************************************************************
