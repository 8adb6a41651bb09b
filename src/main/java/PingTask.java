/*
 * Runs one ping task on its own thread, judging a host up when a TCP connection to its host and
 * port can be opened and closed, and keeps running per host-and-port statistics in a properties
 * file named after the task title. run calls the int-returning PingTask method, which loads par,
 * lets verifyRun load the statistics into prop and refuse an attempt within 59 seconds of the
 * stored Last_Run, calls ping, then updateStats. The steps share fields: prop and lastRunVal from
 * verifyRun and exitCode from ping are all read by updateStats, so this order must hold.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;

///////////////////////////////////////////////////////////////////////////////
//
//task.java code-structure is very similar.
//within each task class, write code only for its particular requirements.
//where possible, use methods from UtilityMethods for common requirements
//
//task.java is a thread, runs concurrently
//some private helper methods are include herein, then called in main code
//
///////////////////////////////////////////////////////////////////////////////
public class PingTask extends Thread {	

	/**<PRE>
	 * Ping task:  
	 * PingTask checks if a host is responsive on a specified TCP port
	 * by opening a socket to it, and keeps connection statistics in a file.
	 * 
	 * par0 = taskTitle
	 * par1 = host IP or Name
	 * par2 = TCP Port
	 * 
	 * Engine Details
	 * 
	 * IP address of the host could not be determined :: [exception message]
	 * [exception message]
	 * [host]-[port] is up
	 * 
	 * log file results with messages
	 * exit codes:  0==Connected, 1==No_Connection, 5==Skipped (last attempt too recent), 100==Bad parameters
	 * stats logged to file every time a ping is attempted
	 * </PRE>
	*/
	
	static ResourceBundle messages = Globals.messages;
	String header;
	String host;
	String port;
	File taskLogFile;
	//----------------------------------------------------
	long sourceDate, targetDate;
	Properties prop;
	String propFile;
	String taskTitle, taskType;
	/**
	 * Statistics key for the last attempt time, built by verifyRun and reused by updateStats when
	 * it stores lastRunVal.
	 */
	String lastRunForHost;
	String lastRunVal;
	//----------------------------------------------------
	String[] par;
	int exitCode = 0;
	
	/**
	 * The constructor only stores par; all work happens here, on the new thread once the task is
	 * started.
	 */
	public void run() {
		PingTask(par);
	}
	
	PingTask(String[] par) {
		this.par = par;
	}
	
	/**
	 * The int return type makes this an ordinary method despite sharing the class name; it yields
	 * 0 up, 1 down or failed, 5 skipped, 100 bad parameters.
	 */
	int PingTask(String[] par) {
		
		exitCode = 0;
		
		taskType = messages.getString("pingTask");
		taskTitle = par[0];
		header = taskType + " - " + taskTitle + " - ";
		
		//------------------------------
		//TaskLogFile
		//------------------------------
		taskLogFile = new File("TaskLogs"+File.separator+taskTitle); 
		//------------------------------
		
		if ( (exitCode = loadTaskData(par)) == 100) return exitCode;
		// Only 5 ends the run early, before ping and updateStats, so a skipped attempt changes
		// neither counters nor Last_Run; a 1 from verifyRun still goes on to ping.
		if ( (exitCode = verifyRun()) == 5) return exitCode;
		
		exitCode = ping();
		
		// Runs whatever ping returned, since it reads exitCode to pick the result text and the
		// connected count.
		updateStats();
		
		return exitCode;
		
	}

	//------------------------------------------------------------------------------
	int loadTaskData(String[] par) {
		//get par00 task Title from calling taskList array
		//if failure of return code, then logerror otherwise continue
		try {
			// A par shorter than three entries throws here and yields 100; port is not checked as
			// a number until ping parses it.
			host = par[1];
			port = par[2];
			return 0;
		} catch (Exception e) {
			Log.debug(e);
			logResponseData(e.getLocalizedMessage());
			return 100;
		}
	}
	//------------------------------------------------------------------------------

	//------------------------------------------------------------------------------
	void logResponseData(String message) {
		String fullMessage = header + message;
		Log.log(Log.outputLogFile, fullMessage);
		Log.log(taskLogFile, fullMessage);
	}
	//------------------------------------------------------------------------------

	//------------------------------------------------------------------------------
	int verifyRun() {
		
		try {
			
			prop = getPingData();

		    // Keys join host and port with hyphens, e.g. host h and port 80 give h-80-Last_Run, so
		    // one task's file can hold entries for several host and port pairs.
		    lastRunForHost = host+"-"+port+"-Last_Run";  

		    lastRunVal = (String) prop.get(lastRunForHost);

			DateFormat dateFormatter = DateFormat.getDateTimeInstance();

			Calendar thisTime = Calendar.getInstance();
			if (lastRunVal == null ) {
				lastRunVal = dateFormatter.format(new Date());
				return 0;
			}

			// The stored text must parse with the current default date-time format; text it can't
			// parse throws and verifyRun returns 1.
			Date runDate = dateFormatter.parse(lastRunVal);
			Calendar lastRun = Calendar.getInstance();
			lastRun.setTime(runDate);

			// A stored time later than now is logged as a warning, replaced with the current time
			// and the attempt is allowed.
			if (thisTime.before(lastRun)) {
				logResponseData("Warning:: Incorrect Last Run time in ping statistics file : "+lastRunVal);
				lastRunVal = dateFormatter.format(new Date());
				return 0;
			} 

			// A last run at 10:00:00 becomes 10:00:59 here, so a run at 10:00:30 returns 5 while
			// one at 10:01:00 proceeds.
			lastRun.add(Calendar.SECOND,59);
			if (thisTime.before(lastRun)) {
				logResponseData("Ping not attempted. Minimum period between pings should be > 59 Seconds.  Last Ping attempt = "+lastRunVal);
				return 5;
			} 

			//now
			lastRunVal = dateFormatter.format(new Date());
			return 0;
			
		} catch (Exception e) {
			Log.debug(e);
			logResponseData(e.getLocalizedMessage());
			return 1;
		}		
	}
	//------------------------------------------------------------------------------

	
	
	//------------------------------------------------------------------------------
	int ping() {

		try {
		
			Socket socket = null;
			try{
				// An unresolvable host or a failed connection throws and yields 1; a non-numeric
				// port throws NumberFormatException, which the outer catch also turns into 1.
				socket = new Socket(host, Integer.parseInt(port));
			} catch (UnknownHostException e) {
				Log.debug(e);
				logResponseData("IP address of the host could not be determined :: " + e.getLocalizedMessage());
				return 1;
			} catch (IOException e1) {
				Log.debug(e1);
				logResponseData(e1.getLocalizedMessage());
				return 1;
			}

			if (socket != null) {
				try{
				// Nothing is sent; the connection is closed at once, and a failed close reports
				// the host as down even though it connected.
				socket.close() ;
				} catch(IOException e) {
					Log.debug(e);
					logResponseData(e.getLocalizedMessage());
					return 1;
				}
				logResponseData(host+"-"+port+" is up");
				return 0;
			}
			
			return 1;
		} catch (Exception e) {
			Log.debug(e);
			logResponseData(e.getLocalizedMessage());
			return 1;
		}

	}
	//------------------------------------------------------------------------------
	
	//------------------------------------------------------------------------------
	void updateStats() {
		try {

	    	String tempVal;

		    String hostPort = host+"-"+port;

		    String lastResultForHost = hostPort+"-Last_Result";
		    String numberTestsKeyForHost = hostPort+"-Number_Tests";
		    String numberConnectedKeyForHost = hostPort+"-Number_Connected";
		    String percentConnectedKeyForHost = hostPort+"-Percent_Connected";

		    String lastResult = "";
		    int numberTests = 0;
		    int numberConnected = 0;

		    // Missing counters start at 0. Example: stored 3 tests and 2 connected, then a
		    // connect, give 4 tests, 3 connected and 75.0 percent.
		    tempVal = (String) prop.get(numberTestsKeyForHost);
		    String numberConnectTmp = (String) prop.get(numberConnectedKeyForHost);
		    if (tempVal != null ) { numberTests = Integer.parseInt(tempVal); }
		    if (numberConnectTmp != null ) { numberConnected = Integer.parseInt(numberConnectTmp); }

		    numberTests = numberTests + 1;

		    if (exitCode == 0) { lastResult = "Connected";    numberConnected = numberConnected + 1; }
		    if (exitCode == 1) { lastResult = "No Connection"; }

		    // numberTests is at least 1 after the increment, so this never divides by zero.
		    float percentCalc = numberConnected * 100.0F / numberTests;


		    prop.put(lastResultForHost,lastResult);  
		    prop.put(numberTestsKeyForHost,Integer.toString(numberTests));
		    prop.put(numberConnectedKeyForHost,Integer.toString(numberConnected));
		    prop.put(percentConnectedKeyForHost,Float.toString(percentCalc));  

		    // Last_Run is stored only here, so it records only attempts that went on to ping.
		    prop.put(lastRunForHost,lastRunVal);  
		    savePingData(prop); 

		    //Publish results as dynamic variables
		    UtilityMethods.setDynamicVariable(taskTitle+"::LastResult" , lastResult);
		    UtilityMethods.setDynamicVariable(taskTitle+"::TestCount" ,  Integer.toString(numberTests));    
		    UtilityMethods.setDynamicVariable(taskTitle+"::UpCount" ,    Integer.toString(numberConnected));       
		    UtilityMethods.setDynamicVariable(taskTitle+"::UpPercent" , Float.toString(percentCalc));
		    UtilityMethods.setDynamicVariable(taskTitle+"::LastRuntime" , lastRunVal );

		} catch (Exception e) {
			Log.debug(e);
			logResponseData(e.getLocalizedMessage());
		}

	}
	//------------------------------------------------------------------------------

	
	 //------------------------------------------------------------------
	 //  Properties functions
	 //------------------------------------------------------------------	
	 Properties getPingData() {
		 
     	Properties prop = new Properties();
     	
		try {
			 // createNewFile makes an empty file when none exists, so a first run loads an empty
			 // set; any failure is debug-logged and whatever was loaded so far is returned.
			 File propFile = new File("TaskLogs"+File.separator+taskTitle+"_statistics" );
		     propFile.createNewFile();
		     
		     FileInputStream in = new FileInputStream(propFile);
		     prop.load(in);

		     in.close();

		} catch (Exception e) {
			Log.debug(e);
		}

		return prop;
	    
	 }
	 
	 //------------------------------------------------------------------
	 void savePingData(Properties p){
	
		 // store rewrites the whole file with every key in p, led by the title comment; failures
		 // are only debug-logged, so the statistics can go unsaved without a task log entry.
		 File propFile = new File("TaskLogs"+File.separator+taskTitle+"_statistics" );
		 
	    try {

	    	String comments = taskTitle+"-Ping_Statistics";
	    	FileOutputStream out = new FileOutputStream(propFile);

			p.store(out,comments);
			out.close();

	   	} catch (Exception io) {  Log.debug(io); }
		
	 }
	 //------------------------------------------------------------------
	
}
