/*
 * Drives the admin window's File menu data jobs through the AdminWindow helpers and checks the
 * resulting table models and the .jsd files in the inputs folder. One window is opened before all
 * tests and shared by all of them. @Order fixes the sequence, because each test builds on the
 * tasks and files the earlier ones left behind. After all tests the saved data files are written
 * back.
 */
import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * File menu data jobs of the admin window: backup/restore, import/export of the task and schedule
 * tables, find/replace, and conversion of old data (needs a display; skipped when headless).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AdminDataTest {

	@BeforeAll
	static void openWindow() throws Exception {
		// On a headless JVM this assumption aborts the whole class. restore() only rewrites files
		// that freshData saved, so it changes nothing when the window never opened.
		assumeFalse(GraphicsEnvironment.isHeadless());
		AdminWindow.open();
	}

	@AfterAll
	static void restoreRunFolder() throws Exception {
		AdminWindow.restore();
	}

	@Test
	@Order(1)
	void backupThenRestoreBringsTheDataBack() throws Exception {
		// Creates an Echo task, which saves taskData.jsd, so the backup copies a non-empty task
		// file.
		AdminWindow.echo("kept", "before backup");
		File dir = new File(TaskFixture.tempDir("backup"), "copy");
		AdminWindow.menu("backup");
		Backup backup = AdminWindow.window(Backup.class);
		AdminWindow.edt(() -> {
			backup.directoryText.setText(dir.getPath());
			backup.backupButton.doClick();
			backup.dispose();
		});
		String saved = AdminWindow.file("taskData.jsd");
		// The backup must hold exactly the text of the live taskData.jsd at that moment.
		assertEquals(saved, Files.readString(new File(dir, "taskData.jsd").toPath()));

		AdminWindow.echo("added", "after backup");
		// A second task makes the live file differ, so the final assertion can show that restore
		// actually rolled it back.
		assertNotEquals(saved, AdminWindow.file("taskData.jsd"));
		AdminWindow.answer = JOptionPane.NO_OPTION; // restore done, no restart now
		AdminWindow.menu("restore");
		Backup restore = AdminWindow.window(Backup.class);
		AdminWindow.edt(() -> {
			restore.directoryText.setText(dir.getPath());
			restore.restoreButton.doClick();
			restore.dispose();
		});
		// Puts back the default YES answer for later option panes in the shared window.
		AdminWindow.answer = JOptionPane.YES_OPTION;
		assertEquals(saved, AdminWindow.file("taskData.jsd"));
	}

	@Test
	@Order(2)
	void taskAndScheduleTablesExportAndImport() throws Exception {
		int row = AdminWindow.echo("shipped", "export me");
		AdminWindow.select(TaskTable.taskTable, row);
		// With the "shipped" row selected, the toolbar's newSchedule button opens a scheduler.
		// Applying it with its defaults gives one schedule for that task.
		AdminWindow.click(AdminWindow.frame, Globals.messages.getString("newSchedule"));
		SchedulerBox box = AdminWindow.window(SchedulerBox.class);
		AdminWindow.edt(box.applyButton::doClick);
		int tasks = Globals.taskModel.getRowCount();

		File tasksFile = new File(TaskFixture.tempDir("export"), "tasks.txt");
		AdminWindow.menu("fileImportExport");
		ImportExport io = AdminWindow.window(ImportExport.class);
		AdminWindow.edt(() -> {
			io.targetFileText.setText(tasksFile.getPath());
			io.exportButton.doClick();
		});
		// The export writes one line per task row, and fields are joined with @%%@ as the next
		// assertion shows.
		assertEquals(tasks, Files.readAllLines(tasksFile.toPath()).size());
		assertTrue(Files.readString(tasksFile.toPath()).contains("@%%@shipped@%%@export me@%%@"));
		// Add appends the file's rows to the table, doubling the count. Import then replaces the
		// table, bringing it back to the original count and rewriting totalTasks in taskData.jsd.
		AdminWindow.edt(io.addButton::doClick);
		assertEquals(2 * tasks, Globals.taskModel.getRowCount());
		AdminWindow.edt(io.importButton::doClick);
		assertEquals(tasks, Globals.taskModel.getRowCount());
		assertEquals("export me", AdminWindow.task(UtilityMethods.getTaskModelRow("shipped"), "par1"));
		assertTrue(AdminWindow.file("taskData.jsd").contains("totalTasks=" + tasks));

		File schedulesFile = new File(tasksFile.getParentFile(), "schedules.txt");
		String nextRun = AdminWindow.schedule(0, "nextRun");
		AdminWindow.edt(() -> {
			io.tableBox.setSelectedItem("Schedule Table");
			io.targetFileText.setText(schedulesFile.getPath());
			io.exportButton.doClick();
			// Exports the single schedule and adds it back, giving two rows. Import then leaves
			// one, with the enabled flag in column 0 still TRUE and nextRun unchanged by the round
			// trip.
			io.addButton.doClick();
		});
		assertEquals(2, Globals.scheduleModel.getRowCount());
		AdminWindow.edt(io.importButton::doClick);
		assertEquals(1, Globals.scheduleModel.getRowCount());
		assertEquals(Boolean.TRUE, Globals.scheduleModel.getValueAt(0, 0));
		assertEquals("shipped", AdminWindow.schedule(0, "taskTitle"));
		assertEquals(nextRun, AdminWindow.schedule(0, "nextRun"));
		assertTrue(AdminWindow.file("scheduleData.jsd").contains("totalSchedules=1"));
		AdminWindow.edt(io::dispose);
	}

	@Test
	@Order(3)
	void findReplaceRewritesTheKeptListings() throws Exception {
		int first = AdminWindow.echo("findme", "alpha beta");
		// Both tasks contain "alpha", so Find lists two matches. Entry 1 is the second task,
		// previewed as "gamma two".
		int second = AdminWindow.echo("leaveme", "alpha two");
		AdminWindow.menu("findReplace");
		FindReplace find = AdminWindow.window(FindReplace.class);
		AdminWindow.edt(() -> {
			find.findText.setText("alpha");
			find.replaceText.setText("gamma");
			find.findButton.doClick();
		});
		assertEquals(2, find.model.getSize());
		assertTrue(find.model.get(1).toString().endsWith("Replace With=gamma two"));
		AdminWindow.edt(() -> {
			// Deleting entry 1 from the list means Replace rewrites only the first task. That is
			// why the second task keeps "alpha two".
			find.list.setSelectedIndex(1);
			find.deleteButton.doClick();
			find.replaceButton.doClick();
			find.dispose();
		});
		assertEquals("gamma beta", AdminWindow.task(first, "par1"));
		assertEquals("alpha two", AdminWindow.task(second, "par1"));
		assertTrue(AdminWindow.file("taskData.jsd").contains("|*|findme|*|gamma beta|*|"));
	}

	/** Conversions come last: they load new table models, as before the window shuts down. */
	@Test
	@Order(4)
	void convertOldDataRewritesFiveXTasksAndSchedules() throws Exception {
		String copy = Globals.messages.getString("copyTask");
		File old = TaskFixture.tempDir("old");
		// The 5.x file starts with a row count, then one |*|-joined row. The "true,a,b,c" field
		// should come out as separate true, a, b and c columns, with "copy" appended, as the
		// assertion on the converted task file checks.
		Files.writeString(new File(old, "taskData.jsd").toPath(),
				"1\n" + copy + "|*|oldcopy|*|/src|*|/dst|*|*.txt|*|none|*|false|*|x|*|true,a,b,c|*|true|*||*|\n");
		Files.writeString(new File(old, "scheduleData.jsd").toPath(),
				"1\n" + copy + "|*|oldcopy|*|Jan 1, 2027, 10:30:00 AM|*|1|*|Day|*|10|*|30|*|MONDAY,FRIDAY|*|true\n");
		ImportOld.import5xData(old.getPath(), "Automize 5.x");

		String tasks = AdminWindow.file("taskData.jsd");
		assertTrue(tasks.contains("|*|" + copy + "|*|oldcopy|*|/src|*|/dst|*|*.txt|*|none|*|false|*|x|*|true|*|a|*|b|*|c|*|true|*||*|copy|*|"), tasks);
		String schedules = AdminWindow.file("scheduleData.jsd");
		assertTrue(schedules.contains("schedule_0=true|*|"), schedules);
		assertTrue(schedules.contains("|*|" + copy + "|*|oldcopy|*|"), schedules);
		assertEquals("Day", AdminWindow.schedule(0, "period"));
		assertEquals("30", AdminWindow.schedule(0, "minute"));
		// After conversion the run days end with a trailing comma. runWeeks becomes 1,2,3,4,5,
		// which no field of the old row contains.
		assertEquals("MONDAY,FRIDAY,", AdminWindow.schedule(0, "runDays"));
		assertEquals("1,2,3,4,5", AdminWindow.schedule(0, "runWeeks"));
	}

	/** A 5.x SFTP task's connection goes to the SSH profiles that the converted task reads. */
	@Test
	@Order(5)
	void convertOldDataPutsTheSftpConnectionIntoTheSshProfiles() throws Exception {
		String sftp = Globals.messages.getString("sftpTask");
		File old = TaskFixture.tempDir("oldsftp");
		// The "sftphost,2222" and "bob,sftp-user" fields are split up: the host goes to task
		// column par10, and the port and user name go to keys prefixed with the host in
		// sshProfiles.jsd.
		Files.writeString(new File(old, "taskData.jsd").toPath(), "1\n" + sftp + "|*|oldsftp|*|get|*|*.txt|*|/local|*|"
				+ "x,/remote,None,a,b|*|sftphost,2222|*|false,none|*|bob,secret|*|false|*|"
				+ "false,false,x,false,y,false,z,false|*|sftp.log,false|*|\n");
		// A count of 0 gives the converter an empty schedule file.
		Files.writeString(new File(old, "scheduleData.jsd").toPath(), "0\n");
		ImportOld.import5xData(old.getPath(), "Automize 5.x");

		assertEquals("sftphost", AdminWindow.task(0, "par10"));
		String ssh = AdminWindow.file("sshProfiles.jsd");
		assertTrue(ssh.contains("sftphost_port=2222"), ssh);
		assertTrue(ssh.contains("sftphost_username=bob"), ssh);
		// Passes when ftpProfiles.jsd is absent, or when it exists but does not contain the host.
		assertFalse(new File("inputs", "ftpProfiles.jsd").exists() && AdminWindow.file("ftpProfiles.jsd").contains("sftphost"));
	}
}
