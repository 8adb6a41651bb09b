import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Observable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Crawls HTML pages from a start URL down to a maximum depth and reports every link it finds to
 * its observers as a SpiderArgs (page, link, depth of the page). The start page has depth 0; the
 * pages it links to are read while depth + 1 < maxDepth, so a maxDepth of 1 reports only the links
 * of the start page. Only pages on the start host are read and only links to that host are
 * reported, each once. The crawl runs on its own thread, started by the constructor; callers wait
 * for it with thread.join().
 */
class Spider extends Observable implements Runnable {
	Thread thread;
	/**
	 * volatile, so other threads reading it see the crawl thread's latest write.
	 */
	volatile int currentDepth;
	URL start;
	int maxDepth;
	/** URL of the page last read by readPage, after any redirect; links resolve against it. */
	URL lastPageUrl;

	/** href="..." or src='...' or href=bare, case-insensitive. */
	static final Pattern linkPattern = Pattern.compile(
			"(?:href|src)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>\"']+))",
			Pattern.CASE_INSENSITIVE);

	Spider(URL start, int maxDepth) {
		this.start = start;
		this.maxDepth = maxDepth;
		thread = new Thread(this);
		// The crawl can begin before any observer is added; waitForObserver covers that gap.
		thread.start();
	}

	/**
	 * A URL whose last path segment has no ".", "?" or trailing "/" is taken as a folder and gets
	 * a "/" appended, e.g. "http://host" and "http://host/docs" become "http://host/" and
	 * "http://host/docs/"; "http://host/a.html" is unchanged.
	 */
	static String adjustIfDir(String url) {
		String s = url.trim();
		int scheme = s.indexOf("://");
		String rest = scheme > -1 ? s.substring(scheme + 3) : s;
		if (rest.endsWith("/") || rest.indexOf('?') > -1 || rest.indexOf('#') > -1)
			return s;
		int lastSlash = rest.lastIndexOf('/');
		// No slash after the host means an empty path, i.e. the root folder.
		if (lastSlash > -1 && rest.substring(lastSlash + 1).indexOf('.') > -1)
			return s;
		return s + "/";
	}

	public void run() {
		try {
			// visited holds pages already queued for reading and reported holds links already
			// sent; both compare by URL text.
			HashSet visited = new HashSet();
			HashSet reported = new HashSet();
			LinkedList pages = new LinkedList();
			// A FIFO queue makes the crawl breadth-first, so each page is first reached at its
			// shallowest depth.
			pages.add(new Object[] { start, Integer.valueOf(0) });
			visited.add(start.toString());

			while (!pages.isEmpty()) {
				Object[] entry = (Object[]) pages.removeFirst();
				URL page = (URL) entry[0];
				int depth = ((Integer) entry[1]).intValue();
				try {
					String html = readPage(page);
					if (html == null)
						continue; // not an HTML page
					// Links resolve against the URL after any redirect, not against the one
					// requested.
					URL base = lastPageUrl;

					waitForObserver();

					Matcher m = linkPattern.matcher(html);
					while (m.find()) {
						String ref = m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3);
						URL link = toLink(base, ref);
						if (link == null)
							continue;
						String key = link.toString();
						if (!reported.contains(key)) {
							reported.add(key);
							currentDepth = depth;
							setChanged();
							notifyObservers(new SpiderArgs(page, link, depth));
						}
						// For example, with maxDepth 2, links on the start page are queued at
						// depth 1; their own links are reported but not followed.
						if (depth + 1 < maxDepth && !visited.contains(key)) {
							visited.add(key);
							pages.add(new Object[] { link, Integer.valueOf(depth + 1) });
						}
					}
				} catch (Exception e) {
					// An unreadable page ends only its own branch.
					Log.debug(e);
				}
			}
		} catch (Exception e) {
			Log.debug(e);
		}
	}

	/**
	 * Reads a page and returns its text, or null when it is not HTML.
	 */
	String readPage(URL page) throws Exception {
		URLConnection conn = page.openConnection();
		String type = conn.getContentType();
		// A missing or non-HTML content type skips the page without reading its body.
		if (type == null || !type.toLowerCase().startsWith("text/html")) {
			if (conn instanceof HttpURLConnection)
				((HttpURLConnection) conn).disconnect();
			return null;
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1)
			out.write(buffer, 0, len);
		in.close();
		// Set after the body is read, so getURL gives the URL of any redirect that was followed.
		lastPageUrl = conn.getURL();
		// Links are ASCII, so a one-byte charset keeps them whatever the page's encoding.
		return out.toString("ISO-8859-1");
	}

	/**
	 * Resolves a reference against its page. mailto:, javascript: and other non-http schemes,
	 * bare fragments and links to other hosts give null; a fragment is dropped from the link.
	 */
	URL toLink(URL base, String ref) {
		try {
			// "&amp;" in an attribute stands for "&", e.g. "a?x=1&amp;y=2" becomes "a?x=1&y=2".
			ref = ref.trim().replace("&amp;", "&");
			int hash = ref.indexOf('#');
			if (hash > -1)
				ref = ref.substring(0, hash);
			if (ref.length() == 0)
				return null;
			String lower = ref.toLowerCase();
			if (lower.startsWith("mailto:") || lower.startsWith("javascript:"))
				return null;
			URL link = new URL(base, ref);
			String protocol = link.getProtocol();
			if (!protocol.equals("http") && !protocol.equals("https"))
				return null;
			// Only the host is compared, ignoring case; scheme and port may differ, so https links
			// to the start host count.
			if (!link.getHost().equalsIgnoreCase(start.getHost()))
				return null;
			return link;
		} catch (Exception e) {
			Log.debug(e);
			return null;
		}
	}

	/**
	 * The thread starts in the constructor and observers are added after it, so nothing is
	 * reported until one exists (waiting at most 30 seconds).
	 */
	void waitForObserver() throws InterruptedException {
		// 3000 tries of 10 ms make 30 s. After that the crawl goes on and its notifications reach
		// no one.
		for (int i = 0; i < 3000 && countObservers() == 0; i++)
			Thread.sleep(10);
	}
}
