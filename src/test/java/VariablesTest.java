/*
 * Checks how $%...%$ variables in task parameters are expanded, and checks the Variables output
 * task. User variables are written straight into the user-variables file through setUserVariable.
 * The next task run then sees them. The Echo test expands a system name, a user variable, a Java
 * property, another task's ExitCode, a file's last line and date, and the current year in one
 * parameter. The output test inserts a variable's value into a file after the first match of a
 * string.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/** Variables in task parameters ($%...%$), shown through the Echo task, and the Variables output task. */
class VariablesTest {
	/** Sets a user variable as the user-variable dialog saves it (VariablesTaskTest uses it too). */
	static void setUserVariable(String name, String value) {
		TaskFixture.start();
		// Load, set and save, so the value is on disk before the next task run reads it.
		Properties p = UtilityMethods.loadProperties(Globals.userVariablesFilePath);
		p.setProperty(name, value);
		UtilityMethods.saveProperties(p, Globals.userVariablesFilePath, "UserVariables");
	}

	@Test
	void echoExpandsBuiltInUserJavaTaskAndFileVariables() throws Exception {
		setUserVariable("echoUserVar", "from user");
		// Runs first so that "variable source::ExitCode" exists and expands to its exit code, 0.
		assertEquals(0, TaskFixture.run("echoTask", "variable source", "first"));
		File file = new File(TaskFixture.tempDir("vars"), "data.txt");
		Files.writeString(file.toPath(), "line one\nline two\n");
		// Gives the file a fixed modification time, so the FILE::DATE pattern has a known result.
		file.setLastModified(new java.util.GregorianCalendar(2001, 0, 2).getTimeInMillis());

		assertEquals(0, TaskFixture.run("echoTask", "echo test", "u=$%USERNAME%$ v=$%echoUserVar%$ "
				+ "j=$%java.specification.version%$ t=$%variable source::ExitCode%$ "
				+ "f=$%FILE::LINE::LAST::" + file + "%$ d=$%FILE::DATE::YY-pp-dd::" + file + "%$ y=$%DATE::YY%$"));

		String log = TaskFixture.taskLog("echo test");
		assertTrue(log.contains("u=" + System.getProperty("user.name") + " v=from user j="
				+ System.getProperty("java.specification.version") + " t=0 f=line two d=2001-01-02 y="
				+ java.time.Year.now()), log);
	}

	@Test
	void variablesOutputWritesTheValueAfterTheFirstMatch() throws Exception {
		setUserVariable("outVar", "VALUE");
		File file = new File(TaskFixture.tempDir("varsOut"), "out.txt");
		Files.writeString(file.toPath(), "head\nmarker line\nmarker again\n");

		// par1..par8 as the Variables output dialog saves them
		assertEquals(-100, TaskFixture.run("variablesOutputTask", "variables output test", "outVar", file.getPath(),
				Globals.messages.getString("afterFirstString"), "marker", "true", "false", "space", "line"));

		// Only the first "marker" gets the value, joined by a space. "marker again" is left as it
		// was.
		assertEquals(List.of("head", "marker VALUE line", "marker again"), Files.readAllLines(file.toPath()));
	}
}
