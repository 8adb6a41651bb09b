/*
 * Bundles a source URL, a destination URL and a depth into one object.
 */
import java.net.URL;

class SpiderArgs {
	URL src;
	URL dst;
	int depth;
	
	SpiderArgs(URL src, URL dst, int depth) {
		try {
			this.src = src;
			this.dst = dst;
			this.depth = depth;
		}
		catch (Exception e) {
			Log.debug(e);
		}
	}
}
