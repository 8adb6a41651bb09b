/*
 * Shows the product icon in a small borderless window at a configured screen position. On a
 * double-click it disposes of that window and brings the given frame back to its normal, visible
 * state. The constructor picks the static or dynamic icon, places the window through
 * setIconLocation and registers the mouse listener; the Iconify frame itself is never shown.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * Iconify handler class - save application as an icon somewhere on the screen
 * double-click the icon to bring the application back
 *
 */
public class Iconify extends JFrame {

    static ResourceBundle messages = Globals.messages;

    Toolkit toolkit = Toolkit.getDefaultToolkit();
    JWindow window = new JWindow();
    /**
     * Static, so it holds the frame from the latest Iconify; the listener below uses the
     * constructor parameter instead.
     */
    public static JFrame frame;
    JLabel label;

    public Iconify(JFrame frame, String location) {
        if (Globals.icon.equals(messages.getString("staticIcon"))) {
            label = new JLabel(Globals_GUI.getApplicationIcon());
        } else {
            label = new JLabel(Globals_GUI.getDynamicIcon());
        }

        try {
            Iconify.frame = frame;

            window.getContentPane().add(label, BorderLayout.CENTER);
            setIconLocation(location);
            window.show();

            window.addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    // Only a press with a click count above one restores the frame; single clicks
                    // do nothing.
                    if (e.getClickCount() > 1) {
                        window.dispose();

                        try {
                            // Resets an iconified frame to normal so that setVisible brings it up
                            // on screen rather than leaving it minimized.
                            if (frame.getState() == Frame.ICONIFIED) {
                                frame.setState(Frame.NORMAL);
                            }
                        } catch (Exception ex) {
                            Log.debug(ex);
                        }

                        frame.setVisible(true);
                    }
                }
            });
        } catch (Exception e) {
            Log.debug(e);
        }
    } // end constructor

    void setIconLocation(String location) {

        // notSet is treated as center.
        if (location.equals("notSet")) {
            location = messages.getString("center");
        }

        Dimension ss = toolkit.getScreenSize();
        Dimension ws = window.getSize();
        int width = ws.width;
        int height = ws.height;

        // Each branch compares against localized text, and a location matching none leaves the
        // window where it was. Example: a 1920x1080 screen and a 64x64 window give center (928,
        // 508), topLeft (160, 76) and bottomRight (1760, 1004).
        if (location.equals(messages.getString("center"))) {
            window.setLocation(ss.width / 2 - width / 2,
                    ss.height / 2 - height / 2);
        }
        if (location.equals(messages.getString("topLeft"))) {
            window.setLocation(ss.width / 10 - width / 2,
                    ss.height / 10 - height / 2);
        }
        if (location.equals(messages.getString("topRight"))) {
            window.setLocation(ss.width * 9 / 10 + width / 2,
                    ss.height / 10 - height / 2);
        }
        if (location.equals(messages.getString("bottomLeft"))) {
            window.setLocation(ss.width / 10 - width / 2,
                    ss.height * 9 / 10 + height / 2);
        }
        if (location.equals(messages.getString("bottomRight"))) {
            window.setLocation(ss.width * 9 / 10 + width / 2,
                    ss.height * 9 / 10 + height / 2);
        }
        // pack runs after setLocation, so the size read above is the window's size before packing.
        window.pack(); // validates the components and sizes the window
    } // end setIconLocation method

} // end Iconify Class
