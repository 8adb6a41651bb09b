/*
 * Checks that a single command-task script can log in, switch to passive mode, change the local
 * folder, upload, download and multi-download against an in-process FTP server. The script's
 * commands are joined with the *EOL* separator. The password is passed as its own parameter, and
 * the LOGIN line refers to it through the $PASSWORD$ placeholder.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class FtpCommandTaskTest {

	@Test
	void scriptLogsInPutsGetsAndMultiGets() throws Exception {
		FtpTestServer server = new FtpTestServer();
		try {
			File local = TaskFixture.tempDir("ftpCommand");
			Files.writeString(new File(local, "up.txt").toPath(), "up");
			Files.writeString(new File(server.home, "down.txt").toPath(), "down");
			Files.writeString(new File(server.home, "a.csv").toPath(), "a");
			Files.writeString(new File(server.home, "b.csv").toPath(), "b");
			// PWD is a raw FTP command with no $$ prefix, so its server reply is what the log
			// check below relies on.
			String script = String.join("*EOL*", "$$LOGIN::" + FtpTestServer.USER + "::$PASSWORD$", "$$PASV",
					"$$LCD::" + local.getPath(), "$$PUT::up.txt", "$$GET::down.txt", "$$MGET::*.csv", "PWD");

			int code = TaskFixture.run("ftpCommandTask", "ftp commands", "127.0.0.1", Integer.toString(server.port),
					FtpTestServer.PASSWORD, script);

			assertEquals(0, code);
			assertEquals("up", Files.readString(new File(server.home, "up.txt").toPath()));
			assertEquals("down", Files.readString(new File(local, "down.txt").toPath()));
			assertEquals("a", Files.readString(new File(local, "a.csv").toPath()));
			assertEquals("b", Files.readString(new File(local, "b.csv").toPath()));
			// 257 is the standard FTP reply code to PWD, so finding it in the task log shows that
			// the raw command reached the server.
			assertTrue(TaskFixture.taskLog("ftp commands").contains("257"));
		} finally {
			// Stopping in finally frees the server's port and threads even when an assertion
			// fails.
			server.stop();
		}
	}
}
