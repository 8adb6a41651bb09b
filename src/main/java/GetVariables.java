/*
 * Expands $%name%$ references inside a string into runtime values. The values can be date and time
 * stamps, facts about a local file, system and host properties, entries from the user variables
 * file, or per-task property files. parseVariables splits the input into tokens and passes each
 * name to getValue, which picks a handler by the name's prefix. The date handlers set up a
 * GregorianCalendar and pass it to getDateValue, which replaces format codes with calendar fields.
 * Each method catches its own exceptions and returns error text or null instead of throwing.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.ResourceBundle;

// public class to parse and return values of variables
public class GetVariables
   {
   // messages bundle
   static ResourceBundle messages = Globals.messages;
   //////////////////////////////////////////////////////////////////////
   //
   // An array holding the automize variables
   //
   //////////////////////////////////////////////////////////////////////
   public static String[] automizeVariables =
   { 
   	"DATE::enter format here",
   	"DATEADD::enter format here",
   	"DATEADDX::enter format here",
   	"DATEMONTH::enter format here",
   	"FILE::enter::all::options::here",
   	"USERHOME",
   	"USERNAME",
   	"TEMPDIR",
   	"OSNAME",
   	"OSVERSION",   	
   	"IPADDRESS",
   	"SYSNAME" 
   };
   //////////////////////////////////////////////////////////////////////
   //
   // This method parses the string entered for variables
   //
   //////////////////////////////////////////////////////////////////////
   public static String parseVariables(String originalString)
      {
   	// Builds the result by joining every token in order, replacing each variable name with its
   	// value. returnString also holds the partial result if an exception happens part way through.
   	String returnString = "";
   	String variableString = "";
   	String beforeString = "";
   	String afterString = "";
   	
      try
         {
         // Splitting at "$%" means every token after the first should start with a variable name
         // that ends with "%$".
         ArrayList tokenList = UtilityMethods.getTokens(originalString, "$%");
         // With one token or fewer there is no marker to expand, so the input is returned as it
         // is.
         if (tokenList.size() > 1)         
            {
            String description = "Parsing variables: Input=" + originalString;
            if (Globals.varDebug)
               Log.log(Log.debugLogFile, description);
            for(int j = 0; j < tokenList.size(); j++)
               {
               String token = tokenList.get(j).toString();
               int index = token.indexOf("%$");
               // An index above zero requires a name that is not empty. Tokens with no "%$", such
               // as leading literal text, are appended unchanged.
               if (index > 0)
               	{
               	String var = token.substring(0, index);
               	String after = "";
               	if (token.length() > index + 2)
               	   after = token.substring(index + 2);
               	// For example, the token "USERNAME%$/docs" gives var "USERNAME" and after "/docs",
               	// so the token becomes the user name followed by "/docs".
               	token = getValue(var) + after;
               	}
        	    returnString += token;
               } 
               
            description = "Finished parsing variables: Result=" + returnString;
            if (Globals.varDebug)
               Log.log(Log.debugLogFile, description);
            }
         else
      	  returnString = originalString;
         }
      catch(Exception e)
         {
         // The error text includes whatever had been built before the failure, which helps show
         // which variable broke.
         returnString = "Error: invalid variable format. Result=" + returnString;
         Log.log(Log.outputLogFile, returnString);
         Log.debug(e);
         }
		
      return returnString;
      }
   //////////////////////////////////////////////////////////////////////
   //
   // This method parses the string entered for variables and extracts
   // appropriate values
   //
   //////////////////////////////////////////////////////////////////////
   public static String getValue(String var)
      {
      // The first prefix that matches wins, and the tests use startsWith. So "DATE::" must not be
      // confused with "DATEADD::", and a name such as "USERNAMEX" is still handled as USERNAME
      // rather than looked up as a user variable.
      String varValue = "";
      
      try    
         {
         if (var.startsWith("DATE::"))
            {
            GregorianCalendar dateObj = new GregorianCalendar();
            // "DATE::YY-pp-dd" splits into ["DATE", "YY-pp-dd"], and token 1 is the format. A
            // format containing "::" would be cut short.
            ArrayList dateList = UtilityMethods.getTokens(var, "::");
            varValue = getDateValue(dateList.get(1).toString(), dateObj);
            }
         else
         if (var.startsWith("DATEADD::"))
            {
            GregorianCalendar dateObj = new GregorianCalendar();
            ArrayList dateList = UtilityMethods.getTokens(var, "::");
            // The unit is a single format code such as "dd". getDateValue turns it into the
            // current value of that field, which is then treated as a number.
            String unit =  dateList.get(1).toString();
            varValue = getDateValue(unit, dateObj);
            // The value is plain integer addition with no calendar rollover. On the 7th,
            // "DATEADD::dd::5" gives 7 + 5 = 12, and on the 30th it gives 35.
            int valueInt = Integer.parseInt(varValue) + Integer.parseInt(dateList.get(2).toString());
            varValue = Integer.toString(valueInt);            
            // Only the two-digit codes are padded back, so 3 becomes "03". A negative result such
            // as "-2" is already two characters long and is left as it is.
            if (unit.equals("pp") || unit.equals("dd") 
                || unit.equals("HH") || unit.equals("hh")
                || unit.equals("mm") || unit.equals("ss"))
               if (varValue.length() == 1)
                  varValue = "0" + varValue;
            }
         else
         if (var.startsWith("DATEADDX::"))
            {
            GregorianCalendar dateObj = new GregorianCalendar();
            ArrayList dateList = UtilityMethods.getTokens(var, "::");
            // The layout is DATEADDX::format::unitType::amount. Unlike DATEADD, this shifts the
            // whole calendar before formatting, so rollover into the next day or month is handled.
            String unit =  dateList.get(1).toString();
            String unitType = dateList.get(2).toString();
            // Days are the default, so any unitType other than min, hour or month, for example
            // "day", shifts by days.
            int unitVal = Calendar.DATE;
            if (unitType.equalsIgnoreCase("min"))
               unitVal = Calendar.MINUTE;
            if (unitType.equalsIgnoreCase("hour"))
               unitVal = Calendar.HOUR;               
            if (unitType.equalsIgnoreCase("month"))
               unitVal = Calendar.MONTH;            

            int startVal = Integer.parseInt(dateList.get(3).toString());
            // A negative amount moves back in time. "DATEADDX::YYppdd::day::-1" gives yesterday's
            // date, and adding 90 minutes carries into the hour.
            dateObj.add(unitVal, startVal);
            varValue = getDateValue(unit, dateObj);
            }   
         else
         if (var.startsWith("DATEMONTH::"))
            {
            GregorianCalendar dateObj = new GregorianCalendar();
            ArrayList dateList = UtilityMethods.getTokens(var, "::");
            // The layout is DATEMONTH::format::monthShift::dayName::order.
            String unit =  dateList.get(1).toString();
            int monthAdd = Integer.parseInt(dateList.get(2).toString());
            // The month is shifted before the day is chosen. GregorianCalendar clamps the day when
            // it adds months, so Jan 31 plus one month lands on the last day of February.
            dateObj.add(Calendar.MONTH, monthAdd);
            String dayStr = dateList.get(3).toString();
            int dayInt = getDayField(dayStr);
            // In weekday mode, order is the occurrence within the month. In day-of-month mode, it
            // is the date number.
            int order = Integer.parseInt(dateList.get(4).toString());
            
            // getDayField returns Calendar.DATE for any day name it does not recognise. That value
            // (which equals Calendar.THURSDAY, so "thr" is excluded) selects the day-of-month mode,
            // where order is a date number and -1 means the last day of the month.
            if (dayInt == Calendar.DATE && !dayStr.equalsIgnoreCase("thr"))
            	{
               // need to get last day of month?
               if (order == -1)
                  {
               	// getActualMaximum gives the real length of the shifted month, for example 30 for
               	// April or 29 for a leap-year February.
               	int maxDay = dateObj.getActualMaximum(Calendar.DATE);
               	dateObj.set(Calendar.DATE, maxDay);
                  }
               else
                  dateObj.set(Calendar.DATE, order);
            	}
            else
            	{
               dateObj.set(Calendar.DAY_OF_WEEK, dayInt);            	
               // For example, "mon" with order 2 selects the second Monday of the month. Calendar
               // reads DAY_OF_WEEK_IN_MONTH -1 as the last such weekday.
               dateObj.set(Calendar.DAY_OF_WEEK_IN_MONTH, order);
            	}
            	
            varValue = getDateValue(unit, dateObj);
            }
         else     
         if (var.startsWith("FILE::"))
            varValue = getFileValue(var);
         else
         if (var.startsWith("USERHOME"))
            varValue = System.getProperty("user.home");
         else
         if (var.startsWith("USERNAME"))
            varValue = System.getProperty("user.name");
         else
         if (var.startsWith("TEMPDIR"))
            varValue = System.getProperty("java.io.tmpdir");
         else
         if (var.startsWith("OSNAME"))
            varValue = System.getProperty("os.name");
         else
         if (var.startsWith("OSVERSION"))
            varValue = System.getProperty("os.version");
         else
         if (var.startsWith("IPADDRESS"))
            varValue = InetAddress.getLocalHost().getHostAddress();
         else
         if (var.startsWith("SYSNAME"))
            varValue = InetAddress.getLocalHost().getHostName();
            
         else            
            {
            // is this a valid variable?
            if (isValidUserOrJavaVariable(var))
               varValue = getUserOrJavaVariableValue(var);  
            else            
               {
               // must be a task variable then
               varValue = getTaskVariableValue(var);  
               // The null value itself is still returned to the caller after it has been logged.
               if (varValue == null)
                  Log.log(Log.outputLogFile, "Variable '" + var + "' does not exist.  If this is a Task variable, it takes one successfull task run for the variable to be created");
               }
            }
         }
      catch(Exception e)
         {
         // Bad numbers, missing "::" parts or an unresolvable local host (IPADDRESS and SYSNAME)
         // all end here and yield the error text.
         Log.debug(e);
         varValue = "Error: invalid variable format";
         }
         
      return varValue;
 
      }
   //////////////////////////////////////////////////////////////////////
   //
   // This method determines wether given variable is valid
   //
   //////////////////////////////////////////////////////////////////////
   public static boolean isValidUserOrJavaVariable(String var)
      {
   	// Checks that the exact name exists among the system properties merged with the user variables
   	// file. It calls loadProperties again on every check.
   	boolean isValid = false;
   	
   	try
   		{
         Properties sysProps = UtilityMethods.loadProperties(Globals.userVariablesFilePath);
         // Which source wins when a name appears in both depends on addProperties.
         Properties mergedProps = UtilityMethods.addProperties(System.getProperties(), sysProps);
         Enumeration eNum = mergedProps.propertyNames(); 
         while (eNum.hasMoreElements())  
            {
            String variable = (String)eNum.nextElement();
            if (variable.equals(var))
               {
               isValid = true;
               break;
               }
            }	
   		}
   	catch(Exception e)
   		{
         // A load failure leaves isValid false, so getValue then tries the task variable lookup
         // instead.
         Log.debug(e);
   		}
   	
   	return isValid;
   	}
  
   //////////////////////////////////////////////////////////////////////
   //
   // This method returns value of given variable
   //
   //////////////////////////////////////////////////////////////////////
   public static String getUserOrJavaVariableValue(String var)
      {
   	// Repeats the merge used by isValidUserOrJavaVariable and returns the merged value, or null if
   	// the name is absent or loading fails.
   	String value = null;
   	
   	try
   		{
         Properties sysProps = UtilityMethods.loadProperties(Globals.userVariablesFilePath);
         Properties mergedProps = UtilityMethods.addProperties(System.getProperties(), sysProps);
         value = mergedProps.getProperty(var);
   		}
   	catch(Exception e)
   		{
         Log.debug(e);
   		}
   	
   	return value;
   	} 
  
  
   //////////////////////////////////////////////////////////////////////
   //
   // This method returns value of given task variable
   //
   //////////////////////////////////////////////////////////////////////
   public static String getTaskVariableValue(String var)
      {
   	String value = null;
   	
   	try
   		{
   		// The task name is the part before the first "::". For "backup::status" it is "backup".
   		ArrayList dateList = UtilityMethods.getTokens(var, "::");
   		String taskName = dateList.get(0).toString();
         // The path is relative to the working directory, for example variables/backup.
         Properties p = UtilityMethods.loadProperties("variables" + File.separator + taskName);
         // The full variable string, including the task name, is the key looked up in that file.
         value = p.getProperty(var);
   		}
   	catch(Exception e)
   		{
         Log.debug(e);
   		}
   	
   	return value;
   	} 
  
   //////////////////////////////////////////////////////////////////////
   //
   // This method returns a date value according to given format
   //
   //////////////////////////////////////////////////////////////////////
      private static String getDateValue(String format, GregorianCalendar dateObj)
      {
      // Works out every supported field once, then replaces format codes in the format text. Text
      // that is not a code passes through.
      try
         {
         String yearStr = Integer.toString(dateObj.get(Calendar.YEAR));
         // A four-digit year such as 2024 gives "24".
         String shortYearStr = yearStr.substring(2);
         String monthNumberStr = Integer.toString(dateObj.get(Calendar.MONTH) + 1);
         String paddedMonthNumberStr = monthNumberStr;
         if (paddedMonthNumberStr.length() == 1)
            paddedMonthNumberStr = "0" + paddedMonthNumberStr;
         // getTextMonth needs the zero-padded form, for example "03" for March.
         String monthStr = getTextMonth(paddedMonthNumberStr);
         String monthStrUpper = monthStr.toUpperCase();
         // "jan" becomes "Jan".
         String monthStrUpperFirst = monthStrUpper.substring(0, 1) + monthStr.substring(1);
         
         String dayOfMonth = Integer.toString(dateObj.get(Calendar.DATE));
         String paddedDayOfMonth = dayOfMonth;
         if (paddedDayOfMonth.length() == 1)
            paddedDayOfMonth = "0" + paddedDayOfMonth;
         
         // Calendar.HOUR is the 12-hour clock (0 to 11), while HOUR_OF_DAY is 0 to 23.
         String hourStr = Integer.toString(dateObj.get(Calendar.HOUR));
         String paddedHourStr = hourStr;
         if (paddedHourStr.length() == 1)
            paddedHourStr = "0" + paddedHourStr;
            
         String hourOfDay = Integer.toString(dateObj.get(Calendar.HOUR_OF_DAY));
         String paddedHourOfDay = hourOfDay;
         if (paddedHourOfDay.length() == 1)
            paddedHourOfDay = "0" + paddedHourOfDay;                        

         String minuteStr = Integer.toString(dateObj.get(Calendar.MINUTE));
         String paddedMinuteStr = minuteStr;
         if (paddedMinuteStr.length() == 1)
            paddedMinuteStr = "0" + paddedMinuteStr;
            
         String secondStr = Integer.toString(dateObj.get(Calendar.SECOND));
         if (secondStr.length() == 1)
            secondStr = "0" + secondStr;
            
            
         String amPm = "AM";         
         // Calendar.PM has the value 1.
         if (dateObj.get(Calendar.AM_PM) == 1)
            amPm = "PM";
            
         String weekOfYear = Integer.toString(dateObj.get(Calendar.WEEK_OF_YEAR));
         String paddedWeekOfYear = weekOfYear;
         if (paddedWeekOfYear.length() == 1)
            paddedWeekOfYear = "0" + paddedWeekOfYear;            

         String dayOfYear = Integer.toString(dateObj.get(Calendar.DAY_OF_YEAR));
         String paddedDayOfYear = dayOfYear;
         // The day of year is padded to three digits, so 5 becomes "005" and 45 becomes "045".
         if (paddedDayOfYear.length() == 1)
            paddedDayOfYear = "00" + paddedDayOfYear; 
         if (paddedDayOfYear.length() == 2)
            paddedDayOfYear = "0" + paddedDayOfYear;
            
         String dayOfWeekInMonth = Integer.toString(dateObj.get(Calendar.DAY_OF_WEEK_IN_MONTH));
         String dayOfWeek = Integer.toString(dateObj.get(Calendar.DAY_OF_WEEK));
         String weekOfMonth = Integer.toString(dateObj.get(Calendar.WEEK_OF_MONTH));                  
                     
         // Order matters. Each code ending in "x", which gives the unpadded form, is replaced
         // before its shorter padded code. Otherwise "ddx" would be read as "dd" followed by a
         // literal x.
         String dateStr = UtilityMethods.replaceString(format, "YY", yearStr); 
         dateStr = UtilityMethods.replaceString(dateStr, "yy", shortYearStr);
         
         dateStr = UtilityMethods.replaceString(dateStr, "ppx", monthNumberStr);
         dateStr = UtilityMethods.replaceString(dateStr, "pp", paddedMonthNumberStr);
         dateStr = UtilityMethods.replaceString(dateStr, "qqq", monthStr);
         dateStr = UtilityMethods.replaceString(dateStr, "QQQ", monthStrUpper);
         dateStr = UtilityMethods.replaceString(dateStr, "Qqq", monthStrUpperFirst);

         dateStr = UtilityMethods.replaceString(dateStr, "ddx", dayOfMonth); 
         dateStr = UtilityMethods.replaceString(dateStr, "dd", paddedDayOfMonth);
                      
         // Here "HH" is the 12-hour value and "hh" the 24-hour value, the reverse of the usual
         // SimpleDateFormat letters.
         dateStr = UtilityMethods.replaceString(dateStr, "HHx", hourStr); 
         dateStr = UtilityMethods.replaceString(dateStr, "HH", paddedHourStr); 
         
         dateStr = UtilityMethods.replaceString(dateStr, "hhx", hourOfDay); 
         dateStr = UtilityMethods.replaceString(dateStr, "hh", paddedHourOfDay);
         
         dateStr = UtilityMethods.replaceString(dateStr, "mmx", minuteStr);                        
         dateStr = UtilityMethods.replaceString(dateStr, "mm", paddedMinuteStr); 
         
         // Seconds are always padded, since there is no unpadded "ssx" code.
         dateStr = UtilityMethods.replaceString(dateStr, "ss", secondStr); 
         dateStr = UtilityMethods.replaceString(dateStr, "am_pm", amPm);
         
         dateStr = UtilityMethods.replaceString(dateStr, "wyx", weekOfYear);
         dateStr = UtilityMethods.replaceString(dateStr, "wy", paddedWeekOfYear);
         
         dateStr = UtilityMethods.replaceString(dateStr, "dyx", dayOfYear);
         dateStr = UtilityMethods.replaceString(dateStr, "dy", paddedDayOfYear);

         // "dwm" must be replaced before "dw" and "wm". Otherwise both shorter codes would consume
         // part of it.
         dateStr = UtilityMethods.replaceString(dateStr, "dwm", dayOfWeekInMonth); 
         dateStr = UtilityMethods.replaceString(dateStr, "dw", dayOfWeek);
         dateStr = UtilityMethods.replaceString(dateStr, "wm", weekOfMonth);         
         
         return dateStr;
         }
      catch(Exception e)
         {
         Log.debug(e);
         // Callers place this text into the expanded string in place of a date.
         return "Error: invalid variable format";
         }
      }
   //////////////////////////////////////////////////////////////////////
   //
   // This method returns a text month according to given number
   //
   //////////////////////////////////////////////////////////////////////
   private static String getTextMonth(String numberStr)
      {
      // Any input other than "02" to "12" falls back to "jan", including an unpadded "2".
      String month = "jan";
      if (numberStr.equals("02"))
         month = "feb";
      if (numberStr.equals("03"))
         month = "mar";
      if (numberStr.equals("04"))
         month = "apr";
      if (numberStr.equals("05"))
         month = "may";
      if (numberStr.equals("06"))
         month = "jun";
      if (numberStr.equals("07"))
         month = "jul";
      if (numberStr.equals("08"))
         month = "aug";
      if (numberStr.equals("09"))
         month = "sep";                                                
      if (numberStr.equals("10"))
         month = "oct";
      if (numberStr.equals("11"))
         month = "nov";
      if (numberStr.equals("12"))
         month = "dec";  
      
      return month;      
      }   
   //////////////////////////////////////////////////////////////////////
   //
   // This method returns a string containing a file's lines constrained
   // by given parameters
   //
   //////////////////////////////////////////////////////////////////////
   private static String getFileValue(String var)
      {
      // Handles FILE::command::args::path, where the path is always the last token. For example,
      // FILE::LINE::MID::2::4::/tmp/a.txt splits into [FILE, LINE, MID, 2, 4, /tmp/a.txt]. Any
      // exception returns the default error text.
      String varValue = "Error: invalid variable format";
      String match = "";      
            
      try
         {     
         ArrayList commandTokens = UtilityMethods.getTokens(var, "::");
         // Because of this, a path that contains "::" cannot be used.
         String filePath = commandTokens.get(commandTokens.size() - 1).toString();
         File f = new File(filePath);
         if (!f.isFile()) // check error
             {
             varValue = "Invalid local file: " + filePath;
             Log.log(Log.outputLogFile, varValue);
             return varValue;
             }
         // The whole file is read into memory before the command is checked, even for SIZE and
         // DATE.
         BufferedReader in = new BufferedReader(new FileReader(f));	         
         ArrayList fileLines = new ArrayList();
         String fileLine = "";
         while ((fileLine = in.readLine()) != null)
            fileLines.add(fileLine);
         in.close();
         int lineCnt = fileLines.size();

         if (commandTokens.get(1).toString().equals("SIZE"))
            {
            // The size is the length in bytes from File.length, not a count of lines or
            // characters.
            varValue = Long.toString(f.length());  
            return varValue;
            }  
            
         if (commandTokens.get(1).toString().equals("DATE"))
            {
            Date modifiedDate = new Date(f.lastModified());
            GregorianCalendar dateObj = new GregorianCalendar();
            dateObj.setTime(modifiedDate);
            // The format uses the same codes as DATE:: variables and is applied to the file's
            // last-modified time.
            String format = commandTokens.get(2).toString();
            Log.log(Log.outputLogFile, format);        
            varValue = getDateValue(format, dateObj);
            return varValue;
            }
               
         if (commandTokens.get(1).toString().equals("LINE"))
            {
            // FIRST or LAST on an empty file throws out of range and so returns the error text. A
            // result from FIRST or LAST is returned by the final return match.
            if (commandTokens.get(2).toString().equals("FIRST"))
               match = fileLines.get(0).toString();

            if (commandTokens.get(2).toString().equals("LAST"))
               match = fileLines.get(lineCnt - 1).toString();
               
            if (commandTokens.get(2).toString().equals("MID"))
               {
               // get the first line
               int firstLine = Integer.parseInt(commandTokens.get(3).toString());
               // MID takes 1-based line numbers and clamps them to the file. For example,
               // MID::0::99 on a five-line file becomes 1..5, which is indices 0..4.
               if (firstLine < 1)
                  firstLine = 1;
               int lastLine = Integer.parseInt(commandTokens.get(4).toString());
               if (lastLine > lineCnt)
                  lastLine = lineCnt;
               firstLine = firstLine - 1; 
               lastLine = lastLine - 1;
                  
               StringBuffer buff = new StringBuffer();
               // If the first line number is larger than the last, the loop does not run and the
               // result is empty.
               for (int j = firstLine; j <= lastLine; j++)
                  {
                  buff.append(fileLines.get(j).toString());
                  if (j != lastLine) // don't want new line at end
                     buff.append(Globals.line);
                  }
               match = new String(buff.toString());
               return match;
               }
            }
         else
         if (commandTokens.get(1).toString().equals("LINECONTAINS") 
             || commandTokens.get(1).toString().equals("LINENUMCONTAINS") )
            {
            // The match is a plain substring test on each line.
            String contains = commandTokens.get(3).toString();
            if (commandTokens.get(2).toString().equals("FIRST"))
               {
               // FIRST stops at the earliest matching line. LINENUMCONTAINS returns its 1-based
               // number, so a match at index 2 gives "3".
               for (int m = 0; m < lineCnt; m++)
                  {
                  String line = fileLines.get(m).toString();
                  if (line.indexOf(contains) > -1)
                     {
                     if (commandTokens.get(1).toString().equals("LINECONTAINS"))
                        match = line;
                     else     
                        {
                        match = Integer.toString(m+1);
                        }    
                     break;               
                     }   
                  }
               return match;         
               }               
            else
            if (commandTokens.get(2).toString().equals("LAST"))
               {
               // LAST scans the whole file and keeps overwriting, so the final matching line wins.
               for (int m = 0; m < lineCnt; m++)
                  {
                  String line = fileLines.get(m).toString();
                  if (line.indexOf(contains) > -1)
                     {
                     if (commandTokens.get(1).toString().equals("LINECONTAINS"))
                        match = line;
                     else 
                        match = Integer.toString(m+1);
                     }
                  }      
               return match;                 
               }  
            else      
            if (commandTokens.get(2).toString().equals("ALL") && commandTokens.get(1).toString().equals("LINECONTAINS"))
               {
               // ALL is only accepted with LINECONTAINS. LINENUMCONTAINS::ALL falls through and
               // returns an empty string.
               StringBuffer buff = new StringBuffer();
               for (int m = 0; m < lineCnt; m++)
                  {
                  String line = fileLines.get(m).toString();
                  if (line.indexOf(contains) > -1)
                     {
                     buff.append(line);
                     if (m < lineCnt - 1)
                        buff.append(Globals.line);
                     }   
                  }
               match = new String(buff.toString()); 
               return match;                       
               }
            }  
         else
         if (commandTokens.get(1).toString().equals("LINESAFTER") || commandTokens.get(1).toString().equals("LINESBEFORE"))            
            {
            // find line number to match
            String contains = commandTokens.get(3).toString();
            // If no line matches, this stays 0 and the offset is measured from the first line.
            int matchLineNum = 0;
            // For LINESAFTER the offset is added to the matching line's index, and for LINESBEFORE
            // it is subtracted from that index.
            int lineNumDiff = Integer.parseInt(commandTokens.get(4).toString());                 

            if (commandTokens.get(2).toString().equals("FIRST"))
               {
               for (int m = 0; m < lineCnt; m++)
                  {
                  String line = fileLines.get(m).toString();
                  if (line.indexOf(contains) > -1)
                     {
                     matchLineNum = m;               
                     break;               
                     }   
                  }               
               }  
            else
            if (commandTokens.get(2).toString().equals("LAST"))
               {
               for (int m = 0; m < lineCnt; m++)
                  {
                  String line = fileLines.get(m).toString();
                  if (line.indexOf(contains) > -1)
                     {
                     matchLineNum = m;
                     }
                  }      
               }               

            if (commandTokens.get(1).toString().equals("LINESAFTER"))            
               {
               int strtLine = matchLineNum + lineNumDiff;
                  
               StringBuffer buff = new StringBuffer();
               for (int j = strtLine; j < lineCnt; j++)
                  {
                  buff.append(fileLines.get(j).toString());
                  if (j < lineCnt - 1) // don't want new line at end
                     buff.append(Globals.line);
                  }
               match = new String(buff.toString());
               return match;
               }                 
            else    
            if (commandTokens.get(1).toString().equals("LINESBEFORE"))            
               {
               // For a match at index 5 with offset 1, endLine is 4 and indices 0..3 are returned.
               // An offset of 0 returns every line above the match, and a negative endLine gives
               // an empty string.
               int endLine = matchLineNum - lineNumDiff;
                  
               StringBuffer buff = new StringBuffer();
               for (int j = 0; j < endLine; j++)
                  {
                  buff.append(fileLines.get(j).toString());
                  if (j < endLine - 1) // don't want new line at end
                     buff.append(Globals.line);
                  }
               match = new String(buff.toString());
               return match;
               }                           
            }
                              						
         // Any command or sub-option not recognised above returns an empty string rather than the
         // error text.
         return match;
         }
      catch(Exception e)
         {
         Log.debug(e);
         return varValue;
         }
   
      }   
      
   //////////////////////////////////////////////////////////////////////
   //
   // This method returns the calendar field for given day
   //
   //////////////////////////////////////////////////////////////////////      
   static int getDayField(String dayStr)
      {
      // Takes a three-letter day name, case-insensitive, and returns the matching Calendar weekday
      // constant. Any other text returns Calendar.DATE, which DATEMONTH treats as day-of-month
      // mode.
      int dayConst = Calendar.DATE;
      if (dayStr.equalsIgnoreCase("sun"))
         dayConst = Calendar.SUNDAY;
      if (dayStr.equalsIgnoreCase("mon"))
         dayConst = Calendar.MONDAY;
      if (dayStr.equalsIgnoreCase("tue"))
         dayConst = Calendar.TUESDAY;
      if (dayStr.equalsIgnoreCase("wed"))
         dayConst = Calendar.WEDNESDAY;  
      if (dayStr.equalsIgnoreCase("thr"))
         dayConst = Calendar.THURSDAY;
      if (dayStr.equalsIgnoreCase("fri"))
         dayConst = Calendar.FRIDAY;         
      if (dayStr.equalsIgnoreCase("sat"))
         dayConst = Calendar.SATURDAY;
         
      return dayConst;
      }   

   }
