import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
* Perform task that monitors a log file for the occurrence of certain terms
* @param String[] {TaskTitle (String), LogFile (String), DateTimeParser (String),
* 				   AlertTerm (String), SeparatorTerm (String), 
* 				   Direction (String - Up/Down), Task to Run (String)};
*/
public class LogMonitorTask extends Thread
{
	static ResourceBundle messages = Globals.messages;
	
	String header;

	String taskTitle;

	String taskType;
	String taskToRun;
	String logFile;
	String dateFormatField;
	String alertTerm;
	String sepTerm;
	String direction;
	File taskLogFile;
	boolean newAlertFound;	
	
	StringBuffer debug = new StringBuffer();

	String formattype = "";
	String tokens = "";
	String colsep = "";
	String datecol = "";
	String timecol = "";
	String dateformat = "";
	String timeformat = "";

	String formattypeKey = "formattype";
	String columnformatKey = "columnformat";
	String tokenformatKey = "tokenformat";
	String tokencolumnKey = "tokcol_";
	String tokensKey = "tokens";
	String colsepKey = "colsep";
	String datecolKey = "datecol";
	String timecolKey = "timecol";
	String dateformatKey = "dateformat";
	String timeformatKey = "timeformat";

	String[] params;
 	int exitCode = 0;

	public void run()
	{
		// The result of the scan is kept in exitCode; the returned value is not used here.
		LogMonitorTask(params);
	}
	
	LogMonitorTask(String[] params)
	{
		this.params = params;
	}
	
	int LogMonitorTask(String[] params)
	{
		try
		{
			exitCode = 0;
			taskType = messages.getString("logMonitorTask");
			taskTitle = params[0];

			// Setup local variables
			header = taskType + " - " + taskTitle + " - ";
			// The task log file is named after the title, so titles must be usable as file names.
			taskLogFile = new File("TaskLogs"+File.separator+taskTitle);
			
			//Load Task Data
			int retval = loadTaskData(params);
			exitCode = retval;
			// 100 means the parameters could not be loaded; the log is not scanned.
			if(exitCode==100)
				return exitCode;

			// Check for log file existence and parse tokens for terms
			exitCode = monitorLog();

			// If a new alert was found and a task has been defined to be run by this task,
			// then get that task now and execute it.
			if(exitCode == -100)
			{
				if(!taskToRun.equalsIgnoreCase(messages.getString("none")))
					UtilityMethods.monitoringTaskToRun(taskToRun);
			}
			
			// Return exit code
			return exitCode;
		}
		catch(Exception e)
		{
			Log.debug(e);
			return 100;
		}
	}

	int loadTaskData(String[] params)
	{
		try
		{
			// Only the path, the date format and the alert terms go through variable substitution;
			// the separator, direction and task name are used as given.
			logFile = GetVariables.parseVariables(params[1]);
			dateFormatField = GetVariables.parseVariables(params[2]);
			alertTerm = GetVariables.parseVariables(params[3]);
			sepTerm = params[4];
			direction = params[5];
			taskToRun = params[6];
			return 0;
		}
		catch(Exception e)
		{
			Log.debug(e);
			return 100;
		}
	}
	
	// Log response data to file
	void logResponseData(String response)
	{
		response = header+response;
		Log.log(Log.outputLogFile,response);
		Log.log(taskLogFile,response);
	}
	
	int monitorLog()
	{
		try
		{
			// check log file exists
			File logCheck = new File(logFile);
			// Exit code 3 means the log path is not a regular file. In that case the dynamic
			// variables are left untouched.
			if(!logCheck.isFile())
				return 3;

			// setup local return variables			
			UtilityMethods.setDynamicVariable(taskTitle+"::TotalAlerts","0");
			UtilityMethods.setDynamicVariable(taskTitle+"::AlertLines","");
			int totalAlerts = 0;
			String alertLines = "";
			
			// Get task variables
			ArrayList lines = getTextLines(logFile);
			ArrayList terms = UtilityMethods.getTokens(alertTerm, sepTerm);

			// Determine last alert time using a timestamp stored in the datastore
			GregorianCalendar lastAlertTime = getLastAlert();
			// The stored last alert time has one-second precision. Adding 2 seconds keeps the same
			// alert from being counted again when the log line is re-parsed on the next run.
			lastAlertTime.add(GregorianCalendar.SECOND, 2);

			// Used to check date parsing
			GregorianCalendar currenttime = new GregorianCalendar();
			
			// parse date field tokens here now so we don't have to do it over and over
			parseDateFormatTokens();
			
			// loop through all text lines looking for alerts
			for(int i=0; i<lines.size(); i++)
			{
				String line = lines.get(i).toString();
				for(int j=0; j<terms.size(); j++)
				{
					// If alert term is found in line do the following:
					if(line.indexOf(terms.get(j).toString())>-1)
					{
						GregorianCalendar parsedTime = getAlertTime(line);
						DateFormat dformat = DateFormat.getDateTimeInstance();
						if(parsedTime == null)
						{
							Log.log(Log.debugLogFile,taskTitle+" :Failed to parse date.  Line = "+line);
						}
						else
						{
							currenttime = parsedTime;
							logResponseData("Found alert term in line: "+line);
							logResponseData("Alert time parsed as: "+dformat.format(currenttime.getTime()));
							// A line that matches several terms is tested once per term. It can be
							// appended to alertLines and counted in totalAlerts more than once.
							if(currenttime.after(lastAlertTime))
							{
								logResponseData("NEW ALERT FOUND! Alert time is newer than last Alert: "+dformat.format(lastAlertTime.getTime()));
								alertLines = alertLines + line + Globals.line;
								totalAlerts++;
								newAlertFound = true;
								exitCode=-100;
							}
							else
							{
								logResponseData("This Alert time is older than last Alert:"+dformat.format(lastAlertTime.getTime()));
							}
						}
					}
				}
			}
			
			if(newAlertFound)
			{
				// Set datastore variable for last alert time, so next time we will 
				// only check for alerts newer than this one.
				DateFormat dformat = DateFormat.getDateTimeInstance();
				// This holds the time of the last line that contained a term and parsed
				// successfully, which is not necessarily the newest alert. The line order set by
				// the direction decides which time is stored.
				Date date = currenttime.getTime();
				UtilityMethods.setDynamicVariable(taskTitle+"::LastAlertTime", dformat.format(date));
				UtilityMethods.setDynamicVariable(taskTitle+"::AlertLines",alertLines);
			}			
			
			// Set the total alert count for this task
			UtilityMethods.setDynamicVariable(taskTitle+"::TotalAlerts",Integer.toString(totalAlerts));

			// return exit code
			return exitCode;
		}
		catch(Exception e)
		{
			Log.debug(e);
			logResponseData(e.getLocalizedMessage());
			return 1;
		}
	}

	// Parse log file into ArrayList of text lines
	ArrayList getTextLines(String log)
	{
		ArrayList lines = new ArrayList();
		try
		{
			// Read lines from text file
			BufferedReader buffer = new BufferedReader(new FileReader(log));
			String line;
			while((line = buffer.readLine()) != null)
				lines.add(line);
			buffer.close();
			
			// Flip ArrayList if user selects to monitor bottom up
			if(this.direction.equals(messages.getString("directionUp")))
			{
				ArrayList lines2 = new ArrayList();
				// Reverses the list for the "directionUp" setting so that the bottom of the file
				// is scanned first.
				for(int i=lines.size()-1; i>-1; i--)
				{
					lines2.add(lines.get(i));
				}
				return lines2;
			}
			else
				return lines;
		}		
		catch(Exception e)
		{
			Log.debug(e);
			logResponseData(e.getLocalizedMessage());
			// A read failure returns null, which makes lines.size() throw in monitorLog and gives
			// exit code 1.
			return null;
		}
	}

	// Get last date (if any) from admin data store
	GregorianCalendar getLastAlert()
	{
		// Return variables
		GregorianCalendar date = new GregorianCalendar();
		// Only the year is set back to 1980. The rest of the fields keep the current date and
		// time, but the result is still earlier than any recent alert.
		date.set(GregorianCalendar.YEAR, 1980);
			
		try
		{
			// Check to see if LastAlertTime has been set yet, if not, return initial date (1980)
			String lastdate = GetVariables.getValue(taskTitle+"::LastAlertTime");
			// An unset LastAlertTime is read as the empty string, which means no alert has been
			// recorded yet.
			if(lastdate.equals(""))
				return date;

			// If LastAlertTime is set, parse and return it
			DateFormat dformat = DateFormat.getDateTimeInstance();
			date.setTime(dformat.parse(lastdate));
			return date;
		}
		catch(Exception e)
		{
			Log.debug(e);
			logResponseData(e.getLocalizedMessage());
			return date;
		}
	}

	GregorianCalendar getAlertTime(String line)
	{
		try
		{
		if(formattype.equals(""))
		{
			logResponseData("DATE FORMAT FIELD ERROR: formattype is required entry");
			return null;
		}

		if(formattype.equals(columnformatKey))
			return getAlertTime_ColumnFormat(line);
		if(formattype.equals(tokenformatKey))
			return getAlertTime_TokenFormat(line);

		logResponseData("DATE FORMAT FIELD ERROR: invalid formattype entered");
		return null;
		}
		catch(Exception e)
		{
			Log.debug(e);
			return null;
		}
	}	

	// User configured the Date Field Format as using token columns (ie. tokcol_N=field)
	GregorianCalendar getAlertTime_TokenFormat(String line)
	{
		// Setup local variables
		GregorianCalendar gregDate = new GregorianCalendar();

		try
		{
			// Tokenize line into column strings and put them into an ArrayList
			StringTokenizer st = new StringTokenizer(line, this.tokens);
			ArrayList cols = new ArrayList();
			while(st.hasMoreTokens())
			{
				String token = st.nextToken().trim();
				debug.append("Column = "+token+Globals.line);
				cols.add(token);
			}

			// Tokenize the Date field Format and loop thru each token
			ArrayList tokens = UtilityMethods.getTokens(this.dateFormatField, "(-)");
			for(int i=0; i<tokens.size(); i++)
			{
				String field = tokens.get(i).toString();
				if(field.equals(""))
					continue;

				// Get the column number and date field name
				StringTokenizer st2 = new StringTokenizer(field, "=");
				String tokenformatColumn = st2.nextToken();
				String tokenformatField = st2.nextToken();
				
				if(tokenformatColumn.startsWith(tokencolumnKey))
				{
					// Parse the date/time value for this column and token
					String colnum = tokenformatColumn.substring(tokencolumnKey.length());
					// Column numbers in tokcol_N are 1-based; N=1 refers to the first token of the
					// line.
					String column = cols.get(Integer.parseInt(colnum)-1).toString();
					
					// Convert the date/time field text into a usable value (ie. get month value as int from text value)
					int calendarField = getCalField(tokenformatField);
					int value = getFieldIntVal(column, calendarField);
					
					// set this field in the Gregorian Calendar
					gregDate.set(calendarField,value);
					debug.append("Setting "+tokenformatColumn+" , Field = "+tokenformatField+" , Value = "+Integer.toString(value)+Globals.line);
				}
			}
			return gregDate;
		}
		catch(Exception e)
		{
			Log.debug(e);
			return null;
		}
	}

	// User configured the Date Field Format as using columns separated by colsep
	GregorianCalendar getAlertTime_ColumnFormat(String line)
	{
		int tokenformatColumns = -1;
		int ColumnFormatColumns = -1;
		
		// Setup local variables
		GregorianCalendar gregDate = new GregorianCalendar();

		try
		{
			StringTokenizer st = new StringTokenizer(line, this.colsep);
			ArrayList cols = new ArrayList();
			while(st.hasMoreTokens())
			{
				String token = st.nextToken().trim();
				debug.append("Column = "+token+Globals.line);
				cols.add(token);
			}

			// Parse out columns that will contain the date components
			int dateCol = Integer.parseInt(this.datecol);
			String dateString = cols.get(dateCol-1).toString().trim();
			String formatString = this.dateformat;

			int timeCol = Integer.parseInt(this.timecol);
			if(timeCol != dateCol)
			{
				String timeString = cols.get(timeCol-1).toString().trim();
				// When tokens are set, the date and time are joined with a space, and a space is
				// added to the delimiters so the joined string splits back into separate fields.
				// Without tokens, the strings are joined directly and fields are found by
				// character position.
				if(tokens.length()>0)
				{
					dateString = dateString + " " + timeString;
					formatString = this.dateformat + " " + this.timeformat;
					if(tokens.indexOf(" ")==-1)
						tokens=tokens+" ";
				}
				else
				{
					dateString = dateString + timeString;
					formatString = this.dateformat + this.timeformat;
				}
			}
			
			if(tokens.length()>0)
				return columnformat_getGregCalWithTokens(dateString, gregDate, formatString);
			else
				return columnformat_getGregCalWithoutTokens(dateString, gregDate, formatString);
		}
		catch(Exception e)
		{
			Log.debug(e);
			return null;
		}
	}

	GregorianCalendar columnformat_getGregCalWithTokens(String dateString, GregorianCalendar gregDate, String formatString)
	{
		try
		{
			debug.append("Column format with tokens: format String = "+formatString+Globals.line);
			debug.append("tokens="+tokens+Globals.line);
				
			// Parse format string into tokens
			ArrayList formatTokens = new ArrayList();
			StringTokenizer st = new StringTokenizer(formatString, tokens);
			while(st.hasMoreTokens())
			{
				String token = st.nextToken().trim();
				debug.append(token+Globals.line);
				formatTokens.add(token);
			}
			
			// Parse date String into tokens
			debug.append("Date String = "+dateString+Globals.line);
			ArrayList dateTokens = new ArrayList();
			st = new StringTokenizer(dateString, tokens);
			while(st.hasMoreTokens())
			{
				String token = st.nextToken().trim();
				debug.append(token+Globals.line);
				dateTokens.add(token);
			}

			// If number of tokens for format and date String do not match, log an error
			if(formatTokens.size() != dateTokens.size())
			{
				logResponseData("Format entered does not match format found in column");
				return null;
			}
			
			// Loop through tokens and put their value into GregCal
			for(int i=0; i<formatTokens.size(); i++)
			{
				String tokenformatField = formatTokens.get(i).toString();
				String column = dateTokens.get(i).toString();
				
				// Convert the date/time field text into a usable value (ie. get month value as int from text value)
				int calendarField = getCalField(tokenformatField);
				int value = getFieldIntVal(column, calendarField);
				
				// set this field in the Gregorian Calendar
				gregDate.set(calendarField,value);
				debug.append("Setting Field = "+tokenformatField+" , Value = "+Integer.toString(value)+Globals.line);
			}
			return gregDate;
		}
		catch(Exception e)
		{
			Log.debug(e);
			logResponseData(e.getLocalizedMessage());
			return gregDate;
		}
	}
	
	GregorianCalendar columnformat_getGregCalWithoutTokens(String dateString, GregorianCalendar gregDate, String formatString)
	{
		try
		{
			debug.append("Column format without tokens: format String = "+formatString+Globals.line);
			debug.append("Date/time String = "+dateString+Globals.line);
			
			// Determine format fields contained in format string
			Hashtable fields = columnformat_getFormatFields(formatString, dateString);
			if(fields == null)
				return null;
			
			Enumeration it = fields.keys();
			while(it.hasMoreElements())
			{
				String tokenformatField = it.nextElement().toString();
				String column = fields.get(tokenformatField).toString();
				
				// Convert the date/time field text into a usable value (ie. get month value as int from text value)
				int calendarField = getCalField(tokenformatField);
				int value = getFieldIntVal(column, calendarField);
				
				// set this field in the Gregorian Calendar
				gregDate.set(calendarField,value);
				debug.append("Setting Field = "+tokenformatField+" , Value = "+Integer.toString(value)+Globals.line);
			}

			return gregDate;
		}
		catch(Exception e)
		{
			Log.debug(e);
			logResponseData(e.getLocalizedMessage());
			return gregDate;
		}
	}
	
	
	
	Hashtable columnformat_getFormatFields(String formatString, String dateString)
	{
		Hashtable fields = new Hashtable();
		try
		{
			// Shorten am_pm to am and expand YY to YXYX, so that each field marker
			// spans as many characters as its value in the date string.
			formatString = UtilityMethods.replaceString(formatString, "am_pm", "am");
			formatString = UtilityMethods.replaceString(formatString, "YY", "YXYX");

			debug.append("resetting format string to match date string length: format String = "+formatString+Globals.line);
			
			// Date/time field markers, looked up in this order
			String[] fieldChars = new String[]{"YXYX","yy","Qqq","QQQ","qqq","pp","dd","HH","hh","mm","ss","am"};
			for(int i=0; i<fieldChars.length; i++)
			{
				int index = formatString.indexOf(fieldChars[i]);
				if(index>-1)
				{
					debug.append("field="+fieldChars[i]+"   index="+Integer.toString(index)+Globals.line);
					// Offsets come from the rewritten format string, so the format must align
					// character for character with the date string. For example, format "YYpp"
					// becomes "YXYXpp", so the year is read from index 0 with 4 characters and the
					// month from index 4 with 2. A date string shorter than index plus length
					// throws and ends the whole scan, returning null so the line is treated as
					// unparsed.
					String value = dateString.substring(index,index+fieldChars[i].length());
					if(value != null)
					{
						// Put the field in the format expected and put it into the hashtable
						fieldChars[i] = UtilityMethods.replaceString(fieldChars[i], "YXYX", "YY");
						fieldChars[i] = UtilityMethods.replaceString(fieldChars[i], "am", "am_pm");
						fields.put(fieldChars[i], value);
					}
					else
						logResponseData("Invalid format entered. Could not parse value of :"+fieldChars[i]);
				}
			}
			return fields;
		}
		catch(Exception e)
		{
			Log.debug(e);
			logResponseData(e.getLocalizedMessage());
			return null;
		}
	}	
	
	void parseDateFormatTokens()
	{
		try
		{
			// Tokenize the Date field Format and loop thru each token
			ArrayList tokens = UtilityMethods.getTokens(this.dateFormatField, "(-)");
			for(int i=0; i<tokens.size(); i++)
			{
				if(tokens.get(i).toString().equals(""))
					continue;

				// Split the entry into key and value
				StringTokenizer st = new StringTokenizer(tokens.get(i).toString(), "=");
				String key = st.nextToken();
				String value = "";
				if(st.hasMoreTokens())
					value = st.nextToken();

				if(key.equals(formattypeKey))
					formattype = value;
				else if(key.equals(tokensKey))
					this.tokens = value;
				else if(key.equals(colsepKey))
					colsep = value;
				else if(key.equals(datecolKey))
					datecol = value;
				else if(key.equals(timecolKey))
					timecol = value;
				else if(key.equals(dateformatKey))
					dateformat = value;
				else if(key.equals(timeformatKey))
					timeformat = value;
				else
				{
					// tokcol_ entries are accepted silently here because getAlertTime_TokenFormat
					// reads them directly.
					if(!key.startsWith(tokencolumnKey))
						logResponseData("Invalid field format:"+tokens.get(i).toString());
				}
			
				// Replace delimiter tokens with actual delimiter characters
				colsep = UtilityMethods.replaceString(colsep, "SPACE", " ");
				colsep = UtilityMethods.replaceString(colsep, "TAB", "\t");
				this.tokens = UtilityMethods.replaceString(this.tokens, "SPACE", " ");
				this.tokens = UtilityMethods.replaceString(this.tokens, "TAB", "\t");
			}
		}
		catch(Exception e)
		{
			Log.debug(e);
			logResponseData(e.getLocalizedMessage());
		}
	}

	int getCalField(String field)
	{
		// Any field name not matched below is treated as HOUR.
		int calendarField = Calendar.HOUR;//just for initialization, stuff will be overwritten
		try
		{
			// ****	Date fields ****
			if(field.equals("YY"))
				calendarField = Calendar.YEAR;
			if(field.equals("yy"))
				calendarField = Calendar.YEAR;
			if(field.equals("pp"))
				calendarField = Calendar.MONTH;
			if(field.equals("ppx"))
				calendarField = Calendar.MONTH;
			if(field.equals("QQQ"))
				calendarField = Calendar.MONTH;
			if(field.equals("qqq"))
				calendarField = Calendar.MONTH;
			if(field.equals("Qqq"))
				calendarField = Calendar.MONTH;
			if(field.equals("dd"))
				calendarField = Calendar.DATE;
			if(field.equals("ddx"))
				calendarField = Calendar.DATE;
			
			// **** Time fields ****
			if(field.equals("HH"))
				calendarField = Calendar.HOUR;
			if(field.equals("HHx"))
				calendarField = Calendar.HOUR;
			if(field.equals("hh"))
				calendarField = Calendar.HOUR_OF_DAY;
			if(field.equals("hhx"))
				calendarField = Calendar.HOUR_OF_DAY;
			if(field.equals("mm"))
				calendarField = Calendar.MINUTE;
			if(field.equals("mmx"))
				calendarField = Calendar.MINUTE;
			if(field.equals("ss"))
				calendarField = Calendar.SECOND;
			if(field.equals("ssx"))
				calendarField = Calendar.SECOND;

			// **** Other ****
			if(field.equals("am_pm"))
				calendarField = Calendar.AM_PM;
			return calendarField;
		}
		catch(Exception e)
		{
			Log.debug(e);
			logResponseData(e.getLocalizedMessage());
			return calendarField;
		}	
	}

	int getFieldIntVal(String columnValue, int calendarField)
	{
		int value = -1;
		try
		{
			
			if(calendarField == Calendar.MONTH)
			{
				int val = getMonth(columnValue);
				// A name that is not recognized returns -1 from getMonth. The value then falls
				// through to numeric parsing.
				if(val > -1)
				{
					return val;
				}
			}

			if(calendarField == Calendar.AM_PM)
			{
				if(columnValue.equalsIgnoreCase("am"))
					return Calendar.AM;//0
				if(columnValue.equalsIgnoreCase("pm"))
					return Calendar.PM;//1
			}

			try
			{
				value = new Integer(columnValue).intValue();
			}
			catch(Exception e)
			{
				// Not numeric: retry with the first half of a 2 or 4 character value
				if(columnValue.length()==2)
					columnValue = columnValue.substring(0,1);
				if(columnValue.length()==4)
					columnValue = columnValue.substring(0,2);
				value = Integer.parseInt(columnValue);
			}
			
			// Adjust Month due to Month value is set from 0-11 in Gregorian Calendar
			if(calendarField == Calendar.MONTH)
				value = value -1;

			// Two-digit years are mapped as 0-49 to 2000-2049 and 50-99 to 1900-1999. For example,
			// 07 becomes 2007 and 98 becomes 1998.
			if(calendarField == Calendar.YEAR)
			{
				if(value<50)
					value = value + 2000;
				if(value>49 && value < 100)
					value = value + 1900;
			}
			
			return value;
		}
		catch(Exception e)
		{
			Log.debug(e);
			logResponseData(e.getLocalizedMessage());
			return value;
		}
	}	

	int getMonth(String column)
	{
		int month = -1;
		try
		{
			column = column.toLowerCase();

			// Only the first 3 characters are compared, case-insensitively. A value shorter than 3
			// characters throws, logs the message, and returns -1.
			if(column.substring(0,3).equals("jan"))
				month = 0;
			if(column.substring(0,3).equals("feb"))
				month = 1;
			if(column.substring(0,3).equals("mar"))
				month = 2;
			if(column.substring(0,3).equals("apr"))
				month = 3;
			if(column.substring(0,3).equals("may"))
				month = 4;
			if(column.substring(0,3).equals("jun"))
				month = 5;
			if(column.substring(0,3).equals("jul"))
				month = 6;
			if(column.substring(0,3).equals("aug"))
				month = 7;
			if(column.substring(0,3).equals("sep"))
				month = 8;
			if(column.substring(0,3).equals("oct"))
				month = 9;
			if(column.substring(0,3).equals("nov"))
				month = 10;
			if(column.substring(0,3).equals("dec"))
				month = 11;
				
		}
		catch(Exception e)
		{
			Log.debug(e);
			logResponseData("Invalid 3 character month name entered");
		}
		return month;
	}	
}
