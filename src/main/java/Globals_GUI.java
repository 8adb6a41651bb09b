/*
 * Holds shared Swing state for the main window (the resource bundle, tab pane, status label,
 * engine button and preloaded icons) and static helpers that act on it. getDisplayToolbar builds
 * the three-button toolbar, stores its buttons in static fields and wires them to one listener.
 * setEngineButton changes the engine button's icon, so it works only after the toolbar exists. The
 * icon getters choose an image set by Globals.program, and selectedIconify swaps the main frame
 * for a small icon window built by Iconify.
 */
import java.awt.Image;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

/**
 * global variables and methods for GUI
 *
 */
public class Globals_GUI {

    /**
     * Loaded once, when the class initializes, from the bundle named messages for the default
     * locale; a missing bundle makes that initialization fail.
     */
    public static ResourceBundle messages = ResourceBundle.getBundle("messages");

    public static JTabbedPane tableTabbedPane;

    /**
     * Assigned outside this class; setStatusText uses it directly, so it must be set before the
     * first status update.
     */
    public static JLabel statusLabel;

    /**
     * Replaced by every getDisplayToolbar call; setEngineButton changes whichever button was built
     * last.
     */
    public static JButton engineStatusButton;

    private static JToolBar displayBar;
    private static JButton chainTaskButton;
    private static JButton iconifyButton;

    /**
     * The relative images path resolves against the process working directory, so these icons find
     * their files only when the program starts from the folder that holds images.
     */
    public static ImageIcon runningIcon = new ImageIcon("images"
            + File.separator + "running.gif");
    public static ImageIcon stoppedIcon = new ImageIcon("images"
            + File.separator + "stopped.gif");

    // application icons
    final public static ImageIcon staticIcon_automize = new ImageIcon("images"
            + File.separator + "static.gif");
    final public static ImageIcon dynamicIcon_automize = new ImageIcon("images"
            + File.separator + "dynamic.gif");

    final public static ImageIcon staticIcon_ableftp = new ImageIcon("images"
            + File.separator + "ableftp.gif");
    final public static ImageIcon dynamicIcon_ableftp = new ImageIcon(
            "images" + File.separator + "ableftp_dyn.gif");

    final public static ImageIcon staticIcon_jasftp = new ImageIcon("images"
            + File.separator + "jasftp.gif");
    final public static ImageIcon dynamicIcon_jasftp = new ImageIcon("images"
            + File.separator + "jasftp_dyn.gif");

    final public static ImageIcon dollarIcon = new ImageIcon("images"
            + File.separator + "dollar.gif");

    /** private constructor, cannot call this */
    private Globals_GUI() {
    }

    public static void setStatusText(String t) {
        statusLabel.setText(t);
    }

    /**
     * Only the exact text green shows the running icon; any other color shows the stopped icon,
     * and a null color throws NullPointerException.
     */
    public static void setEngineButton(String color) {
        if (color.equals("green")) {
            engineStatusButton.setIcon(runningIcon);
        } else {
            engineStatusButton.setIcon(stoppedIcon);
        }
    }

    /**
     * Chooses the static image for the three known product names and falls back to the Automize
     * image when no branch matches; getApplicationIcon and getDynamicIcon make the same choice.
     */
    public static Image getApplicationImage() {
        if (Globals.program == "Automize") {
            return staticIcon_automize.getImage();
        } else if (Globals.program == "AbleFtp") {
            return staticIcon_ableftp.getImage();
        } else if (Globals.program == "JaSFtp") {
            return staticIcon_jasftp.getImage();
        } else {
            return staticIcon_automize.getImage();
        }
    }

    public static ImageIcon getApplicationIcon() {
        if (Globals.program == "Automize") {
            return staticIcon_automize;
        } else if (Globals.program == "AbleFtp") {
            return staticIcon_ableftp;
        } else if (Globals.program == "JaSFtp") {
            return staticIcon_jasftp;
        } else {
            return staticIcon_automize;
        }
    }

    public static ImageIcon getDynamicIcon() {
        if (Globals.program == "Automize") {
            return dynamicIcon_automize;
        } else if (Globals.program == "AbleFtp") {
            return dynamicIcon_ableftp;
        } else if (Globals.program == "JaSFtp") {
            return dynamicIcon_jasftp;
        } else {
            return dynamicIcon_automize;
        }
    }

    public static JToolBar getDisplayToolbar(ActionListener actlistener) {

        chainTaskButton = new JButton(new ImageIcon("images" + File.separator
                + "chain.gif"));
        chainTaskButton.setActionCommand(messages.getString("chainTask"));
        chainTaskButton.setToolTipText(messages.getString("chainTaskTooltip"));
        chainTaskButton.setBorderPainted(false);

        // Starts as stopped until setEngineButton receives green. Its action command is a fixed
        // literal, while the other two buttons use localized text, so the listener must compare
        // each one accordingly.
        engineStatusButton = new JButton(stoppedIcon);
        engineStatusButton.setActionCommand("engineStatusButton");
        engineStatusButton.setToolTipText(messages
                .getString("engineStatusTooltip"));
        engineStatusButton.setBorderPainted(false);

        // Globals.icon equal to the localized staticIcon text selects the static product icon, and
        // any other value selects the dynamic one; Iconify uses the same rule for its label.
        if (Globals.icon.equals(messages.getString("staticIcon"))) {
            iconifyButton = new JButton(Globals_GUI.getApplicationIcon());
        } else {
            iconifyButton = new JButton(Globals_GUI.getDynamicIcon());
        }
        iconifyButton.setActionCommand(messages.getString("iconify"));
        iconifyButton.setToolTipText(messages.getString("iconifyTooltip"));
        iconifyButton.setBorderPainted(false);

        displayBar = new JToolBar();
        displayBar.setFloatable(false);
        displayBar.add(chainTaskButton);
        displayBar.addSeparator();
        displayBar.add(iconifyButton);
        displayBar.addSeparator();
        displayBar.add(engineStatusButton);
        displayBar.addSeparator();
        displayBar.setBorderPainted(false);

        // All three buttons share one listener, which tells them apart only by action command.
        chainTaskButton.addActionListener(actlistener);
        iconifyButton.addActionListener(actlistener);
        engineStatusButton.addActionListener(actlistener);

        return displayBar;
    }

    public static void selectedIconify(JFrame frame) {
        try {
            // The icon window is built before the frame is hidden, so if construction throws, the
            // frame stays visible and the exception is only logged.
            @SuppressWarnings("unused")
            Iconify i = new Iconify(frame, Globals.iconLocation);
            frame.setVisible(false);
        } catch (Exception e) {
            Log.debug(e);
        }
    }

} // end class
