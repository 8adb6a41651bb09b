import java.text.DateFormat;
import java.util.Comparator;
import java.util.ResourceBundle;

import javax.swing.table.DefaultTableModel;

/**
 * Sorts table rows by one column, choosing numeric, date, string, boolean or text comparison from
 * the column class.
 */
class Compare implements Comparator {
	static ResourceBundle	messages	= Globals.messages;

	String					sortOrder;

	DefaultTableModel		model;

	int						col;

	static Class			dateClass, numberClass, stringClass, booleanClass;

	public Compare(String sortOrder, DefaultTableModel model, int col) {
		this.sortOrder = sortOrder;
		this.model = model;
		this.col = col;
	}

	public int compare(Object obj1, Object obj2) {
		// Any order other than the localized ascending text sorts descending by negating the
		// result.
		if (sortOrder.equals(messages.getString("ascendingOrder")))
			return compareCode(obj1, obj2);
		else
			return -compareCode(obj1, obj2);
	}

	public int compareCode(Object o1, Object o2) {
		try {
			// The column's class decides how the values are compared;
			// the next run column holds dates.
			Class type1 = model.getColumnClass(col);
			// The next run column is compared as dates whatever class the model reports for it.
			if (model.getColumnName(col).equals(messages.getString("nextRun")))
				type1 = (dateClass == null) ? (dateClass = classForName("java.util.Date")) : dateClass;
			// If both values are null
			// ...Then they are equal
			if (o1 == null && o2 == null)
				return 0;
			// ...Define null less than everything.
			else if (o1 == null)
				return -1;
			else if (o2 == null)
				return 1;
			// Numbers are compared as doubles.
			if (type1.getSuperclass() == ((numberClass == null)
				? (numberClass = classForName("java.lang.Number"))
				: numberClass)) {
				double n1 = ((Number) o1).doubleValue();
				double n2 = ((Number) o2).doubleValue();
				if (n1 < n2)
					return -1;
				else if (n1 > n2)
					return 1;
				else
					return 0;
			}
			// If it isn't a Number, is it a Date?
			else if (type1 == ((dateClass == null) ? (dateClass = classForName("java.util.Date")) : dateClass)) {
				DateFormat dateFormat = DateFormat.getDateTimeInstance();
				// Dates are parsed from their display text in the default locale's date-time
				// format; a value that fails to parse ends in the catch and compares as equal.
				long d1 = (dateFormat.parse(o1.toString())).getTime();
				long d2 = (dateFormat.parse(o2.toString())).getTime();
				if (d1 < d2)
					return -1;
				else if (d1 > d2)
					return 1;
				else
					return 0;
			}
			// Or maybe a String?
			else if (type1 == ((stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass)) {
				int compVal = ((String) o1).compareTo((String) o2);
				if (compVal < 0)
					return -1;
				else if (compVal > 0)
					return 1;
				else
					return 0;
			}
			// Or a boolean?
			else if (type1 == ((booleanClass == null)
				? (booleanClass = classForName("java.lang.Boolean"))
				: booleanClass)) {
				boolean b1 = ((Boolean) o1).booleanValue();
				boolean b2 = ((Boolean) o2).booleanValue();
				if (b1 == b2)
					return 0;
				// Define false < true
				else if (b1)
					return 1;
				else
					return -1;
				// If it's something else, just convert it to a string and see
				// what we get
			}
			else {
				int compVal = o1.toString().compareTo(o2.toString());
				if (compVal < 0)
					return -1;
				else if (compVal > 0)
					return 1;
				else
					return 0;
			}
		}
		catch (Exception ex) {
			// Any cast or parse failure makes the pair compare equal, so mixed or unparsable cells
			// keep no defined order.
			Log.debug(ex);
			return 0;
		}
	}

	// Looks up a class by name, rethrowing a missing class as an error.
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
