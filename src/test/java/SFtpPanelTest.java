/*
 * Builds an SFTP panel against an in-process SSH server and checks that it can download and upload
 * files and folders. The server is rooted in one temporary folder and the panel's local side in
 * another, and a saved password profile ties them together. The test selects rows in the panel's
 * remote table and downloads them, then selects rows in its local table and uploads them. It
 * checks file contents, including a file inside a nested folder each way. The panel's tables and
 * clients are static fields, which the test reads after building and connecting the panel.
 */
import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/** The SFTP browser pane downloads and uploads files and folders through an SSH profile. */
class SFtpPanelTest {

	/** Selects the rows whose name column holds one of the names. */
	private static void select(JTable table, String... names) {
		// Clearing first keeps an earlier selection from counting toward the total checked below.
		table.clearSelection();
		for (int r = 0; r < table.getRowCount(); r++)
			for (String name : names)
				if (name.equals(table.getModel().getValueAt(r, 1)))
					table.addRowSelectionInterval(r, r);
		// A name that matches no row in column 1 leaves the count short, so with "remote.txt" and
		// a missing "sub" one row is selected against two names and the test fails here.
		assertEquals(names.length, table.getSelectedRowCount());
	}

	@Test
	void panelDownloadsAndUploads() throws Exception {
		// Constructing a JFrame throws HeadlessException without a display, so the test is skipped
		// instead.
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (CI runs under xvfb-run)");
		// Loads the program's startup data once per JVM, shared with the other tests.
		TaskFixture.start();
		// Its text is the failure message if connecting leaves no SFTP client.
		Globals_GUI.statusLabel = new JLabel();
		File root = TaskFixture.tempDir("sftproot");
		File local = TaskFixture.tempDir("sftplocal");
		Files.writeString(new File(root, "remote.txt").toPath(), "from server");
		new File(root, "sub").mkdir();
		Files.writeString(new File(root, "sub/deep.txt").toPath(), "deep");
		Files.writeString(new File(local, "up.txt").toPath(), "from client");
		new File(local, "updir").mkdir();
		Files.writeString(new File(local, "updir/inner.txt").toPath(), "inner");

		SshTestServer server = new SshTestServer();
		server.start(root);
		JFrame frame = new JFrame();
		try {
			// saveProfile writes the port the server got from start, so start has to come first.
			server.saveProfile("panel", SshTestServer.USER, SshTestServer.PASSWORD, null);
			// the directories SFtpProfiles also saves for a profile
			Properties p = new Properties();
			// Re-reads the file saveProfile just wrote and adds the two directory keys before
			// storing it again.
			try (FileInputStream in = new FileInputStream(Globals.ssh2ProfilesFilePath)) {
				p.load(in);
			}
			p.put("panel_locDir", local.getPath());
			p.put("panel_remDir", "");
			try (FileOutputStream out = new FileOutputStream(Globals.ssh2ProfilesFilePath)) {
				p.store(out, "Host_Data");
			}

			new SFtpPanel(frame);
			SFtpPanel.connectHost("panel");
			assertNotNull(SFtpPanel.sftpClient, Globals_GUI.statusLabel.getText());

			// "sub" is a folder, so the download has to recurse, which the check on sub/deep.txt
			// shows.
			select(SFtpPanel.remXferTable, "remote.txt", "sub");
			assertTrue(SFtpPanel.getFiles());
			assertEquals("from server", Files.readString(new File(local, "remote.txt").toPath()));
			assertEquals("deep", Files.readString(new File(local, "sub/deep.txt").toPath()));

			select(SFtpPanel.locXferTable, "up.txt", "updir");
			assertTrue(SFtpPanel.putFiles());
			assertEquals("from client", Files.readString(new File(root, "up.txt").toPath()));
			assertEquals("inner", Files.readString(new File(root, "updir/inner.txt").toPath()));
		} finally {
			// Connecting may have failed and left no client to disconnect.
			if (SFtpPanel.sshClient != null)
				SFtpPanel.sshClient.disconnect();
			frame.dispose();
			server.stop();
		}
	}
}
