/*
 * Sizes the columns of Swing tables either from their content or from widths kept in a properties
 * file, and saves current widths back to that file. The content path takes, per column, the larger
 * of the column's current preferred width and its widest rendered cell. The file path stores one
 * entry per column index under a prefix chosen by table name, so several tables share one file
 * without clashing keys. Every path pairs table columns with columnNames by position and logs
 * failures instead of rethrowing them.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * This class handles the column widths of the task table and schedule table
 */
public class ColumnWidths {
	static ResourceBundle messages = Globals.messages;

			
	/**
	 * Relative path, so it resolves against the process's working directory.
	 */
	public static final String colWidthsFilePath = 
					"inputs" +
					File.separator +
					"columnWidths.jsd";

	
	/**
	 * Sets column widths
	 */
	public static void setColumnWidths(JTable table, Object []columnNames) {
		try {
			int numColumns = table.getColumnCount();
			TableColumn [] columns = new TableColumn [numColumns];
			for (int i = 0; i < columns.length; i++) {
				columns [i] = table.getColumn (columnNames [i]);
				int width = getPreferredWidthForColumn (
									columns [i],
								        table);
				columns [i].setPreferredWidth (width);
			}

			table.sizeColumnsToFit (JTable.AUTO_RESIZE_OFF);
		} catch (Exception e) {
			Log.debug(e);
		}
	}


	static int getPreferredWidthForColumn (TableColumn column, JTable table) {
		int headerWidth = columnHeaderWidth (column);
		int columnWidth = widestCellInColumn (column, table);
	
		// Never shrinks a column: a preferred width of 75 with a widest cell of 120 gives 120,
		// while 150 with 120 keeps 150.
		if (headerWidth > columnWidth) {
		    return headerWidth;
		} else {
		    return columnWidth;
		}
	}


	/**
	 * Reads the column's current preferred width rather than measuring the header renderer.
	 */
	static int columnHeaderWidth (TableColumn column) {
		return column.getPreferredWidth();
	}
	

	/**
	 * Renders every row's value with its cell renderer, as unselected and unfocused, and keeps the
	 * largest preferred width; an empty table yields 0, so the header width wins.
	 */
	static int widestCellInColumn (TableColumn column, JTable table) {	
		int width = 0;
		int widest = 0;

	

		// Remember the model index of the column -- we'll need
		// this to ensure we are looking in the correct column
		// of each row.

		int modelIndex = column.getModelIndex();

		// Traverse all of the rows in the model, inspecting each
		// cell in turn.  
		for (int rro = 0; rro < table.getRowCount(); rro++) {
		    // Find the preferred size of the cell in this row
		    // for the column in which we're interested.

		    TableCellRenderer r = table.getCellRenderer (rro, 
									       modelIndex);
		    Object value = table.getValueAt (rro, modelIndex);
		    Component c = r.getTableCellRendererComponent (table,value,false,false,rro,modelIndex);
		    Dimension d = c.getPreferredSize();
		    
		    width = d.width;

		    // If this is the widest so far, remember it.
			if (width > widest) {
				widest = width;
			}
		}

		return widest;
	}
	
	/**
     * Sets column widths
     */
    public static void setColumnWidths(String tableName, JTable table, Object []columnNames) {
    	Properties theseProperties;
        try {
        	theseProperties = UtilityMethods.loadProperties(colWidthsFilePath, null);
        	// Key prefix by table: tt_ for taskTable, fl_ for ftpLocal, fr_ for ftpRemote, st_ for
        	// any other name; keys then read like tt_0, tt_1.
        	String keyString = "st_";
        	       if(tableName.equals("taskTable")) {
        		   keyString = "tt_";
        	       }
        	       if(tableName.equals("ftpLocal")) {
            		   keyString = "fl_";
            	   }
            	   if(tableName.equals("ftpRemote")) {
            		   keyString = "fr_";
            	   }
            
            
            int numColumns = table.getColumnCount();

            TableColumn[] columns = new TableColumn[numColumns];

            for (int i = 0; i < columns.length; i++) {
                columns[i] = table.getColumn(columnNames[i]);

                String widthStr = theseProperties.getProperty(keyString + Integer.toString(i));
                // Stops at the first column without a stored width, e.g. a table never saved;
                // columns before it keep the widths just set and the final resize is skipped.
                if (widthStr == null) {
                	return;
                }
                // A non-numeric entry throws here; the catch logs it and no later columns are
                // applied.
                int width = Integer.parseInt(widthStr);
               
                columns[i].setPreferredWidth(width);
            }

            table.sizeColumnsToFit(JTable.AUTO_RESIZE_OFF);
        } catch (Exception e) {
                    Log.debug(e);
        }
    }
    
   
    public static void saveColumnWidths(String tableName, JTable table, Object []columnNames) {
    	Properties theseProperties;
        try {
        	theseProperties = UtilityMethods.loadProperties(colWidthsFilePath, null);
        	String keyString = "st_";
        	       if(tableName.equals("taskTable")) {
        		   keyString = "tt_";
        	       }
        	       if(tableName.equals("ftpLocal")) {
            		   keyString = "fl_";
            	   }
            	   if(tableName.equals("ftpRemote")) {
            		   keyString = "fr_";
            	   }
            
            int numColumns = table.getColumnCount();

            TableColumn[] columns = new TableColumn[numColumns];

            for (int i = 0; i < columns.length; i++) {
                columns[i] = table.getColumn (columnNames [i]);

                // Stores the column's actual current width, not its preferred width, so a width
                // changed by dragging is what gets saved.
                int width = table.getColumn(columnNames[i]).getWidth();
				
				theseProperties.setProperty (keyString + Integer.toString (i), Integer.toString (width));
            }

            // Writes back the whole loaded property set, so entries under other tables' prefixes
            // are kept.
            UtilityMethods.saveProperties (theseProperties, colWidthsFilePath, "ColumnWidth_Data");
    		JOptionPane.showMessageDialog(null,"Column widths have been saved for the " + tableName,"Column widths saved",JOptionPane.INFORMATION_MESSAGE);
           
        } catch (Exception e) {
                    Log.debug(e);
        }
    }
    
}
