/*
 * Top-level Swing window for browsing SFTP hosts. It is built around an SFtpPanel whose pane fills
 * the center and which adds its own buttons to a fixed toolbar at the top. When launched through
 * main it runs standalone: it loads startup data in admin mode and sets external so that closing
 * the window ends the process. It also opens an SFtpProfiles window on top of the browser.
 * Connection state lives in static fields of SFtpPanel, which the close handler releases.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JToolBar;

public class SFtpBrowser extends JFrame
{
    static ResourceBundle messages = Globals.messages;
    private JToolBar toolBar;
    /**
     * Set only by main; selectedCancel reads it to decide whether closing the window also exits
     * the JVM.
     */
    static boolean external = false;

    public static void main(String args[])
    {
        try
        {
            Globals.programGUI = "Automize";
            Globals.loadStartupData("admin");

            external = true;
            SFtpBrowser sftpBrowser = new SFtpBrowser(null);
            SFtpProfiles sftpProfiles = new SFtpProfiles(sftpBrowser);
        }
        catch (Exception err)
        {
            Log.debug(err);
        }
    }


    public SFtpBrowser(JFrame winCaller)
    {
        super("SFtp Browser");

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        // The window takes three quarters of the screen width and seven tenths of its height; on a
        // 1920×1080 screen that is 1440×756.
        int winWidth = (screenSize.width * 15) / 20;
        int winHeight = (screenSize.height * 7) / 10;
        getContentPane().setLayout(new BorderLayout(10,5));
        setBounds(new Rectangle(0, 0, winWidth, winHeight));
        setIconImage(Globals_GUI.getApplicationImage());

        Container jFrameContentPane = getContentPane();
        SFtpPanel sftpPanel = new SFtpPanel(this);
        jFrameContentPane.add(sftpPanel.getSFtpPane(), "Center");

        //add tools ***********************************************************************
        toolBar = new JToolBar();
        toolBar.setFloatable(false);

        //add toolbar buttons
        sftpPanel.addToolbarButtons(toolBar);

        toolBar.setBorderPainted(false);
        getContentPane().add(toolBar, BorderLayout.NORTH);

        // The status label is a shared static field, created and placed along the bottom edge only
        // when the program is Automize.
        if(Globals.program.equals("Automize"))
        {
            Globals_GUI.statusLabel = new JLabel();
            getContentPane().add(Globals_GUI.statusLabel, BorderLayout.SOUTH);
        }
        //add tools end ***********************************************************************

        UtilityMethodsGui.centerMe(this);

        show();

        // A proportional divider location has no effect until the split pane has been laid out, so
        // it is set after show().
        SFtpPanel.transferSplitPane.setDividerLocation(0.50);


        this.addWindowListener (new WindowAdapter()
        {
            public void windowClosing (WindowEvent e)
            {
                // Closing the window goes through the same cleanup as a cancel, so the SSH session
                // is not left open.
                selectedCancel();
            }
        });

    }


    /**
     * Disconnects the shared SSH client only when an SFTP client is set, then clears the SFTP
     * client. It disposes of the frame, and exits with status 0 only in standalone mode.
     */
    void selectedCancel()
    {
        try
        {
            if(SFtpPanel.sftpClient != null)
            {
                SFtpPanel.sshClient.disconnect();
                SFtpPanel.sftpClient = null;
            }

            this.dispose();

            if(external)
                System.exit(0);
        }
        catch (Exception err)
        {
            Log.debug(err);
        }
    }
}
