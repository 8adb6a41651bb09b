/*
 * Starts JSEngine as a separate process in a run folder of its own, points it at a free port
 * through settings.jsd, and talks to it one line per connection with send(). Tasks and schedules
 * are added with the CLM program and then reloaded with a message, because the engine reads the
 * data files itself. stopEngine shuts the process down after each test. The last test calls
 * SchedulerEngine directly in this JVM, on a row added to the shared schedule model.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Starts JSEngine in a run folder of its own, as the window does, and talks to it over its socket. */
class EngineTest {
	/**
	 * Null when no engine was started, or after a test has shut it down itself, so stopEngine
	 * skips it.
	 */
	private Process engine;
	private int port;

	@AfterEach
	void stopEngine() throws Exception {
		// Asks the engine to shut down, then waits 20 s and forces an end, so no process outlives
		// the test even when the message fails.
		if (engine != null) {
			try {
				send("ShutdownEngine");
			} catch (Exception e) {
				// already stopped
			}
			engine.waitFor(20, java.util.concurrent.TimeUnit.SECONDS);
			engine.destroyForcibly();
		}
	}

	private File startEngine() throws Exception {
		File dir = Programs.runFolder();
		port = Programs.freeEnginePort();
		// The settings file holds only the engine port, so the engine listens where send()
		// connects.
		Files.writeString(new File(dir, "inputs/settings.jsd").toPath(), "enginePort=" + port + "\n");
		engine = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", Programs.classPath(),
				"JSEngine").directory(dir).redirectErrorStream(true)
				.redirectOutput(new File(dir, "engine.out")).start();
		// Polls ConfirmRunning until the engine answers "ok"; a refused connection throws and
		// sleeps 200 ms, so the wait lasts about 20 s before the test fails.
		for (int i = 0; i < 100; i++) {
			try {
				if (send("ConfirmRunning").equals("ok"))
					return dir;
			} catch (Exception e) {
				Thread.sleep(200);
			}
		}
		throw new AssertionError("engine did not answer on port " + port);
	}

	private String send(String message) throws Exception {
		try (Socket socket = new Socket("127.0.0.1", port)) {
			PrintStream out = new PrintStream(socket.getOutputStream());
			out.println(message);
			out.flush();
			// Reads the single reply line; the socket closes when the try block ends.
			return new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
		}
	}

	private static String echoRow(String title, String text) {
		String type = Globals.messages.getString("echoTask");
		// The task line as CLM's add command takes it: the echo type twice, then the title and the
		// text, joined by "|*|".
		return type + "|*|" + type + "|*|" + title + "|*|" + text;
	}

	@Test
	void answersInformationAndRunsATaskOnRequest() throws Exception {
		File dir = startEngine();
		// The reply fields are split on "^", which is escaped because a bare ^ is a regex anchor.
		String[] info = send("information").split("\\^");
		assertEquals("Automize", info[0]);
		assertEquals(Globals.messages.getString("versionLabel"), info[1]);
		assertEquals(dir.getCanonicalPath(), new File(info[2]).getCanonicalPath());
		assertEquals(Integer.toString(port), info[3]);

		Programs.run(dir, "CLM", "add::" + echoRow("ping me", "pong"));
		// The task was added by a separate CLM process, so the engine has to reload the task data
		// before RunTask can find it.
		assertEquals("ok", send("ReloadTaskData"));
		assertEquals("ok", send("RunTask^ping me"));
		File log = new File(dir, "TaskLogs/ping me");
		// Waits up to 50 × 200 ms (10 s) for the task log to hold the echoed text.
		for (int i = 0; i < 50 && !(log.exists() && Files.readString(log.toPath()).contains("pong")); i++)
			Thread.sleep(200);
		assertTrue(Files.readString(log.toPath()).contains("pong"));
	}

	@Test
	void firesAScheduledTaskAndMovesTheNextRunOn() throws Exception {
		File dir = startEngine();
		Programs.run(dir, "CLM", "add::" + echoRow("tick", "tock"));
		String type = Globals.messages.getString("echoTask");
		StringBuilder days = new StringBuilder();
		for (int d = 1; d <= 7; d++)
			days.append(Globals.messages.getString("day" + d)).append(',');
		StringBuilder hours = new StringBuilder();
		for (int h = 0; h < 24; h++)
			hours.append(h).append(',');
		// Adds an enabled schedule for "tick" that repeats every 2 seconds, on every hour from 0
		// to 23 and every day.
		Programs.run(dir, "CLM", "addx::true|*|" + type + "|*|" + type + "|*|tick|*||*|2|*|"
				+ Globals.messages.getString("second") + "|*|0|*|0|*|" + hours + "|*|" + days);
		assertEquals("ok", send("ReloadScheduleData"));
		String firstRun = send("WriteNextRunData");
		assertFalse(firstRun.isEmpty());

		File log = new File(dir, "TaskLogs/tick");
		for (int i = 0; i < 50 && !log.exists(); i++)
			Thread.sleep(200);
		assertTrue(Files.readString(log.toPath()).contains("tock"));
		// Waits longer than the 2-second period, so at least one more run has moved the next-run
		// data on.
		Thread.sleep(2500);
		assertNotEquals(firstRun, send("WriteNextRunData"));
	}

	@Test
	void shutsDownOnRequest() throws Exception {
		startEngine();
		send("ShutdownEngine");
		assertTrue(engine.waitFor(20, java.util.concurrent.TimeUnit.SECONDS));
		// The engine has already exited, so stopEngine must not send to it again.
		engine = null;
	}

	@Test
	void aRowThatKeepsFailingToScheduleIsRescheduledOnceThenLogged() throws Exception {
		TaskFixture.start();
		String action = Globals.schedulerErrorAction;
		Globals.schedulerErrorAction = Globals.messages.getString("schedulerErrorTask");
		Object[] row = new Object[Globals.scheduleColumnNames.length];
		Arrays.fill(row, "");
		row[0] = Boolean.TRUE;
		row[3] = "never scheduled";
		row[5] = "1";
		row[6] = Globals.messages.getString("day");
		row[7] = "0";
		row[8] = "0";
		// An end date at the epoch, long past, so the first call finds the schedule expired.
		row[15] = DateFormat.getDateTimeInstance().format(new Date(0));
		Globals.scheduleModel.addRow(row);
		int task = Globals.scheduleModel.getRowCount() - 1;
		try {
			SchedulerEngine.schedulerEngine(task); // past its end date: expires, leaving a cancelled timer
			Globals.scheduleModel.setValueAt("x", task, 5); // a frequency that does not parse
			assertDoesNotThrow(() -> SchedulerEngine.schedulerEngine(task));
			// The second failure is written to the output log and is not thrown.
			assertTrue(Files.readString(Log.outputLogFile.toPath()).contains("Failed to schedule task: never scheduled"));
		} finally {
			// Removes the added row and restores the error action, so the shared model and setting
			// are as before for the other tests.
			Globals.scheduleModel.removeRow(task);
			Globals.schedulerErrorAction = action;
		}
	}
}
