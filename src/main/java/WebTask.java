/*
 * Runs one web download task on its own thread, driven by the positional settings in par. readData
 * copies them into fields; the WebTask(String[]) method then sets proxy properties, connects,
 * publishes response header values as dynamic variables named "<title>::...", applies the date,
 * local-file and archive checks, streams the body to the file and logs the result. exitCode ends 0
 * for a download or a skip, 1 for an exception and 100 when the settings cannot be read. Archive
 * timestamps are shared across tasks in UrlMonitorTask.urlsMonitorData through the synchronized
 * static methods.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class WebTask extends Thread
{
  /**
   * Supplies the task label and the option strings that downloadOption is compared against.
   */
  ResourceBundle messages = Globals.messages;

  InputStream in = null;
  OutputStream out = null;
  String taskTitle, header, filename, dir;
  String urlname = "", parameters;
  String enableproxy = "false", server = "", port = "", username = "", password = "";
  String line, downloadImages = "false", fileDateCrit1, fileDateCrit2, fileDateValue, maintainTimestamp, downloadOption;
  File taskLogFile;
  boolean fileDateCheck = false;
  /**
   * Positions: 0 title, 1 url, 2 dir, 3 filename, 4 suffix, 5 proxy flag, 6 server, 7 port, 8
   * user, 9 password, 10 images flag, 11 parameters, 12 date check flag, 13-15 date criteria and
   * value, 16 keep timestamp, 17 download option.
   */
  String[] par;
  int exitCode;

  /**
   * The int result is dropped here; callers read exitCode once the thread ends.
   */
  public void run()
  {
    WebTask(par);
  }

  /**
   * Only stores the settings; nothing is parsed until run.
   */
  WebTask(String[] par)
  {
    this.par = par;
  }

  int WebTask(String[] par)
  {
    try
    {
	  // Reset so a reused object does not keep an earlier run's code.
	  exitCode = 0;
      String task = "";
      enableproxy = "false";
      downloadImages = "false";
      filename = "";
      dir = "";

      task = messages.getString("webTask");
      taskTitle = par[0];
      header = task + " - " + taskTitle + " - ";
      taskLogFile = new File("TaskLogs" + File.separator + taskTitle);

	  // When readData fails it has already set exitCode to 100 and logged; the else branch returns
	  // it.
	  if(readData(par))
	  {
       // Authenticator.setDefault is JVM-wide; WebTaskAuth answers each thread with the task it runs.
       Authenticator.setDefault(new WebTaskAuth(this));
       //set proxy values
       if(enableproxy.equals("true"))
       {
        // startsWith("http") also matches "https", so https URLs use these properties too; the
        // test is case-sensitive, unlike the https check below.
        if(urlname.startsWith("http"))
        {
         // System properties are process-wide, so these proxy values stay in force for later
         // connections from any task.
         System.getProperties().put("proxySet", enableproxy);
         System.getProperties().put("proxyHost", server);
         System.getProperties().put("proxyPort", port);
        }

        if(urlname.startsWith("ftp"))
        {
         System.getProperties().put("ftpProxySet", enableproxy);
         System.getProperties().put("ftpProxyHost", server);
         System.getProperties().put("ftpProxyPort", port);
        }
       }

      //download the url
      //if the url has $password$ in it then replace the string with the task password.
      int doPassword = 0;
      // origUrl keeps the $password$ placeholder so the success log never shows the substituted
      // password.
      String origUrl = urlname;
      if(urlname.indexOf("$password$") > -1)
      {
        doPassword = 1;
        urlname = UtilityMethods.replaceString(urlname, "$password$", password);
      }

      if(urlname.toLowerCase().startsWith("https"))
      {
        Log.log(Log.outputLogFile, "WARNING:: https requires additional SSL files available from our download page");
        SetSecurity set = new SetSecurity(enableproxy, server, port);
        set.getSF();
      }
      // openConnection does not connect yet; the header reads below do.
      URL wurl = new URL(urlname);
      URLConnection con = wurl.openConnection();
      // The download asks this task's own authenticator, whatever the process-wide default is by then.
      if(con instanceof HttpURLConnection)
        ((HttpURLConnection)con).setAuthenticator(new WebTaskAuth(this));

      //set parameters.
      if(parameters.length() > 0)
      {
        // "a=1&b=2" becomes request headers a: 1 and b: 2; a piece without exactly one "=", such
        // as "a" or "a=b=c", is skipped.
        StringTokenizer st = new StringTokenizer(parameters, "&");
        con.setDoOutput(true);
        while(st.hasMoreTokens())
        {
          StringTokenizer st1 = new StringTokenizer((String)st.nextToken(), "=");
          if(st1.countTokens() == 2)
          {
            con.setRequestProperty((String)st1.nextToken(), (String)st1.nextToken());
          }
        }
      }

      //set variables from the response headers before downloading
      int fileSize = con.getContentLength();
      String contentType = con.getContentType();
      String contentEncoding = con.getContentEncoding();
      long lastmodified = con.getLastModified();
      long date = con.getDate();
      long expiration = con.getExpiration();

      UtilityMethods.setDynamicVariable(taskTitle + "::FileSize", Integer.toString(fileSize));
      if(contentType != null)
        UtilityMethods.setDynamicVariable(taskTitle + "::ContentType", contentType);
      if(contentEncoding != null)
        UtilityMethods.setDynamicVariable(taskTitle + "::ContentEncoding", contentEncoding);
      UtilityMethods.setDynamicVariable(taskTitle + "::LastModifiedHeader", Long.toString(lastmodified));
      UtilityMethods.setDynamicVariable(taskTitle + "::DateHeader", Long.toString(date));
      UtilityMethods.setDynamicVariable(taskTitle + "::ExpirationHeader", Long.toString(expiration));

      //before downloading set default value as 0
      UtilityMethods.setDynamicVariable(taskTitle + "::FilesDownloaded", "0");

      if(fileDateCheck)
      {
        // A missing Last-Modified header gives 0, so the epoch is what gets tested.
        boolean accept = UtilityMethods.acceptDate(new Date(lastmodified), fileDateCrit1, fileDateValue, fileDateCrit2);
        if(!accept)
        {
          line = "File not downloaded.  Failed date modified criteria";
          Log.log(Log.outputLogFile, line);
          Log.log(taskLogFile, line);
          return 0;
        }
      }

      if(downloadOption.equals(messages.getString("downloadLocal")))
      {
        boolean dlocal = downloadLocal(filename, lastmodified);
        if(!dlocal)
        {
          line = "Not downloaded.  Local file timestamp is newer or same as url timestamp: " + wurl.toString();
          Log.log(Log.outputLogFile, line);
          Log.log(taskLogFile, line);
          return 0;
        }
      }

      if(downloadOption.equals(messages.getString("downloadArchive")))
      {
        boolean darchive = downloadArchive(wurl, lastmodified);
        if(!darchive)
        {
          line = "Not downloaded. Archived url timestamp is newer or same as url timestamp: " + wurl.toString();
          Log.log(Log.outputLogFile, line);
          Log.log(taskLogFile, line);
          return 0;
        }
      }

	  in = con.getInputStream();
      out = new FileOutputStream(filename);

	  int c;
      int size = 1000000;
      byte[] buf = new byte[size];
      int totalBytes = 0;

      while ((c = in.read(buf)) != -1)
      {
		totalBytes = totalBytes + c;
        out.write(buf, 0, c);
      }
      out.close();
      in.close();

      // The archive timestamp is stored only after the file is fully written, so a failed download
      // is retried on the next run.
      if(downloadOption.equals(messages.getString("downloadArchive")))
        recordArchive(wurl, lastmodified);

      String timestampProblem = "";
      // The file gets the server's Last-Modified time; if that fails, a note is prefixed to the
      // log line but the run still counts as success.
      if(maintainTimestamp.equals("true"))
      {
        File downloadedFile = new File(filename);
        boolean tsReset = downloadedFile.setLastModified(lastmodified);
        if(tsReset == false)
        {
          timestampProblem = "failed to reset file timestamp : " + filename + Globals.line;
        }
      }

      if(doPassword == 1)
      {
        line = timestampProblem + "Finished downloading: " + origUrl + Globals.line;
      }
      else
      {
        line = timestampProblem + "Finished downloading: " + urlname + Globals.line;
      }

      UtilityMethods.webDownloadList(taskTitle, filename);
      line = line + "Downloaded filename =  " + filename;
      line = line + Globals.line + "Downloaded file size in bytes =  " + Integer.toString(totalBytes);
      Log.log(Log.outputLogFile, line);
      Log.log(taskLogFile, line);

      UtilityMethods.setDynamicVariable(taskTitle + "::FilesDownloaded", "1");
      UtilityMethods.setDynamicVariable(taskTitle + "::TotalBytes", Integer.toString(totalBytes));

      //download the images
      if(downloadImages.equals("true"))
      {
        // Images are fetched from urlname, the form with any password already substituted.
        DownloadImages.downloadImages(urlname, dir);
      }
      }//end if read data = true
      else
      {
       return exitCode;
      }
    }//end of try block

    catch(Exception e)
    {
     // Any exception after readData ends the run with exitCode 1 and logs the message under the
     // task header.
     Log.debug(e);
     exitCode = 1;
     line = header + e.getLocalizedMessage();
     Log.log(Log.outputLogFile, line);
     Log.log(taskLogFile, line);
    }
    return exitCode;
  }

  boolean readData(String[] par)
  {
	try
	{
	  // URL, directory and filename are trimmed and have variables expanded; the suffix at par[4]
	  // is expanded but not trimmed.
	  urlname = GetVariables.parseVariables(par[1].trim());
      dir = GetVariables.parseVariables(par[2].trim());
      filename = GetVariables.parseVariables(par[3].trim());
      if(filename.equals(""))
      {
		// E.g. title "Daily" gives "Daily.htm", which then gets the suffix and the dir plus
		// separator prefixed.
		filename = taskTitle + ".htm";
      }

      //load the filename suffix option
      String fileSuffix = GetVariables.parseVariables(par[4]);
      filename = AppendFilenameCode.appendToFilename(filename, fileSuffix);
      filename = dir + File.separator + filename;

      enableproxy = par[5];
      server = par[6];
      port = par[7];
      username = par[8];
      password = par[9];

      // A password beginning with "***" is stored encoded and is decoded before use.
      if(password.startsWith("***"))
        password = UtilityMethods.decodePassword(password);

      downloadImages = par[10];
      parameters = par[11];

      // Only the exact string "true" enables the date check.
      if((par[12]).equals("true"))
        fileDateCheck = true;
      else
        fileDateCheck = false;

      fileDateCrit1 = par[13];
      fileDateValue = par[14];
      fileDateCrit2 = par[15];
      maintainTimestamp = par[16];
      downloadOption = par[17];

	  return true;
    }//end of try block for get and process params

    catch(Exception e)
    {
	   Log.debug(e);
	   // A par shorter than 18 entries ends here through an index exception, giving exit code 100.
	   exitCode = 100;
       line = header + e.getLocalizedMessage();
       Log.log(Log.outputLogFile, line);
       Log.log(taskLogFile, line);
	  return false;
    }//end of catch block
  }//end of read data

  /**
   * Returns true when the URL has no recorded timestamp or the server's timestamp is newer;
   * recordArchive records the new value once the download succeeded. Keys are URL-encoded. If
   * anything fails, it returns true so the download goes ahead.
   */
  public static synchronized boolean downloadArchive(URL url, long lastmodified)
  {
     try
     {
      Properties props = UtilityMethods.loadProperties(UrlMonitorTask.urlsMonitorData);
      String test = (String)props.get(URLEncoder.encode(url.toString()));
      long timeStamp = 0;
      if(test != null)
       timeStamp = Long.parseLong(test);

      // E.g. stored 1000 and server 2000 returns true; server 1000 or less returns false.
      if((test == null) || (timeStamp < lastmodified))
      {
       return true;
      }
      else
        return false;
     }

   catch(Exception e)
   {
    Log.debug(e);
   return true;
   }
  }

  /**
   * Loads the whole properties file, replaces this URL's entry and saves it back; the class lock
   * keeps it from interleaving with other tasks' archive reads and writes.
   */
  static synchronized void recordArchive(URL url, long lastmodified)
  {
    try
    {
      Properties props = UtilityMethods.loadProperties(UrlMonitorTask.urlsMonitorData);
      props.put(URLEncoder.encode(url.toString()), Long.toString(lastmodified));
      UtilityMethods.saveProperties(props, UrlMonitorTask.urlsMonitorData, "Url Monitor Data");
    }
    catch(Exception e)
    {
      Log.debug(e);
    }
  }

  /**
   * Returns true when no regular file exists at the path or the local file is strictly older;
   * equal times, e.g. 5000 and 5000, return false, and any exception returns true.
   */
  public static synchronized boolean downloadLocal(String filename, long lastmodified)
  {
     try
     {
      File file = new File(filename);
      if(file.isFile())
      {
       long localTimeStamp = file.lastModified();
       if(localTimeStamp < lastmodified)
         return true;
       else
        return false;
      }
      else
        return true;
     }
   catch(Exception e)
   {
    Log.debug(e);
   return true;
   }
  }
}//////end of web task
