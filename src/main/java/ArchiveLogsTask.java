import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.ResourceBundle;

/**
 *   This class loads task parameter data from a string array and then copies 
 *  log files from a source directory to a target directory if they are newer.
 * 
 *   The only data from the par array that gets used is:
 *    par[0] = taskTitle
 *    par[1] = absolutePathToTargetDirectory
 *    par[2] = appendToFilename
 *    par[3] = subdirectory
 */
public class ArchiveLogsTask  extends Thread {
	static ResourceBundle messages = Globals.messages;
	String header, taskTitle, taskType, sourceDir, targetDir, subdirectory, 
				sourceFile, targetFile, appendToFilename = "None";
	/**
	 * These fields are shared by the copy methods, and each method reassigns them per file.
	 */
	File taskLogFile, fileList[]; 
	long sourceDate, targetDate;
	String par[];
	int exitCode = 0;
	public void run () {
		// Thread entry point: it calls the int-returning method of the same name, not the
		// constructor, and the exit code stays in exitCode.
		ArchiveLogsTask(par);
	}
	
	ArchiveLogsTask(String[] par) {
		this.par = par;
	}

	/**
	 * Parses the input parameter data and coordinates the exit code return processing.
	 * @param par
	 */
	int ArchiveLogsTask(String par[]) {
		exitCode = 0;
		// LaunchTask sets the type of an AutoBackup run; any other run archives the logs.
		if (taskType == null) taskType = messages.getString("archiveLogsTask");
		taskTitle = par[0];
		header = taskType + " - " + taskTitle + " - ";
		taskLogFile = new File("TaskLogs" + File.separator + taskTitle);
		// Code 100 means the par array was too short or null, so nothing is copied.
		if ((exitCode = loadTaskData(par)) == 100) {
			return exitCode;
		} else if (taskType.equals(messages.getString("archiveLogsTask"))) {
			 exitCode = CopyLogFiles();//  Stores differently named log files
			// This overwrites the CopyLogFiles result, so only the task-log copy status is
			// returned.
			exitCode = CopyTaskLogFiles();//  Stores each task's log file in its own file.
		} else {
			exitCode = AutoBackupFiles();
		}
		return exitCode;
	}
	/**
	 * Loads task parameter data from the string array into instance variables. 
	 * @param par
	 */
	int loadTaskData(String par[]) {
		try {
			// An ArrayIndexOutOfBounds exception from a par array shorter than 4 is turned into
			// code 100 by the catch.
			targetDir = par[1];
			appendToFilename = par[2];
			subdirectory = par[3];
			return 0;
		} catch (Exception ex) {
			Log.debug(ex);
			return 100;
		}
	}
	/**
	 * Calls appendToFilename with the subdirectory par and creates a
	 * subdirectory with the resulting name.
	 * If it exists, targetDir is set to the path of the subdirectory.
	 *
	 */
	void makeSubdirectory() {
		try {
			String log = AppendFilenameCode.appendToFilename(taskTitle, subdirectory);
			// The local variable shadows the field, and the field is switched only once the
			// directory is confirmed to exist. If mkdirs fails, copies go to the base target
			// directory.
			String targetDir = this.targetDir + File.separator + log;
			File f = new File(targetDir);
			f.mkdirs();
			if (f.isDirectory()) {
				this.targetDir = targetDir;
			}
		} catch (Exception ex) {
			Log.debug(ex);
			logResponseData(ex.getLocalizedMessage());
		}
	} //  end makeSubdirectory
	
	/**
	 *  Gets log string and writes the string to outputLog and taskLog files.
	 * @param log
	 */
	void logResponseData(String log) {
		String data = header + log;
		Log.log(Log.outputLogFile, data);
		Log.log(taskLogFile, data);
	}
	/**
	 * Copies each file from a source directory to targetFolder if newer. 
	 * The name of the source file must be the same as the name of the targetFile
	 * for this method to work. 
	 * @return exitCode
	 */
	int AutoBackupFiles() {
		try {
			File dir = new File(targetDir);
			if (!dir.isDirectory()) {
				// Exit codes: 2 means a missing target directory, 3 a missing source directory, 1
				// an exception, 0 finished (even if some single copies failed).
				return 2;
			}
			sourceDir = "inputs";
			dir = new File(sourceDir);
			if (!dir.isDirectory()) {
				return 3;
			}
			//  Create a subdirectory if subdirectory par has a corresponding value.
			if (subdirectory.equals(messages.getString("appendDate")) 
					|| subdirectory.equals(messages.getString("appendDateTime"))) {
				makeSubdirectory();
			}
			// Need to get the list of files in the source directory and then 
			// loop through them if recent and copy them to the destination.
			fileList = dir.listFiles();
			// Now we have an array of files.	
			File file;
			DateFormat df;
			String logData;
			String name;
			int copies = 0;
			for (int f = 0; f < fileList.length; f++) {
				file = fileList[f];
				if (!file.isFile()) continue;
				name = file.getName();
				sourceFile = sourceDir + File.separator + name;
				targetFile = targetDir + File.separator + name;
				file = new File(targetFile);
				// lastModified returns 0 for a missing target, so a file that has not been copied
				// yet always counts as newer.
				targetDate = file.lastModified();
				file = fileList[f];
				sourceDate = file.lastModified();
				df = DateFormat.getDateTimeInstance();
				logData = messages.getString("copy_Source") + sourceFile //$NON-NLS-1$
						+ messages.getString("copy_Date") //$NON-NLS-1$
						+ df.format(new Date(sourceDate));
				logResponseData(logData);
				// Copying happens only when the source is strictly newer, so equal timestamps are
				// skipped.
				if (sourceDate <= targetDate) {
					logResponseData(messages.getString("copy_NotCopied")); //$NON-NLS-1$
					continue;
				}
				// Now do copy file
				if (CopyFile.copyFile(sourceFile, targetFile)) {
					copies++;
					logData = messages.getString("copy_To") + targetFile; //$NON-NLS-1$
					logResponseData(logData);
				} else {
					logData = messages.getString("copy_Fail") //$NON-NLS-1$
							+ targetFile;
					logResponseData(logData);
				}
			}
			logData = messages.getString("files_Copied") + Integer.toString(copies);
			logResponseData(logData);
			return 0;
		} catch (Exception ex) {
			Log.debug(ex);
			logResponseData(ex.getLocalizedMessage());
			return 1;
		}
	}

	/**
	 * Copies the output and activity log files from a source directory to a target directory if newer.
	 * Also changes the name of the target file to include the date, if requested by the appendToFilename par.
	 * @return exitCode
	 */
	int CopyLogFiles() {
		try {
			File dir = new File(targetDir);
			if (!dir.isDirectory()) {
				return 2;
			}
			sourceDir = "inputs";
			dir = new File(sourceDir);
			if (!dir.isDirectory()) {
				return 3;
			}
			//  Create a subdirectory if subdirectory par has a corresponding value.
			if (subdirectory.equals(messages.getString("appendDate")) 
					|| subdirectory.equals(messages.getString("appendDateTime"))) {
				makeSubdirectory();
			}
			// Need to get the list of files in the source directory and then 
			// loop through them if recent and copy them to the destination.
			fileList = dir.listFiles();
			// Now we have an array of files.	
			File file;
			DateFormat df;
			String logData;
			int copies = 0;
			for (int f = 0; f < fileList.length; f++) {
				file = fileList[f];
				if (!file.isFile()) continue;
				sourceFile = file.getName();
				// Look for log files to copy.
				if (sourceFile.equals("outputLog.jsd") 
					|| sourceFile.equals("activityLog.jsd")) {
						// The target name may carry a date suffix, so the freshness check compares
						// against the renamed file and not against a file with the source name.
						targetFile = AppendFilenameCode.appendToFilename(sourceFile, appendToFilename);
						sourceFile = sourceDir + File.separator + sourceFile;
						targetFile = targetDir + File.separator + targetFile;
						file = new File(targetFile);
						targetDate = file.lastModified();
						file = fileList[f];
						sourceDate = file.lastModified();
						df = DateFormat.getDateTimeInstance();
						logData = messages.getString("copy_Source") + sourceFile //$NON-NLS-1$
								+ messages.getString("copy_Date") //$NON-NLS-1$
								+ df.format(new Date(sourceDate));
						logResponseData(logData);
						if (sourceDate <= targetDate) {
							logResponseData(messages.getString("copy_NotCopied")); //$NON-NLS-1$
							continue;
						}
						// Now do copy file
						if (CopyFile.copyFile(sourceFile, targetFile)) {
							copies++;
							logData = messages.getString("copy_To") //$NON-NLS-1$
									+ targetFile;
							logResponseData(logData);
						} else {
							logData = messages.getString("copy_Fail") //$NON-NLS-1$
									+ targetFile;
							logResponseData(logData);
						}
				}
			} //  end for loop through each file in source directory
			logData = messages.getString("files_Copied") + Integer.toString(copies);
			logResponseData(logData);
			return 0;
		} catch (Exception ex) {
			Log.debug(ex);
			logResponseData(ex.getLocalizedMessage());
			return 1;
		}
	} //  end CopyLogFiles

	/**
	 * Copies newer files from a source directory to a target directory.
	 * Also changes the name of the target file to include the date, if requested by the appendToFilename par.
	 * @return exitCode
	 */
	int CopyTaskLogFiles() {
		try {
			File dir = new File(targetDir);
			if (!dir.isDirectory()) {
				return 2;
			}
			// Unlike CopyLogFiles, every file in TaskLogs is copied and no subdirectory is made.
			// This method still runs after CopyLogFiles, so targetDir may already point to the
			// subdirectory that CopyLogFiles created.
			sourceDir = "TaskLogs";
			dir = new File(sourceDir);
			if (!dir.isDirectory()) {
				return 3;
			}
			// Need to get the list of files in the source directory and then 
			// loop through them if recent and copy them to the destination.
			fileList = dir.listFiles();
			// Now we have an array of files.	
			File file;
			DateFormat df;
			String logData;
			int copies = 0;
			for (int f = 0; f < fileList.length; f++) {
				file = fileList[f];
				if (!file.isFile()) continue;
				sourceFile = file.getName();
				targetFile = AppendFilenameCode.appendToFilename(sourceFile, appendToFilename);
				sourceFile = sourceDir + File.separator + sourceFile;
				targetFile = targetDir + File.separator + targetFile;
				file = new File(targetFile);
				targetDate = file.lastModified();
				file = fileList[f];
				sourceDate = file.lastModified();
				df = DateFormat.getDateTimeInstance();
				logData = messages.getString("copy_Source") + sourceFile //$NON-NLS-1$
						+ messages.getString("copy_Date") //$NON-NLS-1$
						+ df.format(new Date(sourceDate));
				logResponseData(logData);
				if (sourceDate <= targetDate) {
					logResponseData(messages.getString("copy_NotCopied")); //$NON-NLS-1$
					continue;
				}
				// Now do copy file
				if (CopyFile.copyFile(sourceFile, targetFile)) {
					copies++;
					logData = messages.getString("copy_To") //$NON-NLS-1$
							+ targetFile;
					logResponseData(logData);
				} else {
					logData = messages.getString("copy_Fail") //$NON-NLS-1$
							+ targetFile;
					logResponseData(logData);
				}
			} //  end for loop through each file in source directory
			logData = messages.getString("files_Copied") + Integer.toString(copies);
			logResponseData(logData);
			return 0;
		} catch (Exception ex) {
			Log.debug(ex);
			logResponseData(ex.getLocalizedMessage());
			return 1;
		}
	} //  end CopyTaskLogFiles
} //  end ArchiveLogsTask class
