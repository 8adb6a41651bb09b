/*
 * Opens the FTP browser window: it sizes the frame from the screen, places the pane and toolbar
 * buttons supplied by FtpPanel, centres and shows the frame, then splits the transfer pane evenly.
 * Closing the window logs out and disconnects any FTP client held in FtpPanel before disposing of
 * the frame.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JToolBar;

public class FtpBrowser extends JFrame
	{
	static ResourceBundle messages=Globals.messages;
	private JToolBar toolBar;

	public FtpBrowser(JFrame parent)
		{
		super(messages.getString("utilFtpBrowser"));

		Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();
		// The frame is 75% of screen width and 70% of height; a 1920x1080 screen gives 1440x756.
		int w=screenSize.width*15/20;
		int h=screenSize.height*7/10;

		this.getContentPane().setLayout(new BorderLayout(10,5));
		this.setBounds(new Rectangle(0,0,w,h));
		this.setIconImage(Globals_GUI.getApplicationImage());

		Container contentPane=this.getContentPane();

		// The new instance is discarded; the pane, toolbar buttons, split pane and client are all
		// read afterwards from FtpPanel's static members.
		new FtpPanel(this);
		contentPane.add(FtpPanel.getFtpPane(),BorderLayout.CENTER);

		toolBar=new JToolBar();
		toolBar.setFloatable(false);
		FtpPanel.addToolbarButtons(toolBar);
		toolBar.setBorderPainted(false);
		contentPane.add(toolBar,BorderLayout.NORTH);

		UtilityMethodsGui.centerMe(this);
		this.show();
		
		//-----------------------------------------------------------
        // JSplit pane location cannot be set before show()
		//-----------------------------------------------------------
		FtpPanel.transferSplitPane.setDividerLocation(0.5);

		// Closing from the title bar goes through selectedCancel, so the session is ended before
		// disposal.
		this.addWindowListener(new FtpBrowserWindowListener(this));

		}


	void selectedCancel()
		{
		try
			{
			// Skipped when FtpPanel holds no client.
			if(FtpPanel.ftp!=null)
				{
				FtpPanel.ftp.logout();
				FtpPanel.ftp.disconnect();
				}
			this.dispose();
			}
		catch(Exception e)
			{
	    	Log.debug(e);
	 	    }
		}

	}
