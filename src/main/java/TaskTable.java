/*
 * Builds and drives the task list view: a single-selection JTable over the shared
 * Globals.taskModel, a scroll pane around it, a set of toolbar buttons and a right-click menu. The
 * constructor must run before the static accessors and handlers, because it fills the static
 * fields they read. Buttons and popup items all report to actionPerformed, which matches the
 * action command and calls a static handler that works on the selected row. Each handler that
 * changes task rows then writes the task data out and sends ReloadTaskData to the engine, so the
 * stored data and the engine follow the table. Deleting a task that has a schedule entry also
 * removes, writes and reloads that schedule row.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ResourceBundle;
import java.util.Vector;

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
import javax.swing.ScrollPaneConstants;

/**
 * Serves as the ActionListener for its own buttons and popup items, while nearly all of its state
 * is static and shared with static handlers that other classes can call directly.
 */
public class TaskTable implements ActionListener
{
    
  /**
   * Loaded when the class is initialized and throws if the bundle is missing. It supplies labels,
   * tooltips, dialog text and several action commands, so a command string compared in
   * actionPerformed must come from the same key that was used when the button was set up.
   */
  public static ResourceBundle messages = ResourceBundle.getBundle("messages");  
  /**
   * Static so the static handlers can use it as the parent of the dialogs they open; it is null
   * until a TaskTable is constructed.
   */
  private static JFrame mainFrame;
  /**
   * Public and static so other classes and the static handlers reach the one task view; it stays
   * null until the constructor has run.
   */
  public static JTable taskTable;
  /**
   * Wraps taskTable and is handed out by getTaskPane.
   */
  private static JScrollPane taskScrollPane;  
  /**
   * Buttons built by the constructor are placed on a toolbar by addToolbarButtons, so that method
   * must run after the constructor.
   */
  private static JButton scheduleButton;
  private static JButton editTaskButton;
  private static JButton deleteTaskButton;
  private static JButton runTaskButton;
  private static JButton moveUpButton;
  private static JButton moveDownButton;
  private static JButton copyTaskButton;
  private static JButton copyScheduleButton;
  private static JButton editScheduleButton;
  private static JButton resetScheduleButton;
  private static JButton updateScheduleButton;
  private static JButton columnWidthButton;
  private static JButton columnSortButton;
    

    /**
     * Builds the buttons, table and scroll pane into static fields, so the widgets of the most
     * recently built instance are the ones every static method sees.
     */
    public TaskTable(JFrame mainFrame)
    {
        TaskTable.mainFrame = mainFrame;

        // Some buttons take localized strings as action commands and others fixed names;
        // actionPerformed compares each the same way, and the localized ones also equal the popup
        // menu item labels.
        scheduleButton = new JButton(new ImageIcon("images" + File.separator + "schedule.gif"));
        scheduleButton.setActionCommand(messages.getString("newSchedule"));
        scheduleButton.setToolTipText(messages.getString("newScheduleTooltip"));
        scheduleButton.setBorderPainted(false); 
              
        editTaskButton = new JButton(new ImageIcon("images" + File.separator + "edit.gif"));
        editTaskButton.setActionCommand(messages.getString("editTask"));
        editTaskButton.setToolTipText(messages.getString("editTaskTooltip"));
        editTaskButton.setBorderPainted(false);
        
        deleteTaskButton = new JButton(new ImageIcon("images" + File.separator + "cut.gif"));
        deleteTaskButton.setActionCommand(messages.getString("deleteTask"));
        deleteTaskButton.setToolTipText(messages.getString("deleteTaskTooltip"));
        deleteTaskButton.setBorderPainted(false);
        
        copyTaskButton = new JButton(new ImageIcon("images" + File.separator + "copy.gif"));
        copyTaskButton.setActionCommand(messages.getString("duplicateTask"));
        copyTaskButton.setToolTipText(messages.getString("duplicateTaskTooltip"));
        copyTaskButton.setBorderPainted(false);
        
        runTaskButton = new JButton(new ImageIcon("images" + File.separator + "run.gif"));
        runTaskButton.setActionCommand(messages.getString("runTask"));
        runTaskButton.setToolTipText(messages.getString("runTaskTooltip")); 
        runTaskButton.setBorderPainted(false);           
        
        moveUpButton = new JButton(new ImageIcon("images" + File.separator + "moveup.gif"));
        // A fixed command string, unlike the localized ones above: actionPerformed compares it
        // literally and only the tooltip is translated.
        moveUpButton.setActionCommand("moveTaskUp");
        moveUpButton.setToolTipText(messages.getString("moveTaskUp"));
        moveUpButton.setBorderPainted(false);
        
        moveDownButton = new JButton(new ImageIcon("images" + File.separator + "movedown.gif"));
        moveDownButton.setActionCommand("moveTaskDown");
        moveDownButton.setToolTipText(messages.getString("moveTaskDown"));
        moveDownButton.setBorderPainted(false);
        
        columnWidthButton = new JButton(new ImageIcon("images" + File.separator + "access.gif"));
        columnWidthButton.setActionCommand("columnWidth");
        columnWidthButton.setToolTipText(messages.getString("columnWidthToolTip"));
        columnWidthButton.setBorderPainted(false);
        
        columnSortButton = new JButton(new ImageIcon("images" + File.separator + "message.gif"));
        columnSortButton.setActionCommand("columnSort");
        columnSortButton.setToolTipText(messages.getString("columnSortToolTip"));
        columnSortButton.setBorderPainted(false);                        
        
        // One listener, this instance, serves all nine buttons, and actionPerformed tells them
        // apart by action command alone.
        scheduleButton.addActionListener(this);
        editTaskButton.addActionListener(this);
        deleteTaskButton.addActionListener(this);
        copyTaskButton.addActionListener(this); 
        runTaskButton.addActionListener(this);
        moveUpButton.addActionListener(this);   
        moveDownButton.addActionListener(this);
        columnWidthButton.addActionListener(this);
        columnSortButton.addActionListener(this);                    
                   
        // The view shares Globals.taskModel, so rows added, moved or removed through the model
        // show up here without any copying.
        taskTable = new JTable(Globals.taskModel);
        // Columns keep the widths ColumnWidths restores instead of being squeezed to fit the
        // viewport; the always-on horizontal scroll bar set below makes a wider table reachable.
        taskTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // With single selection, getSelectedRow names the one row each handler acts on, or gives
        // -1 when nothing is chosen.
        taskTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // A fixed column order keeps view column indexes equal to model indexes;
        // selectedDuplicateTask reads cells through taskTable with an index from getTaskColumn,
        // while the other handlers use such indexes on the model directly.
        taskTable.getTableHeader().setReorderingAllowed(false);
        // Widths are stored under the key taskTable, the same key the columnWidth action uses when
        // it saves them.
        ColumnWidths.setColumnWidths("taskTable", taskTable, Globals.taskColumnNames);  // Set column widths

        // Remove the single row left in the model when there are no tasks yet
        if (Globals.totalTasks == 0 && Globals.taskModel.getRowCount() == 1)
            Globals.taskModel.removeRow(0);

        // The platform popup gesture opens the context menu, and a double click opens the editor
        // for the selected row.
        taskTable.addMouseListener(new MouseAdapter()
        {
            // Passes TaskTable.this as the listener so that the popup items route back into
            // actionPerformed like the toolbar buttons.
            public void mouseReleased(MouseEvent e)
            {
                // The popup gesture comes on release on some platforms and on press on others
                // (X11), so both events are checked.
                if (e.isPopupTrigger()) displayTaskTablePopupMenu(TaskTable.this, e);
            }

            public void mousePressed(MouseEvent e)
            {
                mouseReleased(e);
            }

            public void mouseClicked(MouseEvent e)
            {
                // Only a click count of exactly 2 opens the editor; a single click just selects,
                // and a third rapid click reports a count of 3 and is ignored.
                if (e.getClickCount() == 2)
                {
                    selectedEditTask();
                }
            }
        });

        // This scroll pane, not the bare table, is what getTaskPane returns for placing in a
        // container.
        taskScrollPane = new JScrollPane(taskTable);

        taskScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        taskScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

    }  

    /**
     * Returns null until the constructor has run.
     */
    public static JScrollPane getTaskPane()
    {
        return taskScrollPane;
    }            
    
    /**
     * Adds the nine buttons in a fixed order; the constructor must already have created them.
     */
    public static void addToolbarButtons(JToolBar toolBar)
    {    
        toolBar.add(scheduleButton);
        toolBar.add(editTaskButton);
        toolBar.add(deleteTaskButton);
        toolBar.add(copyTaskButton);
        toolBar.add(runTaskButton);
        toolBar.add(moveUpButton);
        toolBar.add(moveDownButton);  
        toolBar.add(columnWidthButton); 
        toolBar.add(columnSortButton);           
    }    
    
    /**
     * Compares the action command against localized strings looked up on each call or against
     * fixed names, and calls the matching handler. An exception thrown by a branch, such as saving
     * column widths or opening the sorter, is shown in an error dialog and logged instead of
     * propagating.
     */
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            String command = e.getActionCommand();

            // Schedule Task
            if (command.equals(messages.getString("newSchedule")))
                scheduleDialog(mainFrame);

            // Edit Task
            else if (command.equals(messages.getString("editTask")))
                selectedEditTask();

            // Delete Task
            else if (command.equals(messages.getString("deleteTask")))
                deleteTask();

            // Move Task Up
            else if (command.equals("moveTaskUp"))
            {
                moveTaskUp();
            }

            // Move Task Down
            else if (command.equals("moveTaskDown"))
            {
                moveTaskDown();
            }            
            
            // Save Column Widths
            else if (command.equals("columnWidth"))
                ColumnWidths.saveColumnWidths("taskTable", taskTable, Globals.taskColumnNames);    
            
            // Column Sort
            else if (command.equals("columnSort"))
                new ColumnSorter(mainFrame, "taskTable"); 
            
            // Duplicate Task
            else if (command.equals(messages.getString("duplicateTask")))
                selectedDuplicateTask();

            // Run Task
            else if (command.equals(messages.getString("runTask")))
                selectedRunTask();
            
            else
            {
                // Reached when the command matches none of the branches above.
                JOptionPane.showMessageDialog(null, "Task Table: Unknown command or menu action", messages.getString("error"), JOptionPane.ERROR_MESSAGE);
            }
        }

        catch (Exception ex)
        {
            // ex.toString() shows the exception class and message to the user, and the exception
            // is also passed to Log.debug.
            JOptionPane.showMessageDialog(null, ex.toString(), messages.getString("error"), JOptionPane.ERROR_MESSAGE);
            Log.debug(ex);
        }

    }
    
    /**
     * Opens the editor dialog matching the selected row's task type, passing the main frame and
     * the row index. The type is read from the column getTaskColumn finds for the localized
     * taskType label and compared with each type's localized name; a type that matches no branch
     * opens nothing, and the SSH family goes through SSH2Methods.launchDialog with a name string
     * instead of a constructor.
     */
    public void selectedEditTask() 
    {
        try 
        {
            int row;
            // -1 means no row is selected, so the user is told and no dialog opens.
            if ((row = taskTable.getSelectedRow()) == -1)
            {
                JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectTask"), messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            // The cell value is turned into text with toString, so a null cell throws here and is
            // reported by the catch below.
            String taskType = Globals.taskModel.getValueAt(row, UtilityMethods.getTaskColumn(messages.getString("taskType"))).toString();
            
            if (taskType.equals(messages.getString("messageTask")))
                new Message(mainFrame, row);
            
            if (taskType.equals(messages.getString("echoTask")))
                new Echo(mainFrame, row);                      
              
            else if (taskType.equals(messages.getString("alarmTask")))
                new Alarm(mainFrame, row);     
            
            else if (taskType.equals(messages.getString("wakeupTask")))
                new Wakeup(mainFrame, row);                                  
            
            else if (taskType.equals(messages.getString("keyStrokesTask")))
                new KeyStrokes(mainFrame, row);                  

            else if (taskType.equals(messages.getString("echoTask")))
                new Echo(mainFrame, row);                      
            
            else if (taskType.equals(messages.getString("delayTask")))
                new Delay(mainFrame, row);                                                       

            else if (taskType.equals(messages.getString("commandTask")))
                new Command(mainFrame, row);                                                      

            else if (taskType.equals(messages.getString("winCommandTask")))
                new WinCommand(mainFrame, row);                                                      
            
            else if (taskType.equals(messages.getString("openDocTask")))
                new OpenDocument(mainFrame, row);

            else if (taskType.equals(messages.getString("shutdownTask")))
                new Shutdown(mainFrame, row);                   
            
            else if (taskType.equals(messages.getString("macroTask")))
                new Macro(mainFrame, row);     
          
            else if (taskType.equals(messages.getString("accessTask")))
                new MSAccess(mainFrame, row);

            else if (taskType.equals(messages.getString("excelTask")))
                new MSExcel(mainFrame, row);            

            else if (taskType.equals(messages.getString("wordTask")))
                new MSWord(mainFrame, row);   

            else if (taskType.equals(messages.getString("pptTask")))
                new MSPowerpoint(mainFrame, row);           
            
            else if (taskType.equals(messages.getString("macLaunchTask")))
                new MacLaunch(mainFrame, row);    
            
            else if (taskType.equals(messages.getString("webTask")))
                new Web(mainFrame, row);           

            else if (taskType.equals(messages.getString("pingTask")))
                new Ping(mainFrame, row);  

            else if (taskType.equals(messages.getString("telnetTask")))
                new Telnet(mainFrame, row);       
          
            else if (taskType.equals(messages.getString("telnetAdvTask")))
                new TelnetAdv(mainFrame, row);

            else if (taskType.equals(messages.getString("urlMonitorTask")))
                new UrlMonitor(mainFrame, row);                           

            else if (taskType.equals(messages.getString("emailTask")))
                new Email(mainFrame, row);    
            
            else if (taskType.equals(messages.getString("emailBulkTask")))
                new EmailBulk(mainFrame, row);                       

            else if (taskType.equals(messages.getString("emailCheckTask")))
                new EmailCheck(mainFrame, row);    
            
            else if (taskType.equals(messages.getString("ftpTask")))
                new Ftp(mainFrame, row);        
            
            else if (taskType.equals(messages.getString("ftpCommandTask")))
                new FtpCommand(mainFrame, row);   
            
            else if (taskType.equals(messages.getString("ftpMonitorTask")))
                new FtpMonitor(mainFrame, row);   
            
            else if (taskType.equals(messages.getString("chainTask")))
                new Chain(mainFrame, row);            

            else if (taskType.equals(messages.getString("synchronizeTask")))
                new Synchronize(mainFrame, row);                                        

            else if (taskType.equals(messages.getString("copyTask")))
                new Copy(mainFrame, row);     
            
            else if (taskType.equals(messages.getString("textSearchTask")))
                new TextSearch(mainFrame, row);             

            else if (taskType.equals(messages.getString("zipTask")))
                new Zip(mainFrame, row);       
            
            else if (taskType.equals(messages.getString("unzipTask")))
                new Unzip(mainFrame, row);          

            else if (taskType.equals(messages.getString("deleteFileTask")))
                new Delete(mainFrame, row);       

            else if (taskType.equals(messages.getString("printTask")))
                new Print(mainFrame, row);                                                              

            else if (taskType.equals(messages.getString("dirChangeTask")))
                new DirChange(mainFrame, row);            

            else if (taskType.equals(messages.getString("fileMonitorTask")))
                new FileMonitor(mainFrame, row);    

            else if (taskType.equals(messages.getString("logMonitorTask")))
                new LogMonitor(mainFrame, row);                
            
            else if (taskType.equals(messages.getString("dirMonitorTask")))
                new DirMonitor(mainFrame, row);  

            else if (taskType.equals(messages.getString("variablesTask")))
                new Variables(mainFrame, row);                       

            else if (taskType.equals(messages.getString("variablesOutputTask")))
                new VariablesOutput(mainFrame, row);             

            else if (taskType.equals(messages.getString("dbSelectTask")))
                new DBSelect(mainFrame, row);              

            else if (taskType.equals(messages.getString("javaClassTask")))
                new JavaClass(mainFrame, row);          

            else if (taskType.equals(messages.getString("ssh2Task")))
                SSH2Methods.launchDialog(mainFrame, row, "SSH2");   

            else if (taskType.equals(messages.getString("sftpTask")))
                SSH2Methods.launchDialog(mainFrame, row, "SFtp");    

            else if (taskType.equals(messages.getString("sftpMonitorTask")))
                SSH2Methods.launchDialog(mainFrame, row, "SFtpMonitor");    

            else if (taskType.equals(messages.getString("restartTask")))
                new Maintanance(mainFrame, row);
            
            else if (taskType.equals(messages.getString("archiveLogsTask")))
                new ArchiveLogs(mainFrame, row);  
            
            else if (taskType.equals(messages.getString("autoBackupTask")))
                new AutoBackup(mainFrame, row);                  
            
            else if (taskType.equals(messages.getString("emailLogsTask")))
                new EmailLogs(mainFrame, row);            
        }
        
        catch (Exception e)
        {
            // Any failure while opening a dialog, including a missing bundle key, is shown to the
            // user and logged.
            JOptionPane.showMessageDialog(null, e.toString(), messages.getString("error"), JOptionPane.ERROR_MESSAGE);
            Log.debug(e);
        }
    }
    
    // Displays the popup menu (triggered by the platform popup gesture)
    public static void displayTaskTablePopupMenu(ActionListener listener, MouseEvent e)
    {
        // Builds a new menu with four items on each call. A JMenuItem's action command defaults to
        // its text, so these labels reach the same actionPerformed branches as the matching
        // toolbar buttons.
        try
        {
            JPopupMenu popup = new JPopupMenu();
      
            JMenuItem editTask = new JMenuItem(messages.getString("editTask"));
            editTask.addActionListener(listener);
            popup.add(editTask);

            JMenuItem newSchedule = new JMenuItem(messages.getString("newSchedule"));
            newSchedule.addActionListener(listener);
            popup.add(newSchedule);
            
            JMenuItem deleteTask = new JMenuItem(messages.getString("deleteTask"));
            deleteTask.addActionListener(listener);
            popup.add(deleteTask);
            
            JMenuItem runTask = new JMenuItem(messages.getString("runTask"));
            runTask.addActionListener(listener);
            popup.add(runTask);

            // Selects the row under the pointer first, so the item chosen acts on the
            // right-clicked row rather than an earlier selection. Below the last row rowAtPoint
            // gives -1, setRowSelectionInterval throws, and the catch only logs it, so no menu
            // appears.
            int r = taskTable.rowAtPoint(e.getPoint());
            taskTable.setRowSelectionInterval(r, r);
            popup.show(taskTable, e.getX(), e.getY());
        }

        catch (Exception ex)
        {
            Log.debug(ex);
        }
    }         
        
    // Updates the task table
    public static void updateTaskTable(Object[] values, int mode)
    {
        // mode is either -1, which appends values as a new last row, or the index of an existing
        // row to replace. Replacing removes the row and inserts values at the same index, so the
        // task keeps its place: mode 2 drops row 2 and puts the new values back at index 2.
        try
        {
            int row;

            // Add new task
            if (mode == -1)
            {
                // Add new task
                Globals.taskModel.addRow(values);
                taskTable.repaint();
            }
            // Update existing task
            else
            {
                row = mode;
                Globals.taskModel.removeRow(row);
                Globals.taskModel.insertRow(row, values);
                taskTable.repaint();
            }
            
            // The data are written first and the engine is then sent ReloadTaskData, the same pair
            // that follows every row change in this class.
            WriteData.writeTaskData();
            UtilityMethods.sendEngineServerMsg("ReloadTaskData");
        }

        catch (Exception e)
        {
            // Failures are only logged; the caller gets neither an exception nor a dialog.
            Log.debug(e);
        }
    }    
    
    // Runs the selected task now
    public static void selectedRunTask() 
    {
        // The engine check comes first, so when the engine is down only the status label changes
        // and the selection is never looked at.
        try 
        {
            if (EngineLauncher.isEngineRunning() == false)
            {
                Globals_GUI.statusLabel.setText("Engine is shutdown or is not responding");
                return;
            } 
                
            int row;
            if ((row = taskTable.getSelectedRow()) == -1)
            {
                JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectTask"), messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            
            int selectedRow = TaskTable.taskTable.getSelectedRow();
            String taskTitle = Globals.taskModel.getValueAt(selectedRow, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();                   
            
            // The engine is told which task to run by its title, after a caret: a task titled
            // Backup sends RunTask^Backup.
            UtilityMethods.sendEngineServerMsg("RunTask" + "^" + taskTitle);
            
            // The status is set as soon as the message is sent; nothing here waits for the engine
            // to confirm the run.
            Globals_GUI.statusLabel.setText(messages.getString("taskRunning"));
        }
        
        catch (Exception e)
        {
            Log.debug(e);
        }
    }        
    
    /**
     * Inserts a copy just below the selected row with "1" added to the title, e.g. "Backup"
     * becomes "Backup1", and copying that again gives "Backup11". More "1"s are added while the
     * title is already in use.
     */
    public static void selectedDuplicateTask() 
    {
        // Cell values are read through taskTable for every column in Globals.taskColumnNames, in
        // order, and the resulting vector becomes the new row.
        try 
        {
            int row;
            if ((row = taskTable.getSelectedRow()) == -1)
            {
                JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectTask"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            
            Vector<Object> vec = new Vector<>(); 
            int i;
            
            int taskPos = UtilityMethods.getTaskColumn(messages.getString("taskTitle"));

            for (i = 0; i < Globals.taskColumnNames.length; i++)
            {
                if (i == taskPos)   // Task title
                {
                    // titleExists compares without regard to case, so if BACKUP1 is already
                    // present, Backup becomes Backup11.
                    String title = taskTable.getValueAt(row, i) +  "1";
                    while (titleExists(title, taskPos))
                        title += "1";
                    vec.add(title);
                }
                else
                    vec.add(taskTable.getValueAt(row, i));                
            }
            
            // Inserting at row+1 places the copy directly below the original and shifts every
            // later row down by one.
            Globals.taskModel.insertRow(row+1, vec);
            
            WriteData.writeTaskData();
            UtilityMethods.sendEngineServerMsg("ReloadTaskData");               
        }
        
        catch (Exception e)
        {
            Log.debug(e);
        }
    }        
    
    /**
     * Scans every model row in column col and returns true at the first match ignoring case.
     * String.valueOf turns a null cell into the text null, so a null cell matches only a title
     * spelled that way.
     */
    private static boolean titleExists(String title, int col)
    {
        for (int r = 0; r < Globals.taskModel.getRowCount(); r++)
            if (title.equalsIgnoreCase(String.valueOf(Globals.taskModel.getValueAt(r, col))))
                return true;
        return false;
    }
    
    // Schedule a task
    public static void scheduleDialog(JFrame frame) 
    {
        // Hands the selected row's type and title to SchedulerBox, with the frame passed in as its
        // parent; the task rows themselves are not changed here.
        try 
        {
            int row;
            if ((row = taskTable.getSelectedRow()) == -1)
            {
                JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectTask"), messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }        
            
            String taskType = Globals.taskModel.getValueAt(row, UtilityMethods.getTaskColumn(messages.getString("taskType"))).toString();
            String taskTitle = Globals.taskModel.getValueAt(row, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
                    
            new SchedulerBox(frame, taskType, taskTitle, "No");      
        }
        
        catch (Exception e)
        {
            Log.debug(e);
        }
    }
    
    // Deletes the selected task
    public static void deleteTask() 
    {
        try 
        {
            // The selection is checked before the confirmation dialog and read again after it.
            if (taskTable.getSelectedRow() > -1)
            {
                if (JOptionPane.showConfirmDialog(null, messages.getString("confirmDelete"), 
                                                messages.getString("confirmDelete"),
                                                JOptionPane.YES_NO_OPTION ) != JOptionPane.YES_OPTION)
                    return;
                
                int selectedRow = taskTable.getSelectedRow();  
                // Looked up from the row index before removeRow, because after removal that index
                // belongs to the following task. A result of -1 is taken to mean the task has no
                // schedule row.
                int selectedScheduleRow = UtilityMethods.getScheduleModelTaskNumber(selectedRow);
                
                Globals.taskModel.removeRow(selectedRow);
                
                WriteData.writeTaskData();
                UtilityMethods.sendEngineServerMsg("ReloadTaskData");
                
                // This is for any deleted tasks that must be unscheduled
                if (selectedScheduleRow > -1)
                {
                    // Schedule data are written and reloaded only when a schedule row was actually
                    // removed, after the task data have been handled.
                    Globals.scheduleModel.removeRow(selectedScheduleRow);
                    
                    WriteData.writeScheduleData();
                    UtilityMethods.sendEngineServerMsg("ReloadScheduleData"); 
                }                       
            }
            
            else
                JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectTask"), messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
        }
        
        catch (Exception e)
        {
            Log.debug(e);
        }
    }
    
    // Move the selected task up in the list  
    public static void moveTaskUp()
    {
        // Moves the selected task up one place: a task at index 3 goes to index 2, and the task
        // that was at 2 drops to 3.
        try
        {
            int row;
            if ((row = taskTable.getSelectedRow()) > -1)
            {
                // Cannot move 'Up' since row is already first in list
                if (row == 0)
                {
                    // At the top nothing moves, and only the status label explains why, without a
                    // dialog.
                    Globals_GUI.statusLabel.setText(messages.getString("cannotMoveUp"));
                    return;
                }
                Globals.taskModel.moveRow(row, row, row - 1);
                WriteData.writeTaskData();
                UtilityMethods.sendEngineServerMsg("ReloadTaskData");
                // Reselecting the task at its new index lets repeated presses keep moving the same
                // task.
                taskTable.setRowSelectionInterval(row - 1, row - 1);
            }
            else
                JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectTask"), messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
        }
        catch (Exception e)
        {
            Log.debug(e);
        }
    }
    
    // Move the selected task down in the list 
    public static void moveTaskDown()
    {
        // Works like moveTaskUp in the other direction; the last index is getRowCount() - 1, so
        // with 5 rows a task at index 4 stays where it is.
        try
        {
            int row;
            if ((row = taskTable.getSelectedRow()) > -1)
            {
                // Cannot move 'Down' since row is already last in list
                if (row == taskTable.getRowCount() - 1)
                {
                    Globals_GUI.statusLabel.setText(messages.getString("cannotMoveDown"));
                    return;
                }
                Globals.taskModel.moveRow(row, row, row + 1);
                WriteData.writeTaskData();
                UtilityMethods.sendEngineServerMsg("ReloadTaskData");
                // Keeps the moved task selected at its new index so that the next press moves it
                // again.
                taskTable.setRowSelectionInterval(row + 1, row + 1);
            }            
            else
                JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectTask"), messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
        }
        catch (Exception e)
        {
            Log.debug(e);
        }
    }         
}
