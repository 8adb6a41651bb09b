import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

/**
 * <br>
 * <br>CopyPasteDude - cut, copy, paste and select all popup menu of a text field
 * <br>CopyPasteDude Methods:
 * <br>mousePressed, mouseReleased - display the popup menu if trigger is true
 */
class CopyPasteDude extends MouseAdapter implements ActionListener {
	private final JTextComponent field;
	private final JPopupMenu popup = new JPopupMenu();
	private final JMenuItem cutItem = new JMenuItem("Cut");
	private final JMenuItem copyItem = new JMenuItem("Copy");
	private final JMenuItem pasteItem = new JMenuItem("Paste");
	private final JMenuItem selectAllItem = new JMenuItem("Select All");

	CopyPasteDude(JTextComponent field) {
		this.field = field;
		JMenuItem[] items = { cutItem, copyItem, pasteItem, selectAllItem };
		for (int i = 0; i < items.length; i++) {
			items[i].addActionListener(this);
			popup.add(items[i]);
		}
	}

	/**
	 * Swing raises the popup trigger on press on some platforms and on release on others, so both
	 * events are checked.
	 */
	public void mousePressed(MouseEvent e) {
		showPopup(e);
	}

	public void mouseReleased(MouseEvent e) {
		showPopup(e);
	}

	private void showPopup(MouseEvent e) {
		if (!e.isPopupTrigger())
			return;
		// Cut and paste change the text, so they are offered only where the field may be changed.
		boolean changeable = field.isEditable() && field.isEnabled();
		// Copy and Select All stay enabled even on a read-only or disabled field, since they leave
		// the text unchanged.
		cutItem.setEnabled(changeable);
		pasteItem.setEnabled(changeable);
		field.requestFocus();
		popup.show(e.getComponent(), e.getX(), e.getY());
	}

	/**
	 * Only the four menu items are registered with this listener, so the source is matched by
	 * identity.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == cutItem)
			field.cut();
		else if (source == copyItem)
			field.copy();
		else if (source == pasteItem)
			field.paste();
		else if (source == selectAllItem)
			field.selectAll();
	}
}
