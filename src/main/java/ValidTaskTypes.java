/*
 * Decides whether a task type may be used under the program name held in Globals.program. Two
 * arrays of localized task-type names are built once, when the class loads, from the shared
 * message bundle. isValidTaskType refuses a type only when the program is "AbleFtp" or "JaSFtp"
 * and the type matches an entry in that program's array; every other case accepts it. The AbleFtp
 * list holds every JaSFtp entry plus the SFTP, SFTP-monitor, SSH2 and synchronize tasks, so those
 * four are refused under AbleFtp but accepted under JaSFtp.
 */
import java.util.ResourceBundle;

public class ValidTaskTypes {

  /**
   * Declared above the arrays so that, by textual static-initialization order, it is already set
   * when their getString calls run.
   */
  static ResourceBundle messages = Globals.messages;

  private final static String[] automize = new String[] {};

  /**
   * Entries are bundle texts, so a caller must pass the localized display name of a task type to
   * get a match; a missing key makes class loading fail.
   */
  private final static String[] ableftp = new String[] {
      messages.getString("alarmTask"), 
      messages.getString("commandTask"), 
      messages.getString("dbSelectTask"), 
      messages.getString("dirChangeTask"), 
      messages.getString("emailBulkTask"), 
      messages.getString("emailCheckTask"), 
      messages.getString("emailTask"), 
      messages.getString("keyStrokesTask"), 
      messages.getString("logMonitorTask"), 
      messages.getString("macLaunchTask"), 
      messages.getString("macroTask"), 
      messages.getString("messageTask"),   
      messages.getString("accessTask"),
      messages.getString("excelTask"),
      messages.getString("pptTask"),
      messages.getString("wordTask"),
      messages.getString("openDocTask"),
      messages.getString("pingTask"), 
      messages.getString("printTask"), 
      messages.getString("sftpTask"), 
      messages.getString("sftpMonitorTask"), 
      messages.getString("shutdownTask"),
      messages.getString("ssh2Task"), 
      messages.getString("synchronizeTask"),
      messages.getString("telnetTask"), 
      messages.getString("telnetAdvTask"), 
      messages.getString("textSearchTask"),
      messages.getString("urlMonitorTask"), 
      messages.getString("wakeupTask"),
      messages.getString("winCommandTask") 
  };

  private final static String[] jasftp = new String[] {
      messages.getString("alarmTask"), 
      messages.getString("commandTask"), 
      messages.getString("dbSelectTask"), 
      messages.getString("dirChangeTask"), 
      messages.getString("emailBulkTask"), 
      messages.getString("emailCheckTask"), 
      messages.getString("emailTask"), 
      messages.getString("keyStrokesTask"), 
      messages.getString("logMonitorTask"), 
      messages.getString("macLaunchTask"), 
      messages.getString("macroTask"), 
      messages.getString("messageTask"), 
      messages.getString("accessTask"),
      messages.getString("excelTask"),
      messages.getString("pptTask"),
      messages.getString("wordTask"),
      messages.getString("openDocTask"),
      messages.getString("pingTask"), 
      messages.getString("printTask"), 
      messages.getString("shutdownTask"), 
      messages.getString("telnetTask"), 
      messages.getString("telnetAdvTask"), 
      messages.getString("textSearchTask"),
      messages.getString("urlMonitorTask"), 
      messages.getString("wakeupTask"),
      messages.getString("winCommandTask") 
  };

  /**
   * Starts from true, and only a match in the active program's list turns it to false; a null or
   * empty program name, "Automize" or any other name accepts everything. Example: with program
   * "AbleFtp" and the localized sftpTask name, the loop finds a match and false is returned, while
   * the same name under "JaSFtp" returns true.
   */
  public static boolean isValidTaskType(String taskType) {
    boolean ok = true;

    try {
      if (Globals.program == null) {
        ok = true;
      } else if (Globals.program.equals("")) {
        ok = true;
      } else if (Globals.program.equals("Automize")) {
        ok = true;
      } else if (Globals.program.equals("AbleFtp")) {
        // The loop keeps scanning after a hit; the result depends only on whether any entry
        // matched.
        for (int i = 0; i < ableftp.length; i++) {
          if (taskType.equals(ableftp[i]))
            ok = false;
        }
      } else if (Globals.program.equals("JaSFtp")) {
        ok = true;
        for (int i = 0; i < jasftp.length; i++) {
          if (taskType.equals(jasftp[i]))
            ok = false;
        }
      } else {
        ok = true;
      }

    } catch (Exception e) {
      // A null taskType under AbleFtp or JaSFtp throws on equals; the exception is logged and ok
      // stays true.
      Log.debug(e);
    }

    return ok;
  }
}
