/*
 * Shows a non-modal dialog for the scheduler engine settings, filled from the shared Globals
 * fields and saved back into them. The constructor builds the rows and buttons, calls
 * parseEditParms to copy the current values in, then sizes, centres and shows the window. Every
 * button goes through actionPerformed, which matches the action command against the localized
 * button labels. Saving writes the Globals fields, asks a running engine to shut down, persists
 * the user settings and then ends the whole application, so new values only take effect on the
 * next start.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

// engine settings window
public class SchedulerSettings extends JDialog implements ActionListener {

    // localization
	static ResourceBundle messages = Globals.messages;

    JButton cancelButton, applyButton, helpButton;

    JLabel enginePortLabel, maxWaitLabel, sleepLabel, timeZoneLabel, maxWaitShutdownTimeLabel, schedulerErrorActionLabel;
    JTextField enginePortText, maxWaitText, sleepText, maxWaitShutdownTimeText;
    JComboBox timeZoneBox, schedulerErrorBox;
    JCheckBox waitShutdownBox, multiTriggerCheck, engineStartCheck;
    
    /**
     * The entries are the localized texts themselves. The chosen text is what gets stored in
     * Globals.schedulerErrorAction, and parseEditParms selects an item by comparing against these
     * same strings.
     */
    Object[] schedulerErrorItems = {messages.getString("schedulerErrorLog"),
    								messages.getString("schedulerErrorTask"),
				                    messages.getString("schedulerErrorAllTasks"),
				                    messages.getString("schedulerErrorRestart")};
 
    public SchedulerSettings(Frame frame) {

        // The false argument makes the dialog non-modal, so the constructor returns after show()
        // while the window stays open.
        super(frame, messages.getString("schedulerSettings"), false);
        // pack() further down resets the size to the preferred size, and centerMe moves the
        // window, so these bounds are replaced before the window appears.
        setBounds(new Rectangle(0, 0, 350, 250));

        getContentPane().setLayout(new BorderLayout(10,10));

        cancelButton = new JButton(messages.getString("cancel"));
        applyButton = new JButton(messages.getString("save"));
        helpButton = new JButton(messages.getString("help"));

        enginePortLabel = new JLabel(messages.getString("enginePort"), JLabel.TRAILING);
        enginePortText = new JTextField(4);
        // Each numeric field gets an IntegerDocument. An empty field still reaches
        // Integer.parseInt in selectedSave, which throws on an empty string, and the catch there
        // only logs it.
        enginePortText.setDocument(new IntegerDocument());

        maxWaitLabel = new JLabel(messages.getString("maxLaunchWaitTime"), JLabel.TRAILING);
        maxWaitText = new JTextField(4);
        maxWaitText.setDocument(new IntegerDocument());

        sleepLabel = new JLabel(messages.getString("schedulerSleepTime"), JLabel.TRAILING);
        sleepText = new JTextField(4);
        sleepText.setDocument(new IntegerDocument());

        timeZoneLabel = new JLabel("Time Zone", JLabel.TRAILING);
        String[] ids = TimeZone.getAvailableIDs();
        Arrays.sort(ids);
        // The IDs are sorted alphabetically, and the box is made editable, so a zone ID that is
        // not in the list can still be typed or shown.
        timeZoneBox = new JComboBox(ids);
        timeZoneBox.setEditable(true);
        // The literal "default" is placed ahead of the sorted IDs. When selected, it is stored
        // like any other choice.
        timeZoneBox.insertItemAt("default", 0);
  
        schedulerErrorActionLabel = new JLabel(messages.getString("schedulerErrorAction"), JLabel.TRAILING);
        schedulerErrorBox = new JComboBox(schedulerErrorItems);        

        maxWaitShutdownTimeLabel = new JLabel(messages.getString("maxWaitShutdownTime"), JLabel.TRAILING);
        maxWaitShutdownTimeText = new JTextField(4);
        maxWaitShutdownTimeText.setDocument(new IntegerDocument());
        
        waitShutdownBox = new JCheckBox(messages.getString("waitShutdown"), false);
        multiTriggerCheck = new JCheckBox(messages.getString("multiTriggerCheck"), false);
        engineStartCheck = new JCheckBox(messages.getString("startEngine"), false);
        
        JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        topPanel.add(applyButton);
        topPanel.add(cancelButton);
        topPanel.add(helpButton);
        getContentPane().add(topPanel, BorderLayout.NORTH);

        final int buff = 5;
        // Widest preferred width among the five labels that get a strut. The maxWaitShutdownTime
        // label is not part of it.
        int labelMaxSize = Math.max(Math.max(Math.max(Math.max(enginePortLabel.getPreferredSize().width, maxWaitLabel.getPreferredSize().width), sleepLabel.getPreferredSize().width), timeZoneLabel.getPreferredSize().width), schedulerErrorActionLabel.getPreferredSize().width); 
        
        JPanel enginePortPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        enginePortPanel.add(enginePortLabel);
        // The strut width is buff minus this label's width plus the widest label, so label plus
        // strut always equals labelMaxSize + 5 and the fields start in one column. Example: with a
        // widest label of 120 and this label at 80, the strut is 5 - 80 + 120 = 45, for a total of
        // 125.
        enginePortPanel.add(Box.createHorizontalStrut(buff-enginePortLabel.getPreferredSize().width + labelMaxSize));
        enginePortPanel.add(enginePortText);

        JPanel maxWaitPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        maxWaitPanel.add(maxWaitLabel);
        maxWaitPanel.add(Box.createHorizontalStrut(buff-maxWaitLabel.getPreferredSize().width + labelMaxSize));
        maxWaitPanel.add(maxWaitText);
        
        JPanel sleepPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        sleepPanel.add(sleepLabel);
        sleepPanel.add(Box.createHorizontalStrut(buff-sleepLabel.getPreferredSize().width + labelMaxSize));
        sleepPanel.add(sleepText);

        JPanel timeZonePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        timeZonePanel.add(timeZoneLabel);
        timeZonePanel.add(Box.createHorizontalStrut(buff-timeZoneLabel.getPreferredSize().width + labelMaxSize));
        timeZonePanel.add(timeZoneBox);
        
        JPanel multiTriggerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        multiTriggerPanel.add(multiTriggerCheck);

        JPanel waitShutdownPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        waitShutdownPanel.add(waitShutdownBox);
        
        // This row has no strut, so its field follows directly after its label.
        JPanel maxWaitShutdownPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        maxWaitShutdownPanel.add(maxWaitShutdownTimeLabel);
        maxWaitShutdownPanel.add(maxWaitShutdownTimeText);

        JPanel schedulerErrorPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        schedulerErrorPanel.add(schedulerErrorActionLabel);
        schedulerErrorPanel.add(Box.createHorizontalStrut(buff-schedulerErrorActionLabel.getPreferredSize().width + labelMaxSize));
        schedulerErrorPanel.add(schedulerErrorBox);
        
        
        JPanel engineStartPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        engineStartPanel.add(engineStartCheck);
        
        // Nine equal-height rows, one for each panel added below. If another panel is added
        // without raising this count, GridLayout will spread the panels over a second column.
        JPanel mainPanel = new JPanel(new GridLayout(9,1,5,5));
        mainPanel.add(enginePortPanel);
        mainPanel.add(maxWaitPanel);
        mainPanel.add(sleepPanel);
        mainPanel.add(timeZonePanel);
        mainPanel.add(multiTriggerPanel);
        mainPanel.add(schedulerErrorPanel);
        mainPanel.add(waitShutdownPanel);
        mainPanel.add(maxWaitShutdownPanel);
        mainPanel.add(engineStartPanel);
        getContentPane().add(mainPanel, BorderLayout.CENTER);
        
        applyButton.addActionListener(this);
        cancelButton.addActionListener(this);
        helpButton.addActionListener(this);
        
        // Values are loaded before pack() and show(), so the window never appears with empty
        // fields.
        parseEditParms();
        
        // pack() sizes the window to the preferred layout and centerMe then positions it. show()
        // comes last, so the window becomes visible only after both.
        pack();
        UtilityMethodsGui.centerMe(this);
        show();

    }

    // fill in fields with current settings values
    void parseEditParms() {

        // Copies the Globals values into the widgets. This runs once from the constructor, and
        // nothing is written back until Save, so Cancel has nothing to undo.
        enginePortText.setText(Integer.toString(Globals.enginePort));
        maxWaitText.setText(Integer.toString(Globals.maxLaunchWaitTime));
        sleepText.setText(Integer.toString(Globals.schedulerSleepTime));
        // Because the box is editable, a stored zone that is not in the list is still shown as the
        // selected text.
        timeZoneBox.setSelectedItem(Globals.timeZone);
        multiTriggerCheck.setSelected(Globals.multiTriggerCheck);
        waitShutdownBox.setSelected(Globals.waitShutdown);
        maxWaitShutdownTimeText.setText(Integer.toString(Globals.maxWaitShutdownTime));
        
        // An empty stored action means that none has been saved yet.
        if (!Globals.schedulerErrorAction.equals(""))
        {
        	// The box is not editable, so if the stored text matches none of the localized items,
        	// the selection stays on the first item.
        	schedulerErrorBox.setSelectedItem(Globals.schedulerErrorAction);
        }
        else
        {
        	// Falls back to the second entry of schedulerErrorItems.
        	schedulerErrorBox.setSelectedItem(messages.getString("schedulerErrorTask"));  // default
        }
        
        engineStartCheck.setSelected(Globals.startEngine);

    }

    public void actionPerformed(ActionEvent e) {

        // No button sets its own action command, so the command is the button's label text. That
        // is why it is compared with the same localized strings used to create the buttons.
        String command = e.getActionCommand();
        if (command.equals(messages.getString("cancel"))) {
            selectedCancel();
        }
        else if (command.equals(messages.getString("save"))) {
            selectedSave();
        }
        else if (command.equals(messages.getString("help"))) {
            // Opens the help page keyed by this dialog's title string. The dialog stays open.
            HelpFile.helpFile(messages.getString("schedulerSettings"));
        }

    } // end: actionPerformed

    void selectedCancel() {

        // Closes the window without touching Globals.
        dispose();

    }

    void selectedSave() {

        // Any exception in this block, such as parseInt on an empty field, is only logged, and the
        // dialog stays open with its current entries.
        try {
            // port
            int enginePortValue = Integer.parseInt(enginePortText.getText());

            // port must be between 1100 and 3000
            if (enginePortValue > 3000 || enginePortValue < 1100) {
                // The port is checked before any Globals field is written, so an out-of-range port
                // leaves every setting unchanged. Example: 1099 and 3001 are rejected, while 1100
                // and 3000 are accepted.
                JOptionPane.showMessageDialog(null, "enter port value between 1100 and 3000", messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            // Globals fields are assigned one by one, so a parse failure further down leaves
            // earlier ones changed in memory but not written.
            // max launch wait time
            int maxWaitValue = Math.abs(Integer.parseInt(maxWaitText.getText()));
            // Math.abs turns a negative entry into its positive value; for example, -30 is stored
            // as 30.
            Globals.maxLaunchWaitTime = maxWaitValue;

            // sleep time
            int sleepValue = Math.abs(Integer.parseInt(sleepText.getText()));

            Globals.schedulerSleepTime = sleepValue;
            
            //timezone
            String timeZoneValue = timeZoneBox.getSelectedItem().toString();
            // Whatever text the editable box holds is stored as is, whether that is "default", a
            // listed ID or a typed one.
            Globals.timeZone = timeZoneValue;
            
            //multiple trigger check
            Globals.multiTriggerCheck = multiTriggerCheck.isSelected();

            //wait for Engine Scheduler shutdown
            Globals.waitShutdown = waitShutdownBox.isSelected();
            
            //max wait time for shutdown
            int maxWaitShutdownValue = Math.abs(Integer.parseInt(maxWaitShutdownTimeText.getText()));
            Globals.maxWaitShutdownTime = maxWaitShutdownValue;
            
            // Stores the localized display text of the chosen item, not its index.
            Globals.schedulerErrorAction = schedulerErrorBox.getSelectedItem().toString();
            
            //start engine
            Globals.startEngine = engineStartCheck.isSelected();
            
            // check whether engine is running
            if (EngineLauncher.isEngineRunning()) {

                // if so, shut it down
                UtilityMethods.sendEngineServerMsg("ShutdownEngine");

            }

            // Set after the shutdown, which goes to the running engine's port.
            Globals.enginePort = enginePortValue;

            // update user settings
            Globals.writeUserSettings();

            // Reached only when every parse succeeded. The message is shown whether or not an
            // engine was running.
            JOptionPane.showMessageDialog(null, "Engine has been shutdown.  User interface will now shut down.  New settings will be activated on restart", messages.getString("information"), JOptionPane.INFORMATION_MESSAGE);
            // Ends the whole JVM, so the new values, including the port, are read from the written
            // user settings on the next launch.
            System.exit(0);

        }
        catch (Exception e) {
            // Errors go only to the debug log; the user sees no dialog.
            Log.debug(e);
        }

    }

}
