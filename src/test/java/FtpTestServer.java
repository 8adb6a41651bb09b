/*
 * Starts an embedded Apache FtpServer for the tests and records the profiles that point the
 * application at it. The constructor must finish before writeProfile is called, because the
 * profile stores the port that is known only once the server is running. Callers must call stop
 * when they are done.
 */
import java.io.File;
import java.util.Collections;
import java.util.Properties;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * Test helper: an in-process FTP server on 127.0.0.1 and a free port, with one user whose home
 * folder is a fresh scratch folder, and FTP profiles written as FtpProfiles saves them.
 */
class FtpTestServer {
	static final String USER = "tester";
	static final String PASSWORD = "secret";

	final File home;
	final int port;
	private final FtpServer server;

	FtpTestServer() throws Exception {
		home = TaskFixture.tempDir("ftpHome");
		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		// Port 0 lets the operating system pick a free port. The real port is read back from the
		// listener after start.
		listener.setPort(0);
		serverFactory.addListener("default", listener.createListener());

		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName(USER);
		user.setPassword(PASSWORD);
		user.setHomeDirectory(home.getPath());
		// WritePermission lets the user upload and delete, which the put, delete and PUT-script
		// tests depend on.
		user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		users.save(user);
		serverFactory.setUserManager(users);

		server = serverFactory.createServer();
		server.start();
		// This must come after server.start(), because before then the listener has no bound port
		// to report.
		port = serverFactory.getListener("default").getPort();
	}

	void stop() {
		server.stop();
	}

	/** Adds an FTP profile (no firewall, auto-detected listing) to inputs/ftpProfiles.jsd. */
	void writeProfile(String name, String password) {
		// Runs before Globals.ftpProfilesFilePath and Globals.messages are read below.
		TaskFixture.start();
		Properties p = UtilityMethods.loadProperties(Globals.ftpProfilesFilePath, null);
		// Every key is prefixed with the profile name, so several profiles can share the file, and
		// writing the same name again replaces its values.
		p.put("profile_" + name, name);
		p.put(name + "_host", "127.0.0.1");
		p.put(name + "_port", Integer.toString(port));
		p.put(name + "_username", USER);
		p.put(name + "_password", password);
		p.put(name + "_locDir", "");
		p.put(name + "_remDir", "");
		p.put(name + "_listStyle", Globals.messages.getString("autoDetect"));
		p.put(name + "_passive", "true");
		p.put(name + "_firewall", Globals.messages.getString("none"));
		UtilityMethods.saveProperties(p, Globals.ftpProfilesFilePath, "Host_Data");
	}
}
