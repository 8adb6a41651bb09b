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
			String more = Globals.messages.getString("fileLengthsItem1");
			// par1..par16 as the FtpMonitor dialog saves them: file-exists check on *.csv
			String[] pars = { "/watch", "*.csv", "true", "false", more, "0", "false",
					Globals.messages.getString("fileDateItem1"), "0", Globals.messages.getString("minute"), "false",
					more, "0", "false", "ftp monitor follow-up", "ftpWatch" };

			assertEquals(0, TaskFixture.run("ftpMonitorTask", "ftp monitor", pars));
			Files.writeString(new File(watch, "new.csv").toPath(), "data");
			assertEquals(-100, TaskFixture.run("ftpMonitorTask", "ftp monitor 2", pars));

			// the follow-up runs on its own thread
			for (int i = 0; i < 100 && !TaskFixture.taskLog("ftp monitor follow-up").contains("remote file arrived"); i++)
				Thread.sleep(100);
			assertTrue(TaskFixture.taskLog("ftp monitor follow-up").contains("remote file arrived"));
		} finally {
			server.stop();
		}
	}
}
