import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * <br>
 * <br>ScheduleTable - manages schedule data
 * <br>ScheduleTable Methods:
 * <br>getSchedulePane - return the schedule scroll pane
 * <br>addToolbarButtons - add toolbar buttons
 * <br>actionPerformed - perform menu actions
 * <br>displayScheduleTablePopupMenu - display popup menu
 * <br>runScheduleTableTask - run a schedule table task
 * <br>editScheduleDialog - edit a schedule
 * <br>deleteSchedule - delete a schedule
 * <br>moveTaskUp - move a schedule up in the table
 * <br>moveTaskDown - move a schedule down in the table
 * <br>resetAllSchedules - reset all schedules
 * <br>updateNextRunTime - start updateNextRun in a new Thread
 * 
 */
public class ScheduleTable implements ActionListener {
    /**
     * The fields are static, so every new ScheduleTable overwrites the buttons, table and pane
     * shared by the static methods.
     */
    public static ResourceBundle messages=ResourceBundle.getBundle("messages");
	public static JTable scheduleTable; // table
	private static JFrame mainFrame; // main frame
	private static JScrollPane scheduleScrollPane; // scroll pane
	private static JButton runScheduleTaskButton, deleteTaskButton,moveUpButton,moveDownButton; // buttons
	private static JButton editScheduleButton, resetScheduleButton, updateScheduleButton,columnWidthButton, columnSortButton;;
	
	/**
	 * <br>
	 * <br>schedule table constructor
         * @param frame JFrame - parent Frame
	 */
	public ScheduleTable(JFrame frame) {
		// main frame
		mainFrame = frame;
		// individual buttons
		editScheduleButton = new JButton(new ImageIcon("images"+ File.separator+ "edit.gif"));
		// The action command equals the localized label. Popup items use their label as the
		// command, so the button and the menu item reach the same branch in actionPerformed.
		editScheduleButton.setActionCommand(messages.getString("editSchedule"));
		editScheduleButton.setToolTipText(messages.getString("editScheduleTooltip"));
		editScheduleButton.setBorderPainted(false);
		
		deleteTaskButton = new JButton(new ImageIcon("images"+ File.separator+ "cut.gif"));
		deleteTaskButton.setActionCommand(messages.getString("deleteTask"));
		deleteTaskButton.setToolTipText(messages.getString("deleteTaskTooltip"));;
		deleteTaskButton.setBorderPainted(false);
		
		resetScheduleButton = new JButton(new ImageIcon("images"+ File.separator+ "calc.gif"));
		resetScheduleButton.setActionCommand(messages.getString("resetSchedule"));
		resetScheduleButton.setToolTipText(messages.getString("resetScheduleTooltip"));
		resetScheduleButton.setBorderPainted(false);
		
		updateScheduleButton = new JButton(new ImageIcon("images"+ File.separator+ "refresh.gif"));
		updateScheduleButton.setActionCommand(messages.getString("updateSchedule"));
		updateScheduleButton.setToolTipText(messages.getString("updateScheduleTooltip"));;
		updateScheduleButton.setBorderPainted(false);
		
		runScheduleTaskButton = new JButton(new ImageIcon("images"+ File.separator+ "run.gif"));
		runScheduleTaskButton.setActionCommand(messages.getString("runScheduleTableTask"));
		runScheduleTaskButton.setToolTipText(messages.getString("runTaskTooltip"));
		runScheduleTaskButton.setBorderPainted(false);
		
		moveUpButton = new JButton(new ImageIcon("images"+ File.separator+ "moveup.gif"));
		// The move, width and sort commands are fixed strings, not localized, and actionPerformed
		// compares against these exact literals.
		moveUpButton.setActionCommand("moveTaskUp");
		moveUpButton.setToolTipText(messages.getString("moveTaskUp"));
		moveUpButton.setBorderPainted(false);
		
		moveDownButton = new JButton(new ImageIcon("images" + File.separator + "movedown.gif"));
		moveDownButton.setActionCommand("moveTaskDown");
		moveDownButton.setToolTipText(messages.getString("moveTaskDown"));
		moveDownButton.setBorderPainted(false);
		
		columnWidthButton = new JButton(new ImageIcon("images"	+ File.separator + "access.gif"));
		columnWidthButton.setActionCommand("columnWidth");
		columnWidthButton.setToolTipText(messages.getString("columnWidthToolTip"));
		columnWidthButton.setBorderPainted(false);
                
		columnSortButton = new JButton(new ImageIcon("images"	+ File.separator + "message.gif"));
		columnSortButton.setActionCommand("columnSort");
		columnSortButton.setToolTipText(messages.getString("columnSortToolTip"));
		columnSortButton.setBorderPainted(false);
		
		// add action listeners to buttons
		editScheduleButton.addActionListener(this);
		deleteTaskButton.addActionListener(this);
		resetScheduleButton.addActionListener(this);
		updateScheduleButton.addActionListener(this);
		runScheduleTaskButton.addActionListener(this);
		moveUpButton.addActionListener(this);
		moveDownButton.addActionListener(this);
		columnWidthButton.addActionListener(this);
		columnSortButton.addActionListener(this);
                
		// create schedule table
		scheduleTable = new JTable(Globals.scheduleModel);
		scheduleTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF); // do not auto resize
		scheduleTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); // only one row per selection
		// set column widths
		scheduleTable.getTableHeader().setReorderingAllowed(false); // do not allow re-ordering of columns
		ColumnWidths.setColumnWidths("scheduleTable", scheduleTable,Globals.scheduleColumnNames);
		// When no tasks are scheduled, the single row left in the model is removed so the table
		// starts empty.
		if ((Globals.scheduledTasks==0) && (Globals.scheduleModel.getRowCount()==1)){
                    Globals.scheduleModel.removeRow(0);
                }
		// table model listener
		Globals.scheduleModel.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				try {
					// write new data to schedule file
					if (e.getColumn()==0) {
						WriteData.writeScheduleData();
						// send message to engine
						UtilityMethods.sendEngineServerMsg("ReloadScheduleData");
					}
				} // end try
				catch (Exception ex) {
					Log.debug(ex);
				} // end catch
			} // end tableChanged
		});

		// mouse listener
		scheduleTable.addMouseListener(new ScheduleTableMouseListener(this));
		// scroll pane
		scheduleScrollPane = new JScrollPane(scheduleTable);
		scheduleScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scheduleScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
	} // end constructor

	/**
	 * <br>
	 * <br>get schedule pane
	 * 
	 * @return JScrollPane
	 */
	public static JScrollPane getSchedulePane() {
		return scheduleScrollPane;
	} // end getSchedulePane

	/**
	 * add buttons to tool bar
	 * 
	 * @param JToolBar
	 *            bar - tool bar
	 */
	public static void addToolbarButtons(JToolBar bar) {
		bar.add(editScheduleButton);
		bar.add(deleteTaskButton);
		bar.add(runScheduleTaskButton);
		bar.add(resetScheduleButton);
		bar.add(updateScheduleButton);
		bar.add(moveUpButton);
		bar.add(moveDownButton);
		bar.add(columnWidthButton);
		bar.add(columnSortButton);
	} // end addToolbarButtons

	/**
	 * <br>
	 * <br>perform menu actions
	 * 
	 * @param ActionEvent
	 *            e - action event
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			String param = e.getActionCommand();
			if (param.equals(messages.getString("runScheduleTableTask")))
				runScheduleTableTask();
			else if (param.equals(messages.getString("editSchedule")))
				editScheduleDialog();
			else if (param.equals(messages.getString("resetSchedule")))
				resetAllSchedules();
			else if (param.equals(messages.getString("updateSchedule")))
				updateNextRunTime(true);
			else if (param.equals(messages.getString("deleteTask")))
				deleteSchedule();
			else if (param.equals("moveTaskUp"))
				moveTaskUp();
			else if (param.equals("moveTaskDown"))
				moveTaskDown();
			else if (param.equals("columnWidth")) {
				ColumnWidths.saveColumnWidths("scheduleTable",
						scheduleTable, Globals.scheduleColumnNames);
			} else if (param.equals("columnSort")) {
				new ColumnSorter(mainFrame,"scheduleTable");
			} else {
                            JOptionPane.showMessageDialog(null,
                                "Schedule Table: Unknown command or menu action",messages.getString("error"),
                                JOptionPane.ERROR_MESSAGE);
                            }
		} // end try
		catch (Exception ex) {
			JOptionPane.showMessageDialog(null, ex.toString(),messages.getString("error"), JOptionPane.ERROR_MESSAGE);
			Log.debug(ex);
		} // end catch
	} // end actionPerformed

	/**
	 * Edit schedule parameters
	 */
	public void editScheduleDialog() {
		try {
			int row;
			if ((row=scheduleTable.getSelectedRow()) ==-1) {
				JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectSchedule"), messages.getString("warning"),
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			String taskType = Globals.scheduleModel.getValueAt(row,
					UtilityMethods.getScheduleColumn(messages.getString("taskType")))
					.toString();
			String task = Globals.scheduleModel.getValueAt(row,
					UtilityMethods.getScheduleColumn(messages.getString("taskTitle")))
					.toString();
			// open scheduler box
			new SchedulerBox(mainFrame, taskType, task, "yes");
		} // end try
		catch (Exception e) {
			Log.debug(e);
		} // end catch
	} // end editScheduleDialog

	/**
	 * <br>
	 * <br>display schedule table popup menu
	 * 
	 * @param ActionListener
	 *            al - action listener
	 * @param MouseEvent
	 *            e - mouse event
	 */
	public static void displayScheduleTablePopupMenu(ActionListener al,
			MouseEvent e) {
		try {
			JPopupMenu jp = new JPopupMenu();
			JMenuItem mi;
			// create popup menu elements
			mi = new JMenuItem(messages.getString("editSchedule"));
			mi.addActionListener(al);
			jp.add(mi);
			mi = new JMenuItem(messages.getString("deleteTask"));
			mi.addActionListener(al);
			jp.add(mi);
			mi = new JMenuItem(messages.getString("runScheduleTableTask"));
			mi.addActionListener(al);
			jp.add(mi);
			// set selected row
			int rowNumber = scheduleTable.rowAtPoint(e.getPoint());
			scheduleTable.setRowSelectionInterval(rowNumber, rowNumber);
			// display popup menu
			jp.show(scheduleTable, e.getX(), e.getY());
		} // end try
		catch (Exception ex) {
			Log.debug(ex);
		} // end catch
	} // end displayScheduleTablePopupMenu

	/**
	 * run the task selected from the schedule table
	 */
	public static void runScheduleTableTask() {
		try {
			if (!EngineLauncher.isEngineRunning())
			{
			  Globals_GUI.statusLabel.setText("Engine is shutdown or is not responding");
			  return;
			}
			// schedule table selection
			int currentRow;
			String taskTitle;
			if ((currentRow = scheduleTable.getSelectedRow()) == -1) {
				// no row selected
				JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectSchedule"),messages.getString("error"), 
						JOptionPane.ERROR_MESSAGE);
				return;
			} // end no row selected
			// Maps the schedule row to its row in the task model; -1 means the task no longer
			// exists there.
			int taskTableNumber = UtilityMethods.getTaskModelTaskNumber(scheduleTable.getSelectedRow());
			if (taskTableNumber == -1) {
				JOptionPane.showMessageDialog(null, "Task not found in Task Table",messages.getString("error"),JOptionPane.ERROR_MESSAGE);
				return;
			}
			taskTitle = Globals.taskModel.getValueAt(taskTableNumber,
					UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
			// The engine message has the form RunTask^<title>, for example RunTask^Backup.
			UtilityMethods.sendEngineServerMsg(new StringBuffer().append("RunTask^").append(taskTitle).toString());
		        Globals_GUI.statusLabel.setText(messages.getString("taskRunning"));
		} // end try
		catch (Exception e) {
			Log.debug(e);
		} // end catch
	} // end runScheduleTableTask

	/**
	 * <br>
	 * <br><b>Function:</b> deleteSchedule - delete a schedule
	 * <b>Called By:</b> actionPerformed
	 */
	public static void deleteSchedule() {
		try {
			if (scheduleTable.getSelectedRow() > -1) {
				// get user confirmation for delete
				if (JOptionPane.showConfirmDialog(null, messages.getString("confirmDelete"),
						messages.getString("confirmDelete"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
					return;
				// The model is changed first, then the schedule file is written, then the engine
				// reloads, so the engine always rereads the saved order.
				int delTask = scheduleTable.getSelectedRow();
				Globals.scheduleModel.removeRow(delTask);
				// write schedule data
				WriteData.writeScheduleData();
				// send ReloadScheduleData message to engine
				UtilityMethods.sendEngineServerMsg("ReloadScheduleData");
			} // end if schedule table row selected
			else {
				// prompt user to select a schedule in the table
				JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectSchedule"),messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
			} // end prompt user to select schedule
		} // end try
		catch (Exception e) {
			Log.debug(e);
		} // end catch
	} // end deleteSchedule

	/**
	 * <br>
	 * <br><b>Function:</b> resetAllSchedules - reset all schedules
	 * <b>Called By:</b> actionPerformed
	 */
	public static void resetAllSchedules() {
		try {
			// get user confirmation
			if (JOptionPane.showConfirmDialog(null, messages.getString("confirmReset"),
					messages.getString("warning"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
				return;
			// send ReloadScheduleData message to engine
			UtilityMethods.sendEngineServerMsg("ReloadScheduleData");
		} // end try
		catch (Exception e) {
			Log.debug(e);
		} // end catch
	} // end resetAllSchedules

	/**
	 * <br>
	 * <br><b>Function:</b> moveTaskUp - move schedule up the list
	 * <b>Called By:</b> actionPerformed
	 */
	public static void moveTaskUp() {
		try {
			int currentRow;
			if ((currentRow = scheduleTable.getSelectedRow()) > -1) {
				if (currentRow == 0) {
					Globals_GUI.statusLabel.setText(messages.getString("cannotMoveUp"));
					return;
				}
				// move the row, save and notify the engine
				Globals.scheduleModel.moveRow(currentRow, currentRow,
						currentRow - 1);
				WriteData.writeScheduleData();
				UtilityMethods.sendEngineServerMsg("ReloadScheduleData");
				scheduleTable.setRowSelectionInterval(currentRow - 1,
						currentRow - 1);
			} // end if schedule table row selected
			else {
				// prompt user to select a schedule in the table
				JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectSchedule"),
						messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
			} // end prompt user to select schedule
		} // end try
		catch (Exception e) {
			Log.debug(e);
		} // end catch
	} // end moveTaskUp

	/**
	 * <br>
	 * <br><b>Function:</b> moveTaskDown - move schedule down the list
	 * <b>Called By:</b> actionPerformed
	 */
	public static void moveTaskDown() {
		try {
			int currentRow;
			if ((currentRow = scheduleTable.getSelectedRow()) > -1) {
				// already the last row
				if (currentRow == scheduleTable.getRowCount() - 1) {
					Globals_GUI.statusLabel.setText(messages.getString("cannotMoveDown"));
					return;
				}
				// move the row, save and notify the engine
				Globals.scheduleModel.moveRow(currentRow, currentRow,
						currentRow + 1);
				WriteData.writeScheduleData();
				UtilityMethods.sendEngineServerMsg("ReloadScheduleData");
				scheduleTable.setRowSelectionInterval(currentRow + 1,
						currentRow + 1);
			} // end if schedule table row selected
			else {
				// prompt user to select a schedule in the table
				JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectSchedule"),
						messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
			} // end prompt user to select schedule
		} // end try
		catch (Exception e) {
			Log.debug(e);
		} // end catch
	} // end moveTaskDown

	/**
	 * <br>
	 * <br><b>Function:</b> updateNextRunTime - update next run times on the
	 * schedule table
	 * <b>Called By:</b> ScheduleTable actionPerformed
	 */
	public static void updateNextRunTime(boolean update) {
		try {
			// The update runs on a newly started thread, so the caller returns at once.
			new updateNextRun(update).start();
		} // end try
		catch (Exception e) {
			Log.debug(e);
		} // end catch
	} // end updateNextRunTime
} // end ScheduleTable class
