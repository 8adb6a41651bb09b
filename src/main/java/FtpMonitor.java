import java.awt.Frame;

/**
 * Non-modal editor dialog for one FTP monitor task row in Globals.taskModel: the SFTP monitor
 * dialog, with the same sixteen parameters, storing the FTP monitor task type and offering the
 * FTP profiles.
 */
public class FtpMonitor extends SFtpMonitor
{
    public FtpMonitor(Frame parent, int which)
    {
        // Only the task type key and the profiles file differ from the SFTP monitor dialog.
        super(parent, which, "ftpMonitorTask", Globals.ftpProfilesFilePath);
    }
}
