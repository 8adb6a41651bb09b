import java.util.TimerTask;

/**
Gets files per SFTP protocol.  Timers are used to schedule the task.
*/

class SftpGetFiles extends TimerTask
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
			SFtpPanel.getFiles();
		}catch(Exception e){
			Log.debug(e);
		}
	}
}
