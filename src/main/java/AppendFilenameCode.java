import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Builds file names with the current date and time or custom parts appended, using the format
 * settings in Globals.
 */
public class AppendFilenameCode {
	
	
	//Declare variables
	
	static ResourceBundle  messages = Globals.messages; 
	
	static String year, month, date, hour, min, sec, yearFormat, dateTimeSep,
	  dateCompSep, timeCompSep, dateString, timeString;
	
	 
	/**
	* Put the filename together with appended date and time if applicable
	* @param filename The filename input as string
	* @param appendOption The mode of appending date and time - none, date, date time, or
	* a customized string
	*/
	public static String appendToFilename (String filename, String appendOption) {
        
		try {
			
			//See if append is turned on 
			
			if (appendOption.equalsIgnoreCase(messages.getString("appendNone")) ||
			   appendOption.equalsIgnoreCase(messages.getString("no")) ) {
				
				return filename;
				
			}//end append is not selected
			
			//Check if custom date-time is selected
			
			if (!appendOption.equals(messages.getString("appendNone")) &&
			   !appendOption.equals(messages.getString("appendDate")) &&
			   !appendOption.equals(messages.getString("appendDateTime"))) {
				
				// Any option other than none, date or date-time is treated as a custom format. The
				// date steps below still run for it, but their appends only match the date
				// options.
				filename = appendCustomizedFilename(filename, appendOption);
				
			}//end if customized
			
			//Get date and time components
			
			getDateTimeAppendSettings();
			
			dateString = getDateString();
			
			if (appendOption.equalsIgnoreCase(messages.getString("appendDateTime")) ) {
			    	
				timeString = getTimeString();
			}//end if
			
			//Append date-time
			
			String tempString1, tempString2;
			
			// The date and time go before the last dot, so "log.txt" with date becomes "log" +
			// date + ".txt"; a name with no dot gets them at the end.
			int index = filename.lastIndexOf(".");
		
			if (index == -1) {
				
				if (appendOption.equalsIgnoreCase(messages.getString("appendDate")) ) {
					filename = filename + dateString;

				}//end if
				
				if (appendOption.equalsIgnoreCase(messages.getString("appendDateTime")) ) {
					filename = filename + dateString + dateTimeSep +  timeString;

				}//end if
				
			} else {
				
				
				tempString1 = filename.substring(0,index);
				tempString2 = filename.substring(index, filename.length());
				
				
				if (appendOption.equalsIgnoreCase(messages.getString("appendDate")) ) {
					filename = tempString1 + dateString + tempString2;

				}//end if
				
				if (appendOption.equalsIgnoreCase(messages.getString("appendDateTime")) ) {
					filename = tempString1 + dateString + dateTimeSep + timeString + tempString2;

				}//end if
				
		
			 }//end if-else append to filename
			
				
		} catch (Exception e) {
			Log.debug (e);
		}//end try-catch
			
      return filename;
		
	}//end appendToFilename
	
	
	/**
	* Retrieve the settings for date and time components and their separators
	*/
	private static void getDateTimeAppendSettings() {
               
		try {
		    
			timeCompSep = "";
			dateCompSep = "";
			dateTimeSep = "";
			
			GregorianCalendar calendar = new GregorianCalendar();
			
			// Month, day, hour, minute and second are zero-padded to two digits; e.g. month 3
			// becomes "03".
			year = Integer.toString (calendar.get(Calendar.YEAR));
			
			month = Integer.toString (calendar.get(Calendar.MONTH)+1);
			if (month.length()==1) {month = "0" + month;}
				
			date = Integer.toString (calendar.get(Calendar.DATE));
			if (date.length()==1) {date = "0" + date;}
				
				
			hour = Integer.toString (calendar.get(Calendar.HOUR_OF_DAY));
			if (hour.length()==1) {hour = "0" + hour;}
				
			min = Integer.toString (calendar.get(Calendar.MINUTE));
			if (min.length()==1) {min = "0" + min;}
				
				
			sec = Integer.toString (calendar.get(Calendar.SECOND));
			if (sec.length()==1) {sec = "0" + sec;}
				
			
			//Code the separators and year format		 
			
			if (Globals.yearFormat == 0) {year = "";}
			if (Globals.yearFormat == 1) {year = year.substring(2);}
			
			// Separator settings: 1 gives "_", 2 gives "-", and anything else gives no separator.
			if (Globals.dateTimeSep == 1) {dateTimeSep = "_";}
			if (Globals.dateTimeSep == 2) {dateTimeSep = "-";}
			
			if (Globals.dateCompSep == 1) {dateCompSep = "_";}
			if (Globals.dateCompSep == 2) {dateCompSep  = "-";}
		
		
			
			if (Globals.timeCompSep == 1) {timeCompSep = "_";}
			if (Globals.timeCompSep  == 2) {timeCompSep = "-";}
			
		} catch (Exception e) {
			Log.debug (e);
		}//end tru-catch
			
	}//end class method getDateTimeAppendSettings
	
	
	
	/**
	* Build the date string from the date components and their separators
	*/
	private static String getDateString() {
              
		 try {
              
		   
			//Set value for month-day sequence where 0= mm/dd/yyyy, 
			//1= mm/yyyy/dd, 2=dd/yyyy/mm, 3=dd/mm/yyyy, 
            //4=yyyy/dd/mm, and 5=yyyy/mm/dd
			
			if (Globals.dateFormatSeq == 0) {
                  				
				dateString = month + dateCompSep + date;
				
				if (!year.equals("")) {dateString = dateString + dateCompSep + year;}
				
			}//end if default mm/dd/yyyy
			
			
			
			if (Globals.dateFormatSeq == 1) {
				dateString = month;
				
				if (!year.equals("")) {dateString = dateString + dateCompSep + year;}
				
				dateString = dateString + dateCompSep + date;
				
			}//end if mm/yyyy/dd
			
			
			//Handle format (dd/yyyy/mm)
			
			if (Globals.dateFormatSeq == 2){
				dateString = date;
				
				if (!year.equals("")) {dateString = dateString + dateCompSep + year;}
				
				dateString = dateString + dateCompSep + month;

			}//end if dd/yyyy/mm
			
			
		//Handle format (dd/mm/yyyy)
			
		if (Globals.dateFormatSeq == 3) {
          			
			dateString = date + dateCompSep + month;
			
			if (!year.equals("")) {dateString = dateString + dateCompSep + year;}
			
	    }//end if dd/mm/yyyy
		
					
		//Handle format (yyyy/dd/mm)
		
		if (Globals.dateFormatSeq == 4) {
		
			if (!year.equals(""))  {
				dateString = year + dateCompSep + date + dateCompSep + month;
			} else {
				dateString = date + dateCompSep + month;
			}//end if-else
					
		}//end if (yyyy/dd/mm)
		
		
				
		//Handle format (yyyy/mm/dd)
		
		if (Globals.dateFormatSeq == 5) {
		
			if (!year.equals("")) {
				dateString = year + dateCompSep + month + dateCompSep + date;
			 } else {
				dateString = month + dateCompSep + date;
			 }//end if-else
				
		}//end if (yyyy/mm/dd)
			  
              
		} catch (Exception e) {
			Log.debug (e);
			return "";
		}//end tru-catch
			
		return dateString;
		
	}//end class method getDateString
	
	
	
	
	/**
	* Build the time string from the time components and their separators
	*/
	private static String getTimeString() {
              
		 try {
                     			  			
			timeString = hour + timeCompSep + min;
			
			// Seconds are added only when includeSeconds is set; e.g. 09:05:07 with "-" gives
			// "09-05-07", or "09-05" without seconds.
			if (Globals.includeSeconds == true) {
				timeString = timeString + timeCompSep + sec;
			}
			            
		} catch (Exception e) {
			timeString = "";
			Log.debug (e);
		}//end tru-catch
			
		return timeString;
		
	}//end class method getTimeString
	
	
	
	/**
	* Applies a customized string to the filename
	* @param filename The filename input as string
	* @param format The custom format with the + sign used to
	* separate the components
	*/
	private static String appendCustomizedFilename (String filename, String format) {
	   
		try {
			
			String token; 
			
			// Parts are split on "+". P1:: puts text in front, P2:: puts it before the extension,
			// P3:: adds it at the end, P4::/P5:: add the date or date-time, and any other part is
			// added as is.
			StringTokenizer st = new StringTokenizer(format, "+"); 
			
			while ( st.hasMoreTokens() ) { 
				
				token = st.nextToken();
				token = token.trim();
				
				if (token.startsWith("P1::")) {
					// Variables are expanded on the whole name after each step, not only on the
					// new text.
					filename = token.substring(4,token.length())  + filename;
			    	filename = GetVariables.parseVariables(filename);
			      
				} else if  (token.startsWith("P2::")) {
					int index = filename.lastIndexOf(".");
				
					if (index == -1) {
                        filename = filename + token.substring(4,token.length());
					} else {
						
						String tempString1 = filename.substring(0,index);
						String tempString2 = filename.substring(index, filename.length());
			    	
						filename = tempString1 + token.substring(4,token.length()) + tempString2;
					}//end if-else
					
					filename = GetVariables.parseVariables(filename);
										
                }
				
				else if  (token.startsWith("P3::")) {
					
					filename = filename + token.substring(4,token.length());
				    filename = GetVariables.parseVariables(filename);
                    
				}else if  (token.startsWith("P4::")) {
					// This calls appendToFilename again with a standard option, which returns
					// before reaching the custom-format branch.
					filename = appendToFilename(filename, messages.getString("appendDate"));
						
				}else if  (token.startsWith("P5::")) {
					filename = appendToFilename(filename, messages.getString("appendDateTime"));
						
				} else {
                        
					filename = filename + token;
					filename = GetVariables.parseVariables(filename);
				}//end if-else
				
							  
			} //end while
			

		} catch (Exception e) {
			Log.debug (e);
		}//end try-catch
			
		return filename;
	
	}//end class method appendCustomizedFilename
		
	  	
}//end class AppendFilenameCode
