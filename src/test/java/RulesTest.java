/*
 * Checks, without running whole tasks, the helpers the file tasks rely on: FilenameFilter pattern
 * matching, UtilityMethods.acceptDate age rules, AppendFilenameCode's dated file names, and the
 * running of follow-up task lists. The file-name test changes global date-format settings and
 * restores them in a finally block, so later tests see the values they had before. The follow-up
 * test registers echo tasks and inspects their logs.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.junit.jupiter.api.Test;

/** The rules the file tasks and monitors rest on: filters, date criteria, appended dates, follow-ups. */
class RulesTest {
	static String m(String key) {
		return Globals.messages.getString(key);
	}

	@Test
	void filenameFilterSets() {
		// An empty filter accepts every name, "^" separates alternative patterns, and "#" requires
		// an exact name.
		assertTrue(FilenameFilter.accept("a.txt", ""));
		assertTrue(FilenameFilter.accept("a.txt", "*.txt"));
		assertFalse(FilenameFilter.accept("a.log", "*.txt"));
		assertTrue(FilenameFilter.accept("a.log", "*.txt^*.log"));
		assertTrue(FilenameFilter.accept("a.txt", "#a.txt"));
		assertFalse(FilenameFilter.accept("ba.txt", "#a.txt"));
		// "*" matches any run of characters, but the literal parts must appear in order, so cd_ab
		// fails ab*cd.
		assertTrue(FilenameFilter.accept("ab_cd", "ab*cd"));
		assertTrue(FilenameFilter.accept("a.txt", "a*.txt")); // "*" may match no characters
		assertFalse(FilenameFilter.accept("cd_ab", "ab*cd"));
		// an exclusion set decides first; a filter of exclusions only accepts nothing
		assertFalse(FilenameFilter.accept("a.tmp", "!*.tmp^*"));
		assertTrue(FilenameFilter.accept("a.txt", "!*.tmp^*"));
		assertFalse(FilenameFilter.accept("a.txt", "!*.tmp"));
	}

	@Test
	void dateCriteria() throws Exception {
		File f = File.createTempFile("age", ".txt", TaskFixture.tempDir("rules"));
		// Two days old: older than 1 day, inside a 1-3 day range, and outside a 3-5 day range.
		f.setLastModified(System.currentTimeMillis() - 2 * 24 * 3600_000L);
		assertTrue(UtilityMethods.acceptDate(f, m("olderThan"), "1", m("day")));
		assertFalse(UtilityMethods.acceptDate(f, m("newerThan"), "1", m("day")));
		assertTrue(UtilityMethods.acceptDate(f, m("betweenThan"), "1-3", m("day")));
		assertFalse(UtilityMethods.acceptDate(f, m("betweenThan"), "3-5", m("day")));
		// Thirty minutes old: newer than one hour and older than ten minutes.
		f.setLastModified(System.currentTimeMillis() - 30 * 60_000L);
		assertTrue(UtilityMethods.acceptDate(f, m("newerThan"), "1", m("hour")));
		assertTrue(UtilityMethods.acceptDate(f, m("olderThan"), "10", m("minute")));
	}

	@Test
	void appendToFilenameFormats() {
		// The fixture is started before the Globals values are saved, so the finally block
		// restores the values the fixture set up.
		TaskFixture.start();
		int seq = Globals.dateFormatSeq, year = Globals.yearFormat, dts = Globals.dateTimeSep,
				dcs = Globals.dateCompSep, tcs = Globals.timeCompSep;
		boolean secs = Globals.includeSeconds;
		try {
			assertEquals("log.txt", AppendFilenameCode.appendToFilename("log.txt", m("appendNone")));
			// yyyy mm dd, no separators (the shipped settings)
			Globals.dateFormatSeq = 5;
			Globals.yearFormat = 2;
			Globals.dateCompSep = 0;
			assertEquals("log" + now("yyyyMMdd") + ".txt", AppendFilenameCode.appendToFilename("log.txt", m("appendDate")));
			// dd-mm-yy, date_time with hh-mm
			Globals.dateFormatSeq = 3;
			Globals.yearFormat = 1;
			Globals.dateCompSep = 2;
			Globals.dateTimeSep = 1;
			Globals.timeCompSep = 2;
			Globals.includeSeconds = false;
			// The expected text is built both before and after the call, so a minute boundary
			// passing during the call still matches one of the two.
			String before = now("dd-MM-yy_HH-mm");
			String got = AppendFilenameCode.appendToFilename("log", m("appendDateTime"));
			assertTrue(got.equals("log" + before) || got.equals("log" + now("dd-MM-yy_HH-mm")), got);
			// a custom format: text in front, before the extension and at the end
			assertEquals("pre_logX.txt_end", AppendFilenameCode.appendToFilename("log.txt", "P1::pre_+P2::X+P3::_end"));
		} finally {
			Globals.dateFormatSeq = seq;
			Globals.yearFormat = year;
			Globals.dateTimeSep = dts;
			Globals.dateCompSep = dcs;
			Globals.timeCompSep = tcs;
			Globals.includeSeconds = secs;
		}
	}

	/**
	 * Formats the current local time with the given pattern, to build expected file names.
	 */
	static String now(String pattern) {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern));
	}

	@Test
	void followUpTasksWithAmpersandStartTogetherAndWithBarRunInTurn() throws Exception {
		for (String t : new String[] { "andA", "andB", "barA", "barB" })
			TaskFixture.addTask("echoTask", t, t + " ran");

		// With "|", the tasks run one after another, so both logs are complete when the call
		// returns and can be checked without waiting.
		UtilityMethods.monitoringTaskToRun("barA|barB");
		assertTrue(TaskFixture.taskLog("barA").contains("barA ran"));
		assertTrue(TaskFixture.taskLog("barB").contains("barB ran"));

		UtilityMethods.monitoringTaskToRun("andA&andB");
		// With "&", the tasks start together on their own threads, so the test polls for up to
		// about five seconds until both log lines appear.
		for (int i = 0; i < 100 && !(TaskFixture.taskLog("andA").contains("andA ran")
				&& TaskFixture.taskLog("andB").contains("andB ran")); i++)
			Thread.sleep(50);
		assertTrue(TaskFixture.taskLog("andA").contains("andA ran"));
		assertTrue(TaskFixture.taskLog("andB").contains("andB ran"));
	}
}
