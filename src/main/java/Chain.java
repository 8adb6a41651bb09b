/*
 * A non-modal dialog that builds or edits a chain task, an ordered list of steps that each point
 * at one non-chain task by type and title and carry per-step options. The upper table lists the
 * candidate tasks read from Globals.taskModel; Add copies the selected one into the lower chain
 * table with default options, and the edit, delete, move and sort buttons then work on that lower
 * table. Save checks the title, flattens every chain row into one string, and passes a full task
 * row with taskNum to TaskTable.updateTaskTable. The constructor must run seedChainData,
 * loadEditChainData and loadTaskData in that order before it builds the table models, because
 * those calls fill the arrays the models are made from. A taskNum of -1 means a new chain with
 * nothing to load.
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
import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

/**
 * Every button is registered with this one listener, and actionPerformed picks the work to do from
 * the button's action command.
 */
public class Chain extends JDialog implements ActionListener  {
	
	/**
	 * Button labels, the hint texts and the action commands that actionPerformed compares all come
	 * from this shared bundle, so a label and its matching command always agree.
	 */
	static ResourceBundle messages = Globals.messages;
	
	JButton cancelButton;
	JButton applyButton;
	JButton helpButton;
	JButton addButton;
	JButton updateButton;
	JButton sortChainButton;
	JButton sortTaskButton;
	JButton deleteTaskButton;
	JButton moveUpButton;
	JButton moveDownButton;
	
	JTable taskTable;
    JTable chainTable;
    JScrollPane taskPane;
    JScrollPane chainPane;
    DefaultTableModel taskModel;
    DefaultTableModel chainModel;
    
    JTextField titleText;
    
    JLabel helpLabel;
    JLabel titleLabel;
    
    /**
     * Index 0 is the type column and index 1 the title column; loadTaskData builds two-column rows
     * in the same order.
     */
    public static Object[] taskListColumns = {
   	   Chain.messages.getString("taskType"),
   	   Chain.messages.getString("taskTitle")
    };
    
    /**
     * Saving and loading treat a chain row's fields by position only, so this order must match the
     * default row built in addTask and every row already stored in par2; reordering or inserting
     * headers would shift the meaning of stored fields.
     */
    public static Object[] chainListColumns = {
      	   Chain.messages.getString("taskType"),
      	   Chain.messages.getString("taskTitle"),
      	   "Wait Time", "Check exitcode?", "Exitcode criteria", "Exitcode value", "Skip to step", "rerun step?", "rerun criteria", "rerun value", "rerun times", "delay time", "Stop chain?", "", "", "", "", "", "", "", "", "", ""
         };
    
    /**
     * Initial contents handed to the table models; they are not read again after the models are
     * built.
     */
    Object[][] taskData;
    Object[][] chainData;
    
    /**
     * Row index of the chain being edited in Globals.taskModel, or -1 when creating a new chain.
     */
    int taskNum;
    /**
     * Count of non-chain tasks found by loadTaskData; 0 means taskData holds only a placeholder
     * row.
     */
    int totalTasks;
    /**
     * Read from par1 while loading and set to the chain table's row count while saving.
     */
    int totalChains;
    int editRow;
    /**
     * Set to 1 while chainData holds the placeholder row from seedChainData, so the constructor
     * knows to remove it.
     */
    int dummyTasks = 0;
    
    /**
     * One slot per global task column, filled by selectedSave and handed to TaskTable.
     */
    Object[] dataRow = new Object[Globals.taskColumnNames.length];
    /**
     * Scratch row passed to ChainOptions in updateTask and rebuilt for each new step in addTask.
     */
    Object[] chainDataRow = new Object[Chain.chainListColumns.length];
	
	public Chain(Frame frame, int taskNum) {
		
		 // The false argument makes the dialog non-modal, so the constructor returns while the
		 // dialog stays open.
		 super(frame, messages.getString("chainTask"), false);
		 
	     this.taskNum = taskNum;

	      // The dialog takes 70% of each screen dimension with integer division; a 1920x1080
	      // screen gives 1344x756, and the dialog is centred later.
	      Dimension    frmSize = Toolkit.getDefaultToolkit().getScreenSize();
	      int          width  = (frmSize.width  * 7) / 10,
	                   height = (frmSize.height * 7) / 10;

	      setBounds(new Rectangle(0, 0, width, height));
	      
	      getContentPane().setLayout(new BorderLayout(10,5));
	      
	      applyButton = new JButton(messages.getString("save"));
	      helpButton = new JButton(messages.getString("help"));
	      cancelButton = new JButton(messages.getString("cancel"));
	      
	      addButton = new JButton(messages.getString("addTask"));
	      
	      // Icon-only buttons have no text to serve as the default command, so the command is set
	      // to the localized string that actionPerformed compares.
	      updateButton = new JButton(new ImageIcon("images" + File.separator + "edit.gif"));
	      updateButton.setActionCommand(messages.getString("updateTask"));
	      updateButton.setToolTipText(messages.getString("updateTask"));
	      updateButton.setBorderPainted(false);
	      
	      deleteTaskButton = new JButton(new ImageIcon("images" + File.separator + "cut.gif"));
	      deleteTaskButton.setActionCommand(messages.getString("deleteTask"));
	      deleteTaskButton.setToolTipText(messages.getString("deleteTaskTooltip"));
	      deleteTaskButton.setBorderPainted(false);
	      
	      moveUpButton = new JButton(new ImageIcon("images" + File.separator + "moveup.gif"));
	      // Move and sort commands are fixed strings rather than bundle keys, matching the
	      // literals checked in actionPerformed.
	      moveUpButton.setActionCommand("moveTaskUp");
	      moveUpButton.setBorderPainted(false);
	      
	      moveDownButton = new JButton(new ImageIcon("images" + File.separator + "movedown.gif"));
	      moveDownButton.setActionCommand("moveTaskDown");
	      moveDownButton.setBorderPainted(false);

	      sortChainButton = new JButton(new ImageIcon("images" + File.separator + "access.gif"));
	      sortChainButton.setActionCommand("sortChain");
	      sortChainButton.setBorderPainted(false);

	      sortTaskButton = new JButton("Sort Tasks");
	      sortTaskButton.setActionCommand("sortTask");
	      
	      titleLabel = new JLabel(messages.getString("taskTitle"),SwingConstants.TRAILING);
	      titleText = new JTextField(10);
	      titleText.setToolTipText(messages.getString("taskTitleToolTip"));
	      
	      // The hint on how to add steps is shown only when a new chain is being created.
	      if (this.taskNum == -1) {
		      helpLabel = new JLabel("Select a task and hit the 'Add Task' Button");   
	      }
	      else {
	    	  helpLabel = new JLabel("");
	      }
	      
	      Container buttonPanel = new JPanel(new FlowLayout());
	      buttonPanel.add(applyButton);
	      buttonPanel.add(cancelButton);
	      buttonPanel.add(helpButton);
	      
	      Container topPanel = new JPanel();
	      
	      Container top2Panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	      top2Panel.add(titleLabel);
	      top2Panel.add(titleText);
	      top2Panel.add(Box.createHorizontalStrut(25));
	      top2Panel.add(addButton);
	      top2Panel.add(sortTaskButton);
	      
	      topPanel.setLayout(new GridLayout(2,1,0,0));
	      topPanel.add(buttonPanel);
	      topPanel.add(top2Panel);
	      getContentPane().add(topPanel,BorderLayout.NORTH);
	      
	     chainDataRow = new Object[Chain.chainListColumns.length];
	     // seedChainData first gives chainData a placeholder row; when editing, loadEditChainData
	     // replaces it and clears the flag; loadTaskData then fills taskData.
	     seedChainData();
	     loadEditChainData();
	     loadTaskData();
	     
	     taskModel = new MyTableModel(taskData, taskListColumns);
	      
	     taskTable = new JTable(taskModel);
	     taskTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
	     taskTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	     taskTable.getTableHeader().setReorderingAllowed(false);
	     ColumnWidths.setColumnWidths(taskTable, taskListColumns);
	     taskTable.setPreferredScrollableViewportSize(new Dimension(250, 75));
	     taskPane = new JScrollPane(taskTable);
	     
	     // With no selectable tasks, loadTaskData left one placeholder row, which is removed here
	     // so the table shows empty.
	     if (totalTasks == 0) {
	    	 taskModel.removeRow(0);
	     }

	     Container tablePanel = new JPanel(new GridLayout(1,1,5,0));
	     tablePanel.add(taskPane);
	     
	     chainModel = new MyTableModel(chainData, chainListColumns);
	     chainTable = new JTable(chainModel);
	     chainTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	     chainTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	     chainTable.getTableHeader().setReorderingAllowed(false);
	     ColumnWidths.setColumnWidths(chainTable, chainListColumns);
	     chainTable.setPreferredScrollableViewportSize(new Dimension(250, 75));
	     chainPane = new JScrollPane(chainTable);
	      
	     JToolBar iconPanel = new JToolBar(JToolBar.VERTICAL);
	     iconPanel.setFloatable(false);
	     iconPanel.putClientProperty("JToolBar.isRollover", Boolean.TRUE);
	     iconPanel.add(updateButton);
	     iconPanel.add(deleteTaskButton);
	     iconPanel.add(moveUpButton);
	     iconPanel.add(moveDownButton);
	     iconPanel.add(sortChainButton);
	      
	     Container bottomPanel = new JPanel(new BorderLayout(5,5));
	     bottomPanel.add(chainPane,BorderLayout.CENTER);
	     bottomPanel.add(iconPanel,BorderLayout.EAST);
	     bottomPanel.add(helpLabel,BorderLayout.SOUTH);

	     JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
	              true, tablePanel, bottomPanel);
	     
	     splitPane.setOneTouchExpandable(true);
	     splitPane.setDividerSize(10);
	      
	     getContentPane().add(splitPane, BorderLayout.CENTER);
	     
	     cancelButton.addActionListener(this);
		 helpButton.addActionListener(this);
		 applyButton.addActionListener(this);
		 deleteTaskButton.addActionListener(this);
		 addButton.addActionListener(this);
		 updateButton.addActionListener(this);
		 moveUpButton.addActionListener(this);
		 moveDownButton.addActionListener(this);
		 sortChainButton.addActionListener(this);
		 sortTaskButton.addActionListener(this);
		 
		 // The placeholder is still present for a new chain, or when loading failed before the
		 // flag was cleared.
		 if (dummyTasks == 1 ) {
			 chainModel.removeRow(0);	 
		 }
		 
		 // When editing, the first step is selected so the edit and move buttons work at once.
		 if (this.taskNum > -1  && (chainModel.getRowCount() > 0)) {
			 chainTable.setRowSelectionInterval(0,0);
		 }
		 
		 UtilityMethodsGui.centerMe(this);
	      
	     show();
	     // A proportional divider location only takes effect once the split pane has a size, so it
	     // is set after show.
	     splitPane.setDividerLocation(.5);
	     
	     // Closing the window behaves like Cancel: the dialog is disposed and nothing is saved.
	     addWindowListener(new WindowAdapter() {
	    	 public void windowClosing(WindowEvent e) {
	    		 selectedCancel();
	    	 }
	     });
	
	}
	
	/**
	 * Text buttons use their label as the action command, so each branch compares against the same
	 * bundle string the button was created with. Any exception from a handler is logged and the
	 * dialog stays open.
	 */
	public void actionPerformed(ActionEvent evt) {
	      try{

	         final String btnLabel = evt.getActionCommand();

	         if (btnLabel.equals(messages.getString("cancel"))) {
	        	 selectedCancel();
	         }
	         else if (btnLabel.equals(messages.getString("save"))) {
	        	 selectedSave();
	         }
	         else if (btnLabel.equals(messages.getString("help"))) {
	        	 HelpFile.helpFile(messages.getString("chainTask"));
	         }
	         else if (btnLabel.equals(messages.getString("addTask"))) {
	        	 addTask();
	         }
	         else if (btnLabel.equals(messages.getString("updateTask"))) {
	        	 updateTask();
	         }
	         else if (btnLabel.equals(messages.getString("deleteTask"))) {
	        	 deleteTask();
	         }
	         else if (btnLabel.equals("moveTaskUp")) {
	        	 moveTaskUp();
	         }
	         else if (btnLabel.equals("moveTaskDown")) {
	        	 moveTaskDown();
	         }
	         else if (btnLabel.equals("sortChain")) {
	        	 sortChain();
	         }
	         else if (btnLabel.equals("sortTask")) {
	        	 sortTask();
	         }

	      }catch (Exception e){
	         Log.debug(e);
	      }
	}	
	
	/**
	 * Disposes without writing anything, so every change made in the tables is discarded.
	 */
	final void selectedCancel() {
		dispose();	
	}

	/**
	 * Leaves the dialog open with a message when the title is empty or checkValidTitle rejects it;
	 * otherwise it writes the chain and disposes.
	 */
	private void selectedSave() {

		try{
			String tasksTitle = titleText.getText();

		      if (tasksTitle.equals("")) {
		    		JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"),
		    		    				              messages.getString("error"),
		                                              JOptionPane.INFORMATION_MESSAGE);
		          return;
		      }

		      boolean isOk = UtilityMethodsGui.checkValidTitle(tasksTitle,taskNum);
		      
		      if (!isOk) {
		    		JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"),
		    		    				              messages.getString("error"),
		                                              JOptionPane.INFORMATION_MESSAGE);
		          return;
		      }
		      
		      dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = tasksTitle;
		      
		      String chainStr = "";

		      totalChains = chainTable.getRowCount();
		      
		      // Every column is reset to an empty string so that columns not set below hold ""
		      // instead of leftover values.
		      for (int i=0 ; i < dataRow.length ; i++) {
		         dataRow[i] = new String("");
		      }

		      dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethodsGui.getImageIcon(messages.getString("chainTask"));
		      dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("chainTask"));
		 	  dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = titleText.getText();
		      // par1 stores the step count as text; loadEditChainData parses it to size chainData.
		      dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = Integer.toString(totalChains);

		      // Fields are joined by "|#|" and each row ends with "|@|"; two rows give
		      // "A|#|B|#|5...|@|C|#|D|#|5...|@|", with a trailing separator after the last row.
		      for (int i=0 ; i < totalChains ; i++) {

			     String rowStr = chainModel.getValueAt(i,0).toString();

			     for (int j=1; j < chainListColumns.length; j++) {
				     // String concatenation turns a null cell into the text "null".
				     rowStr = rowStr + "|#|" + chainModel.getValueAt(i,j);
			     }

				 chainStr = chainStr + rowStr + "|@|";

		      }

		      dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] =  chainStr;

		      // The dialog closes only after this call returns; if anything throws, the exception
		      // is logged and the dialog stays open.
		      TaskTable.updateTaskTable(dataRow, taskNum);

		      dispose();

		}catch (Exception e){
		    Log.debug(e);
		}
		
	}
	
	/**
	 * Removes the selected step from the table only; the stored chain changes only when Save is
	 * pressed.
	 */
	private void deleteTask() {
		
		try {
		  int selRow = -1;

		  selRow = chainTable.getSelectedRow();
		  if (selRow == -1) {
		    JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectChainDel"), 
		    		                                messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);        
		    return;
		  }

		  chainModel.removeRow(selRow);
		  
		}catch (Exception e){
			Log.debug(e);
		}
	}
	
	/**
	 * Copies every column of the selected step into chainDataRow and hands it to ChainOptions.
	 * Once the constructor returns, each column of that row is overwritten from
	 * tempObj.chainDataRow.
	 */
	private void updateTask() {
		
		try {
		  int selRow = -1;

		  selRow = chainTable.getSelectedRow();
		  if (selRow == -1) {
		    JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectChainDel"), 
		    		                                messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);        
		    return;
		  }
		  
		  for (int i=0; i < chainListColumns.length;i++) {
			  chainDataRow[i] = chainModel.getValueAt(selRow,i);
		  }
		  
		  ChainOptions tempObj = new ChainOptions(this, chainDataRow);
		  
		  for (int j=0; j < chainListColumns.length;j++) {
			  chainModel.setValueAt(tempObj.chainDataRow[j],selRow,j);
		  }
		
		}catch (Exception e){
			Log.debug(e);
		}
	}
	
	/**
	 * Nothing checks for duplicates, so the same task can be added as several steps.
	 */
	private void addTask() {
		
		try {
		  int selRow = -1;

		  selRow = taskTable.getSelectedRow();
		  if (selRow == -1) {
		    JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectTaskAdd"), 
		    		                                messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);        
		    return;
		  }
		  
		  String taskType, taskTitle;
		  
		  taskType  = taskModel.getValueAt(selRow, 0).toString();
		  taskTitle = taskModel.getValueAt(selRow, 1).toString();

		  // Defaults by header position: wait time 5, check exitcode false, criteria "=", exitcode
		  // value 0, skip to step 100, rerun false, rerun criteria "=", rerun value 0, rerun times
		  // 10, delay time 5, stop chain false, and blanks for the unnamed columns.
		  chainDataRow = new Object[]{taskType,taskTitle,"5","false","=","0","100","false","=","0","10","5","false","",
			                          "","","","","","","","",""};

	      chainModel.addRow(chainDataRow);
	      chainTable.repaint();
		
		}catch (Exception e){
			Log.debug(e);
		}
	}
	
	private void moveTaskUp () {
		
		try {
			int selRow = -1;
			selRow = chainTable.getSelectedRow();
			if (selRow == -1) {
				JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectChainMove"), 
						messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);        
				return;
			}
			// The top row cannot move up, so the reason is shown in the help label instead of a
			// dialog.
			if (selRow == 0) {
				helpLabel.setText(messages.getString("cannotMoveUp"));
				return;
			}
		    // Moving the single row to selRow-1 swaps it with its upper neighbour, and the
		    // selection follows it so repeated clicks keep moving the same step.
		    chainModel.moveRow(selRow, selRow, selRow - 1);
		    chainTable.setRowSelectionInterval(selRow-1,selRow-1);
		}catch (Exception e) {
			Log.debug(e);
		}
		
	}
	
	private void moveTaskDown () {
		
		try {
			int selRow = -1;
			selRow = chainTable.getSelectedRow();
			if (selRow == -1) {
				JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectChainMove"), 
						messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);        
				return;
			}
			// The last row cannot move down, and the same help-label message pattern is used.
			if (selRow == (chainTable.getRowCount() - 1) ) {
				helpLabel.setText(messages.getString("cannotMoveDown"));
				return;
			}
		    chainModel.moveRow(selRow, selRow, selRow + 1);
		    chainTable.setRowSelectionInterval(selRow+1,selRow+1);
		}catch (Exception e) {
			Log.debug(e);
		}		
	}
	
	//sortTask
	private void sortTask () {
		
		try {
		    Object sortCol = JOptionPane.showInputDialog(null, "Select Sort Column", "Select Sort Column",
		                                                 JOptionPane.PLAIN_MESSAGE, null, taskListColumns, taskListColumns[1]);
		    if (sortCol == null) {
		    	return;
		    }
		    Object sortItem = JOptionPane.showInputDialog(null, "Select Sort Order", "Select Sort Order",
                    JOptionPane.PLAIN_MESSAGE, null, ColumnSorter.sortItems, ColumnSorter.sortItems[0]);
            if (sortItem == null) {
            	return;
            }
            
		   Vector list = new Vector();
		   int rowCount = taskModel.getRowCount();
		   int rowNum;
		   int sortColumn = 0;
		   
		   // The chosen header is matched by equality, and the column falls back to 0 if nothing
		   // matches.
		   for (int i=0; i < taskListColumns.length; i++) {
		       if (sortCol.equals(taskListColumns[i])) {
		    	   sortColumn = i;
		       }
		   }
		   
		   for(int i=0; i < rowCount ; i++) {
			   list.add(taskModel.getValueAt(i, sortColumn));
		   }
		   
		   // Sorts a copy of the column values; the rows are then rearranged to follow that order.
		   Sorter.sort(list, new Compare(sortItem.toString(), taskModel, sortColumn));
		   
		   for (int i=0; i < list.size(); i++) {
			   // For each sorted position i, ColumnSorter.getTableRow is asked for the model row
			   // holding that value, with i passed in; a negative result leaves that position as
			   // it is.
			   rowNum = ColumnSorter.getTableRow(taskModel, list.get(i), sortColumn, i);
			   if (rowNum < 0) {
				   continue;
			   }
			   taskModel.moveRow(rowNum, rowNum, i);
		   }
		   
		}catch (Exception e){
		 Log.debug(e);
		}	
	}
	
	//sortChain
	private void sortChain () {
		
		try {
		    Object sortCol = JOptionPane.showInputDialog(null, "Select Sort Column", "Select Sort Column",
		                                                 JOptionPane.PLAIN_MESSAGE, null, chainListColumns, chainListColumns[1]);
		    if (sortCol == null) {
		    	return;
		    }
		    Object sortItem = JOptionPane.showInputDialog(null, "Select Sort Order", "Select Sort Order",
                    JOptionPane.PLAIN_MESSAGE, null, ColumnSorter.sortItems, ColumnSorter.sortItems[0]);
            if (sortItem == null) {
            	return;
            }

		   Vector list = new Vector();
		   int rowCount = chainModel.getRowCount();
		   int rowNum;
		   int sortColumn = 0;
		   
		   // Several headers are empty strings, and the loop keeps the last match, so choosing a
		   // blank header resolves to the last blank column.
		   for (int i=0; i < chainListColumns.length; i++) {
		       if (sortCol.equals(chainListColumns[i])) {
		    	   sortColumn = i;
		       }
		   }
		   
		   for(int i=0; i < rowCount ; i++) {
			   list.add(chainModel.getValueAt(i, sortColumn));
		   }
		   
		   Sorter.sort(list, new Compare(sortItem.toString(), chainModel, sortColumn));
		   
		   for (int i=0; i < list.size(); i++) {
			   rowNum = ColumnSorter.getTableRow(chainModel, list.get(i), sortColumn, i);
			   if (rowNum < 0) {
				   continue;
			   }
			   chainModel.moveRow(rowNum, rowNum, i);
		   }
		   
		}catch (Exception e){
		 Log.debug(e);
		}	
	}
	
	/**
	 * Fills one row with "test" in every column so the chain model starts with a row; the
	 * constructor removes it while dummyTasks is 1.
	 */
	private void seedChainData() {
		
		chainData = new Object[1][chainListColumns.length];
		
		for (int i=0; i < chainListColumns.length; i++) {
			chainData[0][i] = "test";
		}
		dummyTasks = 1;
	}	
	
	/**
	 * Used only when editing. It loads the title and splits par2 on "|@|" into rows and on "|#|"
	 * into fields.
	 */
	private void loadEditChainData() {
		
		try {
		  if (taskNum > -1) {
			  
			titleText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());

			// A non-numeric par1 throws, and the exception is caught below, which leaves the
			// seeded placeholder and dummyTasks at 1.
			totalChains = Integer.parseInt(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par1"))).toString()); 	
			chainData = new Object[totalChains][chainListColumns.length];
			ArrayList alChains = UtilityMethods.getTokens(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par2"))).toString(),"|@|");

			// par1 must be at least the number of row tokens, and each row may have at most as
			// many fields as there are columns; otherwise the index exception is logged and
			// loading stops partway.
			for (int i=0; i < alChains.size(); i++) {

				String chainStr = alChains.get(i).toString();
				
				// An empty token leaves row i as nulls, because rows are indexed by token
				// position.
				if (!chainStr.equals("")) {
					
				    ArrayList alFields = UtilityMethods.getTokens(chainStr, "|#|");

					for (int j=0; j < alFields.size(); j++) {
						chainData[i][j] = (Object) alFields.get(j);
					}

				}
				
			}
			
			// Cleared only after a complete load, so the constructor keeps the loaded rows.
			dummyTasks = 0;

		  }

	   } catch (Exception ex) {
		   Log.debug(ex);
	   }
		
	}	
	
	/**
	 * Counts the non-chain tasks in one pass and copies their type and title in a second, so chain
	 * tasks can never be chosen as steps. For example, the rows [chain X, type T1 title A, type T2
	 * title B] give totalTasks 2 and taskData [[T1,A],[T2,B]].
	 */
	private void loadTaskData() {
		
		try {
		  totalTasks = 0;
		  
		  for (int i=0; i < Globals.taskModel.getRowCount(); i++) {
			  if (!Globals.taskModel.getValueAt(i,UtilityMethods.getTaskColumn(messages.getString("taskType"))).toString().equals(messages.getString("chainTask"))) {
				  totalTasks++;
			  }
		  }
		  
		  // With no candidates, a one-row placeholder keeps the model from being built on an empty
		  // array, and the constructor removes that row.
		  if (totalTasks <= 0) {
			  taskData = new Object[1][2];
			  taskData[0][0] = new String("taskType");
			  taskData[0][1] = new String("taskTitle");
		      return;
		  }
		  else {
		      taskData = new Object[totalTasks][2];
		  }
		  
		  // j counts only the copied rows, so taskData stays dense while i walks every global row.
		  int j = 0;
		  
		  for (int i=0; i < Globals.taskModel.getRowCount(); i++) {
			  if (!Globals.taskModel.getValueAt(i,UtilityMethods.getTaskColumn(messages.getString("taskType"))).toString().equals(messages.getString("chainTask"))) {
				  taskData[j][0] = Globals.taskModel.getValueAt(i,UtilityMethods.getTaskColumn(messages.getString("taskType")));
				  taskData[j][1] = Globals.taskModel.getValueAt(i,UtilityMethods.getTaskColumn(messages.getString("taskTitle")));
				  j++;
			  }
		  }

	   } catch (Exception ex) {
		   Log.debug(ex);
	   }

	}	

}
