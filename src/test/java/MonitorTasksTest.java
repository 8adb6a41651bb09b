/*
 * Runs the file, directory, directory-change and log monitor tasks through TaskFixture with the
 * parameter rows their dialogs save. Results are checked through the exit code and the task
 * variables read with GetVariables. Where a monitor runs more than once under the same task name,
 * later runs report only what changed since the earlier ones. For example, a second directory or
 * log run with nothing new ends with 0 instead of -100.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;

/** File, directory, directory-change and log monitors run through LaunchTask. */
class MonitorTasksTest {
	static String m(String key) {
		return Globals.messages.getString(key);
	}

	@Test
	void fileMonitorTriggersOnSizeAndCount() throws Exception {
		File dir = TaskFixture.tempDir("fileMonitor");
		// 3000 bytes is over the 2 KB threshold, while the one-byte small.txt is under it.
		Files.write(new File(dir, "big.bin").toPath(), new byte[3000]);
		Files.writeString(new File(dir, "small.txt").toPath(), "x");

		// par1..par14 as the File monitor dialog saves them: larger than 2 KB, more than 1 file
		int rc = TaskFixture.run("fileMonitorTask", "file monitor test", dir.getPath(), "*", "false", "true",
				m("fileLengthsItem1"), "2", "false", m("fileDateItem1"), "0", m("minute"), "true",
				m("fileLengthsItem1"), "1", m("none"));

		assertEquals(-100, rc);
		// Only the file that passed the size check is listed, each name prefixed with #.
		assertEquals("#big.bin", GetVariables.getValue("file monitor test::Filenames"));
		// The total counts both files in the folder, which meets the more-than-one-file condition.
		assertEquals("2", GetVariables.getValue("file monitor test::TotalFiles"));
	}

	@Test
	void dirMonitorReportsNewAndChangedEntriesOnce() throws Exception {
		File dir = TaskFixture.tempDir("dirMonitor");
		File a = new File(dir, "a.txt");
		Files.writeString(a.toPath(), "a");
		String[] pars = { dir.getPath(), "*.txt", "false", m("none") };

		// The first run reports a.txt as new; the second run under the same name finds nothing new
		// and returns 0.
		assertEquals(-100, TaskFixture.run("dirMonitorTask", "dir monitor test", pars));
		assertEquals(0, TaskFixture.run("dirMonitorTask", "dir monitor test", pars));

		// Moving the modification time forward by 5 seconds makes a.txt count as changed even
		// though its content is the same.
		a.setLastModified(a.lastModified() + 5000);
		Files.writeString(new File(dir, "b.txt").toPath(), "b");
		Files.writeString(new File(dir, "c.log").toPath(), "c");
		assertEquals(-100, TaskFixture.run("dirMonitorTask", "dir monitor test", pars));
		String names = GetVariables.getValue("dir monitor test::Filenames");
		// c.log is outside the *.txt filter, and the order of the two names is not fixed, so both
		// orders are accepted.
		assertTrue(names.equals("#a.txt^#b.txt") || names.equals("#b.txt^#a.txt"), names);
	}

	@Test
	void dirChangeWaitsForTheChange() throws Exception {
		File watched = new File(TaskFixture.tempDir("dirChange"), "watched.txt");
		Files.writeString(watched.toPath(), "before");

		// par1..par5 as the Directory change dialog saves them: one minute, polled every second
		CompletableFuture<Integer> run = CompletableFuture
				.supplyAsync(() -> TaskFixture.run("dirChangeTask", "dir change test", watched.getPath(), "1", "1",
						m("none"), "false"));
		// Waits up to about 5 seconds for the task to log its start, so the change below happens
		// after monitoring begins.
		for (int i = 0; i < 100 && !TaskFixture.taskLog("dir change test").contains("Start Instance"); i++)
			Thread.sleep(50);
		// The short pause after the start line gives the task time to record the file's state
		// before it is changed.
		Thread.sleep(300);
		Files.writeString(watched.toPath(), "after");

		assertEquals(-100, run.get());
		assertTrue(TaskFixture.taskLog("dir change test").contains(m("dirChangeDetected")));
	}

	@Test
	void logMonitorReportsOnlyAlertsNewerThanTheLastOne() throws Exception {
		File log = new File(TaskFixture.tempDir("logMonitor"), "app.log");
		// The file holds two ERROR lines, 120 and 60 minutes old, plus an INFO line that the
		// filter does not match.
		Files.writeString(log.toPath(), line(120, "ERROR disk") + line(60, "ERROR network") + line(50, "INFO fine"));
		// par1..par6 as the Log monitor dialog saves them
		String[] pars = { log.getPath(),
				"formattype=columnformat(-)colsep=SPACE(-)datecol=1(-)timecol=2(-)tokens=-:(-)dateformat=YY-pp-dd(-)timeformat=hh:mm:ss",
				"ERROR", "^", m("directionDown"), m("none") };

		assertEquals(-100, TaskFixture.run("logMonitorTask", "log monitor test", pars));
		assertEquals("2", GetVariables.getValue("log monitor test::TotalAlerts"));

		Files.writeString(log.toPath(), line(30, "ERROR again"), StandardOpenOption.APPEND);
		assertEquals(-100, TaskFixture.run("logMonitorTask", "log monitor test", pars));
		// The second run counts only the line appended after the newest alert from the first run.
		assertEquals("1", GetVariables.getValue("log monitor test::TotalAlerts"));
		assertTrue(GetVariables.getValue("log monitor test::AlertLines").contains("ERROR again"));

		// A third run with nothing new returns 0.
		assertEquals(0, TaskFixture.run("logMonitorTask", "log monitor test", pars));
	}

	@Test
	void logMonitorSkipsALineWhoseDateDoesNotParse() throws Exception {
		File log = new File(TaskFixture.tempDir("logMonitor"), "app.log");
		// The second line has no date column; the test expects it to be skipped and not counted.
		Files.writeString(log.toPath(), line(10, "ERROR disk") + "ERROR without a date\n");
		String[] pars = { log.getPath(),
				"formattype=columnformat(-)colsep=SPACE(-)datecol=1(-)timecol=2(-)tokens=-:(-)dateformat=YY-pp-dd(-)timeformat=hh:mm:ss",
				"ERROR", "^", m("directionDown"), m("none") };

		assertEquals(-100, TaskFixture.run("logMonitorTask", "log monitor unparsed", pars));
		assertEquals("1", GetVariables.getValue("log monitor unparsed::TotalAlerts"));
		// The last alert time is still recorded from the dated line.
		assertFalse(GetVariables.getValue("log monitor unparsed::LastAlertTime").isEmpty());
	}

	@Test
	void logMonitorOfAMissingLogFileEndsWith3() throws Exception {
		File log = new File(TaskFixture.tempDir("logMonitor"), "missing.log");
		// A log file that does not exist gives exit code 3, even with an empty format string.
		assertEquals(3, TaskFixture.run("logMonitorTask", "log monitor missing", log.getPath(), "", "ERROR", "^",
				m("directionDown"), m("none")));
	}

	/** A log line stamped minutesAgo minutes ago. */
	static String line(int minutesAgo, String text) {
		// Writes the date and time as two space-separated columns, matching the column positions
		// set in the tests' format parameter.
		return LocalDateTime.now().minusMinutes(minutesAgo).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
				+ " " + text + "\n";
	}
}
