/*
 * Serves a three-page site from an in-process HTTP server on a free loopback port and runs the URL
 * monitor task on it twice with the same parameters. The first run starts at index.html, reaches
 * page2.html through a link, and downloads only the file matching the "*.zip" pattern, keeping its
 * files/ path under the target folder. Every response carries the same Last-Modified header. So
 * the second run finds nothing changed, returns 0 and leaves the file's modification time alone.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class UrlMonitorTaskTest {

	@Test
	void downloadsLinkedFileOnceUntilItChanges() throws Exception {
		// A fixed value sent on every response, so nothing looks newer on the second run.
		String lastModified = DateTimeFormatter.RFC_1123_DATE_TIME
				.format(ZonedDateTime.of(2020, 1, 2, 3, 4, 5, 0, ZoneOffset.UTC));
		// page2 links with single quotes and with a "#top" fragment, so both forms of link reach
		// the task.
		Map<String, String[]> site = Map.of(
				"/index.html", new String[] { "text/html", "<html><a href=\"page2.html\">next</a></html>" },
				"/page2.html", new String[] { "text/html", "<html><a href='files/data.zip'>data</a> <a href=\"index.html#top\">back</a></html>" },
				"/files/data.zip", new String[] { "application/zip", "zip-content" });

		// Port 0 lets the system pick a free port, read back when the start URL is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String[] doc = site.get(exchange.getRequestURI().getPath());
			if (doc == null) {
				// A length of -1 sends the 404 with no body.
				exchange.sendResponseHeaders(404, -1);
			} else {
				byte[] body = doc[1].getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", doc[0]);
				exchange.getResponseHeaders().set("Last-Modified", lastModified);
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream os = exchange.getResponseBody()) {
					os.write(body);
				}
			}
			exchange.close();
		});
		server.start();
		try {
			File dir = TaskFixture.tempDir("urlmon");
			String[] pars = { "http://127.0.0.1:" + server.getAddress().getPort() + "/index.html", "2",
					dir.getPath(), Globals.messages.getString("noSubdirectory"), "false", "", "", "", "",
					"*.zip", Globals.messages.getString("downloadLocal"), "true" };

			// The first run is expected to return -100, with the zip written.
			assertEquals(-100, TaskFixture.run("urlMonitorTask", "urlMonitorFirst", pars));
			File data = new File(dir, "files" + File.separator + "data.zip");
			assertEquals("zip-content", new String(Files.readAllBytes(data.toPath()), "UTF-8"));
			// The HTML pages don't match "*.zip", so none of them is saved.
			assertFalse(new File(dir, "page2.html").exists());

			// Nothing changed on the server: the second run downloads nothing (exit 0 = no download,
			// no failure).
			long stamp = data.lastModified();
			assertEquals(0, TaskFixture.run("urlMonitorTask", "urlMonitorSecond", pars));
			// An unchanged modification time shows the file was not written again.
			assertEquals(stamp, data.lastModified());
		} finally {
			server.stop(0);
		}
	}
}
