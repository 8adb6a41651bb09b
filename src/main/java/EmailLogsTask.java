/*
 * A thread that emails selected log files for one scheduled task. The constructor only stores the
 * parameters; run() calls the int method of the same name. That method uses par[0] as the task
 * name, par[1] as comma-separated recipients, par[2] as the log list and par[3] as the email
 * server profile name. loadData resolves the server settings, and the message is sent through the
 * static EmailApi while holding the EmailApi.class lock. exitCode ends as 0 on success, 100 when
 * loadData fails, and otherwise the send code or 1.
 */
import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class EmailLogsTask extends Thread {

  static ResourceBundle messages = Globals.messages;

  String sm_Message;
  String username = "";
  String password = "";
  String authenticateType = "none";
  String sender = "";
  String host = "";
  String popHost = "";
  String port = "";
  String subject = "";
  String senderEmail = "";
  String message = "";
  int numRecipients;
  File taskLogFile;
  String[] Recipient;
  String[] RecipType;
  String logFiles, logRecipients;
  String headers = "";
  String par[];
  int exitCode = 0;

  public void run() {
    EmailLogsTask(par);
  }

  EmailLogsTask(String parRec[]) {
    par = parRec;
  }

  /**
   * A method, not a constructor, despite sharing the class name; its int return type is what makes
   * it a method.
   */
  int EmailLogsTask(String par[]) {
    try {
      String task = messages.getString("emailLogsTask");
      String taskName = par[0];
      String preLogString = task + " - " + taskName + " - ";
      // Each task has its own log file under TaskLogs, named after the task.
      taskLogFile = new File("TaskLogs" + File.separator + taskName);

      if (!(loadData(par))) {
        return 1;
      }

      // If the local host lookup fails, both values stay "unknown" and the email is still sent.
      String ipAddress = "unknown";
      String hostName = "unknown";
      try {
        InetAddress ip = InetAddress.getLocalHost();
        ipAddress = ip.getHostAddress();
        hostName = ip.getHostName();
      } catch (Exception e) {
        Log.debug(e);
      }

      subject = "Log files attached";

      message = "Ip Address = " + ipAddress
              + Globals.line + "Host Name = " + hostName
              + Globals.line + "This is a scheduled administrative email";


      StringTokenizer st = new StringTokenizer(logRecipients, ",");
      ArrayList tos = new ArrayList();
      // Stays empty; it is passed to EmailApi as it is.
      ArrayList types = new ArrayList();
      while (st.hasMoreTokens()) {
        tos.add(st.nextToken());
      }

      ArrayList fileList = new ArrayList();
      String outputLogFileName = "";
      // Matching is by substring, so "debug,output" attaches outputLog then debugLog. Attachments
      // always follow the fixed order output, activity, debug.
      if (logFiles.indexOf("output") > -1) {
        fileList.add("inputs" + File.separator + "outputLog.jsd");
      }
      if (logFiles.indexOf("activity") > -1) {
        fileList.add("inputs" + File.separator + "activityLog.jsd");
      }
      if (logFiles.indexOf("debug") > -1) {
        fileList.add("inputs" + File.separator + "debugLog.jsd");
      }
      int sendCode;
      // EmailApi reports its result through a static field. Holding the lock across the call and
      // the read stops another thread that also locks EmailApi.class from overwriting that code in
      // between.
      synchronized (EmailApi.class) {
        EmailApi.emailApi(tos, types, subject, message, fileList, headers, host,
                port, authenticateType, popHost, sender,
                senderEmail, username, password, taskLogFile);
        sendCode = EmailApi.exitCode;
      }
      // Only success is logged here, to both the output log and the task log.
      if (sendCode == 0) {
        sm_Message = preLogString + "Finished sending scheduled administrative email";
        Log.log(Log.outputLogFile, sm_Message);
        Log.log(taskLogFile, sm_Message);
      }

      return exitCode = sendCode;
    } catch (Exception e) {
      Log.debug(e);
      exitCode = 1;
      String message = e.getLocalizedMessage();
      Log.log(Log.outputLogFile, message);
      Log.log(taskLogFile, message);
    }
    exitCode = 1;
    return 1;
  }

  /**
   * The sender name and email are read straight from the properties file under profileName plus a
   * suffix. The other settings go through EmailProfiles. A missing par entry or a null password
   * throws; the exception is caught, exitCode is set to 100 and the method returns false.
   */
  boolean loadData(String par[]) {
    try {
      logRecipients = par[1];
      logFiles = par[2];
      String profileName = par[3];
      Properties properties =
              UtilityMethods.loadProperties(Globals.emailServerProfilesFilePath, null);
      host = EmailProfiles.getProfileParameter(profileName, "_host");
      port = EmailProfiles.getProfileParameter(profileName, "_port");
      sender = properties.getProperty(profileName + "_senderName");
      senderEmail = properties.getProperty(profileName + "_senderEmail");
      authenticateType = EmailProfiles.getProfileParameter(profileName, "_authenticateType");
      username = EmailProfiles.getProfileParameter(profileName, "_username");
      password = EmailProfiles.getProfileParameter(profileName, "_password");
      // Stored passwords starting with "***" are encoded
      if (password.startsWith("***")) {
        password = UtilityMethods.decodePassword(password);
      }
      popHost = EmailProfiles.getProfileParameter(profileName, "_popHostName");
    } catch (Exception e) {
      Log.debug(e);
      exitCode = 100;
      return false;
    }
    return true;
  }
}
