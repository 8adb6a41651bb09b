/*
 * Loads the schedule and task tables from properties files into Globals, creating a file with a
 * zero count when none exists. Each row is stored under a numbered key as one string with fields
 * separated by |*|, and the row count has its own key. When a file is new, unreadable or holds a
 * zero or bad count, a seed method gives the table one placeholder row and a count of 0.
 * initializeData puts plain strings where the GUI shows icons. For tasks, initializeData also
 * blocks the interactive import of older data.
 */
import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public class ReadData {
	
  static ResourceBundle messages = Globals.messages;
  /**
   * currentFormat is written into new files and compared with the task file's format entry. A task
   * file with any other value is treated as older data.
   */
  static final String
    format_key = "dataFormat",
  	currentFormat = "6x",
  	// Task Variables
  	totalTasks_key = "totalTasks",
  	task_key = "task_",
  	// Schedule Variables
	totalSchedules_key = "totalSchedules",
	schedule_key = "schedule_",
	task_file_header = "Task Data",  	
 	schedule_file_header = "Schedule Data"; 	
 	    
	/** 
	* Reads schedule data.  initialize data if file does not exist
	*/
	public static void readScheduleData(boolean initializeData) {
		// createNewFile returns false when the file already exists, so the first branch reads an
		// existing file and the else branch fills a freshly created empty one.
		try {												
			// Create File if does not exist			
			if (!new File(Globals.scheduleDataFilePath).createNewFile()) {	
		        
				Properties p = UtilityMethods.loadProperties(Globals.scheduleDataFilePath);			    			    
				String totalSchedules = p.getProperty(totalSchedules_key);								                		        
			    
				// Ensure valid number of schedules loaded, otherwise initialize schedule data
			    try {Globals.scheduledTasks = Integer.parseInt(totalSchedules);}
			    catch (Exception e) { 
			    	// A missing or non-numeric count gives a placeholder table, and the file is
			    	// saved with count 0. p keeps its other entries, but later reads treat the
			    	// file as empty.
			    	Log.debug(e);
			    	seedScheduleData(initializeData);
			    	p.put(format_key, currentFormat);
					p.put(totalSchedules_key, "0");		
					UtilityMethods.saveProperties(p, Globals.scheduleDataFilePath, schedule_file_header);			    	
			    	Log.log(Log.activityLogFile, "Failed to read total schedules value in schedule data file.  Schedule Count set = 0");				    			    			    			   
			    	return;
			    }			    			    			    
			    			    	
			    if (Globals.scheduledTasks == 0) {
			    	seedScheduleData(initializeData);
			    	return;
			    }
			    
			    // Every row gets the full column count even when fewer fields are stored.
			    Globals.scheduleData = new Object[Globals.scheduledTasks][Globals.scheduleColumnNames.length];
			    			    			    		
				for (int i=0; i < Globals.scheduledTasks; i++) {					
					// A missing schedule_i key makes p.get return null, so toString throws and the
					// outer catch seeds a placeholder table.
					ArrayList al = UtilityMethods.getTokens(p.get(schedule_key + Integer.toString(i)).toString(), "|*|");
					for (int j = 0; j < al.size(); j++) {
						// Field 0 is a flag. new Boolean yields true only for the text true,
						// ignoring case, and false for anything else.
						if( j == 0) Globals.scheduleData[i][j] = new Boolean(al.get(j).toString());
						else {
							Globals.scheduleData[i][j] = al.get(j).toString(); 
							if (Globals.scheduleData[i][j] == null) Globals.scheduleData[i][j] = new String("");
						}
					}
					// Column 1 is rebuilt from column 2 rather than read: the raw text while
					// initializing, otherwise the icon for that name.
					if (initializeData) Globals.scheduleData[i][1] = Globals.scheduleData[i][2];
					else Globals.scheduleData[i][1] = UtilityMethodsGui.getImageIcon(Globals.scheduleData[i][2].toString());
	
					// Pad missing columns with empty strings
					if (al.size() < Globals.scheduleColumnNames.length) {
						Log.log(Log.debugLogFile, "Incomplete data for task = " + Globals.scheduleData[i][2]);
						for (int j = al.size(); j < Globals.scheduleColumnNames.length; j++) {
							Globals.scheduleData[i][j] = "";
						}
					}
				}			    
			}
			else {
				seedScheduleData(initializeData);
				Properties p = new Properties();
				p.put(format_key, currentFormat);
				p.put(totalSchedules_key, "0");		
				UtilityMethods.saveProperties(p, Globals.scheduleDataFilePath, schedule_file_header);
	    		Log.log(Log.activityLogFile, "New User: schedule data file created");
			}
		}
		catch (Exception e) { Log.debug(e); seedScheduleData(initializeData);}
	}
		
	// Seed schedule data with a single placeholder row
    public static void seedScheduleData(boolean initializeData) {
    	// The table gets one row while scheduledTasks is 0, so the count rather than the array
    	// length gives the number of real schedules. At least 16 columns are required, because
    	// indexes up to 15 are written directly.
    	Date d = new Date();
    	DateFormat df = DateFormat.getDateTimeInstance();
		Globals.scheduledTasks = 0;				
		Globals.scheduleData = new Object[1][Globals.scheduleColumnNames.length];
		Globals.scheduleData[0][0] = new Boolean(false);
		if (initializeData) Globals.scheduleData[0][1] = new String("Test");
		else Globals.scheduleData[0][1] = UtilityMethodsGui.getImageIcon(messages.getString("alarmTask"));
		Globals.scheduleData[0][2] = new String("Test");
		Globals.scheduleData[0][3] = new String("Test");
		// Columns 4, 14 and 15 hold the current date and time in the default locale's format.
		Globals.scheduleData[0][4] = df.format(d);
		Globals.scheduleData[0][5] = new String("1");
		Globals.scheduleData[0][6] = new String("Year");
		Globals.scheduleData[0][7] = new String("1");
		Globals.scheduleData[0][8] = new String("1");
		Globals.scheduleData[0][9] = new String("1,2,3");
		Globals.scheduleData[0][10] = new String("MONDAY");
		Globals.scheduleData[0][11] = new String("MAY");
		Globals.scheduleData[0][12] = new String("1,2,3");
		Globals.scheduleData[0][13] = new String("1,2,3,4,5");
		Globals.scheduleData[0][14] = df.format(d);
		Globals.scheduleData[0][15] = df.format(d);
		for (int j=16; j<Globals.scheduleColumnNames.length; j++){
			Globals.scheduleData[0][j] = new String("test");
		}
	}
	
	/** 
	* Reads task data.  initialize data if file does not exist
	*/
	public static void readTaskData(boolean initializeData) {
		// createNewFile returns false for an existing file, so the first branch reads existing
		// data and the else branch handles a first run.
		try {	
			// Create File if does not exist
			if (!new File(Globals.taskDataFilePath).createNewFile()) {
							
				Properties p  = null;
				String format = null;
				
				// Any failure while loading leaves p or format null, and the next check treats
				// that as data from an older version.
				try {
					p = UtilityMethods.loadProperties(Globals.taskDataFilePath);
					format = p.getProperty(format_key);				
				}
				catch (Exception e) {}
				
				if (p == null || format == null || !format.equals(currentFormat)) {
					
					Log.log(Log.activityLogFile,"Upgrading from previous version? Format="+format);																				
					
					// If not initialize operation launch file import
					if (!initializeData) {
				        String currentDir = System.getProperty("user.dir");				
						String fullpath = currentDir + File.separator + "inputs";
						// Backup original data
						ImportOld.backupData(fullpath);						
						
						// launch file import section
						String version = (String)JOptionPane.showInputDialog(null, "Upgrading? Select Previous Version",
							    "Upgrading? Select Previous Version", JOptionPane.PLAIN_MESSAGE, 
							    null, ImportOld.versions, ImportOld.versions[0]);
						if (version.equals("Automize 4.x"))
							ImportOld.import4xData(fullpath, version);						
						if (version.equals("Automize 5.x") || version.equals("AbleFtp 4.x"))
							ImportOld.import5xData(fullpath, version);

						JOptionPane.showMessageDialog(null, "User interface will now shut down.  6.x settings will be loaded on startup", messages.getString("information"), JOptionPane.INFORMATION_MESSAGE);										
						System.exit(0);
					}
					
					// While initializing, nothing is imported: both tables get placeholders and
					// neither file is rewritten.
					seedTaskData(initializeData);
					seedScheduleData(initializeData);
										
					return;
				}
				
				String totalTasks = p.getProperty(totalTasks_key);
				
				// Ensure valid number of tasks loaded, otherwise initialize task data
			    try {Globals.totalTasks = Integer.parseInt(totalTasks);}
			    catch (Exception e) {
			    	Log.log(Log.activityLogFile, "Failed to read total tasks value in task data file");
			    	Log.debug(e);
			    	seedTaskData(initializeData);
			    	return;
			    }				
			    			    			                		        
				if (Globals.totalTasks == 0) {
					seedTaskData(initializeData);
					return;
				}
			    			    			    
			    Globals.taskData = new Object[Globals.totalTasks][Globals.taskColumnNames.length];
	
				for (int i=0; i < Globals.totalTasks; i++) {					
					// Unlike schedule rows, stored field 0 is skipped here, and column 0 is
					// rebuilt from column 1 below.
					ArrayList al = UtilityMethods.getTokens(p.get(task_key + Integer.toString(i)).toString(), "|*|");
					
					for (int j = 1; j < al.size(); j++) {
						Globals.taskData[i][j] = al.get(j).toString(); 
						if (Globals.taskData[i][j] == null) Globals.taskData[i][j] = new String("");
					}
					if (initializeData) Globals.taskData[i][0] = Globals.taskData[i][1];
					else Globals.taskData[i][0] = UtilityMethodsGui.getImageIcon(Globals.taskData[i][1].toString());
	
					// Pad missing columns with empty strings
					if (al.size() < Globals.taskColumnNames.length) {
						Log.log(Log.debugLogFile, "Incomplete data for task = " + Globals.taskData[i][2]);
						for (int j = al.size(); j < Globals.taskColumnNames.length; j++) {
							Globals.taskData[i][j] = "";
						}
					}
				}			    

			}
			else { 
				seedTaskData(initializeData);
				// A newly created task file marks a first run, so the getting-started help opens.
				HelpFile.helpFile("gettingStarted");
				Properties p = new Properties();
				p.put(format_key, currentFormat);
				p.put(totalTasks_key, "0");
				UtilityMethods.saveProperties(p, Globals.taskDataFilePath, task_file_header);
	    		Log.log(Log.activityLogFile, "New User: task data file created");
			}
		}
		catch (Exception e) { Log.debug(e);  seedTaskData(initializeData);}
	}
	
	// Seed task data with a single placeholder row
	public static void seedTaskData(boolean initializeData) {
		// One placeholder row with a count of 0. At least 3 columns are required, since indexes 0
		// to 2 are written directly.
		Globals.totalTasks = 0;
		Globals.taskData = new Object[1][Globals.taskColumnNames.length];
		
		// Column 0 is plain text while initializing and an icon otherwise, matching how loaded
		// rows fill it.
		if (initializeData) Globals.taskData[0][0] = new String("Test");
		else Globals.taskData[0][0] = UtilityMethodsGui.getImageIcon(messages.getString("alarmTask"));
		Globals.taskData[0][1] = new String("Test");
		Globals.taskData[0][2] = new String("Test");
		for (int j = 3; j < Globals.taskColumnNames.length; j++)
			Globals.taskData[0][j] = new String("Test");
	}
}
