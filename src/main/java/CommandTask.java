/*
 * Runs an external command on its own thread and logs its combined output. run passes the
 * parameters stored by the constructor to the CommandTask method, which resolves variables in the
 * command, directory and environment, starts the process, and polls it until it exits or its time
 * limit passes. The output goes to the shared output log, the task's own log and a dynamic
 * variable. The exit code is the process's own, 200 after a forced stop, or 101 when anything
 * throws.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ResourceBundle;

class CommandTask extends Thread {
	static ResourceBundle	messages	= Globals.messages;

	/**
	 * Minutes the process may run before it is destroyed; zero means no limit.
	 */
	int				terminateTime;

	/**
	 * Seconds slept before each check of the process.
	 */
	int				pollingPeriod;

	File			taskLogFile;

	long			startTime, currentTime;

	String			header, taskTitle, taskType;

	/**
	 * Parameters in order: title, command, working directory, terminate minutes, polling seconds,
	 * then the two values passed to parseParams for the environment.
	 */
	String[]		par;

	int				exitCode;

	public void run() {
		CommandTask(par);
	}

	CommandTask(String par[]) {
		this.par = par;
	}

	int CommandTask(String par[]) {
		try {
			exitCode = 0;
			taskType = messages.getString("commandTask");
			taskTitle = par[0];
			header = taskType + " - " + taskTitle + " - ";
			taskLogFile = new File("TaskLogs" + File.separator + taskTitle);
			String command = GetVariables.parseVariables(par[1]);
			String path = GetVariables.parseVariables(par[2]);
			File runDirectory = new File(path);
			if (!runDirectory.isDirectory())
				logResponseData(messages.getString("notValidWorkingDir"));
			// Both integers come from text, so a non-numeric value throws here and ends in the
			// catch with exit code 101.
			terminateTime = Integer.parseInt(par[3]);
			pollingPeriod = Integer.parseInt(par[4]);
			String envp[] = UtilityMethods.parseParams(GetVariables.parseVariables(par[5]), par[6]);

			// Set the dynamic variable to blank in case we exit before setting
			// the return code
			UtilityMethods.setDynamicVariable(taskTitle + "::OutputMsg", "");
			UtilityMethods.setDynamicVariable(taskTitle + "::ErrorMsg", "");

			Process process = null;
			startTime = System.currentTimeMillis();
			process = Runtime.getRuntime().exec(command, envp, runDirectory);
			BufferedReader stdInput = new BufferedReader(new InputStreamReader(process.getInputStream()));
			BufferedReader stdError = new BufferedReader(new InputStreamReader(process.getErrorStream()));
			String taskOutput = "", line = "";
			while (process != null) {
				Thread.sleep(pollingPeriod * 1000);
				currentTime = System.currentTimeMillis();
				// Output is read only while it is ready, before the exit check, so a process that
				// is still running never keeps the loop from the terminate check.
				while (stdInput.ready() && (line = stdInput.readLine()) != null)
					taskOutput += (line + Globals.line);
				while (stdError.ready() && (line = stdError.readLine()) != null)
					taskOutput += (line + Globals.line);
				try {
					exitCode = process.exitValue();
					break;
				}

				catch (IllegalThreadStateException ex) {
					// With terminateTime 5 the limit is 300000 ms; the terminateTime != 0 test
					// keeps a zero limit from ending the process on the first poll.
					if (currentTime - startTime > terminateTime * 60000 && terminateTime != 0) {
						// Quit waiting for this process
						process.destroy();
						exitCode = 200;
						logResponseData("Terminate time exceeded.  Process has been terminated");
						break;
					}
				}
			}

			if (taskOutput.equals(""))
				taskOutput = "No output detected in system.out or system.err";
			taskOutput = header + taskOutput;

			logResponseData(taskOutput);
			UtilityMethods.setDynamicVariable(taskTitle + "::OutputMsg", taskOutput);
			// Close the process's output and error streams
			stdInput.close();
			stdError.close();
		}
		catch (Exception ex) {
			Log.debug(ex);
			String outputMsg = header + ex.getLocalizedMessage();
			exitCode = 101;
			logResponseData(outputMsg);
			UtilityMethods.setDynamicVariable(taskTitle + "::ErrorMsg", outputMsg);
		}
		return exitCode;
	}

	/**
	 * Writes the same text to the shared output log and to this task's file under TaskLogs.
	 */
	void logResponseData(String response) {
		Log.log(Log.outputLogFile, response);
		Log.log(taskLogFile, response);
	}
}
