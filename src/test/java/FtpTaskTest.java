/*
 * Runs the Ftp task through TaskFixture in get, put and delete modes against one shared in-process
 * server, then checks the local and remote folders. ftpPars builds the full 27-value parameter
 * row, and each test overrides only what it needs. Each test writes under its own remote
 * subfolder, so tests that share the server's home folder do not see each other's files. The last
 * test checks the exit codes for a refused login and for an unknown profile.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FtpTaskTest {
	/**
	 * Static and shared by every test; it is started once in startServer and stopped once in
	 * stopServer.
	 */
	static FtpTestServer server;

	@BeforeAll
	static void startServer() throws Exception {
		server = new FtpTestServer();
		server.writeProfile("ftpTest", FtpTestServer.PASSWORD);
		// Same host and port as ftpTest but with a password the server rejects, for the
		// refused-login case.
		server.writeProfile("ftpBadLogin", "wrong");
	}

	@AfterAll
	static void stopServer() {
		server.stop();
	}

	/** par1..par27 as the Ftp dialog saves them. */
	private static String[] ftpPars(String remoteDir, File localDir, String filter, String option, boolean subdirs,
			String profile) {
		String f = "false";
		// Message-key values are resolved through Globals.messages, so they match the localized
		// text the dialog would store. Index 4 takes the operation key (ftpGet, ftpPut,
		// ftpDelete), index 8 the subfolder flag, and index 9 the profile name.
		return new String[] { remoteDir, localDir.getPath(), filter, Globals.messages.getString("binary"),
				Globals.messages.getString(option), Globals.messages.getString("appendNone"), f, f,
				Boolean.toString(subdirs), profile, f, "", f, f, ".tmp", f, "", f, "", f, f,
				Globals.messages.getString("olderThan"), Globals.messages.getString("day"), f,
				Globals.messages.getString("noSubdirectory"), f, "" };
	}

	/**
	 * Creates any missing parent folders first, so nested paths such as out/sub/c.txt can be
	 * written in one call.
	 */
	private static void write(File dir, String path, String text) throws Exception {
		File f = new File(dir, path);
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), text);
	}

	@Test
	void getDownloadsMatchingFilesWithSubdirectories() throws Exception {
		write(server.home, "out/a.txt", "alpha");
		write(server.home, "out/b.log", "beta");
		write(server.home, "out/sub/c.txt", "gamma");
		File local = TaskFixture.tempDir("ftpGet");

		String[] pars = ftpPars("/out", local, "*.txt", "ftpGet", true, "ftpTest");
		pars[6] = "true"; // par7: log the transfers in the FTP log

		int code = TaskFixture.run("ftpTask", "ftp get", pars);

		assertEquals(-100, code);
		// The entry is present only because par7 was set above, and it shows that a.txt was logged
		// as a Get from /out.
		assertTrue(Files.readString(new File(FtpLog.logFile).toPath()).contains("Get|*|/out/a.txt|*|"));
		assertEquals("alpha", Files.readString(new File(local, "a.txt").toPath()));
		assertEquals("gamma", Files.readString(new File(local, "sub/c.txt").toPath()));
		assertFalse(new File(local, "b.log").exists());
	}

	@Test
	void namesOnlyGetWithSubdirectoriesKeepsTheFileNames() throws Exception {
		write(server.home, "names/a.txt", "alpha");
		server.writeProfile("ftpNames", FtpTestServer.PASSWORD);
		// Reloads the profiles file, overrides only the list style of the ftpNames profile and
		// saves it back, so the other profiles in the file are kept.
		Properties p = UtilityMethods.loadProperties(Globals.ftpProfilesFilePath, null);
		p.put("ftpNames_listStyle", Globals.messages.getString("namesOnly"));
		UtilityMethods.saveProperties(p, Globals.ftpProfilesFilePath, "Host_Data");
		File local = TaskFixture.tempDir("ftpNames");

		int code = TaskFixture.run("ftpTask", "ftp names", ftpPars("/names", local, "*.txt", "ftpGet", true, "ftpNames"));

		assertEquals(-100, code);
		assertEquals("alpha", Files.readString(new File(local, "a.txt").toPath()));
	}

	@Test
	void putUploadsMatchingFilesWithSubdirectories() throws Exception {
		File local = TaskFixture.tempDir("ftpPut");
		write(local, "a.txt", "alpha");
		write(local, "b.log", "beta");
		write(local, "sub/c.txt", "gamma");
		new File(server.home, "in").mkdir();

		int code = TaskFixture.run("ftpTask", "ftp put", ftpPars("/in", local, "*.txt", "ftpPut", true, "ftpTest"));

		assertEquals(-100, code);
		assertEquals("alpha", Files.readString(new File(server.home, "in/a.txt").toPath()));
		assertEquals("gamma", Files.readString(new File(server.home, "in/sub/c.txt").toPath()));
		assertFalse(new File(server.home, "in/b.log").exists());
	}

	@Test
	void deleteRemovesMatchingFilesOfTheRemoteDirectory() throws Exception {
		write(server.home, "del/a.txt", "alpha");
		write(server.home, "del/b.log", "beta");
		write(server.home, "del/sub/c.txt", "gamma");
		File local = TaskFixture.tempDir("ftpDel");

		// Subfolders are off here, so the delete must leave sub/c.txt alone; b.log stays because
		// it does not match *.txt.
		int code = TaskFixture.run("ftpTask", "ftp delete", ftpPars("/del", local, "*.txt", "ftpDelete", false, "ftpTest"));

		assertEquals(-100, code);
		assertFalse(new File(server.home, "del/a.txt").exists());
		assertTrue(new File(server.home, "del/b.log").exists());
		assertTrue(new File(server.home, "del/sub/c.txt").exists());
	}

	@Test
	void refusedLoginOrUnknownProfileFails() throws Exception {
		File local = TaskFixture.tempDir("ftpErr");

		int refused = TaskFixture.run("ftpTask", "ftp refused", ftpPars("/", local, "*", "ftpGet", false, "ftpBadLogin"));
		int unknown = TaskFixture.run("ftpTask", "ftp unknown", ftpPars("/", local, "*", "ftpGet", false, "noSuchProfile"));

		// The two failures give different codes: 3 when the server refuses the login, and 1 when
		// the profile name is not in the profiles file.
		assertEquals(3, refused);
		assertTrue(TaskFixture.taskLog("ftp refused").contains("Logon Failed"));
		assertEquals(1, unknown);
	}
}
