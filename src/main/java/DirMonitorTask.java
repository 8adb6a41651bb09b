import java.io.File;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Runs one directory-monitor check on its own thread. par holds title, directory, filter,
 * include-dirs flag and the follow-up task, in that order.
 */
public class DirMonitorTask extends Thread {

	static ResourceBundle messages = Globals.messages;

	String header;
	String taskTitle;
	String taskType;
	String taskToRun;
	String sourceFile;
	String sourceDir;
	String fileFilter;

	File taskLogFile;
	File[] fileList;

	int taskGlobal;

	long sourceDate;
	boolean includeDirs = false;

	static final String propFile = "inputs" + File.separator + "dirMonitor.jsd";
	static final Object propLock = new Object();

	String[] par;

	StringBuffer final_Message = new StringBuffer();
	StringBuffer modifiedFiles = new StringBuffer();

	Properties props;

	int exitCode = 0;

	public void run() {

		// Calls the method that has the same name as the class, not the constructor; its int
		// result is kept only in exitCode.
		DirMonitorTask(par);

	}

	DirMonitorTask(String[] args) {

		par = args;

	}

	int DirMonitorTask(String[] args) {

		// Exit codes: 0 means no changes, -100 means changes found, 1 is an error while
		// monitoring, 3 means the path is not a directory, and 100 means the parameters could not
		// be loaded.
		exitCode = 0;

		taskType = messages.getString("dirMonitorTask");
		taskTitle = args[0];

		header = taskType + " - " + taskTitle + " - ";

		// Each task writes to its own log under TaskLogs, named by its title.
		taskLogFile = new File("TaskLogs" + File.separator + taskTitle);

		// load and parse substitution parameters
		exitCode = this.loadTaskData(args);

		if (exitCode == 100) {
			// parameters could not be loaded
			return exitCode;
		}

		exitCode = this.MonitorDirs();

		// -100 means modified files or directories were found
		if (exitCode == -100) {

			// The follow-up task runs only when something changed and it is not the localized
			// "none" entry.
			if (!taskToRun.equalsIgnoreCase(messages.getString("none"))) {
				// task selected
				UtilityMethods.monitoringTaskToRun(taskToRun);
			} // end if (!taskToRun.equalsIgnoreCase(messages.getString("none")))
		} //end if (exitCode == -100)

		return exitCode;

	} // end DirMonitorTask()

	// load and parse substitution parameters
	int loadTaskData(String[] args) {

		try {

			// Variables are substituted in the directory and the filter, not in the follow-up task
			// name.
			sourceDir = GetVariables.parseVariables(args[1]);
			fileFilter = GetVariables.parseVariables(args[2]);

			// A missing argument throws, and the result is 100.
			if (args[3].equals("true")) {
				this.includeDirs = true;
			} //end if (args[3].equals("true"))
			else {
				this.includeDirs = false;
			} //end else

			taskToRun = args[4];

		} // end try
		catch (Exception e) {
			Log.debug(e);
			return 100;
		}

		return 0;

	} // end loadTaskData()

	void logResponseData(String resultMessage) {

		String logEntry = header + resultMessage;

		Log.log(Log.outputLogFile, logEntry);
		Log.log(taskLogFile, logEntry);

	} // end logResponseData()

	int MonitorDirs() {

		String lastFile = "";
		String firstFile = "";

		try {

			File destinationDir = new File(sourceDir);

			if (!destinationDir.isDirectory()) {
				// monitored path is not a directory
				return 3;
			} //end if (!destinationDir.isDirectory())							

			// clear some "local" (task related) variables
			UtilityMethods.setDynamicVariable(taskTitle + "::Filenames", "");
			UtilityMethods.setDynamicVariable(taskTitle + "::TotalObjects", "");
			UtilityMethods.setDynamicVariable(taskTitle + "::ModifiedObjects", "");
			UtilityMethods.setDynamicVariable(taskTitle + "::FirstFileName", "");
			UtilityMethods.setDynamicVariable(taskTitle + "::FileName", "");

			// load the properties file containing the file modified dates						
			synchronized (propLock) {
			props = UtilityMethods.loadProperties(propFile);

			// check each file to see if it has been modified
			fileList = UtilityMethods.listFiles(destinationDir, includeDirs);

			int totalObjects = 0, totalModifiedObjects = 0;

			for (int i = 0; i < fileList.length; i++) {

				totalObjects++;

				// isModified updates the stored time and the message buffers, and may set exitCode
				// to -100.
				if (this.isModified(fileList[i])) {

					// Directories count toward the modified total but never become the first or
					// last file name.
					if ((fileList[i].isFile()) && (firstFile.equals(""))) {
						firstFile = fileList[i].getName();
					} //end if ((fileList[i].isFile()) && (firstFile.equals("")))

					if (fileList[i].isFile()) {
						lastFile = fileList[i].getName();
					} //end if (fileList[i].isFile())

					totalModifiedObjects++;

				} //end if (this.isModified(fileList[i]))

			} //end for (int i = 0; i < fileList.length; i++)

			String execSummary = final_Message.toString();

			if (execSummary.equals("")) {
				execSummary = "No modified files or directories found";
			}

			// write the processing results
			logResponseData(execSummary);

			logResponseData(
				"Directory Monitor session summary:"
					+ Globals.line
					+ "Total Objects in folder = "
					+ Integer.toString(totalObjects)
					+ Globals.line
					+ "Total Modified objects = "
					+ Integer.toString(totalModifiedObjects));

			// set "local" (task related) variables to total results for potential use by another task
			UtilityMethods.setDynamicVariable(taskTitle + "::Filenames", modifiedFiles.toString());

			UtilityMethods.setDynamicVariable(
				taskTitle + "::TotalObjects",
				Integer.toString(totalObjects));

			UtilityMethods.setDynamicVariable(
				taskTitle + "::ModifiedObjects",
				Integer.toString(totalModifiedObjects));

			UtilityMethods.setDynamicVariable(taskTitle + "::FirstFileName", firstFile);

			UtilityMethods.setDynamicVariable(taskTitle + "::FileName", lastFile);

			// write the properties file
			UtilityMethods.saveProperties(
				props,
				propFile,
				"File Modified Time in Milliseconds");

			// delete records of files that no longer exist
			this.trimPropertyFile();
			} // end synchronized (propLock)

		} //end try
		catch (Exception e) {
			Log.debug(e);
			logResponseData(e.getLocalizedMessage());
			return 1;
		} //end catch 

		// Returns the exitCode that isModified may have set, so 0 here means nothing changed.
		return exitCode;

	} // end MonitorDirs()

	void trimPropertyFile() {

		try {

			Properties props = UtilityMethods.loadProperties(propFile, null);

			Enumeration e = props.propertyNames();

			while (e.hasMoreElements()) {

				String fileName = (String) e.nextElement();

				File f = new File(fileName);

				// Drops entries for any monitor task whose path no longer exists, not only paths
				// under this task's directory.
				if (!f.exists()) {
					props.remove(fileName);
				} //end if (!f.exists())
			} // end while (e.hasMoreElements())

			UtilityMethods.saveProperties(
				props,
				propFile,
				"File Modified Time in Milliseconds");

		} //end try
		catch (Exception e) {
			Log.debug(e);
		} //end catch 

	} //end trimPropertyFile()	

	/*
	 * Check to see if file has been modified since the last time we checked.
	 * 		true  - new or modified
	 * 		false - no modifications	
	*/

	public boolean checkIfModified(File file) {

		boolean isModified = false;

		try {

			long lastModified = file.lastModified();

			// Keyed by getPath(), so the same file reached by a differently written path is a
			// separate entry.
			String oldTime = (String) props.get(file.getPath());
			long oldFileTime = 0;

			if (oldTime != null) {
				oldFileTime = Long.parseLong(oldTime);
			} //end if (oldTime != null)

			// A file seen for the first time counts as modified. A time moved backwards does not,
			// but it is still stored.
			if ((oldTime == null) || (lastModified > oldFileTime)) {
				isModified = true;
			} // end if ((oldTime == null) || (lastModified > oldFileTime))

			// update the properties with the time of the file we just checked
			props.put(file.getPath(), Long.toString(lastModified));

		} //end try
		catch (Exception e) {
			Log.debug(e);
		} //end catch ()

		return isModified;

	} //end checkIfModified()

	public boolean isModified(File fl) {

		boolean converted = false;

		try {

			// Files that fail the filter are neither reported nor recorded in props.
			if (FilenameFilter.accept(fl.getName(), fileFilter)) {

				converted = checkIfModified(fl);

				if (converted) {

					String result = "Modified = " + fl.getPath();
					final_Message.append(Globals.line + result);

					if (fl.isFile()) {
						if (modifiedFiles.length() == 0) {
							// The names are joined as "#a^#b"; other tasks split ::Filenames on
							// this format.
							modifiedFiles.append("#" + fl.getName());
						} //end if (modifiedFiles.length() == 0)
						else {
							modifiedFiles.append("^#" + fl.getName());
						} //end else
					} // end if (fl.isFile ())

					exitCode = -100;

				} //end if ( converted == true )

			} // end if (FilenameFilter.accept(fl.getName(), fileFilter))

		} // end try
		catch (Exception e) {
			Log.debug(e);
			String error = e.getLocalizedMessage();
			final_Message.append(Globals.line + error);
		} //end catch (Exception e)

		return converted;

	} // end isModified()

} // end class DirMonitorTask
