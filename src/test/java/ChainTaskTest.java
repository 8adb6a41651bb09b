import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** A chain runs its steps through LaunchTask in order and follows a step's skip criterion. */
class ChainTaskTest {

	/** One step as the Chain dialog saves it: type, title, wait, skip check, criterion, value, skip to, rerun..., stop. */
	static String step(String title, String skipCheck, String skipTo) {
		String[] cols = new String[23];
		String[] given = { Globals.messages.getString("echoTask"), title, "5", skipCheck, "=", "0", skipTo, "false", "=",
				"0", "10", "5", "false" };
		for (int i = 0; i < cols.length; i++)
			cols[i] = i < given.length ? given[i] : "";
		return String.join("|#|", cols) + "|@|";
	}

	@Test
	void stepOneSkipsToStepThree() throws Exception {
		for (String t : new String[] { "chain step 1", "chain step 2", "chain step 3" })
			TaskFixture.addTask("echoTask", t, t + " ran");

		int rc = TaskFixture.run("chainTask", "chain test", "3",
				step("chain step 1", "true", "3") + step("chain step 2", "false", "100") + step("chain step 3", "false", "100"));

		assertEquals(0, rc);
		assertTrue(TaskFixture.taskLog("chain step 1").contains("chain step 1 ran"));
		assertEquals("", TaskFixture.taskLog("chain step 2"));
		assertTrue(TaskFixture.taskLog("chain step 3").contains("chain step 3 ran"));
		assertEquals("chain step 3", GetVariables.getValue("chain test::LastRunStepTitle"));
	}

	@Test
	void aStepWhoseTaskIsGoneEndsTheChainWith101() throws Exception {
		TaskFixture.addTask("echoTask", "chain after gone", "after gone ran");

		int rc = TaskFixture.run("chainTask", "chain gone test", "2",
				step("chain no such step", "false", "100") + step("chain after gone", "false", "100"));

		assertEquals(101, rc);
		assertTrue(TaskFixture.taskLog("chain gone test").contains(Globals.messages.getString("chainTaskNotFound")));
		assertEquals("", TaskFixture.taskLog("chain after gone"));
	}
}
