/*
 * Dialog that lets the user pick one column of either the task table or the schedule table, plus
 * an ascending or descending order, then reorders that table's shared model rows in place. The
 * Sort button runs selectedSort, which calls sort to reorder Globals.taskModel or
 * Globals.scheduleModel. It then writes the data out through WriteData and sends a reload message
 * to the engine server before closing. Which model, column list, writer and message are used
 * depends only on whether tableName equals "taskTable"; any other name selects the schedule side.
 */
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;

/**
 * Sorts columns in tabular display.  Edit this file at your own risk.  
 */

public class ColumnSorter extends JDialog implements ActionListener {
	static ResourceBundle messages = Globals.messages;
    JButton applyButton, helpButton;
    JComboBox columnBox, sortBox;
    JLabel columnLabel, sortLabel;
    String tableName;
    static String sortOrder;

    /**
     * Choices shown in sortBox; the chosen entry's localized text, not its index, is what later
     * reaches Compare as the sort order.
     */
    public static Object[] sortItems = {messages.getString("ascendingOrder"),messages.getString("descendingOrder")};
    
    
    public ColumnSorter(JFrame frame, String tableName) {
        super(frame, "Sort Table", false);

        this.setBounds(new Rectangle(0, 0, 500, 500));
        this.getContentPane().setLayout(new GridLayout(3, 1, 1, 1));
        this.tableName = tableName;

        this.sortOrder = sortOrder;
        applyButton = new JButton(messages.getString("sortColumns"));
        helpButton = new JButton(messages.getString("help"));
        //a comboBox containing all entries in string[] columnNames;
       if (tableName.equals("taskTable")) {
        // Combo items come from the table's own column-name list, so the chosen text can later be
        // resolved by getTaskColumn or getScheduleColumn in sort.
        columnBox = new JComboBox(Globals.taskColumnNames);
       } else {
        columnBox = new JComboBox(Globals.scheduleColumnNames);       	
       }
         //a comboBox containing all the available sorting sequences
        sortBox = new JComboBox(sortItems);
        columnLabel = new JLabel(messages.getString("selectColumnLabel"));
        sortLabel = new JLabel(messages.getString("sortLabel"));
        int rMarg = 5;
        // Width of the wider label; each row's strut pads its label up to this width plus rMarg,
        // so both combo boxes start at the same x. E.g. labels of 90 and 60 pixels give struts of
        // 5 and 35.
        int LabelLen = Math.max(sortLabel.getPreferredSize().width,columnLabel.getPreferredSize().width);
        Container sP2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        sP2.add(columnLabel);
        sP2.add(Box.createHorizontalStrut(rMarg + LabelLen - columnLabel.getPreferredSize().width));
        sP2.add(columnBox);
        Container sP3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        sP3.add(sortLabel);
        sP3.add(Box.createHorizontalStrut(rMarg + LabelLen - sortLabel.getPreferredSize().width));
        sP3.add(sortBox);
        Container sP1 = new JPanel(new FlowLayout(FlowLayout.CENTER));
        sP1.add(applyButton);
        sP1.add(helpButton);
        // Grid rows fill top to bottom: buttons, then the column chooser, then the order chooser.
        this.getContentPane().add(sP1);
        this.getContentPane().add(sP2);
        this.getContentPane().add(sP3);
        applyButton.addActionListener(this);
        helpButton.addActionListener(this);
        this.pack();
        UtilityMethodsGui.centerMe(this);
        this.show();
    }

    /**
     * A JButton's action command defaults to its label text, so the command is matched against the
     * same bundle strings the buttons were built from; changing a button's text means changing
     * this comparison too.
     */
    public void actionPerformed(ActionEvent evt) {
        String command = evt.getActionCommand();

        if (command.equals(messages.getString("sortColumns"))) {
            selectedSort();
        } else if (command.equals(messages.getString("help"))) {
            HelpFile.helpFile(messages.getString("configureDialogTitle"));
        }
    }

    private void selectedSort() {
        try {
            // Any exception from sorting, writing or messaging is caught below and only logged;
            // dispose is then skipped, so the dialog stays open.
            String selectedOrder = sortBox.getSelectedItem().toString();
            sort(columnBox.getSelectedItem().toString(), selectedOrder);
          // The reordered rows are written out before the matching reload message is sent to the
          // engine server.
          if(tableName .equals("taskTable")){
        	  WriteData.writeTaskData();
        	  UtilityMethods.sendEngineServerMsg("ReloadTaskData");
          } else{
              WriteData.writeScheduleData();
              UtilityMethods.sendEngineServerMsg("ReloadScheduleData");
          }
        this.dispose();
        }  catch (Exception e) {
        	Log.debug(e);
        }
    }

//sorts the table rows by the values in the given column
    private  void sort(String colName,String sortOrder) {
    	try{
    		int rows;
    		int colNum;
        Vector myV = new Vector();
        this.sortOrder = sortOrder;
        if(tableName .equals("taskTable")){
        	rows = Globals.taskModel.getRowCount();
        	colNum = UtilityMethods.getTaskColumn(colName);
        for (int i=0; i<rows; i++){
            myV.add(Globals.taskModel.getValueAt(i,colNum));
        }
        Sorter.sort(myV, new Compare(sortOrder,Globals.taskModel,colNum));
   
        int newRow;
        for (int j=0; j<myV.size(); j++){
            // Searching only from row j onward skips rows already placed, so equal values each
            // claim a different row; -1 means no match and no row is moved for that position.
            newRow = getTableRow(Globals.taskModel,myV.get(j),colNum,j);
            if(newRow > -1){
                Globals.taskModel.moveRow(newRow,newRow,j);
            }
        }
        } else{
        	// Same steps as the task branch, run against the schedule model and its column lookup.
        	rows = Globals.scheduleModel.getRowCount();	
        	colNum = UtilityMethods.getScheduleColumn(colName);
        	for (int i=0; i<rows; i++){
        		myV.add(Globals.scheduleModel.getValueAt(i,colNum));
        	}
        	Sorter.sort(myV, new Compare(sortOrder,Globals.scheduleModel,colNum));
        	   
            int newRow;
        
            for (int j=0; j<myV.size(); j++){
                newRow = getTableRow(Globals.scheduleModel,myV.get(j),colNum,j);
                if(newRow > -1){
                	Globals.scheduleModel.moveRow(newRow,newRow,j);
                }
            }
        }
     	}
    	catch (Exception e) {
    	Log.debug(e);
    } 	
    }

//returns the row, at later (or same) position in the table, with Object obj in the column colNum
    public static int getTableRow(DefaultTableModel model, Object obj, int colnum, int row) {
    	try{
    		int rows = model.getRowCount();
        for (int i = row; i < rows; i++) {
            Object cell = model.getValueAt(i, colnum);
            if (cell == null ? obj == null : cell.equals(obj)) {
                return i;
            }
        }
        return -1;
    	}
	   catch (Exception e) {
	    	Log.debug(e);
	    } 	
	   return -1;
    }
}
