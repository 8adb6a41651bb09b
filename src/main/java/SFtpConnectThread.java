/*
 * Timer task that runs SFtpProfiles.connectHost, logging any exception it throws.
 */
import java.util.TimerTask;

class SFtpConnectThread extends TimerTask
{
    public void run()
    {
        try
        {
            SFtpProfiles.connectHost();
        }
        catch (Exception err)
        {
            Log.debug(err);
        }
    }
}
