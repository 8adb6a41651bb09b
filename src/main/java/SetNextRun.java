/*
 * Computes the next run time of a schedule row within one year of now. setNextRun(int) reads the
 * row's settings from the schedule table and passes them to the second overload. That overload
 * fills the static fields, picks a starting time and hands off to defaultData, dayData or
 * monthData according to the period. Those methods step nextRunCal by Frequency units of field
 * until it passes now and the start date and fits the day, hour, week, month and date filters. All
 * working state is static, so two calls running at once would overwrite each other's fields.
 */
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class SetNextRun
{
	static ResourceBundle messages = Globals.messages;
	public static int taskNum;
	public static int year;
	public static int month;
	public static int date;
	public static int hour;
	public static int minute;
	public static int field;
	/**
	 * Step size parsed from the frequency column; each loop adds this many units of field.
	 */
	public static int Frequency;
	public static String runHours = "";
	public static String runDays = "";
	public static String runMonths = "";
	public static String runDates = "";
	public static String runWeeks = "";
	/**
	 * currentCal is now, startCal the parsed start date (now when empty), nextYearCal now plus one
	 * year as the search limit, and nextRunCal the candidate being stepped.
	 */
	public static GregorianCalendar currentCal;
	public static GregorianCalendar startCal;
	public static GregorianCalendar nextYearCal;
	public static GregorianCalendar nextRunCal;

	/***************************************************/
	public static Date setNextRun(int taskNum)
	{
		try
		{
			SetNextRun.taskNum = taskNum;		
			// Columns are located by their localized header text.
			String frequency = Globals.scheduleModel.getValueAt(taskNum,UtilityMethods.getScheduleColumn(messages.getString("frequency"))).toString();
			String period = Globals.scheduleModel.getValueAt(taskNum,UtilityMethods.getScheduleColumn(messages.getString("period"))).toString();
			int hour = Integer.parseInt(Globals.scheduleModel.getValueAt(taskNum,UtilityMethods.getScheduleColumn(messages.getString("hour"))).toString());
			int minute = Integer.parseInt(Globals.scheduleModel.getValueAt(taskNum,UtilityMethods.getScheduleColumn(messages.getString("minute"))).toString());
			runHours = Globals.scheduleModel.getValueAt(taskNum,UtilityMethods.getScheduleColumn(messages.getString("runHours"))).toString();
			runDays = Globals.scheduleModel.getValueAt(taskNum,UtilityMethods.getScheduleColumn(messages.getString("runDays"))).toString();
			runMonths = Globals.scheduleModel.getValueAt(taskNum,UtilityMethods.getScheduleColumn(messages.getString("runMonths"))).toString();
			runDates = Globals.scheduleModel.getValueAt(taskNum,UtilityMethods.getScheduleColumn(messages.getString("runDates"))).toString();
			runWeeks = Globals.scheduleModel.getValueAt(taskNum,UtilityMethods.getScheduleColumn(messages.getString("runWeeks"))).toString();
			String startDate = Globals.scheduleModel.getValueAt(taskNum,UtilityMethods.getScheduleColumn(messages.getString("startDate"))).toString();
			// The overload below returns a time near now when these do not parse; fail here instead.
			Integer.parseInt(frequency);
			if(startDate.length()>0)
				DateFormat.getDateTimeInstance().parse(startDate);
			return setNextRun(frequency,period,hour,minute,runHours,runDays,runMonths,runDates,runWeeks,startDate);
		}
		catch(Exception e)
		{
			// Any failure, such as an unknown row or a non-numeric hour, yields null rather than a
			// date.
			Log.debug(e);
			return null;
		}
	}
		
	/***************************************************/
	public static Date setNextRun(String frequency,String period,int hour,int minute,String runHours,String runDays,String runMonths,String runDates,String runWeeks,String startDate)
	{
		try
		{		
			currentCal = new GregorianCalendar();	
			startCal = new GregorianCalendar();
			nextRunCal = new GregorianCalendar();		
			nextYearCal = new GregorianCalendar();
			// nextYearCal bounds every search loop to one year ahead.
			nextYearCal.add(Calendar.YEAR,1);
			year = currentCal.get(Calendar.YEAR);
			month = currentCal.get(Calendar.MONTH);
			date = currentCal.get(Calendar.DATE);
			SetNextRun.minute = minute;	
			SetNextRun.hour = hour;
			// Filters are upper-cased to match the upper-case names from getDayOfWeek and
			// getMonthOfYear.
			SetNextRun.runHours = runHours.toUpperCase();		
			SetNextRun.runDays = runDays.toUpperCase();
			SetNextRun.runMonths = runMonths.toUpperCase();
			SetNextRun.runDates = runDates.toUpperCase();
			SetNextRun.runWeeks = runWeeks.toUpperCase();
			Frequency = Integer.parseInt(frequency);		
			if(startDate.length()>0)
			{
				Date d = DateFormat.getDateTimeInstance().parse(startDate);
				startCal.setTime(d);
			}
							
			// Day, week and month periods start from today at the configured hour and minute.
			if(period.equals(messages.getString("day")) || period.equals(messages.getString("week")) || period.equals(messages.getString("month"))) 
				nextRunCal = new GregorianCalendar(year,month,date,hour,minute);
			
			// Hour periods keep the current date and hour and only set the minute.
			if(period.equals(messages.getString("hour")))
				nextRunCal.set(Calendar.MINUTE,minute);
			
			// For minute periods whose frequency divides 60, the minute is aligned to the
			// configured value; other frequencies keep the current minute.
			if(period.equals(messages.getString("minute")) && (Frequency==1 || Frequency==2 || Frequency==3 || Frequency==4 || Frequency==5 || Frequency==6 || Frequency==10 || Frequency==12 || Frequency==15 || Frequency==20 || Frequency==30))
				nextRunCal.set(Calendar.MINUTE,minute);
				
			// Seconds are zeroed for every period except seconds.
			if(!period.equals(messages.getString("second")))
				nextRunCal.set(Calendar.SECOND,0);
		
			field = 0;
			if(period.equals(messages.getString("second")))
			{
				field = Calendar.SECOND;
				defaultData();
			}
			if(period.equals(messages.getString("minute")))
			{
				field = Calendar.MINUTE;
				defaultData();
			}
			if(period.equals(messages.getString("hour")))
			{
				// Adding Calendar.HOUR steps by hours, so hour periods advance one hour per unit.
				field = Calendar.HOUR;
				defaultData();
			}
			if(period.equals(messages.getString("day")) || period.equals(messages.getString("week")))
			{
				dayData();
			}
			if(period.equals(messages.getString("month")))
				monthData();
		}
		catch(Exception e)
		{
			Log.debug(e);
		}
		
		// Returns the candidate even after an exception; if no slot fits the filters, the loops
		// stop at or past the one-year limit and that time is returned.
		return nextRunCal.getTime();
	}
	
	/*****************************************************/
	static void defaultData()
	{
		try
		{	
			// Step until strictly after both now and the start date; e.g. at 10:07 with minute 0
			// and frequency 15, the candidate 10:00 becomes 10:15.
			while((nextRunCal.before(currentCal)|| nextRunCal.equals(startCal) || nextRunCal.before(startCal) || nextRunCal.equals(currentCal)) && !nextRunCal.after(nextYearCal))
			{
				nextRunCal.add(field,Frequency);				
			}
			while(nextRunCal.before(nextYearCal))
			{	
				String sCurrentDay = getDayOfWeek();
				String sCurrentHour = Integer.toString(nextRunCal.get(Calendar.HOUR_OF_DAY));
				// Days match by substring of runDays, hours by exact comma token in runHours.
				if(runDays.indexOf(sCurrentDay) != -1 && checkRunHours(sCurrentHour) != -1)
					return;
				nextRunCal.add(field,Frequency);
			}
		}
		catch(Exception e)
		{
			Log.debug(e);
		}
	}
	
	/*****************************************************/
	static int checkRunHours(String  sCurrentHour)
	{
		// Returns the hour when a comma-separated token equals it exactly, else -1; e.g. runHours
		// "9,10" with hour "10" gives 10, but a token " 10" with a space would not match, and hour
		// 0 returns 0, which still counts as a match.
		int flag = -1;		
		try
		{
			StringTokenizer ST = new StringTokenizer(runHours,",");
			while (ST.hasMoreTokens()) 
			{     
				if(sCurrentHour.equals(ST.nextToken()))
					flag = Integer.parseInt(sCurrentHour);
			}
		}
		catch(Exception e)
		{
			Log.debug(e);
		}
		return flag;
	}
	
	/*****************************************************/
	static void dayData()
	{
		try
		{		
			// Week periods also step in days here.
			field = Calendar.DATE;
			// Unlike defaultData, a candidate equal to now or to the start date is kept.
			while((nextRunCal.before(currentCal) || nextRunCal.before(startCal)) && !nextRunCal.after(nextYearCal))
			{
				nextRunCal.add(field,Frequency);					
			}					
			while(nextRunCal.before(nextYearCal))
			{					
				String sCurrentDay = getDayOfWeek();
				// DAY_OF_WEEK_IN_MONTH is 1 for dates 1-7, 2 for 8-14 and so on; e.g. the 9th
				// gives "2", which is looked up by substring in runWeeks.
				String sCurrentWeek = Integer.toString(nextRunCal.get(Calendar.DAY_OF_WEEK_IN_MONTH));
				if(runDays.indexOf(sCurrentDay) != -1 && runWeeks.indexOf(sCurrentWeek) != -1)
					return;
				nextRunCal.add(field,Frequency);				
			}
		}
		catch(Exception e)
		{
			Log.debug(e);
		}
	}
	
	/*****************************************************/
	static void monthData()
	{
		try
		{	
			field = Calendar.MONTH;
			// No separate catch-up loop: each pass sets the run date and accepts it if strictly
			// after start and now and in an allowed month, otherwise moves on by Frequency months.
			while(nextRunCal.before(nextYearCal))
			{				
				String sCurrentMonth = getMonthOfYear();
				nextRunCal.set(Calendar.DATE,getRunDate());			
				if(nextRunCal.after(startCal) && nextRunCal.after(currentCal) && runMonths.indexOf(sCurrentMonth) > -1)
					return;
				nextRunCal.set(Calendar.DATE,getRunDate());
				// Calendar.add clamps the day to the new month's length, and the next pass sets
				// the run date again for that month.
				nextRunCal.add(field,Frequency);				
			}
		}
		catch(Exception e)
		{
			Log.debug(e);
		}
	}
	
	/*****************************************************/
	static int getRunDate()
	{
		// Only the first token of runDates is used; 32 becomes the last day of the candidate's
		// month, e.g. 28 in a non-leap February, and an empty list throws and falls back to 1.
		int iRunDate = 1;
		try
		{
			StringTokenizer ST = new StringTokenizer(runDates,",");
			iRunDate = Integer.parseInt(ST.nextToken());
			int iMaxDate = nextRunCal.getActualMaximum(Calendar.DATE);
			if(iRunDate == 32) 
				iRunDate = iMaxDate;
		}
		catch(Exception e)
		{
			Log.debug(e);
		}
		return iRunDate;
	}
		
	/*****************************************************/
	static String getDayOfWeek()
	{
		// Maps Calendar's DAY_OF_WEEK values, 1 for Sunday through 7 for Saturday, onto English
		// names.
		String sCurrentDay = "SUNDAY";
		if(nextRunCal.get(Calendar.DAY_OF_WEEK) == 1)		sCurrentDay = "SUNDAY";
		if(nextRunCal.get(Calendar.DAY_OF_WEEK) == 2)		sCurrentDay = "MONDAY";
		if(nextRunCal.get(Calendar.DAY_OF_WEEK) == 3)		sCurrentDay = "TUESDAY";
		if(nextRunCal.get(Calendar.DAY_OF_WEEK) == 4)		sCurrentDay = "WEDNESDAY";
		if(nextRunCal.get(Calendar.DAY_OF_WEEK) == 5)		sCurrentDay = "THURSDAY";
		if(nextRunCal.get(Calendar.DAY_OF_WEEK) == 6)		sCurrentDay = "FRIDAY";
		if(nextRunCal.get(Calendar.DAY_OF_WEEK) == 7)		sCurrentDay = "SATURDAY";
		return sCurrentDay;
	}
	
	/*****************************************************/
	static String getMonthOfYear()
	{
		// Maps Calendar's zero-based MONTH values onto English names.
		String sCurrentMonth = "JANUARY";
		if(nextRunCal.get(Calendar.MONTH) == 0)		sCurrentMonth = "JANUARY";
		if(nextRunCal.get(Calendar.MONTH) == 1)		sCurrentMonth = "FEBRUARY";
		if(nextRunCal.get(Calendar.MONTH) == 2)		sCurrentMonth = "MARCH";
		if(nextRunCal.get(Calendar.MONTH) == 3)		sCurrentMonth = "APRIL";
		if(nextRunCal.get(Calendar.MONTH) == 4)		sCurrentMonth = "MAY";
		if(nextRunCal.get(Calendar.MONTH) == 5)		sCurrentMonth = "JUNE";
		if(nextRunCal.get(Calendar.MONTH) == 6)		sCurrentMonth = "JULY";
		if(nextRunCal.get(Calendar.MONTH) == 7)		sCurrentMonth = "AUGUST";
		if(nextRunCal.get(Calendar.MONTH) == 8)		sCurrentMonth = "SEPTEMBER";
		if(nextRunCal.get(Calendar.MONTH) == 9)		sCurrentMonth = "OCTOBER";
		if(nextRunCal.get(Calendar.MONTH) == 10)	sCurrentMonth = "NOVEMBER";
		if(nextRunCal.get(Calendar.MONTH) == 11)	sCurrentMonth = "DECEMBER";
		return sCurrentMonth;
	}	
}
