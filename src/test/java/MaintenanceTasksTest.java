/*
 * Runs the archive-logs and auto-backup tasks through TaskFixture and checks the copies they leave
 * in a scratch folder. The restart test starts a separate engine process in the run folder and
 * talks to it over a socket with one-line commands. It adds a restart task, runs it, and expects
 * the first engine to exit with 0 while a new engine answers on the same port.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** Archive logs and AutoBackup through LaunchTask; Restart engine inside an engine of its own. */
class MaintenanceTasksTest {
	/**
	 * A shorthand for message-key lookups, so parameters match the localized strings the dialogs
	 * store.
	 */
	static String m(String key) {
		return Globals.messages.getString(key);
	}

	@Test
	void archiveLogsCopiesTheLogsAndTaskLogsIntoADatedSubdirectory() throws Exception {
		File target = TaskFixture.tempDir("archive");
		assertEquals(0, TaskFixture.run("archiveLogsTask", "archive test", target.getPath(), m("appendNone"),
				m("appendDate")));

		String[] sub = target.list();
		assertEquals(1, sub.length);
		// The folder name is the task name followed by eight digits, added by the appendDate
		// option.
		assertTrue(sub[0].matches("archive test\\d{8}"), sub[0]);
		File archived = new File(target, sub[0]);
		assertTrue(new File(archived, "outputLog.jsd").isFile());
		assertTrue(new File(archived, "activityLog.jsd").isFile());
		assertTrue(new File(archived, "archive test").isFile());
		// The test expects the archive to hold the logs and the task's own log, but not the inputs
		// settings.
		assertFalse(new File(archived, "defaults.properties").exists());
	}

	@Test
	void autoBackupCopiesTheInputsFolder() throws Exception {
		File target = TaskFixture.tempDir("backup");
		// par1 and par3 as the AutoBackup dialog saves them
		assertEquals(0, TaskFixture.run("autoBackupTask", "backup test", target.getPath(), "", m("noSubdirectory")));

		// The backup copy must match the current inputs file byte for byte as text.
		assertEquals(Files.readString(new File("inputs/defaults.properties").toPath()),
				Files.readString(new File(target, "defaults.properties").toPath()));
		assertFalse(new File(target, "backup test").exists());
	}

	/**
	 * Sends one line on a fresh connection and returns the first reply line, or null if the engine
	 * closes without replying.
	 */
	static String send(int port, String message) throws Exception {
		try (Socket socket = new Socket("127.0.0.1", port)) {
			PrintStream out = new PrintStream(socket.getOutputStream());
			out.println(message);
			out.flush();
			return new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
		}
	}

	/**
	 * Any connection failure counts as not answering, so the polling loops can call it while the
	 * engine is still starting or has just stopped.
	 */
	static boolean answers(int port) {
		try {
			return "ok".equals(send(port, "ConfirmRunning"));
		} catch (Exception e) {
			return false;
		}
	}

	@Test
	void restartEndsTheEngineAfterLaunchingANewOne() throws Exception {
		File dir = Programs.runFolder();
		int port;
		try (ServerSocket probe = new ServerSocket(0)) {
			// The port is derived from a free port but mapped into 1100–2999; for example, a probe
			// port of 50000 gives 50000 % 1900 = 600, so the port is 1700.
			port = 1100 + probe.getLocalPort() % 1900;
		}
		String java = System.getProperty("java.home") + "/bin/java";
		// The engine is launched by the launch code (split on spaces), as the library jars are not in the folder.
		Files.writeString(new File(dir, "inputs/settings.jsd").toPath(), "enginePort=" + port
				+ "\noverideLaunchCode=true\nlaunchCode=" + java + " -cp " + Programs.classPath() + " JSEngine\n");
		// The engine runs in the run folder, so it reads the settings written above, and its
		// output goes to engine.out in that folder.
		Process engine = new ProcessBuilder(java, "-cp", Programs.classPath(), "JSEngine").directory(dir)
				.redirectErrorStream(true).redirectOutput(new File(dir, "engine.out")).start();
		try {
			// Waits up to 20 seconds for the engine to start answering on the socket.
			for (int i = 0; i < 100 && !answers(port); i++)
				Thread.sleep(200);
			String type = m("restartTask");
			Programs.run(dir, "CLM", "add::" + type + "|*|" + type + "|*|restart test|*|");
			// The engine is told to reload, so it sees the task that CLM has just added.
			assertEquals("ok", send(port, "ReloadTaskData"));
			send(port, "RunTask^restart test");

			assertTrue(engine.waitFor(60, TimeUnit.SECONDS));
			assertEquals(0, engine.exitValue());
			// After the old engine exits, the port must be answered again, this time by the engine
			// it launched, within about 30 seconds.
			for (int i = 0; i < 150 && !answers(port); i++)
				Thread.sleep(200);
			assertTrue(answers(port));
			assertTrue(Files.readString(new File(dir, "TaskLogs/restart test").toPath())
					.contains("New instance of Engine launched"));
			String activity = Files.readString(new File(dir, "inputs/activityLog.jsd").toPath());
			// split with a limit of -1 keeps trailing empty pieces, so n occurrences give n + 1
			// pieces; 2 means one start for each engine.
			assertEquals(2, activity.split(m("schedulerStarted"), -1).length - 1, activity);
		} finally {
			// Kills the first engine, then keeps sending ShutdownEngine while the port still
			// answers, so the relaunched engine does not outlive the test.
			engine.destroyForcibly();
			for (int i = 0; i < 50 && answers(port); i++) {
				try {
					send(port, "ShutdownEngine");
				} catch (Exception e) {
					// already stopped
				}
				Thread.sleep(200);
			}
		}
	}
}
