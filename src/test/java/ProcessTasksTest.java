import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;

/** Command and Java class tasks run through LaunchTask. */
class ProcessTasksTest {

	@Test
	void commandRunsInItsDirectoryWithItsEnvironmentAndCapturesTheOutput() throws Exception {
		File dir = TaskFixture.tempDir("command");
		Files.writeString(new File(dir, "run.sh").toPath(), "echo out-$GREETING\necho err-$OTHER >&2\npwd\nexit 3\n");

		// par1..par6 as the Command dialog saves them (the command has no shell of its own)
		int rc = TaskFixture.run("commandTask", "command test", "/bin/sh run.sh", dir.getPath(), "0", "1",
				"GREETING=hello;OTHER=there", ";");

		assertEquals(3, rc);
		String log = TaskFixture.taskLog("command test");
		assertTrue(log.contains("out-hello"), log);
		assertTrue(log.contains("err-there"), log);
		assertTrue(log.contains(dir.getCanonicalPath()), log);
		assertTrue(GetVariables.getValue("command test::OutputMsg").contains("out-hello"));
	}

	@Test
	void commandIsKilledAfterItsTerminateTime() throws Exception {
		File dir = TaskFixture.tempDir("command");
		Files.writeString(new File(dir, "run.sh").toPath(), "echo started\nexec sleep 300\n");
		// the shortest terminate time the dialog takes is one minute; output printed before does not hold it up
		assertEquals(200, TaskFixture.run("commandTask", "command kill test", "/bin/sh run.sh", dir.getPath(), "1",
				"1", "", ""));
		String log = TaskFixture.taskLog("command kill test");
		assertTrue(log.contains("Terminate time exceeded"), log);
		assertTrue(log.contains("started"), log);
	}

	/** Called by the Java class task below. */
	public static String greet(String[] args) {
		return "greeted with " + args.length + " arguments";
	}

	@Test
	void javaClassTaskCallsAStaticMethod() throws Exception {
		assertEquals(0, TaskFixture.run("javaClassTask", "java class test", "ProcessTasksTest", "greet", "", "", "", "",
				"", ""));
		assertTrue(TaskFixture.taskLog("java class test").contains("greeted with 0 arguments"));
		assertEquals(1, TaskFixture.run("javaClassTask", "java class missing", "ProcessTasksTest", "nothing", "", "", "",
				"", "", ""));

		// a class that is only in the task's classpath location
		File dir = TaskFixture.tempDir("javaClass");
		File source = new File(dir, "OutsideClass.java");
		Files.writeString(source.toPath(),
				"public class OutsideClass { public static String hello(String[] a) { return \"hello from outside\"; } }");
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, source.getPath()));
		assertEquals(0, TaskFixture.run("javaClassTask", "java class outside", "OutsideClass", "hello", dir.getPath(),
				dir.getPath(), "", "", "", ""));
		assertTrue(TaskFixture.taskLog("java class outside").contains("hello from outside"));
	}
}
