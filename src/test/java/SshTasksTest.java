/*
 * Runs the SSH2 command, SFTP and SFTP monitor tasks against SshTestServer, an in-process server
 * whose file system is the temporary root folder. startServer runs once before all tests. It
 * starts the server and the task fixture and saves two connection profiles: sshTest with the
 * correct password and sshBadPassword with a wrong one, which tests pass as the profile argument.
 * sftpPars assembles the 26 positional SFTP arguments, so each test varies only folders, filter,
 * operation and a few flags, then checks files on both sides. All tests share one server and one
 * root, so each works in its own subfolder.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;

import com.sshtools.publickey.SshKeyPairGenerator;
import com.sshtools.publickey.SshPrivateKeyFileFactory;
import com.sshtools.publickey.SshPublicKeyFileFactory;
import com.sshtools.ssh.components.SshKeyPair;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** SSH2 command, SFTP get/put/delete and SFTP monitor tasks against an in-process SSH server. */
class SshTasksTest {
	/**
	 * Shared by every test; it is started in startServer and stopped in stopServer.
	 */
	static SshTestServer server = new SshTestServer();
	static File root;

	@BeforeAll
	static void startServer() throws Exception {
		root = TaskFixture.tempDir("sshRoot");
		// root is the server's file system, so a remote path such as /get maps to the get folder
		// under root.
		server.start(root);
		TaskFixture.start();
		server.saveProfile("sshTest", SshTestServer.USER, SshTestServer.PASSWORD, null);
		server.saveProfile("sshBadPassword", SshTestServer.USER, "wrong", null);
	}

	@AfterAll
	static void stopServer() throws Exception {
		server.stop();
	}

	private static String msg(String key) {
		return Globals.messages.getString(key);
	}

	/** par1..par26 as the SFtp dialog saves them. */
	private static String[] sftpPars(String remoteDir, File localDir, String filter, String option, boolean subDirs,
			boolean delSource, boolean tempFile, boolean timestamp) {
		// Index 3 holds the subdirectory option, 8 the subfolder flag, and 9 the profile name;
		// tests overwrite 3 and 9 directly. The delSource, tempFile and timestamp flags sit at 12,
		// 13 and 19, with .tmp as the temporary suffix at 14.
		return new String[] { remoteDir, localDir.getPath(), filter, msg("noSubdirectory"), option, msg("appendNone"),
				"false", "false", Boolean.toString(subDirs), "sshTest", "false", "1", Boolean.toString(delSource),
				Boolean.toString(tempFile), ".tmp", "false", "", "false", "", Boolean.toString(timestamp), "false",
				msg("olderThan"), msg("day"), "", "false", "" };
	}

	@Test
	void ssh2CommandOutputLandsInTheResponseVariable() throws Exception {
		// par1..par6: profile, command time (min), polling (s), prompt, max prompt chars, commands
		int rc = TaskFixture.run("ssh2Task", "ssh2 test", "sshTest", "1", "0", SshTestServer.PROMPT, "10",
				"echo hello ssh*EOL*exit*EOL*");

		assertEquals(0, rc);
		// "*EOL*" separates the commands, and the trailing exit closes the remote shell, which is
		// what ends the wait.
		Properties vars = new Properties();
		try (FileInputStream in = new FileInputStream("variables/ssh2 test")) {
			vars.load(in);
		}
		assertTrue(vars.getProperty("ssh2 test::Response1").contains("Welcome"));
		assertTrue(vars.getProperty("ssh2 test::Response2").contains("hello ssh"));
		assertFalse(TaskFixture.taskLog("ssh2 test").contains("Command time exceeded")); // exit ends the wait

		// the last command's output is read too
		assertEquals(0, TaskFixture.run("ssh2Task", "ssh2 last", "sshTest", "1", "0", SshTestServer.PROMPT, "10",
				"echo hello ssh*EOL*echo last one"));
		// The same Properties object is loaded again. Keys in the new file carry the new title, so
		// they cannot clash with the entries loaded earlier.
		try (FileInputStream in = new FileInputStream("variables/ssh2 last")) {
			vars.load(in);
		}
		// Without exit, the second command's output still arrives, in Response3 after the greeting
		// and the first command's output.
		assertTrue(vars.getProperty("ssh2 last::Response3").contains("last one"));
	}

	@Test
	void sftpGetDownloadsMatchingFilesFromSubdirectoriesAndDeletesTheSource() throws Exception {
		File remote = new File(root, "get/sub");
		remote.mkdirs();
		Files.writeString(new File(root, "get/a.txt").toPath(), "alpha");
		Files.writeString(new File(root, "get/b.log").toPath(), "beta");
		Files.writeString(new File(remote, "c.txt").toPath(), "gamma");
		File local = TaskFixture.tempDir("sftpGet");

		// A get with subfolders, source deletion and temporary names. Both .txt files arrive, with
		// c.txt in a matching local sub folder.
		int rc = TaskFixture.run("sftpTask", "sftp get", sftpPars("/get", local, "*.txt", msg("ftpGet"), true, true,
				true, false));

		assertEquals(-100, rc);
		assertEquals("alpha", Files.readString(new File(local, "a.txt").toPath()));
		assertEquals("gamma", Files.readString(new File(local, "sub/c.txt").toPath()));
		assertFalse(new File(local, "b.log").exists());
		// No .tmp file is left behind, which shows the temporary name was renamed once the
		// transfer finished.
		assertFalse(new File(local, "a.txt.tmp").exists());
		// Only transferred files are deleted on the server; b.log is outside the filter and stays.
		assertFalse(new File(root, "get/a.txt").exists());
		assertTrue(new File(root, "get/b.log").exists());
	}

	@Test
	void sftpPutUploadsSubdirectoriesThroughATemporaryNameAndKeepsTheTimestamp() throws Exception {
		new File(root, "put").mkdirs();
		File local = TaskFixture.tempDir("sftpPut");
		File a = new File(local, "a.txt");
		Files.writeString(a.toPath(), "alpha");
		// A fixed modification time that the timestamp flag must carry over to the uploaded copy.
		a.setLastModified(1500000000000L);
		Files.writeString(new File(local, "b.log").toPath(), "beta");
		new File(local, "sub").mkdir();
		Files.writeString(new File(local, "sub/c.txt").toPath(), "gamma");

		int rc = TaskFixture.run("sftpTask", "sftp put", sftpPars("/put", local, "*.txt", msg("ftpPut"), true, false,
				true, true));

		assertEquals(-100, rc);
		File uploaded = new File(root, "put/a.txt");
		assertEquals("alpha", Files.readString(uploaded.toPath()));
		assertEquals(1500000000000L, uploaded.lastModified());
		assertFalse(new File(root, "put/a.txt.tmp").exists());
		// The filter keeps b.log local, while the sub folder is created remotely along with c.txt.
		assertFalse(new File(root, "put/b.log").exists());
		assertEquals("gamma", Files.readString(new File(root, "put/sub/c.txt").toPath()));
	}

	@Test
	void sftpPutIntoADatedSubdirectoryUsesItAgainOnTheNextRun() throws Exception {
		new File(root, "dated").mkdirs();
		File local = TaskFixture.tempDir("sftpDated");
		Files.writeString(new File(local, "a.txt").toPath(), "alpha");
		String[] pars = sftpPars("/dated", local, "*.txt", msg("ftpPut"), false, false, false, false);
		// Switches index 3 from no subdirectory to a dated subdirectory created under /dated.
		pars[3] = msg("appendDate");

		assertEquals(-100, TaskFixture.run("sftpTask", "sftp dated", pars));
		Files.writeString(new File(local, "b.txt").toPath(), "beta");
		// The second run must reuse the folder made by the first run rather than create another,
		// so /dated holds a single folder that also contains b.txt.
		assertEquals(-100, TaskFixture.run("sftpTask", "sftp dated", pars));

		File[] made = new File(root, "dated").listFiles();
		assertEquals(1, made.length);
		assertEquals("beta", Files.readString(new File(made[0], "b.txt").toPath()));
	}

	@Test
	void sftpDeleteRemovesOnlyMatchingFiles() throws Exception {
		File remote = new File(root, "del");
		remote.mkdirs();
		Files.writeString(new File(remote, "a.txt").toPath(), "alpha");
		Files.writeString(new File(remote, "b.log").toPath(), "beta");

		int rc = TaskFixture.run("sftpTask", "sftp delete", sftpPars("/del", TaskFixture.tempDir("sftpDel"), "*.txt",
				msg("ftpDelete"), false, false, false, false));

		assertEquals(-100, rc);
		// Only the file that matches *.txt is removed; b.log remains.
		assertFalse(new File(remote, "a.txt").exists());
		assertTrue(new File(remote, "b.log").exists());
	}

	@Test
	void sftpMonitorRunsTheFollowUpTaskWhenARemoteFileAppears() throws Exception {
		File watch = new File(root, "watch");
		watch.mkdirs();
		TaskFixture.addTask("echoTask", "sftp monitor follow-up", "sftp file arrived");
		String more = msg("fileLengthsItem1");
		// par1..par16 as the SFtpMonitor dialog saves them: file-exists check on *.csv
		String[] pars = { "/watch", "*.csv", "true", "false", more, "0", "false", msg("fileDateItem1"), "0",
				msg("minute"), "false", more, "0", "false", "sftp monitor follow-up", "sshTest" };

		// The first run finds no *.csv and returns 0. Once new.csv exists, the second run returns
		// -100 and starts the follow-up task named at index 14.
		assertEquals(0, TaskFixture.run("sftpMonitorTask", "sftp monitor", pars));
		Files.writeString(new File(watch, "new.csv").toPath(), "data");
		assertEquals(-100, TaskFixture.run("sftpMonitorTask", "sftp monitor 2", pars));

		// the follow-up runs on its own thread
		for (int i = 0; i < 100 && !TaskFixture.taskLog("sftp monitor follow-up").contains("sftp file arrived"); i++)
			Thread.sleep(100);
		assertTrue(TaskFixture.taskLog("sftp monitor follow-up").contains("sftp file arrived"));
	}

	@Test
	void sftpMonitorClosesItsConnectionWhenItReportsADirectoryChange() throws Exception {
		new File(root, "changed").mkdirs();
		String more = msg("fileLengthsItem1");
		// par14 = directory change check; the first run of a folder counts as a change
		String[] pars = { "/changed", "*", "false", "false", more, "0", "false", msg("fileDateItem1"), "0",
				msg("minute"), "false", more, "0", "true", msg("none"), "sshTest" };
		// Counts the open sessions before the run, so the test can wait up to about five seconds
		// for the task's own session to close.
		int before = server.sessions();

		// The follow-up at index 14 is the "none" option, so the run only reports the change.
		assertEquals(-100, TaskFixture.run("sftpMonitorTask", "sftp dir change", pars));
		for (int i = 0; i < 50 && server.sessions() > before; i++)
			Thread.sleep(100);
		assertEquals(before, server.sessions());
	}

	@Test
	void aPrivateKeyProfileLogsIn() throws Exception {
		// Generates an RSA key pair, writes the private key protected by the passphrase keypass,
		// and registers the public key with the server. The profile stores keypass and the key
		// file path, so login goes through the key.
		SshKeyPair pair = SshKeyPairGenerator.generateKeyPair(SshKeyPairGenerator.SSH2_RSA, 2048);
		File dir = TaskFixture.tempDir("sshKey");
		File pvt = new File(dir, "id_rsa");
		File pub = new File(dir, "id_rsa.pub");
		Files.write(pvt.toPath(), SshPrivateKeyFileFactory.create(pair, "keypass", "test", 0).getFormattedKey());
		Files.write(pub.toPath(), SshPublicKeyFileFactory.create(pair.getPublicKey(), "test", 1).getFormattedKey());
		server.acceptPublicKey(pub);
		server.saveProfile("sshKey", SshTestServer.USER, "keypass", pvt.getPath());

		assertEquals(0, TaskFixture.run("ssh2Task", "ssh2 key login", "sshKey", "1", "0", SshTestServer.PROMPT, "10",
				"pwd*EOL*"));
		assertTrue(TaskFixture.taskLog("ssh2 key login").contains("Welcome"));
	}

	@Test
	void aWrongPasswordOrAnUnknownProfileFails() throws Exception {
		// A rejected password makes the ssh2 task return 1. For SFTP, index 9 (the profile name)
		// is tried first with an unknown profile and then with the wrong-password profile.
		assertEquals(1, TaskFixture.run("ssh2Task", "ssh2 bad login", "sshBadPassword", "1", "0",
				SshTestServer.PROMPT, "10", "pwd*EOL*"));
		String[] pars = sftpPars("/", TaskFixture.tempDir("sftpNone"), "*", msg("ftpGet"), false, false, false, false);
		pars[9] = "noSuchProfile";
		assertEquals(1, TaskFixture.run("sftpTask", "sftp no profile", pars));
		pars[9] = "sshBadPassword";
		assertEquals(1, TaskFixture.run("sftpTask", "sftp bad login", pars));
	}
}
