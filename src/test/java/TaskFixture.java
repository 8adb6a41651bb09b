import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

/**
 * Test helper: loads the program's data as the engine does (in the scratch run folder that the
 * build lays out as the tests' working directory) and runs task rows through LaunchTask.
 */
class TaskFixture {
	private static boolean started;

	/** Loads settings, logs and task data as JSEngine does at start. */
	static synchronized void start() {
		// The startup data is loaded once per JVM. The method is synchronized because the tests
		// may call it from several threads.
		if (!started) {
			Globals.loadStartupData("engine");
			started = true;
		}
	}

	/**
	 * Adds a task row laid out as the dialogs save it (task, taskType, taskTitle, par1..par50) to
	 * the engine's task model and returns its row.
	 */
	static int addTask(String typeKey, String title, String... pars) {
		start();
		String type = Globals.messages.getString(typeKey);
		Vector row = new Vector();
		row.add(type);
		row.add(type);
		row.add(title);
		// Every row gets exactly 50 parameters, padded with ""; any parameters past 50 are
		// dropped.
		for (int i = 0; i < 50; i++)
			row.add(i < pars.length ? pars[i] : "");
		Globals.taskModel.addRow(row);
		// Titles are not checked for uniqueness; running a title again adds another row with it.
		return Globals.taskModel.getRowCount() - 1;
	}

	/** Adds the task and runs it through LaunchTask as the engine does; returns its exit code. */
	static int run(String typeKey, String title, String... pars) {
		int row = addTask(typeKey, title, pars);
		return LaunchTask.LaunchTask(row, Globals.messages.getString(typeKey), title);
	}

	/** A fresh folder under the working directory's scratch area. */
	static File tempDir(String name) throws Exception {
		File base = new File("scratch");
		base.mkdirs();
		// Names get a random suffix, so tests can ask for the same name without clashing. The
		// folders collect under scratch/ in the working directory.
		return Files.createTempDirectory(base.toPath(), name).toFile().getAbsoluteFile();
	}

	/** The task's own log, TaskLogs/<title>, or "" when there is none. */
	static String taskLog(String title) throws Exception {
		File log = new File("TaskLogs", title);
		return log.exists() ? new String(Files.readAllBytes(log.toPath())) : "";
	}
}
