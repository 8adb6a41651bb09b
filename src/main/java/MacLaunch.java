import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 *
 * New Macintosh Launch Program Dialog
 * This dialog creates a task for launching a Macintosh application.
 * This launcher also support launching files and opening directories
 */
public class MacLaunch extends JDialog implements ActionListener
{

    /**
     * Shared bundle from Globals for captions and task-column keys.
     */
    static ResourceBundle messages = Globals.messages;
    JButton   cancelButton, applyButton, helpButton, directoryButton;
    JLabel    titleLabel, nameLabel, directoryLabel, infoLabel;
    JTextField   nameText, titleText, directoryText;
    /**
     * Both fields are static and shared by every open instance of this dialog; each dialog loads
     * and saves using its own editTaskNum.
     */
    public static int taskNum;
    private final int editTaskNum;
    public static Object []dataRow = new Object [Globals.taskColumnNames.length];

    /*
     * Constructor
    */
    public MacLaunch(Frame parent, int taskNum)
    {
        super(parent,messages.getString("macLaunchTask"), false);

        // Initial size only; pack() below replaces it.
        setBounds(new Rectangle(0,0,350,250));
        getContentPane().setLayout(new BorderLayout(10,10));

        //build the components of the GUI
        //buttons
        helpButton      = new JButton(messages.getString("help"));
        cancelButton    = new JButton(messages.getString("cancel"));
        applyButton     = new JButton(messages.getString("save"));
        directoryButton = new JButton(new ImageIcon("images" + File.separator +"folder.gif"));
        directoryButton.setActionCommand("browse");
        directoryButton.setBorderPainted(false);
        //labels
        titleLabel     = new JLabel(messages.getString("taskTitle"), JLabel.RIGHT);
        nameLabel      = new JLabel(messages.getString("macNameLabel"), JLabel.RIGHT);
        directoryLabel = new JLabel(messages.getString("macDirLabel"), JLabel.RIGHT);
        infoLabel      = new JLabel("Runs AppleScripts, open files, applications, or folders", JLabel.RIGHT);
        //textfields
        titleText     = new JTextField(10);
        titleText.setToolTipText(messages.getString("taskTitleToolTip"));
        nameText  = new JTextField(30);
        nameText.addMouseListener(new CopyPasteDude(nameText));
        directoryText = new JTextField(30);
        directoryText.addMouseListener(new CopyPasteDude(directoryText));
        //panels
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(applyButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(helpButton);
        int gap = 5;
        // Widest of the three row labels; struts pad each label to this width plus gap so the
        // fields line up.
        int maxLabelWidth = Math.max(Math.max(directoryLabel.getPreferredSize().width, titleLabel.getPreferredSize().width), nameLabel.getPreferredSize().width);
        JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        titlePanel.add(titleLabel);
        titlePanel.add(Box.createHorizontalStrut(gap - titleLabel.getPreferredSize().width + maxLabelWidth));
        titlePanel.add(titleText);
        JPanel northPanel = new JPanel(new GridLayout(2,1,10,10));
        northPanel.add(buttonPanel);
        northPanel.add(titlePanel);
        getContentPane().add(northPanel, BorderLayout.NORTH);

        JPanel namePanel  = new JPanel(new FlowLayout(FlowLayout.LEFT));
        namePanel.add(nameLabel);
        namePanel.add(Box.createHorizontalStrut(gap- nameLabel.getPreferredSize().width + maxLabelWidth));
        namePanel.add(nameText);
        // Label from UtilityMethodsGui placed next to the name field.
        namePanel.add(UtilityMethodsGui.getVariableLabel());
       
        JPanel directoryPanel  = new JPanel(new FlowLayout(FlowLayout.LEFT));
        directoryPanel.add(directoryLabel);
        directoryPanel.add(Box.createHorizontalStrut(gap - directoryLabel.getPreferredSize().width + maxLabelWidth));
        directoryPanel.add(directoryText);
        directoryPanel.add(directoryButton);

        JPanel infoPanel   = new JPanel(new FlowLayout(FlowLayout.LEFT));
        infoPanel.add(infoLabel);

        // The directory row comes before the name row, unlike the order the fields are saved in.
        JPanel centerPanel = new JPanel(new GridLayout(3,1,10,10));
        centerPanel.add(directoryPanel);
        centerPanel.add(namePanel);
        centerPanel.add(infoPanel);
        getContentPane().add(centerPanel, BorderLayout.CENTER);

        helpButton.addActionListener(this);
        applyButton.addActionListener(this);
        cancelButton.addActionListener(this);
        directoryButton.addActionListener(this);

        // Keeps this dialog's own task number; the shared static is still assigned.
        editTaskNum = taskNum;
        MacLaunch.taskNum = taskNum;
        parseEditParms();

        pack();
        UtilityMethodsGui.centerMe(this);
        show();

    }

    //  This dialog can be launched in two ways
    //    Add - When this option is set we know it's a new task being generated with
    //          really nothing to take action on
    //    Edit-  The code sends the task number in the (data) field, we then decipher
    //           the right action by parsing the parm1 and parm2 fields of the
    //           task record.
    public void parseEditParms()
    {
        try
        {
            //if it's an edit action then put in the data from the taskData record
            if (this.editTaskNum>-1)
            {
                titleText.setText(Globals.taskModel.getValueAt(this.editTaskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
                nameText.setText(Globals.taskModel.getValueAt(this.editTaskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
               directoryText.setText(Globals.taskModel.getValueAt(this.editTaskNum, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
            }
        }
        catch(Exception ex)
        {
            Log.debug(ex);
        }
    }
    /**
     * Disposing from finalize depends on the garbage collector; closing must not rely on it.
     */
    public void finalize() throws Throwable
    {
        dispose();
    }

    /**
     * This method is called every time the use hits a button on this panel:
     * This includes: Cancel, Save, Browse, Help
     */
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            String command = e.getActionCommand();
            if(command.equals(messages.getString("cancel")))
            {
                selectedCancel();
            }
            //when the apply button is selected this method get invoked.
            else if(command.equals(messages.getString("save")))
            {
                selectedSave();
            }
            //this invokes our help document
            else if(command.equals(messages.getString("help")))
            {
                HelpFile.helpFile(messages.getString("macLaunchTask"));
            }
            else if(command.equals("browse"))
            {
                selectedBrowse();
            }
            else if(command.equals("browseFile"))
            {
                selectedBrowseFile();
            }
        }
        catch(Exception ex)
        {
            Log.debug(ex);
        }
    }

    public void selectedCancel()
    {
        dispose();
    }

    //this method opens a standard directory browse box and puts the path
    //  in the directory field
    public void selectedBrowse()
    {
        JFileChooser fileGetter = new JFileChooser();
        // Only directories can be chosen; the result becomes the working directory.
        fileGetter.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        int state = fileGetter.showOpenDialog(this);
        if  (state == JFileChooser.APPROVE_OPTION)
        {
            String fileName = fileGetter.getSelectedFile().getPath();
            directoryText.setText(fileName);
        }
    }
    public void selectedBrowseFile()
    {
        JFileChooser fileGetter = new JFileChooser();

        int state = fileGetter.showOpenDialog(this);
        if  (state == JFileChooser.APPROVE_OPTION)
        {
            String fileName = fileGetter.getSelectedFile().getPath();
            nameText.setText(fileName);
            // Fills the directory from the chosen file's parent only when the user has not set
            // one.
            if (directoryText.getText().equals(""))
            {
                String dirName = (new File(fileName)).getParent();
                directoryText.setText(dirName);
            }
        }
    }
    public void selectedSave()
    {
        try
        {
            int  i=0;
            // Clears every cell so unused columns are saved as "" instead of values from another
            // save through the shared static row.
            for(i=0;i<dataRow.length;i++)
            {
                dataRow[i] = new String("");
            }
            String check=titleText.getText();
            if(check.equals(""))
            {
                JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            // Name is required; the directory is optional.
            if(nameText.getText().equals(""))
            {
                JOptionPane.showMessageDialog(null, "Name is required", messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            //we require the task to have a distinct name
            if(UtilityMethodsGui.checkValidTitle(check, editTaskNum))
            {
                dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = (Object)check;  
                String directory = directoryText.getText();
                File dirFile = new File(directory);
                // An empty directory is allowed and saved as ""; a non-empty one must be an
                // existing directory.
                if (directory.length()>0)
                {
                    if (!dirFile.isDirectory())
                    {
                        JOptionPane.showMessageDialog(null, messages.getString("notValidWorkingDir"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                        return;
                    }
                }
                dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))]          = (Object)UtilityMethodsGui.getImageIcon(messages.getString("macLaunchTask"));
                dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))]      = (Object)new String(messages.getString("macLaunchTask"));
                // par1 holds the name and par2 the directory, the order parseEditParms reads them
                // back.
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))]	   = (Object)new String(nameText.getText());
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))]          = (Object)new String(directoryText.getText());

                TaskTable.updateTaskTable(dataRow, editTaskNum);

                // Closes only after a successful save; every validation failure returns and keeps
                // the dialog open.
                dispose();
            }
            else
            {
                JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }


        }
        catch(Exception ex)
        {
            Log.debug(ex);
        }

    }

}
