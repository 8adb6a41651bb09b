import java.awt.Frame;

/**
 * The FTP task dialog as opened from the AbleFtp and JaSFtp mirror menu items. It adds nothing to
 * Ftp and saves ordinary FTP task rows.
 */
public class FtpMirror extends Ftp
{
  public FtpMirror(Frame frame,int taskNum)
  {
    // Behaves exactly as Ftp; taskNum is passed through unchanged.
    super(frame,taskNum);
  }
}
