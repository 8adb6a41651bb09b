/*
 * Checks that the Variables task compares a user variable with a value and starts a named
 * follow-up Echo task only when the condition holds. "42" > "40" gives -100 and the follow-up logs
 * its text. "alpha" equals "beta" gives 0 and no log. Each test uses its own variable and task
 * titles because the task model and logs are shared.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class VariablesTaskTest {

	@Test
	void conditionMetRunsFollowUpTask() throws Exception {
		VariablesTest.setUserVariable("varMonitorCount", "42");
		TaskFixture.addTask("echoTask", "varFollowUpMet", "follow-up ran");

		int rc = TaskFixture.run("variablesTask", "varMonitorMet", "varMonitorCount", "40", ">", "varFollowUpMet");
		assertEquals(-100, rc);
		// The follow-up task is started on its own thread.
		for (int i = 0; i < 200 && !TaskFixture.taskLog("varFollowUpMet").contains("follow-up ran"); i++)
			Thread.sleep(50);
		assertTrue(TaskFixture.taskLog("varFollowUpMet").contains("follow-up ran"));
	}

	@Test
	void conditionNotMetRunsNothing() throws Exception {
		VariablesTest.setUserVariable("varMonitorName", "alpha");
		TaskFixture.addTask("echoTask", "varFollowUpNotMet", "follow-up ran");

		int rc = TaskFixture.run("variablesTask", "varMonitorNotMet", "varMonitorName", "beta",
				Globals.messages.getString("variables_equals"), "varFollowUpNotMet");
		assertEquals(0, rc);
		// Absence can't be polled for, so a fixed pause gives a wrongly started follow-up time to
		// log.
		Thread.sleep(500);
		assertEquals("", TaskFixture.taskLog("varFollowUpNotMet"));
	}
}
