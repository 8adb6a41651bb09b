import javax.swing.table.DefaultTableModel;

/**
 * <br>
 * <br>MyTableModel - model of the task, schedule and other tables
 * <br>MyTableModel Methods:
 * <br>getColumnClass - class of the column's values, taken from the first row
 * <br>isCellEditable - only check boxes (Boolean cells) are edited in place
 */
class MyTableModel extends DefaultTableModel {

	MyTableModel(Object[][] data, Object[] columnNames) {
		super(data, columnNames);
	}

	public Class getColumnClass(int c) {
		// With no rows there is no first value to inspect.
		if (getRowCount() == 0)
			return Object.class;
		Object value = getValueAt(0, c);
		// The first row's class picks the renderer, so an ImageIcon cell shows as an image and a
		// Boolean as a check box.
		return value == null ? Object.class : value.getClass();
	}

	public boolean isCellEditable(int r, int c) {
		// Every other cell is read-only.
		return getValueAt(r, c) instanceof Boolean;
	}
}
