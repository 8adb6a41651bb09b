/*
 * Migrates a 5.x installation's saved schedule and task tables to the 6.x layout. It rewrites rows
 * in place in the shared Globals tables and moves connection settings out into FTP, SSH and email
 * profile property files. convert5xData is the entry point: it stores the input directory and
 * version in static fields, renames the old host and firewall files, converts schedules and then
 * tasks, writes a default email-notify profile and deletes the old variables file.
 * convert5xTaskData loads each task row into Globals.taskModel and calls adjustTaskPars, which
 * hands each row, by its stored type text, to one adjust method. Each adjust method reads every
 * old column it needs before writing any new one, because the 6.x layout reuses the same column
 * names for different data.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * All state is static. The entry method stores inputsDir and version, and the other methods read
 * those fields together with the Globals tables, so the shown methods need no instance.
 */
public class Convert5xData
{
	/**
	 * Bundle whose localized strings are compared with the task-type and interval-unit text stored
	 * in the 5.x files. A row converts only when its stored text equals the bundle value for the
	 * current locale, so a bundle whose wording differs from the text in the files leaves those
	 * rows unmatched.
	 */
	public static ResourceBundle messages = ResourceBundle.getBundle("messages");
	public static String temp1="", temp2="";
	public static String temp3, temp4, temp5, temp6, temp7, temp8, temp9; 
	public static boolean temp10, temp11, temp12, temp13;
	public static int temp20, temp21, temp22;
	public static Object[][] addressData;
	/**
	 * Set by convert5xData and read by the two file converters to build their paths. If a
	 * converter runs before it is set, string concatenation puts the text null at the start of the
	 * path.
	 */
	public static String inputsDir;
	/**
	 * Compared in adjustTaskPars to choose the FTP reader. It must be set before that method runs:
	 * a null here throws on equals, and the catch there ends the whole task loop.
	 */
	public static String version;



	/**
	 *  Converts data from 5.x to 6.x.
	 *  
	 */
	public static boolean convert5xData(String inputsDir, String version)
	{		
		// Both fields are assigned before any converter runs, because the converters take no
		// parameters and read these statics instead.
		Convert5xData.inputsDir = inputsDir;
		Convert5xData.version = version;

		// File.renameTo returns false when the source is absent or the move fails. The result is
		// ignored, so an install without these old files simply carries on.
		new File("inputs" + File.separator + "hosts.jsd").renameTo(Globals.ftpProfilesFile);
		// Same rename for the firewall profiles. The relative path resolves against the process
		// working directory, not against inputsDir.
		new File("inputs" + File.separator + "firewalls.jsd").renameTo(Globals.ftpFireProfilesFile);

		// Schedule rows are written only when conversion reports true. A zero count also returns
		// true, so the write runs even when this pass built no rows. A missing file or a parse
		// error returns false and skips the write.
		if (convert5xScheduleData())
		{
			WriteData.writeScheduleData();		
		}

		// Same gate for tasks. When rows exist, convert5xTaskData has already passed each of them
		// through adjustTaskPars, so the data written is in the 6.x column layout.
		if (convert5xTaskData())
		{
			WriteData.writeTaskData();	
		}	
		
		// create the email notify profile
		writeEmailNotifyProfile();

		// delete 5.x variables file
		new File(Globals.userVariablesFilePath).delete();
		
		// Returns true whatever the sub-steps reported. Conversion failures show up only in the
		// log.
		return true;
	}



	/**
	 *  Converts schedule data from 5.x to 6.x.
	 *  
	 */
	public static boolean convert5xScheduleData()
	{	
		// Any exception in the body, such as a malformed count or a missing token, is logged and
		// turned into false. That false tells convert5xData not to write schedules.
		try
		{
			String fileName = inputsDir + File.separator + "scheduleData.jsd";		
			File file = new File(fileName);

			// createNewFile serves as the existence test: it returns true only when it had to
			// create the file. On the missing-file path, an empty scheduleData.jsd is therefore
			// left behind.
			if (file.createNewFile()) 
			{
				// no schedule data file existed
				return false;
			}

			// read file	
			BufferedReader bufferedReader = new BufferedReader(new FileReader(fileName));	

			// total number of tasks scheduled
			String next = bufferedReader.readLine();

			// An empty file reads as null. Treating it as zero makes it a successful conversion
			// with no rows, instead of an exception from parseInt.
			if (next == null)
			{
				next = "0";
			}	

			// The first line holds the row count, and non-numeric text throws
			// NumberFormatException, which is caught below. The count also drives the loop, so it
			// should not exceed the number of lines that follow: readLine returns null past the
			// end of the file.
			Globals.scheduledTasks = Integer.parseInt(next);

			if(Globals.scheduledTasks == 0)
			{				
				// no schedule tasks exists
				bufferedReader.close();
				return true;
			}

			// create the table data
			Globals.scheduleData = new Object[Globals.scheduledTasks][Globals.scheduleColumnNames.length];

			// load the scheduled task data
			for (int i=0; i < Globals.scheduledTasks; i++)
			{
				// Each row is one |*|-delimited line in the 5.x token order. Index 8 is read
				// without a size check, so a row needs at least nine tokens or the whole
				// conversion returns false.
				next = bufferedReader.readLine();
				ArrayList tokens = UtilityMethods.getTokens(next, "|*|");

				// Every column starts as an empty string, so columns this pass never sets, such as
				// 9 to 12 for an unmatched unit, hold text rather than null.
				for (int j=0; j < Globals.scheduleColumnNames.length;j++)
				{
					Globals.scheduleData[i][j]="";
				}

				// The ninth token becomes the Boolean in column 0. The Boolean(String) constructor
				// gives true only for the text true, in any letter case, so anything else becomes
				// false.
				Globals.scheduleData[i][0] = new Boolean(tokens.get(8).toString());
				// The icon is picked from the original type text, before the renames below change
				// column 2.
				Globals.scheduleData[i][1] = UtilityMethodsGui.getImageIcon(tokens.get(0).toString());
				// The renames below run one after another on the current value of column 2, so
				// each later check sees text that an earlier check may already have replaced.
				Globals.scheduleData[i][2] = tokens.get(0).toString();

				// 5.x has FTP URL and URL CGI tasks.  change these to web tasks.
				if (Globals.scheduleData[i][2].equals(messages.getString("ftpUrlTask")) ||
						Globals.scheduleData[i][2].equals(messages.getString("urlCgiTask")))
				{
					// Both old web-style types collapse into the single web type on the schedule.
					// Their task rows are reshaped separately, by adjustWeb and by adjustUrlCgi.
					Globals.scheduleData[i][2] = messages.getString("webTask");
				}

				// 5.x has URL Spider Task.  change to URL Monitor.
				if (	Globals.scheduleData[i][2].equals(messages.getString("urlSpiderTask")))
				{
					// Only the schedule's type text changes here. The matching task row is
					// rewritten by adjustUrlSpider, which also sets its type.
					Globals.scheduleData[i][2] = messages.getString("urlMonitorTask");
				}

				// 5.x has FTP (threaded) task.  change to FTP.
				if (	Globals.scheduleData[i][2].equals(messages.getString("ftpThreadTask")))
				{
					// The threaded FTP type is folded into plain FTP. Task rows keep their stored
					// type until an adjust method rewrites it, which is why adjustTaskPars still
					// matches the old name.
					Globals.scheduleData[i][2] = messages.getString("ftpTask");
				}

				// 5.x has Local Monitor task.  change to File Monitor.
				if (	Globals.scheduleData[i][2].equals(messages.getString("localMonitorTask")))
				{
					// The task row for this type is handled by adjustFileMonitor, which sets the
					// new type there as well.
					Globals.scheduleData[i][2] = messages.getString("fileMonitorTask");
				}

				// 5.x has Remote Monitor task.  change to FTP Monitor.
				if (	Globals.scheduleData[i][2].equals(messages.getString("remoteMonitorTask")))
				{
					// The task row for this type is handled by adjustFtpMonitor, which also writes
					// the new type and saves an FTP profile.
					Globals.scheduleData[i][2] = messages.getString("ftpMonitorTask");
				}
				
				// Tokens 1 to 6 copy straight into columns 3 to 8. Column 6 holds the interval
				// unit, which decides below where the time lists go.
				Globals.scheduleData[i][3] = tokens.get(1).toString();
				Globals.scheduleData[i][4] = tokens.get(2).toString();
				Globals.scheduleData[i][5] = tokens.get(3).toString();
				Globals.scheduleData[i][6] = tokens.get(4).toString();
				Globals.scheduleData[i][7] = tokens.get(5).toString();
				Globals.scheduleData[i][8] = tokens.get(6).toString();				

				// Token 7 mixes days and times in one comma list. Entries are separated by length:
				// anything longer than two characters counts as a time, the rest as days. For
				// 1,15,10:00,23:30 this gives days 1,15, and hours 10:00,23:30, each with its
				// trailing comma kept.
				String temp = tokens.get(7).toString();
				String hours = "";
				String days = "";
				
				// StringTokenizer skips empty entries, so a list such as 1,,2 yields just 1 and 2.
				StringTokenizer tokenizer = new StringTokenizer(temp, ",");

				while(tokenizer.hasMoreTokens())
				{
					String nextToken = tokenizer.nextToken();

					if(nextToken.length() > 2)
					{
						hours = hours + nextToken + ",";
					}
					else
					{
						days = days + nextToken + ",";
					}							
				}	
				
				// For second, minute and hour units, days go to column 9 and times to column 10.
				// Day and week keep only times, in column 10. Month puts times in column 11 and
				// days in column 12. Any other unit leaves all four columns as the empty strings
				// from the reset loop.
				if (Globals.scheduleData[i][6].equals(messages.getString("second")) ||
						Globals.scheduleData[i][6].equals(messages.getString("minute")) ||
						Globals.scheduleData[i][6].equals(messages.getString("hour")))
				{
					Globals.scheduleData[i][9] = days;
					Globals.scheduleData[i][10] = hours;
				}
				
				if (Globals.scheduleData[i][6].equals(messages.getString("day")) ||
						Globals.scheduleData[i][6].equals(messages.getString("week")))
				{
					Globals.scheduleData[i][10] = hours;
				}
				
				if (Globals.scheduleData[i][6].equals(messages.getString("month")))
				{
					Globals.scheduleData[i][11] = hours;
					Globals.scheduleData[i][12] = days;
				}
				
				// Column 13 gets the same fixed list 1,2,3,4,5 on every converted row, whatever
				// the 5.x data held.
				Globals.scheduleData[i][13] = "1,2,3,4,5";

			} 

			// close input stream
			bufferedReader.close();

			// create table model
			Globals.scheduleModel = new MyTableModel(Globals.scheduleData, Globals.scheduleColumnNames);

			// True is also returned by the zero-count early exit above, where no table model is
			// built.
			return true;
		}
		catch(Exception ex)
		{					
			// Logs the exception and returns false, so convert5xData skips writing schedule data.
			Log.debug(ex);	
			return false;
		}	
	} 


	/**
	 *  Converts task data from 5.x to 6.x.
	 *  
	 */
	public static boolean convert5xTaskData()
	{	
		try
		{
			// The path depends on inputsDir, which convert5xData assigns before calling this
			// method.
			String fileName = inputsDir + File.separator + "taskData.jsd";		
			File file = new File(fileName);

			// Same existence test as for schedules. A missing file is created empty and the method
			// returns false, so no task data is written.
			if (file.createNewFile()) 
			{
				// no task data file existed
				return false;
			}

			// read file	
			BufferedReader bufferedReader = new BufferedReader(new FileReader(fileName));	

			// total number of tasks
			String next = bufferedReader.readLine();

			if (next == null)
			{
				next = "0";
			}	

			// The count line fixes both the array height and the number of lines the row loop
			// reads.
			Globals.totalTasks = Integer.parseInt(next);

			if(Globals.totalTasks == 0)
			{				
				// no  tasks exists
				bufferedReader.close();
				return true;
			}

			// create the table data
			Globals.taskData = new Object[Globals.totalTasks][Globals.taskColumnNames.length];

			// load the task data
			for (int i=0; i < Globals.totalTasks; i++)
			{
				// line from task data file
				String line = bufferedReader.readLine();

				// from line create tokens delimited with |*|
				ArrayList tokens = UtilityMethods.getTokens(line, "|*|");	


				// clear task data
				for (int j=0; j < Globals.taskColumnNames.length;j++)
				{
					// Columns past index 12 are never filled from the file, so they stay empty
					// strings until an adjust method writes them.
					Globals.taskData[i][j]="";
				}		

				// task data
				Globals.taskData[i][0] = UtilityMethodsGui.getImageIcon(tokens.get(0).toString());

				// Columns 1 to 12 receive tokens 0 to 11. Column 1 therefore holds the stored type
				// text that adjustTaskPars dispatches on, and each line needs at least twelve
				// tokens. Column 0 is an icon derived from that same first token.
				for (int j=1; j < 13; j++)
				{
					Globals.taskData[i][j] = tokens.get(j-1).toString();	
				}
			} 

			// close input stream
			bufferedReader.close();

			// create table model
			Globals.taskModel = new MyTableModel(Globals.taskData, Globals.taskColumnNames);

			// Runs only after taskModel exists, because every adjust method reads and writes rows
			// through Globals.taskModel. Its boolean result is ignored, so failures on individual
			// tasks appear only in the log.
			adjustTaskPars();
			return true;
		}
		catch(Exception ex)
		{					
			// A parse failure anywhere in the loading phase ends the conversion of all tasks, and
			// the caller then skips the write.
			Log.debug(ex);	
			return false;
		}	
	}	




	/**
	 * Dispatches each task row, by the type text in column 1, to the matching adjust method. Old
	 * 5.x type names are matched alongside their 6.x names, because task rows still carry the type
	 * they were saved with. Adjust results are ignored. An exception that escapes an adjust call
	 * ends the loop and returns false.
	 */
	public static boolean adjustTaskPars()
	{
		try
		{
			// totalTasks came from the count line, and the task array was sized from it, so every
			// row index is in range.
			for (int i=0; i < Globals.totalTasks; i++)
			{				
				// Read from the raw taskData array. Column 1 holds the first token of the stored
				// line.
				String taskType = Globals.taskData[i][1].toString();

				if (taskType.equals(messages.getString("ftpTask")) ||
						taskType.equals(messages.getString("ftpThreadTask")))
				{	
					// Only this exact version string selects the older FTP layout reader. Every
					// other version goes to adjustFtp.
					if (version.equals("AbleFtp 4.x"))
					{
						adjustFtp_ableftp(i);
					}
					else
					{
						adjustFtp(i);						
					}
				}

				// SFTP rows keep their type. adjustSFtp only rearranges columns and saves an SSH
				// profile.
				if (taskType.equals(messages.getString("sftpTask")))
				{
					adjustSFtp(i);
				}

				// Copy rows keep their type. Their packed subdirectory group is spread over
				// separate columns.
				if (taskType.equals(messages.getString("copyTask")))
				{
					adjustCopy(i);
				}

				// The web type and the old FTP URL type share one reshaping, which also sets the
				// type to web.
				if (taskType.equals(messages.getString("webTask")) ||
						taskType.equals(messages.getString("ftpUrlTask")))
				{
					adjustWeb(i);
				}

				// URL CGI rows need their own column shift, because their source columns differ
				// from those of web rows.
				if (taskType.equals(messages.getString("urlCgiTask")))
				{
					adjustUrlCgi(i);
				}

				// The old spider type is matched too. adjustUrlSpider writes the URL monitor type
				// on success.
				if (taskType.equals(messages.getString("urlMonitorTask")) ||
						taskType.equals(messages.getString("urlSpiderTask")))
				{
					adjustUrlSpider(i);	
				}

				if (taskType.equals(messages.getString("zipTask")))
				{
					adjustZip(i);	
				}

				if (taskType.equals(messages.getString("deleteFileTask")))
				{
					adjustDelete(i);	
				}	

				// Telnet rows are split on the <FS> marker rather than on commas.
				if (taskType.equals(messages.getString("telnetAdvTask")))
				{
					adjustTelnetAdv(i);	
				}

				if (taskType.equals(messages.getString("ssh2Task")))
				{
					adjustSSH2(i);	
				}

				// FTP monitor and old remote monitor rows both become FTP monitor rows with a
				// saved FTP profile.
				if (taskType.equals(messages.getString("ftpMonitorTask")) ||
						taskType.equals(messages.getString("remoteMonitorTask")))
				{
					adjustFtpMonitor(i);	
				}	

				// SFTP monitor rows keep their type but move their connection data into an SSH
				// profile.
				if (taskType.equals(messages.getString("sftpMonitorTask")))
				{
					adjustSFtpMonitor(i);	
				}	

				// Single-email rows save an email server profile and keep only the host and
				// content type in the row.
				if (taskType.equals(messages.getString("emailTask")))
				{
					adjustEmail(i);	
				}

				if (taskType.equals(messages.getString("emailBulkTask")))
				{
					adjustEmailBulk(i);	
				}

				if (taskType.equals(messages.getString("emailCheckTask")))
				{
					adjustEmailCheck(i);	
				}	

				// File monitor and old local monitor rows both become file monitor rows.
				if (taskType.equals(messages.getString("fileMonitorTask")) ||
						taskType.equals(messages.getString("localMonitorTask")))
				{
					adjustFileMonitor(i);	
				}

				// Chain rows have their step list re-encoded with the 6.x separators.
				if (taskType.equals(messages.getString("chainTask")))
				{
					adjustChain(i);	
				}
			}

			// True once every row has been visited, even if individual adjust methods returned
			// false.
			return true;
		}
		catch(Exception ex)
		{					
			// Reached only when an exception escapes an adjust method, for example from its own
			// catch block. The rows after the failing one are then not adjusted.
			Log.debug(ex);	
			return false;
		}		
	}		




	/**
	 * Rebuilds one FTP task row. It reads the comma-packed 5.x groups in par4 to par10 and saves
	 * the connection settings as an FTP profile named after the profile field. It then writes
	 * values spread over par1 to par25 and sets the 6.x FTP type. Every read comes before the
	 * first write, so an exception during parsing leaves the row as loaded; the catch logs the
	 * task title and returns false.
	 */
	public static boolean adjustFtp(int index)
	{	
		// Defaults used when a packed group has fewer entries than expected.
		String passive = "", port = "", username = "", password = "";
		String listStyle = "Auto Detect";
		String fileName = "";						// profile
		// par6 defaults to None, so a server group without a firewall entry still names one.
		String par4 = "", par5 = "", par6 = "None", par7 = "", par8 = "";	// ftp stuff	
		String par11 = "", par12 = "", par15 = "", par17 = "", renameTo = "";
		String par22 = "", par23 = "";
		String temp, type;

		try
		{	
			// download file task
			String par1 = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString().trim();

			// download site	
			String par2 = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString();

			// download directory
			String par3 = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString();


			// server data
			temp = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par4"))).toString();
			// The server group is host, directory, firewall, user and password, in that order.
			// StringTokenizer drops empty entries, so host,,None puts None in the directory slot
			// and leaves the firewall at its default.
			StringTokenizer tokenizer = new StringTokenizer(temp, ",");

			// ftp server
			if (tokenizer.hasMoreTokens())
			{
				// Host, directory and firewall are trimmed.
				par4 = tokenizer.nextToken().trim();
			}

			// ftp directory
			if (tokenizer.hasMoreTokens())
			{
				par5 = tokenizer.nextToken().trim();
			}

			// firewall profile
			if (tokenizer.hasMoreTokens())
			{
				par6 = tokenizer.nextToken().trim();
			}

			// user
			if (tokenizer.hasMoreTokens())
			{
				// User and password are not trimmed, so any surrounding spaces stay part of them.
				par7 = tokenizer.nextToken();
			}

			// password
			if (tokenizer.hasMoreTokens())
			{
				par8 = tokenizer.nextToken();
			}


			// profile data
			temp = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par5"))).toString();
			// The profile group is name then port. The name goes through
			// GetVariables.parseVariables and later serves as both the profile name and the host
			// of the saved FTP profile.
			tokenizer = new StringTokenizer(temp, ",");

			// profile
			if (tokenizer.hasMoreTokens())
			{
				fileName = GetVariables.parseVariables(tokenizer.nextToken().trim());
			}

			// port
			if (tokenizer.hasMoreTokens())
			{
				port = tokenizer.nextToken().trim();
			}		


			// maintain data
			temp = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par6"))).toString();
			// The maintain group is list style, then passive flag.
			tokenizer = new StringTokenizer(temp, ",");

			// list style
			if (tokenizer.hasMoreTokens())
			{
				listStyle = tokenizer.nextToken();
			}	

			// A boolean in the first slot means no list style was stored, so the bundle's
			// autoDetect text is used instead.
			if (listStyle.equals("false") || listStyle.equals("true"))
			{
				listStyle = messages.getString("autoDetect");
			}	

			// passive
			if (tokenizer.hasMoreTokens())
			{
				// The passive flag is normalised to true or false. It stays an empty string when
				// the group has only one entry.
				if (tokenizer.nextToken().equals("true"))
				{
					passive = "true";
				}
				else
				{
					passive = "false";
				}		
			}	

			// auth user
			temp = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par7"))).toString();
			// This user and password go only into the saved profile. The task columns par7 and
			// par8 get the user and password from the server group instead.
			tokenizer = new StringTokenizer(temp, ",");

			// username + password	
			if (tokenizer.hasMoreTokens())
			{
				username = GetVariables.parseVariables(tokenizer.nextToken().trim());
			}	

			if (tokenizer.hasMoreTokens())
			{
				password = GetVariables.parseVariables(tokenizer.nextToken().trim());	

				// Passwords stored with a *** prefix are passed to UtilityMethods.decodePassword.
				// Others are used as written.
				if (password.startsWith("***"))
				{
					password = UtilityMethods.decodePassword(password);
				}
			}	

			// upload
			temp = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par8"))).toString();
			tokenizer = new StringTokenizer(temp, ",");

			// par11 becomes true, and par12 the following value, only when the first upload entry
			// is the text true. Otherwise both stay empty strings rather than false.
			if (tokenizer.hasMoreTokens())
			{
				if (tokenizer.nextToken().equals("true"))
				{
					par11 = "true";

					if (tokenizer.hasMoreTokens())
					{
						par12 = tokenizer.nextToken();
					}
				}			
			}		

			// monitor data
			temp = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par9"))).toString();
			// The monitor group is find, rename flag, rename value, copy flag, copy target, remove
			// flag, rename-to target and unzip flag. Positions 1 to 7 are read only when present.
			// Position 0 is read without a size check.
			ArrayList tokens = UtilityMethods.getTokens(temp, ",");

			// find	
			String par13;
			if ((tokens.get(0).toString()).equals("true"))
			{
				par13 = "true";
			}		
			else
			{
				par13 = "false";
			}	

			// rename
			String par14;
			// Each optional flag defaults to false, and each optional text to an empty string,
			// when the group is too short to hold it.
			if (tokens.size() > 1)			
			{
				if ((tokens.get(1).toString()).equals("true"))
				{	
					par14 = "true";
				}
				else
				{
					par14 = "false";
				}	
			}
			else
			{
				par14 = "false";
			}		

			if (tokens.size() > 2)			
			{
				par15 = tokens.get(2).toString();
			}

			// cp
			String par16;
			if (tokens.size() > 3)			
			{
				if ((tokens.get(3).toString()).equals("true"))				
				{
					par16 = "true";					
				}
				else
				{
					par16 = "false";
				}	
			}
			else
			{
				par16 = "false";
			}		

			if (tokens.size() > 4)			
			{
				par17 = tokens.get(4).toString();
			}

			// rm
			String par18;
			if (tokens.size() > 5)			
			{
				if ((tokens.get(5).toString()).equals("true"))				
				{
					par18 = "true";					
				}
				else
				{
					par18 = "false";
				}	
			}
			else
			{
				par18 = "false";
			}		

			if (tokens.size() > 6)			
			{
				renameTo = tokens.get(6).toString();
			}

			// The rename-to target is expanded through parseVariables even when empty. par15 and
			// par17 are copied as stored.
			String par19 = GetVariables.parseVariables(renameTo);


			// unzip
			String par9;
			// The eighth monitor entry is the unzip flag, which ends up in par9.
			if (tokens.size() > 7)			
			{
				if ((tokens.get(7).toString()).equals("true"))				
				{
					par9 = "true";					
				}
				else
				{
					par9 = "false";
				}	
			}
			else
			{
				par9 = "false";
			}	


			// log data			
			temp = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par10"))).toString();
			// The log group is file, overwrite flag, detail setting and timestamp setting. Only
			// the file entry is read without a size check.
			tokens = UtilityMethods.getTokens(temp, ",");

			// log file
			String par20 = tokens.get(0).toString();

			// overwrite
			String par21;
			if (tokens.size() > 1)			
			{
				if ((tokens.get(1).toString()).equals("true"))				
				{
					par21 = "true";					
				}
				else
				{
					par21 = "false";
				}	
			}
			else
			{
				par21 = "false";
			}	

			// detailed
			if (tokens.size() > 2)			
			{
				par22 = tokens.get(2).toString();
			}

			// timestamp
			if (tokens.size() > 3)			
			{
				par23 = tokens.get(3).toString();
			}

			// Saves the profile before the row is rewritten. The profile name doubles as the host.
			// An empty name makes saveFtpProfile return without saving, while the row is still
			// converted.
			saveFtpProfile(fileName, fileName, port, username, password, listStyle, passive);

			// set the data
			Globals.taskModel.setValueAt(messages.getString("ftpTask"), index, UtilityMethods.getTaskColumn(messages.getString("taskType")));

			// From here the old columns are overwritten in place. par1 to par3 keep their values,
			// the server-group fields land in par4 to par8, and par10 now holds the profile name
			// instead of the log group.
			Globals.taskModel.setValueAt(par1, index, UtilityMethods.getTaskColumn(messages.getString("par1")));
			Globals.taskModel.setValueAt(par2, index, UtilityMethods.getTaskColumn(messages.getString("par2")));		
			Globals.taskModel.setValueAt(par3, index, UtilityMethods.getTaskColumn(messages.getString("par3")));
			Globals.taskModel.setValueAt(par4, index, UtilityMethods.getTaskColumn(messages.getString("par4")));		
			Globals.taskModel.setValueAt(par5, index, UtilityMethods.getTaskColumn(messages.getString("par5")));
			Globals.taskModel.setValueAt(par6, index, UtilityMethods.getTaskColumn(messages.getString("par6")));		
			Globals.taskModel.setValueAt(par7, index, UtilityMethods.getTaskColumn(messages.getString("par7")));
			Globals.taskModel.setValueAt(par8, index, UtilityMethods.getTaskColumn(messages.getString("par8")));		
			Globals.taskModel.setValueAt(par9, index, UtilityMethods.getTaskColumn(messages.getString("par9")));
			Globals.taskModel.setValueAt(fileName, index, UtilityMethods.getTaskColumn(messages.getString("par10")));	
		
			Globals.taskModel.setValueAt(par11, index, UtilityMethods.getTaskColumn(messages.getString("par11")));
			Globals.taskModel.setValueAt(par12, index, UtilityMethods.getTaskColumn(messages.getString("par12")));		
			Globals.taskModel.setValueAt(par13, index, UtilityMethods.getTaskColumn(messages.getString("par13")));
			Globals.taskModel.setValueAt(par14, index, UtilityMethods.getTaskColumn(messages.getString("par14")));		
			Globals.taskModel.setValueAt(par15, index, UtilityMethods.getTaskColumn(messages.getString("par15")));
			Globals.taskModel.setValueAt(par16, index, UtilityMethods.getTaskColumn(messages.getString("par16")));
			Globals.taskModel.setValueAt(par17, index, UtilityMethods.getTaskColumn(messages.getString("par17")));
			Globals.taskModel.setValueAt(par18, index, UtilityMethods.getTaskColumn(messages.getString("par18")));		
			Globals.taskModel.setValueAt(par19, index, UtilityMethods.getTaskColumn(messages.getString("par19")));
			Globals.taskModel.setValueAt(par20, index, UtilityMethods.getTaskColumn(messages.getString("par20")));
			Globals.taskModel.setValueAt(par21, index, UtilityMethods.getTaskColumn(messages.getString("par21")));
			Globals.taskModel.setValueAt(par22, index, UtilityMethods.getTaskColumn(messages.getString("par22")));
			Globals.taskModel.setValueAt(par23, index, UtilityMethods.getTaskColumn(messages.getString("par23")));
			// par24 and par25 receive the fixed values false and None, since the 5.x row had no
			// source for them.
			Globals.taskModel.setValueAt("false", index, UtilityMethods.getTaskColumn(messages.getString("par24")));
			Globals.taskModel.setValueAt("None", index, UtilityMethods.getTaskColumn(messages.getString("par25")));

			return true;
		}
		catch(Exception e)
		{
			// The failure path reads the task title to name the task in the output log. When the
			// failure happened during parsing, no write has yet touched the row.
			type = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
			Log.log(Log.outputLogFile, "Please re-edit and save the task.  Failed to convert task data correctly, task = " + type);
			Log.debug(e);
			return false;
		}
	}




	/**
	 * Converts an FTP row saved in the older layout chosen in adjustTaskPars. Every position is
	 * size-checked except the log file. The delete flag comes from par6 and the profile name from
	 * par7. The saved profile gets only a name, with empty port, user and password and the Auto
	 * Detect style. The row ends in the same par1 to par25 layout as adjustFtp, with the 6.x FTP
	 * type.
	 */
	public static boolean adjustFtp_ableftp(int index)
	{		
		try
		{
			// download file task
			String par1 = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString().trim();

			// download site	
			String par2 = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString();

			// download directory
			String par3 = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString();

			// server data
			String temp = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par4"))).toString();
			// Each server field is taken only if its position exists, so a short group leaves the
			// later fields at their defaults: empty text, or None for the firewall.
			ArrayList tokens = UtilityMethods.getTokens(temp, ",");

			// server
			String par4 = "";

			if (tokens.size() > 0)	
			{			
				par4 = tokens.get(0).toString().trim();
			}

			// directory
			String par5 = "";

			if (tokens.size() > 1)	
			{	
				par5 = tokens.get(1).toString().trim();	
			}

			// firewall
			String par6 = "None";

			if (tokens.size() > 2)	
			{			
				par6 = tokens.get(2).toString().trim();
			}

			// user
			String par7 = "";
			if (tokens.size() > 3)	
			{			
				par7 = tokens.get(3).toString().trim();
			}

			// password
			String par8 = "";
			if (tokens.size() > 4)	
			{			
				par8 = tokens.get(4).toString().trim();
			}

			// delete remote file
			String par9;

			// par6 holds a single flag in this layout. Anything but the exact text true becomes
			// false.
			if (Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par6"))).toString().equals("true"))
			{
				par9 = "true";
			}
			else
			{
				par9 = "false";
			}

			// profile
			String par10 = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par7"))).toString(); 

			// upload
			temp = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par8"))).toString();
			// The upload group is flag, then target. The flag check below also guards against an
			// empty list.
			tokens = UtilityMethods.getTokens(temp, ",");

			String par11;
			// Testing the size first avoids reading a missing entry when the upload group is
			// empty.
			if (tokens.size() > 0 && (tokens.get(0).toString()).equals("true"))
			{
				par11 = "true";
			}
			else
			{
				par11 = "false";
			}

			String par12 = "";
			if (tokens.size() > 1)	
			{			
				par12 = tokens.get(1).toString();
			}	


			// monitor data
			temp = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par9"))).toString();
			// The monitor group uses the same positions as in adjustFtp, but here there is no
			// unzip entry and par9 comes from the delete flag.
			tokens = UtilityMethods.getTokens(temp, ",");

			// find
			String par13;
			if (tokens.size() > 0 && (tokens.get(0).toString()).equals("true"))
			{
				par13 = "true";
			}
			else
			{
				par13 = "false";
			}

			// rename
			String par14;
			if (tokens.size() > 1 && (tokens.get(1).toString()).equals("true"))
			{
				par14 = "true";
			}
			else
			{
				par14 = "false";
			}			

			String par15 = "";
			if (tokens.size() > 2)	
			{			
				par15 = tokens.get(2).toString();
			}	

			// cp
			String par16;
			if (tokens.size() > 3 && (tokens.get(3).toString()).equals("true"))
			{
				par16 = "true";
			}
			else
			{
				par16 = "false";
			}		


			// post processing - move to
			String par17 = "";

			if (tokens.size() > 4)	
			{												
				// Move-to and rename-to targets both pass through parseVariables here, while
				// adjustFtp expands only the rename-to target.
				par17 = GetVariables.parseVariables(tokens.get(4).toString());
			}		

			// rm
			String par18;
			if (tokens.size() > 5 && (tokens.get(5).toString()).equals("true"))
			{
				par18 = "true";
			}
			else
			{
				par18 = "false";
			}	

			// post processing - rename to
			String par19 = "";

			if (tokens.size() > 6)	
			{												
				par19 = GetVariables.parseVariables(tokens.get(6).toString());
			}


			// log data			
			temp = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par10"))).toString();
			// Only the log file entry is read without a size check. The other three fall back to
			// false or an empty string.
			tokens = UtilityMethods.getTokens(temp, ",");

			// log file
			String par20 = tokens.get(0).toString();

			// overwrite
			String par21;
			if (tokens.size() > 1 && (tokens.get(1).toString()).equals("true"))
			{
				par21 = "true";
			}
			else
			{
				par21 = "false";
			}	


			// detailed
			String par22 = "";
			if (tokens.size() > 2)			
			{
				par22 = tokens.get(2).toString();
			}

			// timestamp
			String par23 = "";
			if (tokens.size() > 3)			
			{
				par23 = tokens.get(3).toString();
			}

			// save new profile
			saveFtpProfile(par10, par10, "", "", "", "Auto Detect", "");

			// set the data
			Globals.taskModel.setValueAt(messages.getString("ftpTask"), index, UtilityMethods.getTaskColumn(messages.getString("taskType")));


			// Writes happen only after every value has been read into locals, because par4 to
			// par10 are reused for different data.
			Globals.taskModel.setValueAt(par1, index, UtilityMethods.getTaskColumn(messages.getString("par1")));
			Globals.taskModel.setValueAt(par2, index, UtilityMethods.getTaskColumn(messages.getString("par2")));		
			Globals.taskModel.setValueAt(par3, index, UtilityMethods.getTaskColumn(messages.getString("par3")));
			Globals.taskModel.setValueAt(par4, index, UtilityMethods.getTaskColumn(messages.getString("par4")));			
			Globals.taskModel.setValueAt(par5, index, UtilityMethods.getTaskColumn(messages.getString("par5")));
			Globals.taskModel.setValueAt(par6, index, UtilityMethods.getTaskColumn(messages.getString("par6")));		
			Globals.taskModel.setValueAt(par7, index, UtilityMethods.getTaskColumn(messages.getString("par7")));
			Globals.taskModel.setValueAt(par8, index, UtilityMethods.getTaskColumn(messages.getString("par8")));		
			Globals.taskModel.setValueAt(par9, index, UtilityMethods.getTaskColumn(messages.getString("par9")));
			Globals.taskModel.setValueAt(par10, index, UtilityMethods.getTaskColumn(messages.getString("par10")));	

			Globals.taskModel.setValueAt(par11, index, UtilityMethods.getTaskColumn(messages.getString("par11")));
			Globals.taskModel.setValueAt(par12, index, UtilityMethods.getTaskColumn(messages.getString("par12")));		
			Globals.taskModel.setValueAt(par13, index, UtilityMethods.getTaskColumn(messages.getString("par13")));
			Globals.taskModel.setValueAt(par14, index, UtilityMethods.getTaskColumn(messages.getString("par14")));		
			Globals.taskModel.setValueAt(par15, index, UtilityMethods.getTaskColumn(messages.getString("par15")));
			Globals.taskModel.setValueAt(par16, index, UtilityMethods.getTaskColumn(messages.getString("par16")));
			Globals.taskModel.setValueAt(par17, index, UtilityMethods.getTaskColumn(messages.getString("par17")));
			Globals.taskModel.setValueAt(par18, index, UtilityMethods.getTaskColumn(messages.getString("par18")));		
			Globals.taskModel.setValueAt(par19, index, UtilityMethods.getTaskColumn(messages.getString("par19")));
			Globals.taskModel.setValueAt(par20, index, UtilityMethods.getTaskColumn(messages.getString("par20")));
			Globals.taskModel.setValueAt(par21, index, UtilityMethods.getTaskColumn(messages.getString("par21")));
			Globals.taskModel.setValueAt(par22, index, UtilityMethods.getTaskColumn(messages.getString("par22")));
			Globals.taskModel.setValueAt(par23, index, UtilityMethods.getTaskColumn(messages.getString("par23")));
			// Same fixed par24 and par25 values as in adjustFtp.
			Globals.taskModel.setValueAt("false", index, UtilityMethods.getTaskColumn(messages.getString("par24")));
			Globals.taskModel.setValueAt("None", index, UtilityMethods.getTaskColumn(messages.getString("par25")));

			return true;
		}
		catch(Exception e)
		{
			String type = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
			Log.log(Log.outputLogFile, "Please re-edit and save the task.  Failed to convert task data correctly, task = " + type);
			Log.debug(e);
			return false;
		}
	}





	/**
	 * Reshapes one SFTP row and moves its connection settings into an SSH profile. The first
	 * server-group entry is skipped, and par4 becomes None. The profile name from par5 is both the
	 * profile name and its host, saved with the port, the par7 user and password and the par6 key
	 * settings. The row keeps its type. The key group needs two entries and the monitor group
	 * eight, read without size checks, so a shorter group throws before any write and the row
	 * stays unchanged.
	 */
	public static boolean adjustSFtp(int index)
	{
		String par5 = "", par6 = "None", par7 = "", par8 = "";
		String par11 = "", par12 = "", par22 = "", par23 = "";
		String profile = "", port = "", username = "", password = "";
		String temp;

		try
		{	
			// download file task
			String par1 = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString().trim();

			// download site	
			String par2 = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString();

			// download directory
			String par3 = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString();


			temp = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par4"))).toString();
			StringTokenizer tokenizer = new StringTokenizer(temp, ",");

			// first entry is not carried over
			if (tokenizer.hasMoreTokens())
			{
				// The trimmed value is discarded. The call only advances past the first entry, so
				// the rest line up as directory, firewall, user and password.
				tokenizer.nextToken().trim();		
			}

			// directory
			if (tokenizer.hasMoreTokens())
			{
				par5 = tokenizer.nextToken().trim();		
			}

			// firewall profile
			if (tokenizer.hasMoreTokens())
			{
				par6 = tokenizer.nextToken().trim();		
			}

			if (tokenizer.hasMoreTokens())
			{
				par7 = tokenizer.nextToken().trim();		
			}

			if (tokenizer.hasMoreTokens())
			{
				par8 = tokenizer.nextToken().trim();		
			}


			// profile data
			temp = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par5"))).toString();
			tokenizer = new StringTokenizer(temp, ",");

			// profile name
			if (tokenizer.hasMoreTokens())
			{
				profile = GetVariables.parseVariables(tokenizer.nextToken().trim());
			}

			// port
			if (tokenizer.hasMoreTokens())
			{
				port = tokenizer.nextToken().trim();
			}		


			// private key data
			temp = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par6"))).toString();

			// The key group is a use-private-key flag followed by the key file path, both passed
			// straight to saveSSHProfile.
			ArrayList tokens = UtilityMethods.getTokens(temp, ",");

			String usePvtKey = tokens.get(0).toString();
			String pvtKeyFile = tokens.get(1).toString();


			// auth user
			temp = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par7"))).toString();
			tokenizer = new StringTokenizer(temp, ",");

			// user name + password
			if (tokenizer.hasMoreTokens())
			{
				// This user and password go into the SSH profile as stored. No *** prefix check is
				// applied to them here.
				username = tokenizer.nextToken().trim();
			}

			if (tokenizer.hasMoreTokens())
			{
				password = tokenizer.nextToken().trim();		
			}	

			// upload
			temp = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par8"))).toString();
			tokenizer = new StringTokenizer(temp, ",");

			if (tokenizer.hasMoreTokens())
			{
				if (tokenizer.nextToken().equals("true"))
				{
					par11 = "true";

					if (tokenizer.hasMoreTokens())
					{
						par12 = tokenizer.nextToken();
					}
				}			
			}		


			// monitor data
			temp = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par9"))).toString();

			// Same monitor order as the FTP converter: find, rename flag, rename value, copy flag,
			// copy target, remove flag, rename-to target, unzip flag.
			tokens = UtilityMethods.getTokens(temp, ",");

			// find	
			String par13;
			if (tokens.get(0).toString().equals("true"))
			{
				par13 = "true";
			}		
			else
			{
				par13 = "false";
			}	

			// rename
			String par14;
			if (tokens.get(1).toString().equals("true"))				
			{
				par14 = "true";					
			}
			else
			{
				par14 = "false";
			}	

			String par15 = tokens.get(2).toString();

			// cp
			String par16;
			if (tokens.get(3).toString().equals("true"))				
			{
				par16 = "true";					
			}
			else
			{
				par16 = "false";
			}	

			String par17 = tokens.get(4).toString();

			// rm
			String par18;
			if (tokens.get(5).toString().equals("true"))				
			{
				par18 = "true";					
			}
			else
			{
				par18 = "false";
			}	

			String par19 = GetVariables.parseVariables(tokens.get(6).toString());

			// unzip
			String par9;
			if (tokens.get(7).toString().equals("true"))				
			{
				par9 = "true";					
			}
			else
			{
				par9 = "false";
			}	


			// log data			
			temp = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par10"))).toString();
			// Only the log file entry is required. Overwrite, detail and timestamp fall back to
			// false or empty.
			tokens = UtilityMethods.getTokens(temp, ",");

			// log file
			String par20 = tokens.get(0).toString();


			// overwrite
			String par21;
			if (tokens.size() > 1 && (tokens.get(1).toString()).equals("true"))
			{
				par21 = "true";
			}
			else
			{
				par21 = "false";
			}	


			// detailed
			if (tokens.size() > 2)			
			{
				par22 = tokens.get(2).toString();
			}

			// timestamp
			if (tokens.size() > 3)			
			{
				par23 = tokens.get(3).toString();
			}


			// Saved before the row is rewritten. An empty profile name makes saveSSHProfile return
			// without touching the file.
			saveSSHProfile(profile, profile, port, username, password, usePvtKey, pvtKeyFile);

			// set the data
			Globals.taskModel.setValueAt(par1, index, UtilityMethods.getTaskColumn(messages.getString("par1")));
			Globals.taskModel.setValueAt(par2, index, UtilityMethods.getTaskColumn(messages.getString("par2")));		
			Globals.taskModel.setValueAt(par3, index, UtilityMethods.getTaskColumn(messages.getString("par3")));
			// The skipped first server entry is replaced by the fixed text None.
			Globals.taskModel.setValueAt("None", index, UtilityMethods.getTaskColumn(messages.getString("par4")));		
			Globals.taskModel.setValueAt(par5, index, UtilityMethods.getTaskColumn(messages.getString("par5"))); 
			Globals.taskModel.setValueAt(par6, index, UtilityMethods.getTaskColumn(messages.getString("par6")));
			Globals.taskModel.setValueAt(par7, index, UtilityMethods.getTaskColumn(messages.getString("par7")));		
			Globals.taskModel.setValueAt(par8, index, UtilityMethods.getTaskColumn(messages.getString("par8")));
			Globals.taskModel.setValueAt(par9, index, UtilityMethods.getTaskColumn(messages.getString("par9")));		
			// par10 now holds the SSH profile name in place of the old log group.
			Globals.taskModel.setValueAt(profile, index, UtilityMethods.getTaskColumn(messages.getString("par10")));				

			Globals.taskModel.setValueAt(par11, index, UtilityMethods.getTaskColumn(messages.getString("par11")));
			Globals.taskModel.setValueAt(par12, index, UtilityMethods.getTaskColumn(messages.getString("par12")));		
			Globals.taskModel.setValueAt(par13, index, UtilityMethods.getTaskColumn(messages.getString("par13")));
			Globals.taskModel.setValueAt(par14, index, UtilityMethods.getTaskColumn(messages.getString("par14")));		
			Globals.taskModel.setValueAt(par15, index, UtilityMethods.getTaskColumn(messages.getString("par15")));
			Globals.taskModel.setValueAt(par16, index, UtilityMethods.getTaskColumn(messages.getString("par16")));
			Globals.taskModel.setValueAt(par17, index, UtilityMethods.getTaskColumn(messages.getString("par17")));
			Globals.taskModel.setValueAt(par18, index, UtilityMethods.getTaskColumn(messages.getString("par18")));		
			Globals.taskModel.setValueAt(par19, index, UtilityMethods.getTaskColumn(messages.getString("par19")));
		
			Globals.taskModel.setValueAt(par20, index, UtilityMethods.getTaskColumn(messages.getString("par20")));
			Globals.taskModel.setValueAt(par21, index, UtilityMethods.getTaskColumn(messages.getString("par21")));
			Globals.taskModel.setValueAt(par22, index, UtilityMethods.getTaskColumn(messages.getString("par22")));
			Globals.taskModel.setValueAt(par23, index, UtilityMethods.getTaskColumn(messages.getString("par23")));

			return true;
		}
		catch(Exception e)
		{
			String task = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
			Log.log(Log.outputLogFile, "Please re-edit and save the task.  Failed to convert task data correctly, task = " + task);
			Log.debug(e);
			return false;
		}
	}




	/**
	 * Unpacks the copy-settings group in par7 and moves the overwrite flag. The group starts with
	 * a flag. Only when that flag is true are three more entries read, into par8 to par10; fewer
	 * than three throws NoSuchElementException, which is caught below before any write.
	 */
	public static boolean adjustCopy(int index)
	{
		String par8 = "", par9 = "", par10 = "";

		try
		{    
			// copy settings
			String temp = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par7"))).toString();

			StringTokenizer tokenizer = new StringTokenizer(temp, ",");

			// sub-directories
			String par7 = "false";
			// The flag is consumed even when it is false, but the remaining entries are then
			// ignored and par8 to par10 stay empty.
			if (tokenizer.hasMoreTokens() && (tokenizer.nextToken()).equals("true"))		
			{
				par7 = "true";

				par8 = tokenizer.nextToken();

				par9 = tokenizer.nextToken();

				par10 = tokenizer.nextToken();
			}
		

			// overwrite flag
			String overwriteFlag;
			// This read must stay above the writes, because par8 is overwritten below with the
			// first entry after the flag.
			if (Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par8"))).toString().equals("true"))
			{
				overwriteFlag = "true";
			}
			else
			{
				overwriteFlag = "false";
			}

			// set the data
			Globals.taskModel.setValueAt(par7, index, UtilityMethods.getTaskColumn(messages.getString("par7")));
			Globals.taskModel.setValueAt(par8, index, UtilityMethods.getTaskColumn(messages.getString("par8")));
			Globals.taskModel.setValueAt(par9, index, UtilityMethods.getTaskColumn(messages.getString("par9")));
			Globals.taskModel.setValueAt(par10, index, UtilityMethods.getTaskColumn(messages.getString("par10")));
			// The overwrite flag moves from par8 to par11, normalised to true or false.
			Globals.taskModel.setValueAt(overwriteFlag, index, UtilityMethods.getTaskColumn(messages.getString("par11")));

			Globals.taskModel.setValueAt("", index, UtilityMethods.getTaskColumn(messages.getString("par12")));
			// par13 is set to the fixed text copy on every converted copy task.
			Globals.taskModel.setValueAt("copy", index, UtilityMethods.getTaskColumn(messages.getString("par13")));

			return true;
		}
		catch(Exception e)
		{
			String task = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
			Log.log(Log.outputLogFile, "Please re-edit and save the task.  Failed to convert task data correctly, task = " + task);
			Log.debug(e);
			return false;
		}
	}


	/**
	 * Same unpacking as adjustCopy, applied to the compression group in par7. A true flag needs
	 * three more entries, or the conversion fails and the row stays as loaded.
	 */
	public static boolean adjustZip(int index)
	{
		String par8 = "", par9 = "", par10 = ""; 
		
		try
		{
			// compression additional selection
			String temp = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par7"))).toString();
			StringTokenizer tokenizer = new StringTokenizer(temp, ",");

			// skip
			String par7 = "false";
			// When the flag is false, only the flag is consumed, and par8 to par10 are written as
			// empty strings.
			if (tokenizer.hasMoreTokens() && (tokenizer.nextToken()).equals("true"))		
			{
				par7 = "true";

				par8 = tokenizer.nextToken();

				par9 = tokenizer.nextToken();

				par10 = tokenizer.nextToken();
			}
		

			// set the data
			Globals.taskModel.setValueAt(par7, index, UtilityMethods.getTaskColumn(messages.getString("par7")));
			Globals.taskModel.setValueAt(par8, index, UtilityMethods.getTaskColumn(messages.getString("par8")));
			Globals.taskModel.setValueAt(par9, index, UtilityMethods.getTaskColumn(messages.getString("par9")));
			// After par10, par11 is set to the bundle's relative-path option on every zip row,
			// whatever the 5.x row held.
			Globals.taskModel.setValueAt(par10, index, UtilityMethods.getTaskColumn(messages.getString("par10")));

			// file names stored with relative paths
			Globals.taskModel.setValueAt(messages.getString("relPathSourceDir"), index, UtilityMethods.getTaskColumn(messages.getString("par11")));

			return true;
		}
		catch(Exception e)
		{
			String task = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
			Log.log(Log.outputLogFile, "Please re-edit and save the task.  Failed to convert task data correctly, task = " + task);
			Log.debug(e);
			return false;
		}
	}


	/**
	 * Unpacks the limit group in par3 into a flag and three values in par4 to par6. It then sets
	 * par7 and par8 to false. A true flag with fewer than three following entries throws, and the
	 * row stays as loaded.
	 */
	public static boolean adjustDelete( int index)
	{
		String par4 = "", par5 = "", par6= "";		

		try
		{
			String temp = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString();

			StringTokenizer tokenizer = new StringTokenizer(temp, ",");

			// limit deletions
			String par3 = "false";
			// A false or missing flag leaves par4 to par6 as empty strings.
			if (tokenizer.hasMoreTokens() && (tokenizer.nextToken()).equals("true"))		
			{
				par3 = "true";

				par4 = tokenizer.nextToken();
				par5 = tokenizer.nextToken();
				par6 = tokenizer.nextToken();
			}
		

			// set the data
			Globals.taskModel.setValueAt(par3, index, UtilityMethods.getTaskColumn(messages.getString("par3")));
			Globals.taskModel.setValueAt(par4, index, UtilityMethods.getTaskColumn(messages.getString("par4")));
			Globals.taskModel.setValueAt(par5, index, UtilityMethods.getTaskColumn(messages.getString("par5")));
			Globals.taskModel.setValueAt(par6, index, UtilityMethods.getTaskColumn(messages.getString("par6")));

			// par7 and par8 receive fixed false values on every converted delete task.
			Globals.taskModel.setValueAt("false", index, UtilityMethods.getTaskColumn(messages.getString("par7")));
			
			Globals.taskModel.setValueAt("false", index, UtilityMethods.getTaskColumn(messages.getString("par8")));

			return true;

		}
		catch(Exception ex)
		{
			String task = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
			Log.log(Log.outputLogFile, "Please re-edit and save the task.  Failed to convert task data correctly, task = " + task);
			Log.debug(ex);
			return false;
		}
	}



	/**
	 * Turns a URL CGI row into a web task by shifting columns. par3 to par5 move down one slot,
	 * the par6 delete flag lands in par5, the four match entries from par7 fill par6 to par9, the
	 * par8 overwrite flag goes to par10, and the URL from par2 moves to par11. par12 to par17 get
	 * fixed defaults. Every source is read into a local first, because the writes overwrite
	 * columns still needed.
	 */
	public static boolean adjustUrlCgi(int index)
	{
		String par7="", par8="", par9="", par10="";
		String par11="false";

		try
		{
			// download file task
			String par1 = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString().trim();

			// remote url	
			String par2 = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString().trim();

			// local download directory
			String par3 = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString().trim();

			// first name only as local name
			String par4 = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par4"))).toString().trim();

			String par5 = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par5"))).toString();

			// delete remote site flag
			String par6;
			// Normalised so that anything but the exact text true becomes false.
			if (Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par6"))).toString().equals("true"))
			{
				par6 = "true";
			}
			else
			{
				par6 = "false";
			}


			// match criteria
			String temp = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par7"))).toString();	

			// The match group needs at least four entries. The fourth is decoded when it carries
			// the *** prefix.
			ArrayList tokens = UtilityMethods.getTokens(temp, ",");
			par7 = tokens.get(0).toString();
			par8 = tokens.get(1).toString();
			par9 = tokens.get(2).toString();
			par10 = tokens.get(3).toString();

			if (par10.startsWith("***"))
			{
				par10 = UtilityMethods.decodePassword(par10);
			}

			// overwrite local
			if (Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par8"))).toString().equals("true"))
			{
				par11 = "true";
			}
			else
			{
				par11 = "false";
			}


			// The type becomes web before the columns are written, matching what the schedule
			// conversion did for this type.
			Globals.taskModel.setValueAt(messages.getString("webTask"), index, UtilityMethods.getTaskColumn(messages.getString("taskType")));

			// set the data
			Globals.taskModel.setValueAt(par1, index, UtilityMethods.getTaskColumn(messages.getString("par1")));
			// par2 receives the old par3 value. The URL that par2 held was saved in a local and
			// reappears in par11.
			Globals.taskModel.setValueAt(par3, index, UtilityMethods.getTaskColumn(messages.getString("par2")));
			Globals.taskModel.setValueAt(par4, index, UtilityMethods.getTaskColumn(messages.getString("par3")));
			Globals.taskModel.setValueAt(par5, index, UtilityMethods.getTaskColumn(messages.getString("par4")));

			Globals.taskModel.setValueAt(par6, index, UtilityMethods.getTaskColumn(messages.getString("par5")));

			Globals.taskModel.setValueAt(par7, index, UtilityMethods.getTaskColumn(messages.getString("par6")));
			Globals.taskModel.setValueAt(par8, index, UtilityMethods.getTaskColumn(messages.getString("par7")));
			Globals.taskModel.setValueAt(par9, index, UtilityMethods.getTaskColumn(messages.getString("par8")));
			Globals.taskModel.setValueAt(par10, index, UtilityMethods.getTaskColumn(messages.getString("par9")));
			Globals.taskModel.setValueAt(par11, index, UtilityMethods.getTaskColumn(messages.getString("par10")));

			Globals.taskModel.setValueAt(par2, index, UtilityMethods.getTaskColumn(messages.getString("par11")));
			Globals.taskModel.setValueAt("false", index, UtilityMethods.getTaskColumn(messages.getString("par12")));
			// Fixed defaults: olderThan with a value of 1 and the minute unit, two false flags,
			// and downloadAlways. adjustWeb writes the same values.
			Globals.taskModel.setValueAt(messages.getString("olderThan"), index, UtilityMethods.getTaskColumn(messages.getString("par13")));
			Globals.taskModel.setValueAt("1", index, UtilityMethods.getTaskColumn(messages.getString("par14")));
			Globals.taskModel.setValueAt(messages.getString("minute"), index, UtilityMethods.getTaskColumn(messages.getString("par15")));
			Globals.taskModel.setValueAt("false", index, UtilityMethods.getTaskColumn(messages.getString("par16")));
			Globals.taskModel.setValueAt(messages.getString("downloadAlways"), index, UtilityMethods.getTaskColumn(messages.getString("par17")));		

			return true;
		}
		catch(Exception ex)
		{
			String task = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
			Log.log(Log.outputLogFile, "Please re-edit and save the task.  Failed to convert task data correctly, task = " + task);
			Log.debug(ex);
			return false;
		}
	}





	/**
	 * Reshapes a web or FTP URL row. The maintain group in par6 expands into par6 to par9, the
	 * par8 flag moves to par10, par11 is cleared, and par12 to par17 get fixed defaults. par1 to
	 * par5 stay as loaded. The type is set to web, which turns FTP URL rows into web rows.
	 */
	public static boolean adjustWeb(int index)
	{
		String par7 = "", par8 = "", par9 = "", par10 = "";
		String par11 = "false";

		try
		{
			// maintain data
			String temp = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par6"))).toString();	
			// The maintain group needs four entries. The fourth is decoded when it starts with
			// ***.
			ArrayList tokens = UtilityMethods.getTokens(temp, ",");

			par7 = tokens.get(0).toString();
			par8 = tokens.get(1).toString();
			par9 = tokens.get(2).toString();
			par10 = tokens.get(3).toString();

			if (par10.startsWith("***"))
			{
				par10 = UtilityMethods.decodePassword(par10);
			}


			// delete local copy
			if (Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par8"))).toString().equals("true"))
			{
				par11 = "true";
			}
			else
			{
				par11 = "false";
			}

			Globals.taskModel.setValueAt(messages.getString("webTask"), index, UtilityMethods.getTaskColumn(messages.getString("taskType")));

			// set the data
			Globals.taskModel.setValueAt(par7, index, UtilityMethods.getTaskColumn(messages.getString("par6")));
			Globals.taskModel.setValueAt(par8, index, UtilityMethods.getTaskColumn(messages.getString("par7")));
			Globals.taskModel.setValueAt(par9, index, UtilityMethods.getTaskColumn(messages.getString("par8")));
			Globals.taskModel.setValueAt(par10, index, UtilityMethods.getTaskColumn(messages.getString("par9")));
			Globals.taskModel.setValueAt(par11, index, UtilityMethods.getTaskColumn(messages.getString("par10")));
			// Unlike adjustUrlCgi, par11 gets an empty string, because these rows have no URL to
			// move there.
			Globals.taskModel.setValueAt("", index, UtilityMethods.getTaskColumn(messages.getString("par11")));
			Globals.taskModel.setValueAt("false", index, UtilityMethods.getTaskColumn(messages.getString("par12")));
			Globals.taskModel.setValueAt(messages.getString("olderThan"), index, UtilityMethods.getTaskColumn(messages.getString("par13")));
			Globals.taskModel.setValueAt("1", index, UtilityMethods.getTaskColumn(messages.getString("par14")));
			Globals.taskModel.setValueAt(messages.getString("minute"), index, UtilityMethods.getTaskColumn(messages.getString("par15")));
			Globals.taskModel.setValueAt("false", index, UtilityMethods.getTaskColumn(messages.getString("par16")));
			Globals.taskModel.setValueAt(messages.getString("downloadAlways"), index, UtilityMethods.getTaskColumn(messages.getString("par17")));		

			return true;
		}
		catch(Exception ex)
		{
			String task = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
			Log.log(Log.outputLogFile, "Please re-edit and save the task.  Failed to convert task data correctly, task = " + task);
			Log.debug(ex);
			return false;
		}
	}



	/**
	 * Reshapes a spider or URL monitor row. The four maintain entries in par6 fill par6 to par9,
	 * and par10 to par12 get fixed values. The type is set to the URL monitor type. A group with
	 * fewer than four entries throws before any write.
	 */
	public static boolean adjustUrlSpider(int index)
	{
		String par7 = "", par8 = "", par9 = "", par10 = "";

		try
		{
			// maintain data
			String temp = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par6"))).toString();	
			ArrayList tokens = UtilityMethods.getTokens(temp, ",");

			par7 = tokens.get(0).toString();
			par8 = tokens.get(1).toString();
			par9 = tokens.get(2).toString();
			par10 = tokens.get(3).toString();

			if (par10.startsWith("***"))
			{
				par10 = UtilityMethods.decodePassword(par10);
			}

			// Sets the URL monitor type, matching the rename applied to the schedule row.
			Globals.taskModel.setValueAt(messages.getString("urlMonitorTask"), index, UtilityMethods.getTaskColumn(messages.getString("taskType")));

			// set the data
			Globals.taskModel.setValueAt(par7, index, UtilityMethods.getTaskColumn(messages.getString("par6")));
			Globals.taskModel.setValueAt(par8, index, UtilityMethods.getTaskColumn(messages.getString("par7")));
			Globals.taskModel.setValueAt(par9, index, UtilityMethods.getTaskColumn(messages.getString("par8")));
			Globals.taskModel.setValueAt(par10, index, UtilityMethods.getTaskColumn(messages.getString("par9")));
			Globals.taskModel.setValueAt("", index, UtilityMethods.getTaskColumn(messages.getString("par10")));
			// par11 gets downloadAlways and par12 false on every converted row. par10 is cleared.
			Globals.taskModel.setValueAt(messages.getString("downloadAlways"), index, UtilityMethods.getTaskColumn(messages.getString("par11")));
			Globals.taskModel.setValueAt("false", index, UtilityMethods.getTaskColumn(messages.getString("par12")));

			return true;
		}
		catch(Exception ex)
		{
			String task = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
			Log.log(Log.outputLogFile, "Please re-edit and save the task.  Failed to convert task data correctly, task = " + task);
			Log.debug(ex);
			return false;
		}
	}




	/**
	 * Splits par9 on the <FS> marker into host and command delay, with a delay of 10 when only the
	 * host is present. It expands variables in the command text from par10, then writes host,
	 * delay and command into par9, par10 and par11. The command is read before par10 is replaced
	 * by the delay.
	 */
	public static boolean adjustTelnetAdv(int index)
	{	
		try
		{       
			String telnetHost = "", telnetDelay = "10";
			String command = "";

			// telnet host + command delay
			String temp = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par9"))).toString();

			// Only the first two parts are used. Any further <FS> sections are dropped.
			ArrayList tokens = UtilityMethods.getTokens(temp, "<FS>");

			telnetHost = tokens.get(0).toString();

			// commands delay
			if (tokens.size() > 1)
			{
				telnetDelay = tokens.get(1).toString();
			}

			// telnet commands
			command = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par10"))).toString();
			// Variables in the command text are expanded now, so the stored command holds the
			// resolved text.
			command = GetVariables.parseVariables(command);

			// set scheduled task data
			Globals.taskModel.setValueAt(telnetHost, index, UtilityMethods.getTaskColumn(messages.getString("par9")));
			Globals.taskModel.setValueAt(telnetDelay, index, UtilityMethods.getTaskColumn(messages.getString("par10")));
			Globals.taskModel.setValueAt(command, index, UtilityMethods.getTaskColumn(messages.getString("par11")));

			return true;
		}
		catch(Exception e) 
		{		
			String task = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
			Log.log(Log.outputLogFile, "Please re-edit and save the task.  Failed to convert task data correctly, task = " + task);
			Log.debug(e);
			return false;
		}
	}



	/**
	 * Compacts an SSH2 row. par1 stays. Host and port move from par7 to par2, user and password
	 * from par8 to par3, the <FS>-split host and delay go to par4 and par5, and the command text
	 * goes from par10 to par6. The reads of par2 to par6 keep no value, but each calls toString,
	 * which throws if a cell is null.
	 */
	public static boolean adjustSSH2(int index)
	{
		try
		{       
			String ssh2Host = "", commandDelay = "10";

			String temp = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString();
			String par1 = temp;

			// version
			Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString();

			// encryption
			Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString();

			// mac
			Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par4"))).toString();

			// compaction
			Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par5"))).toString();

			// compaction level
			Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par6"))).toString();

			// host + port
			String par7 = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par7"))).toString();	

			// username + password
			String par8 = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par8"))).toString();

			// ssh host + command delay
			temp = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par9"))).toString();

			// The delay defaults to 10 when the field holds only the host part.
			ArrayList tokens = UtilityMethods.getTokens(temp, "<FS>");

			ssh2Host = tokens.get(0).toString();

			// commands delay
			if (tokens.size() > 1)
			{
				commandDelay = tokens.get(1).toString();
			}

			temp = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par10"))).toString();
			String par10 = temp;


			// set scheduled task data
			Globals.taskModel.setValueAt(par1, index, UtilityMethods.getTaskColumn(messages.getString("par1")));
			Globals.taskModel.setValueAt(par7, index, UtilityMethods.getTaskColumn(messages.getString("par2")));
			Globals.taskModel.setValueAt(par8, index, UtilityMethods.getTaskColumn(messages.getString("par3")));
			Globals.taskModel.setValueAt(ssh2Host, index, UtilityMethods.getTaskColumn(messages.getString("par4")));
			Globals.taskModel.setValueAt(commandDelay, index, UtilityMethods.getTaskColumn(messages.getString("par5")));
			Globals.taskModel.setValueAt(par10, index, UtilityMethods.getTaskColumn(messages.getString("par6")));

			return true;
		}
		catch(Exception e) 
		{		
			String task = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
			Log.log(Log.outputLogFile, "Please re-edit and save the task.  Failed to convert task data correctly, task = " + task);
			Log.debug(e);
			return false;
		}
	}




	/**
	 * Converts an FTP or remote monitor row. Four flag groups in par3 to par6 are expanded into
	 * separate flag and value columns in par3 to par13. The recursive flag moves to par14 and par8
	 * to par15. The par9 connection group becomes an FTP profile whose name is written to par16.
	 * The type is set to FTP monitor. All reads happen before the first write.
	 */
	public static boolean adjustFtpMonitor(int index)
	{	
		String par5 = "", par6 = "", par8 = "", par9 =  "", par10 =  "";
		String par12 =  "", par13 =  "";	
		String profile = "", port = "", listStyle = "", username = "", password = "", passive = "";
		String temp = "", type;
		boolean find = false, upload = false, notify = false;
		boolean exeCmd = false, ftpFolders = false;

		try
		{
			temp = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString();
			StringTokenizer tokenizer = new StringTokenizer(temp, ",");

			// Each flag group starts with a flag. The values after it are kept only when the flag
			// is the text true; otherwise they stay empty.
			if (tokenizer.hasMoreTokens() && tokenizer.nextToken().equals("true"))
			{
				find = true;
			}

			temp = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par4"))).toString();
			tokenizer = new StringTokenizer(temp, ",");

			if (tokenizer.hasMoreTokens() && tokenizer.nextToken().equals("true"))
			{
				upload = true;

				if (tokenizer.hasMoreTokens())
				{
					par5 = tokenizer.nextToken();
				}

				if (tokenizer.hasMoreTokens())
				{
					par6 = tokenizer.nextToken();
				}
			}	

			temp = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par5"))).toString();
			tokenizer = new StringTokenizer(temp, ",");

			// The notify group carries up to three values, which land in par8 to par10.
			if (tokenizer.hasMoreTokens() && tokenizer.nextToken().equals("true"))
			{
				notify = true;

				if (tokenizer.hasMoreTokens())
				{
					par8 = tokenizer.nextToken();
				}

				if (tokenizer.hasMoreTokens())
				{
					par9 = tokenizer.nextToken();
				}

				if (tokenizer.hasMoreTokens())
				{
					par10 = tokenizer.nextToken();
				}
			}

			temp = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par6"))).toString();
			tokenizer = new StringTokenizer(temp, ",");

			// The command group carries up to two values, which land in par12 and par13.
			if (tokenizer.hasMoreTokens() && tokenizer.nextToken().equals("true"))
			{
				exeCmd = true;

				if (tokenizer.hasMoreTokens())
				{
					par12 = tokenizer.nextToken();
				}

				if (tokenizer.hasMoreTokens())
				{
					par13 = tokenizer.nextToken();
				}
			}

			// ftp recursive
			if (Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par7"))).toString().equals("true"))
			{
				ftpFolders = true;
			}

			// Read before par8 is overwritten below with the first notify value.
			String par15 = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par8"))).toString();

			// ftp profile data
			temp = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par9"))).toString();
			// The connection group is host, port, list style, user, password and passive flag. The
			// host also serves as the profile name.
			tokenizer = new StringTokenizer(temp, ",");

			// host, also used as profile name
			if (tokenizer.hasMoreTokens())
			{
				profile = GetVariables.parseVariables(tokenizer.nextToken());
			}

			// port
			if (tokenizer.hasMoreTokens())
			{
				port = tokenizer.nextToken();
			}

			// list style
			if (tokenizer.hasMoreTokens())
			{
				listStyle = tokenizer.nextToken();
			}

			// username
			if (tokenizer.hasMoreTokens())
			{
				username = GetVariables.parseVariables(tokenizer.nextToken());
			}

			// password
			if (tokenizer.hasMoreTokens())
			{
				password = GetVariables.parseVariables(tokenizer.nextToken());

				// Passwords with a *** prefix are decoded before they reach the profile.
				if (password.startsWith("***"))
				{
					password = UtilityMethods.decodePassword(password);
				}
			}

			// passive
			if (tokenizer.hasMoreTokens())
			{
				if (tokenizer.nextToken().equals("true"))
				{
					passive = "true";
				}
				else
				{
					passive = "false";
				}
			}

			// An empty host makes saveFtpProfile return without saving. The row is still converted
			// and par16 gets the empty name.
			saveFtpProfile(profile, profile, port, username, password, listStyle, passive);


			// set the data

			// task type
			Globals.taskModel.setValueAt(messages.getString("ftpMonitorTask"), index, UtilityMethods.getTaskColumn(messages.getString("taskType")));

			// Concatenation with an empty string turns each boolean into the text true or false.
			Globals.taskModel.setValueAt(find + "", index, UtilityMethods.getTaskColumn(messages.getString("par3")));
			Globals.taskModel.setValueAt(upload + "", index, UtilityMethods.getTaskColumn(messages.getString("par4")));		
			Globals.taskModel.setValueAt(par5, index, UtilityMethods.getTaskColumn(messages.getString("par5")));
			Globals.taskModel.setValueAt(par6, index, UtilityMethods.getTaskColumn(messages.getString("par6")));		
			Globals.taskModel.setValueAt(notify + "", index, UtilityMethods.getTaskColumn(messages.getString("par7")));
			Globals.taskModel.setValueAt(par8, index, UtilityMethods.getTaskColumn(messages.getString("par8")));
			Globals.taskModel.setValueAt(par9, index, UtilityMethods.getTaskColumn(messages.getString("par9")));
			Globals.taskModel.setValueAt(par10, index, UtilityMethods.getTaskColumn(messages.getString("par10")));		
			Globals.taskModel.setValueAt(exeCmd + "", index, UtilityMethods.getTaskColumn(messages.getString("par11")));
			Globals.taskModel.setValueAt(par12, index, UtilityMethods.getTaskColumn(messages.getString("par12")));
			Globals.taskModel.setValueAt(par13, index, UtilityMethods.getTaskColumn(messages.getString("par13")));		
			Globals.taskModel.setValueAt(ftpFolders + "", index, UtilityMethods.getTaskColumn(messages.getString("par14")));		
			Globals.taskModel.setValueAt(par15, index, UtilityMethods.getTaskColumn(messages.getString("par15")));
			Globals.taskModel.setValueAt(profile, index, UtilityMethods.getTaskColumn(messages.getString("par16")));

			return true;
		}
		catch(Exception e)
		{
			type = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
			Log.log(Log.outputLogFile, "Please re-edit and save the task.  Failed to convert task data correctly, task = " + type);
			Log.debug(e);
			return false;
		}
	}




	/**
	 * Same flag-group expansion as adjustFtpMonitor, but par7 is copied to par14 as stored and the
	 * par9 group becomes an SSH profile. That group needs six entries, read without size checks:
	 * host, port, user, password, key flag and key file. A shorter group throws before any write.
	 * The row keeps its type.
	 */
	public static boolean adjustSFtpMonitor(int index)
	{	
		String par5 = "", par6 = "", par8 = "", par9 =  "", par10 =  "";
		String par12 =  "", par13 =  "";	
		String temp = "", type;
		boolean find = false, upload = false, notify = false, exeCmd = false;

		try
		{
			temp = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString();
			StringTokenizer tokenizer = new StringTokenizer(temp, ",");

			if (tokenizer.hasMoreTokens() && tokenizer.nextToken().equals("true"))
			{
				find = true;
			}

			temp = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par4"))).toString();
			tokenizer = new StringTokenizer(temp, ",");

			if (tokenizer.hasMoreTokens() && tokenizer.nextToken().equals("true"))
			{
				upload = true;

				if (tokenizer.hasMoreTokens())
				{
					par5 = tokenizer.nextToken();
				}

				if (tokenizer.hasMoreTokens())
				{
					par6 = tokenizer.nextToken();
				}
			}	

			temp = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par5"))).toString();
			tokenizer = new StringTokenizer(temp, ",");

			if (tokenizer.hasMoreTokens() && tokenizer.nextToken().equals("true"))
			{
				notify = true;

				if (tokenizer.hasMoreTokens())
				{
					par8 = tokenizer.nextToken();
				}

				if (tokenizer.hasMoreTokens())
				{
					par9 = tokenizer.nextToken();
				}

				if (tokenizer.hasMoreTokens())
				{
					par10 = tokenizer.nextToken();
				}
			}

			temp = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par6"))).toString();
			tokenizer = new StringTokenizer(temp, ",");

			if (tokenizer.hasMoreTokens() && tokenizer.nextToken().equals("true"))
			{
				exeCmd = true;

				if (tokenizer.hasMoreTokens())
				{
					par12 = tokenizer.nextToken();
				}

				if (tokenizer.hasMoreTokens())
				{
					par13 = tokenizer.nextToken();
				}
			}

			// Copied unchanged, whereas the FTP monitor converter normalises this slot to true or
			// false.
			String par14 = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par7"))).toString();

			String par15 = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par8"))).toString();

			// ssh profile data
			temp = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par9"))).toString();
			ArrayList tokens = UtilityMethods.getTokens(temp, ",");

			// host, also used as profile name
			String profile = tokens.get(0).toString();
			String port = tokens.get(1).toString();
			String username = tokens.get(2).toString();
			String password = tokens.get(3).toString();

			if (password.startsWith("***"))
			{
				password = UtilityMethods.decodePassword(password);
			}

			// The host is also the profile name. Key flag and key file go straight from positions
			// 4 and 5.
			saveSSHProfile(profile, profile, port, username, password, tokens.get(4).toString(), tokens.get(5).toString());

			Globals.taskModel.setValueAt(find + "", index, UtilityMethods.getTaskColumn(messages.getString("par3")));
			Globals.taskModel.setValueAt(upload + "", index, UtilityMethods.getTaskColumn(messages.getString("par4")));		
			Globals.taskModel.setValueAt(par5, index, UtilityMethods.getTaskColumn(messages.getString("par5")));
			Globals.taskModel.setValueAt(par6, index, UtilityMethods.getTaskColumn(messages.getString("par6")));		
			Globals.taskModel.setValueAt(notify + "", index, UtilityMethods.getTaskColumn(messages.getString("par7")));
			Globals.taskModel.setValueAt(par8, index, UtilityMethods.getTaskColumn(messages.getString("par8")));
			Globals.taskModel.setValueAt(par9, index, UtilityMethods.getTaskColumn(messages.getString("par9")));
			Globals.taskModel.setValueAt(par10, index, UtilityMethods.getTaskColumn(messages.getString("par10")));		
			Globals.taskModel.setValueAt(exeCmd + "", index, UtilityMethods.getTaskColumn(messages.getString("par11")));
			Globals.taskModel.setValueAt(par12, index, UtilityMethods.getTaskColumn(messages.getString("par12")));
			Globals.taskModel.setValueAt(par13, index, UtilityMethods.getTaskColumn(messages.getString("par13")));		
			Globals.taskModel.setValueAt(par14, index, UtilityMethods.getTaskColumn(messages.getString("par14")));		
			Globals.taskModel.setValueAt(par15, index, UtilityMethods.getTaskColumn(messages.getString("par15")));
			// par16 holds the profile name so the monitor can find its saved connection.
			Globals.taskModel.setValueAt(profile, index, UtilityMethods.getTaskColumn(messages.getString("par16")));

			return true;
		}
		catch(Exception e)
		{
			type = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
			Log.log(Log.outputLogFile, "Please re-edit and save the task.  Failed to convert task data correctly, task = " + type);
			Log.debug(e);
			return false;
		}
	}





	/**
	 * Reduces a single-email row to its host and content type and moves the rest into an email
	 * server profile. saveEmailProfile must run before the writes below, because it reads the
	 * packed par5, par6 and par7 values that those writes replace with the host, the content type
	 * and an empty string.
	 */
	public static boolean adjustEmail(int index)
	{
		String host = "", contentType = "", temp = "";

		try
		{
			// SMTP Host:Port
			temp = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par5"))).toString();

			ArrayList tokens = UtilityMethods.getTokens(temp, ",");

			// The first entry of the packed SMTP group is the host. It is also the name
			// saveEmailProfile gives the profile.
			host = tokens.get(0).toString().trim();

			// content type
			contentType = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par8"))).toString();

			// Any failure inside saveEmailProfile is logged there and does not stop this
			// conversion.
			saveEmailProfile(index);

			// set values based on new storage methods	
			Globals.taskModel.setValueAt(host, index, UtilityMethods.getTaskColumn(messages.getString("par5")));
			Globals.taskModel.setValueAt(contentType, index, UtilityMethods.getTaskColumn(messages.getString("par6")));
			Globals.taskModel.setValueAt("", index, UtilityMethods.getTaskColumn(messages.getString("par7")));

			return true;
		}
		catch(Exception e)
		{		
			String task = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
			Log.log(Log.outputLogFile, "Please re-edit and save the task.  Failed to convert task data correctly, task = " + task);
			Log.debug(e);
			return false;
		}
	}



	/**
	 * Same as adjustEmail, plus the mail type in par9. The mail type moves to par7 and par8 is
	 * cleared. saveEmailProfile again runs before the writes that replace the packed cells it
	 * reads.
	 */
	public static boolean adjustEmailBulk(int index)
	{
		String host = "";
		String contentType = "", mailType = "";
		String temp = "";

		try
		{
			// SMTP Host:Port
			temp = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par5"))).toString();

			ArrayList tokens = UtilityMethods.getTokens(temp, ",");

			host = tokens.get(0).toString().trim();

			// content type
			contentType = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par8"))).toString();

			// mail type (auto lookup, database)
			mailType = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par9"))).toString();

			saveEmailProfile(index);

			// set values based on new storage methods	
			Globals.taskModel.setValueAt(host, index, UtilityMethods.getTaskColumn(messages.getString("par5")));
			Globals.taskModel.setValueAt(contentType, index, UtilityMethods.getTaskColumn(messages.getString("par6")));
			// par7 now holds the mail type instead of the packed credentials, and par8 no longer
			// holds the content type.
			Globals.taskModel.setValueAt(mailType, index, UtilityMethods.getTaskColumn(messages.getString("par7")));
			Globals.taskModel.setValueAt("", index, UtilityMethods.getTaskColumn(messages.getString("par8")));

			return true;
		}
		catch(Exception e)
		{		
			String type = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
			Log.log(Log.outputLogFile, "Please re-edit and save the task.  Failed to convert task data correctly, task = " + type);
			Log.debug(e);
			return false;
		}
	}


	/**
	 * Spreads three packed groups over single columns. Host, timeout and port from par1 go to par1
	 * to par3. User, password and mailbox from par2 go to par4 to par6. par3 to par6 shift to par7
	 * to par10. The four par7 entries fill par11 to par14, and par15 is set to false. All values
	 * are read before the first write.
	 */
	public static boolean adjustEmailCheck(int index)
	{
		try
		{
			String popHost = "", walkAwayTimeout = "", port = "";
			String username = "", password = "";
			String par11 = "", par12 = "", par13 = "", par14 = "";

			// pop host + port
			String temp = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString();

			StringTokenizer tokenizer = new StringTokenizer(temp, ",");

			// Missing entries stay empty strings, so a short group still converts.
			if (tokenizer.hasMoreTokens())
			{
				popHost = tokenizer.nextToken();
			}

			if (tokenizer.hasMoreTokens())
			{
				walkAwayTimeout = tokenizer.nextToken();
			}

			if (tokenizer.hasMoreTokens())
			{
				port = tokenizer.nextToken();
			}


			// user + pass
			temp = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString();

			tokenizer = new StringTokenizer(temp, ",");

			if (tokenizer.hasMoreTokens())
			{
				username = tokenizer.nextToken();
			}

			if (tokenizer.hasMoreTokens())
			{
				password = tokenizer.nextToken();
			}

			String mailbox;
			if (tokenizer.hasMoreTokens())
			{
				mailbox = tokenizer.nextToken();
			}
			else
			{
				// Without a third entry, the mailbox is the literal text NULL.
				mailbox = "NULL";
			}

			// path to save attachment(s)
			String saveLocal = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString();

			// download options
			String emailRetrievalStyle = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par4"))).toString();

			String par9 = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par5"))).toString();

			String par10 = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par6"))).toString();

			temp = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par7"))).toString();

			tokenizer = new StringTokenizer(temp, ",");

			if (tokenizer.hasMoreTokens())
			{
				par11 = tokenizer.nextToken();
			}

			if (tokenizer.hasMoreTokens())
			{
				par12 = tokenizer.nextToken();
			}

			if (tokenizer.hasMoreTokens())
			{
				par13 = tokenizer.nextToken();
			}

			if (tokenizer.hasMoreTokens())
			{
				par14 = tokenizer.nextToken();
			}

			// Only the fourth entry of the par7 group gets the *** check. The par2 password is
			// written as stored.
			if (par14.startsWith("***"))
			{
				par14 = UtilityMethods.decodePassword(par14);
			}


			// set values based on new storage methods	
			Globals.taskModel.setValueAt(popHost, index, UtilityMethods.getTaskColumn(messages.getString("par1")));
			Globals.taskModel.setValueAt(walkAwayTimeout, index, UtilityMethods.getTaskColumn(messages.getString("par2")));
			Globals.taskModel.setValueAt(port, index, UtilityMethods.getTaskColumn(messages.getString("par3")));
			Globals.taskModel.setValueAt(username, index, UtilityMethods.getTaskColumn(messages.getString("par4")));
			Globals.taskModel.setValueAt(password, index, UtilityMethods.getTaskColumn(messages.getString("par5")));
			Globals.taskModel.setValueAt(mailbox, index, UtilityMethods.getTaskColumn(messages.getString("par6")));
			Globals.taskModel.setValueAt(saveLocal, index, UtilityMethods.getTaskColumn(messages.getString("par7")));
			Globals.taskModel.setValueAt(emailRetrievalStyle, index, UtilityMethods.getTaskColumn(messages.getString("par8")));
			Globals.taskModel.setValueAt(par9, index, UtilityMethods.getTaskColumn(messages.getString("par9")));
			Globals.taskModel.setValueAt(par10, index, UtilityMethods.getTaskColumn(messages.getString("par10")));
			Globals.taskModel.setValueAt(par11, index, UtilityMethods.getTaskColumn(messages.getString("par11")));
			Globals.taskModel.setValueAt(par12, index, UtilityMethods.getTaskColumn(messages.getString("par12")));
			Globals.taskModel.setValueAt(par13, index, UtilityMethods.getTaskColumn(messages.getString("par13")));
			Globals.taskModel.setValueAt(par14, index, UtilityMethods.getTaskColumn(messages.getString("par14")));
			// par15 gets a fixed false on every converted email-check row.
			Globals.taskModel.setValueAt("false", index, UtilityMethods.getTaskColumn(messages.getString("par15")));

			return true;
		}
		catch(Exception e)
		{
			String task = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
			Log.log(Log.outputLogFile, "Please re-edit and save the task.  Failed to convert task data correctly, task = " + task);
			Log.debug(e);
			return false;
		}
	}






	/**
	 * Same flag-group expansion as the monitor converters, without any profile. par3 to par6
	 * become flags and values in par3 to par13, par7 moves to par14, and the type is set to file
	 * monitor. Values after a flag are kept only when the flag is true.
	 */
	public static boolean adjustFileMonitor(int index)
	{	
		try
		{
			String par5 = "", par6 = "", par8 = "", par9 = "", par10 = "", par12 = "", par13 = "";
			boolean find = false, upload = false, notify = false, exeCmd = false;

			String temp = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString();
			StringTokenizer tokenizer = new StringTokenizer(temp, ",");

			if (tokenizer.hasMoreTokens() && tokenizer.nextToken().equals("true"))
			{
				find = true;
			}

			temp = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par4"))).toString();
			tokenizer = new StringTokenizer(temp, ",");

			if (tokenizer.hasMoreTokens() && tokenizer.nextToken().equals("true"))
			{
				upload = true;

				if (tokenizer.hasMoreTokens())
				{
					par5 = tokenizer.nextToken();
				}

				if (tokenizer.hasMoreTokens())
				{
					par6 = tokenizer.nextToken();
				}
			}

			temp = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par5"))).toString();
			tokenizer = new StringTokenizer(temp, ",");

			if (tokenizer.hasMoreTokens() && tokenizer.nextToken().equals("true"))
			{
				notify = true;

				if (tokenizer.hasMoreTokens())
				{
					par8 = tokenizer.nextToken();
				}

				if (tokenizer.hasMoreTokens())
				{
					par9 = tokenizer.nextToken();
				}

				if (tokenizer.hasMoreTokens())
				{
					par10 = tokenizer.nextToken();
				}
			}

			temp = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par6"))).toString();
			tokenizer = new StringTokenizer(temp, ",");

			if (tokenizer.hasMoreTokens() && tokenizer.nextToken().equals("true"))
			{
				exeCmd = true;

				if (tokenizer.hasMoreTokens())
				{
					par12 = tokenizer.nextToken();
				}

				if (tokenizer.hasMoreTokens())
				{
					par13 = tokenizer.nextToken();
				}
			}

			String par14 = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par7"))).toString();

	
			// The type is written before the columns, but after every value has been read.
			Globals.taskModel.setValueAt(messages.getString("fileMonitorTask"), index, UtilityMethods.getTaskColumn(messages.getString("taskType")));

			Globals.taskModel.setValueAt(find + "", index, UtilityMethods.getTaskColumn(messages.getString("par3")));
			Globals.taskModel.setValueAt(upload + "", index, UtilityMethods.getTaskColumn(messages.getString("par4")));		
			Globals.taskModel.setValueAt(par5, index, UtilityMethods.getTaskColumn(messages.getString("par5")));
			Globals.taskModel.setValueAt(par6, index, UtilityMethods.getTaskColumn(messages.getString("par6")));		
			Globals.taskModel.setValueAt(notify + "", index, UtilityMethods.getTaskColumn(messages.getString("par7")));
			Globals.taskModel.setValueAt(par8, index, UtilityMethods.getTaskColumn(messages.getString("par8")));
			Globals.taskModel.setValueAt(par9, index, UtilityMethods.getTaskColumn(messages.getString("par9")));
			Globals.taskModel.setValueAt(par10, index, UtilityMethods.getTaskColumn(messages.getString("par10")));
			Globals.taskModel.setValueAt(exeCmd + "", index, UtilityMethods.getTaskColumn(messages.getString("par11")));
			Globals.taskModel.setValueAt(par12, index, UtilityMethods.getTaskColumn(messages.getString("par12")));
			Globals.taskModel.setValueAt(par13, index, UtilityMethods.getTaskColumn(messages.getString("par13")));
			Globals.taskModel.setValueAt(par14, index, UtilityMethods.getTaskColumn(messages.getString("par14")));

			return true;
		}
		catch(Exception e)
		{
			String task = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
			Log.log(Log.outputLogFile, "Please re-edit and save the task.  Failed to convert task data correctly, task = " + task);
			Log.debug(e);
			return false;
		}
	}	





	/**
	 * Re-encodes a chain task's step list. par1 holds the step count. par2 holds the 5.x encoding:
	 * steps separated by @, fields by #, in the order name, type, parameters, four comma-separated
	 * preconditions and six comma-separated postconditions. The rebuilt string joins each step's
	 * columns with |#|, ends each step with |@|, and replaces par2.
	 */
	public static boolean adjustChain(int index)
	{
		try
		{
			String next = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString();
			// The count must parse as a non-negative integer. A negative value throws
			// NegativeArraySizeException when the array is created.
			int numberOfTasks = Integer.parseInt(next);

			// create the table data
			String[][] chainTableData = new String[numberOfTasks][Chain.chainListColumns.length];

			// init table data
			for (int i = 0; i < numberOfTasks; i++)
			{
				// The parser writes indices 0 to 12, so chainListColumns needs at least thirteen
				// entries, or the conversion fails.
				for (int j = 0; j < Chain.chainListColumns.length; j++)
				{
					chainTableData[i][j] = "";	
				}
			} 


			next = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString();

			// StringTokenizer skips empty segments, so a doubled @ does not create a blank step.
			StringTokenizer tasks = new StringTokenizer(next, "@");
			int index2 = 0;

			while(tasks.hasMoreTokens())
			{
				String next2 = tasks.nextToken();
				StringTokenizer details = new StringTokenizer(next2, "#");

				// A step with fewer than five #-fields, or too few comma entries, throws
				// NoSuchElementException. A step with ten fields runs this body twice and
				// overwrites the same row.
				while(details.hasMoreTokens())
				{
					chainTableData[index2][0] = details.nextToken(); // task name;	

					chainTableData[index2][1] = details.nextToken(); // type
					chainTableData[index2][2] = details.nextToken(); // parameters

					String temp = details.nextToken(); // preconditions
					StringTokenizer locations = new StringTokenizer(temp, ",");

					chainTableData[index2][3] = locations.nextToken().trim();
					chainTableData[index2][4] = locations.nextToken().trim();
					chainTableData[index2][5] = locations.nextToken().trim();
					chainTableData[index2][6] = locations.nextToken().trim();

					temp = details.nextToken(); // post conditions
					locations = new StringTokenizer(temp, ",");

					chainTableData[index2][7] = locations.nextToken().trim();
					chainTableData[index2][8] = locations.nextToken().trim();
					chainTableData[index2][9] = locations.nextToken().trim();
					chainTableData[index2][10] = locations.nextToken().trim();
					chainTableData[index2][11] = locations.nextToken().trim();
					chainTableData[index2][12] = locations.nextToken().trim();
				}

				// index2 advances once per step. More steps than the count in par1 throws
				// ArrayIndexOutOfBoundsException, which is caught below.
				index2++;
			}

			String temp = "";
				
			// Rows are appended in order. A row with cells N, T, P and so on becomes
			// N|#|T|#|P|#|...|@|, so every row, the last included, ends with |@|. Rows left
			// unfilled because par2 held fewer steps than the count appear as empty cells joined
			// by |#|.
			for (int i = 0; i < numberOfTasks; i++)
			{
				String temp2 = temp + chainTableData[i][0];

				for (int j = 1; j < Chain.chainListColumns.length; j++)
				{
					temp2 = temp2 + "|#|" + chainTableData[i][j];
				}

				temp = temp2 + "|@|";
			}

			next = temp;

			Globals.taskModel.setValueAt(next, index, UtilityMethods.getTaskColumn(messages.getString("par2")));

			return true;
		}
		catch(Exception e)
		{
			String type = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
			Log.log(Log.outputLogFile, "Please re-edit and save the task.  Failed to convert task data correctly, task = " + type);
			Log.debug(e);
			return false;
		}
	}




	/**
	 * Builds an email server profile from one task's packed par5, par6 and par7 cells and merges
	 * it into the email server profiles file. The SMTP host doubles as the profile name, so tasks
	 * sharing a host rewrite one profile, and last_profile ends up naming whichever task was saved
	 * last. Exceptions are logged and swallowed.
	 */
	private static void saveEmailProfile(int index)
	{
		String temp = "";
		String newProfile = "", currentProfile = "";
		String port = "", senderName = "", senderAddress = "", smtpAuthType = "none", smtpAuthHost = "";
		String username = "", password = "";

		try
		{
			// SMTP Host:Port
			temp = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par5"))).toString();

			ArrayList tokens = UtilityMethods.getTokens(temp, ",");

			// The SMTP group is host, port, sender name and sender address. Only the host is
			// required.
			newProfile = tokens.get(0).toString().trim();


			if (tokens.size() > 1)
			{
				port = tokens.get(1).toString().trim();
			}

			if (tokens.size() > 2)
			{
				senderName = tokens.get(2).toString().trim();
			}

			if (tokens.size() > 3)
			{
				senderAddress = tokens.get(3).toString().trim();
			}

			// smtpAuth + host
			temp = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par6"))).toString();
			StringTokenizer menuToken = new StringTokenizer(temp, ",");

			// The auth group is type then host. Without entries, the type stays the literal none.
			if (menuToken.hasMoreTokens())
			{
				smtpAuthType = menuToken.nextToken();
			}

			if (menuToken.hasMoreTokens())
			{
				smtpAuthHost = menuToken.nextToken();
			}

			// Credentials in par7 are read only when the auth type differs from the bundle's
			// authenticateNone text. The literal default is compared like any stored value.
			if (!smtpAuthType.equals(messages.getString("authenticateNone")))
			{
				String auth = Globals.taskModel.getValueAt(index, UtilityMethods.getTaskColumn(messages.getString("par7"))).toString();
				StringTokenizer smtpAuthStt = new StringTokenizer(auth, ",");

				if (smtpAuthStt.hasMoreTokens())
				{
					username = smtpAuthStt.nextToken().trim();
				}

				if (smtpAuthStt.hasMoreTokens())
				{
					password = smtpAuthStt.nextToken().trim();
				}

				// A *** prefix marks a stored password that is decoded before saving.
				if (password.startsWith("***"))
				{
					password = UtilityMethods.decodePassword(password);
				}
			}

			// Logged before the empty check, so an empty host still produces a log line with no
			// name.
			Log.log(Log.outputLogFile, "Adding email profile = " + newProfile);

			if (newProfile.equals(""))
			{
				return;
			}

			currentProfile = newProfile;

			// Keys are added to the properties loaded from the existing file, so settings saved
			// earlier under the same profile name are replaced.
			Properties properties = UtilityMethods.loadProperties(Globals.emailServerProfilesFilePath, null);

			// add new profile name
			properties.put("profile_" + currentProfile, currentProfile);

			// set last profile used
			properties.put("last_profile", currentProfile);	

			// add new profile data			
			properties.put(currentProfile + "_host", newProfile);
			properties.put(currentProfile + "_port", port);
			properties.put(currentProfile + "_senderName", senderName);
			properties.put(currentProfile + "_senderEmail", senderAddress);
			// The auth host is stored under the popHostName key.
			properties.put(currentProfile + "_popHostName", smtpAuthHost);
			properties.put(currentProfile + "_authenticateType", smtpAuthType);
			properties.put(currentProfile + "_username", username);
			properties.put(currentProfile + "_password", password);

			// save to file
			UtilityMethods.saveProperties(properties, Globals.emailServerProfilesFilePath, "Email_Profiles");
		}
		catch(Exception ex)
		{
			Log.debug(ex);		
		}
	}





	/**
	 * Merges one FTP profile into the FTP profiles file. It writes a profile_ index entry,
	 * last_profile, and name-prefixed settings, with empty local and remote directories and
	 * firewall None. Callers pass the same text as profileName and host. An empty host returns
	 * after logging, before the file is touched. Any exception is logged and swallowed.
	 */
	private static void saveFtpProfile(String profileName, String host, String port, String username, String password, String listStyle, String passive)
	{
		try
		{
			Log.log(Log.outputLogFile, "Adding ftp profile = " + host);

			if (host.equals(""))
			{
				return;
			}

			// Existing entries loaded from the file are kept, except those with the same keys,
			// which are replaced.
			Properties properties = UtilityMethods.loadProperties(Globals.ftpProfilesFilePath, null);

			// add new profile name
			properties.put("profile_" + profileName, profileName);

			// set last profile used
			properties.put("last_profile", profileName);	

			// add new profile data			
			properties.put(profileName + "_host", host);
			properties.put(profileName + "_port", port);
			properties.put(profileName + "_username", username);
			properties.put(profileName + "_password", password);
			properties.put(profileName + "_locDir", "");
			properties.put(profileName + "_remDir", "");
			properties.put(profileName + "_listStyle", listStyle);
			properties.put(profileName + "_passive", passive);
			// The profile always gets firewall None. The task row keeps its own firewall field in
			// par6.
			properties.put(profileName+ "_firewall", "None");

			// save to file
			UtilityMethods.saveProperties(properties, Globals.ftpProfilesFilePath, "Host_Data");

		}
		catch(Exception ex)
		{
			Log.debug(ex);		
		}
	}


	/**
	 * Writes a single profile named default into the email notify file from the 5.x notify
	 * settings held in Globals. It covers all tasks and the activity, output and task logs. Keys
	 * are put into the properties loaded from that file, so entries with the same names are
	 * replaced. Exceptions are logged and swallowed.
	 */
	private static void writeEmailNotifyProfile()
	{
		try
		{
			Properties properties = UtilityMethods.loadProperties(Globals.emailNotifyFilePath, null);

			String profile = "default";

			// add new profile name
			properties.put("profile_" + profile, profile);

			// set last profile used
			properties.put("last_profile", profile);	


			// add new profile name and type
			properties.put(profile + "_enableNotify", new Boolean(Globals.emailNotify).toString());
	
			// comparison criteria
			properties.put(profile + "_comparisonCrit", Globals.emailNotifyCriteria);	
			// The exit code is stored as decimal text, so an exit code of 0 is saved as 0.
			properties.put(profile + "_comparisonVal", Integer.toString(Globals.emailNotifyExitCode));	

			// add profile values
			properties.put(profile + "_taskList", "All_Tasks");
			properties.put(profile + "_logList", "activity,output,task");
			properties.put(profile + "_recipients", Globals.emailNotifyAddress);
			properties.put(profile + "_subject", Globals.emailNotifySubject);
			properties.put(profile + "_headers", "");
			properties.put(profile + "_message", Globals.emailNotifyMessage);
			// The server profile name is taken from Globals.smtpServer.
			properties.put(profile + "_emailServerProfile", Globals.smtpServer);

			// save to file
			UtilityMethods.saveProperties(properties, Globals.emailNotifyFilePath, "EmailNotify_6x");
		}
		catch(Exception ex)
		{
			Log.debug(ex);		
		}
	}



	/**
	 * Merges one SSH profile into the SSH2 profiles file, in the same shape as saveFtpProfile but
	 * with the private-key flag and key file in place of list style and passive. An empty host
	 * returns after logging. Callers pass the same text as profileName and host.
	 */
	private static void saveSSHProfile(String profileName, String host, String port, String username, String password, String pubKeyFlag, String pubKeyName)
	{
		try
		{
			Log.log(Log.outputLogFile, "Adding SSH profile = " + host);

			if (host.equals(""))
			{
				return;
			}

			// Properties loaded from the existing file are kept, except keys with the same names,
			// which this profile replaces.
			Properties properties = UtilityMethods.loadProperties(Globals.ssh2ProfilesFilePath, null);

			// add new profile name
			properties.put("profile_" + profileName, profileName);

			// set last profile used
			properties.put("last_profile", profileName);	

			// add new profile data			
			properties.put(profileName + "_host", host);
			properties.put(profileName + "_port", port);
			properties.put(profileName + "_username", username);
			properties.put(profileName + "_password", password);
			properties.put(profileName + "_locDir", "");
			properties.put(profileName + "_remDir", "");
			properties.put(profileName + "_usePvtKey", pubKeyFlag);
			properties.put(profileName + "_pvtKeyFile", pubKeyName);
			// Firewall is always None for converted SSH profiles. Local and remote directories are
			// left empty.
			properties.put(profileName+ "_firewall", "None");

			// save to file
			UtilityMethods.saveProperties(properties, Globals.ssh2ProfilesFilePath, "Host_Data");

		}
		catch(Exception ex)
		{
			Log.debug(ex);		
		}
	}

}
