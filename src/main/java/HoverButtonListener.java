import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

/**
 * <br>
 * <br>HoverButtonListener - paints a button's border while the mouse is over it
 */
class HoverButtonListener extends MouseAdapter {

	public void mouseEntered(MouseEvent e) {
		setBorder(e, true);
	}

	public void mouseExited(MouseEvent e) {
		setBorder(e, false);
	}

	private void setBorder(MouseEvent e, boolean painted) {
		// The listener may sit on other components; those are ignored.
		if (e.getSource() instanceof AbstractButton) {
			AbstractButton button = (AbstractButton) e.getSource();
			// A disabled button never gets a border, even on hover, and leaving always removes it.
			button.setBorderPainted(painted && button.isEnabled());
		}
	}
}
