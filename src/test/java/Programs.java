import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: starts one of the program's main classes in its own JVM, the way the README
 * starts it, in a run folder of its own.
 */
class Programs {
	final int exit;
	final String out;

	private Programs(int exit, String out) {
		this.exit = exit;
		this.out = out;
	}

	/** A fresh run folder: inputs/ with the shipped defaults, TaskLogs/, variables/, Help/. */
	static File runFolder() throws Exception {
		File dir = TaskFixture.tempDir("run");
		new File(dir, "inputs").mkdir();
		new File(dir, "TaskLogs").mkdir();
		new File(dir, "variables").mkdir();
		Files.copy(new File("inputs/defaults.properties").toPath(),
				new File(dir, "inputs/defaults.properties").toPath(), StandardCopyOption.REPLACE_EXISTING);
		// a port of its own, so that engine messages never reach an engine running elsewhere
		Files.writeString(new File(dir, "inputs/settings.jsd").toPath(), "enginePort=" + freeEnginePort() + "\n");
		return dir;
	}

	/** A free port in the engine's range 1100..3000. */
	static int freeEnginePort() throws Exception {
		// The walk wraps inside 1100..2999. For example, 1100 goes to 1101, and 2999 goes to 1100
		// + 1900 % 1900 = 1100. If every port is taken, the loop never ends.
		for (int port = 1100 + new java.util.Random().nextInt(1900);; port = 1100 + (port - 1099) % 1900) {
			// The probe is closed before returning, so the engine can bind the port later; another
			// process may still take it in between.
			try (java.net.ServerSocket probe = new java.net.ServerSocket(port)) {
				return port;
			} catch (java.io.IOException busy) {
				// taken: try the next one
			}
		}
	}

	/** The class path of the program and its libraries, as the test JVM has it. */
	static String classPath() {
		// Under Surefire the test class path is in its own property; a plain JVM has it in
		// java.class.path.
		return System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
	}

	/** Runs mainClass with args in dir; waits at most two minutes. */
	static Programs run(File dir, String mainClass, String... args) throws Exception {
		List<String> cmd = new ArrayList<>();
		cmd.add(System.getProperty("java.home") + "/bin/java");
		cmd.add("-cp");
		cmd.add(classPath());
		cmd.add(mainClass);
		for (String a : args)
			cmd.add(a);
		File output = File.createTempFile("out", ".txt", dir);
		// Output goes to a file, not a pipe, so a child that prints a lot cannot stall on a full
		// pipe while this thread waits.
		Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).redirectOutput(output).start();
		if (!p.waitFor(2, TimeUnit.MINUTES)) {
			// The child is killed before the error is thrown so that no JVM is left running after
			// the test.
			p.destroyForcibly();
			throw new AssertionError(mainClass + " did not end: " + Files.readString(output.toPath()));
		}
		return new Programs(p.exitValue(), Files.readString(output.toPath()));
	}
}
