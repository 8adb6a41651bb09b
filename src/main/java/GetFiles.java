/*
 * Runs FtpPanel.getFiles from a Timer, logging exceptions instead of letting them escape.
 */
import java.util.TimerTask;

class GetFiles extends TimerTask
{
   public void run()
   {
      try
      {
         FtpPanel.getFiles();
      }
      catch (Exception e)
      {
         // An exception escaping run would cancel the owning Timer's later runs.
         Log.debug(e);
      }
   }
}//end GetFiles.java
