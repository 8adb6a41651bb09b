import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class FtpMonitorTaskTest {

	@Test
	void aRemoteFileAppearingRunsTheFollowUpTask() throws Exception {
		FtpTestServer server = new FtpTestServer();
		try {
			server.writeProfile("ftpWatch", FtpTestServer.PASSWORD);
			File watch = new File(server.home, "watch");
			watch.mkdir();
			TaskFixture.addTask("echoTask", "ftp monitor follow-up", "remote file arrived");
			// The same "more than" item fills both comparison fields, par5 and par12.
			String more = Globals.messages.getString("fileLengthsItem1");
			// par1..par16 as the FtpMonitor dialog saves them: file-exists check on *.csv
			String[] pars = { "/watch", "*.csv", "true", "false", more, "0", "false",
					Globals.messages.getString("fileDateItem1"), "0", Globals.messages.getString("minute"), "false",
					more, "0", "false", "ftp monitor follow-up", "ftpWatch" };

			// No *.csv exists under /watch yet, so the condition is not met and the run ends with
			// 0.
			assertEquals(0, TaskFixture.run("ftpMonitorTask", "ftp monitor", pars));
			Files.writeString(new File(watch, "new.csv").toPath(), "data");
			// The same parameters now see new.csv. -100 is the code these tests expect when a
			// monitor's condition is met.
			assertEquals(-100, TaskFixture.run("ftpMonitorTask", "ftp monitor 2", pars));

			// the follow-up runs on its own thread
			for (int i = 0; i < 100 && !TaskFixture.taskLog("ftp monitor follow-up").contains("remote file arrived"); i++)
				Thread.sleep(100);
			// The wait above polls for up to 100 × 100 ms = 10 s before this final check.
			assertTrue(TaskFixture.taskLog("ftp monitor follow-up").contains("remote file arrived"));
		} finally {
			server.stop();
		}
	}

	@Test
	void aMetFileTotalCheckLogsOffEveryRun() throws Exception {
		FtpTestServer server = new FtpTestServer();
		try {
			server.writeProfile("ftpCount", FtpTestServer.PASSWORD);
			File watch = new File(server.home, "count");
			watch.mkdir();
			// One file is always present, so "more than 0 files" is met on every one of the 11
			// runs.
			Files.writeString(new File(watch, "one.csv").toPath(), "data");
			String more = Globals.messages.getString("fileLengthsItem1");
			// par1..par16: only the file-total check, more than 0 files, no follow-up task
			String[] pars = { "/count", "*", "false", "false", more, "0", "false",
					Globals.messages.getString("fileDateItem1"), "0", Globals.messages.getString("minute"), "true",
					more, "0", "false", Globals.messages.getString("none"), "ftpCount" };

			// the server takes 10 logins at a time, so sessions left open make the 11th run fail
			for (int i = 1; i <= 11; i++)
				assertEquals(-100, TaskFixture.run("ftpMonitorTask", "ftp count " + i, pars), "run " + i);
		} finally {
			server.stop();
		}
	}
}
