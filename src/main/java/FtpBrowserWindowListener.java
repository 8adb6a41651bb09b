/*
 * Routes the FTP browser's window-closing event to its selectedCancel method, which ends the
 * session and disposes of the window.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FtpBrowserWindowListener extends WindowAdapter
	{
	private final FtpBrowser owner;

    FtpBrowserWindowListener(FtpBrowser browser)
		{
		this.owner=browser;
		}
	    
    public void windowClosing(WindowEvent e)
    	{
		owner.selectedCancel();
		}
   }
