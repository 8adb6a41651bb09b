import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Properties;

import org.junit.jupiter.api.Test;

class VariablesTaskTest {

	/** Sets a user variable as the user-variable dialog saves it. */
	static void setUserVariable(String name, String value) {
		TaskFixture.start();
		Properties p = UtilityMethods.loadProperties(Globals.userVariablesFilePath);
		p.setProperty(name, value);
		UtilityMethods.saveProperties(p, Globals.userVariablesFilePath, "UserVariables");
	}

	@Test
	void conditionMetRunsFollowUpTask() throws Exception {
		setUserVariable("varMonitorCount", "42");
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
		setUserVariable("varMonitorName", "alpha");
		TaskFixture.addTask("echoTask", "varFollowUpNotMet", "follow-up ran");

		int rc = TaskFixture.run("variablesTask", "varMonitorNotMet", "varMonitorName", "beta",
				Globals.messages.getString("variables_equals"), "varFollowUpNotMet");
		assertEquals(0, rc);
		Thread.sleep(500);
		assertEquals("", TaskFixture.taskLog("varFollowUpNotMet"));
	}
}
