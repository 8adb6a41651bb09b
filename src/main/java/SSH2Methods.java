import javax.swing.JFrame;

/**
 * Opens the edit dialog of an SSH2 task type for a task table row.
 */
public class SSH2Methods {

  /**
   * dialogName is "SSH2", "SFtp" or "SFtpMonitor"; row is the task table row to edit (-1 = new).
   */
  public static void launchDialog(JFrame owner, int row, String dialogName) {
    // A failure or an unknown name is only logged, so the caller never learns that no dialog
    // opened.
    try {
      if (dialogName.equals("SSH2"))
        new SSH2(owner, row);
      else if (dialogName.equals("SFtp"))
        new SFtp(owner, row);
      else if (dialogName.equals("SFtpMonitor"))
        new SFtpMonitor(owner, row);
      else
        Log.debug(new Exception("Unknown SSH2 dialog: " + dialogName));
    }
    catch (Exception e) {
      Log.debug(e);
    }
  }
}
