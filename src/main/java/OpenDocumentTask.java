import java.io.File;
import java.util.ResourceBundle;

/**
 * Thread that opens a document through ShellExecute.exe; par[0] is the task title, par[1] the file
 * path (variables expanded), par[2] the print flag.
 */
public class OpenDocumentTask extends Thread {
	
	/**<PRE>
	 * Open document task
	 * Launch any document from within Task Server. Parameter 3 determines whether print option for document is true or false
	 * par1 = File Path to document
	 * par2 = true | false.  Whether print option should follow file open request
	 * 
	 * Engine Details
	 * 
	 * ShellExecute(...)  
	 * </PRE>
	*/

	static ResourceBundle messages = Globals.messages;
	String header;
	String printOption;
	String filePath;
	File taskLogFile;
	String taskTitle;
	String[] par;
	int exitCode = 0;
	
	public void run() {
		// The return code is stored in exitCode only; run() discards it, so callers must read the
		// field after the thread ends.
		OpenDocumentTask(par);
	}
		
	OpenDocumentTask(String[] par) {
		this.par = par;
	}
	
	/**
	 * Same name as the class but declared with a return type, so this is an ordinary method, not a
	 * constructor.
	 */
	int OpenDocumentTask(String[] par) {
		exitCode = 0;
		String taskName = messages.getString("openDocTask");
		taskTitle = par[0];
		header = taskName + " - " + taskTitle + " - ";
		
		//------------------------------------------------------------------------------------
		//TaskLogFile
		//------------------------------------------------------------------------------------
		taskLogFile = new File("TaskLogs"+File.separator+taskTitle);
		//------------------------------------------------------------------------------------
		
		if ( (exitCode = loadTaskData(par)) == 100) return exitCode;
		
		exitCode = launchFile();
		
		return exitCode;
	}

	//------------------------------------------------------------------------------
	int loadTaskData(String[] par) {
		//get par00 task Title from calling taskList array
		//if failure of return code, then logerror otherwise continue
		try {
			// A missing par[1] or par[2] throws here and is reported as code 100, which stops the
			// task before launching.
			filePath = GetVariables.parseVariables(par[1]);
			printOption = par[2];
		} catch (Exception e) {
			Log.debug(e);
			logResponseData(e.getLocalizedMessage());
			return 100;
		}
		
		return 0;
	}
   //------------------------------------------------------------------------------

	//------------------------------------------------------------------------------
	void logResponseData(String message) {
		String fullMessage = header + message;
		Log.log(Log.outputLogFile, fullMessage);
		Log.log(taskLogFile, fullMessage);
	}
   //------------------------------------------------------------------------------
	
	//-------------------------------------------------------
	int launchFile() {
		String execPath;
		try {
			// The launcher is looked up in the working directory, not beside the class files.
			execPath = System.getProperty("user.dir")+File.separator+"ShellExecute.exe";
			String[] cmdLine = new String[] {execPath, "-FileName", filePath};
			// Only the exact lowercase string "true" adds the /p print switch; "True" or "yes"
			// just opens the file.
			if(printOption.equals("true")){
				cmdLine = new String[] {execPath, "/p", "-FileName", filePath};
			}
			// exec starts the process without waiting, so 0 means it was started, not that the
			// document opened.
			Runtime.getRuntime().exec(cmdLine);
			exitCode = 0;
		}
		catch (Exception e) {
			Log.debug(e);
			logResponseData(e.getLocalizedMessage());
			exitCode = 1;
		}
		
		return exitCode;
	}
	//-------------------------------------------------------
	
	
}
