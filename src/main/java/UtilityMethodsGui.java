/*
 * Static Swing helpers for the scheduler's admin interface. They build small widgets (a clickable
 * variables label, a task-title combo box and per-task icons), center windows, validate task
 * titles and control the separate engine process. Engine control goes through UtilityMethods
 * messaging (getEngineReply, sendEngineServerMsg) and an EngineLauncher thread whose status and
 * running fields are read after join; results show on Globals_GUI's status label and engine
 * button. Shared state lives in Globals and Globals_GUI statics (task model, engine port, backup
 * dir, admin password, look-and-feel), which these methods read and partly write. Most methods
 * catch every exception and pass it to Log.debug, and restart, exit and a failed password check
 * end the JVM with System.exit(0).
 */
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

//**************************************************************************
public class UtilityMethodsGui {
        /**
         * Shared localized strings; task names, the title column heading and look-and-feel choices
         * are matched against its values, so every lookup depends on the active locale's bundle.
         */
        static ResourceBundle messages = Globals.messages;

//**************************************************************************
public static JLabel getVariableLabel(){
	// Only mouseClicked does work; the other four listener methods are empty because MouseListener
	// requires them. If building the label throws, for example on a missing tooltip key, a plain
	// "$" label is returned, so callers always receive a label.
	try{
	JLabel label = new JLabel (Globals_GUI.dollarIcon);
	label.setToolTipText(messages.getString("variablesTooltip") );
	label.addMouseListener
	(
		new MouseListener(){
			public void mouseClicked(MouseEvent e){
				// A new VariablesHelp object is created on every click; nothing here tracks or
				// reuses an earlier one.
				new VariablesHelp();
			};
			public void mousePressed(MouseEvent e){};
			public void mouseReleased(MouseEvent e){};
			public void mouseEntered(MouseEvent e){};
			public void mouseExited(MouseEvent e){};
		}
	);
	return label;
	}
	catch(Exception ex){
		Log.debug(ex);
		return new JLabel("$");
	}
}

//**************************************************************************
public static void centerMe(JFrame frame) {
	// Centering uses the frame's current size, so call it after pack or setSize; a zero-size frame
	// would have its top-left corner put at the screen center. Example: a 1920x1080 screen and an
	// 800x600 frame give location (960-400, 540-300) = (560, 240).
	try{
	// Center the window
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	Dimension frameSize = frame.getSize();
	int w = frameSize.width;
	int h = frameSize.height;
	// Integer division drops halves, so odd sizes can be off by one pixel; a frame larger than the
	// screen gets a negative coordinate.
	frame.setLocation((screenSize.width/2) - (w/2), (screenSize.height/2) - (h/2)); 
	}
	catch(Exception ex){
		Log.debug(ex);
	}
}

//**************************************************************************
public static void centerMe(JDialog frame) {
	// Same arithmetic for dialogs: a 400x300 dialog on a 1280x1024 screen lands at (640-200,
	// 512-150) = (440, 362).
	try{
	// Center the window
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	Dimension frameSize = frame.getSize();
	int w = frameSize.width;
	int h = frameSize.height;
	frame.setLocation((screenSize.width/2) - (w/2), (screenSize.height/2) - (h/2)); 
	}
	catch(Exception ex){
		Log.debug(ex);
	}
}

// ************************************************************************
public static boolean checkValidTitle(String txt, int row_num) {
  // row_num is the row being edited, so that row's own current title never counts as a duplicate;
  // a number matching no row, such as -1, checks against every row. An exception during the checks
  // is logged and the method goes on to return true.
  try{
	// check if title already exists, also check for illegal characters
	for (int i=0;i<TaskTable.taskTable.getRowCount();i++)
	{
		// ignore current row number
		if ( Globals.taskModel.getValueAt(i,UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString().compareToIgnoreCase(txt)==0 && row_num!=i)
		{
			// Example: renaming row 2 to "Backup" while row 0 holds "backup" returns false here,
			// because the comparison ignores case. If row 2 itself holds "backup", the row_num
			// test lets it through.
			return false;
		}
	}

	// Any one of comma, backslash, asterisk, space, slash, pipe, caret, ampersand, hash or at sign
	// rejects the title, so "my task" fails on the space. A string with none of them, including an
	// empty one, passes.
	if ( txt.indexOf(",")>-1 || txt.indexOf("\\")>-1 || txt.indexOf("*")>-1  || txt.indexOf(" ") 
		> -1 || txt.indexOf("/") >-1  || txt.indexOf("|") >-1  || txt.indexOf("^") >-1 
			|| txt.indexOf("&") >-1 || txt.indexOf("#") >-1 || txt.indexOf("@") >-1)
	{
		return false;
	}
  }
  catch (Exception ex){
	Log.debug(ex);
  }
  return true;
} 

//**************************************************************************
public static ImageIcon getImageIcon(String task_name){
	// red.gif is the fallback for any name matched by none of the checks below. Images load by
	// relative path from an images folder, so they resolve against the working directory.
	ImageIcon icon = new ImageIcon("images" + File.separator + "red.gif");
	try{
		// task_name must equal the localized display label, not a key. The checks are separate ifs
		// rather than else-ifs, so if two labels had the same text the later match would win. A
		// null task_name throws here; the exception is logged and the red fallback is returned.
		if (task_name.equals(messages.getString("restartTask"))){
			icon = new ImageIcon("images" + File.separator + "white.gif"); 
			}		

	    if (task_name.equals(messages.getString("emailLogsTask"))){
	       icon = new ImageIcon("images" + File.separator +"email.gif"); 
	       }
	    if (task_name.equals(messages.getString("autoBackupTask"))){
	       icon = new ImageIcon("images" + File.separator +"ftp.gif"); 
  	}
	    if (task_name.equals(messages.getString("archiveLogsTask"))){
	       icon = new ImageIcon("images" + File.separator +"copy.gif"); 
  	}
	    // Several task types share one image: command.gif serves commandTask, winCommandTask,
	    // macLaunchTask, urlCgiTask and excelTask, and ftp.gif serves autoBackupTask, the FTP
	    // tasks and the SFTP tasks.
	    if (task_name.equals(messages.getString("commandTask"))){
	       icon = new ImageIcon("images" + File.separator +"command.gif"); 
	}
	    if (task_name.equals(messages.getString("winCommandTask"))){
	       icon = new ImageIcon("images" + File.separator +"command.gif"); 
	}
	    if (task_name.equals(messages.getString("macLaunchTask"))){
	       icon = new ImageIcon("images" + File.separator +"command.gif"); 
	}
	    if (task_name.equals(messages.getString("alarmTask"))){
	       icon = new ImageIcon("images" + File.separator +"alarm.gif"); 
	}
	    if (task_name.equals(messages.getString("messageTask"))){
	       icon = new ImageIcon("images" + File.separator +"message.gif"); 
	}
	    if (task_name.equals(messages.getString("textSearchTask"))){
	       icon = new ImageIcon("images" + File.separator +"message.gif"); 
	}
	    if (task_name.equals(messages.getString("emailTask"))){
	       icon = new ImageIcon("images" + File.separator + "email.gif");
			}   
	    if (task_name.equals(messages.getString("emailBulkTask"))){
	       icon = new ImageIcon("images" + File.separator +"emailbulk.gif"); 
	}		
	    if (task_name.equals(messages.getString("emailCheckTask"))){
	       icon = new ImageIcon("images" + File.separator +"emailbox.gif"); 
	}
	    if (task_name.equals(messages.getString("webTask"))){
	       icon = new ImageIcon("images" + File.separator +"web.gif"); 
			}
	    if (task_name.equals(messages.getString("urlSpiderTask"))){
	       icon = new ImageIcon("images" + File.separator +"urlspider.gif"); 
	}
	    if (task_name.equals(messages.getString("urlMonitorTask"))){
	       icon = new ImageIcon("images" + File.separator +"urlmonitor.gif"); 
	}
	    if (task_name.equals(messages.getString("urlCgiTask"))){
	       icon = new ImageIcon("images" + File.separator +"command.gif"); 
			}
	    if (task_name.equals(messages.getString("ftpTask"))){
	       icon = new ImageIcon("images" + File.separator +"ftp.gif"); 
			}     
	    if (task_name.equals(messages.getString("ftpCommandTask"))){
	       icon = new ImageIcon("images" + File.separator +"ftp.gif"); 
			} 
	    if (task_name.equals(messages.getString("ftpMonitorTask"))){
	       icon = new ImageIcon("images" + File.separator +"ftp.gif"); 
			} 
	    if (task_name.equals(messages.getString("chainTask"))){
	       icon = new ImageIcon("images" + File.separator +"chain_sm.gif"); 
			}
	    if (task_name.equals(messages.getString("copyTask"))){
	       icon = new ImageIcon("images" + File.separator +"copy.gif"); 
			}
	    if (task_name.equals(messages.getString("zipTask"))){
	       icon = new ImageIcon("images" + File.separator +"zip.gif"); 
			}
	    if (task_name.equals(messages.getString("deleteFileTask"))){
	       icon = new ImageIcon("images" + File.separator +"cut_sm.gif"); 
			}
	    if (task_name.equals(messages.getString("printTask"))){
	       icon = new ImageIcon("images" + File.separator +"print.gif"); 
			}
	    if (task_name.equals(messages.getString("dirChangeTask"))){
	       icon = new ImageIcon("images" + File.separator +"dir.gif"); 
			}		  
	    if (task_name.equals(messages.getString("dirMonitorTask"))){
	       icon = new ImageIcon("images" + File.separator +"dirmon.gif"); 
			}
	    if (task_name.equals(messages.getString("fileMonitorTask"))){
	       icon = new ImageIcon("images" + File.separator +"message.gif"); 
			}
	    if (task_name.equals(messages.getString("pingTask"))){
	       icon = new ImageIcon("images" + File.separator +"ping.gif"); 
			}
	    if (task_name.equals(messages.getString("telnetTask"))){
	       icon = new ImageIcon("images" + File.separator +"telnet.gif"); 
			}
	    if (task_name.equals(messages.getString("telnetAdvTask"))){
	       icon = new ImageIcon("images" + File.separator +"telnet.gif"); 
			}
	    if (task_name.equals(messages.getString("dbSelectTask"))){
	       icon = new ImageIcon("images" + File.separator +"database.gif"); 
			}
	    if (task_name.equals(messages.getString("variablesTask"))){
	       icon = new ImageIcon("images" + File.separator +"variable.gif"); 
			}
	    if (task_name.equals(messages.getString("variablesOutputTask"))){
	       icon = new ImageIcon("images" + File.separator +"message.gif"); 
			}
	    if (task_name.equals(messages.getString("accessTask"))){
	       icon = new ImageIcon("images" + File.separator +"access.gif"); 
			}
	    if (task_name.equals(messages.getString("excelTask"))){
	       icon = new ImageIcon("images" + File.separator +"command.gif"); 
			}
	    if (task_name.equals(messages.getString("wordTask"))){
	       icon = new ImageIcon("images" + File.separator +"message.gif"); 
			}
	    if (task_name.equals(messages.getString("pptTask"))){
	       icon = new ImageIcon("images" + File.separator +"message.gif"); 
			}
	    if (task_name.equals(messages.getString("openDocTask"))){
	       icon = new ImageIcon("images" + File.separator +"message.gif"); 
			}
	    if (task_name.equals(messages.getString("wakeupTask"))){
	       icon = new ImageIcon("images" + File.separator +"computer.gif"); 
			}
	    if (task_name.equals(messages.getString("shutdownTask"))){
	       icon = new ImageIcon("images" + File.separator +"computer.gif"); 
			}		  
	    if (task_name.equals(messages.getString("ssh2Task"))){
	       icon = new ImageIcon("images" + File.separator +"telnet.gif"); 
			}
	    if (task_name.equals(messages.getString("sftpTask"))){
	       icon = new ImageIcon("images" + File.separator +"ftp.gif"); 
			}     
	    if (task_name.equals(messages.getString("sftpMonitorTask"))){
	       icon = new ImageIcon("images" + File.separator +"ftp.gif"); 
			} 
	}
	catch(Exception ex){
		Log.debug(ex);
	}
	return icon;
}

//***********************************************************************************
public static void restartAdmin() {
	// The new copy is launched before this one exits. If exec throws, the error is logged and
	// System.exit is never reached, so the current instance keeps running.
	try{
		//show log message
	   Log.log(Log.activityLogFile, "New instance of Admin launched. Current instance will now shutdown");
		// use current dir as working dir
		String dir = System.getProperty("user.dir");
		// Passing this directory to exec starts the child in the same working directory as this
		// instance.
		File dir_file= new File(dir);
    	String command = UtilityMethods.getDefaultCommandline(Globals.program, "");
		// launch new admin		
    	Runtime.getRuntime().exec(command ,null,dir_file  );
		// shutdown this instance
		System.exit(0);
	}
	catch(Exception ex){
		Log.debug(ex);
	}
	return;
}

//************************************************************************************************************************
public static JComboBox createComboBox(){
	// The localized "none" entry comes first, then each title in model row order. Editable, so a
	// user can type a title not in the list. Unlike most helpers here it has no try/catch, so any
	// exception reaches the caller.
	JComboBox combo = new JComboBox();
	combo.addItem(messages.getString("none"));
	for (int i=0;i<Globals.taskModel.getRowCount();i++) {
		combo.addItem(Globals.taskModel.getValueAt(i, UtilityMethods.getTaskColumn(messages.getString("taskTitle")) ).toString() );
	}
	combo.setEditable(true);
	return combo;
} 
	
//************************************************************************************************************************
public static void infoScheduler(boolean show_error){
	// A null reply is read as an engine that does not understand the request, and the fixed
	// not-responding text as a stopped engine. show_error controls only the dialogs. The null
	// reply and the comparison result are logged either way; the not-responding case is not
	// logged.
	try{
	// send information command to engine server
	// get response and display, compare to this UI table
	String response = UtilityMethods.getEngineReply("information");
	if (response == null)
	{
		String message = "The engine server failed to reply to the information request command" + Globals.line + 
			"The engine server that is running on port = " + Integer.toString(Globals.enginePort) + " is probably an older version, running in another location on your system";
		// can't get result, it's an older engine probably

		// log message
		Log.log(Log.activityLogFile,message);
		
		if (show_error){
			
			JOptionPane.showMessageDialog
			(
				null,
				message,
				"ERROR",
				JOptionPane.ERROR_MESSAGE
			);
		}
		return;
	}
	else if (response.equals("Engine is shutdown or not repsonding"))
	{
		if (show_error){
			JOptionPane.showMessageDialog
			(
				null,
				"Engine is shutdown or not repsonding",
				"ERROR",
				JOptionPane.ERROR_MESSAGE
			);
		}
		return;
	}
	// else, do a compare
	ArrayList al = UtilityMethods.getTokens(response, "^");
	String program = al.get(0).toString();
	String version_no = al.get(1).toString();
	String current_dir = al.get(2).toString();
	// File.compareTo compares path names as written, not resolved paths, so two spellings of the
	// same folder count as different.
	File fcurrent_dir = new File(current_dir);
	int port_no = Integer.parseInt(al.get(3).toString());
	String login = al.get(4).toString();
	String comp_name = al.get(5).toString();
	// get the engine values
	String response2 = "Engine Program = " + program + Globals.line + "Engine Version = " + version_no + Globals.line + "Engine Working directory = " + current_dir 
		+ Globals.line + "Engine Port = " + Integer.toString(port_no) + Globals.line + "Engine Username = " + login + Globals.line + "Engine Computer name = " + comp_name;
	
	File dir = new File(System.getProperty("user.dir"));
	// grab this UI's values
	String response1 =  "User Interface Program = " + Globals.program + Globals.line + "User Interface Version = " + messages.getString("versionLabel") + Globals.line + "User Interface Working directory = " + System.getProperty("user.dir") 
		 + Globals.line + "User Interface Engine Port Setting = " + Integer.toString(Globals.enginePort) + Globals.line + "User Interface Logon Username = " 
		 + System.getProperty("user.name") + Globals.line + "User Interface Computer name = " + InetAddress.getLocalHost().getHostName();
	// msg starts as a lone line break so mismatch lines appear below the engine details; if no
	// check appends anything, it is reset to empty below.
	String msg = Globals.line;
	// compare program with Globals.programGUI
 	if ( !program.equals(Globals.programGUI) )
	{
		msg = msg + "ERROR: User interface program name and engine program name do not match" + Globals.line;
	}
	if ( !version_no.equals(messages.getString("versionLabel")) )
	{
		msg = msg + "ERROR: User interface version number and engine version number do not match" + Globals.line;
	}
	// compare current dir of engine with this UI dir
	if ( fcurrent_dir.compareTo(dir)!=0 )
	{
		msg = msg + "ERROR: User interface working directory and engine working directory do not match" + Globals.line;
	}
	// compare port with this UI
	if (port_no != Globals.enginePort)
	{
		msg = msg + "ERROR: User interface Port and engine port do not match" + Globals.line;
	}
	if ( !login.equals(System.getProperty("user.name") ))
	{
		// The user name difference is only a NOTE, but like the errors it makes msg non-empty, so
		// the UI's details are logged too.
		msg = msg + "NOTE: User interface username and engine username do not match.  This is normal when " + Globals.program + " NT Service is started under different account" + Globals.line;
	}
	if ( msg.equals(Globals.line) )
	{
		msg="";
	}
	// replace line breaks with commas
	String response1_line = UtilityMethods.replaceString(response1, Globals.line ,", ");
	String response2_line = UtilityMethods.replaceString(response2, Globals.line ,", ");
	// log this UI, then Engine info next
	if (msg.length()>0){
		Log.log(Log.activityLogFile,response1_line);
	}
	Log.log(Log.activityLogFile,response2_line + msg);

	if (show_error){
		JOptionPane.showMessageDialog
		(
			null, 
			response2 + msg,
			"Engine Information",
			JOptionPane.INFORMATION_MESSAGE		
		);		            
	}                                                                 
	}
	catch (Exception ex){
		Log.debug(ex);
	}
} 

//************************************************************************************************************************
public static void checkAdminPassword() {
  // Nothing happens when no admin password is set. A stored value starting with "***" is decoded
  // first. Entries are compared ignoring case.
  try{
	
	if (!Globals.adminPassword.equals("") ){
		int count = 0;
		String password = Globals.adminPassword;
		if (password.startsWith("***")){
			password = UtilityMethods.decodePassword(password)	;
		}
		String pass = "";
		String msg = "Please enter the user interface password";
		JOptionPane p = new JOptionPane();
		pass = p.showInputDialog( msg);
		// Cancel or closing the prompt returns null. Mapping it to "" makes it a failed attempt
		// rather than a NullPointerException on equalsIgnoreCase.
		if (pass == null){
			pass = "";
		}
		while ( !pass.equalsIgnoreCase(password) ){
			// increment value of count
			count ++;
			// Trace: the first wrong entry makes count 1 and the second makes it 2, each followed
			// by the retry message and a new prompt. The third makes it 3, which exceeds 2, so the
			// program exits after three failed attempts.
			if (count > 2){
				String message2 = "Invalid password. User Interface is shutting down.  You can Start the user interface and try again" + Globals.line + "You can contact NorthwindApps for password reset information.  Your License information is required";
				// shutdown, password count exceeded
				JOptionPane.showMessageDialog
				(
					null,
					message2,
					messages.getString("error"),
					JOptionPane.ERROR_MESSAGE
				);
				System.exit(0);
			}

			String message = "Invalid password.  Please try again.  Maximum 3 attempts allowed";
			JOptionPane.showMessageDialog
			(
				null,
				message,
				messages.getString("error"),
				JOptionPane.ERROR_MESSAGE
			);
			pass = p.showInputDialog( msg );
			if (pass == null){
				pass = "";
			}
		} //while
	} //password.equals("")
  } //try
  catch (Exception e){
	Log.debug(e);
  }
} 
//************************************************************************************************************************
public static void selectedExit() {
  try{
	// Yes backs up into the configured folder; any other answer, including closing the dialog,
	// skips the backup. Either way the shutdown is logged and the JVM exits. If something throws
	// first, it is only logged and the program keeps running.
	int result = JOptionPane.showConfirmDialog
	(
		null,
		"Backup Program data?  Current backup will be overwritten." + Globals.line + "We also recommend using an AutoBackup task monthly, and archive backup by date",
		"Backup Program data?",
		JOptionPane.YES_NO_OPTION
	);	

	if (result == JOptionPane.YES_OPTION )
	{
		// YES, backup, do backup using current backup dir
		String backup_dir = Globals.backupDir;
		backupData(backup_dir);
	}

	String message = messages.getString("adminShutdown");
	Log.log(Log.activityLogFile,message);
	
	System.exit(0);
  }
  catch (Exception e){
		Log.debug(e);
  }
} 

//************************************************************************************************************************
public static void backupData(String backup_dir) {
  try{
		// Source folder is the relative inputs directory under the working directory.
		File dir = new File("inputs");
		File backup_folder = new File(backup_dir);
		// mkdir creates only the last path element, so a backup_dir whose parent is missing is not
		// created and triggers the fallback below.
		backup_folder.mkdir();
		if (backup_dir.equals("") || !backup_folder.isDirectory()){
			// backup dir not set. Set to default location
			backup_dir = System.getProperty("user.home") + File.separator +  "AutomizeBackup";
			// The fallback is stored in Globals and written to the user settings, so later backups
			// target it directly.
			Globals.backupDir = backup_dir;
			Globals.writeUserSettings();
		}
		// This check runs after the fallback, so the settings may already be updated even when
		// there is nothing to copy.
		if ( !dir.isDirectory() ){
			// show message, no current dir created
			JOptionPane.showMessageDialog
			(
				null,
				messages.getString("illegalCurrentDir"),
				messages.getString("error"),
				JOptionPane.INFORMATION_MESSAGE
			);
			return;
		}
		else{
		// backup 	
		String [] children = dir.list();	// get list of file names
		// Only top-level files are considered. Example: inputs holding Tasks.JSD and notes.txt
		// copies only Tasks.JSD, because toLowerCase makes the suffix test case-insensitive.
		for  (int i =0;i<children.length;i++){
			// copy all .jsd files

			if ( children[i].toLowerCase().endsWith(".jsd") ){
				CopyFile.copyFile("inputs" + File.separator + children[i], backup_dir + File.separator + children[i] );
			}
		}
		}
  }
  catch (Exception e){
		Log.debug(e);
  }
} 

//************************************************************************************************************************
public static void stopScheduler() {
  // After confirmation, the shutdown message is sent and the button and status are set at once,
  // without waiting for any reply. The display therefore shows that the request was sent, not that
  // the engine has stopped.
  try{
	// stop the server using a command	
	int result = JOptionPane.showConfirmDialog
	(
		 null,
		 "This will stop all scheduled tasks. Continue?",
		 "Shut down scheduler?",
		 JOptionPane.YES_NO_OPTION
	);
	// Only YES stops the engine; NO or closing the dialog cancels.
	if (result != JOptionPane.YES_OPTION){
		return;
		}
	UtilityMethods.sendEngineServerMsg("ShutdownEngine");

	Globals_GUI.setEngineButton("red");
	Globals_GUI.statusLabel.setText("Scheduler engine stopped");
	}
	catch (Exception e){
		Log.debug(e);
	}
}

//************************************************************************************************************************
public static void startScheduler() {
  // EngineLauncher runs on its own thread, but join makes this call block until the launch attempt
  // ends; only then are th.status and th.running read.
  try{
	// start with thread
	Globals_GUI.statusLabel.setText("Please wait. Launching engine....");
	EngineLauncher th = new EngineLauncher();
	th.start();
	// use join to ensure response
	th.join();
	// get response
	Globals_GUI.setStatusText( th.status );
	// The button turns green only on success; on failure it is left unchanged while the status
	// shows the launcher's text.
	if (th.running){
		Globals_GUI.setEngineButton("green");
	}
	}
	catch (Exception e){
		Log.debug(e);
	}
}

//************************************************************************************************************************
public static void engineStatus() {
	 try{
	 // ask to stop or start the engine depending on its current state
	 int result = -1;
	 // The button's icon decides the action, compared by identity with runningIcon and
	 // stoppedIcon. Any other icon matches neither branch, so no dialog is shown and nothing
	 // happens.
	 if ( Globals_GUI.engineStatusButton.getIcon() == Globals_GUI.runningIcon){
	 	result = JOptionPane.showConfirmDialog
		(
		 	null,
		 	"Scheduler engine is running. Do you want to shut it down?",
		 	"Shut down scheduler?",
		 	JOptionPane.YES_NO_OPTION
		);
	 	if (result != JOptionPane.YES_OPTION){
			return;
		}
		else{
			// do stop
			UtilityMethods.sendEngineServerMsg("shutDownEngine");
			// The icon is switched straight after sending, without confirmation from the engine.
			Globals_GUI.engineStatusButton.setIcon(Globals_GUI.stoppedIcon);
			Globals_GUI.statusLabel.setText("Shutdown request sent. Engine server stops immediately. If tasks are running, engine waits 60 minutes maximum before shutting down");
			return;
		}
	}
	else if ( Globals_GUI.engineStatusButton.getIcon() == Globals_GUI.stoppedIcon){
	 	result = JOptionPane.showConfirmDialog
		(
			null,
			"Scheduler engine is stopped. Do you want to start it?",
			"Start up scheduler?",
			JOptionPane.YES_NO_OPTION
		);
	 	if (result != JOptionPane.YES_OPTION){
			return;
		}
		else{
			// do start
			Globals_GUI.statusLabel.setText("Please wait. Launching engine....");
   			// Same launch, join and read sequence as startScheduler, so this call also blocks
   			// until the launch attempt ends.
   			EngineLauncher thread = new EngineLauncher();
	 		thread.start();
			// use join to ensure response
			thread.join();
			Globals_GUI.setStatusText( thread.status );
			if (thread.running){
				Globals_GUI.setEngineButton("green");
			}
		}
	}
	}
	catch (Exception e){
		Log.debug(e);
	}
}

//************************************************************************************************************************
public static void setLookAndFeel(JFrame frame) {
  // An unrecognized setting keeps Metal; the localized "default" choice returns without touching
  // the current look.
  String look = "javax.swing.plaf.metal.MetalLookAndFeel";	// default
  if ( Globals.lookFeel.equals( messages.getString("windowsLook")  ) )
  {
  	look = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
  }
  else if ( Globals.lookFeel.equals( messages.getString("motifLook")  ) )
  {
  	look = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
  }
  else if ( Globals.lookFeel.equals( messages.getString("metalLook")  ) )
  {
	look = "javax.swing.plaf.metal.MetalLookAndFeel";
  }
  else if ( Globals.lookFeel.equals( messages.getString("defaultLook")  ) )
  {
	// do nothing, default
	return;
  }

  try {
     // If the class is not available on this platform, setLookAndFeel throws; the exception is
     // logged and the current look stays.
     UIManager.setLookAndFeel( look );
	// Only this frame's component tree is refreshed; other open windows keep their old look until
	// they are refreshed.
	SwingUtilities.updateComponentTreeUI(frame);
  }
  catch (Exception ex) {
     Log.debug(ex);
  }
} 

//**************************************************************************

}	//class
