import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * <br>
 * <br>ScheduleTableMouseListener - schedule table mouse listener
 * <br>ScheduleTableMouseListener Methods:
 * <br>mouseReleased - mouse released
 * <br>mouseClicked - mouse clicked
 * 
 */
class ScheduleTableMouseListener extends MouseAdapter {
	private final ScheduleTable owner;

	/**
	 * <br>
	 * <br>constructor for schedule table mouse listener<br>
	 * 
	 * @param ScheduleTable
	 *            owner - schedule table
	 */
	ScheduleTableMouseListener(ScheduleTable owner) {
		this.owner = owner;
	} // end constructor

	/**
	 * <br>
	 * <br>mouse released - display popup menu if trigger is true<br>
	 * 
	 * @param MouseEvent
	 *            e - mouse event
	 */
	public void mouseReleased(MouseEvent e) {
		// The popup trigger comes on release on some platforms and on press on others (X11).
		if (e.isPopupTrigger()) {
			ScheduleTable.displayScheduleTablePopupMenu(owner, e);
		}
	} // end mouseReleased

	/**
	 * mouse pressed - display popup menu if trigger is true (X11 reports it here)
	 */
	public void mousePressed(MouseEvent e) {
		mouseReleased(e);
	}

	/**
	 * <br>
	 * <br>mouse clicked - edit schedule when double clicked<br>
	 * 
	 * @param MouseEvent
	 *            e - mouse event
	 */
	public void mouseClicked(MouseEvent e) {
		// A double click edits the currently selected row, using the same path as the edit button.
		if (e.getClickCount() == 2) {
			owner.editScheduleDialog();
		}
	} // mouseClicked
} // end ScheduleTableMouseListener
