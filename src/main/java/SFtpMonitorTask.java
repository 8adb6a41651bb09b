/*
 * Checks a remote directory over SFTP against configured criteria and reports a match through exit
 * code -100 and named dynamic variables. Thread.run calls the int SFtpMonitorTask method. That
 * method reads positional arguments in loadTaskData, fills connection fields from an SSH profile
 * in loadProfileData, then runs MonitorFiles. MonitorFiles logs on and lists sourceDir once, then
 * tests directory change, file count, existence, size and modification date against that one
 * listing. When the result is -100 and taskToRun is not the localized "none", that task is started
 * through RunTask.
 */
import com.sshtools.sftp.SftpFile;
import com.sshtools.sftp.SftpFileAttributes;
import com.sshtools.ssh.SshClient;
import com.sshtools.sftp.SftpClient;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Each instance holds one run's parsed arguments, profile data and open SSH and SFTP clients,
 * shared by the methods below.
 */
public class SFtpMonitorTask extends Thread {

	ResourceBundle messages = Globals.messages;
	String header;
	String taskTitle;
	String taskType;
	String sourceDir;
	String fileFilter;
	String taskToRun;
	/**
	 * Matched names are joined as "#a", then "#a^#b"; a file that meets several criteria is
	 * appended once per criterion.
	 */
	String modifiedFiles = "";

	String fileLengthCrit;
	String fileDateCrit1;
	String fileDateCrit2;
	String fileTotalsCrit;

	int fileDateValue;
	int fileTotalsValue;

	String profile;

	String host;
	String port;
	String username;
	String password;
	String pvtKeyFile;
	String usePvtKey;

	File taskLogFile;

	SshClient sshClient;
	SftpClient sftpClient;

	long sourceDate;

	long fileLengthValue;

	boolean dirChangeCheck;
	boolean fileExistsCheck;
	boolean fileLengthCheck;
	boolean fileDateCheck ;
	boolean fileTotalsCheck ;
	/**
	 * Set by the first match that writes FirstFileFound, so later matches only update FileFound.
	 */
	boolean firstFileEntered = false;

	String [] params;
	/**
	 * Read by the caller after the thread ends: 0 means no match, -100 criteria met, 1 logon or
	 * SFTP failure, 100 an argument or unexpected error.
	 */
	public int exitCode = 0;
	
	public void run(){
	   // The exit code of the run is stored in the public field rather than returned, because run
	   // has no return value.
	   exitCode = SFtpMonitorTask(params);		
    }

	public SFtpMonitorTask(String [] params){
		// addMavSSHLicense is called only when SSH2MethodsEngine.registeredLicense is false.
		this.params = params;
		if (!SSH2MethodsEngine.registeredLicense)
			SSH2MethodsEngine.addMavSSHLicense();
	}

	int SFtpMonitorTask(String [] args){

		try{
			// Flags are reset before loading so the checks start from defaults; the arguments can
			// only ever switch dirChangeCheck on.
			usePvtKey = "false";
			dirChangeCheck = false;
			fileExistsCheck = false;
			fileLengthCheck = false;
			fileDateCheck = false;
			fileTotalsCheck = false;
			exitCode = 0;

			taskType = messages.getString("sftpMonitorTask");
			taskTitle = args[0];
			header = taskType + " - " + taskTitle + "    -    ";
			// Per-task log under TaskLogs named by the title, e.g. TaskLogs/Nightly for the title
			// Nightly where the separator is "/".
			taskLogFile = new File("TaskLogs" + File.separator + taskTitle);

			exitCode = loadTaskData(args);
			// 100 means the arguments could not be read, so no connection is attempted.
			if(exitCode==100)
				return exitCode;

			exitCode = MonitorFiles();
			// Only a met criterion (-100) triggers the follow-up task; 0 and 1 do not.
			if(exitCode==-100 && !taskToRun.equals(messages.getString("none")) )
				RunTask.runTask(taskToRun);

			return exitCode;
		}
		catch(Exception e){
			Log.debug(e);
			return 100;
		}
	}

	/**
	 * Reads argument entries 1 to 16; with fewer than 17 entries the index error is caught and 100
	 * is returned. Each flag is true only for the exact string "true".
	 */
	public int loadTaskData(String [] args){

		try {

			sourceDir = args[1];
			// Variable references in the path and the filter are expanded by GetVariables before
			// use.
			sourceDir = GetVariables.parseVariables(sourceDir);

			fileFilter = args[2];
			fileFilter = GetVariables.parseVariables(fileFilter);

			if(args[3].equals("true"))
				fileExistsCheck = true;
			else
				fileExistsCheck = false;

			if(args[4].equals("true"))
				fileLengthCheck = true;
			else
				fileLengthCheck = false;

			// An empty size leaves fileLengthValue unchanged, 0 on a new instance; "5" becomes 5 *
			// 1024 = 5120 bytes.
			fileLengthCrit = args[5];
			// size value is given in kilobytes
			if(args[6].length()>0)
				fileLengthValue = Long.parseLong(args[6]) * 1024;

			if(args[7].equals("true"))
				fileDateCheck = true;
			else
				fileDateCheck = false;

			fileDateCrit1 = args[8];
			// The amount added to each file's date; its unit comes from fileDateCrit2 at args[10].
			if(args[9].length()>0)
				fileDateValue = Integer.parseInt(args[9]);

			fileDateCrit2 = args[10];

			if(args[11].equals("true"))
				fileTotalsCheck = true;
			else
				fileTotalsCheck = false;

			fileTotalsCrit = args[12];
			if(args[13].length()>0)
				fileTotalsValue = Integer.parseInt(args[13]);

			if(args[14].equals("true"))
				dirChangeCheck = true;

			taskToRun = args[15];

			profile = args[16];
			// Profile lookup failures are only logged inside loadProfileData, so this method still
			// returns 0.
			loadProfileData(profile);

			return 0;
		}
		catch(Exception e){
			Log.debug(e);
			return 100;
		}
	}

	private void loadProfileData(String profile){

		try{
			// Keys are the profile name plus a suffix, e.g. profile prod reads prod_host and
			// prod_port.
			Properties allSshProfiles = UtilityMethods.loadProperties(Globals.ssh2ProfilesFilePath, null);

			host = allSshProfiles.getProperty(profile + "_host");
			port = allSshProfiles.getProperty(profile + "_port");
			username = allSshProfiles.getProperty(profile + "_username");
			password = allSshProfiles.getProperty(profile + "_password");

			// A stored password beginning with *** goes through decodePassword; a missing password
			// entry throws here, leaving usePvtKey at "false" and pvtKeyFile unread.
			if(password.startsWith("***"))
				password = UtilityMethods.decodePassword(password);

			usePvtKey = allSshProfiles.getProperty(profile + "_usePvtKey");
			pvtKeyFile = allSshProfiles.getProperty(profile + "_pvtKeyFile");
		}
		catch(Exception e){
			Log.debug(e);
		}
	}

	public void logResponseData(String logLine){

		// Each line goes to the shared output log and to this task's own log, prefixed with the
		// task type and title.
		logLine = header + logLine;
		Log.log(Log.outputLogFile, logLine);
		Log.log(taskLogFile, logLine);
	}

	public boolean logonToServer(){

		try{
			SSH2Connect sshConnect = new SSH2Connect();
			sshClient = sshConnect.connect(host, port, username, password, usePvtKey, pvtKeyFile);

			// A connection that completes without authentication is treated like a failed logon.
			if(sshClient.isAuthenticated()){
				return true;
			}
			else{
				exitCode = 1;
				return false;
			}
		}
		catch(Exception e){
			Log.debug(e);
			// Connection errors, like a refused login, set exitCode 1.
			exitCode = 1;
			return false;
		}
	}

	public int MonitorFiles(){

		int result = 0;
		try{

			// All result variables are cleared first, so tasks reading them never see values from
			// an earlier run, even when logon fails.
			UtilityMethods.setDynamicVariable(taskTitle + "::" + "SourceDir", "");
			UtilityMethods.setDynamicVariable(taskTitle + "::" + "DirChanged", "false");
			UtilityMethods.setDynamicVariable(taskTitle + "::" + "FirstFileFound", "");
			UtilityMethods.setDynamicVariable(taskTitle + "::" + "FileFound", "");
			UtilityMethods.setDynamicVariable(taskTitle + "::" + "TotalFiles", "");
			UtilityMethods.setDynamicVariable(taskTitle + "::" + "FileSize", "");
			UtilityMethods.setDynamicVariable(taskTitle + "::" + "FileDate", "");
			UtilityMethods.setDynamicVariable(taskTitle + "::" + "Filenames", "");

			if(!logonToServer()){
				exitCode = 1;
				return exitCode;
			}

			// A session channel is opened on the authenticated client before the SFTP client is
			// created on it.
			sshClient.openSessionChannel();
			sftpClient = new SftpClient(sshClient);

			String currentDir = sftpClient.pwd();
			// An empty source directory means the login's starting directory, as reported by pwd.
			if(sourceDir.length()==0)
				sourceDir = currentDir;

			SftpFile [] directoryList = sftpClient.ls(sourceDir);
			UtilityMethods.setDynamicVariable(taskTitle + "::" + "SourceDir", sourceDir);

			// Optional debug dump of the listing to both logs.
			if(Globals.dirListingDebug)
				logResponseData(SSH2MethodsEngine.outputRemoteDirList(directoryList,sourceDir));

			if(dirChangeCheck)
				if(SSH2MethodsEngine.checkIfModified(directoryList,sourceDir)){
					logResponseData("Directory change detected since last run");
					UtilityMethods.setDynamicVariable(taskTitle + "::" + "DirChanged", "true");
					// A detected directory change ends the check at once with -100; no count, size
					// or date criteria are evaluated and the session is closed.
					sshClient.disconnect();
					return -100;
				}
				else
					logResponseData("NO Directory change detected since last run");

			////////////////////////////////////////////////
			//  Gather total file count
			////////////////////////////////////////////////
			int totalFileCnt = 0;
			// Counts every regular file and ignores fileFilter, so TotalFiles reflects the whole
			// directory.
			for(int i=0; i<directoryList.length; i++){
				if(directoryList[i].isFile())
					totalFileCnt++;
			}
			UtilityMethods.setDynamicVariable(taskTitle + "::" + "TotalFiles", Integer.toString(totalFileCnt));

			//////////////////////////////////////////////////////
			//  Check if total file criteria is met
			//////////////////////////////////////////////////////
			if(fileTotalsCheck){
				// fileLengthsItem1 means more than the value and fileLengthsItem2 fewer; e.g.
				// value 10 with 12 files meets item1. Equal counts meet neither.
				if(fileTotalsCrit.equals(messages.getString("fileLengthsItem1")))
					if(totalFileCnt>fileTotalsValue){
						logResponseData("Total files criteria met.  Total files in directory = " + Integer.toString(totalFileCnt));
						result = -100;
					}
				if(fileTotalsCrit.equals(messages.getString("fileLengthsItem2")))
					if(totalFileCnt<fileTotalsValue){
						logResponseData("Total files criteria met.  Total files in directory = " + Integer.toString(totalFileCnt));
						result = -100;
					}
			}

			// Each entry is tested against every enabled criterion separately; any match sets
			// result to -100, and later files are still examined, so FileFound ends as the last
			// match.
			for(int i=0; i<directoryList.length; i++){
				String filename = directoryList[i].getFilename();
				SftpFileAttributes attrs = directoryList[i].getAttributes();
				// SFTP gives the modification time in seconds; multiplying by 1000 gives the
				// milliseconds Date expects.
				long modifiedDateGMT1 = attrs.getModifiedTime().longValue() * 1000;
				long filesize = attrs.getSize().longValue();
				Date modifiedDate = new Date(modifiedDateGMT1);
				Calendar fileDate = Calendar.getInstance();
				fileDate.setTime(modifiedDate);
				Calendar now = Calendar.getInstance();

				boolean mf = FilenameFilter.accept(filename, fileFilter);

				// Only regular files that pass the name filter reach the per-file checks.
				if(mf && (directoryList[i].isFile())){

					// Existence check: any filtered file is a hit.
					if(fileExistsCheck){
						logResponseData("Following file was found in directory : " + filename );
						if(firstFileEntered == false){
							UtilityMethods.setDynamicVariable(taskTitle + "::" + "FirstFileFound", filename);
							firstFileEntered = true;
						}

						UtilityMethods.setDynamicVariable(taskTitle + "::" + "FileFound", filename);
						UtilityMethods.setDynamicVariable(taskTitle + "::" + "FileSize", Long.toString(filesize));
						UtilityMethods.setDynamicVariable(taskTitle + "::" + "FileDate", modifiedDate.toString());

						if(modifiedFiles.length()==0)
							modifiedFiles = "#" + filename;
						else
							modifiedFiles = modifiedFiles + "^#" + filename;

						result = -100;
					}

					/////////////////////////////////////////////////////////
					//  File length checks
					/////////////////////////////////////////////////////////

					if(fileLengthCheck){

						// Comparisons are strict: with a limit of 5120 bytes, a file of exactly
						// 5120 bytes meets neither size criterion.
						if((fileLengthCrit.equals(messages.getString("fileLengthsItem1"))) && (filesize > fileLengthValue)){
							logResponseData("File found meeting size criteria : " + filename + " : size = " + Long.toString(filesize));
							if(firstFileEntered == false){
								UtilityMethods.setDynamicVariable(taskTitle + "::" + "FirstFileFound", filename);
								firstFileEntered = true;
							}

							UtilityMethods.setDynamicVariable(taskTitle + "::" + "FileFound", filename);
							UtilityMethods.setDynamicVariable(taskTitle + "::" + "FileSize", Long.toString(filesize));
							UtilityMethods.setDynamicVariable(taskTitle + "::" + "FileDate", modifiedDate.toString());

							if(modifiedFiles.length()==0)
								modifiedFiles = "#" + filename;
							else
								modifiedFiles = modifiedFiles + "^#" + filename;

							result = -100;
						}

						if((fileLengthCrit.equals(messages.getString("fileLengthsItem2"))) && (filesize < fileLengthValue)){
							logResponseData("File found meeting size criteria : " + filename + " : size = " + Long.toString(filesize));
							if(firstFileEntered == false){
								UtilityMethods.setDynamicVariable(taskTitle + "::" + "FirstFileFound", filename);
								firstFileEntered = true;
							}

							UtilityMethods.setDynamicVariable(taskTitle + "::" + "FileFound", filename);
							UtilityMethods.setDynamicVariable(taskTitle + "::" + "FileSize", Long.toString(filesize));
							UtilityMethods.setDynamicVariable(taskTitle + "::" + "FileDate", modifiedDate.toString());

							if(modifiedFiles.length()==0)
								modifiedFiles = "#" + filename;
							else
								modifiedFiles = modifiedFiles + "^#" + filename;

							result = -100;
						}
					}

					if(fileDateCheck){
						// The unit stays minutes when fileDateCrit2 matches none of the three
						// labels.
						int dateField = Calendar.MINUTE;

						if(fileDateCrit2.equals(messages.getString("minute")))
							dateField = Calendar.MINUTE;
						if(fileDateCrit2.equals(messages.getString("hour")))
							dateField = Calendar.HOUR;
						if(fileDateCrit2.equals(messages.getString("day")))
							dateField = Calendar.DATE;

						/////////////////////////////////////////////////////////////
						//  File date checks
						/////////////////////////////////////////////////////////////

						if(fileDateCrit1.equals(messages.getString("fileDateItem1"))){
							// Example: modified 10:00 with a value of 30 minutes gives 10:30; at
							// 10:20 that is after now, so the file counts as changed within the
							// last 30 minutes.
							fileDate.add(dateField, fileDateValue);

							if(fileDate.after(now)){
								logResponseData("File found meeting date modified criteria : " + filename);
								if(firstFileEntered == false){
									UtilityMethods.setDynamicVariable(taskTitle + "::" + "FirstFileFound", filename);
									firstFileEntered = true;
								}

								UtilityMethods.setDynamicVariable(taskTitle + "::" + "FileFound", filename);
								UtilityMethods.setDynamicVariable(taskTitle + "::" + "FileSize", Long.toString(filesize));
								UtilityMethods.setDynamicVariable(taskTitle + "::" + "FileDate", modifiedDate.toString());

								if(modifiedFiles.length()==0)
									modifiedFiles = "#" + filename;
								else
									modifiedFiles = modifiedFiles + "^#" + filename;

								result = -100;
							}
						}

						if(fileDateCrit1.equals(messages.getString("fileDateItem2"))){

							// Same shifted date with the opposite test: at 10:45 the 10:30 result
							// is before now, so the file is older than 30 minutes.
							fileDate.add(dateField, fileDateValue);

							if(fileDate.before(now)){
								logResponseData("File found meeting date modified criteria : " + filename);
								if(firstFileEntered == false){
									UtilityMethods.setDynamicVariable(taskTitle + "::" + "FirstFileFound", filename);
									firstFileEntered = true;
								}

								UtilityMethods.setDynamicVariable(taskTitle + "::" + "FileFound", filename);
								UtilityMethods.setDynamicVariable(taskTitle + "::" + "FileSize", Long.toString(filesize));
								UtilityMethods.setDynamicVariable(taskTitle + "::" + "FileDate", modifiedDate.toString());

								if(modifiedFiles.length()==0)
									modifiedFiles = "#" + filename;
								else
									modifiedFiles = modifiedFiles + "^#" + filename;

								result = -100;
							}
						}
					}
				}
			}
			// Disconnect happens here on the normal path; after an exception the catch logs the
			// message, disconnects and returns 1.
			sshClient.disconnect();
			// Filenames is published only after a full pass; after an exception it keeps the empty
			// value set at the start.
			UtilityMethods.setDynamicVariable(taskTitle + "::" + "Filenames", modifiedFiles);
			return result;
		}
		catch(Exception e){
			Log.debug(e);
			// The exception's message is written to the task logs, and returning 1 means no
			// follow-up task runs.
			String errorMessage = e.getLocalizedMessage();
			logResponseData(errorMessage);
			if(sshClient != null)
				sshClient.disconnect();

			return 1;
		}
	}
}
