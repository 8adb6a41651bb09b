/*
 * Splits a comma-separated URL list, runs a Spider on each URL to the given depth one after
 * another, and collects the links it reports. The instance observes each spider; update adds a
 * reported destination to urlsLinks only while the active spider is shallower than maxDepth.
 */
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Observable;
import java.util.Observer;
import java.util.StringTokenizer;
import java.util.Vector;

class UrlMonitorCode implements  Observer {
    Vector   urls;           // user entered URLs seperated by ,
    Vector   urlsLinks;      // links found while spidering
    int      maxDepth;
    Spider   spider;

    // create a vector with all the user requested URLs
    UrlMonitorCode(String theUrls, int theDepth) {
        try {
            maxDepth = theDepth;
            urls = new Vector();
	     urlsLinks = new Vector();

            // fill in our Vector
            StringTokenizer st = new StringTokenizer(theUrls, ",");
            // StringTokenizer skips empty entries and does not trim, so "a,,b" gives two URLs.
            while (st.hasMoreTokens()) {
                String aString = st.nextToken();
                urls.addElement(aString);
            }

            // spider each page and gather all links into vector
            for (int i = 0; i < urls.size(); i++) {
                try {
                    URL url = new URL(Spider.adjustIfDir((String) urls.get(i)));
                    // spider is reassigned per URL, so update always reads the depth of the spider
                    // now running.
                    spider = new Spider(url, theDepth);
                    spider.addObserver(this);
                    // join() waits for each spider's thread, so the URLs are crawled one at a time
                    // and the constructor returns only after all finish.
                    spider.thread.join();
                } 
                catch (MalformedURLException e) { Log.debug(e); }
                catch (InterruptedException e) { Log.debug(e); }
            }
        }
        catch (Exception e) {
            Log.debug(e);
        }
    }


    public void update(Observable obs, Object obj) {
	try {
	    SpiderArgs args = (SpiderArgs)obj;
	    // Links reported at depth maxDepth or deeper are dropped.
	    if(spider.currentDepth < maxDepth) 
	      urlsLinks.addElement(args.dst);

        }
        catch (Exception e) {
            Log.debug(e);
        }
    }
}
