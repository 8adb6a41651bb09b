import java.awt.AWTException;
import java.awt.HeadlessException;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ResourceBundle;

///////////////////////////////////////////////////////////////////////////////
//
//task.java code-structure is very similar.
//within each task class, write code only for its particular requirements.
//where possible, use methods from UtilityMethods for common requirements
//
//task.java is a thread, runs concurrently
//
///////////////////////////////////////////////////////////////////////////////
public class KeyStrokeTask extends Thread {

	/**<PRE>
	 * KeyStrokes task:
	 * waits, then types the text into the window that has the focus with java.awt.Robot.
	 *
	 * par0 = taskTitle
	 * par1 = text to type (variables are parsed, "*EOL*" types Enter)
	 * par2 = seconds to wait before typing
	 *
	 * exit codes:  0==Typed, 1==Failure (no display or Robot, a character has no key, typing
	 *              fails), 100==Bad parameters
	 * </PRE>
	 */

	static ResourceBundle messages = Globals.messages;
	String header;
	String keys;
	int waitSeconds;
	File taskLogFile;
	String taskTitle, taskType;
	String[] par;
	int exitCode = 0;

	/** Keys of a US keyboard: the unshifted symbol characters and, at the same index, their keys. */
	static final String plainChars = "`-=[]\\;',./ \t";
	/** The same keys typed with SHIFT. */
	static final String shiftChars = "~_+{}|:\"<>?";
	/**
	 * Must stay in the order of plainChars. shiftChars uses only the first 11 entries, since space
	 * and tab have no shifted form.
	 */
	static final int[] symbolKeys = { KeyEvent.VK_BACK_QUOTE, KeyEvent.VK_MINUS, KeyEvent.VK_EQUALS,
			KeyEvent.VK_OPEN_BRACKET, KeyEvent.VK_CLOSE_BRACKET, KeyEvent.VK_BACK_SLASH,
			KeyEvent.VK_SEMICOLON, KeyEvent.VK_QUOTE, KeyEvent.VK_COMMA, KeyEvent.VK_PERIOD,
			KeyEvent.VK_SLASH, KeyEvent.VK_SPACE, KeyEvent.VK_TAB };
	/** Shifted digits, ")" being SHIFT+0 and "!" SHIFT+1. */
	static final String shiftDigits = ")!@#$%^&*(";

	// -----------------------------------------------------------------
	public void run() {
		// The int method of the same name, not the constructor, does the work. Its return value is
		// dropped here, so the outcome is read from exitCode.
		KeyStrokeTask(par);
	}

	// -----------------------------------------------------------------
	KeyStrokeTask(String[] taskDataIn) {
		// Only stores the parameters. Nothing is parsed or typed until start() runs the thread.
		par = taskDataIn;
	}

	// -----------------------------------------------------------------
	int KeyStrokeTask(String[] taskDataIn) {
		exitCode = 0;

		taskType = messages.getString("keyStrokesTask");
		taskTitle = taskDataIn[0];
		header = taskType + " - " + taskTitle + " - ";
		// Per-task log path: TaskLogs/<title>, relative to the working directory.
		taskLogFile = new File("TaskLogs" + File.separator + taskTitle);

		// loadTaskData returns only 0 or 100, so any other value means the parameters loaded.
		if ((exitCode = loadTaskData(taskDataIn)) == 100) {
			return exitCode;
		}
		exitCode = typeKeys();
		return exitCode;
	}

	// -----------------------------------------------------------------
	int loadTaskData(String[] taskDataIn) {
		try {
			keys = GetVariables.parseVariables(taskDataIn[1]);
			// trim() lets " 5" parse. A non-number or a missing par2 throws and is caught below,
			// which returns 100.
			waitSeconds = Integer.parseInt(taskDataIn[2].trim());
			if (waitSeconds < 0) {
				logResponseData("Invalid wait time: " + taskDataIn[2]);
				return 100;
			}
			return 0;
		} catch (Exception e) {
			Log.debug(e);
			logResponseData(e.getLocalizedMessage());
			return 100;
		}
	}

	// -----------------------------------------------------------------
	int typeKeys() {
		try {
			// Every character is checked before anything is typed, so a bad one types nothing.
			String text = UtilityMethods.replaceString(keys, "*EOL*", "\n");
			for (int i = 0; i < text.length(); i++) {
				// Newlines are skipped here because they are typed as Enter, not looked up in the
				// key tables.
				if (text.charAt(i) != '\n' && keyFor(text.charAt(i)) == -1) {
					logResponseData("No key for character '" + text.charAt(i) + "'");
					return 1;
				}
			}

			Robot robot;
			try {
				robot = new Robot();
			} catch (HeadlessException e) {
				Log.debug(e);
				logResponseData("No display to type on: " + e.getLocalizedMessage());
				return 1;
			} catch (AWTException e) {
				Log.debug(e);
				logResponseData("Keystrokes cannot be generated: " + e.getLocalizedMessage());
				return 1;
			}
			// Robot sleeps 10 ms after every event it generates, so a plain character takes at
			// least 20 ms and a shifted one 40 ms.
			robot.setAutoDelay(10);

			// The long literal keeps the product from overflowing int: 2147484 seconds times 1000
			// would already pass Integer.MAX_VALUE.
			Thread.sleep(waitSeconds * 1000L);

			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				if (c == '\n') {
					press(robot, KeyEvent.VK_ENTER, false);
				} else {
					press(robot, keyFor(c), needsShift(c));
				}
			}
			// Waits until the generated events have been handled before success is logged.
			robot.waitForIdle();

			// Counts characters after *EOL* is replaced, so each Enter counts as one.
			logResponseData("Typed " + text.length() + " keystrokes");
			return 0;
		} catch (Exception e) {
			Log.debug(e);
			logResponseData(e.getLocalizedMessage());
			return 1;
		}
	}

	// -----------------------------------------------------------------
	void press(Robot robot, int key, boolean shift) {
		// SHIFT is held down across the press and release of the key, then let go.
		if (shift)
			robot.keyPress(KeyEvent.VK_SHIFT);
		robot.keyPress(key);
		robot.keyRelease(key);
		if (shift)
			robot.keyRelease(KeyEvent.VK_SHIFT);
	}

	// -----------------------------------------------------------------
	/** The key that types c (with SHIFT when needsShift says so), or -1 when there is none. */
	static int keyFor(char c) {
		if (c >= 'a' && c <= 'z')
			return KeyEvent.VK_A + (c - 'a');
		if (c >= 'A' && c <= 'Z')
			return KeyEvent.VK_A + (c - 'A');
		// VK_0 to VK_9 are consecutive too, so '7' gives VK_0 + 7.
		if (c >= '0' && c <= '9')
			return KeyEvent.VK_0 + (c - '0');
		// A character's index in shiftDigits is its digit, so '@' at index 2 gives VK_2.
		int i = shiftDigits.indexOf(c);
		if (i > -1)
			return KeyEvent.VK_0 + i;
		i = plainChars.indexOf(c);
		if (i > -1)
			return symbolKeys[i];
		i = shiftChars.indexOf(c);
		// shiftChars is shorter than symbolKeys, so any index found here is in range.
		if (i > -1)
			return symbolKeys[i];
		return -1;
	}

	// -----------------------------------------------------------------
	static boolean needsShift(char c) {
		// Must agree with keyFor: true for the capitals and for the characters keyFor finds in the
		// shifted tables.
		return (c >= 'A' && c <= 'Z') || shiftDigits.indexOf(c) > -1 || shiftChars.indexOf(c) > -1;
	}

	// -----------------------------------------------------------------
	void logResponseData(String message) {
		String fullMessage = header + message;
		// Each message goes to both the shared output log and this task's own log.
		Log.log(Log.outputLogFile, fullMessage);
		Log.log(taskLogFile, fullMessage);
	}
}
