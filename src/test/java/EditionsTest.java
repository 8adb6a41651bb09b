/*
 * Checks the three editions: which task types the engine runs under each value of Globals.program,
 * and how the two FTP editions build their windows. The type check runs an echo, a ping to a
 * closed port and a synchronize between missing folders. An exit code of 1000 shows the type was
 * refused, and the reason is read back from the output log. The window check builds each FTP frame
 * on the event thread and compares its menu item texts and table tab titles. The run folder is
 * replaced with fresh data before all tests and put back after them.
 */
import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The three editions: the FTP editions' own windows, and the task types each edition runs. */
class EditionsTest {

	@BeforeAll
	static void freshData() throws Exception {
		AdminWindow.freshData();
	}

	@AfterAll
	static void restoreRunFolder() throws Exception {
		AdminWindow.restore();
	}

	private static String msg(String key) {
		return Globals.messages.getString(key);
	}

	@Test
	void eachEditionRunsOnlyTheTypesItAllows() throws Exception {
		TaskFixture.start();
		// Binding port 0 and then closing the socket gives a port that nothing is listening on, so
		// the ping fails quickly without hitting a real service.
		int closedPort;
		try (ServerSocket s = new ServerSocket(0)) {
			closedPort = s.getLocalPort();
		}
		String port = Integer.toString(closedPort);
		String nowhere = new File(TaskFixture.tempDir("sync"), "missing").getPath();
		for (String edition : new String[] {Globals.Automize, Globals.AbleFtp, Globals.JaSFtp}) {
			Globals.program = edition;
			assertEquals(0, TaskFixture.run("echoTask", "echo" + edition, "hello"));
			int ping = TaskFixture.run("pingTask", "ping" + edition, "127.0.0.1", port);
			int sync = TaskFixture.run("synchronizeTask", "sync" + edition, nowhere, nowhere);
			// Exit code 1000 means the edition refused the type: ping runs only under Automize,
			// and synchronize runs under every edition except AbleFtp.
			assertEquals(edition.equals(Globals.Automize), ping != 1000, edition + " ping");
			assertEquals(!edition.equals(Globals.AbleFtp), sync != 1000, edition + " synchronize");
		}
		String output = Files.readString(Log.outputLogFile.toPath());
		assertTrue(output.contains("AbleFtp does not support the taskType: " + msg("synchronizeTask")));
		assertTrue(output.contains("JaSFtp does not support the taskType: " + msg("pingTask")));
		// Resets the edition so later tests run as Automize.
		Globals.program = Globals.Automize;
	}

	@Test
	void ftpEditionsOpenWithTheirOwnMenusAndTabs() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		for (String edition : new String[] {Globals.AbleFtp, Globals.JaSFtp}) {
			Globals.programGUI = edition;
			// Startup data is loaded for this edition before its frame is built.
			Globals.loadStartupData("admin");
			JFrame[] frame = new JFrame[1];
			// The one-element array lets the lambda run on the event thread hand the new frame
			// back.
			AdminWindow.edt(() -> frame[0] = edition.equals(Globals.AbleFtp) ? new AbleFtp() : new JaSFtp());
			assertEquals(edition, frame[0].getTitle());
			List<String> items = new ArrayList<>();
			for (int i = 0; i < frame[0].getJMenuBar().getMenuCount(); i++)
				collect(frame[0].getJMenuBar().getMenu(i), items);
			assertTrue(items.contains(msg("connect")), edition);
			assertTrue(items.contains(msg("ftpTask")), edition);
			assertFalse(items.contains(msg("commandTask")), edition);
			assertFalse(items.contains(msg("pingTask")), edition);
			assertEquals(edition.equals(Globals.JaSFtp), items.contains(msg("sftpTask")), edition);

			List<String> tabs = new ArrayList<>();
			for (int i = 0; i < Globals_GUI.tableTabbedPane.getTabCount(); i++)
				tabs.add(Globals_GUI.tableTabbedPane.getTitleAt(i));
			// Every FTP edition shows the transfer, all-tasks and schedule tabs, and JaSFtp also
			// puts its SFTP tab in front of them.
			List<String> expected = new ArrayList<>(List.of(msg("transferPaneTabTitle"), msg("allTasksTabTitle"),
					msg("scheduleTasksTabTitle")));
			if (edition.equals(Globals.JaSFtp))
				expected.add(0, msg("sftpPaneTabTitle"));
			assertEquals(expected, tabs);
			AdminWindow.edt(frame[0]::dispose);
		}
	}

	/**
	 * A JMenu is also a JMenuItem, so a submenu's own text is added before its items are collected
	 * recursively.
	 */
	private static void collect(JMenu menu, List<String> items) {
		for (Component c : menu.getMenuComponents()) {
			if (c instanceof JMenuItem)
				items.add(((JMenuItem) c).getText());
			if (c instanceof JMenu)
				collect((JMenu) c, items);
		}
	}
}
