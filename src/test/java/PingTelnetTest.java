/*
 * Exercises the ping, telnet and advanced telnet tasks against throwaway sockets on the loopback
 * address. telnetServer serves one connection on a daemon thread and records every line it reads
 * into received, so tests can compare what a task actually sent. closedPort supplies a port that
 * was just released, so connecting to it is refused. After each run, variable reads back the
 * results the task stored under variables/, and the tests poll received because the server thread
 * records lines on its own schedule.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

/** Ping, Telnet and Telnet advanced against a small plain-text server on 127.0.0.1. */
class PingTelnetTest {

	/** Lines the server received. */
	final List<String> received = new CopyOnWriteArrayList<>();

	/**
	 * Serves one connection the way a telnet login does: "login: ", "Password: ", then a "$ "
	 * shell prompt that answers every line with "out:<line>". Without login it greets and prompts.
	 */
	ServerSocket telnetServer(boolean login) throws Exception {
		// Port 0 lets the system choose a free port. A backlog of 1 is enough for the single
		// connection that is accepted.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(() -> {
			try (Socket s = server.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
				PrintWriter out = new PrintWriter(s.getOutputStream(), true);
				if (login) {
					// The prompts are sent with print and flush and carry no line end, so the task
					// has to recognise them without waiting for a newline.
					out.print("login: ");
					out.flush();
					received.add(in.readLine());
					out.print("Password: ");
					out.flush();
					received.add(in.readLine());
				}
				out.print("Welcome\r\n$ ");
				out.flush();
				// The loop stops when the client closes the connection (readLine returns null) or
				// sends exit. The exit line itself is not recorded.
				for (String line; (line = in.readLine()) != null && !line.equals("exit");) {
					received.add(line);
					out.print("out:" + line + "\r\n$ ");
					out.flush();
				}
			} catch (Exception e) {
				// connection closed by the task
			}
		});
		// Marked as a daemon so that a server still blocked in accept cannot keep the JVM alive
		// after the tests finish.
		t.setDaemon(true);
		t.start();
		return server;
	}

	/**
	 * Binds an ephemeral port and closes it straight away, so nothing is listening on the returned
	 * port and a connection to it is refused.
	 */
	static int closedPort() throws Exception {
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			return s.getLocalPort();
		}
	}

	/**
	 * Loads the variables file named after the task title and returns the entry stored under
	 * title::name.
	 */
	static String variable(String title, String name) {
		Properties p = UtilityMethods.loadProperties("variables/" + title);
		return p.getProperty(title + "::" + name);
	}

	@Test
	void pingConnectsToAnOpenPortAndFailsOnAClosedOne() throws Exception {
		try (ServerSocket open = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			assertEquals(0, TaskFixture.run("pingTask", "pingUp", "127.0.0.1", Integer.toString(open.getLocalPort())));
		}
		// Checked after the listening socket is closed. The run has already written LastResult by
		// then.
		assertEquals("Connected", variable("pingUp", "LastResult"));
		assertEquals(1, TaskFixture.run("pingTask", "pingDown", "127.0.0.1", Integer.toString(closedPort())));
		assertEquals("No Connection", variable("pingDown", "LastResult"));
	}

	@Test
	void telnetSendsCommandsAndStoresResponses() throws Exception {
		try (ServerSocket server = telnetServer(false)) {
			// "*EOL*" separates the two commands.
			int rc = TaskFixture.run("telnetTask", "telnetRun", "127.0.0.1", Integer.toString(server.getLocalPort()), "1",
					"first*EOL*second");
			assertEquals(0, rc);
			// Response1 holds the greeting, and each later response holds one command's output.
			assertTrue(variable("telnetRun", "Response1").contains("Welcome"));
			assertTrue(variable("telnetRun", "Response2").contains("out:first"));
			assertTrue(variable("telnetRun", "Response3").contains("out:second")); // the last command's response
			// Waits up to about five seconds for both lines, because the server thread records
			// them asynchronously.
			for (int i = 0; i < 50 && received.size() < 2; i++)
				Thread.sleep(100);
			assertEquals(List.of("first", "second"), received);
		}
	}

	@Test
	void telnetAdvancedLogsInAndRunsCommandsAtThePrompt() throws Exception {
		try (ServerSocket server = telnetServer(true)) {
			// par1..par11 as the Telnet advanced dialog saves them
			int rc = TaskFixture.run("telnetAdvTask", "telnetAdvRun", "127.0.0.1", Integer.toString(server.getLocalPort()),
					"tester", "secret", "10", ":", "1", "1", "$", "10", "ls*EOL*pwd*EOL*");
			assertEquals(0, rc);
			// With a login, the greeting lands in Response3 and the two commands' outputs in
			// Response4 and Response5.
			assertTrue(variable("telnetAdvRun", "Response3").contains("Welcome"));
			assertTrue(variable("telnetAdvRun", "Response4").contains("out:ls"));
			assertTrue(variable("telnetAdvRun", "Response5").contains("out:pwd")); // the last command's output
			for (int i = 0; i < 50 && received.size() < 4; i++)
				Thread.sleep(100);
			// The user name and password arrive as lines before the commands, showing that the
			// task answered the "login: " and "Password: " prompts.
			assertEquals(List.of("tester", "secret", "ls", "pwd"), received);
		}
		// a last command that ends the session ends the wait for its output
		try (ServerSocket server = telnetServer(true)) {
			assertEquals(0, TaskFixture.run("telnetAdvTask", "telnetAdvExit", "127.0.0.1",
					Integer.toString(server.getLocalPort()), "tester", "secret", "10", ":", "1", "1", "$", "10", "ls*EOL*exit"));
			// After exit the server closes without sending another prompt, so a task still waiting
			// for one would log the time-exceeded message.
			assertFalse(TaskFixture.taskLog("telnetAdvExit").contains("Command time exceeded"));
		}
	}

	@Test
	void telnetTasksFailOnARefusedConnection() throws Exception {
		// With no listener on the port, both task kinds return 1.
		String port = Integer.toString(closedPort());
		assertEquals(1, TaskFixture.run("telnetTask", "telnetRefused", "127.0.0.1", port, "1", "ls"));
		assertEquals(1, TaskFixture.run("telnetAdvTask", "telnetAdvRefused", "127.0.0.1", port, "u", "p", "2", ":", "1",
				"1", "$", "10", "ls"));
	}
}
