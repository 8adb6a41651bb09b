/*
 * Runs a delay task on its own thread. run() passes the constructor's string array to delayTask,
 * which builds a log header and a TaskLogs path from the title in element 0, parses element 1 as
 * the delay and sleeps that many milliseconds. exitCode holds 0 on success and 100 on failure.
 */
import java.io.File;
import java.util.ResourceBundle;

public class DelayTask extends Thread {
	static ResourceBundle messages = Globals.messages;
	String header;
	int delay;
	File taskLogFile;
	String taskTitle;
	String[] par;
	int exitCode = 0;

	// -----------------------------------------------------------------
	public void run() {
		delayTask(par);
	}

	// -----------------------------------------------------------------
	DelayTask(String[] taskDataIn) {
		par = taskDataIn;
	}

	// -----------------------------------------------------------------
	int delayTask(String[] taskDataIn) {
		try {
			exitCode = 0;

			String taskName = messages.getString("delayTask");
			taskTitle = taskDataIn[0];
			header = new StringBuffer().append(taskName).append(" - ").append(
					taskTitle).append(" - ").toString();
			taskLogFile = new File(new StringBuffer().append("TaskLogs").append(
					File.separator).append(taskTitle).toString());
			// The header is built before parsing, so a failure logged by loadTaskData carries the
			// task name and title.
			if ((exitCode = loadTaskData(taskDataIn)) == 100) {
				return exitCode;
			}
			// Thread.sleep takes milliseconds, so "5000" waits five seconds. A negative value
			// throws, which the catch logs before returning 100.
			Thread.sleep(delay);
		} catch (Exception e) {
			Log.debug(e);
			logResponseData(e.getLocalizedMessage());
			return 100;
		}
		return exitCode;
	}

	// -----------------------------------------------------------------
	int loadTaskData(String[] taskDataIn) {
		try {
			delay = Integer.parseInt(taskDataIn[1]);
			return 0;
		} catch (Exception e) {
			Log.debug(e);
			logResponseData(e.getLocalizedMessage());
			return 100;
		}
	}

	// -----------------------------------------------------------------
	void logResponseData(String message) {
		String line = new StringBuffer().append(header).append(message).toString();
		Log.log(Log.outputLogFile, line);
		Log.log(taskLogFile, line);
	}
}
