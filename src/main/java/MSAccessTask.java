/*
 * Thread that launches Access on one database with a command-line option, waits for it to exit and
 * returns an exit code. run passes the stored parameter array to the task method, which loads the
 * fields through loadTaskData and then calls launchAccess; results and errors go to both the
 * shared output log and a per-title file under TaskLogs.
 */
import java.io.File;
import java.util.ResourceBundle;

/*
 * *************************************************************************
 * 
 * 
 *	Task Class to run Microsoft Access in
 *	order to run an application via macro.
 * 
 * 
 * 
 * 
 * 
 * *************************************************************************
 * 
 * par[0] = Title
 * par[1] = AccessPath
 * par[2] = DBPath
 * par[3] = OptionNone, Macro, Compact, Repair
 * par[4] = Macro Name
 * par[5] = Terminate Time
 * 
 */


public class MSAccessTask extends Thread{

	static ResourceBundle messages = Globals.messages;	

	// Task Members
	String header;	
	String option;
	String accessPath;
	String dbPath;
	String macroName;
	int terminateTime;
	File taskLogFile;	
	String taskTitle;	
	String[] par;
	/**
	 * Set to 100 for unreadable parameters, 200 when the time limit kills Access, 1 when launching
	 * or waiting throws, and otherwise to the process exit value.
	 */
	int exitCode =0;

	
	
	public void run() {MSAccessTask(par);}

	MSAccessTask(String[] t_par){
		par = t_par;    	
	} 


	int MSAccessTask(String[] t_par){

		exitCode =0;

		String taskType = messages.getString("accessTask");
		this.taskTitle = t_par[0];
		this.header = taskType + " - " + this.taskTitle + " - ";
		this.taskLogFile = new File("TaskLogs" + File.separator + this.taskTitle);

		// LOAD PARMS - INDEX ZERO IS THE TASK TITLE
		if ((exitCode = loadTaskData(t_par)) == 100)
			return exitCode;

		exitCode = launchAccess();

		return exitCode;
	}




	//  ************************//
	//	******INTERNALS******** //
	//* ************************//	
	//------- LOAD TASK DATA -------------	
	int loadTaskData(String[] par) {		
		try {		
							
			this.accessPath = par[1]; 
			this.dbPath = par[2]; 
			this.option = par[3]; 
			this.macroName = par[4]; 
			// A non-numeric par[5] throws here, so the task logs the error and returns 100 without
			// launching Access.
			this.terminateTime = Integer.parseInt(par[5]); 
			return 0;

		}catch(Exception ex) {
			Log.debug(ex); 
			logResponseData(ex.getLocalizedMessage()); 
		}
		return 100;			
	}



	//-------- LOG ------------
	void logResponseData(String ret) {
		String frep = this.header + ret;
		Log.log(Log.outputLogFile, frep);	
		Log.log(this.taskLogFile, frep);	
	}




	//------ TASK METHOD ------------
	// Launch MSAccess
	int launchAccess() {	
		try {
			
			//LAUNCH ACCESS	
			String comandline = "\"" + this.accessPath + "\" " + " \"" + this.dbPath + "\"";
			
			if (this.option.equals("1"))
				comandline = comandline + " /x " + this.macroName; 	
			
			if (this.option.equals("2"))
				comandline = comandline + " /compact"; 	
					
			if (this.option.equals("3"))
				comandline = comandline + " /repair"; 	

			// Access runs with the database's folder as its working directory.
			File dir = (new File(this.dbPath)).getAbsoluteFile().getParentFile();				
			logResponseData("commandline = " + comandline + Globals.line + "workingdir = " + dir.getPath());

			int sleepInMillis = 5;			
			// Minutes to milliseconds: 5 gives 300000; with polls every 5 seconds, the process is
			// killed at the first poll after the limit passes.
			long terminate = this.terminateTime * 60000;
			long start = System.currentTimeMillis();

			Process process;      		
			process = Runtime.getRuntime().exec(comandline, null, dir);         	
			while (true){	//always sleep
				if (process == null)
					break;
				Thread.sleep(sleepInMillis*1000);   
				long stop = System.currentTimeMillis();

				//NOTE:  If process throws exception it is still alive
				try { 
					// exitValue throws IllegalThreadStateException while the process is still
					// running, so a normal return means it has exited.
					exitCode = process.exitValue();
					break;
				}catch (IllegalThreadStateException ex){}

				// A terminateTime of 0 disables the limit, and the loop waits until Access exits.
				if (((stop - start) > terminate) && (this.terminateTime != 0)) {
					process.destroy();
					exitCode = 200;
					logResponseData("Terminate time exceeded.  Process has been terminated");
					break;
				}					
			}	

		}catch(Exception ex) {
			Log.debug(ex); 
			logResponseData(ex.getLocalizedMessage());    	
			exitCode = 1;
		}	

		return exitCode;
	}


}	// *******************//
// ******* END ******** //
// *******************//
