import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** A chain runs its steps through LaunchTask in order and follows a step's skip criterion. */
class ChainTaskTest {

	/** One step as the Chain dialog saves it: type, title, wait, skip check, criterion, value, skip to, rerun..., stop. */
	static String step(String title, String skipCheck, String skipTo) {
		// A step has 23 columns joined by |#| and ends with |@|; columns after the 13 given are
		// left empty.
		String[] cols = new String[23];
		String[] given = { Globals.messages.getString("echoTask"), title, "5", skipCheck, "=", "0", skipTo, "false", "=",
				"0", "10", "5", "false" };
		for (int i = 0; i < cols.length; i++)
			cols[i] = i < given.length ? given[i] : "";
		return String.join("|#|", cols) + "|@|";
	}

	/** A step that reruns while its exit code matches: rerun check, criterion, value, count, delay 0 minutes. */
	static String rerunStep(String typeKey, String title, String op, String value, String count) {
		String[] cols = new String[23];
		String[] given = { Globals.messages.getString(typeKey), title, "5", "false", "=", "0", "100", "true", op,
				value, count, "0", "false" };
		for (int i = 0; i < cols.length; i++)
			cols[i] = i < given.length ? given[i] : "";
		return String.join("|#|", cols) + "|@|";
	}

	@Test
	void eachStepGetsItsOwnReruns() throws Exception {
		File dir = TaskFixture.tempDir("chain");
		// The script creates "ran" on its first run and exits 1, then exits 0 on every later run
		// in the same folder.
		Files.writeString(new File(dir, "run.sh").toPath(), "[ -f ran ] && exit 0\ntouch ran\nexit 1\n");
		TaskFixture.addTask("commandTask", "chain fails once", "/bin/sh run.sh", dir.getPath(), "0", "1", "", "");
		TaskFixture.addTask("echoTask", "chain reruns twice", "rerun ran");

		// step 1 fails, is rerun once and succeeds; step 2 matches its criterion every time
		int rc = TaskFixture.run("chainTask", "chain rerun test", "2",
				rerunStep("commandTask", "chain fails once", "!=", "0", "3")
						+ rerunStep("echoTask", "chain reruns twice", "=", "0", "2"));

		assertEquals(0, rc);
		String log = TaskFixture.taskLog("chain rerun test");
		// Splitting with limit -1 gives n + 1 pieces for n matches. Step 1 runs twice: it fails,
		// gets one rerun, and then succeeds. Step 2 exits 0, which always matches "= 0", so it
		// runs 1 + 2 reruns = 3 times.
		assertEquals(2, log.split("Step = 1 : Run = ", -1).length - 1, log);
		assertEquals(3, log.split("Step = 2 : Run = ", -1).length - 1, log);
		assertTrue(log.contains("Step = 2 : Run = 1 :"), log);
	}

	@Test
	void stepOneSkipsToStepThree() throws Exception {
		for (String t : new String[] { "chain step 1", "chain step 2", "chain step 3" })
			TaskFixture.addTask("echoTask", t, t + " ran");

		int rc = TaskFixture.run("chainTask", "chain test", "3",
				step("chain step 1", "true", "3") + step("chain step 2", "false", "100") + step("chain step 3", "false", "100"));

		assertEquals(0, rc);
		assertTrue(TaskFixture.taskLog("chain step 1").contains("chain step 1 ran"));
		// Step 1's skip check jumps to step 3, so step 2 never runs and leaves an empty log.
		assertEquals("", TaskFixture.taskLog("chain step 2"));
		assertTrue(TaskFixture.taskLog("chain step 3").contains("chain step 3 ran"));
		assertEquals("chain step 3", GetVariables.getValue("chain test::LastRunStepTitle"));
	}

	@Test
	void aStepWhoseTaskIsGoneEndsTheChainWith101() throws Exception {
		TaskFixture.addTask("echoTask", "chain after gone", "after gone ran");

		int rc = TaskFixture.run("chainTask", "chain gone test", "2",
				step("chain no such step", "false", "100") + step("chain after gone", "false", "100"));

		// A missing step task ends the chain with 101 before the next step runs.
		assertEquals(101, rc);
		assertTrue(TaskFixture.taskLog("chain gone test").contains(Globals.messages.getString("chainTaskNotFound")));
		assertEquals("", TaskFixture.taskLog("chain after gone"));
	}
}
