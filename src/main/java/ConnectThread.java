/*
 * Timer task that connects to one profile's host, logging any failure.
 */
import java.util.TimerTask;

class ConnectThread extends TimerTask {
	String	profile;

	public ConnectThread(String profile) {
		this.profile = profile;
	}

	public void run() {
		try {
			FtpPanel.connectHost(profile);
		}
		catch (Exception ex) {
			Log.debug(ex);
		}
	}
}
