/*
 * Static helpers for the scheduler program. They look up rows between the task and schedule table
 * models by task title, and persist task and user variables in property files. They send socket
 * messages to the local engine and build the command line and classpath used to launch it. They
 * also split and replace strings, filter files by age and produce directory listings. Most shared
 * state lives in Globals: the table models, column-name arrays, engine port, classpath and message
 * bundle. Variable files are read whole through loadProperties, changed in memory and written back
 * whole through saveProperties. Many methods log exceptions through Log.debug and return a
 * fallback value instead of throwing.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.swing.JOptionPane;

public class UtilityMethods {
	
	/**
	 * Copied from Globals.messages when this class is initialised, so a later reassignment of
	 * Globals.messages is not seen here. Column titles and date-range words are compared against
	 * strings from this bundle, so callers must pass text in the bundle's language.
	 */
	static ResourceBundle messages = Globals.messages; 
	/**
	 * Returned by getEngineReply whenever the engine cannot be reached, so callers can compare the
	 * reply against this constant to detect a dead engine.
	 */
	public static final String EngineShutdown = "Engine is shutdown or not repsonding";
	
	/**
	 * Reads the task's variable file "variables/<taskName>" and returns the stored
	 * "<taskName>::Instance" value plus one, for example a stored "4" gives "5". A missing key, a
	 * non-numeric value or an unreadable file (loadProperties returns null, so getProperty throws)
	 * all give "1". The incremented value is returned only and is not written back.
	 */
	public static synchronized String getTaskInstance(String taskName){						
		
		String taskInstance = "1";
		try{
			String filePath = "variables" + File.separator + taskName;
			Properties props = UtilityMethods.loadProperties(filePath);	
			taskInstance = props.getProperty(taskName + "::Instance");
			
			try{
				int n = Integer.parseInt(taskInstance);
				taskInstance = Integer.toString(n+1);									
			}catch(Exception e){
				taskInstance = "1";
			}
			
		}catch(Exception e){
			Log.debug(e);
			taskInstance = "1";
		}
		
		return taskInstance;
	}
	
	/**
	 * Always logs the JVM default zone first. Unless Globals.timeZone is "default", it then
	 * replaces the process-wide default with that zone, which changes every later Calendar and
	 * DateFormat in this JVM. TimeZone.getTimeZone falls back to GMT for an unrecognised ID.
	 */
	public static void displayTimeZone(){
		
		try{
		    TimeZone tz = TimeZone.getDefault();	    
		    // The arguments true and 1 (TimeZone.LONG) ask for the long daylight-saving name of
		    // the zone.
		    Log.log(Log.activityLogFile,  "System Default Time Zone = " + tz.getDisplayName(true, 1) + " - " + tz.getID() );

		    if (Globals.timeZone.equals("default")){
		    	return;
		    }				    	
		    	
		    TimeZone userTZ = TimeZone.getTimeZone(Globals.timeZone);
		    TimeZone.setDefault(userTZ);
		    Log.log(Log.activityLogFile,  "Setting Time Zone = " + userTZ.getDisplayName(true, 1) + " - " + userTZ.getID() );	    
		}catch(Exception e){
			Log.debug(e);
		}
	}
	
	/**
	 * Maps a schedule-table row to the first task-table row with the same title, or -1 if none
	 * matches. There is no try block here, so a bad row index or a missing title column throws to
	 * the caller.
	 */
	public static int getTaskModelTaskNumber(int scheduleJobNumber){
		int taskNumber = -1;		
			
		String scheduleTaskName = Globals.scheduleModel.getValueAt(scheduleJobNumber, getScheduleColumn(messages.getString("taskTitle"))).toString();
		
		for (int i=0; i < Globals.taskModel.getRowCount(); i++){				
			String name = Globals.taskModel.getValueAt(i, getTaskColumn(messages.getString("taskTitle"))).toString();					
			if (name.equals(scheduleTaskName)){
				taskNumber = i;
				break;
			}
		}
		return taskNumber;
	}
	
	/**
	 * Reverse of getTaskModelTaskNumber: takes the title of the given task row and returns the
	 * first schedule row with that title. It returns -1 when nothing matches or any lookup throws,
	 * and the exception is logged.
	 */
	public static int getScheduleModelTaskNumber(int taskNumber){
		int scheduleJob = -1;
		
		try{
			String taskName = Globals.taskModel.getValueAt(taskNumber, getTaskColumn(messages.getString("taskTitle"))).toString();
			for (int i=0; i < Globals.scheduleModel.getRowCount(); i++){				
				String name = Globals.scheduleModel.getValueAt(i, getScheduleColumn(messages.getString("taskTitle"))).toString();					
				if (taskName.equals(name)){
					scheduleJob = i;
					break;
				}			
			}
		}catch(Exception e){
			Log.debug(e);
		}		
		return scheduleJob;
	}
	
	/**
	 * Linear search for the first task row whose title equals taskTitle exactly, case included; -1
	 * if none.
	 */
	public static int getTaskModelRow(String taskTitle){
		int row = -1;
		for (int i=0; i < Globals.taskModel.getRowCount(); i++){				
			String title = Globals.taskModel.getValueAt(i, getTaskColumn(messages.getString("taskTitle"))).toString();					
			if (title.equals(taskTitle)){
				row = i;
				break;
			}
		}
		return row;
	}	
	
	/**
	 * Writes every JVM system property as "key = value", then three extra rows for host name, user
	 * name and Globals.softwareType, to outputFile. The file is overwritten and any failure is
	 * only logged.
	 */
	public static void utilSysProperties (File outputFile){
		try{
			Properties p = System.getProperties();
			Enumeration propNames = null;			
			String sysText = "";
			
			// The first pass finds the longest key so that the second pass can pad each key to a
			// common width.
			int colCount = 0;
			propNames = p.propertyNames();
			while(propNames.hasMoreElements()){
				String aKey = (String)propNames.nextElement();
				if (aKey.length() > colCount){
					colCount = aKey.length();
				}
			}
		
			propNames = p.propertyNames();
			while(propNames.hasMoreElements()){
				String aKey = (String)propNames.nextElement();
				String spaces = "";				
				int colSpace = colCount - aKey.length();
				// The loop runs colSpace + 1 times, so with a longest key of 10 a 7-character key
				// gets 4 spaces, and every "=" lands in column 11. A label longer than colCount
				// gives a negative colSpace and no padding.
				for (int si=0; si<=colSpace ; si++){
					spaces = spaces + " ";
				}				
				sysText = sysText + aKey + spaces + "= " + (String) p.get(aKey) + Globals.line;
			} 
			
			// The extra rows are padded against the same colCount as the system properties, so
			// they line up with them.
			String[] s1 = new String[3];
			s1[0] = new String("Computer Name");
			s1[1] = new String("Username");
			s1[2] = new String("Registration Key");
			
			String[] s2 = new String[3];
			s2[0] = new String(InetAddress.getLocalHost().getHostName());
			s2[1] = System.getProperty("user.name");
			s2[2] = Globals.softwareType;
			
			for (int i=0; i<s1.length; i++){
				String spaces = "";				
				int colSpace = colCount - s1[i].length();
				for (int si=0; si<=colSpace ; si++){
					spaces = spaces + " ";
				}				
				sysText = sysText + s1[i] + spaces + "= " + s2[i] + Globals.line;												
			}
			
			
			BufferedWriter out = new BufferedWriter(new FileWriter(outputFile));
			out.write(sysText, 0, sysText.length());
			out.close();
			
		}catch(Exception e){
			Log.debug(e);
		}
	}
	
	/**
	 * The current engine server is closed before the new engine is launched, and the process exits
	 * only after launchEngine returns. If any step throws, the error is logged and this process
	 * keeps running, without its server if the close had already succeeded.
	 */
	public static void restartEngine(){
	
			try{			
				EngineServer.server.close();
				Log.log(Log.activityLogFile, "New instance of Engine launched. Current instance will now shutdown");
				EngineLauncher.launchEngine();				
				System.exit(0);	
				
			}catch(Exception e){
				Log.debug(e);
			}	
	}
		
	/**
	 * Builds "<java.home>/bin/<launcher> <jvmopts> <classpath> JSEngine" as one string; on failure
	 * it returns the empty string. Windows uses javaw.exe, other systems use java.
	 * Globals.classpath is inserted verbatim, so it must already carry its -cp flag, like the
	 * string from getEngineClasspath.
	 */
	public static String getEngineCommandline(){
		String commandline = "";
		try{
			String javaHome = System.getProperty("java.home");
			String path_sep = System.getProperty("path.separator");
			String file_sep = File.separator;
			String java_exe = "java";
			String jvmopts = " ";
			String os_name = System.getProperty("os.name").toLowerCase();
			
			if (os_name.indexOf("win") > -1){				
				java_exe = "javaw.exe";				
			}
			
			// On macOS each known Globals.program value adds Dock name and icon options. Any other
			// program name keeps the single-space default.
			if (os_name.indexOf("mac") > -1){				
				if (Globals.program.equals("Automize")){
					jvmopts = "-Xdock:name=Automize_Engine ";
					jvmopts = jvmopts + "-Xdock:icon=images/automize.icns";
				}
				if (Globals.program.equals("AbleFtp")){
					jvmopts = "-Xdock:name=AbleFtp_Engine ";
					jvmopts = jvmopts + "-Xdock:icon=images/ableftp.icns";
				}
				if (Globals.program.equals("JaSFtp")){
					jvmopts = "-Xdock:name=JaSFtp_Engine ";
					jvmopts = jvmopts + "-Xdock:icon=images/ableftp.icns";
				}
			}
			
			String java = javaHome + file_sep + "bin" + file_sep + java_exe;
			
			String jvm = "JSEngine";		
			
			String cp = Globals.classpath;			
			commandline = java + " " + jvmopts + " " + cp + " " + jvm;
									
		}catch(Exception e){
			Log.debug(e);
		}
		
		return commandline;
	}
	
	/**
	 * Same launcher path as getEngineCommandline but without the macOS options, followed by the
	 * given class name and one path argument; returns the empty string on failure.
	 */
	public static String getDefaultCommandline(String contructor, String path){
		String commandline = "";
		try{
			String javaHome = System.getProperty("java.home");
			String file_sep = File.separator;
			String java_exe = "java";
			String os_name = System.getProperty("os.name").toLowerCase();
			if (os_name.indexOf("win") > -1){				
				java_exe = "javaw.exe";				
			}
			String java = javaHome + file_sep + "bin" + file_sep + java_exe;			
			String cp = Globals.classpath;			
			commandline = java + " " + cp + " " + contructor + " " + path;
			
		}catch(Exception e){
			Log.debug(e);
		}
		return commandline;
	}
	
	/**
	 * Returns the index of the last entry in Globals.scheduleColumnNames equal to title, because
	 * the loop does not stop at the first match; -1 if absent.
	 */
	public static int getScheduleColumn(String title){		
		int temp = -1;
		for (int i=0; i < Globals.scheduleColumnNames.length; i++){
			if (title.equals(Globals.scheduleColumnNames[i])){				
				temp = i;				
			}
		}	
		return temp;
	}	 
	
	/**
	 * Same search as getScheduleColumn over Globals.taskColumnNames, again returning the last
	 * match or -1.
	 */
	public static int getTaskColumn(String title){
		int temp = -1;		
		for (int i=0; i < Globals.taskColumnNames.length; i++){
			if (title.equals(Globals.taskColumnNames[i])){				
				temp = i;				
			}
		}			
		return temp;
	} 
	
	/**
	 * Opens one connection to the engine on localhost at Globals.enginePort, sends msg as one line
	 * and closes without waiting for a reply. On failure it sets the GUI status text and returns
	 * false.
	 */
	public static boolean sendEngineServerMsg (String msg){
		Socket socket = null;
		try {		
			socket = new Socket("localhost", Globals.enginePort);
			PrintStream msgStream = new PrintStream(socket.getOutputStream());
			msgStream.println(msg);
			msgStream.flush();
			socket.close();
			return true;
		}catch(Exception e){
			Globals_GUI.setStatusText("Scheduler engine is either shut down or is not responding");
		}
		return false;
	}
	
	/**
	 * Sends msg as one line, then blocks until the engine answers with one line. If the engine
	 * closes the connection without writing a line, readLine gives null and null is returned. Any
	 * connection or I/O failure returns EngineShutdown.
	 */
	public static String getEngineReply (String msg){
		Socket socket = null;
		String reply = EngineShutdown;		
		try {		
			socket = new Socket("localhost", Globals.enginePort);						
			PrintStream msgStream = new PrintStream(socket.getOutputStream());
			InputStream inputSocState = socket.getInputStream();		
			BufferedReader engineReply = new BufferedReader(new InputStreamReader(inputSocState));
			
			msgStream.println(msg);
			msgStream.flush();							
			reply = engineReply.readLine();			
			inputSocState.close();
			engineReply.close();			
			socket.close();
			
		}catch(Exception e){
			Log.debug(e);
			reply = EngineShutdown;
		}
		return reply;
	}
	
	
	/**
	 * Keeps "inputs/webDownloadList.jsd" as lines of "name=url": the file is created if absent, an
	 * entry whose name matches is replaced, otherwise the entry is appended, and the whole file is
	 * rewritten.
	 */
	public static void webDownloadList(String name, String url){		
		try{
			String path = "inputs" + File.separator + "webDownloadList.jsd";
			File WDFile = new File(path);
			WDFile.createNewFile();						
							
			BufferedReader urlFile = new BufferedReader(new FileReader(path)); 
			
			String rw;
			boolean itemFound = false;
			ArrayList urlList = new ArrayList();
			
			while ((rw = urlFile.readLine()) != null){
				urlList.add(rw);					
			}
			urlFile.close();
			
			for (int i=0; i < urlList.size(); i++){
				// The name is the text before the first "=". An empty line has no token, so
				// nextToken throws; the error is logged and the file is left as it was.
				StringTokenizer st = new StringTokenizer(urlList.get(i).toString(), "=");
				String savedName = st.nextToken();
				if (name.equals(savedName)){
					itemFound = true;
					urlList.set(i, name + "=" + url);					
				}
			}
			
			// Every line with the same name is replaced, so duplicates stay duplicated but all
			// carry the new URL.
			if (itemFound == false){
				urlList.add(name + "=" + url);				
			}			
			
			WDFile.delete();
			WDFile.createNewFile();
			BufferedWriter urlFileOut = new BufferedWriter(new FileWriter(path));
			for (int i=0; i < urlList.size(); i++){
				urlFileOut.write(urlList.get(i).toString());
				urlFileOut.newLine();
			}				
			urlFileOut.close();
			
		}catch(Exception e){
			Log.debug(e);
		}
	}
	
	/**
	 * Expects the form produced by encryptPassword: it drops the first three characters, the "***"
	 * marker, and maps each remaining character through codeCharacter. A string shorter than three
	 * characters makes substring throw.
	 */
	public static String decodePassword(String password){
		String tempPassword = "";		
		String SM = password.substring(3);
		
		for (int i=0; i < SM.length(); i++){
			String c= SM.substring(i, i+1);
			tempPassword = tempPassword + codeCharacter(c);
		}
				
		return tempPassword;
	}
	
	/**
	 * Input that already starts with "***" is returned unchanged, so encoding twice does not
	 * double-encode. Otherwise each character is mapped through codeCharacter and the marker is
	 * prefixed; decodePassword undoes both steps.
	 */
	public static String encryptPassword(String password){
		if (password.startsWith("***") == true){
			return password;
		}
		String encryptedPassword = "";
		for (int i=0; i < password.length(); i++){
			String c= password.substring(i, i+1);
			encryptedPassword = encryptedPassword + codeCharacter(c);
		}
		encryptedPassword = "***" + encryptedPassword;
		return encryptedPassword; 
	}
	
	// Symmetric character substitution: applying it twice gives back the original character.
	public static String codeCharacter (String c){		
		// Characters outside a-z, A-Z and 0-9 fall through every test and are returned unchanged.
		String temp = c;
		if (c.equals("a")){
			temp = "x";
		}
		if (c.equals("b")){
			temp = "o";
		}
		if (c.equals("c")){
			temp = "r";
		}
		if (c.equals("d")){
			temp = "s";
		}
		if (c.equals("e")){
			temp = "v";
		}
		if (c.equals("f")){
			temp = "z";
		}
		if (c.equals("g")){
			temp = "q";
		}
		if (c.equals("h")){
			temp = "t";
		}
		if (c.equals("i")){
			temp = "u";
		}
		if (c.equals("j")){
			temp = "n";
		}
		if (c.equals("k")){
			temp = "p";
		}
		if (c.equals("l")){
			temp = "y";
		}
		if (c.equals("m")){
			temp = "w";
		}
		if (c.equals("n")){
			temp = "j";
		}
		if (c.equals("o")){
			temp = "b";
		}
		if (c.equals("p")){
			temp = "k";
		}
		if (c.equals("q")){
			temp = "g";
		}
		if (c.equals("r")){
			temp = "c";
		}
		if (c.equals("s")){
			temp = "d";
		}
		if (c.equals("t")){
			temp = "h";
		}
		if (c.equals("u")){
			temp = "i";
		}
		if (c.equals("v")){
			temp = "e";
		}
		if (c.equals("w")){
			temp = "m";
		}
		if (c.equals("x")){
			temp = "a";
		}
		if (c.equals("y")){
			temp = "l";
		}
		if (c.equals("z")){
			temp = "f";
		}
		if (c.equals("A")){
			temp = "X";
		}
		if (c.equals("B")){
			temp = "O";
		}
		if (c.equals("C")){
			temp = "R";
		}
		if (c.equals("D")){
			temp = "S";
		}
		if (c.equals("E")){
			temp = "V";
		}
		if (c.equals("F")){
			temp = "Z";
		}
		if (c.equals("G")){
			temp = "Q";
		}
		if (c.equals("H")){
			temp = "T";
		}
		if (c.equals("I")){
			temp = "U";
		}
		if (c.equals("J")){
			temp = "N";
		}
		if (c.equals("K")){
			temp = "P";
		}
		if (c.equals("L")){
			temp = "Y";
		}
		if (c.equals("M")){
			temp = "W";
		}
		if (c.equals("N")){
			temp = "J";
		}
		if (c.equals("O")){
			temp = "B";
		}
		if (c.equals("P")){
			temp = "K";
		}
		if (c.equals("Q")){
			temp = "G";
		}
		if (c.equals("R")){
			temp = "C";
		}
		if (c.equals("S")){
			temp = "D";
		}
		if (c.equals("T")){
			temp = "H";
		}
		if (c.equals("U")){
			temp = "I";
		}
		if (c.equals("V")){
			temp = "E";
		}
		if (c.equals("W")){
			temp = "M";
		}
		if (c.equals("X")){
			temp = "A";
		}
		if (c.equals("Y")){
			temp = "L";
		}
		if (c.equals("Z")){
			temp = "F";
		}
		
		if (c.equals("1")){
			temp = "7";
		}
		if (c.equals("2")){
			temp = "6";
		}
		if (c.equals("3")){
			temp = "8";
		}
		if (c.equals("4")){
			temp = "0";
		}
		if (c.equals("5")){
			temp = "9";
		}
		if (c.equals("6")){
			temp = "2";
		}
		if (c.equals("7")){
			temp = "1";
		}
		if (c.equals("8")){
			temp = "3";
		}
		if (c.equals("9")){
			temp = "5";
		}
		if (c.equals("0")){
			temp = "4";
		}		
		return temp;
	}
	
	/**
	 * Splits cmd on any of the characters in seperator, and StringTokenizer skips empty fields, so
	 * "a,,b" with "," gives {"a","b"}. It returns null when there are no tokens, for an empty
	 * string or separators only, and also when the tokenizer throws, for example on a null cmd.
	 */
	public static String[] parseParams(String cmd, String seperator){
		String[] params = null;
		try{
			StringTokenizer st = new StringTokenizer(cmd, seperator);
			int n = st.countTokens();
			params = new String[n];
			int count = 0;
			while (st.hasMoreTokens()) {
				String name = st.nextToken();				
				params[count] =  name;
				count = count + 1;
			}
			if (n == 0){
				params = null;
			}
		}catch(Exception e){
			Log.debug(e);
		}			
		return params;		
	}
	
	/**
	 * Unlike parseParams, this splits on the whole seperator string and keeps empty fields, so
	 * "a::b::" with "::" gives ["a","b",""]. The loop ends because cmd is shortened after each
	 * match while start stays 0.
	 */
	public static ArrayList getTokens(String cmd, String seperator){
		ArrayList tokens = new ArrayList();
	    int start = 0;
	    String parsed = "";   
	 
	    int index;
	    while((index = cmd.indexOf(seperator, start)) > -1){
	    	 parsed = cmd.substring(0, index);
	    	 cmd = cmd.substring(index + seperator.length());
	    	 tokens.add(parsed);
	    }
	    
	    tokens.add(cmd);
		return tokens;	
	}	
	
	
	/**
	 * Replaces every occurrence of oldString. An empty input returns "", and an empty or unchanged
	 * oldString returns the input as is.
	 */
	public static String replaceString (String StringValue, String oldString, String newString){
		
	if (StringValue.length() <= 0){
		return "";
	}
	
	if (oldString.equals(newString) || oldString.length() == 0){
		return StringValue;
	}
	
	
	int index = 0;
	int start = 0;
	
	String tempString = StringValue;
	
	while  (index != -1){
		index = tempString.indexOf(oldString, start);
		
		if (index != -1){					
			if (index == 0) {
				tempString = newString + tempString.substring(oldString.length());	
			} else {
				tempString = tempString.substring(0,index) + newString + tempString.substring(index+oldString.length());  
			}
			// Skip matches lying wholly inside the replacement, but rescan where the replacement
			// and the following text can form a new match, so "///" with "//" -> "/" still gives "/".
			start = index + newString.length() - oldString.length() + 1;
		}				
	}		
	return tempString;
}	
	
	
	
	/**
	 * The file is created empty if it does not exist, so a missing file yields empty Properties.
	 * It returns null only when creating or reading the file throws, and callers must check for
	 * that.
	 */
	public static synchronized Properties loadProperties (String path){
		Properties vfile = new Properties();
		try {
			File varFile = new File(path);
			varFile.createNewFile();
			FileInputStream varIn = new FileInputStream(varFile);			
			vfile.load(varIn);		
			varIn.close();
		}catch (Exception e){
			Log.log(Log.debugLogFile, "Failed to read property file: " + new File(path).getName());
			Log.debug(e);	
			return null;
		}
		return vfile;
	}
	
	/**
	 * When defaultProperties is given, the result looks up keys there that the file lacks.
	 * Properties.store does not write such defaults, so saving the result writes back only the
	 * file's own keys.
	 */
	public static synchronized Properties loadProperties (String path, Properties defaultProperties){
		Properties vfile = null;
		try {
			if (defaultProperties == null){
				vfile = new Properties();
			} else {
				vfile = new Properties(defaultProperties);
			}
			File varFile = new File(path);
			varFile.createNewFile();
			FileInputStream varIn = new FileInputStream(varFile);			
			vfile.load(varIn);			
			varIn.close();
		}catch (Exception e){
			Log.log(Log.debugLogFile, "Failed to read property file: " + new File(path).getName());
			Log.debug(e);	
			return null;
		}
		return vfile;
	}
	
	/**
	 * Overwrites the file with the full contents of saveData, with fileDescription as the header
	 * comment; returns false on any failure.
	 */
	public static synchronized boolean saveProperties (Properties saveData, String path, String fileDescription){
		try {
			File varFile = new File(path);			
			FileOutputStream outStream = new FileOutputStream(varFile);			
			saveData.store(outStream, fileDescription);				
			outStream.close();
		}catch(Exception ex){
			Log.debug(ex);
			return false;
		}
		return true;
	}
	
	/**
	 * The file is chosen by the part of varKey before the first "::", for example "Backup::count"
	 * goes to "variables/Backup". The whole key, "Backup::count", is stored as the property name.
	 * The load and the save are separate synchronized calls, so the class lock is released between
	 * them.
	 */
	public static void setDynamicVariable(String varKey, String varValue){
		
		Properties vfile = null;
		ArrayList tokens = getTokens(varKey, "::");
		String taskName = tokens.get(0).toString();
		
		String filename = "variables" + File.separator + taskName;
		
		try {
			if (varValue == null) {				
				Log.log(Log.debugLogFile, "Null value.  Failed to set dynamic variable for: " + varKey);
				return;
			}
			if (varKey == null) {				
				Log.log(Log.debugLogFile, "Null key.  Failed to set dynamic variable");
				return;
			}			
			vfile = loadProperties(filename);
			
			String logFileMsg = "";
			if (vfile != null){
				vfile.put(varKey, varValue);		
				saveProperties(vfile, filename, "TaskVariables");
			} else {
				// When the file cannot be read, it is copied to the user's home directory under a
				// name with a date-time code appended and then replaced by an empty file. The
				// value being set in this call is not saved.
				String backupFilename = System.getProperty("user.home") + File.separator + taskName;
				backupFilename = AppendFilenameCode.appendToFilename(backupFilename, messages.getString("appendDateTime"));
				if (CopyFile.copyFile(filename, backupFilename) == true){					
					logFileMsg = "Failed to read the task variable file.  File has been archived to: " + backupFilename;													
					Log.log(Log.debugLogFile, logFileMsg);
				} else {
					logFileMsg = "Failed to read the task variable file: " + filename;													
					Log.log(Log.debugLogFile, logFileMsg);
				}	
				if (saveProperties(new Properties(), filename, "TaskVariables") == true){
					logFileMsg = "Deleted corrupted task variable file: " + filename;													
					Log.log(Log.debugLogFile, logFileMsg);
				}
			}
		} catch(Exception ex) {
			Log.debug(ex);
		}
	}
	
	/**
	 * Held under the class lock across load and save. If the file cannot be read, loadProperties
	 * returns null, setProperty throws, the error is logged and nothing is saved.
	 */
	public static synchronized void setUserVariable(String varKey, String varValue){
		try{
			Properties props = loadProperties(Globals.userVariablesFilePath);
			props.setProperty(varKey, varValue);
			saveProperties(props, Globals.userVariablesFilePath, "UserVariables");
		}catch(Exception e){
			Log.debug(e);
		}
	}
	
	/**
	 * The result lists the built-in names from GetVariables.automizeVariables first, then user
	 * variable names, JVM system property names and the keys of every file in "variables". Each of
	 * the last three groups is sorted separately. The groups are appended only at the end, so any
	 * failure, such as a missing "variables" directory where list() returns null, leaves just the
	 * built-in names.
	 */
	public static ArrayList loadVariablesList(){
		ArrayList vList = new ArrayList();	
		ArrayList ulist = new ArrayList();
		ArrayList clist = new ArrayList();
		ArrayList tlist = new ArrayList();
		try{
			
			for (int i=0; i < GetVariables.automizeVariables.length; i++){
				vList.add(GetVariables.automizeVariables[i]);
			}
			
			Properties props = UtilityMethods.loadProperties(Globals.userVariablesFilePath);
			Enumeration pNames = props.propertyNames();
			
			while (pNames.hasMoreElements()) {
				String pName = (String) pNames.nextElement();
				ulist.add(pName);           
			}
			
			Collections.sort(ulist);
			
			Enumeration systemProps = System.getProperties().propertyNames();		
			while (systemProps.hasMoreElements()) {
				String pName = (String) systemProps.nextElement();
				clist.add(pName);           
			}			
			Collections.sort(clist);		
			
			String[] taskNames = new java.io.File("variables").list();
			for (int i=0; i < taskNames.length; i++){
				Properties taskProps = UtilityMethods.loadProperties("variables" + File.separator + taskNames[i]);
				Enumeration taskPropsNames = taskProps.propertyNames();
		
				while (taskPropsNames.hasMoreElements()) {
					String pName = (String) taskPropsNames.nextElement();
					tlist.add(pName);           
				}								
			}			
			Collections.sort(tlist);
			
			vList.addAll(ulist);
			vList.addAll(clist);
			vList.addAll(tlist);
		
		}catch(Exception e){
			Log.debug(e);
		}
		return vList;
	}
	
	/**
	 * Copies every key of newProps into currentProps, overwriting equal keys, and returns the same
	 * currentProps object. propertyNames also yields newProps' default keys, so those are copied
	 * too.
	 */
	public static synchronized Properties addProperties(Properties newProps, Properties currentProps){
		try{			
			Enumeration pNames = newProps.propertyNames();					
			while (pNames.hasMoreElements()) {
				String pName = (String) pNames.nextElement();					
				String pValue = newProps.getProperty(pName);
				currentProps.setProperty(pName, pValue);
			}
		}catch(Exception e){
			Log.debug(e);
		}
		
		return currentProps;
		 
	}	
	
	
	/**
	 * Records the running JVM's java.home in Globals before writing the user settings, so the
	 * saved settings reflect this JVM.
	 */
	public static void writeJavaSettings(){
	
			try{
				Globals.javaHome = System.getProperty("java.home"); 				
				Globals.writeUserSettings();
				
				
			}catch(Exception e){
				Log.debug(e);
			}
	
	
	}
	
	/**
	 * Gives " -cp ." plus "inputs" plus every jar file name in the working directory, joined by
	 * Globals.path_sep, for example " -cp .:inputs:a.jar" on Unix. Jar names are relative, so the
	 * launched JVM must start in the same directory. If listing fails, a fixed list of four jars
	 * is used instead.
	 */
	static String getEngineClasspath(){
		String cp = "";
		String path_sep = Globals.path_sep;		
		
		try{
			cp = " -cp .";
			cp = cp + path_sep + "inputs";
			
			File userDir = new File(System.getProperty("user.dir"));
			File[] jfiles = userDir.listFiles();
									
			for (int i=0; i < jfiles.length; i++){
				if (jfiles[i].isFile()){
					String fname = jfiles[i].getName();
					if (fname.endsWith(".jar")){
						cp = cp + path_sep + fname;
					}
				}
			}
		}catch(Exception e){
			cp = " -cp .";
			cp = cp + path_sep + "inputs";
			cp = cp + path_sep + "activation.jar";
			cp = cp + path_sep + "mail.jar";			
			cp = cp + path_sep + "NetComponents.jar";
			cp = cp + path_sep + "jclasses.jar";			
			Log.debug(e);
		}
		
		return cp;
	}
	
	
	/**
	 * A file that does not exist reports lastModified 0, so it is judged as dated at the epoch.
	 */
	public static boolean acceptDate(File aFile, String acceptSetting, String howMany, String dateRange){
		
		Date fileDate = new Date();
		fileDate.setTime (aFile.lastModified());
		boolean acceptDate = acceptDate(fileDate, acceptSetting, howMany, dateRange); 
		
		return acceptDate;
	}
	
	/**
	 * The file time is shifted forward by howMany units and compared with now. For newerThan "3"
	 * days, a file modified 2 days ago shifts to 1 day ahead of now and is accepted. For olderThan
	 * it is accepted only if the shifted time is still before now. An unmatched dateRange keeps
	 * DAY_OF_MONTH, an unmatched acceptSetting returns false, and a non-numeric howMany throws.
	 */
	public static boolean acceptDate(Date fileDate, String acceptSetting, String howMany, String dateRange){
		boolean acceptDate = false;
		
		int dateCalField = Calendar.DAY_OF_MONTH;
		if (dateRange.equals(messages.getString("minute"))){
			dateCalField = Calendar.MINUTE;			
		}
		if (dateRange.equals(messages.getString("hour"))){
			dateCalField = Calendar.HOUR;
		}
		if (dateRange.equals(messages.getString("day"))){
			dateCalField = Calendar.DAY_OF_MONTH;
		}		
		
		Calendar fileCal = Calendar.getInstance();		
		fileCal.setTime(fileDate);
		Calendar tCal = Calendar.getInstance();
				
		if (acceptSetting.equals(messages.getString("newerThan"))){
			fileCal.add(dateCalField, Integer.parseInt(howMany));			
			if (fileCal.after(tCal)){
				acceptDate = true;
			}
		}
		if (acceptSetting.equals(messages.getString("olderThan"))){
			fileCal.add(dateCalField, Integer.parseInt(howMany));			
			if (fileCal.before(tCal)){
				acceptDate = true;
			}
		}
		// howMany has the form "first-last" or "first,last". For "2-5" the file time is shifted 2
		// units and must be before now, then 3 more and must be after now, which accepts files
		// between 2 and 5 units old.
		if (acceptSetting.equals(messages.getString("betweenThan"))){
			String atempw = howMany.replace('-', ',');
			StringTokenizer btoken = new StringTokenizer(atempw, ",");
			int ftime = Integer.parseInt(btoken.nextToken());
			int ltime = Integer.parseInt(btoken.nextToken());
			fileCal.add(dateCalField, ftime);			
			if (fileCal.before(tCal)){
				fileCal.add(dateCalField, ltime - ftime);
				if (fileCal.after(tCal)){
					acceptDate = true;
				}
			}			
		}
		return acceptDate;
	}
	
	/**
	 * "&" is checked first, so a name containing both separators splits on "&". A separator at
	 * index 0 is not treated as one, and then the whole string goes to RunTask.runTask.
	 */
	public static void monitoringTaskToRun(String aTaskName){
		try{			
			if (aTaskName.indexOf("&") > 0){
				StringTokenizer t = new StringTokenizer(aTaskName, "&");
				while (t.hasMoreTokens() == true){
					String s = t.nextToken();
					RunTask.runTask(s);
				}
			}else if (aTaskName.indexOf("|") > 0){
				StringTokenizer t = new StringTokenizer(aTaskName, "|");
				while (t.hasMoreTokens() == true){
					String s = t.nextToken();
					LaunchTask.LaunchTask(s);
				}
			}else{
				RunTask.runTask(aTaskName);
			}				
						
		}catch(Exception e){
			Log.debug(e);
		}
	}
	
	/**
	 * Walks depth first, adding each entry's path before descending into it, so a directory always
	 * precedes its contents. Paths are appended to the caller's nameList, which is also returned.
	 * A null or non-directory aDir leaves the list unchanged.
	 */
	public static synchronized ArrayList listPaths(File aDir, boolean includeSubDirectories, ArrayList nameList){
		try{
			if (aDir == null){
				return nameList;
			}
			if (aDir.isDirectory() == false) {
				return nameList;
			}	
			File[] thisDir = aDir.listFiles();
			for (int i=0; i < thisDir.length; i++){
				nameList.add(thisDir[i].getPath());
				if (thisDir[i].isDirectory() == true){
					if (includeSubDirectories == true){
						listPaths(thisDir[i], true, nameList);
					}	
				}					
			}						
		}catch(Exception e){
			Log.debug(e);
		}
		
		return nameList;
	}
	
	/**
	 * The returned array also contains the directories found, not only regular files.
	 */
	public static synchronized File[] listFiles(File aDir, boolean includeSubDirectories){
		ArrayList pathList = listPaths(aDir, includeSubDirectories, new ArrayList());
		File[] tempFiles = new File[pathList.size()];
		try {
			for (int i=0; i < pathList.size(); i++){
				tempFiles[i] = new File(pathList.get(i).toString());
			}
		} catch(Exception ex) {
			Log.debug(ex);
		}
		return tempFiles;	
	}
	
	/**
	 * Lists at most the first 100 entries. Each line reads "name     modified     size or [DIR]
	 * rw", where the access field is always two characters: "rw", "r-", "w-" or "--". On any
	 * failure the exception text is returned in place of a listing.
	 */
	public static String outputLocalDirList(File[] fileList, String dirPath){
		try{
			int howMany = 0;
			String fileListText = ""; 
			String fileSize = "";
			String canRW = "";
			String lastAccessed = "";
			DateFormat fmt = DateFormat.getDateTimeInstance();
			if (fileList.length > 100) {
				fileListText = "Listing first 100 entries for: " + dirPath;
				howMany = 100;
			} else { 
				fileListText = "Directory listing for: " + dirPath;
				howMany = fileList.length;
			}
			if (howMany == 0) {
				fileListText = "No files in directory: " + dirPath;
				return fileListText;
			}
			for (int i=0; i < howMany; i++){
				lastAccessed = fmt.format(new Date(fileList[i].lastModified()));
				canRW = "";
				if (fileList[i].canRead()) {
					canRW = canRW + "r";
				}
				if (fileList[i].canWrite()) {
					canRW = canRW + "w";
				}
				if (canRW.length() == 0) {
					canRW = "--";
				}
				if (canRW.length() == 1) {
					canRW = canRW + "-";
				}
				fileSize = fileList[i].getName() + "     " + lastAccessed;
				if (fileList[i].isDirectory()){
					fileSize = fileSize + "     [DIR]";
				} else {
					fileSize = fileSize + "     " + fileList[i].length();
				}
				fileSize = fileSize + "     " + canRW;
				fileListText = fileListText + Globals.line + fileSize;
			}
			return fileListText;
		} catch(Exception ex) {
			Log.debug(ex);
			return ex.toString();
		}
	}
	
	/**
	 * Compares the default locale's country name in US English against a fixed list; on a match it
	 * shows an error dialog and ends the process.
	 */
	public static void checkCountry(){
		boolean badLocation = false;
		try{
		  Locale db = Locale.getDefault();
		  String dc = db.getDisplayCountry(Locale.US);
		  if (dc.equalsIgnoreCase("china") || dc.equalsIgnoreCase("enterBadCountryHere") || dc.equalsIgnoreCase("nosuchcountry")) {
			  badLocation = true;
		  }
		  if (badLocation) {
			  JOptionPane.showMessageDialog(
					    null,
					    "This software is not available for sale in " + dc,
					    "ERROR",
					    JOptionPane.ERROR_MESSAGE);
			  System.exit(0);
		  }
		 
		}catch(Exception e){
			Log.debug(e);
		}		
	}
	
	/**
	 * Deletes every file or directory in the working directory whose lowercased name starts with
	 * either prefix in sshStr. delete() results are ignored, and a non-empty directory is not
	 * removed.
	 */
	public static void deleteOldMavJars(){
		try{
			String[] sshStr = {"sshtools-", "maverick-"};
			File userDir = new File(System.getProperty("user.dir"));
			File[] jfiles = userDir.listFiles();									
			for (int fi=0; fi < jfiles.length; fi++){
				for (int i=0; i < sshStr.length; i++){
					if (jfiles[fi].getName().toLowerCase().startsWith(sshStr[i])){
						jfiles[fi].delete();
					}
				}
			}
			
		}catch(Exception e){
			Log.debug(e);
		}		
	}
			
}
