/*
 * Lets the user choose where the iconified window appears, using five radio buttons laid out like
 * their screen positions plus a save button. The constructor builds the modal dialog, preselects
 * the current Globals.iconLocation and blocks in show until the dialog is disposed. Saving writes
 * the choice to Globals.iconLocation, persists user settings and tells the engine server to reload
 * them.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Iconify Dialog - displays a dialog to change icon location
 *
 */
public class IconifyDialog extends JDialog implements ActionListener {

    static ResourceBundle messages = Globals.messages;

    JButton applyButton;
    JRadioButton center, topLeft, topRight, bottomLeft, bottomRight;

    public IconifyDialog(JFrame frame) {
        // Modal, so show at the end of the constructor does not return until selectedSave disposes
        // the dialog or the user closes it.
        super(frame, messages.getString("iconifyDialogTitle"), true);
        this.setBounds(new Rectangle(0, 0, 500, 500));
        // Four rows in one column: the top corners, center, the bottom corners, then the save
        // button.
        this.getContentPane().setLayout(new GridLayout(4, 1, 10, 20));

        // radio buttons
        ButtonGroup group;

        group = new ButtonGroup();
        center = new JRadioButton(messages.getString("center"));
        topLeft = new JRadioButton(messages.getString("topLeft"));
        topRight = new JRadioButton(messages.getString("topRight"));
        bottomLeft = new JRadioButton(messages.getString("bottomLeft"));
        bottomRight = new JRadioButton(messages.getString("bottomRight"));

        group.add(center);
        group.add(topLeft);
        group.add(topRight);
        group.add(bottomLeft);
        group.add(bottomRight);
        // ------------------------------
        applyButton = new JButton(messages.getString("save"));
        // ------------------------------
        JPanel topPanel = new JPanel(new BorderLayout());
        topPanel.add(topLeft, BorderLayout.WEST);
        topPanel.add(topRight, BorderLayout.EAST);

        JPanel centerPanel = new JPanel(new FlowLayout());
        centerPanel.add(center);

        JPanel bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.add(bottomLeft, BorderLayout.WEST);
        bottomPanel.add(bottomRight, BorderLayout.EAST);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(applyButton);
        // ------------------------------
        this.getContentPane().add(topPanel);
        this.getContentPane().add(centerPanel);
        this.getContentPane().add(bottomPanel);
        this.getContentPane().add(buttonPanel);

        applyButton.addActionListener(this);

        // pack sizes the dialog to its contents, replacing the 500x500 bounds set above, before
        // centerMe positions it.
        this.pack();
        UtilityMethodsGui.centerMe(this);
        // Must run before show, because the modal show blocks until the dialog closes.
        setSelected();
        this.show();

    } // end constructor

    public void actionPerformed(java.awt.event.ActionEvent e) {
        try {
            // The save button has no explicit action command, so Swing reports its label text,
            // which is what this compares against.
            if (e.getActionCommand().equals(messages.getString("save"))) {
                selectedSave();
            }

        } catch (Exception ex) {
            Log.debug(ex);
        }
    } // end action methods ============================================

    void setSelected() {
        // Center is selected first as the default; a later match moves the selection, and the
        // ButtonGroup clears center. An iconLocation of notSet, or any unmatched text, leaves
        // center selected.
        center.setSelected(true);

        if (Globals.iconLocation.equals(messages.getString("topLeft"))) {
            topLeft.setSelected(true);
        } else if (Globals.iconLocation.equals(messages.getString("topRight"))) {
            topRight.setSelected(true);
        } else if (Globals.iconLocation.equals(messages
                .getString("bottomLeft"))) {
            bottomLeft.setSelected(true);
        } else if (Globals.iconLocation
                .equals(messages.getString("bottomRight"))) {
            bottomRight.setSelected(true);
        }
    }

    void selectedSave() {
        // The ButtonGroup keeps exactly one button selected, so exactly one assignment runs; the
        // stored value is the localized label text that Iconify later compares with.
        if (center.isSelected()) {
            Globals.iconLocation = messages.getString("center");
        }
        if (topLeft.isSelected()) {
            Globals.iconLocation = messages.getString("topLeft");
        }
        if (topRight.isSelected()) {
            Globals.iconLocation = messages.getString("topRight");
        }
        if (bottomLeft.isSelected()) {
            Globals.iconLocation = messages.getString("bottomLeft");
        }
        if (bottomRight.isSelected()) {
            Globals.iconLocation = messages.getString("bottomRight");
        }

        // If writing settings or messaging the engine throws, the catch in actionPerformed logs it
        // and dispose is skipped, so the dialog stays open.
        Globals.writeUserSettings();
        UtilityMethods.sendEngineServerMsg("ReloadUserSettings");
        dispose();
    }

} // end class
