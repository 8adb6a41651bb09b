/*
 * Builds a non-modal Swing form that creates or edits one monitor task row in the shared task
 * table `Globals.taskModel`. The constructor lays out the widgets and fills the profile list from
 * a properties file. When `taskNum` is above -1, it then copies that row's stored values into the
 * widgets, and finally packs and shows the dialog. On Save, the title, directory, profile and
 * title uniqueness are checked. The widget values are then written into `dataRow`, using column
 * indexes found from localized column names, and passed to `TaskTable.updateTaskTable`.
 * `loadProfileNames` must run before `parseEditParms`, so that a stored profile name can be
 * matched against items already in the list.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Serves as its own listener for the three buttons; `actionPerformed` tells them apart by action
 * command.
 */
public class SFtpMonitor
    extends JDialog
    implements ActionListener
{
    //====================================================================
    // content variables
    //====================================================================
    static ResourceBundle messages = Globals.messages;

    JButton cancelButton;
    JButton applyButton;
    JButton helpButton;

    JLabel titleLabel;
    JLabel dirLabel;
    JLabel fileFilterLabel;
    JLabel taskLabel;
    JLabel profileLabel;

    JTextField titleText;
    JTextField dirText;
    JTextField fileFilterText;

    /**
     * Numeric inputs that pair with the length, date and totals check boxes; blanks in them are
     * saved as "0".
     */
    JTextField fileLengthText;
    JTextField fileDateText;
    JTextField fileTotalsText;

    /**
     * Each check box is stored as the string "true" or "false" in its own parameter column.
     */
    JCheckBox dirChangeCheck;
    JCheckBox fileExistsCheck;
    JCheckBox fileLengthCheck;
    JCheckBox fileDateCheck;
    JCheckBox fileTotalsCheck;

    /**
     * `profileBox` holds the profile names read from `profilesFile`; `taskCombo` comes from
     * `UtilityMethodsGui.createComboBox`.
     */
    JComboBox profileBox;
    JComboBox taskCombo;
    JComboBox fileLengthCombo;
    JComboBox fileDateCombo1;
    JComboBox fileDateCombo2;
    JComboBox fileTotalsCombo;

    /**
     * One slot per task table column; `selectedSave` rebuilds it on every save and hands it to the
     * table.
     */
    Object dataRow[] = new Object[Globals.taskColumnNames.length];

    /**
     * `fileLengthCombo` and `fileTotalsCombo` are both built from this array, so the par5 and
     * par12 values saved are entries of it.
     */
    Object[] fileLengthItems = {
        messages.getString("fileLengthsItem1")
        , messages.getString("fileLengthsItem2")
    };

    Object[] fileDateItems1 = {
        messages.getString("fileDateItem1")
        , messages.getString("fileDateItem2")
    };

    Object[] fileDateItems2 = {
        messages.getString("minute")
        , messages.getString("hour")
        , messages.getString("day")
    };

    /**
     * Row index of the task being edited; -1 (or any negative) means a new task, and
     * `parseEditParms` then loads nothing.
     */
    int taskNum;

    /** Bundle key of the stored task type, and the profiles file the profile list is read from. */
    String typeKey, profilesFile;

    //====================================================================
    // constructor
    //====================================================================
    public SFtpMonitor(Frame parent, int which)
    {
        // Public entry point that fixes the type key to "sftpMonitorTask" and reads profiles from
        // the SSH2 profiles path.
        this(parent, which, "sftpMonitorTask", Globals.ssh2ProfilesFilePath);
    }

    /**
     * The type key gives the dialog title, the help topic, the icon and the stored task type; the
     * profiles file feeds `loadProfileNames`.
     */
    SFtpMonitor(Frame parent, int which, String typeKey, String profilesFile)
    {
        super(parent, messages.getString(typeKey), false); //non-modal
        this.typeKey = typeKey;
        this.profilesFile = profilesFile;
        try
        {
            // Initial bounds only; `pack` near the end resizes the dialog to its preferred size,
            // and `centerMe` then moves it.
            this.setBounds(new Rectangle(0, 0, 550, 450));
            this.getContentPane().setLayout(new BorderLayout(10, 10));

            helpButton = new JButton(messages.getString("help"));
            cancelButton = new JButton(messages.getString("cancel"));
            applyButton = new JButton(messages.getString("save"));
            titleLabel = new JLabel(messages.getString("taskTitle"), SwingUtilities.RIGHT);
            dirLabel = new JLabel(messages.getString("dirLabel"), SwingUtilities.RIGHT);
            taskLabel = new JLabel(messages.getString("taskLabel"), SwingUtilities.RIGHT);
            profileLabel =
                new JLabel(messages.getString("profileLabel"), SwingUtilities.RIGHT);
            titleText = new JTextField(10);
            dirText = new JTextField(30);
            dirText.addMouseListener(new CopyPasteDude(dirText));
            fileFilterLabel = new JLabel(messages.getString("fileFilterLabel"), SwingUtilities.RIGHT);
            fileFilterText = new JTextField(15);
            fileFilterText.addMouseListener(new CopyPasteDude(fileFilterText));
            dirChangeCheck = new JCheckBox(messages.getString("dirChange"), false);
            fileExistsCheck = new JCheckBox(messages.getString("fileExists"), false);
            fileLengthCheck = new JCheckBox(messages.getString("fileLengths"), false);
            fileDateCheck = new JCheckBox(messages.getString("fileDates"), false);
            fileTotalsCheck = new JCheckBox(messages.getString("fileTotals"), false);
            profileBox = new JComboBox();
            // The task list comes from a shared helper, so its items are not set here;
            // `parseEditParms` later selects the stored name among them.
            taskCombo = UtilityMethodsGui.createComboBox();
            fileDateCombo1 = new JComboBox(fileDateItems1);
            fileDateCombo2 = new JComboBox(fileDateItems2);
            fileLengthCombo = new JComboBox(fileLengthItems);
            fileTotalsCombo = new JComboBox(fileLengthItems);
            fileLengthText = new JTextField(7);
            // The three numeric fields use `IntegerDocument`; `selectedSave` still has to replace
            // an empty text with "0".
            fileLengthText.setDocument(new IntegerDocument());
            fileDateText = new JTextField(3);
            fileDateText.setDocument(new IntegerDocument());
            fileTotalsText = new JTextField(3);
            fileTotalsText.setDocument(new IntegerDocument());

            // `FlowLayout` alignment 1 is `CENTER`; the rows below use 0, which is `LEFT`.
            JPanel buttonPanel = new JPanel(new FlowLayout(1));
            buttonPanel.add(applyButton);
            buttonPanel.add(cancelButton);
            buttonPanel.add(helpButton);

            int padAmount = 5;
            // Widest of the five row labels. Each row adds a strut of `padAmount - ownWidth +
            // maxSize`, so every label plus strut spans `maxSize + 5` and the inputs line up.
            // Example: labels 60 and 90 wide get struts of 35 and 5, and both rows total 95.
            int maxSize =
                Math.max(
                    Math.max(
                        Math.max(
                            Math.max(
                                dirLabel.getPreferredSize().width,
                                titleLabel.getPreferredSize().width),
                            fileFilterLabel.getPreferredSize().width),
                        taskLabel.getPreferredSize().width),
                    profileLabel.getPreferredSize().width);

            JPanel titlePanel = new JPanel(new FlowLayout(0));
            titlePanel.add(titleLabel);
            titlePanel.add(Box.createHorizontalStrut(padAmount - titleLabel.getPreferredSize().width + maxSize));
            titlePanel.add(titleText);

            // Two stacked rows at the top: buttons above the title field.
            JPanel headerPanel = new JPanel(new GridLayout(2, 1, 0, 0));
            headerPanel.add(buttonPanel);
            headerPanel.add(titlePanel);
            this.getContentPane().add(headerPanel, BorderLayout.NORTH);

            JPanel profilePanel = new JPanel(new FlowLayout(0));
            profilePanel.add(profileLabel);
            profilePanel.add(Box.createHorizontalStrut(padAmount - profileLabel.getPreferredSize().width + maxSize));
            profilePanel.add(profileBox);

            JPanel dirPanel = new JPanel(new FlowLayout(0));
            dirPanel.add(dirLabel);
            dirPanel.add(Box.createHorizontalStrut(padAmount - dirLabel.getPreferredSize().width + maxSize));
            dirPanel.add(dirText);
            // The directory and file filter rows each end with the label from
            // `UtilityMethodsGui.getVariableLabel`.
            dirPanel.add(UtilityMethodsGui.getVariableLabel());

            JPanel fileFilterPanel = new JPanel(new FlowLayout(0));
            fileFilterPanel.add(fileFilterLabel);
            fileFilterPanel.add(Box.createHorizontalStrut(padAmount - fileFilterLabel.getPreferredSize().width + maxSize));
            fileFilterPanel.add(fileFilterText);
            fileFilterPanel.add(UtilityMethodsGui.getVariableLabel());

            JPanel taskPanel = new JPanel(new FlowLayout(0));
            taskPanel.add(taskLabel);
            taskPanel.add(Box.createHorizontalStrut(padAmount - taskLabel.getPreferredSize().width + maxSize));
            taskPanel.add(taskCombo);

            JPanel dirChangePanel = new JPanel(new FlowLayout(0));
            dirChangePanel.add(dirChangeCheck);

            JPanel fileExistsPanel = new JPanel(new FlowLayout(0));
            fileExistsPanel.add(fileExistsCheck);

            JPanel fileLengthPanel = new JPanel(new FlowLayout(0));
            fileLengthPanel.add(fileLengthCheck);
            fileLengthPanel.add(fileLengthCombo);
            fileLengthPanel.add(fileLengthText);

            JPanel fileDatePanel = new JPanel(new FlowLayout(0));
            fileDatePanel.add(fileDateCheck);
            fileDatePanel.add(fileDateCombo1);
            fileDatePanel.add(fileDateText);
            fileDatePanel.add(fileDateCombo2);

            JPanel fileTotalsPanel = new JPanel(new FlowLayout(0));
            fileTotalsPanel.add(fileTotalsCheck);
            fileTotalsPanel.add(fileTotalsCombo);
            fileTotalsPanel.add(fileTotalsText);

            // Nine rows, matching the nine panels added next, in display order.
            JPanel fieldsPanel = new JPanel(new GridLayout(9, 1, 0, 0));
            fieldsPanel.add(profilePanel);
            fieldsPanel.add(dirPanel);
            fieldsPanel.add(fileFilterPanel);
            fieldsPanel.add(taskPanel);
            fieldsPanel.add(dirChangePanel);
            fieldsPanel.add(fileExistsPanel);
            fieldsPanel.add(fileLengthPanel);
            fieldsPanel.add(fileDatePanel);
            fieldsPanel.add(fileTotalsPanel);
            this.getContentPane().add(fieldsPanel, BorderLayout.CENTER);

            helpButton.addActionListener(this);
            applyButton.addActionListener(this);
            cancelButton.addActionListener(this);

            // Must be set before `parseEditParms`, which reads it to decide whether to load an
            // existing row.
            taskNum = which;

            // Profiles are loaded first so the stored profile can be selected; `parseEditParms`
            // may then override the `last_profile` choice.
            loadProfileNames();
            parseEditParms();

            this.pack();
            UtilityMethodsGui.centerMe(this);
            // The dialog shows itself, so building an instance is enough to open it. Any exception
            // while building is only logged, and the dialog is then not shown.
            this.show();
        }
        catch (Exception e)
        {
            Log.debug(e);
        }
    }

    //====================================================================
    // parse edit parms
    //====================================================================
    public void parseEditParms()
    {
        try
        {
            // A negative row means a new task, and all widgets keep their defaults.
            if (taskNum > -1)
            {
                // Each `getTaskColumn` call maps a localized column header to its index in the
                // model, matching the lookup `selectedSave` uses when writing.
                titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
                dirText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
                fileFilterText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
                // Boolean flags are stored as strings; only the exact text "true" ticks the box,
                // and any other value leaves it clear.
                if (Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString().equals("true"))
                {
                    fileExistsCheck.setSelected(true);
                }
                if (Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par4"))).toString().equals("true"))
                {
                    fileLengthCheck.setSelected(true);
                }
                // On a non-editable combo box, `setSelectedItem` with a string that is not among
                // the items leaves the current selection as it was.
                fileLengthCombo.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par5"))).toString());
                fileLengthText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par6"))).toString());
                if (Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par7"))).toString().equals("true"))
                {
                    fileDateCheck.setSelected(true);
                }
                fileDateCombo1.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par8"))).toString());
                fileDateText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par9"))).toString());
                fileDateCombo2.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par10"))).toString());
                if (Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par11"))).toString().equals("true"))
                {
                    fileTotalsCheck.setSelected(true);
                }
                fileTotalsCombo.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par12"))).toString());
                fileTotalsText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par13"))).toString());
                if (Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par14"))).toString().equals("true"))
                {
                    dirChangeCheck.setSelected(true);
                }
                taskCombo.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par15"))).toString());
                // If the stored profile no longer appears in the profiles file, the selection made
                // by `loadProfileNames` stays.
                profileBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par16"))).toString());
            }
        }
        catch (Exception e)
        {
            // A failure on any field, for example a null cell reaching `toString`, stops the
            // remaining fields from loading and is only logged.
            Log.debug(e);
        }
    }

    //====================================================================
    // finalize
    //====================================================================
    public void finalize() throws Throwable
    {
        // Disposes the window when the object is finalized; Cancel and a successful Save dispose
        // it directly.
        this.dispose();
    }

    //====================================================================
    // action performed
    //====================================================================
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // A `JButton`'s action command defaults to its text, which the constructor set from
            // these same bundle keys, so the localized strings identify the button.
            String cmd = e.getActionCommand();
            if (cmd.equals(messages.getString("cancel")))
            {
                selectedCancel();
            }
            else if (cmd.equals(messages.getString("save")))
            {
                selectedSave();
            }
            else if (cmd.equals(messages.getString("help")))
            {
                // The help topic is the same localized task name used as the dialog title.
                HelpFile.helpFile(messages.getString(typeKey));
            }

        }
        catch (Exception ex)
        {
            Log.debug(ex);
        }

    }

    //====================================================================
    // selected cancel
    //====================================================================
    public void selectedCancel()
    {
        this.dispose();
    }

    //====================================================================
    // selected save
    //====================================================================
    public void selectedSave()
    {
        try
        {
            // clear dataRow
            for (int i = 0; i < dataRow.length; i++)
            {
                // Every column is reset to an empty string first, so columns this form never fills
                // are saved as "".
                dataRow[i] = new String("");
            }

            String title = titleText.getText();
            // Checks run in order: title, directory, profile, then title uniqueness. Each failure
            // shows a message and returns with the dialog still open and nothing written.
            if (title.equals(""))
            {
                JOptionPane.showMessageDialog(null,
                                              messages.getString("pleaseEnterTitle"),
                                              messages.getString("error"),
                                              JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            if (dirText.getText().equals(""))
            {
                JOptionPane.showMessageDialog(null,
                                              messages.getString("requiredFields"),
                                              messages.getString("error"),
                                              JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            // A connection profile must be selected before the task can be saved.
            if (profileBox.getSelectedItem() == null)
            {
                JOptionPane.showMessageDialog(null,
                                              "No Profiles found.  Please create a profile using Ftp Profiles menu item",
                                              messages.getString("error"),
                                              JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            // The row index is passed with the title. When this check fails, only the
            // `selectUniqueTitle` message appears and the table is untouched.
            if (UtilityMethodsGui.checkValidTitle(title, taskNum))
            {
                dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;

                // force ok values if blank on numerics
                if (fileLengthText.getText().equals(""))
                {
                    fileLengthText.setText("0");
                }
                if (fileDateText.getText().equals(""))
                {
                    fileDateText.setText("0");
                }
                if (fileTotalsText.getText().equals(""))
                {
                    fileTotalsText.setText("0");
                }

                // The `task` column holds an icon object rather than a string; `taskType` holds
                // the localized type name.
                dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethodsGui.getImageIcon(messages.getString(typeKey));
                dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = messages.getString(typeKey);
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = dirText.getText();
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = fileFilterText.getText();
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = new Boolean(fileExistsCheck.isSelected()).toString();
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = new Boolean(fileLengthCheck.isSelected()).toString();
                // Stores the selected item object itself rather than its `toString`; it is one of
                // the `fileLengthItems` strings.
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] = fileLengthCombo.getSelectedItem();
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))] = fileLengthText.getText();
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par7"))] = new Boolean(fileDateCheck.isSelected()).toString();
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par8"))] = fileDateCombo1.getSelectedItem().toString();
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par9"))] = fileDateText.getText();
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par10"))] = fileDateCombo2.getSelectedItem().toString();
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par11"))] = new Boolean(fileTotalsCheck.isSelected()).toString();
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par12"))] = fileTotalsCombo.getSelectedItem().toString();
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par13"))] = fileTotalsText.getText();
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par14"))] = new Boolean(dirChangeCheck.isSelected()).toString();
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par15"))] = taskCombo.getSelectedItem().toString();
                // Null was ruled out by the profile check above, so `toString` here has a value.
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par16"))] = profileBox.getSelectedItem().toString();

                // The row goes to the table together with `taskNum`, and the dialog closes only
                // after that call returns.
                TaskTable.updateTaskTable(dataRow, taskNum);
                this.dispose();
            }
            else
            {
                JOptionPane.showMessageDialog(null,
                                              messages.getString("selectUniqueTitle"),
                                              messages.getString("error"),
                                              JOptionPane.INFORMATION_MESSAGE);
            }
        }
        catch (Exception e)
        {
            // An exception anywhere in saving is only logged and leaves the dialog open.
            Log.debug(e);
        }
    }

    //====================================================================
    // load profile names
    //====================================================================
    public void loadProfileNames()
    {
        try
        {
            // Reads the profiles file given to the constructor.
            Properties props = UtilityMethods.loadProperties(profilesFile, null);
            Enumeration keyList = props.propertyNames();
            String key, pName, lastProf;
            // Each key starting with "profile_" adds its value as a profile name. `Properties`
            // enumerates keys in no fixed order, so the list order can differ from the file.
            // Example: profile_1=work, profile_2=home and last_profile=home add both names and
            // select home.
            while (keyList.hasMoreElements())
            {
                key = (String)keyList.nextElement();
                if (key.startsWith("profile_"))
                {
                    pName = props.getProperty(key);
                    profileBox.addItem(pName);
                }
            }
            lastProf = props.getProperty("last_profile");
            // Chooses the profile used last, when that name is present. A missing key gives null
            // and is skipped, which leaves the selection at the first item.
            if (lastProf != null)
            {
                profileBox.setSelectedItem(lastProf);
            }
            // An empty list only triggers a warning. The dialog still opens, and Save repeats it.
            if (profileBox.getItemCount() == 0)
            {
                JOptionPane.showMessageDialog(
                    null,
                    "No Profiles found.  Please create a profile using Ftp Profiles menu item",
                    messages.getString("error"),
                    JOptionPane.INFORMATION_MESSAGE);
            }
        }
        catch (Exception e)
        {
            // An exception ends loading and is only logged; any names added before it stay in the
            // list.
            Log.debug(e);
        }
    }

}
