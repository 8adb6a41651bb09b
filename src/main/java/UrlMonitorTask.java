import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.ResourceBundle;

/**
 * Task that checks monitored urls and downloads the ones that pass the filter and timestamp
 * checks. It runs either as a thread through the one-argument constructor, or directly through the
 * int-returning method of the same name.
 */
public class UrlMonitorTask extends Thread {
	
	static ResourceBundle messages = Globals.messages;
	public static final String urlsMonitorData = "inputs" + File.separator + "urlsMonitor.jsd";

	String final_Message,taskTitle,resultsFilename;
	int MonitorDepth;
	
	String header, rootLocalDir, urlnames, fileFilter, enableproxy, server, port, username, password, line, downloadOption, maintainTimestamp;
	File taskLogFile, resultsFile;
	int totalDownloaded,totalFails;
	int urlNum=0;
	
	String par[];
	
	//exitCode: -100=No errors, successful download; -101=some errors, but successful download;
	//0 = No errors, no work done, 1 = Some failed downloads, >1 = Failed
	int exitCode=0;
	
	//for multi-threaded use
	public void run() {
		// Calls the method named like the class, not the constructor, so a threaded run does the
		// same work as a single-threaded call and discards the exit code.
		UrlMonitorTask(par);
	}
	
	//for multi-threaded use
	UrlMonitorTask(String par[]) {
		this.par=par;
	}
	
	//for single-threaded use
	int UrlMonitorTask(String par[]) {
		// Every counter is reset first, because the same instance may be run more than once and
		// the exit code is derived from these totals.
		try {
			final_Message="";
			exitCode=0;
			urlNum=0;
			totalDownloaded=0;
			totalFails=0;		
			String title=messages.getString("urlMonitorTask");
			taskTitle = par[0];
			header = title + " - " + taskTitle + " - ";

			taskLogFile = new File("TaskLogs" + File.separator + taskTitle);
			
			//PARSE GUI DATA
			if (!readData(par)) {
				// readData has already set exitCode to 100 and logged the cause, so no download is
				// attempted.
				return exitCode;
			}
			
			//supplies username and password for authentication requests
			Authenticator.setDefault(new UrlMonitorTaskAuth(this));
			
			// These proxy settings are JVM-wide system properties, so they also affect every other
			// connection in the process and stay set after this task ends.
			if (enableproxy.equals("true")) {
				System.getProperties().put("proxySet",enableproxy);
				System.getProperties().put("proxyHost", server);
				System.getProperties().put("proxyPort", port);
			}
			
			// Only the first url in the list is checked for https, so a list that starts with http
			// and later holds https urls skips this setup.
			if (urlnames.toLowerCase().startsWith("https")) {
				String message = "WARNING:: https requires additional SSL files." + Globals.line+ "Please make sure that you have correctly installed the required SSL files as indicated in our knowledge base." + Globals.line + "Failure to do so may stop all http download tasks and you will have to restart the scheduler engine." ;
				Log.log(Log.outputLogFile,message);
				
				new SetSecurity(enableproxy, server, port);
			}			
			
			//INITIALIZE resultsFile
			resultsFilename=rootLocalDir + File.separator + taskTitle + "_results";
			resultsFile = new File(resultsFilename);
			
			if (resultsFile.exists()) {
				// The results file is rebuilt on each run. resultsFile() appends, so without the
				// delete the lines from earlier runs would pile up.
				resultsFile.delete(); //deletes file from prior scheduled run
			}
			
			resultsFile.createNewFile();
			
			//SET dynamic variable
			UtilityMethods.setDynamicVariable(taskTitle + "::FilesDownloaded","1"); //initial variable setting
			
			//PROCESS
			UrlMonitorCode mc = new UrlMonitorCode(urlnames, MonitorDepth);
			// Failures inside this call are counted in totalFails rather than thrown, so the catch
			// below sees only setup errors.
			checkIfModified( mc );
			
			//SET dynamic variable
			UtilityMethods.setDynamicVariable(taskTitle + "::FilesDownloaded",Integer.toString(totalDownloaded));
			logResponseData(final_Message);
		}
		catch(Exception e){ 
			Log.debug(e);
			exitCode=1;
			logResponseData(e.getLocalizedMessage()); 
		}
		
		// Any exit code set earlier (100, 105, 2 or 1) is overwritten here from the totals alone.
		// For example, 3 downloads and 1 failure give -101, and 0 downloads with 0 failures give
		// 0.
		if (this.totalDownloaded>0 && this.totalFails==0) {
			exitCode=-100;
		}
		else if (this.totalDownloaded>0 && this.totalFails>0) {
			exitCode=-101;
		}
		else if (this.totalDownloaded==0 && this.totalFails>0) {
			exitCode=1;
		}
		else {
			exitCode=0;
		}
		
		return exitCode;
	}
	
	/**
	 * Positional parameters: 1 urls, 2 depth, 3 local dir, 4 sub-directory, 5 to 9 proxy flag,
	 * server, port, user and password, 10 filter, 11 download option, 12 timestamp flag. A missing
	 * index or a non-numeric depth falls into the catch and returns false.
	 */
	boolean readData(String par[]) {
		try {
			urlnames = par[1].trim();
			
			urlnames=GetVariables.parseVariables(urlnames);
			//for monitoring urls
			MonitorDepth = Integer.parseInt(par[2]);
			
			rootLocalDir = par[3].trim();
			
			String monitorSubDir=par[4];
			
			enableproxy = par[5];
			server = par[6];
			port = par[7];
			username = par[8];
			password = par[9];
			// A password starting with "***" is stored encoded and must be decoded before it is
			// used for authentication.
			if (password.startsWith("***")) {
				password=UtilityMethods.decodePassword(password);
			}
			fileFilter = par[10];
			downloadOption = par[11];
			maintainTimestamp = par[12];

			//CREATE SUB-DIRECTORY, IF SPECIFIED
			if (!monitorSubDir.equals(messages.getString("noSubdirectory"))) {
				String newName= AppendFilenameCode.appendToFilename("",monitorSubDir);
				rootLocalDir = rootLocalDir + File.separator + newName;
				File subDir = new File(rootLocalDir);
				if (!(subDir.isDirectory()) ) {
					boolean success = subDir.mkdirs();
					// A failed mkdirs only sets exitCode 105 and still returns true, so the run
					// continues, and that code is later replaced by the totals.
					if (!success) {
						exitCode=105;
						logResponseData("Failed to create subdirectory - " + rootLocalDir);
					}
				}
			}
			
			return true;
		}
		catch(Exception e){ 
			Log.debug(e);
			exitCode=100;
			logResponseData(e.getLocalizedMessage()); 
			return false;
		}
		
	}

	/**
	 * write message to log file and job engine display
	 */
	void logResponseData(String data) {
		try {
			data=header+data;
			Log.log(Log.outputLogFile,data);
			Log.log(taskLogFile,data);
		}
		catch(Exception e){ Log.debug(e); }								
	}

	/**
	 * write message to MonitorResultsFile
	 */
	public void resultsFile(String data) {
		try {
			// The file is opened in append mode and closed for each line, so each result reaches
			// the file before the next url is processed.
			BufferedWriter out = new BufferedWriter(new FileWriter(resultsFilename, true));
			out.write(data + Globals.line); //appends to a file
			out.close();
		}
		catch(IOException e) {
			Log.debug(e);
		}
	}

	/**
	 * Download a url to the local path, along with its images.
	 */
	public void downloadURL(URL url, String localPath) {
		try {
			int filesize=0;
			File localFile = new File(localPath);
			String filename = localFile.getName();
			File parentDir = localFile.getParentFile();
			// Creates the local folder tree that mirrors the url path.
			parentDir.mkdirs();
			
			URLConnection connection = url.openConnection();
			long dateModified=connection.getLastModified();			
			connection.getContentLength();
			InputStream is = connection.getInputStream();
			// scan the input stream and write results
			OutputStream os = new FileOutputStream(localPath);
            byte [] buffer = new byte[1000000];
            int len;
            while ((len = is.read(buffer)) != -1) {
            	filesize+=len;
                os.write(buffer, 0, len);
            }
			os.close();
			is.close();
			
			String message="Downloaded file =  " + localPath + ", size =  " + Integer.toString(filesize);
			
			//set timestamp on downloaded file
			if (maintainTimestamp.equals("true")) {
				// getLastModified returns 0 when the server sends no header, so the file would
				// then be stamped with the epoch.
				boolean success = (new File(localPath)).setLastModified(dateModified);
				if (!success) {	
					message=message + Globals.line +  "failed to reset file timestamp : " + localPath + Globals.line;
				}
			}	
			//log timestamps for this task
			if (filename.equals("") && urlNum==1) {		
				UtilityMethods.webDownloadList(taskTitle,localPath);
			}
			
			final_Message=final_Message + message + Globals.line;
			
			DownloadImages.downloadImages(url.toString(), parentDir.getPath());
			
			// Counted only after the file and its images are done, so an exception anywhere above
			// counts as a failure instead.
			totalDownloaded++;
		}
		catch(Exception e){ 
			Log.debug(e);
			exitCode=2;
			totalFails++;
			logResponseData(e.getLocalizedMessage()); }								
	}
	
	/**
	 * Download each url that passes the filter and, depending on the download option,
	 * is newer than the local file or the archived timestamp.
	 */
	public void checkIfModified(UrlMonitorCode mc) {
		
		UtilityMethods.loadProperties(urlsMonitorData);
		
		//GO THROUGH EACH WEBPAGE
		try {
			// One exception ends the whole loop and adds a single failure, even if urls remain.
			for (int j=0; j<mc.urlsLinks.size(); j++) {
				String resultsText="";
				boolean doUrl=true;
				URL ubase = (URL)mc.urlsLinks.elementAt(j);
				URLConnection urlConnection = ubase.openConnection();		    
				long urlDate=urlConnection.getLastModified();
				String urlpath=ubase.getPath();
				String urlfname=urlpath.substring( urlpath.lastIndexOf("/")+1 );
				
				if (urlfname.equals("./")) {
					//IGNORE
				}
				else {
	   	
					//check specific filename or file inside a path depending on whether the filter contains a path
					if (fileFilter.indexOf("/")>-1) {
						if (!FilenameFilter.accept(urlpath, fileFilter)) {
							doUrl=false;
							resultsText="Url did not pass path filter entered: " + ubase.toString();
						}
					}
					else {
						if (!FilenameFilter.accept(urlfname, fileFilter)) {
							doUrl=false;
							resultsText="Url did not pass file filter entered: " + ubase.toString();
						}				
					}
					
					//CHECK FOR ROOT, which has no filename; it is saved as rootURL<n>.htm
					String urlLocalPath="";
					// A path that ends in "/" gives an empty name, so it is numbered, as in
					// "/docs/" becoming rootURL1.htm, rootURL2.htm and so on, in the order found.
					if (urlfname.equals("")) {
						urlNum++;
						urlLocalPath="/rootURL"+Integer.toString(urlNum)+".htm";
					}
					else {
						urlLocalPath=urlpath;
					}
					
					//change "/" to File.separator and prepend rootPath to result
					String localPath=UtilityMethods.replaceString(rootLocalDir + urlLocalPath, "/", File.separator );
					
					
					//download only if url timestamp newer than local timestamp
					if (downloadOption.equals(messages.getString("downloadLocal"))) {
						boolean download=WebTask.downloadLocal(localPath, urlDate);
						if (!download) {
							doUrl=false;
							resultsText="Local file timestamp is newer or same as url timestamp: " + ubase.toString();
						}
					}
					
					//download only if url timestamp newer than archive timestamp
					if (downloadOption.equals(messages.getString("downloadArchive"))) {
						boolean download=WebTask.downloadArchive(ubase, urlDate);
						if (!download) {
							doUrl=false;
							resultsText="Archived url timestamp is newer or same as url timestamp: " + ubase.toString();
						}
					}
					
					//keep the local copy inside the download directory
					if (!isInsideDir(rootLocalDir, localPath)) {
						doUrl=false;
						resultsText="Url path resolves outside the download directory: " + ubase.toString();
					}
					
					if (doUrl) {
						Date dateMod = new Date(urlDate);
						resultsText="Downloaded: " + ubase.toString() + " : Last Modified: " + dateMod.toString();				
					}
					
					final_Message=final_Message + resultsText + Globals.line;
					
					resultsFile(resultsText);
					
					if (doUrl) {
						int downloaded=totalDownloaded;
						downloadURL(ubase,localPath);
						if (downloadOption.equals(messages.getString("downloadArchive")) && totalDownloaded>downloaded) {
							WebTask.recordArchive(ubase, urlDate);
						}
					}
				}
				
			}
			
			
		}
		catch(Exception e){ 
			Log.debug(e);
			totalFails++;
		}
		
	}
	
	/**
	 * Both paths are canonicalised so that ".." and links are resolved before the prefix compare.
	 * The trailing separator keeps "/data2" from matching a base of "/data".
	 */
	private static boolean isInsideDir(String baseDir, String path) throws IOException {
		String basePath = new File(baseDir + File.separator).getCanonicalPath();
		String targetPath = new File(path).getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return targetPath.startsWith(basePath);
	}
	

}
