/*
 * Shows a modeless dialog that brings data from an older release into the current one. The user
 * names an old 'inputs' directory and picks a version. importData then checks the directory,
 * copies its .jsd files to 'inputs_old' under the working directory, asks the engine server to
 * shut down, and runs Convert4xData or Convert5xData according to the choice. The 4.x path
 * converts first and then runs the 5.x conversion on the local 'inputs' directory. Afterwards the
 * user interface exits, so the converted settings load at the next start.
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
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

//
// Converts prior version data files.
//
public class ImportOld extends JDialog implements ActionListener
{
    static ResourceBundle messages = Globals.messages;

    JButton importButton;
    JButton helpButton;
    JButton oldInputsDirButton;

    JLabel oldInputsDirLabel;
    JComboBox versionBox;

    /**
     * Public and static, so each new dialog replaces the field that other code reads.
     */
    public static JTextField oldInputsDirText;
    /**
     * importData compares the selected item against these exact strings to choose the conversion;
     * the first entry is selected initially.
     */
    public static Object[] versions = {
        "Automize 5.x","AbleFtp 4.x","Automize 4.x"};


    //
    //  Create a modeless dialog.
    //
    public ImportOld(Frame owner)
    {
        // Passing false makes the dialog modeless, leaving the owner window usable.
        super(owner, "Import previous version data", false);

        // Find the screen size.
        Dimension ds = Toolkit.getDefaultToolkit().getScreenSize();
        int maxWidth = (ds.width * 17)/20;
        int width, height;
        width = maxWidth;
        height = (ds.height * 8)/10;

        setBounds(new Rectangle(0,0,width,height));
        getContentPane().setLayout(new BorderLayout(10,5));

        helpButton = new JButton(messages.getString("help"));
        importButton = new JButton("Import");

        oldInputsDirButton = new JButton(
            new ImageIcon("images" + File.separator + "folder.gif"));
        // An icon-only button needs an explicit command that actionPerformed can match.
        oldInputsDirButton.setActionCommand("targetBrowse");
        oldInputsDirButton.setBorderPainted(false);
        oldInputsDirButton.setToolTipText(messages.getString("browseToolTip"));

        oldInputsDirLabel = new JLabel("4.x or 5.x 'inputs' directory", SwingConstants.RIGHT);

        oldInputsDirText = new JTextField(25);
        oldInputsDirText.setToolTipText(
            "Enter full path to 4.x or 5.x 'inputs' directory");
        oldInputsDirText.addMouseListener(new CopyPasteDude(oldInputsDirText));

        JComponent versionLabel = new JLabel("Please indicate old version");

        versionBox = new JComboBox(versions);

        // (Top Panel)
        Container topPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        topPanel.add(importButton);
        topPanel.add(helpButton);
        getContentPane().add(topPanel,BorderLayout.NORTH);

        // Align construction elements consistently
        int strut = 5;
        // Each row's strut is strut + widest - its own label width, so both inputs line up. For
        // example, labels of 150 and 170 pixels get struts of 25 and 5.
        int widest = Math.max(
            oldInputsDirLabel.getPreferredSize().width,
            versionLabel.getPreferredSize().width);

        // (Old 'inputs' directory panel)
        Container oldInputsDirPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        oldInputsDirPanel.add(oldInputsDirLabel);
        oldInputsDirPanel.add(Box.createHorizontalStrut(
            strut - oldInputsDirLabel.getPreferredSize().width + widest ) );
        oldInputsDirPanel.add(oldInputsDirText);
        oldInputsDirPanel.add(oldInputsDirButton);

        // (Old version panel)
        Container oldVersionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        oldVersionPanel.add(versionLabel);
        oldVersionPanel.add(Box.createHorizontalStrut(
            strut - versionLabel.getPreferredSize().width + widest ) );
        oldVersionPanel.add(versionBox);

        // Two rows: the directory chooser above the version selector.
        Container targetingPanel = new JPanel(new GridLayout(2,1,5,0));
        targetingPanel.add(oldInputsDirPanel);
        targetingPanel.add(oldVersionPanel);

        getContentPane().add(targetingPanel,BorderLayout.CENTER);
        
        importButton.addActionListener(this);
        helpButton.addActionListener(this);
        oldInputsDirButton.addActionListener(this);

        pack();

        // Center the dialog on the monitor.
        UtilityMethodsGui.centerMe(this);
        // Returns at once because the dialog is modeless.
        show();
    } // Constructor

    //
    //  Respond to button actions.
    //
    public void actionPerformed(ActionEvent event)
    {
        try 
        {
            String com = event.getActionCommand();

            // Matches the literal label given to importButton.
            if (com.equals("Import"))
            {
                importData();
            }

            else if (com.equals(messages.getString("help")))
            {
                HelpFile.helpFile(messages.getString("fileConvert"));
            }

            else if (com.equals("targetBrowse"))
            {
                selectedTargetBrowse();
            }

        } catch (Exception e) { Log.debug(e); }
    } // actionPerformed

    //
    //  Imports old version data
    //
    private void importData()
    {
        try
        {
            // Make sure old 'inputs' directory exists.
            String oldInputsDir = oldInputsDirText.getText();
            File oldInputsDirFile = new File(oldInputsDir);
            // isDirectory is false for a missing path or a plain file, so either stops the import
            // before the backup and the shutdown.
            if (!oldInputsDirFile.isDirectory())
            {
                JOptionPane.showMessageDialog(null, "Directory does not exist",
                    messages.getString("error"), JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Backup 'inputs' directory.
            backupData(oldInputsDir);

            // Shutdown engine.
            UtilityMethods.sendEngineServerMsg("ShutdownEngine");

            // Identify the old version.
            String oldVersion = versionBox.getSelectedItem().toString();

            // Load task data from old version
            if (oldVersion.equals("Automize 4.x"))
                import4xData(oldInputsDir,oldVersion);
            // The other two choices share the 5.x conversion, which also receives the version
            // name; only one of these separate ifs can match.
            if (oldVersion.equals("Automize 5.x") || oldVersion.equals("AbleFtp 4.x") )
                import5xData(oldInputsDir,oldVersion);

            // import4xData and import5xData catch their own exceptions, so this message and the
            // exit follow even a failed conversion.
            JOptionPane.showMessageDialog(null,
                "User interface will now shut down.  6.x settings will be loaded on startup",
                messages.getString("information"),
                JOptionPane.INFORMATION_MESSAGE);
            // Ends the whole JVM; nothing after the dialog runs in this process.
            System.exit(0);

        } catch (Exception e) 
            {
                Log.debug(e);
                JOptionPane.showMessageDialog(null, 
                e.getLocalizedMessage(), 
                messages.getString("information"),
                JOptionPane.INFORMATION_MESSAGE);
            }
    } // importData

    /**
    * Converts 4.x data to the 5.x form, then imports the
    * converted data from the 'inputs' directory as 5.x data.
    */

    public static void import4xData(String oldInputsDir, String oldVersion)
    {
        // Convert and load old data.
        try
        {
            // Convert the 4.x data.
            Convert4xData.convert4xData(oldInputsDir);

            // Load and save the converted (standardized) data.
            import5xData("inputs",oldVersion);
        } catch (Exception e) 
            { 
                // Failures are reported in a dialog and not rethrown, so importData continues to
                // its exit.
                Log.debug(e); 
                JOptionPane.showMessageDialog(null, 
                e.getLocalizedMessage(), 
                messages.getString("information"),
                JOptionPane.INFORMATION_MESSAGE);
            }
    } // import4xData

    /**
     * Runs the 5.x conversion on the given directory. Any exception is shown in a dialog instead
     * of passed on, so the caller carries on.
     */
    public static void import5xData(String oldInputsDir, String oldVersion)
    {
        // Convert and load old data.
        try
        {
            // Convert the 5.x data.
            Convert5xData.convert5xData(oldInputsDir,oldVersion);

        } catch (Exception e) 
            { 
                Log.debug(e); 
                JOptionPane.showMessageDialog(null, 
                e.getLocalizedMessage(), 
                messages.getString("information"),
                JOptionPane.INFORMATION_MESSAGE);
            }
    } // import5xData

    /**
    * Copy user data to a backup 'inputs_old' directory.
    * We copy everything in the given directory
    * that ends with '.jsd'.
    */
    public static void backupData(String oldInputsDir)
    {
        // mkdirs creates 'inputs_old' and any missing parents; an existing directory is left as it
        // is.
        try
        {
            // Ensure target directory exists.
            String targetDirName = System.getProperty("user.dir")
                + File.separator + "inputs_old";
            (new File(targetDirName)).mkdirs();

            // Backup user data files.
            String[] filenames = (new File(oldInputsDir)).list();
            // list() returns null if the path is not a readable directory; the resulting exception
            // is only logged, and nothing is copied.
            for (int i = 0; i < filenames.length; i++)
            {
                // The suffix test ignores case, so names such as TASKS.JSD are copied too; all
                // other files are skipped.
                if (filenames[i].toLowerCase().endsWith(".jsd"))
                {
                    String sourceFileName = oldInputsDir
                        + File.separator 
                        + filenames[i];
                    String targetFileName = targetDirName 
                        + File.separator 
                        + filenames[i];
                    // The copy result is not checked, so one failed file does not stop the rest or
                    // the import.
                    CopyFile.copyFile(sourceFileName,targetFileName);
                }
            }
        } catch (Exception e) { Log.debug(e); }
    } // backupData

    //
    // Allows user to identify the 'target' directory.
    //
    private void selectedTargetBrowse()
    {
        JFileChooser fc = new JFileChooser();        
        // Only directories can be chosen, matching the isDirectory check in importData.
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int returnVal = fc.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) 
        {
            String targetFileName = fc.getSelectedFile().getPath();
            oldInputsDirText.setText(targetFileName);
        }
    } // selectedTargetBrowse
} // End ImportOld
