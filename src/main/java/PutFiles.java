/*
 * Timer job that calls FtpPanel.putFiles, catching exceptions so scheduled runs continue.
 */
import java.util.TimerTask;

class PutFiles extends TimerTask {
	
	  public void run() {
	    	
		try {			
			FtpPanel.putFiles();
		}
		catch (Exception e) { Log.debug(e); }
	  }
}
