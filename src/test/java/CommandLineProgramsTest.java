/*
 * Drives the command-line programs CLM, RunTask, SetParameter, TaskVariable and UserVariable as
 * separate runs in a run folder, judging each run by its exit code, its printed output or the
 * files it leaves behind. CLM takes a single "command::args" argument, and its task rows join the
 * type (given twice), the title and the parameters with "|*|". Each test asks Programs.runFolder
 * for its folder, and all the runs within a test share that folder's tasks, variables and logs.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class CommandLineProgramsTest {

	/**
	 * row("echoTask", "first", "hello") gives the localized type twice, then "first", then
	 * "hello", all joined by "|*|", which is the shape the list output is searched for below.
	 */
	private static String row(String typeKey, String title, String... pars) {
		String type = Globals.messages.getString(typeKey);
		StringBuilder row = new StringBuilder(type + "|*|" + type + "|*|" + title);
		for (String par : pars)
			row.append("|*|").append(par);
		return row.toString();
	}

	@Test
	void clmAddsListsModifiesCopiesAndDeletesTasks() throws Exception {
		File dir = Programs.runFolder();
		assertEquals(0, Programs.run(dir, "CLM", "add::" + row("echoTask", "first", "hello")).exit);
		assertTrue(Programs.run(dir, "CLM", "list").out.contains("|*|first|*|hello"));

		// mod::0:: replaces the task at index 0 with the new row, so list::0 must show the new
		// title and parameter.
		Programs.run(dir, "CLM", "mod::0::" + row("echoTask", "renamed", "bye"));
		String listing = Programs.run(dir, "CLM", "list::0").out;
		assertTrue(listing.contains("mod::0::"), listing);
		assertTrue(listing.contains("|*|renamed|*|bye"), listing);

		Programs.run(dir, "CLM", "copy::0");
		String copied = Programs.run(dir, "CLM", "list").out;
		assertTrue(copied.contains("Total tasks = 2"), copied);
		// The copy keeps the parameter and gets the title with 1 appended, so the list now holds
		// renamed and renamed1.
		assertTrue(copied.contains("|*|renamed1|*|bye"), copied);

		Programs.run(dir, "CLM", "del::0");
		String left = Programs.run(dir, "CLM", "list").out;
		// After del::0 the count drops to one and no row titled renamed is left, so index 0 was
		// the original and not the copy.
		assertTrue(left.contains("Total tasks = 1") && !left.contains("|*|renamed|*|"), left);
	}

	@Test
	void clmAddsAndListsSchedules() throws Exception {
		File dir = Programs.runFolder();
		String type = Globals.messages.getString("echoTask");
		// addx takes one "|*|"-joined schedule row that starts with an enabled flag and then the
		// type twice and the title, like a task row.
		Programs.run(dir, "CLM", "addx::true|*|" + type + "|*|" + type + "|*|nightly|*|Suspended|*|1|*|"
				+ Globals.messages.getString("day") + "|*|2|*|30");
		String listing = Programs.run(dir, "CLM", "listx").out;
		assertTrue(listing.contains("Total scheduled tasks = 1"), listing);
		assertTrue(listing.contains("|*|nightly|*|"), listing);
	}

	@Test
	void clmSetsAndGetsSettingsAndVariables() throws Exception {
		File dir = Programs.runFolder();
		Programs.run(dir, "CLM", "setUser::maxLaunchWaitTime::77");
		assertTrue(Programs.run(dir, "CLM", "getUser::maxLaunchWaitTime").out.contains("77"));
		// setVar takes the value before the variable name, the reverse of setUser, which takes the
		// setting before its value.
		Programs.run(dir, "CLM", "setVar::blue::colour");
		assertTrue(Programs.run(dir, "CLM", "getVar::colour").out.contains("blue"));
		assertTrue(Programs.run(dir, "CLM", "listVar").out.contains("colour=blue"));
	}

	@Test
	void clmBacksUpAndRestoresTheData() throws Exception {
		File dir = Programs.runFolder();
		File backup = new File(dir, "backup");
		Programs.run(dir, "CLM", "add::" + row("echoTask", "kept", "x"));
		Programs.run(dir, "CLM", "backup::" + backup.getPath());
		assertTrue(new File(backup, "taskData.jsd").exists());

		Programs.run(dir, "CLM", "del::0");
		// The task deleted after the backup is back after the restore, so restore replaces the
		// current data with the backed-up copy.
		Programs.run(dir, "CLM", "restore::" + backup.getPath());
		assertTrue(Programs.run(dir, "CLM", "list").out.contains("|*|kept|*|x"));
	}

	@Test
	void runTaskExitsWithTheTaskExitCode() throws Exception {
		File dir = Programs.runFolder();
		Programs.run(dir, "CLM", "add::" + row("echoTask", "say hi", "hi"));
		assertEquals(0, Programs.run(dir, "RunTask", "say hi").exit);
		assertTrue(new File(dir, "TaskLogs/say hi").exists());
		// An unknown title and no title at all both end with exit code 1, while the task that ran
		// returns its own code and leaves a log under TaskLogs.
		assertEquals(1, Programs.run(dir, "RunTask", "no such task").exit);
		assertEquals(1, Programs.run(dir, "RunTask").exit);
	}

	@Test
	void setParameterChangesTheTaskParameter() throws Exception {
		File dir = Programs.runFolder();
		Programs.run(dir, "CLM", "add::" + row("echoTask", "greeting", "hello"));
		// The words after the parameter number are joined with a space, so "good" and "morning"
		// become the value "good morning".
		assertEquals(0, Programs.run(dir, "SetParameter", "greeting", "1", "good", "morning").exit);
		assertTrue(Programs.run(dir, "CLM", "list").out.contains("|*|greeting|*|good morning"));
		assertEquals(1, Programs.run(dir, "SetParameter", "nobody", "1", "x").exit);
	}

	@Test
	void taskAndUserVariablesAreSetThenGot() throws Exception {
		File dir = Programs.runFolder();
		Programs.run(dir, "TaskVariable", "set", "Job::Count", "42");
		Programs tv = Programs.run(dir, "TaskVariable", "get", "Job::Count");
		// get hands the value back as its exit code as well as printing it, so 42 shows up in
		// both.
		assertEquals(42, tv.exit);
		assertTrue(tv.out.contains("42"));

		Programs.run(dir, "UserVariable", "set", "city", "Oslo");
		Properties user = new Properties();
		// User variables are stored as a properties file under inputs, so reading that file shows
		// exactly what set wrote.
		try (java.io.FileInputStream in = new java.io.FileInputStream(new File(dir, "inputs/userVariables.jsd"))) {
			user.load(in);
		}
		assertEquals("Oslo", user.getProperty("city"));
		Programs.run(dir, "UserVariable", "set", "count", "7");
		assertEquals(7, Programs.run(dir, "UserVariable", "get", "count").exit);
	}

	@Test
	void variableAndParameterProgramsLogTheirUsageWhenArgumentsAreMissing() throws Exception {
		File dir = Programs.runFolder();
		// With a title and a number but no value, SetParameter exits with 1 and writes its usage
		// line to inputs/outputLog.jsd, which is checked below.
		Programs set = Programs.run(dir, "SetParameter", "greeting", "1");
		assertEquals(1, set.exit, set.out);
		assertFalse(Programs.run(dir, "TaskVariable").out.contains("Exception"));
		assertFalse(Programs.run(dir, "UserVariable", "put").out.contains("Exception"));
		String log = java.nio.file.Files.readString(new File(dir, "inputs/outputLog.jsd").toPath());
		assertTrue(log.contains("usage = java SetParameter") && log.contains("should be 'set' or 'get'"), log);
	}

	@Test
	void clmGetUserWithoutASettingGivesItsOwnUsage() throws Exception {
		// getUser with no setting name prints its own usage line rather than a general one.
		String out = Programs.run(Programs.runFolder(), "CLM", "getUser").out;
		assertTrue(out.contains("usage: getUser::setting"), out);
	}
}
