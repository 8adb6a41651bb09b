/*
 * Shows a modeless Swing dialog for creating or editing an unzip task stored as one row of the
 * shared task table. The constructor builds the form, fills it from Globals.taskModel when an
 * existing row is edited, then packs, centers and shows the dialog. actionPerformed sends each
 * button click to a handler chosen by its action command. Save checks the title, copies the fields
 * into dataRow under the columns named taskTitle and par1 to par4, and passes the row and taskNum
 * to TaskTable.updateTaskTable. Cancel and the window close button both dispose the dialog without
 * writing anything.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Serves as its own ActionListener, so every button reports to actionPerformed and is told apart
 * only by its action command string.
 */
public class Unzip extends JDialog implements ActionListener
{
    // Swing components
    JButton cancelButton, applyButton, helpButton;
    JButton sourceDirButton, extractDirButton;
    JLabel titleLabel, fileFilterLabel, sourceDirLabel, extractDirLabel,
        subdirectoryLabel;
    JTextField titleText, extractDirText, sourceDirText, fileFilterText;
    JComboBox subdirectoryBox;
    
    // Task data
    static ResourceBundle messages = Globals.messages;
    int taskNum;
    /**
     * Has one slot per task table column; it is an instance field reused on every Save attempt, so
     * selectedSave clears it first.
     */
    Object dataRow [] = new Object [Globals.taskColumnNames.length];
    /**
     * The selected item's text is saved as par4, and UnzipTask.unzip compares that text with the
     * appendDate and appendDateTime messages to decide whether to create a subdirectory, so these
     * strings must stay the same message keys.
     */
    Object subdirectoryItems[] = {messages.getString("noSubdirectory"),
                                  messages.getString("appendDate"),
                                  messages.getString("appendDateTime")
                                 };
    
// constructor
// input:   frame - owner frame of this dialog
//          taskNum -  row number in the task table to be edited
//                     (taskNum > -1 if editing an existing task)
// output:  none
    
    public Unzip (Frame frame, int taskNum)
    {
        // The false argument makes the dialog modeless, so show() returns at once and the rest of
        // the constructor keeps running.
        super (frame, messages.getString("unzipTask"), false);

        // The dialog starts at 17/20 of the screen width and 8/10 of its height, for example 1632
        // x 864 on a 1920 x 1080 screen. The later pack() call resizes it to its preferred size.
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        int width = 17 * dim.width / 20;
        int height = 8 * dim.height / 10;
        setBounds (new Rectangle (0, 0, width, height));
        getContentPane().setLayout (new BorderLayout (10, 5));

        helpButton = new JButton (messages.getString("help"));
        cancelButton = new JButton (messages.getString("cancel"));
        applyButton = new JButton (messages.getString("save"));
        
        // browse Source Directory (folder.gif) button
        sourceDirButton = new JButton (new ImageIcon ("images"+
            File.separator + "folder.gif"));
        // The browse buttons carry only an icon, so they need an explicit action command for
        // actionPerformed to recognise them.
        sourceDirButton.setActionCommand ("sourceDirBrowse");
        sourceDirButton.setBorderPainted (false);
        
        // browse Extract Directory (folder.gif) button
        extractDirButton = new JButton (new ImageIcon ("images"+
            File.separator + "folder.gif"));
        extractDirButton.setActionCommand ("extractDirBrowse");
        extractDirButton.setBorderPainted (false);
        extractDirButton.setToolTipText (messages.getString("browseToolTip"));
        
        // create labels and text fields
        titleLabel = new JLabel (messages.getString("taskTitle"),
            SwingConstants.RIGHT);
        extractDirLabel = new JLabel (messages.getString("extractDirLabel"),
            SwingConstants.RIGHT);
        fileFilterLabel = new JLabel (messages.getString("fileFilterLabel"),
            SwingConstants.RIGHT);
        subdirectoryLabel = new JLabel (
            messages.getString("subdirectoryLabel"), SwingConstants.RIGHT);
        sourceDirLabel = new JLabel (messages.getString("sourceDirLabel"),
            SwingConstants.RIGHT);
        
        titleText = new JTextField (10);
        titleText.setToolTipText(messages.getString("taskTitleToolTip"));
        
        // The filter text is saved as par2; UnzipTask expands it with GetVariables.parseVariables
        // and uses FilenameFilter.accept to match it against each file name in the source
        // directory.
        fileFilterText = new JTextField (15);
        fileFilterText.addMouseListener (new CopyPasteDude(fileFilterText));
        
        extractDirText = new JTextField (30);
        extractDirText.addMouseListener (new CopyPasteDude(extractDirText));
        
        sourceDirText = new JTextField (30);
        sourceDirText.addMouseListener (new CopyPasteDude(sourceDirText));
        
        subdirectoryBox = new JComboBox (subdirectoryItems);
        subdirectoryBox.setToolTipText (messages.getString("subdirectoryToolTip"));
        
        // create button panels
        Container buttonPanel1 = new JPanel (new FlowLayout(FlowLayout.CENTER));
        buttonPanel1.add (applyButton);
        buttonPanel1.add (cancelButton);
        buttonPanel1.add (helpButton);
        
        // The strut after each label is indentColumn1 - labelWidth + maxLabelWidth wide, so label
        // plus strut always totals maxLabelWidth + 5 and the fields line up. For example, with a
        // widest label of 120 and a title label of 80, the strut is 45 and the field starts at
        // 125.
        int indentColumn1 = 5;
        int maxLabelWidth = Math.max(Math.max(extractDirLabel.getPreferredSize().width,
                                               titleLabel.getPreferredSize().width),
                sourceDirLabel.getPreferredSize().width);
        // Putting the title row in the WEST of a BorderLayout keeps it at its preferred width and
        // left-aligned, not centered like the button row.
        Container buttonPanel3 = new JPanel (new BorderLayout());
        
        Container buttonPanel4 = new JPanel (new FlowLayout (FlowLayout.CENTER));
        buttonPanel4.add (titleLabel);
        buttonPanel4.add (Box.createHorizontalStrut(indentColumn1
            - titleLabel.getPreferredSize().width + maxLabelWidth));
        buttonPanel4.add (titleText);
        buttonPanel3.add (buttonPanel4, BorderLayout.WEST);
        
        // The two rows get equal height: the Save/Cancel/Help buttons on top and the title row
        // below them.
        Container buttonPanel5 = new JPanel (new GridLayout (2, 1, 5, 0));
        buttonPanel5.add (buttonPanel1);
        buttonPanel5.add (buttonPanel3);
        
        getContentPane().add (buttonPanel5, BorderLayout.NORTH);
        
        // assemble all of the label and text fields
        Container sourceDirPanel = new JPanel (new FlowLayout (FlowLayout.LEFT));
        sourceDirPanel.add (sourceDirLabel);
        sourceDirPanel.add (Box.createHorizontalStrut(indentColumn1
            - sourceDirLabel.getPreferredSize().width + maxLabelWidth));
        sourceDirPanel.add (sourceDirText);
        sourceDirPanel.add (sourceDirButton);
        
        Container fileFilterPanel = new JPanel (new FlowLayout (FlowLayout.LEFT));
        fileFilterPanel.add (fileFilterLabel);
        fileFilterPanel.add (Box.createHorizontalStrut(indentColumn1
            - fileFilterLabel.getPreferredSize().width + maxLabelWidth));
        fileFilterPanel.add (fileFilterText);
        fileFilterPanel.add (UtilityMethodsGui.getVariableLabel());
        
        Container extractDirPanel = new JPanel (new FlowLayout (FlowLayout.LEFT));
        extractDirPanel.add (extractDirLabel);
        extractDirPanel.add (Box.createHorizontalStrut(indentColumn1
            - extractDirLabel.getPreferredSize().width + maxLabelWidth));
        extractDirPanel.add (extractDirText);
        extractDirPanel.add (extractDirButton);
        
        Container subdirectoryPanel = new JPanel (new FlowLayout(FlowLayout.LEFT));
        subdirectoryPanel.add (subdirectoryLabel);
        subdirectoryPanel.add (subdirectoryBox);
        
        // assemble fields
        Container fieldsPanel = new JPanel (new GridLayout (4, 1, 5, 0));
        fieldsPanel.add (sourceDirPanel);
        fieldsPanel.add (fileFilterPanel);
        fieldsPanel.add (extractDirPanel);
        fieldsPanel.add (subdirectoryPanel);
        getContentPane().add (fieldsPanel, BorderLayout.CENTER);
        
        // add button listeners
        applyButton.addActionListener (this);
        cancelButton.addActionListener (this);
        helpButton.addActionListener (this);
        sourceDirButton.addActionListener (this);
        extractDirButton.addActionListener (this);

        // initialize dialog
        this.taskNum = taskNum;
        // This must run after taskNum is assigned and after all fields exist, because it reads
        // taskNum and writes into the fields.
        parseEditParms();
        
        //set window size to the smallest value needed to display all components
        pack();
        
        //center window on monitor
        UtilityMethodsGui.centerMe (this);
        // The dialog is modeless, so this returns immediately and the window listener below is
        // added while the dialog is already visible.
        show();

        // add window listener
        addWindowListener (new WindowAdapter()
        {
            // Closing the window takes the same path as Cancel: the dialog is disposed and nothing
            // is saved.
            public void windowClosing(WindowEvent ev)
            {
                selectedCancel();
            }
        });
    }

// parseEditParms method
/*
    This method parses initial task data if passed to copy/edit task dialog
*/
// input:   none
// output:  none
    
    private void parseEditParms()
    {
        // A taskNum of -1 means a new task, so the fields stay empty and the combo box keeps its
        // first item, noSubdirectory.
        if (taskNum > -1)   // editing a task
        {
            // Column indexes are looked up by their localized header text through getTaskColumn.
            // Each stored value is shown through toString, so a null cell would throw here.
            titleText.setText ((Globals.taskModel.getValueAt (taskNum,
                UtilityMethods.getTaskColumn (messages.getString("taskTitle")))).toString());
            sourceDirText.setText ((Globals.taskModel.getValueAt (taskNum,
                UtilityMethods.getTaskColumn (messages.getString("par1")))).toString());
            fileFilterText.setText ((Globals.taskModel.getValueAt (taskNum,
                UtilityMethods.getTaskColumn (messages.getString("par2")))).toString());
            extractDirText.setText ((Globals.taskModel.getValueAt (taskNum,
                UtilityMethods.getTaskColumn (messages.getString("par3")))).toString());
            // The stored object is passed as it is. A non-editable JComboBox leaves its current
            // selection unchanged when the value matches none of its items.
            subdirectoryBox.setSelectedItem (Globals.taskModel.getValueAt (taskNum,
                UtilityMethods.getTaskColumn (messages.getString("par4"))));
        }
    }

// actionPerformed method
/*
    This method is called when a button is pressed
*/
// input:   ev - action event
// output:  none

    public void actionPerformed (ActionEvent ev)
    {
        // Any exception from a handler is logged with Log.debug and goes no further than this
        // method, so a failed click leaves the dialog open.
        try
        {
            String command = ev.getActionCommand();

            // The text buttons have no explicit action command, so Swing reports their label text,
            // which is why these checks compare against the same message strings used to build the
            // buttons.
            if (command.equals (messages.getString("cancel")))
            {
                selectedCancel();
            }
            else if (command.equals (messages.getString("save")))
            {
                selectedSave();
            }
            else if (command.equals (messages.getString("help")))
            {
                HelpFile.helpFile (messages.getString("unzipTask"));
            }
            else if (command.equals ("extractDirBrowse"))
            {
                extractDirBrowse();
            }
            else if (command.equals ("sourceDirBrowse"))
            {
                sourceDirBrowse();
            }
        }
        catch (Exception ex)
        {
            Log.debug (ex);
        }
    }

// selectedCancel method
// this method closes this dialog
    
    final void selectedCancel()
    {
        // Releases the dialog without touching dataRow or the task table.
        dispose();    // close this dialog if user selects Cancel
    }
    
// extractDirBrowse method
/*
    This method opens file chooser to select extract directory
*/
// input:   none
// output:  none

    private void extractDirBrowse()
    {
        // A new chooser is made on each click, so it opens in the default directory and not the
        // path already typed in the field.
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode (JFileChooser.DIRECTORIES_ONLY);
        int selected = chooser.showOpenDialog (this);

        // If the user cancels or closes the chooser, the text field keeps its previous value.
        if (selected == JFileChooser.APPROVE_OPTION)
        {
            String dir = chooser.getSelectedFile().getPath();
            extractDirText.setText (dir);
        }    
    }
    
// sourceDirBrowse method
/*
    This method opens file chooser to select source directory
*/
// input:   none
// output:  none

    void sourceDirBrowse()
    {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode (JFileChooser.DIRECTORIES_ONLY);
        int selected = chooser.showOpenDialog (this);

        if (selected == JFileChooser.APPROVE_OPTION)
        {
            String dir = chooser.getSelectedFile().getPath();
            sourceDirText.setText (dir);
        }    
    }
    
// selectedSave method
/*
    This method saves data to dataRow object and passes it to
    TaskTable.updateTaskTable
*/
// input:   none
// output:  none

    private void selectedSave()
    {
        try
        {
            // Every column this dialog does not set is saved as an empty string, and values left
            // from an earlier attempt that failed validation are cleared.
            for (int i=0; i<dataRow.length; i++)    // initialize row data
            {
                dataRow [i] = new String ("");
            }
            
            String title = titleText.getText();
            
            // Only an exactly empty title is rejected here; a title of spaces passes this check
            // and goes on to checkValidTitle.
            if (title.equals(""))
            {
                // The return leaves the dialog open with its fields intact so the user can correct
                // the title.
                JOptionPane.showMessageDialog (null,
                    messages.getString("pleaseEnterTitle"),
                    messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            
            // The title and the edited row number are passed to checkValidTitle; on false the user
            // sees the selectUniqueTitle message and nothing is saved.
            if (UtilityMethodsGui.checkValidTitle (title, taskNum))
            {
                dataRow [UtilityMethods.getTaskColumn (messages.getString("taskTitle"))] = title;
            }
            else // invalid title
            {
                JOptionPane.showMessageDialog (null,
                    messages.getString("selectUniqueTitle"),
                    messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                    return;
            }

            // populate the dataRow object which will be added to task table
            dataRow [UtilityMethods.getTaskColumn (messages.getString("task"))] =
                UtilityMethodsGui.getImageIcon(messages.getString("unzipTask"));
            // Stores the same localized unzipTask string that UnzipTask uses as its task type in
            // log headers.
            dataRow [UtilityMethods.getTaskColumn (messages.getString("taskType"))] =
                new String(messages.getString("unzipTask"));
            dataRow [UtilityMethods.getTaskColumn (messages.getString("taskTitle"))] = titleText.getText();
            dataRow [UtilityMethods.getTaskColumn (messages.getString("par1"))] = sourceDirText.getText();
            dataRow [UtilityMethods.getTaskColumn (messages.getString("par2"))] = fileFilterText.getText();
            dataRow [UtilityMethods.getTaskColumn (messages.getString("par3"))] = extractDirText.getText();
            // Stores the display text of the chosen item, not its index.
            dataRow [UtilityMethods.getTaskColumn (messages.getString("par4"))] =
                subdirectoryBox.getSelectedItem().toString();

            // Passes taskNum along, so -1 for a new task, with the filled row.
            TaskTable.updateTaskTable (dataRow, taskNum);
            // Reached only after updateTaskTable returns normally; if it throws, the catch below
            // logs the error and the dialog stays open.
            dispose();
        }
        catch (Exception ex)
        {
            Log.debug (ex);
        }
    }
}
