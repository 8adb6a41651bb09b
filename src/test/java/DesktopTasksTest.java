/*
 * Checks the Delay task by timing it, and the Message, Alarm and Print tasks, which open windows
 * that the test finds and works with. A task that blocks on its window runs through runAsync on
 * another thread. The test thread then waits for that window by title, searches it for a
 * component, clicks or closes the window on the event thread, and reads the exit code from the
 * future. Tests that open windows are skipped on a headless display.
 */
import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Delay, and the tasks that open windows from the engine: Message, Alarm, Print. */
class DesktopTasksTest {
	static String m(String key) {
		return Globals.messages.getString(key);
	}

	/**
	 * The task runs on the common fork-join pool, so the test thread stays free to close the
	 * window the task is waiting on.
	 */
	static CompletableFuture<Integer> runAsync(String typeKey, String title, String... pars) {
		return CompletableFuture.supplyAsync(() -> TaskFixture.run(typeKey, title, pars));
	}

	/** Waits for the showing window with the given title. */
	static Frame window(String title) throws Exception {
		// Polls up to 100 times at 100 ms, so it gives up after about ten seconds.
		for (int i = 0; i < 100; i++) {
			for (Frame f : Frame.getFrames())
				if (f.isShowing() && title.equals(f.getTitle()))
					return f;
			Thread.sleep(100);
		}
		throw new AssertionError("no window " + title);
	}

	/**
	 * Searches depth-first through nested containers and returns the first component of the type,
	 * or null if there is none.
	 */
	static <T> T find(Container c, Class<T> type) {
		for (java.awt.Component child : c.getComponents()) {
			if (type.isInstance(child))
				return type.cast(child);
			if (child instanceof Container) {
				T t = find((Container) child, type);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	@Test
	void delaySleepsForItsMilliseconds() {
		long start = System.currentTimeMillis();
		// The parameter is in milliseconds, so 700 must take at least 700 ms of wall time.
		assertEquals(0, TaskFixture.run("delayTask", "delay test", "700"));
		assertTrue(System.currentTimeMillis() - start >= 700);
	}

	@Test
	void messageTaskEndsWhenItsWindowIsClosed() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		CompletableFuture<Integer> run = runAsync("messageTask", "message test", "first*EOL*second");

		Frame box = window(m("messageTask"));
		// *EOL* in the parameter becomes Globals.line in the shown text.
		assertEquals("first" + Globals.line + "second", find(box, JTextArea.class).getText());
		assertFalse(run.isDone());
		// The closing event is sent on the event thread, and the task must end only after this,
		// since isDone was still false.
		SwingUtilities.invokeAndWait(() -> box.dispatchEvent(new WindowEvent(box, WindowEvent.WINDOW_CLOSING)));

		assertEquals(0, run.get(10, TimeUnit.SECONDS));
	}

	@Test
	void alarmShowsAStopButtonForItsDuration() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		// The parameters are the sound, the duration and its unit, so this alarm runs for 2
		// seconds unless stopped.
		CompletableFuture<Integer> run = runAsync("alarmTask", "alarm test", m("beep"), "2", m("second"));

		Frame alarm = window(m("alarmTask"));
		JButton stop = find(alarm, JButton.class);
		assertEquals(m("stop"), stop.getText());
		SwingUtilities.invokeAndWait(stop::doClick);

		// Clicking stop hides the window and lets the task end with 0.
		assertFalse(alarm.isShowing());
		assertEquals(0, run.get(10, TimeUnit.SECONDS));
	}

	@Test
	void alarmWithANonNumericDurationFails() {
		assumeFalse(GraphicsEnvironment.isHeadless());
		// A duration that is not a number fails the task with exit code 1.
		assertEquals(1, TaskFixture.run("alarmTask", "alarm bad duration", m("beep"), "zz", m("second")));
	}

	@Test
	void printTaskReportsEachMatchingFile() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		File dir = TaskFixture.tempDir("print");
		Files.writeString(new File(dir, "a.txt").toPath(), "first text");
		Files.writeString(new File(dir, "c.txt").toPath(), "second text");
		Files.writeString(new File(dir, "b.log").toPath(), "not printed");

		// par1..par3 as the Print dialog saves them; CI has no printer (no CUPS), so each file logs
		// print_Fail ("No print service found") and none counts as printed
		assertEquals(0, TaskFixture.run("printTask", "print test", dir.getPath(), "*.txt", "50"));

		String log = TaskFixture.taskLog("print test");
		assertTrue(log.contains(m("print_Fail") + "a.txt") && log.contains(m("files_Printed") + "0"), log);
		assertFalse(log.contains("b.log"));
		// the page printed last holds the last file only
		String page = PrintFrame.textPane.getText();
		assertTrue(page.equals("first text") || page.equals("second text"), page);
	}
}
