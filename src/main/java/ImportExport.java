/*
 * Shows a modeless dialog that moves rows between a shared table model, either Globals.taskModel
 * or Globals.scheduleModel, and a delimited text file the user picks. actionPerformed routes each
 * button's action command to importData in replace or append mode, to exportData, to the help
 * viewer, or to the file browser. An import first copies the live data file from the 'inputs'
 * directory into the chosen file's directory. It then fills the model from the file, rewrites the
 * data file and asks the engine server to reload. An export writes each model row as one line,
 * with the chosen delimiter placed between column values.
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
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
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

//
// Imports/exports table data to/from a delimited text file.
//
public class ImportExport extends JDialog implements ActionListener
{
    /**
     * Button labels taken from this bundle double as the action commands that actionPerformed
     * compares against, so a label and its comparison must use the same message key.
     */
    static ResourceBundle messages = Globals.messages;

    JButton exportButton;
    JButton importButton;
    JButton addButton;
    JButton helpButton;
    JButton targetFileButton;

    JLabel delimiterLabel;
    JLabel targetFileLabel;
    JLabel tableLabel;

    JTextField targetFileText;
    JComboBox tableBox;
    JComboBox delimiterBox;

    /**
     * These are the default separators offered in the delimiter box, which is editable, so typed
     * text works too. An import must use the same string that the export used, because each line
     * is split on it.
     */
    Object[] delimiterItems = {"@%%@","%@@%","@##@"};
    /**
     * importData and exportData compare the selected item against these exact strings, so renaming
     * one here means changing those comparisons as well.
     */
    Object[] tableItems = {"Task Table","Schedule Table"};

    //
    //  Create a modeless dialog.
    //
    public ImportExport(Frame owner)
    {
        // Passing false makes the dialog modeless, so the owner window stays usable while it is
        // open.
        super(owner, messages.getString("fileImportExport"), false);

        // Find the screen size.
        Dimension ds = Toolkit.getDefaultToolkit().getScreenSize();
        // The starting size is 17/20 of the screen width and 8/10 of its height. For example, a
        // 1600x1000 screen gives 1360x800. pack() below then resizes the dialog to its preferred
        // size.
        int maxWidth = (ds.width * 17)/20;
        int width, height;
        width = maxWidth;
        height = (ds.height * 8)/10;

        setBounds(new Rectangle(0,0,width,height));
        getContentPane().setLayout(new BorderLayout(10,5));

        helpButton = new JButton(messages.getString("help"));
        exportButton = new JButton(messages.getString("export6x"));
        importButton = new JButton(messages.getString("import6x"));
        // Unlike the other buttons, this label is a literal, and actionPerformed matches the same
        // literal to choose append mode.
        addButton = new JButton("Add Tasks");

        targetFileButton = new JButton(
            new ImageIcon("images" + File.separator + "folder.gif"));
        // The button shows only an icon and no text, so it needs an explicit command that
        // actionPerformed can recognise.
        targetFileButton.setActionCommand("targetBrowse");
        targetFileButton.setBorderPainted(false);
        targetFileButton.setToolTipText(messages.getString("browseToolTip"));

        targetFileLabel = new JLabel(
            messages.getString("importExportFile"), SwingConstants.RIGHT);
        tableLabel = new JLabel(
            messages.getString("tableLabel"), SwingConstants.RIGHT);
        delimiterLabel = new JLabel(
            messages.getString("dataDelimiterLabel"), SwingConstants.RIGHT);

        targetFileText = new JTextField(25);
        targetFileText.setToolTipText(
            messages.getString("importExportFile"));
        targetFileText.addMouseListener(new CopyPasteDude(targetFileText));

        delimiterBox = new JComboBox(delimiterItems);
        // Editable, so a delimiter not in the list can be typed; getSelectedItem then returns the
        // typed text.
        delimiterBox.setEditable(true);
        delimiterBox.setToolTipText(
            messages.getString("dataDelimiterLabel"));

        tableBox = new JComboBox(tableItems);
        tableBox.setToolTipText(
            messages.getString("tableLabel"));

        // ---- Top Panel ----
        Container topPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        topPanel.add(importButton);
        topPanel.add(addButton);
        topPanel.add(exportButton);
        topPanel.add(helpButton);
        getContentPane().add(topPanel,BorderLayout.NORTH);

        // Align construction elements consistently
        int strut = 5;
        // Width of the widest of the three row labels. Each row gets a strut of strut + widest -
        // its own label width, so every input starts at the same x. For example, labels 80, 120
        // and 100 pixels wide get struts of 45, 5 and 25.
        int widest = Math.max(
            Math.max(
                targetFileLabel.getPreferredSize().width,
                delimiterLabel.getPreferredSize().width),
            tableLabel.getPreferredSize().width);

        // ---- Target File Panel ----
        Container targetFilePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        targetFilePanel.add(targetFileLabel);
        targetFilePanel.add(Box.createHorizontalStrut(
            strut - targetFileLabel.getPreferredSize().width + widest ) );
        targetFilePanel.add(targetFileText);
        targetFilePanel.add(targetFileButton);

        // ---- Table Panel ----
        Container tablePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        tablePanel.add(tableLabel);
        tablePanel.add(Box.createHorizontalStrut(
            strut - tableLabel.getPreferredSize().width + widest ) );
        tablePanel.add(tableBox);

        // ---- Delimiter Panel ----
        Container delimiterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        delimiterPanel.add(delimiterLabel);
        delimiterPanel.add(Box.createHorizontalStrut(
            strut - delimiterLabel.getPreferredSize().width + widest ) );
        delimiterPanel.add(delimiterBox);

        // Four rows with no vertical gap: the warning line, then the table, delimiter and file
        // rows.
        Container targetingPanel = new JPanel(new GridLayout(4,1,5,0));
        targetingPanel.add(new JLabel(
            "IMPORTANT: Read the help file carefully before using this feature"));
        targetingPanel.add(tablePanel);
        targetingPanel.add(delimiterPanel);
        targetingPanel.add(targetFilePanel);
        getContentPane().add(targetingPanel,BorderLayout.CENTER);
        
        importButton.addActionListener(this);
        addButton.addActionListener(this);
        exportButton.addActionListener(this);
        helpButton.addActionListener(this);
        targetFileButton.addActionListener(this);

        // pack() must come after every component is added so the sizes fit their preferred sizes;
        // the centering call that follows relies on that final size.
        pack();

        // Center the dialog on the monitor.
        UtilityMethodsGui.centerMe(this);
        // show() on a modeless dialog returns at once, so the constructor ends while the dialog
        // stays open.
        show();
    } // Constructor

    //
    //  Respond to button actions.
    //
    public void actionPerformed(ActionEvent event)
    {
        // Exceptions that escape a handler are only logged here; importData and exportData show
        // their own dialogs for their failures.
        try 
        {
            // For text buttons the command is the label, so these tests depend on the same bundle
            // keys used in the constructor.
            String com = event.getActionCommand();

            // importType 0 empties the chosen table before loading. 1, sent by the Add Tasks
            // button, keeps the existing rows and appends to them.
            if (com.equals(messages.getString("import6x")))
            {
                // Replace table data.
                importData(0);
            }

            else if (com.equals("Add Tasks"))
            {
                // Append table data.
                importData(1);
            }

            else if (com.equals(messages.getString("export6x")))
            {
                exportData();                         
            }

            else if (com.equals(messages.getString("help")))
            {
                HelpFile.helpFile(messages.getString("fileImportExport"));
            }

            else if (com.equals("targetBrowse"))
            {
                selectedTargetBrowse();
            }

        } catch (Exception e) { Log.debug(e); }
    } // actionPerformed

    //
    //  Imports a delimited flat file into the selected table.
    //
    private void importData(int importType)
    {
        try
        {
            // The path is read from the text field, which can be typed into, not only filled by
            // the browser.
            String selectedTable = tableBox.getSelectedItem().toString();
            String selectedDelimiter = delimiterBox.getSelectedItem().toString();
            String targetDir = targetFileText.getText();
            File targetFile = new File(targetDir);
            // A missing path or a directory is rejected before anything is backed up or cleared.
            if (!targetFile.isFile())
            {
                JOptionPane.showMessageDialog(null, "File does not exist",
                    messages.getString("error"), JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Backup current data.
            String backupFileName = targetFile.getParent()
                + File.separator + "taskData.jsd";
            // The live file sits under 'inputs' in the working directory, and its backup is put
            // beside the chosen file. For example, importing /tmp/tasks.txt copies
            // <cwd>/inputs/taskData.jsd toward /tmp/taskData.jsd, with that name then passed
            // through AppendFilenameCode.appendToFilename.
            String originalFileName = System.getProperty("user.dir")
                + File.separator + "inputs" + File.separator + "taskData.jsd";
            if (selectedTable.equals("Schedule Table"))
            {
                backupFileName = targetFile.getParent()
                    + File.separator + "scheduleData.jsd";
                originalFileName = System.getProperty("user.dir")
                    + File.separator + "inputs" + File.separator + "scheduleData.jsd";
            }
            backupFileName = AppendFilenameCode.appendToFilename(backupFileName, "P5::");

            // If the copy reports failure, the import stops before any row is removed, so the
            // model and its data file stay as they were.
            if (!CopyFile.copyFile(originalFileName,backupFileName))
            {
                JOptionPane.showMessageDialog(null,
                    "Cannot import since current task data could not be backed up: original file = "
                    + originalFileName + "   , backup = " + backupFileName,
                    messages.getString("error"), JOptionPane.ERROR_MESSAGE);
                return;
            }

            if (selectedTable.equals("Task Table"))
            {
                // Delete existing rows in current table model.
                if (importType==0)
                {
                    // Removing index 0 until the count reaches zero empties the model but keeps
                    // its columns.
                    while (Globals.taskModel.getRowCount() > 0)
                    {
                        Globals.taskModel.removeRow(0);
                    }
                }

                // Open and read source file.
                BufferedReader inData = new BufferedReader(
                    new FileReader(targetFileText.getText()));
                String inLine;
                int aCount = 0;
                // Sized to the task column count, so a line with more tokens than columns throws
                // and ends in the error dialog below.
                Object[] row = new Object[Globals.taskColumnNames.length];

                while ((inLine=inData.readLine()) != null)
                {
                    // Split data into tokens per the delimiter.
                    ArrayList tokens = UtilityMethods.getTokens(inLine,selectedDelimiter);

                    for (int i=0; i<tokens.size(); i++)
                        row[i] = tokens.get(i).toString();
                    // After the tokens are copied, the task column is overwritten with an icon
                    // looked up from the second field, row[1].
                    row[UtilityMethods.getTaskColumn(messages.getString("task"))] 
                        = UtilityMethodsGui.getImageIcon(
                            row[ 1 ].toString() );

                    Globals.taskModel.addRow(row);
                    // The table is repainted after each added row.
                    TaskTable.taskTable.repaint();
                }
                inData.close();

                // Write the table model to 'taskData.jsd'.
                WriteData.writeTaskData();

                // Send an 'engine reload' message.
                UtilityMethods.sendEngineServerMsg("ReloadTaskData");

                // Reached only after every line has been read and added. A failure part-way leaves
                // the model partly filled and shows the error dialog instead.
                JOptionPane.showMessageDialog(null,
                    "Task Table has been updated", 
                    messages.getString("information"),
                    JOptionPane.INFORMATION_MESSAGE);
            }

            // This is a separate if rather than else-if, but the two table names differ, so at
            // most one branch runs.
            if (selectedTable.equals("Schedule Table"))
            {
                // Delete existing rows in current table model.
                if (importType==0)
                {
                    while (Globals.scheduleModel.getRowCount() > 0)
                    {
                        Globals.scheduleModel.removeRow(0);
                    }
                }

                // Open and read source file.
                BufferedReader inData = new BufferedReader(
                    new FileReader(targetFileText.getText()));
                String inLine;
                int aCount = 0;
                // Sized to the schedule column count; the same overflow rule as the task branch
                // applies.
                Object[] row = new Object[Globals.scheduleColumnNames.length];

                while ((inLine=inData.readLine()) != null)
                {
                    // Split data into tokens per the delimiter.
                    ArrayList tokens = UtilityMethods.getTokens(inLine,selectedDelimiter);

                    for (int i=0; i<tokens.size(); i++)
                        row[i] = tokens.get(i).toString();
                    // The stop/run column takes a Boolean parsed from the first field. new
                    // Boolean(String) is true only for "true" in any letter case, so "yes" or "1"
                    // become false.
                    row[UtilityMethods.getScheduleColumn(messages.getString("stopRun"))] 
                        = new Boolean(row[0].toString());
                    // The task column gets the icon for the third field, row[2].
                    row[UtilityMethods.getScheduleColumn(messages.getString("task"))] 
                        = UtilityMethodsGui.getImageIcon( row[ 2 ].toString() );
                    Globals.scheduleModel.addRow(row);
                    ScheduleTable.scheduleTable.repaint();
                }
                inData.close();

                // Write the table model to 'scheduleData.jsd'.
                WriteData.writeScheduleData();

                // Send an 'engine reload' message.
                UtilityMethods.sendEngineServerMsg("ReloadScheduleData");

                JOptionPane.showMessageDialog(null,
                    "Schedule Table has been updated", 
                    messages.getString("information"),
                    JOptionPane.INFORMATION_MESSAGE);
            }
        } catch (Exception e)
        { 
            // By this point the model may already be cleared or only partly filled. The steps
            // listed guide the user through recovery.
            Log.debug(e); 
            JOptionPane.showMessageDialog(null, 
                "Error importing data" 
                + Globals.line
                + "1. SHUT DOWN AND RESTART the user interface" 
                + Globals.line
                + "2. IMPORTANT:  DO NOT BACKUP data during user interface shut down" 
                + Globals.line
                + "3. Make sure you are using the same delimiter used to export data" 
                + Globals.line
                + "4. Try export/import using another delimiter" 
                ,
                messages.getString("error"), JOptionPane.ERROR_MESSAGE);
        }
    } // importData

    //
    //  Exports the selected table into a delimited flat file.
    //
    private void exportData()
    {
        try
        {
            // Reads the same table and delimiter controls that importData uses.
            String selectedTable = tableBox.getSelectedItem().toString();
            String selectedDelimiter = delimiterBox.getSelectedItem().toString();
            File targetFile = new File(targetFileText.getText());
            // Does nothing if the file already exists, and throws if the parent directory is
            // missing, which lands in the catch below.
            targetFile.createNewFile();

            if (selectedTable.equals("Task Table"))
            {
                BufferedWriter outData = new BufferedWriter(
                    new FileWriter(targetFileText.getText()));

                // Determine total number of tasks.
                Globals.totalTasks = Globals.taskModel.getRowCount();

                // Each row becomes one line, with delimiters only between columns. For example,
                // values a, b and c with @##@ give a@##@b@##@c. The loop bound is the shared
                // Globals.totalTasks count, just refreshed from the model.
                for (int i=0; i<Globals.totalTasks; i++)
                {
                    int tc;
                    for (tc=0; tc<Globals.taskColumnNames.length; tc++)
                    {
                        // (Output the column data for this task.)
                        outData.write(Globals.taskModel.getValueAt(i,tc).toString());

                        // (Put a delimiter at the end of the output
                        // field if we are not on the last column.)
                        if (tc < Globals.taskColumnNames.length - 1) outData.write(selectedDelimiter);
                    }
                    // newLine writes the platform separator, and readLine in importData accepts
                    // \n, \r or \r\n, so exported files read back on any platform.
                    outData.newLine();
                }
                // Closing flushes the buffer; without it, trailing rows could be missing from the
                // file.
                outData.close();
            }

            if (selectedTable.equals("Schedule Table"))
            {
                BufferedWriter outData = new BufferedWriter(
                    new FileWriter(targetFileText.getText()));

                // Determine total number of tasks.
                Globals.scheduledTasks = Globals.scheduleModel.getRowCount();

                // Same line layout as the task export, with Globals.scheduledTasks refreshed from
                // the schedule model first.
                for (int i=0; i<Globals.scheduledTasks; i++)
                {
                    int tc;
                    for (tc=0; tc<Globals.scheduleColumnNames.length; tc++)
                    {
                        // (Output the column data for this scheduled task.)
                        outData.write(Globals.scheduleModel.getValueAt(i,tc).toString());

                        // (Put a delimiter at the end of the output
                        // field if we are not on the last column.)
                        if (tc < Globals.scheduleColumnNames.length - 1) outData.write(selectedDelimiter);
                    }
                    outData.newLine();
                }
                outData.close();
            }
        
            // Reached only when neither branch threw, after the chosen table's file is closed.
            JOptionPane.showMessageDialog(null,
                "File Saved:" + targetFile.getPath(), 
                messages.getString("information"),
                JOptionPane.INFORMATION_MESSAGE);

        } catch (Exception e) 
            {
                Log.debug(e);
                // The exception's own message is shown, under the information title and icon.
                JOptionPane.showMessageDialog(null, 
                e.getLocalizedMessage(), 
                messages.getString("information"),
                JOptionPane.INFORMATION_MESSAGE);
            }
    } // exportData

    //
    // Allows user to identify the 'target' file.
    //
    private void selectedTargetBrowse()
    {
        JFileChooser fc = new JFileChooser();        
        // showOpenDialog blocks until the chooser closes; cancelling leaves the text field
        // unchanged.
        int returnVal = fc.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) 
        {
            String targetFileName = fc.getSelectedFile().getPath();
            targetFileText.setText(targetFileName);
        }
    } // selectedTargetBrowse
} // End ImportExport
