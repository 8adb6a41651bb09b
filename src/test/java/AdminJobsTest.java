import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.table.TableColumn;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The admin window's own jobs, driven through its menus, toolbar buttons, tables and dialogs
 * (needs a display; skipped when headless).
 */
class AdminJobsTest {
	/**
	 * The same window as AdminWindow.frame; every test clicks buttons on it, so tasks made by one
	 * test stay in the table for the later ones, and each test uses titles of its own.
	 */
	static Automize frame;

	@BeforeAll
	static void openWindow() throws Exception {
		// Skips the whole class on a headless JVM, before any window or data file is touched.
		assumeFalse(GraphicsEnvironment.isHeadless());
		frame = AdminWindow.open();
	}

	@AfterAll
	static void restoreRunFolder() throws Exception {
		AdminWindow.restore();
	}

	/**
	 * Labels, action commands and column names are looked up from the message bundle, so the tests
	 * keep working whichever locale the bundle holds.
	 */
	private static String msg(String key) {
		return Globals.messages.getString(key);
	}

	@Test
	void tasksAreCreatedEditedCopiedMovedSortedAndDeleted() throws Exception {
		AdminWindow.tab(0);
		int row = AdminWindow.echo("zeta", "one");
		assertEquals(msg("echoTask"), AdminWindow.task(row, "taskType"));
		assertTrue(AdminWindow.file("taskData.jsd").contains("|*|" + msg("echoTask") + "|*|zeta|*|one|*|"));

		// The double-click opens the editor for the selected row, filled from the saved task;
		// applying it must change both the model cell and the saved line.
		AdminWindow.doubleClick(TaskTable.taskTable, row);
		Echo edit = AdminWindow.window(Echo.class);
		assertEquals("one", edit.echoText.getText());
		AdminWindow.edt(() -> {
			edit.echoText.setText("two");
			edit.applyButton.doClick();
		});
		assertEquals("two", AdminWindow.task(row, "par1"));
		assertTrue(AdminWindow.file("taskData.jsd").contains("|*|zeta|*|two|*|"));

		AdminWindow.select(TaskTable.taskTable, row);
		AdminWindow.click(frame, msg("editTask"));
		Echo byButton = AdminWindow.window(Echo.class);
		assertEquals("zeta", byButton.titleText.getText());
		AdminWindow.edt(byButton::dispose);

		// Point two pixels inside the row's cell, so the press lands on that row and not on the
		// row border.
		int y = TaskTable.taskTable.getCellRect(row, 2, true).y + 2; // right press: the X11 popup gesture
		AdminWindow.edt(() -> TaskTable.taskTable.dispatchEvent(new MouseEvent(TaskTable.taskTable,
				MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, y, 1, true, MouseEvent.BUTTON3)));
		AdminWindow.edt(() -> {
			// A popup that is open is the first element of the menu selection path, so the popup
			// that the right press opened is found there.
			JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
			AdminWindow.click(popup, msg("editTask"));
		});
		Echo fromPopup = AdminWindow.window(Echo.class);
		assertEquals("zeta", fromPopup.titleText.getText());
		AdminWindow.edt(fromPopup::dispose);
		// Puts the selection back on zeta, because the popup clicks may have changed it, and the
		// duplicate and move buttons act on the selected row.
		AdminWindow.select(TaskTable.taskTable, row);

		AdminWindow.click(frame, msg("duplicateTask"));
		// The copy goes straight below the original, with 1 added to its title.
		assertEquals("zeta1", AdminWindow.task(row + 1, "taskTitle"));
		AdminWindow.click(frame, "moveTaskDown");
		assertEquals("zeta", AdminWindow.task(row + 1, "taskTitle"));
		// Checks the file as well as the model: after the move, the saved task_N numbers follow
		// the new model order, with zeta under row+1 and zeta1 under row.
		assertEquals(row + 1, savedRow("zeta"));
		assertEquals(row, savedRow("zeta1"));

		AdminWindow.click(frame, "columnSort");
		ColumnSorter sorter = AdminWindow.window(ColumnSorter.class);
		AdminWindow.edt(() -> {
			sorter.columnBox.setSelectedItem(msg("taskTitle"));
			sorter.applyButton.doClick();
		});
		// Sorting by title puts "zeta" before "zeta1" because it is a prefix of it, and the file
		// and the model agree on the new order.
		assertTrue(savedRow("zeta") < savedRow("zeta1"));
		assertEquals(savedRow("zeta"), UtilityMethods.getTaskModelRow("zeta"));

		TableColumn title = TaskTable.taskTable.getColumn(msg("taskTitle"));
		AdminWindow.edt(() -> {
			// Both the preferred width and the current width are set, so the width that the
			// column-width button saves is the new one.
			title.setPreferredWidth(133);
			title.setWidth(133);
		});
		AdminWindow.click(frame, "columnWidth");
		assertTrue(AdminWindow.file("columnWidths.jsd").contains("tt_2=133"));

		// Looks the row up again by title, because the sort has moved the rows.
		AdminWindow.select(TaskTable.taskTable, UtilityMethods.getTaskModelRow("zeta1"));
		AdminWindow.click(frame, msg("deleteTask"));
		assertEquals(-1, UtilityMethods.getTaskModelRow("zeta1"));
		// The deleted title is gone from the file, and zeta stays.
		assertFalse(AdminWindow.file("taskData.jsd").contains("|zeta1|"));
	}

	@Test
	void schedulesAreMadeEditedSuspendedAndGoWithTheirTask() throws Exception {
		AdminWindow.tab(0);
		int row = AdminWindow.echo("timed", "tick");
		AdminWindow.select(TaskTable.taskTable, row);
		AdminWindow.click(frame, msg("newSchedule"));
		SchedulerBox box = AdminWindow.window(SchedulerBox.class);
		// Fills the options dialog that optionsButton opens modally. The dialog blocks inside
		// doClick, so the end date is set before applyButton saves the schedule.
		AdminWindow.onModal = d -> {
			SchedulerBox2 more = (SchedulerBox2) d;
			more.endDateCheck.setSelected(true);
			more.endYearBox.setSelectedItem("2028");
			more.applyButton.doClick();
		};
		AdminWindow.edt(() -> {
			box.runFrequency.setText("15");
			box.runPeriod.setSelectedItem(msg("minute"));
			box.startMinute.setSelectedItem("5");
			box.hourBox[3].setSelected(false);
			box.dayBox[0].setSelected(false);
			box.optionsButton.doClick();
			box.applyButton.doClick();
		});
		// The schedule-model row that every later check on this schedule reads.
		int s = UtilityMethods.getScheduleModelTaskNumber(row);
		assertEquals("15", AdminWindow.schedule(s, "frequency"));
		assertEquals("5", AdminWindow.schedule(s, "minute"));
		// A leading comma makes every hour in the list sit between commas. For example "3,4,"
		// becomes ",3,4," and matches, while "13,14," becomes ",13,14," and does not.
		assertFalse(("," + AdminWindow.schedule(s, "runHours")).contains(",3,"));
		assertFalse(AdminWindow.schedule(s, "runDays").contains(msg("day1")));
		DateFormat df = DateFormat.getDateTimeInstance();
		assertEquals(df.format(new GregorianCalendar(2028, 0, 1).getTime()), AdminWindow.schedule(s, "endDate"));
		Date next = df.parse(AdminWindow.schedule(s, "nextRun"));
		assertTrue(next.after(new Date()));
		// The schedule starts at minute 5 and repeats every 15 minutes, so the next run must fall
		// at minute 5, 20, 35 or 50.
		assertEquals(5, next.getMinutes() % 15);
		assertTrue(AdminWindow.file("scheduleData.jsd").contains("|*|timed|*|"));

		AdminWindow.tab(1);
		// Switches to the schedule tab first, because that tab holds the schedule table that the
		// double-click opens its editor from.
		AdminWindow.doubleClick(ScheduleTable.scheduleTable, s);
		SchedulerBox edit = AdminWindow.window(SchedulerBox.class);
		assertEquals("5", edit.startMinute.getSelectedItem());
		assertFalse(edit.hourBox[3].isSelected());
		AdminWindow.edt(() -> {
			edit.runFrequency.setText("30");
			edit.applyButton.doClick();
		});
		assertEquals("30", AdminWindow.schedule(s, "frequency"));
		assertEquals("5", AdminWindow.schedule(s, "minute"));
		// Editing only the frequency keeps the start minute and the end date that were set before.
		assertEquals(df.format(new GregorianCalendar(2028, 0, 1).getTime()), AdminWindow.schedule(s, "endDate"));

		// Unchecking column 0 suspends the schedule; the saved line then carries the flag as
		// false.
		AdminWindow.edt(() -> ScheduleTable.scheduleTable.setValueAt(Boolean.FALSE, s, 0));
		assertTrue(AdminWindow.file("scheduleData.jsd").contains("=false|*|"));
		// The reset and update buttons act through the engine, so an engine must be listening on
		// the port that the window points at.
		Process engine = AdminWindow.engine();
		try {
			AdminWindow.click(frame, msg("resetSchedule"));
			AdminWindow.click(frame, msg("updateSchedule"));
			// Waits up to 50 × 100 ms (5 s) for the engine's answer to show Suspended in the
			// next-run cell.
			for (int i = 0; i < 50 && !AdminWindow.schedule(s, "nextRun").equals("Suspended"); i++)
				Thread.sleep(100);
			assertEquals("Suspended", AdminWindow.schedule(s, "nextRun"));
		} finally {
			// Runs even when an assertion fails, so no engine process outlives the test;
			// destroyForcibly ends it if it has not stopped within 20 s.
			UtilityMethods.sendEngineServerMsg("ShutdownEngine");
			engine.waitFor(20, java.util.concurrent.TimeUnit.SECONDS);
			engine.destroyForcibly();
		}

		AdminWindow.tab(0);
		AdminWindow.select(TaskTable.taskTable, row);
		AdminWindow.click(frame, msg("deleteTask"));
		assertEquals(-1, UtilityMethods.getTaskModelRow("timed"));
		// Deleting the task also removes its schedule from the saved schedule data.
		assertFalse(AdminWindow.file("scheduleData.jsd").contains("|*|timed|*|"));
	}

	/** The chain dialog's rows are what ChainTaskTest runs through LaunchTask. */
	@Test
	void chainDialogSavesTheStepsAndTheirSkipCriterion() throws Exception {
		AdminWindow.tab(0);
		for (String t : new String[] {"step1", "step2", "step3"})
			AdminWindow.echo(t, "at " + t);
		AdminWindow.click(frame, msg("chainTask"));
		Chain chain = AdminWindow.window(Chain.class);
		AdminWindow.onModal = d -> {
			ChainOptions options = (ChainOptions) d;
			options.skipToStepCheck.setSelected(true);
			options.skipToStepText.setText("3");
			options.applyButton.doClick();
		};
		AdminWindow.edt(() -> {
			// Adds each task table row whose title (column 1) starts with "step", which are the
			// three echo tasks made above, as one chain step each.
			for (int i = 0; i < chain.taskTable.getRowCount(); i++)
				if (chain.taskTable.getValueAt(i, 1).toString().startsWith("step")) {
					chain.taskTable.setRowSelectionInterval(i, i);
					chain.addButton.doClick();
				}
			// Only the first chain row is selected when update is pressed, so only step1 takes the
			// skip criterion that the options dialog sets.
			chain.chainTable.setRowSelectionInterval(0, 0);
			chain.updateButton.doClick();
			chain.titleText.setText("chained");
			chain.applyButton.doClick();
		});
		int row = UtilityMethods.getTaskModelRow("chained");
		assertEquals(msg("chainTask"), AdminWindow.task(row, "taskType"));
		assertEquals("3", AdminWindow.task(row, "par1"));
		// The steps are split on "|@|", with each bar escaped because a bare | would be regex
		// alternation; the fields inside a step are joined by "|#|".
		String[] steps = AdminWindow.task(row, "par2").split("\\|@\\|");
		assertTrue(steps[0].startsWith(msg("echoTask") + "|#|step1|#|5|#|true|#|=|#|0|#|3|#|false|#|"), steps[0]);
		// The third step was left without the options, so its skip flag is false.
		assertTrue(steps[2].startsWith(msg("echoTask") + "|#|step3|#|5|#|false|#|"), steps[2]);
		assertTrue(AdminWindow.file("taskData.jsd").contains("|*|chained|*|3|*|"));

		AdminWindow.doubleClick(TaskTable.taskTable, row);
		Chain edit = AdminWindow.window(Chain.class);
		assertEquals("chained", edit.titleText.getText());
		assertEquals(3, edit.chainModel.getRowCount());
		// Reopening the chain restores the steps, and the first row's column 6 holds the skip
		// target 3.
		assertEquals("3", edit.chainModel.getValueAt(0, 6));
		AdminWindow.edt(edit::dispose);
	}

	/** A task saved without the proxy keeps it off when edited while the global proxy is on. */
	@Test
	void editingWebAndUrlMonitorTasksKeepsTheirProxyOff() throws Exception {
		AdminWindow.tab(0);
		// Saves the global proxy flag so the finally block can restore it for the other tests.
		String proxy = Globals.httpProxyEnable;
		try {
			AdminWindow.menu("webTask");
			Web web = AdminWindow.window(Web.class);
			AdminWindow.edt(() -> {
				web.titleText.setText("directweb");
				web.UrlText.setText("http://127.0.0.1/");
				web.proxyCheck.setSelected(false);
				web.applyButton.doClick();
			});
			AdminWindow.menu("urlMonitorTask");
			UrlMonitor monitor = AdminWindow.window(UrlMonitor.class);
			// The monitor needs a local directory to save, so a temporary one is given.
			String dir = TaskFixture.tempDir("urlmon").getPath();
			AdminWindow.edt(() -> {
				monitor.titleText.setText("directmonitor");
				monitor.UrlText.setText("http://127.0.0.1/");
				monitor.localDirText.setText(dir);
				monitor.proxyCheck.setSelected(false);
				monitor.applyButton.doClick();
			});
			for (String title : new String[] {"directweb", "directmonitor"}) {
				// Set before each editor opens, so the editor is built while the global proxy is
				// on; a save that keeps par5 at false shows that the task's own flag wins.
				Globals.httpProxyEnable = "true"; // a save without the proxy turns it off again
				int row = UtilityMethods.getTaskModelRow(title);
				assertEquals("false", AdminWindow.task(row, "par5"));
				AdminWindow.doubleClick(TaskTable.taskTable, row);
				// The dialog that the double-click opened, chosen by the task's type.
				JDialog edit = title.equals("directweb") ? AdminWindow.window(Web.class)
						: AdminWindow.window(UrlMonitor.class);
				AdminWindow.click(edit, msg("save"));
				assertEquals("false", AdminWindow.task(UtilityMethods.getTaskModelRow(title), "par5"), title);
			}
		} finally {
			Globals.httpProxyEnable = proxy;
		}
	}

	/** Save with no connection profile selected saves nothing and says why. */
	@Test
	void connectionTasksAreNotSavedWithoutAProfile() throws Exception {
		AdminWindow.tab(0);
		// The row count before the test; no save below may add a task.
		int tasks = Globals.taskModel.getRowCount();
		// made as the SSH and FTP menu items make them (the SSH menu is an add-on in this edition)
		AdminWindow.edt(() -> new SFtpMonitor(AdminWindow.frame, -1));
		SFtpMonitor monitor = AdminWindow.window(SFtpMonitor.class);
		AdminWindow.edt(() -> {
			monitor.titleText.setText("noprofile");
			monitor.dirText.setText("/");
			// An index of -1 leaves the combo box with nothing selected, which is the case under
			// test.
			monitor.profileBox.setSelectedIndex(-1);
		});
		AdminWindow.edt(() -> new SFtp(AdminWindow.frame, -1));
		SFtp sftp = AdminWindow.window(SFtp.class);
		AdminWindow.edt(() -> new SSH2(AdminWindow.frame, -1));
		SSH2 ssh = AdminWindow.window(SSH2.class);
		AdminWindow.edt(() -> new Ftp(AdminWindow.frame, -1));
		Ftp ftp = AdminWindow.window(Ftp.class);
		AdminWindow.edt(() -> {
			sftp.titleText.setText("noprofile");
			sftp.profileBox.setSelectedIndex(-1);
			ssh.titleText.setText("noprofile");
			ssh.profileBox.setSelectedIndex(-1);
			ftp.titleText.setText("noprofile");
			ftp.profileBox.setSelectedIndex(-1);
		});
		// Each save must show an option pane whose message starts with "No Profiles found". The
		// loop waits up to 5 s for the watcher to record the pane, then closes the dialog.
		for (JDialog dialog : new JDialog[] {monitor, sftp, ssh, ftp}) {
			int shown = AdminWindow.shown.size();
			AdminWindow.click(dialog, msg("save"));
			for (int i = 0; i < 50 && AdminWindow.shown.size() == shown; i++)
				Thread.sleep(100);
			// shown.get(shown) is the first message recorded after this click, so an earlier pane
			// cannot satisfy the check.
			assertTrue(AdminWindow.shown.size() > shown
					&& AdminWindow.shown.get(shown).toString().startsWith("No Profiles found"), dialog.getClass().getName());
			AdminWindow.edt(dialog::dispose);
		}
		assertEquals(tasks, Globals.taskModel.getRowCount());
	}

	@Test
	void emailNotificationTakesANegativeExitCode() throws Exception {
		AdminWindow.menu("emailNotify");
		EmailNotify notify = AdminWindow.window(EmailNotify.class);
		// Reads the text back to check that the field keeps the minus sign.
		AdminWindow.edt(() -> notify.exitCodeText.setText("-100"));
		assertEquals("-100", notify.exitCodeText.getText());
		AdminWindow.edt(notify::dispose);
	}

	@Test
	void emailNotificationProfileThatCannotBeWrittenIsNotReportedSaved() throws Exception {
		EmailProfiles.addEmailProfile("notifyServer", "127.0.0.1", "25", "Scheduler", "sched@localhost",
				msg("authenticateNone"), "", "", "");
		AdminWindow.menu("emailNotify");
		EmailNotify notify = AdminWindow.window(EmailNotify.class);
		// Moves any existing notify profile file aside; the finally block deletes the directory
		// and moves the file back.
		File file = new File(Globals.emailNotifyFilePath), away = new File(file.getPath() + ".away");
		assertTrue(!file.exists() || file.renameTo(away));
		// A directory with the file's name makes the write fail.
		assertTrue(file.mkdir()); // the profile file cannot be written
		try {
			AdminWindow.edt(() -> {
				notify.profileBox.setSelectedItem("unwritten");
				notify.emailServerProfileBox.setSelectedItem("notifyServer");
			});
			int shown = AdminWindow.shown.size();
			AdminWindow.click(notify, msg("saveNotifyProfile"));
			// The click returns only after the modal pane has been answered, so the message is
			// already in shown when it is read.
			assertEquals("Profile data not saved", AdminWindow.shown.get(shown));
		} finally {
			file.delete();
			away.renameTo(file);
			AdminWindow.edt(notify::dispose);
		}
	}

	@Test
	void overlapProfileFromSchedulerSynchronizeStopsASecondRun() throws Exception {
		AdminWindow.menu("schedulerSynchronize");
		SchedulerSynchronize sync = AdminWindow.window(SchedulerSynchronize.class);
		// Answers the name box that newProfileButton opens, so the new profile is named "single".
		AdminWindow.input = "single";
		AdminWindow.edt(() -> {
			sync.newProfileButton.doClick();
			sync.taskListText.setText("slow");
			sync.optionBox.setSelectedItem(msg("syncNoOverlapNoWait"));
			sync.saveProfileButton.doClick();
			sync.dispose();
		});
		// The profile is saved under keys that start with its name.
		assertTrue(AdminWindow.file("synchronizeProfiles.jsd").contains("single_taskList=slow"));

		AdminWindow.menu("delayTask");
		Delay delay = AdminWindow.window(Delay.class);
		AdminWindow.edt(() -> {
			delay.titleText.setText("slow");
			delay.delayText.setText("3000");
			delay.applyButton.doClick();
		});
		int row = UtilityMethods.getTaskModelRow("slow");
		// The first run of the task starts on its own thread; the second run starts one second
		// later, while the first is still in its delay, so the no-overlap profile must stop it at
		// once.
		Thread first = new Thread(() -> LaunchTask.LaunchTask(row, msg("delayTask"), "slow"));
		first.start();
		Thread.sleep(1000);
		LaunchTask.LaunchTask(row, msg("delayTask"), "slow");
		// Waits for the first run to finish before the log is read.
		first.join();
		assertTrue(TaskFixture.taskLog("slow").contains("This task instance will stop immediately"));
	}

	@Test
	void logSettingsViewersAndManager() throws Exception {
		AdminWindow.menu("logfileDialog");
		LogfileDialog settings = AdminWindow.window(LogfileDialog.class);
		AdminWindow.edt(() -> {
			settings.fontSize.setSelectedItem("14");
			settings.maxSize.setSelectedItem("400000");
			settings.applyButton.doClick();
		});
		// Read back from the settings file, not from the dialog, so the check covers what was
		// written to disk.
		Properties saved = settingsFile();
		assertEquals("14", saved.getProperty("fontSize"));
		assertEquals("400000", saved.getProperty("maxLogSize"));

		Log.log(Log.activityLogFile, "activity marker");
		AdminWindow.menu("logActivity");
		assertTrue(AdminWindow.window(LogViewer.class).ta.getText().contains("activity marker"));

		// A task log file written straight into TaskLogs, which the task log list should offer
		// under its file name.
		Files.writeString(new File("TaskLogs", "viewed").toPath(), "task log text");
		AdminWindow.menu("logTasks");
		Tasklog logs = AdminWindow.window(Tasklog.class);
		AdminWindow.edt(() -> {
			logs.fileList.setSelectedValue("viewed", false);
			logs.applyButton.doClick();
		});
		assertTrue(AdminWindow.window(LogViewer.class).ta.getText().contains("task log text"));

		AdminWindow.menu("logManagerDialog");
		LogManager manager = AdminWindow.window(LogManager.class);
		AdminWindow.edt(() -> {
			manager.fileList.setSelectedValue("viewed", false);
			manager.deleteButton.doClick();
		});
		// The log manager deletes the file itself, not only its entry in the list.
		assertFalse(new File("TaskLogs", "viewed").exists());
	}

	@Test
	void optionDialogsSaveTheSettings() throws Exception {
		AdminWindow.menu("configure");
		ConfigureDialog configure = AdminWindow.window(ConfigureDialog.class);
		AdminWindow.edt(() -> {
			configure.encryptPasswords.setSelectedItem(msg("yes"));
			configure.systemBrowserCheck.setSelected(true);
			configure.applyButton.doClick();
		});
		// One handler serves the two modal dialogs opened by the icon-location and browser menu
		// items, telling them apart by their class.
		AdminWindow.onModal = d -> {
			if (d instanceof IconifyDialog) {
				((IconifyDialog) d).topLeft.setSelected(true);
				((IconifyDialog) d).applyButton.doClick();
			} else {
				BrowserDialog proxy = (BrowserDialog) d;
				proxy.proxyCheck.setSelected(true);
				proxy.serverText.setText("proxy.local");
				proxy.portText.setText("3128");
				proxy.applyButton.doClick();
			}
		};
		AdminWindow.menu("iconLocDialog");
		AdminWindow.menu("browser");
		AdminWindow.menu("appendFilenameDialog");
		AppendFilenameDialog append = AdminWindow.window(AppendFilenameDialog.class);
		AdminWindow.edt(() -> {
			append.dateFormatBox.setSelectedIndex(0);
			append.yearBox.setSelectedIndex(1);
			append.applyButton.doClick();
		});
		AdminWindow.menu("optionalAddons");
		OptionalAddons addons = AdminWindow.window(OptionalAddons.class);
		AdminWindow.edt(() -> {
			addons.ssh2Check.setSelected(true);
			addons.saveButton.doClick();
		});
		AdminWindow.menu("adminPassword");
		AdminPassword password = AdminWindow.window(AdminPassword.class);
		AdminWindow.edt(() -> {
			password.enterText.setText("Secret");
			password.confirmText.setText("Secret");
			password.setPwdButton.doClick();
		});

		Properties saved = settingsFile();
		assertEquals("yes", saved.getProperty("encryptPasswords"));
		assertEquals("true", saved.getProperty("systemBrowser"));
		assertEquals(msg("topLeft"), saved.getProperty("iconLocation"));
		assertEquals("true", saved.getProperty("httpProxyEnable"));
		assertEquals("proxy.local", saved.getProperty("httpProxyServer"));
		assertEquals("3128", saved.getProperty("httpProxyPort"));
		assertEquals("0", saved.getProperty("dateFormatSeq"));
		assertEquals("1", saved.getProperty("yearFormat"));
		assertEquals("yes", saved.getProperty("ssh2"));
		// The stored password starts with "***" and decodes back to the text that was typed.
		assertTrue(saved.getProperty("adminPassword").startsWith("***"));
		assertEquals("Secret", UtilityMethods.decodePassword(saved.getProperty("adminPassword")));

		// Asked at start: the right password (any case) lets the window open.
		AdminWindow.input = "SECRET";
		// The password prompt at start is an input box, so the watcher answers it with the
		// upper-case text set just before; the test then goes on with no failure.
		UtilityMethodsGui.checkAdminPassword();
		AdminWindow.edt(() -> password.clearPwdButton.doClick());
		// Clearing the password saves an empty value.
		assertEquals("", settingsFile().getProperty("adminPassword"));
	}

	@Test
	void taskRunnerQuotesATitleWithASpace() throws Exception {
		AdminWindow.echo("say hi", "hi");
		AdminWindow.menu("taskRunners");
		TaskRunner runner = AdminWindow.window(TaskRunner.class);
		AdminWindow.edt(() -> {
			runner.taskCombo.setSelectedItem("say hi");
			runner.codeButton.doClick();
		});
		// The generated command line ends with the title in double quotes, so the space stays
		// inside one argument.
		assertTrue(runner.commandText.getText().endsWith(" RunTask \"say hi\""), runner.commandText.getText());
		AdminWindow.edt(runner::dispose);
	}

	@Test
	void schedulerSettingsRefusingTheirPortLeaveTheEngineRunning() throws Exception {
		Process engine = AdminWindow.engine();
		try {
			AdminWindow.menu("schedulerSettings");
			SchedulerSettings settings = AdminWindow.window(SchedulerSettings.class);
			// A port outside the 1100–3000 range that engine() picks from.
			AdminWindow.edt(() -> settings.enginePortText.setText("99"));
			AdminWindow.click(settings, msg("save"));
			// waitFor returns false after 3 s when the process is still alive, so saving the
			// refused port left the engine running.
			assertFalse(engine.waitFor(3, java.util.concurrent.TimeUnit.SECONDS));
			AdminWindow.edt(settings::dispose);
		} finally {
			UtilityMethods.sendEngineServerMsg("ShutdownEngine");
			engine.waitFor(20, java.util.concurrent.TimeUnit.SECONDS);
			engine.destroyForcibly();
		}
	}

	/** The row number under which the task with this title is saved in inputs/taskData.jsd. */
	private static int savedRow(String title) {
		// Returns the number N from the first key "task_N" whose value holds the title between
		// "|*|" separators; the separators stop "zeta" from matching "zeta1". Returns -1 when no
		// line matches.
		Properties data = UtilityMethods.loadProperties(Globals.taskDataFilePath);
		for (String key : data.stringPropertyNames())
			if (data.getProperty(key).contains("|*|" + title + "|*|"))
				return Integer.parseInt(key.substring("task_".length()));
		return -1;
	}

	private static Properties settingsFile() throws Exception {
		return UtilityMethods.loadProperties(Globals.settingsFilePath);
	}
}
