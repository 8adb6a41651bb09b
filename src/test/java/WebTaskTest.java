/*
 * Drives the web download task and the Online page viewer against com.sun.net.httpserver servers
 * on 127.0.0.1. serve registers a page behind basic authentication and the image that page
 * references, then starts the server. webPars lays out the 17 positional download arguments, so
 * tests vary only the URL, folder, password, image and timestamp flags, and the download option.
 * Other tests install their own handlers: login gates two paths on different credentials and uses
 * latches to make two runs overlap, and the viewer proxy test answers both as the site and as the
 * proxy. Every test stops its server in a finally block.
 */
import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Base64;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/** Web download against com.sun.net.httpserver on 127.0.0.1: basic auth, timestamps, https. */
class WebTaskTest {

	/**
	 * The page body refers to img/pic.gif, so a download that includes images must also request
	 * that context.
	 */
	static final String BODY = "<img src=\"img/pic.gif\">";
	static final long MODIFIED = 1577934245000L; // Thu, 02 Jan 2020 03:04:05 GMT

	/** Serves /page.txt with a Last-Modified header behind basic auth (tester/secret), and its image. */
	static <S extends HttpServer> S serve(S server) {
		// The length of 3 matches the three bytes written.
		server.createContext("/img/pic.gif", exchange -> {
			exchange.sendResponseHeaders(200, 3);
			exchange.getResponseBody().write("GIF".getBytes());
			exchange.close();
		});
		server.createContext("/page.txt", exchange -> {
			// The same instant as MODIFIED, written as an HTTP date, so a preserved timestamp can
			// be compared with MODIFIED.
			exchange.getResponseHeaders().add("Last-Modified", "Thu, 02 Jan 2020 03:04:05 GMT");
			// BODY.length() equals its byte count only because the text is ASCII.
			exchange.sendResponseHeaders(200, BODY.length());
			exchange.getResponseBody().write(BODY.getBytes());
			exchange.close();
		}).setAuthenticator(new BasicAuthenticator("test") {
			public boolean checkCredentials(String user, String password) {
				return user.equals("tester") && password.equals("secret");
			}
		});
		server.start();
		return server;
	}

	/** par1..par17 as the Web dialog saves them. */
	static String[] webPars(String url, File dir, String password, String images, String timestamp, String option) {
		// Index 2 is the local file name, 4 to 6 the proxy switch, host and port, 7 and 8 the
		// login, 9 the image flag, 15 the timestamp flag, and 16 the option text taken from the
		// bundle.
		return new String[] { url, dir.getPath(), "page.txt", Globals.messages.getString("appendNone"), "false", "", "",
				"tester", password, images, "", "false", Globals.messages.getString("olderThan"), "1",
				Globals.messages.getString("day"), timestamp, Globals.messages.getString(option) };
	}

	static String url(HttpServer server, String scheme) {
		// The port is read from the bound address because every server is created on port 0.
		return scheme + "://127.0.0.1:" + server.getAddress().getPort() + "/page.txt";
	}

	@Test
	void downloadsWithBasicAuthKeepingTimestampAndImagesThenSkipsWhenNotNewer() throws Exception {
		HttpServer server = serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
		try {
			TaskFixture.start();
			File dir = TaskFixture.tempDir("web");
			File page = new File(dir, "page.txt");
			String[] pars = webPars(url(server, "http"), dir, "secret", "true", "true", "downloadLocal");

			assertEquals(0, TaskFixture.run("webTask", "webAuth", pars));
			assertEquals(BODY, Files.readString(page.toPath()));
			// With the timestamp flag on, the Last-Modified header becomes the local file's time.
			assertEquals(MODIFIED, page.lastModified());
			assertEquals("GIF", Files.readString(new File(dir, "img/pic.gif").toPath()));

			Files.writeString(page.toPath(), "local copy");
			// The local copy gets the server's time, so the downloadLocal option finds the server
			// copy no newer, leaves the file alone and logs "Not downloaded".
			page.setLastModified(MODIFIED);
			assertEquals(0, TaskFixture.run("webTask", "webNotNewer", pars));
			assertEquals("local copy", Files.readString(page.toPath()));
			assertTrue(TaskFixture.taskLog("webNotNewer").contains("Not downloaded"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	void archiveOptionDownloadsAgainAfterAFailedDownload() throws Exception {
		HttpServer server = serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
		try {
			TaskFixture.start();
			// The target folder "later" does not exist yet when the first run starts.
			File dir = new File(TaskFixture.tempDir("webArchive"), "later");
			String[] pars = webPars(url(server, "http"), dir, "secret", "false", "false", "downloadArchive");

			// the folder is missing, so the download fails and the URL must not count as archived
			assertEquals(1, TaskFixture.run("webTask", "webArchiveFailed", pars));
			// Creating the folder and rerunning with the same arguments must download, which shows
			// the failed URL was not recorded.
			dir.mkdir();
			assertEquals(0, TaskFixture.run("webTask", "webArchive", pars));
			assertEquals(BODY, Files.readString(new File(dir, "page.txt").toPath()));
		} finally {
			server.stop(0);
		}
	}

	/** Answers /one/page.txt for tester:one and /two/page.txt for tester:two. */
	static void login(HttpExchange exchange, CountDownLatch firstAsked, CountDownLatch secondAsked) throws java.io.IOException {
		String path = exchange.getRequestURI().getPath();
		// Credentials are chosen by path, so each task must send its own login for its own URL.
		String login = path.startsWith("/one") ? "tester:one" : "tester:two";
		String sent = exchange.getRequestHeaders().getFirst("Authorization");
		if (("Basic " + Base64.getEncoder().encodeToString(login.getBytes())).equals(sent)) {
			exchange.sendResponseHeaders(200, BODY.length());
			exchange.getResponseBody().write(BODY.getBytes());
		} else {
			// Counting down firstAsked on the first bare request to /one lets the test start the
			// second task only after the first has been reached.
			if (sent == null && path.startsWith("/one")) {
				firstAsked.countDown();
				try { // the first task is asked for its login only after the second task has started
					secondAsked.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					throw new java.io.IOException(e);
				}
			} else if (sent == null)
				secondAsked.countDown();
			// The realm is the request path, so the two challenges differ.
			exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"" + path + "\"");
			exchange.sendResponseHeaders(401, -1);
		}
		exchange.close();
	}

	@Test
	void concurrentTasksEachLogInWithTheirOwnCredentials() throws Exception {
		CountDownLatch firstAsked = new CountDownLatch(1), secondAsked = new CountDownLatch(1);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached thread pool lets the /one handler block while /two is served. Without its own
		// executor the server would run handlers one at a time, and the blocked handler would hold
		// up /two.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", exchange -> login(exchange, firstAsked, secondAsked));
		server.start();
		try {
			TaskFixture.start();
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			String[] first = webPars(base + "/one/page.txt", TaskFixture.tempDir("webOne"), "one", "false", "false",
					"downloadAlways");
			String[] second = webPars(base + "/two/page.txt", TaskFixture.tempDir("webTwo"), "two", "false", "false",
					"downloadAlways");
			// The first task runs off the test thread. The second starts only after the first has
			// been challenged, and both must succeed with their own credentials.
			CompletableFuture<Integer> firstRun = CompletableFuture.supplyAsync(() -> TaskFixture.run("webTask", "webOne", first));
			assertTrue(firstAsked.await(10, TimeUnit.SECONDS));
			assertEquals(0, TaskFixture.run("webTask", "webTwo", second));
			assertEquals(0, firstRun.get(20, TimeUnit.SECONDS));
		} finally {
			server.stop(0);
		}
	}

	@Test
	void viewerShowsTheErrorOfAPageThatFails() throws Exception {
		// Skipped on a headless JVM, since the viewer is a Swing window.
		assumeFalse(GraphicsEnvironment.isHeadless());
		HttpServer server = serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
		try {
			TaskFixture.start();
			// No context matches missing.html, so the server answers 404 and the pane must show
			// the exception that follows.
			Online viewer = new Online(url(server, "http").replace("page.txt", "missing.html"));
			viewer.showPage(viewer.currentUrl);
			assertTrue(viewer.htmlPane.getText().contains("java.io.FileNotFoundException"), viewer.htmlPane.getText());
			viewer.dispose();
		} finally {
			server.stop(0);
		}
	}

	@Test
	void viewerGivesTheProxyLoginToTheProxyAlone() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		// A StringBuffer, because handlers append to it on the server's thread while the test
		// reads it.
		StringBuffer serverLogins = new StringBuffer();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String proxyLogin = exchange.getRequestHeaders().getFirst("Proxy-Authorization");
			if (exchange.getRequestHeaders().containsKey("Authorization"))
				serverLogins.append(exchange.getRequestHeaders().getFirst("Authorization"));
			// A direct request carries a path-only URI, while a request sent through a proxy
			// carries an absolute URI with a host. That difference lets one server act as both the
			// site and the proxy.
			if (exchange.getRequestURI().getHost() == null) { // asked as the site itself
				exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"site\"");
				exchange.sendResponseHeaders(401, -1);
			} else if (("Basic " + Base64.getEncoder().encodeToString("proxier:pw".getBytes())).equals(proxyLogin)) {
				exchange.sendResponseHeaders(200, "through the proxy".length());
				exchange.getResponseBody().write("through the proxy".getBytes());
			} else {
				exchange.getResponseHeaders().add("Proxy-Authenticate", "Basic realm=\"proxy\"");
				exchange.sendResponseHeaders(407, -1);
			}
			exchange.close();
		});
		server.start();
		// Saves the global proxy settings so the finally block can put them back.
		String[] proxy = { Globals.httpProxyEnable, Globals.httpProxyServer, Globals.httpProxyPort,
				Globals.httpProxyUsername, Globals.httpProxyPassword };
		try {
			TaskFixture.start();
			Globals.httpProxyEnable = "true";
			Globals.httpProxyServer = "127.0.0.1";
			Globals.httpProxyPort = Integer.toString(server.getAddress().getPort());
			Globals.httpProxyUsername = "proxier";
			// The proxy password is stored in encrypted form, as the saved settings would hold it.
			Globals.httpProxyPassword = UtilityMethods.encryptPassword("pw"); // as saved with encryption on
			// 127.0.0.1 is never proxied, so this page's login request comes from the site itself
			Online viewer = new Online("http://127.0.0.1:" + Globals.httpProxyPort + "/private.html");
			viewer.showPage(viewer.currentUrl);
			// The site's 401 challenge must not be answered with the proxy login, so no
			// Authorization header may reach the server.
			assertEquals("", serverLogins.toString());
			CountDownLatch loaded = new CountDownLatch(1); // the page is put in the pane after setPage returns
			viewer.htmlPane.addPropertyChangeListener("page", e -> loaded.countDown());
			// This host cannot resolve, so the page can only arrive through the proxy, which
			// answers 407 until the viewer sends proxier:pw.
			viewer.showPage("http://behind.proxy.invalid/page.html");
			loaded.await(10, TimeUnit.SECONDS);
			String[] text = new String[1];
			// Reads the pane on the Swing event thread, where the page is put into it.
			SwingUtilities.invokeAndWait(() -> text[0] = viewer.htmlPane.getText());
			assertTrue(text[0].contains("through the proxy"), text[0]);
			viewer.dispose();
		} finally {
			Globals.httpProxyEnable = proxy[0];
			Globals.httpProxyServer = proxy[1];
			Globals.httpProxyPort = proxy[2];
			Globals.httpProxyUsername = proxy[3];
			Globals.httpProxyPassword = proxy[4];
			server.stop(0);
		}
	}

	@Test
	void badLoginFails() throws Exception {
		HttpServer server = serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
		try {
			TaskFixture.start();
			File dir = TaskFixture.tempDir("webBad");
			// A wrong password returns 1, and no local file is created.
			assertEquals(1, TaskFixture.run("webTask", "webBadLogin",
					webPars(url(server, "http"), dir, "wrong", "false", "false", "downloadAlways")));
			assertFalse(new File(dir, "page.txt").exists());
		} finally {
			server.stop(0);
		}
	}

	@Test
	void downloadsOverHttpsWithASelfSignedCertificate() throws Exception {
		TaskFixture.start();
		File dir = TaskFixture.tempDir("webTls");
		File keys = new File(dir, "server.p12");
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias",
				"web", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-validity", "2",
				"-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", "changeit").inheritIO().start();
		assertEquals(0, keytool.waitFor());
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(keys)) {
			store.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, "changeit".toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		// Passing null trust managers and a null random source selects the defaults; the server
		// needs only its key.
		context.init(kmf.getKeyManagers(), null, null);
		// The task's default trust managers read the JVM's trust store settings.
		System.setProperty("javax.net.ssl.trustStore", keys.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

		// The HTTPS server uses the same contexts and authentication as the plain one, added by
		// serve.
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(context));
		serve(server);
		try {
			assertEquals(0, TaskFixture.run("webTask", "webHttps",
					webPars(url(server, "https"), dir, "secret", "false", "false", "downloadAlways")));
			assertEquals(BODY, Files.readString(new File(dir, "page.txt").toPath()));
		} finally {
			server.stop(0);
		}
	}

	@Test
	void downloadsThroughTheProxyOfTheTask() throws Exception {
		// the proxy answers itself: the host of the URL exists only behind it
		HttpServer proxy = serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
		try {
			TaskFixture.start();
			File dir = TaskFixture.tempDir("webProxy");
			String[] pars = webPars("http://behind.proxy.invalid/page.txt", dir, "secret", "false", "false",
					"downloadAlways");
			// Indexes 4 to 6 turn on the task's own proxy and point it at the local server. The
			// absolute-URI request still reaches the /page.txt context there.
			pars[4] = "true";
			pars[5] = "127.0.0.1";
			pars[6] = Integer.toString(proxy.getAddress().getPort());

			assertEquals(0, TaskFixture.run("webTask", "webProxy", pars));
			assertEquals(BODY, Files.readString(new File(dir, "page.txt").toPath()));
		} finally {
			proxy.stop(0);
		}
	}
}
