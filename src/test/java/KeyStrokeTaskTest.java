/*
 * Shows a real text field, clicks into it with Robot to give it keyboard focus, and runs the
 * key-strokes task. It then reads the field on the event thread and checks the typed text and that
 * Enter fired exactly once.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Needs a display (CI runs it under xvfb-run); skipped when headless. */
class KeyStrokeTaskTest {

	@Test
	void typesIntoFocusedField() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
		TaskFixture.start();

		JTextField field = new JTextField(20);
		AtomicInteger enters = new AtomicInteger();
		JFrame frame = new JFrame("keystrokes");
		SwingUtilities.invokeAndWait(() -> {
			field.addActionListener(e -> enters.incrementAndGet());
			frame.add(field);
			frame.pack();
			frame.setLocation(50, 50);
			frame.setVisible(true);
		});
		try {
			// A click puts the display's keyboard focus on the field, with or without a window
			// manager.
			Robot robot = new Robot();
			// Waits until the frame is shown, so getLocationOnScreen returns its real position.
			robot.waitForIdle();
			Point p = field.getLocationOnScreen();
			robot.mouseMove(p.x + 10, p.y + field.getHeight() / 2);
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			// Waits up to about 5 seconds for focus; the test then goes on regardless, and a
			// missing focus shows up as a text mismatch.
			for (int i = 0; i < 100 && !field.isFocusOwner(); i++)
				Thread.sleep(50);

			// The trailing *EOL* is what the enters count of 1 below relies on, as it presses
			// Enter and fires the field's action listener once.
			int rc = TaskFixture.run("keyStrokesTask", "keyStrokesType", "Ab1 x!*EOL*", "0");
			assertEquals(0, rc);
			// Lets the queued key events be dispatched before the field is read.
			robot.waitForIdle();
			String[] text = new String[1];
			SwingUtilities.invokeAndWait(() -> text[0] = field.getText());
			assertEquals("Ab1 x!", text[0]);
			assertEquals(1, enters.get());
		} finally {
			SwingUtilities.invokeAndWait(frame::dispose);
		}
	}
}
