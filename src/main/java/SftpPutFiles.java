import java.util.TimerTask;

/**
Puts files per SFTP protocol.  Timers are used to schedule the task.
*/

class SftpPutFiles extends TimerTask
{

	//============================================================================
    // Methods
	//============================================================================

	/**
	* Method is invoked by the timer.
	*/

	public void run(){
		// Exceptions are logged so that a failed run does not cancel the Timer thread.
		try{
			SFtpPanel.putFiles();
		}catch(Exception e){
			Log.debug(e);
		}
	}
}
