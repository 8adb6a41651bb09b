/*
 * Imports data files from an older release's input directory into the current inputs directory and
 * settings. convert4xData sets the shared inputsDir, copies the task data file as is, rewrites the
 * schedule file with some fields dropped, then runs each settings reader in turn. Each reader
 * fills fields of Globals from fixed line positions, and after each one that succeeds the user
 * settings are written out. The readers depend on inputsDir, so they must run after convert4xData
 * has set it.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.ResourceBundle;

public class Convert4xData {

    /**
     * Loaded from the messages bundle when the class is first initialised.
     */
    public static ResourceBundle messages;
    public static String temp1 ="";
    public static String temp2 ="";
    public static String temp3,temp4,temp5,temp6,temp7,temp8,temp9;
    public static boolean temp10,temp11,temp12,temp13;
    public static int temp20,temp21,temp22;
    public static Object[][] addressData;
    /**
     * Source directory of the older files; set by convert4xData and read by every converter below.
     */
    public static String inputsDir;

    static {
	messages = ResourceBundle.getBundle("messages");
    }

    public static boolean convert4xData(String dir) {
	inputsDir=dir;
	// The same flag and counter are reused across all steps; the method returns true whatever they
	// hold.
	boolean sucess=false;
	int count=0;
	//copy taskData from 4x
	CopyFile.copyFile(inputsDir+File.separator+"taskData.jsd", "inputs"+File.separator+"taskData.jsd");
	// read 4x scheduleData.jsd and convert to 5x
	sucess=convert4xScheduleData();
	if(sucess) {count++;}
	// read 4x userSettings.jsd and convert to 5x
	sucess=read4xUserSettings();
	// Settings are written after each reader that succeeds, so values read so far are saved even
	// when a later reader fails.
	if(sucess) {Globals.writeUserSettings();count++;}
	// read 4x userSettings1.jsd and convert to 5x
	sucess=read4xUserSettings1();
	if(sucess) {Globals.writeUserSettings();count++;}
	// read 4x EmailSettings.jsd and convert to 5x
	sucess=read4xEmailSettings();
	if(sucess) {Globals.writeUserSettings();count++;}
	// read 4x FtpSettings.jsd and convert to 5x
	sucess=read4xFtpSettings();
	if(sucess) {Globals.writeUserSettings();count++;}
	// read 4x DBSettings.jsd and convert to 5x
	sucess=read4xDBSettings();
	if(sucess) {Globals.writeUserSettings();count++;}
	// read 4x EmailCheckSettings.jsd and convert to 5x
	sucess=read4xEmailCheckSettings();
	if(sucess) {Globals.writeUserSettings();count++;}
	return true;
    } // end convert4xData

    public static boolean convert4xScheduleData() {
	try {
	    boolean sucess=false;
	    String fileName=inputsDir+File.separator+"scheduleData.jsd";
	    File log = new File(fileName);
	    // createNewFile returns true only when the file was absent, so a missing source yields
	    // false and leaves an empty file of that name behind.
	    if(log.createNewFile())
		return sucess;
	    BufferedReader br = new BufferedReader(new FileReader(fileName));
	    String line;
	    int count=0;
	    ArrayList vector=new ArrayList();
	    line=br.readLine();
	    // The first line gives the number of entries; a non-numeric line throws and the method
	    // returns false.
	    int intLen=Integer.parseInt(line);
	    for(int read=0;read<intLen; read++) {
		line=br.readLine();
		// If the file ends early, readLine adds null, and the token pass below throws on it, so
		// the method returns false without writing.
		vector.add( line);
	    }
	    br.close();
	    //drop the third to fifth tokens of each entry
	    for(int i=0;i<vector.size();i++) {
		String tmpStr="";
		ArrayList strTokens=UtilityMethods.getTokens(vector.get(i).toString(),"|*|");
		int j=0;
		int len=strTokens.size();
		int last=len-1;
		// Token positions 2 to 4 are dropped and the last token is kept without a trailing
		// separator. Example: a|*|b|*|c|*|d|*|e|*|f becomes a|*|b|*|f; with only four tokens a, b,
		// c, d the last one, d, is kept even though it falls in that range, giving a|*|b|*|d.
		for(int count2=0;count2< len; count2++) {
		    if((j<2|| j>4) && j!=last )
			tmpStr+=strTokens.get(count2).toString()+"|*|";
		    if (j==last )
			tmpStr+=strTokens.get(count2).toString();
		    j++;
		}
		vector.set(i,tmpStr);
	    }

	    // write out the new scheduleData object
	    fileName="inputs"+File.separator+"scheduleData.jsd";
	    BufferedWriter bw = new BufferedWriter(new FileWriter(fileName));
	    // The count written equals the number of entries read, so the output keeps the same header
	    // format.
	    bw.write(Integer.toString(intLen));
	    bw.newLine();
	    for(int read=0;read<vector.size(); read++) {
		bw.write((vector.get(read)).toString());
		bw.newLine();
	    }
	    bw.close();
	    sucess=true;
	    return sucess;
	}
	catch(Exception ex) {
	    Log.debug(ex);
	    return false;
	}
    } // end convert4xScheduleData

    public static boolean read4xUserSettings() {
	try {
	    boolean sucess =false;
	    String fileName = inputsDir+File.separator+"userSettings.jsd";
	    File fle = new File(fileName);
	    boolean a=fle.createNewFile();
	    if(a) // file did not exist
		return sucess;
	    BufferedReader br = new BufferedReader(new FileReader(fileName));
	    String line="";
	    // Lines are read by position; each one read into line is skipped. Fields set before a
	    // failing parse stay changed even though the method returns false.
	    Globals.backupDir = br.readLine();
	    line=br.readLine();
	    Globals.maxLogSize=Integer.parseInt(br.readLine());
	    Globals.httpProxyEnable =  br.readLine();
	    Globals.httpProxyServer =  br.readLine();
	    Globals.httpProxyPort =  br.readLine();
	    Globals.httpProxyUsername =  br.readLine();
	    Globals.httpProxyPassword =  br.readLine();
	    Globals.startupWindow=br.readLine();
	    line=br.readLine();
	    Globals.lookFeel=br.readLine();
	    Globals.iconLocation=br.readLine();
	    Globals.icon=br.readLine();
	    // startupWindow is read a second time here, so this later line is the value kept.
	    Globals.startupWindow=br.readLine();
	    Globals.fontType=br.readLine();
	    // fontSize, tipNum and startupTips get fixed values, and the lines that follow them are
	    // skipped rather than used.
	    Globals.fontSize=13;
	    line=br.readLine();
	    Globals.tipNum=1;
	    line=br.readLine();
	    Globals.startupTips=true;
	    line=br.readLine();
	    br.close();
	    sucess=true;
	    return sucess;
	} // end try
	catch(Exception ex) {
	    Log.debug(ex);
	    return false;
	} // end catch
    } // end read4xUserSettings

    public static boolean read4xUserSettings1() {
	try {
	    boolean sucess =false;
	    String fileName = inputsDir+File.separator+"userSettings1.jsd";
	    File fle = new File(fileName);
	    boolean a=fle.createNewFile();
	    if(a)// file did not exist
		return sucess;
	    BufferedReader br = new BufferedReader(new FileReader(fileName));
	    String line="";
	    line = br.readLine();
	    Globals.emailNotifyCriteria = line;
	    line = br.readLine();
	    Globals.emailNotifyAddress = line;
	    line = br.readLine();
	    Globals.launchCode = line;
	    line = br.readLine();
	    line = br.readLine();
	    line = br.readLine();
	    line = br.readLine();
	    line = br.readLine();
	    line = br.readLine();
	    line = br.readLine();
	    // Six integer lines follow; any non-numeric one throws and ends the method with false.
	    Globals.emailNotifyExitCode =Integer.parseInt( br.readLine());
	    Globals.dateFormatSeq =Integer.parseInt(br.readLine());
	    Globals.yearFormat = Integer.parseInt(br.readLine());
	    Globals.dateTimeSep = Integer.parseInt(br.readLine());
	    Globals.dateCompSep = Integer.parseInt(br.readLine());
	    Globals.timeCompSep = Integer.parseInt(br.readLine());
	    // The engine port is set to a fixed value; it is not read from the file.
	    Globals.enginePort =  1965;
	    line = br.readLine();
	    line = br.readLine();
	    line = br.readLine();
	    line = br.readLine();
	    // new Boolean yields true only for the text true in any case; anything else, including
	    // null at end of file, gives false.
	    Globals.emailNotify =(new Boolean(br.readLine())).booleanValue();
	    Globals.overideLaunchCode = (new Boolean(br.readLine())).booleanValue();
	    boolean  encrypt= (new Boolean(br.readLine())).booleanValue();
	    // encryptPasswords is kept as text, unlike the three boolean lines before it.
	    Globals.encryptPasswords = br.readLine();
	    line = br.readLine();
	    line = br.readLine();
	    line = br.readLine();
	    line = br.readLine();
	    line = br.readLine();
	    line = br.readLine();
	    br.close();
	    sucess=true;
	    return sucess;
	} // end try
	catch (Exception ex){
	    Log.debug(ex);
	    return false;
	}	// end catch
    }    //end read4xUserSettings1

    public static boolean read4xEmailSettings() {
	try {
	    boolean sucess=false;
	    String fileName = inputsDir+File.separator+"EmailSettings.jsd";
	    File fle = new File(fileName);
	    boolean a=fle.createNewFile();
	    if(a)// file did not exist
		return false;
	    BufferedReader br = new BufferedReader(new FileReader(fileName));
	    String line;
	    // Each line is optional: when the file ends early, the remaining Globals keep their
	    // current values and the method still returns true.
	    if((line=br.readLine())!= null) {
		Globals.smtpServer = line;}
	    if((line=br.readLine())!= null) {
		Globals.smtpPort = line;
	    }
	    if((line=br.readLine())!= null) {
		Globals.emailAddress = line;}
	    br.close();
	    sucess=true;
	    return sucess;
	}
	catch(Exception ex) {
	    Log.debug(ex);
	    return false;}
    }  // end read4xEmailSettings

    public static boolean read4xFtpSettings(){
	try {
	    boolean sucess =false;
	    String fileName = inputsDir+File.separator+"FtpSettings.jsd";
	    File fle = new File(fileName);
	    boolean a=fle.createNewFile();
	    if(a)// file did not exist
		return sucess;
	    BufferedReader br = new BufferedReader(new FileReader(fileName));
	    String line;
	    // As with the e-mail file, fields run server, port, username, password, and any missing
	    // trailing line leaves its field unchanged.
	    if((line=br.readLine())!= null) {
		Globals.ftpServer = line;}
	    if((line=br.readLine())!= null) {
		Globals.ftpPort = line;}
	    if((line=br.readLine())!= null) {
		Globals.ftpUsername = line;}
	    if((line=br.readLine())!= null) {
		Globals.ftpPassword = line;}
	    br.close();
	    sucess=true;
	    return sucess;
	} // end try
	catch(Exception ex){
	    Log.debug(ex);
	    return false;
	} // end catch
    } // end read4xFtpSettings

    public static boolean read4xDBSettings(){
	try {
	    boolean sucess =false;
	    String fileName = inputsDir+File.separator+"DBSettings.jsd";
	    File fle = new File(fileName);
	    boolean a=fle.createNewFile();
	    if(a)// file did not exist
		return sucess;
	    BufferedReader br = new BufferedReader(new FileReader(fileName));
	    String line;
	    if((line=br.readLine())!= null) {
		Globals.dbClass = line;}
	    if((line=br.readLine())!= null) {
		Globals.dbUrl = line;}
	    if((line=br.readLine())!= null) {
		// Authorization is enabled only for the exact upper-case text TRUE; any other value,
		// including true, disables it.
		if ( line.equals("TRUE")){
		    Globals.dbAuthorize=true;
		}else {
		    Globals.dbAuthorize=false;
		}}
	    if((line=br.readLine())!= null) {
		Globals.dbUsername = line;}
	    if((line=br.readLine())!= null) {
		Globals.dbPassword = line;}
	    if((line=br.readLine())!= null) {
		Globals.dbSql = line;}
	    br.close();
	    sucess=true;
	    return sucess;
	} // end try
	catch(Exception ex){
	    Log.debug(ex);
	    return false;
	} // end catch
    } // end read4xDBSettings

    public static boolean read4xEmailCheckSettings(){
	try {
	    boolean sucess =false;
	    String fileName = inputsDir+File.separator+"EmailCheckSettings.jsd";
	    File fle = new File(fileName);
	    boolean a=fle.createNewFile();
	    if(a)// file did not exist
		return sucess;
	    BufferedReader br = new BufferedReader(new FileReader(fileName));
	    String line;
	    // Same layout as the FTP file, filling the POP fields instead.
	    if((line=br.readLine())!= null) {
		Globals.popServer = line;}
	    if((line=br.readLine())!= null) {
		Globals.popPort = line;}
	    if((line=br.readLine())!= null) {
		Globals.popUsername = line;}
	    if((line=br.readLine())!= null) {
		Globals.popPassword = line;}
	    br.close();
	    sucess=true;
	    return sucess;
	} // end try
	catch(Exception ex){
	    Log.debug(ex);
	    return false;
	}  // end catch
    } // end read4xEmailCheckSettings
} // end Convert4xData
