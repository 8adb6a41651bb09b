import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Test helper: the Automize window built as Automize.main builds it (admin data, then the frame)
 * in the tests' working directory, on fresh task and schedule data, with the engine port pointed
 * at a closed port. A watcher thread answers modal dialogs: option panes get {@link #answer} (and
 * {@link #input} for input boxes), other modal dialogs go to {@link #onModal}.
 */
class AdminWindow {
	static Automize frame;
	static volatile Object answer = JOptionPane.YES_OPTION;
	static volatile String input;
	static volatile Consumer<Dialog> onModal = d -> {};
	/** The messages of the option panes answered so far. */
	static final List<Object> shown = new CopyOnWriteArrayList<>();
	private static final Set<Window> answered = Collections.newSetFromMap(new IdentityHashMap<>());
	private static final Map<String, byte[]> saved = new HashMap<>();
	private static final String[] DATA = {"settings", "taskData", "scheduleData", "synchronizeProfiles",
			"columnWidths", "emailNotifyProfiles", "userVariables"};

	/** Opens the window once per test JVM; the run folder's data files are saved for restore(). */
	static synchronized Automize open() throws Exception {
		if (frame == null) {
			freshData();
			Globals.programGUI = Globals.Automize;
			Globals.loadStartupData("admin");
			try (ServerSocket closed = new ServerSocket(0)) {
				Globals.enginePort = closed.getLocalPort();
			}
			edt(() -> frame = new Automize());
			Thread watcher = new Thread(AdminWindow::watch);
			watcher.setDaemon(true);
			watcher.start();
		}
		return frame;
	}

	/** Saves the run folder's data files for restore() and starts empty task and schedule tables. */
	static void freshData() throws Exception {
		for (String name : DATA) {
			File f = new File("inputs", name + ".jsd");
			saved.put(name, f.exists() ? Files.readAllBytes(f.toPath()) : null);
		}
		Files.writeString(new File("inputs/taskData.jsd").toPath(), "dataFormat=6x\ntotalTasks=0\n");
		Files.writeString(new File("inputs/scheduleData.jsd").toPath(), "dataFormat=6x\ntotalSchedules=0\n");
	}

	/** Puts the run folder's data files back as freshData() found them. */
	static void restore() throws Exception {
		for (Map.Entry<String, byte[]> e : saved.entrySet()) {
			File f = new File("inputs", e.getKey() + ".jsd");
			if (e.getValue() == null)
				f.delete();
			else
				Files.write(f.toPath(), e.getValue());
		}
	}

	/**
	 * Starts JSEngine in this run folder on a free port, as the window launches it, and points the
	 * window at it; stop it with the ShutdownEngine message.
	 */
	static Process engine() throws Exception {
		for (int port = 1100 + (int) Math.floorMod(System.nanoTime(), 1900L);; port = port >= 3000 ? 1100 : port + 1) {
			try (ServerSocket probe = new ServerSocket(port)) { // the engine keeps 1100-3000 only
				Globals.enginePort = port;
				break;
			} catch (java.io.IOException busy) {
				// next one
			}
		}
		java.util.Properties settings = UtilityMethods.loadProperties(Globals.settingsFilePath);
		settings.put("enginePort", Integer.toString(Globals.enginePort));
		UtilityMethods.saveProperties(settings, Globals.settingsFilePath, "UserSettings");
		Process engine = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", Programs.classPath(),
				"JSEngine").redirectErrorStream(true).redirectOutput(new File(TaskFixture.tempDir("engine"), "engine.out"))
				.start();
		for (int i = 0; i < 100 && !EngineLauncher.isEngineRunning(); i++)
			Thread.sleep(200);
		return engine;
	}

	private static void watch() {
		while (true) {
			try {
				Thread.sleep(100);
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && ((JDialog) w).isModal() && w.isShowing() && answered.add(w)) {
						JOptionPane pane = find((JDialog) w, JOptionPane.class);
						SwingUtilities.invokeLater(() -> {
							if (pane == null) {
								onModal.accept((Dialog) w);
								return;
							}
							shown.add(pane.getMessage());
							if (pane.getWantsInput())
								pane.setInputValue(input);
							pane.setValue(answer);
						});
					}
				}
			} catch (Exception e) {
				// keep watching
			}
		}
	}

	static void edt(ThrowingRunnable r) throws Exception {
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
			return;
		}
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				r.run();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null)
			throw failure[0];
	}

	interface ThrowingRunnable {
		void run() throws Exception;
	}

	/** The showing window of that class opened last, waiting a little for it. */
	static <T extends Window> T window(Class<T> type) throws Exception {
		for (int i = 0; i < 50; i++) {
			T found = null;
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					found = type.cast(w);
			if (found != null)
				return found;
			Thread.sleep(100);
		}
		throw new AssertionError("no " + type.getName() + " window");
	}

	/** Clicks the menu item labelled with the bundle text of key, as the user picks it. */
	static void menu(String key) throws Exception {
		String label = Globals.messages.getString(key);
		edt(() -> {
			for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
				JMenuItem item = item(frame.getJMenuBar().getMenu(i), label);
				if (item != null) {
					item.doClick();
					return;
				}
			}
			throw new AssertionError("no menu item " + label);
		});
	}

	private static JMenuItem item(JMenu menu, String label) {
		for (Component c : menu.getMenuComponents()) {
			if (c instanceof JMenu) {
				JMenuItem found = item((JMenu) c, label);
				if (found != null)
					return found;
			} else if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(label))
				return (JMenuItem) c;
		}
		return null;
	}

	/** Clicks the window's button (toolbar or dialog) whose action command is command. */
	static void click(Container root, String command) throws Exception {
		edt(() -> {
			AbstractButton b = button(root, command);
			if (b == null)
				throw new AssertionError("no button " + command);
			b.doClick();
		});
	}

	private static AbstractButton button(Container root, String command) {
		for (Component c : root.getComponents()) {
			if (c instanceof AbstractButton && command.equals(((AbstractButton) c).getActionCommand()))
				return (AbstractButton) c;
			if (c instanceof Container) {
				AbstractButton found = button((Container) c, command);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	static <T extends Component> T find(Container root, Class<T> type) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container) c, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	static void select(JTable table, int row) throws Exception {
		edt(() -> table.setRowSelectionInterval(row, row));
	}

	/** Selects the row and double-clicks it, as the user opens an editor from a table. */
	static void doubleClick(JTable table, int row) throws Exception {
		select(table, row);
		edt(() -> {
			java.awt.Rectangle r = table.getCellRect(row, 2, true);
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
					r.x + 2, r.y + 2, 2, false, MouseEvent.BUTTON1));
		});
	}

	/** Shows the task (0) or schedule (1) tab, which swaps the toolbar buttons. */
	static void tab(int index) throws Exception {
		edt(() -> Globals_GUI.tableTabbedPane.setSelectedIndex(index));
	}

	/** The cell of a task row under the column named by the bundle text of key. */
	static String task(int row, String key) {
		return Globals.taskModel.getValueAt(row, UtilityMethods.getTaskColumn(Globals.messages.getString(key)))
				.toString();
	}

	static String schedule(int row, String key) {
		return Globals.scheduleModel
				.getValueAt(row, UtilityMethods.getScheduleColumn(Globals.messages.getString(key))).toString();
	}

	/** Creates an Echo task from Create > Miscellaneous > Echo and returns its row. */
	static int echo(String title, String text) throws Exception {
		menu("echoTask");
		Echo dialog = window(Echo.class);
		edt(() -> {
			dialog.titleText.setText(title);
			dialog.echoText.setText(text);
			dialog.applyButton.doClick();
		});
		return UtilityMethods.getTaskModelRow(title);
	}

	static String file(String name) throws Exception {
		return Files.readString(new File("inputs", name).toPath());
	}
}
