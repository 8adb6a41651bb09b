/*
 * Shows a non-modal dialog for creating a new schedule entry or editing the selected row of the
 * shared schedule table. The constructor builds three regions in order: NorthPanel (buttons and
 * clock), CenterPanel (run frequency, period and start time) and one of the SouthPanel methods.
 * The runPeriod combo box swaps the south region between hour/day, day, week and month pickers.
 * The run fields (runHours, runDays, runMonths, runDates, runWeeks, startString, endString) are
 * loaded from the table when editing and rebuilt from the checkboxes on save. On save, saveData
 * fills dataRow, which replaces or appends a model row; the file is then rewritten and the engine
 * is told to reload.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.Timer;

public class SchedulerBox extends JDialog implements ActionListener
{
	/**
	 * Localized strings; the action commands, period names and day and month labels all come from
	 * here, so comparisons depend on the same bundle.
	 */
	static ResourceBundle messages=Globals.messages;
	/**
	 * editFlag "yes" means edit mode; selSchedule then holds the stored period text of the edited
	 * row and stays empty otherwise.
	 */
	String taskTypeString, taskTitleString, editFlag,selSchedule="";
	JButton cancelButton, applyButton,helpButton,optionsButton;
	JLabel Clock, startTimeLabel,runFrequencyLabel,taskType,taskTitle,titleLabel,typeLabel;
	Timer secTimer;
	/**
	 * These checkbox arrays are rebuilt each time their panel method runs, so ticks made before a
	 * period switch are discarded.
	 */
	JCheckBox []dayBox=new JCheckBox[7];
	JCheckBox []hourBox=new JCheckBox[24];
	JCheckBox []monthBox=new JCheckBox[12];
	JComboBox dateBox,startHour,startMinute,startAmPm;
	JPanel southPanel,dayPanel,hourPanel,monthPanel;
	JComboBox runPeriod;
	JTextField runFrequency;
	/**
	 * sel mirrors the runPeriod index (0 second to 5 month) and is set by the combo box listener;
	 * SouthPanelDefault reads it to decide which time fields to show.
	 */
	int sel,year,month,date,hour,minute,ampm;
	/**
	 * Comma-terminated lists written by parseDetails, for example hours 0 and 13 ticked give
	 * "0,13,"; runWeeks starts as all five weeks.
	 */
	String runHours="",runDays="",runMonths="",runDates="",runWeeks="1,2,3,4,5",dateOut;
	DateFormat dateFormatter =DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
	/**
	 * One slot per schedule column, filled by saveData and handed to the table model.
	 */
	Object [] dataRow=new Object[Globals.scheduleColumnNames.length];
	String startString="",endString="";
	/**
	 * Row captured when the dialog opens; saving in edit mode replaces this row, even if the table
	 * selection changes meanwhile.
	 */
	int editRow=-1;

	public SchedulerBox(Frame parent, String typeStr, String taskTitleStr, String flagStr)
	{
		super (parent,"Schedule Options", false);
		try
		{
			// The dialog is first sized to 85% of the screen width and 75% of its height; the
			// later pack() resizes it to the preferred size.
			Dimension screen=Toolkit.getDefaultToolkit().getScreenSize();
			int w=(screen.width * 17) / 20;
			int h=(screen.height * 15) / 20; 
			setBounds(new java.awt.Rectangle(0,0,w,h));
			getContentPane().setLayout(new BorderLayout(10,10));
			taskTitleString=taskTitleStr;
			taskTypeString=typeStr;
			editFlag=flagStr;
			// Edit mode assumes a row is selected, because getValueAt is called with the selected
			// row index.
			editRow=ScheduleTable.scheduleTable.getSelectedRow();
			if(editFlag.equals("yes"))
				selSchedule=Globals.scheduleModel.getValueAt(ScheduleTable.scheduleTable.getSelectedRow(),
											(UtilityMethods.getScheduleColumn(messages.getString("period")))).toString();
			// CenterPanel must run before SouthPanelDefault, which toggles the start-time widgets
			// it creates. At this point sel is 0, so the time fields start hidden.
			NorthPanel();
			CenterPanel();
			SouthPanelDefault();
			// Refreshes the clock label once per second; the timer is stopped on window close,
			// cancel and save.
			secTimer = new Timer(1000, new ActionListener() 
			{ 
				public void actionPerformed(ActionEvent evt)
				{
					displayClock();
				}
			});
			secTimer.start();
			addWindowListener(new WindowAdapter()
			{
				public void windowClosing(WindowEvent e)
				{
					secTimer.stop();
				}
			});
			pack();
			UtilityMethodsGui.centerMe(this);
			if(flagStr=="No")
				runPeriod.setSelectedIndex(3);
			else
			{
				// Loads the stored values first so that the panels built below can tick boxes from
				// runHours, runDays and runMonths.
				parseCommonEditParms();
				
				if(selSchedule.equals(messages.getString("second")))
				{
					// setSelectedIndex also fires the runPeriod listener, which sets sel and
					// rebuilds the south panel; the explicit call then rebuilds it again with the
					// loaded values.
					runPeriod.setSelectedIndex(0);
					SouthPanelDefault();
				}
				if(selSchedule.equals(messages.getString("minute")))
				{
					runPeriod.setSelectedIndex(1);
					SouthPanelDefault();
				}
				if(selSchedule.equals(messages.getString("hour")))
				{
					runPeriod.setSelectedIndex(2);
					SouthPanelDefault();
				}
				if(selSchedule.equals(messages.getString("day")))
				{
					runPeriod.setSelectedIndex(3); 
					SouthPanelDaily();
				}
				if(selSchedule.equals(messages.getString("week")))
				{
					runPeriod.setSelectedIndex(4);
					SouthPanelWeekly();
				}
				if(selSchedule.equals(messages.getString("month")))
				{
					runPeriod.setSelectedIndex(5); 
					SouthPanelMonthly();
				}
			}
			this.show();
		}
		catch(Exception e)
		{
			Log.debug(e);
		}
	}
	
	void NorthPanel()
	{
		try
		{
			// The button labels double as action commands, and actionPerformed matches on the same
			// localized strings.
			cancelButton = new JButton(messages.getString("cancel"));
			applyButton = new JButton(messages.getString("save"));
			helpButton = new JButton(messages.getString("help"));
			Clock = new JLabel("",SwingConstants.CENTER);
			typeLabel = new JLabel((messages.getString("taskType")+" = "), SwingConstants.RIGHT);
			titleLabel = new JLabel((messages.getString("taskTitle")+" = "), SwingConstants.RIGHT);
			taskTitle = new JLabel(taskTitleString);
			taskType = new JLabel(taskTypeString);
			// "Options" is a literal, not a bundle string, and actionPerformed compares against
			// that literal.
			optionsButton = new JButton("Options");
			optionsButton.addActionListener(this);
			//Put save, cancel and help buttons and the clock
			JPanel p1 = new JPanel();
			p1.add(applyButton);
			p1.add(cancelButton);
			p1.add(helpButton);
			p1.add(Clock);
			// Grid of five equal cells: type label, type, title label, title and the Options
			// button.
			JPanel p2 = new JPanel(new GridLayout(1,5,5,5));
			p2.add(typeLabel);	
			p2.add(taskType);	
			p2.add(titleLabel);	
			p2.add(taskTitle);
			p2.add(optionsButton);
			JPanel p3 = new JPanel(new GridLayout(2,1,10,5));
			p3.add(p1);
			p3.add(p2);
			getContentPane().add(p3, BorderLayout.NORTH);
			applyButton.addActionListener(this);
			cancelButton.addActionListener(this);
			helpButton.addActionListener(this);						
		}
		catch(Exception e)
		{
			Log.debug(e);
		}
	}
	
	void CenterPanel()
	{
		try
		{
			startTimeLabel=new JLabel(messages.getString("time"),SwingConstants.RIGHT);
			startHour=new JComboBox();
			startMinute=new JComboBox();
			startAmPm=new JComboBox();
			// The defaults come from the current time. Calendar.HOUR is 0 to 11, and every value
			// has a matching item in the 0 to 12 list.
			Calendar cal=new GregorianCalendar();
			//Build the hour combo-box
			for(int i=0;i<13;i++)
				startHour.addItem(Integer.toString(i));
			//Set default time
			startHour.setSelectedItem(Integer.toString(cal.get(Calendar.HOUR)));
			//Build the minute combo-box
			for(int i=0;i<60;i++)
				startMinute.addItem(Integer.toString(i));
			//Set default time
			startMinute.setSelectedItem(Integer.toString(cal.get(Calendar.MINUTE)));
			//Build AM/PM combo-box
			startAmPm.addItem(messages.getString("am"));
			startAmPm.addItem(messages.getString("pm"));
			//Set default AM/PM
			startAmPm.setSelectedIndex(cal.get(Calendar.AM_PM));
			runFrequencyLabel = new JLabel(messages.getString("runEvery"),SwingConstants.RIGHT);
			String runPeriodItems[] = { messages.getString("second"),messages.getString("minute"),
							messages.getString("hour"),messages.getString("day"),
							messages.getString("week"),messages.getString("month") };
			runPeriod = new JComboBox(runPeriodItems);
			// Maps the index to a south layout: second, minute and hour share the hour/day grid,
			// while day, week and month each have their own panel.
			runPeriod.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					sel  = runPeriod.getSelectedIndex();
					if(sel < 3)
						SouthPanelDefault();
					if(sel == 3)
						SouthPanelDaily();
					if(sel == 4)
						SouthPanelWeekly();
					if(sel == 5)
						SouthPanelMonthly();
				}
			});
			runFrequency = new JTextField(3);
			// IntegerDocument is set before the default text, so "1" passes through it.
			runFrequency.setDocument(new IntegerDocument());
			runFrequency.setText("1");
			JPanel p1 = new JPanel(new GridLayout(1,2,10,0));
			JPanel p2 = new JPanel(new FlowLayout(FlowLayout.CENTER));
			p2.add(runFrequencyLabel);	
			p2.add(runFrequency);	
			p2.add(runPeriod);
			JPanel p3 = new JPanel(new FlowLayout(FlowLayout.CENTER));
			p3.add(startTimeLabel);
			p3.add(startHour);
			p3.add(startMinute);
			p3.add(startAmPm);
			p1.add(p2);
			p1.add(p3);
			p1.setBorder(BorderFactory.createEtchedBorder());
			getContentPane().add(p1, BorderLayout.CENTER);
		}
		catch(Exception e)
		{
			Log.debug(e);
		}	
	}
	
	void SouthPanelDefault()
	{
		try
		{
			// Per-second schedules hide every start-time field. Per-minute and per-hour schedules
			// show only the minute, because the hour and AM/PM come from the ticked hours.
			if(sel == 0)
			{
				startTimeLabel.setVisible(false);
				startHour.setVisible(false);
				startMinute.setVisible(false);
				startAmPm.setVisible(false);
			}
			if(sel == 1 || sel == 2)
			{
				startTimeLabel.setVisible(true);
				startHour.setVisible(false);
				startMinute.setVisible(true);
				startAmPm.setVisible(false);
				// For a new per-minute schedule the start minute is reset to 0; an edit keeps the
				// stored minute.
				if(sel == 1 && !editFlag.equals("yes")) startMinute.setSelectedIndex(0);
			}
	
			// On the constructor's first call there is no south panel yet; later calls detach and
			// empty the old one before building a new one.
			if(southPanel != null)
			{
				remove(southPanel);
				southPanel.removeAll();
			}
			southPanel = new JPanel(new GridLayout(1,2,10,20));
			DayPanel();
			southPanel.add(dayPanel);
			HourPanel();
			southPanel.add(hourPanel);
			southPanel.setBorder(BorderFactory.createTitledBorder(""));
			getContentPane().add(southPanel, BorderLayout.SOUTH);
			getContentPane().validate();
			repaint();
		}
		catch(Exception e)
		{
			Log.debug(e);
		}	
	}

	void SouthPanelDaily()
	{
		try
		{
			startTimeLabel.setVisible(true);
			startHour.setVisible(true);
			startMinute.setVisible(true);
			startAmPm.setVisible(true);
			// This relies on southPanel already existing, which the constructor's first
			// SouthPanelDefault call guarantees. The emptied panel keeps its two-column grid and
			// now holds one child.
			remove(southPanel);
			southPanel.removeAll();
			DayPanel();
			southPanel.add(dayPanel);
			southPanel.setBorder(BorderFactory.createTitledBorder(""));
			getContentPane().add(southPanel, BorderLayout.SOUTH);				
			getContentPane().validate();
			repaint();
		}
		catch(Exception e)
		{
			Log.debug(e);
		}	
	}
	
	void SouthPanelWeekly()
	{
		try
		{
			startTimeLabel.setVisible(true);
			startHour.setVisible(true);
			startMinute.setVisible(true);
			startAmPm.setVisible(true);
			remove(southPanel);
			southPanel.removeAll();
			// WeekPanel rebuilds dayPanel, so adding dayPanel here adds the single-choice week
			// version.
			WeekPanel();
			southPanel.add(dayPanel);
			southPanel.setBorder(BorderFactory.createTitledBorder(""));
			getContentPane().add(southPanel, BorderLayout.SOUTH);				
			getContentPane().validate();
			repaint();
		}
		catch(Exception e)
		{
			Log.debug(e);
		}	
	}

	void SouthPanelMonthly()
	{
		try
		{
			startTimeLabel.setVisible(true);
			startHour.setVisible(true);
			startMinute.setVisible(true);
			startAmPm.setVisible(true);
			remove(southPanel);
			southPanel.removeAll();
			MonthPanel();
			southPanel.add(monthPanel);
			southPanel.setBorder(BorderFactory.createTitledBorder(""));
			getContentPane().add(southPanel, BorderLayout.SOUTH);		
			getContentPane().validate();
			repaint();
		}
		catch(Exception e)
		{
			Log.debug(e);
		}	
	}

	void HourPanel()
	{
		try
		{
			
			// Builds 24 boxes for hours 0 to 23, all ticked by default.
			hourPanel = new JPanel(new GridLayout(4,6,5,5));
			for(int i=0; i< 24; i++)
			{
				hourBox[i] = new JCheckBox(Integer.toString(i),true);
				hourPanel.add(hourBox[i]);
				// When editing a second, minute or hour schedule, a box is ticked only if its
				// number is an exact token in runHours. For example, "3,13," ticks 3 and 13 but
				// not 1.
				if((editFlag.equals("yes"))&&((selSchedule.equals(messages.getString("second"))) ||
					 (selSchedule.equals(messages.getString("minute"))) ||
					 (selSchedule.equals(messages.getString("hour")))))
				{				
					hourBox[i].setSelected(false);
					StringTokenizer st=new StringTokenizer(runHours, ",");
					while(st.hasMoreTokens())
					{
						if(st.nextToken().equals(Integer.toString(i)))
							hourBox[i].setSelected(true);
					}
				}
			}
			hourPanel.setBorder(BorderFactory.createTitledBorder(messages.getString("hourTitle")));
		}
		catch(Exception e)
		{
			Log.debug(e);
		}	
	}
	
	void DayPanel()
	{
		try
		{
	
			// Seven day boxes are ticked by default. When editing, a box is ticked only if its
			// localized name occurs anywhere in runDays, because the test is a substring search,
			// not a token match.
			dayPanel = new JPanel(new GridLayout(4,2,5,5));
			for(int i=0; i<7; i++)
			{
				dayBox[i] = new JCheckBox(messages.getString("day"+Integer.toString(i+1)),true);
				dayPanel.add(dayBox[i]);
				if((editFlag.equals("yes"))&&((selSchedule.equals(messages.getString("second"))) ||
					 (selSchedule.equals(messages.getString("minute"))) ||
					 (selSchedule.equals(messages.getString("hour"))) ||
					 (selSchedule.equals(messages.getString("day"))) ||
					 (selSchedule.equals(messages.getString("week")))))
				{	
					if(
					(
						runDays.indexOf(messages.getString("day"+Integer.toString(i+1)))
					)== -1)
						dayBox[i].setSelected(false);
					else
						dayBox[i].setSelected(true);
				}
			}
			dayPanel.setBorder(BorderFactory.createTitledBorder(messages.getString("dayTitle")));
		}
		catch(Exception e)
		{
			Log.debug(e);
		}
	}
	
	void WeekPanel()
	{
		try
		{
			dayPanel = new JPanel(new GridLayout(4,2,5,5));
			// The ButtonGroup allows at most one ticked day. Because every box is created ticked,
			// the group keeps the first one added and unticks the rest, and an edit moves the tick
			// to a day found in runDays.
			ButtonGroup bg=new ButtonGroup();
			for(int i=0; i<7; i++)
			{
				dayBox[i] = new JCheckBox(messages.getString("day"+Integer.toString(i+1)),true);
				dayPanel.add(dayBox[i]);
				bg.add(dayBox[i]);
				if((editFlag.equals("yes"))&&(
								(selSchedule.equals(messages.getString("day"))) ||
								(selSchedule.equals(messages.getString("week"))) 
						))
				{	
					if(
					(
						runDays.indexOf(messages.getString("day"+Integer.toString(i+1)))
					)== -1)
						dayBox[i].setSelected(false);
					else
						dayBox[i].setSelected(true);
				}
			}
			dayPanel.setBorder(BorderFactory.createTitledBorder(messages.getString("weekTitle")));
		}
		catch(Exception e)
		{
			Log.debug(e);
		}
	}
	
	void MonthPanel()
	{
		try
		{
			JPanel mainPanel = new JPanel(new GridLayout(2,1,5,5));
			dateBox = new JComboBox();
			// Offers dates 1 to 32. The stored date is reselected after each addition, so it takes
			// effect once its item exists; if runDates matches no item, the selection stays on
			// "1".
			for(int i=1; i<33; i++)
			{
				dateBox.addItem(Integer.toString(i));
				if((editFlag.equals("yes"))&&
						(selSchedule.equals(messages.getString("month")) ) 
				)
				{	
					dateBox.setSelectedItem(runDates);
				}
			}
			JPanel p3=new JPanel(new FlowLayout(FlowLayout.CENTER));
			JLabel labelTitle = new JLabel (messages.getString("lastDay"),SwingConstants.CENTER);
			p3.add(dateBox);
			mainPanel.add(p3);
			mainPanel.add(labelTitle);
			mainPanel.setBorder(BorderFactory.createTitledBorder(messages.getString("dateTitle")));	
			JPanel monthCheckPanel = new JPanel(new GridLayout(4,3,5,5));
			for(int i=0; i<12; i++)
			{
				// As with days, a month box stays ticked on edit only if its localized name occurs
				// in runMonths as a substring.
				monthBox[i] = new JCheckBox(
					messages.getString("month"+Integer.toString(i+1)), true);
				monthCheckPanel.add(monthBox[i]);
				if((editFlag.equals("yes"))&&
					(selSchedule.equals(messages.getString("month")) ) 
				)
				{	
					if(
					(
						runMonths.indexOf(messages.getString("month"+Integer.toString(i+1)))
					)== -1)
						monthBox[i].setSelected(false);
					else
						monthBox[i].setSelected(true);
				}
			}
			monthCheckPanel.setBorder(BorderFactory.createTitledBorder(messages.getString("monthTitle")));		
			//Default put the tiled checkbox and combo-box.
			monthPanel = new JPanel(new GridLayout(1,2,10,5));
			monthPanel.add(monthCheckPanel);
			monthPanel.add(mainPanel);
		}
		catch(Exception e)
		{
			Log.debug(e);
		}
	}
	
	/**
	 * Stops the clock timer and disposes the dialog if the object is finalized.
	 */
	public void finalize() throws Throwable
	{
		secTimer.stop();
		this.dispose();
	}

	/**
	 * Dispatches on the button text. The runPeriod combo box has its own listener, so only the
	 * four buttons reach here.
	 */
	public void actionPerformed(ActionEvent e)
	{
		String str = e.getActionCommand();
		if(str.equals(messages.getString("cancel")))
			selectedCancel();
		else if(str.equals(messages.getString("save")))
			selectedSave();
		else if(str.equals("Options"))
		{
			// Passes the current start date, end date and week list to SchedulerBox2. They are
			// copied back from its static fields only when its save flag is set after the
			// constructor returns.
			new SchedulerBox2(this, startString, endString, runWeeks);
			if(SchedulerBox2.save)
			{
				startString=SchedulerBox2.startString;
				endString=SchedulerBox2.endString;
				runWeeks=SchedulerBox2.weekString;
			}
		}
		else if(str.equals(messages.getString("help")))
			HelpFile.helpFile("SchedulerBox");
	}

	
	void selectedCancel()
	{
		secTimer.stop();
		this.dispose();
	}
	
	void selectedSave()
	{
		try
		{
			// A frequency below 1 keeps the dialog open with an error. Empty text makes parseInt
			// throw, and the exception is caught and logged below, so the dialog also stays open.
			if(Integer.parseInt(runFrequency.getText()) < 1)
			{
				JOptionPane.showMessageDialog(null,"Frequency should be greater than 0",
								messages.getString("error"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			saveData();
			if(editFlag.equals("yes"))
			{
				// Edit mode removes the original row and inserts the new data at the same index,
				// which keeps the row's position in the table.
				int rowSelected=editRow;
				Globals.scheduleModel.removeRow(rowSelected);
				Globals.scheduleModel.insertRow(rowSelected, dataRow);
				ScheduleTable.scheduleTable.repaint();
			}
			else
			{
				Globals.scheduleModel.addRow(dataRow);
				ScheduleTable.scheduleTable.repaint();
				ScheduleTable.scheduleTable.getRowCount();
			}
			// The schedule file is rewritten before the engine is told to reload, so the reload
			// sees the new row.
			WriteData.writeScheduleData();
			UtilityMethods.sendEngineServerMsg("ReloadScheduleData");
			secTimer.stop();
			this.dispose();
		}
		catch(Exception e)
		{
			Log.debug(e);
		}
	}
	
	void saveData()
	{
		try
		{
			// Converts the 12-hour widgets to a 24-hour value. For example, 3 PM gives 15, 12 AM
			// gives 0 and 12 PM stays 12.
			hour = Integer.parseInt( (startHour.getSelectedItem()).toString() );
			minute = Integer.parseInt( (startMinute.getSelectedItem()).toString() );
			ampm = startAmPm.getSelectedIndex();
			if(ampm == 1 && hour < 12) hour = hour + 12;
			if(ampm == 0 && hour == 12) hour = 0;
			// Must run before computing the next run, because SetNextRun consumes the lists that
			// parseDetails rebuilds.
			parseDetails();
			Date nextRunDate = SetNextRun.setNextRun(runFrequency.getText(),
							(runPeriod.getSelectedItem()).toString(),
							hour, minute, runHours, runDays, runMonths, runDates, runWeeks, startString);
			DateFormat nextRun =DateFormat.getDateTimeInstance();
			dataRow[UtilityMethods.getScheduleColumn(messages.getString("task"))]=
									UtilityMethodsGui.getImageIcon(taskTypeString);
			dataRow[UtilityMethods.getScheduleColumn(messages.getString("stopRun"))]=new Boolean(true);
			dataRow[UtilityMethods.getScheduleColumn(messages.getString("taskType"))]=
									new String(taskTypeString);
			dataRow[UtilityMethods.getScheduleColumn(messages.getString("taskTitle"))]=
									new String(taskTitleString);
			dataRow[UtilityMethods.getScheduleColumn(messages.getString("nextRun"))]=
								nextRun.format(nextRunDate);
			dataRow[UtilityMethods.getScheduleColumn(messages.getString("frequency"))]=
											new String(runFrequency.getText());
			dataRow[UtilityMethods.getScheduleColumn(messages.getString("period"))] = 
							new String((runPeriod.getSelectedItem()).toString());
			dataRow[UtilityMethods.getScheduleColumn(messages.getString("hour"))] = 
									Integer.toString(hour);
			dataRow[UtilityMethods.getScheduleColumn(messages.getString("minute"))] = 
									Integer.toString(minute);
			dataRow[UtilityMethods.getScheduleColumn(messages.getString("runHours"))] = 
									runHours;
			dataRow[UtilityMethods.getScheduleColumn(messages.getString("runDays"))] = 
									runDays;
			dataRow[UtilityMethods.getScheduleColumn(messages.getString("runMonths"))] = 
									runMonths;
			dataRow[UtilityMethods.getScheduleColumn(messages.getString("runDates"))] = 
									runDates;
			dataRow[UtilityMethods.getScheduleColumn(messages.getString("startDate"))] = 
									startString;
			dataRow[UtilityMethods.getScheduleColumn(messages.getString("endDate"))] = 
									endString;
			dataRow[UtilityMethods.getScheduleColumn(messages.getString("runWeeks"))] = 
									runWeeks;
			// Columns from index 16 onward are blanked after the named columns are set, so any
			// named column at or past 16 ends up empty.
			for(int i=16; i<Globals.scheduleColumnNames.length; i++)
				dataRow[i] = new String("");
		}
		catch(Exception e)
		{
			Log.debug(e);
		}
	}
	
	void parseDetails()
	{
		try
		{
			runDays = ""; 
			// This local variable shadows the sel field and re-reads the current combo box index
			// directly.
			int sel  = runPeriod.getSelectedIndex();
			// runDays and runMonths are always reset. runHours is rebuilt only for second, minute
			// and hour periods, and runDates only for monthly ones; otherwise both keep their
			// earlier or loaded values.
			if(sel < 3)
			{
				for(int i = 0; i < 7; i++)
				{
					if((dayBox[i]).isSelected())
						runDays  = runDays + (dayBox[i]).getText() + ",";
				}
				runHours = "";
				for(int i = 0; i < 24; i++)
				{
					if((hourBox[i]).isSelected())
						runHours  = runHours + (hourBox[i]).getText() + ",";
				}
			}
			// Day and week periods both read dayBox, which currently holds the boxes from DayPanel
			// or WeekPanel respectively.
			if(sel == 3 || sel == 4)	
			{
				for(int i = 0; i < 7; i++)
				{
					if((dayBox[i]).isSelected())
						runDays  = runDays + (dayBox[i]).getText() + ",";
				}
			}
			runMonths = "";
			if(sel == 5)
			{
				runDates=(dateBox.getSelectedItem()).toString();
				for(int i = 0; i < 12; i++)
				{
					if((monthBox[i]).isSelected())
						runMonths  = runMonths + (monthBox[i]).getText() + ",";
				}
			}
		}
		catch(Exception e)
		{
			Log.debug(e);
		}
	}

	/**
	 * Reads the stored row through the table's current selection. The hour combo holds 0 to 12, so
	 * the item index equals the hour value.
	 */
	void parseCommonEditParms()
	{
		try
		{
			String runFrequencyString,runHourString,runMinuteString;
			runFrequencyString=Globals.scheduleModel.getValueAt(ScheduleTable.scheduleTable.getSelectedRow(),
							(UtilityMethods.getScheduleColumn(messages.getString("frequency")))).toString();
			runHourString=Globals.scheduleModel.getValueAt(ScheduleTable.scheduleTable.getSelectedRow(),
						(UtilityMethods.getScheduleColumn(messages.getString("hour")))).toString();
			runMinuteString=Globals.scheduleModel.getValueAt(ScheduleTable.scheduleTable.getSelectedRow(),
						(UtilityMethods.getScheduleColumn(messages.getString("minute")))).toString();
			runHours=Globals.scheduleModel.getValueAt(ScheduleTable.scheduleTable.getSelectedRow(),
							(UtilityMethods.getScheduleColumn(messages.getString("runHours")))).toString();
			runDays=Globals.scheduleModel.getValueAt(ScheduleTable.scheduleTable.getSelectedRow(),
							(UtilityMethods.getScheduleColumn(messages.getString("runDays")))).toString();
			runMonths=Globals.scheduleModel.getValueAt(ScheduleTable.scheduleTable.getSelectedRow(),
							(UtilityMethods.getScheduleColumn(messages.getString("runMonths")))).toString();
			runDates=Globals.scheduleModel.getValueAt(ScheduleTable.scheduleTable.getSelectedRow(),
							(UtilityMethods.getScheduleColumn(messages.getString("runDates")))).toString();
			runWeeks=Globals.scheduleModel.getValueAt(ScheduleTable.scheduleTable.getSelectedRow(),
							(UtilityMethods.getScheduleColumn(messages.getString("runWeeks")))).toString();
			startString=Globals.scheduleModel.getValueAt(ScheduleTable.scheduleTable.getSelectedRow(),
							(UtilityMethods.getScheduleColumn(messages.getString("startDate")))).toString();
			endString=Globals.scheduleModel.getValueAt(ScheduleTable.scheduleTable.getSelectedRow(),
							(UtilityMethods.getScheduleColumn(messages.getString("endDate")))).toString();
			runFrequency.setText(runFrequencyString);
			startMinute.setSelectedIndex(Integer.parseInt(runMinuteString));
			int hourInt=Integer.parseInt(runHourString);
			startAmPm.setSelectedIndex(0);
			// Converts the stored 24-hour value back to 12-hour form. For example, 15 becomes 3 PM
			// and 12 stays 12 PM, while 0 stays 0 with AM.
			if(hourInt > 12)
			{
				hourInt = hourInt - 12;
				startAmPm.setSelectedIndex(1);
			}
			if(hourInt == 12)
			{
				startAmPm.setSelectedIndex(1);
			}
			startHour.setSelectedIndex(hourInt);
			
		}
		catch(Exception e)
		{
			Log.debug(e);
		}
	}

	public void displayClock()
	{
		try
		{
			// Uses the medium-style date and time formatter created once for the dialog.
			dateOut=dateFormatter.format(new Date());
			Clock.setText(dateOut);
		}
		catch(Exception e)
		{
			Log.debug(e);
		}
	}
}
