import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.StringTokenizer;

/* 
  This class parses each line of an html page for graphics, then attempts to
  download those found into the same directory structure locally as the one
  shown on the website.  References containing "http" are skipped.
*/

public class DownloadImages {

	/**
	 * Synchronized, so only one page download runs at a time across all callers.
	 */
	public static synchronized boolean downloadImages(String baseUrl, String baseDir) {

		try {

			URL siteUrl = new URL(baseUrl);

			BufferedReader br = new BufferedReader(new InputStreamReader(siteUrl.openStream()));

			String curLine;

			while ((curLine = br.readLine()) != null) {

				// Each line is scanned on its own, so image references split across lines are
				// missed.
				ArrayList images = parseImageUrls(curLine);

				for (int i = 0; i < images.size(); i++) {
					downloadUrl(baseUrl, (images.get(i)).toString(), baseDir);
				}

			} //end while ((curLine = br.readLine()) != null)

			br.close();

		} // end try
		catch (Exception e) {
			Log.debug(e);
			return false;
		} // end catch (Exception e)

		return true;

	} // end downloadImages()

	private static ArrayList parseImageUrls(String line) {

		ArrayList imageList = new ArrayList();
		int endPos = 0;

		try {

			int ctr = 1;

			// Each pass takes the earliest image extension left in the line and cuts the line
			// after it; the loop ends when none is left.
			while (endPos > -1) {

				endPos = line.indexOf(".gif");

				int tmp = line.indexOf(".jpg");

				if ((tmp > -1) && ((endPos == -1) || (tmp < endPos))) {
					endPos = tmp;
				} //end if

				tmp = line.indexOf(".bmp");

				if ((tmp > -1) && ((endPos == -1) || (tmp < endPos))) {
					endPos = tmp;
				} //end if

				tmp = line.indexOf(".png");

				if ((tmp > -1) && ((endPos == -1) || (tmp < endPos))) {
					endPos = tmp;
				} //end if

				tmp = line.indexOf(".tif");

				if ((tmp > -1) && ((endPos == -1) || (tmp < endPos))) {
					endPos = tmp;
				} //end if

				if (endPos > -1) {

					// get data up to and including ".gif" (or other graphic extension found)
					String retVal = line.substring(0, endPos + 4);

					line = line.substring(endPos + 4);

					// remove everything except the image filename (plus any leading /, ../, ./)
					retVal = retVal.substring(retVal.lastIndexOf("=") + 1).trim();

					if (retVal.startsWith("\"") || retVal.startsWith("'")) {
						retVal = retVal.substring(1);
					} //end if (retVal.startsWith("\"") || retVal.startsWith("'"))											

					// Absolute references are skipped, so only paths relative to the page are
					// fetched.
					if (retVal.indexOf("http") == -1) {
						// skip any links containing "http"
						imageList.add(retVal);
					} // end if (retVal.indexOf("http") == -1)

				} // end if (endPos > -1)

			} //end while (endPos > -1)	

		} //end try
		catch (Exception e) {
			Log.debug(e);
		}

		return imageList;

	} //end parseImageUrls()	

	private static void downloadUrl(String baseUrl, String downloadUrl, String baseDir) {

		int counter;

		InputStream is;

		OutputStream os;

		String fullDownloadUrl = "";

		String downloadPath = "";

		try {

			if (baseUrl.indexOf("/./") > -1) {
				// do not get images that have this construct since it will technically
				// be an image name with a bad path
				return;
			} //end if (baseUrl.indexOf("/./") > -1)

			// The delimiter set is just "/", so empty segments from "//" are skipped.
			StringTokenizer pathTokenizer = new StringTokenizer(downloadUrl, "//");

			String path = baseDir;

			int counter2 = pathTokenizer.countTokens();

			// create path folders recursively
			for (counter = 0; counter < (counter2 - 1); counter++) {

				String pathPart = (pathTokenizer.nextToken()).trim();

				if (pathPart.equals("..")) {
					path = (new File(path)).getParentFile().getPath();
				} //end if (pathPart.equals(".."))
				else {
					path += File.separator + pathPart;
				} //end else
			} // end for (counter = 0; counter < (counter2 - 1); counter++)

			// get filename portion from downloadUrl
			String filePart = pathTokenizer.nextToken();

			// build path to downloaded file
			downloadPath = path + File.separator + filePart;

			// Canonical paths are compared, so ".." segments or links that lead outside baseDir
			// stop the download before anything is created.
			if (!isWithinDir(new File(baseDir), new File(downloadPath))) {
				// do not write images whose path leads outside of the base directory
				return;
			} //end if (!isWithinDir(new File(baseDir), new File(downloadPath)))

			new File(path).mkdirs();

			// build url portion to downloaded file (minus dir portion)
			int lastSlashPos = baseUrl.lastIndexOf("/");

			if (lastSlashPos == -1) {
				// no slash found
				lastSlashPos = 0;
			} //end if (lastSlashPos == -1)

			URL tmpUrl = new URL(baseUrl);

			String host = tmpUrl.getHost();

			host = "http://" + host + "/";

			// Cuts the page URL after its last slash, giving its directory. For a URL with no
			// path, the host root is used instead.
			fullDownloadUrl = baseUrl.substring(0, lastSlashPos + 1);

			if (fullDownloadUrl.length() < host.length()) {
				fullDownloadUrl = host;
			} //end if (fullDownloadUrl.length() < host.length())

			fullDownloadUrl = fullDownloadUrl + downloadUrl;

			// Folds each "../" into its parent. replaceString removes every "../" at once, but the
			// loop keeps only the text after the first one, so each pass resolves one level.
			while (fullDownloadUrl.lastIndexOf("../") > -1) {
				int upDisPos = fullDownloadUrl.indexOf("../");

				String frontPart = fullDownloadUrl.substring(upDisPos + 3);

				fullDownloadUrl = UtilityMethods.replaceString(fullDownloadUrl, "../", "");

				// get everything before ".."
				String backPart = fullDownloadUrl.substring(0, upDisPos - 1);

				// drop everything to the right non-inclusive of the last slash
				backPart = backPart.substring(0, backPart.lastIndexOf("/") + 1);

				fullDownloadUrl = backPart + frontPart;

			} // end while

			// Doubled slashes are collapsed after the scheme's "://" only, which must stay.
			int pathStart = fullDownloadUrl.indexOf("://") + 3;
			fullDownloadUrl = fullDownloadUrl.substring(0, pathStart) + UtilityMethods.replaceString(fullDownloadUrl.substring(pathStart), "//", "/");

			URL downloadURL = new URL(fullDownloadUrl);

			URLConnection conn = downloadURL.openConnection();

			conn.getContentLength();

			is = conn.getInputStream();

			os = new FileOutputStream(downloadPath);

			// Data is copied in 1,000,000-byte reads, and len counts the total bytes written.
			int size = 1000000;
			byte[] byteArray = new byte[size];
			int tmp;
			int len = 0;

			while ((tmp = is.read(byteArray)) != -1) {
				len += tmp;
				os.write(byteArray, 0, tmp);
			} //end while ((tmp = is.read(byteArray)) != -1)

			os.close();

			is.close();

		} //end try
		catch (Exception e) {
			String error = Globals.line
				+ "base Url = "
				+ baseUrl
				+ Globals.line
				+ "image Url = "
				+ downloadUrl
				+ Globals.line
				+ "base dir = "
				+ baseDir
				+ Globals.line
				+ "download Url = "
				+ fullDownloadUrl
				+ Globals.line
				+ "download path = "
				+ downloadPath;
			Log.log(Log.debugLogFile, error);
			Log.debug(e);
		} //end catch
	} //end downloadUrl()

	/**
	 * Adding the separator keeps a sibling such as "/base2" from counting as inside "/base".
	 */
	private static boolean isWithinDir(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		return targetPath.startsWith(basePath);
	} //end isWithinDir()
}
