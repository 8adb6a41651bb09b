import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Timer;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 *  This class contains ftp related methods.
 *
 */
public class FtpPanel implements ActionListener
{
    public static ResourceBundle messages = ResourceBundle.getBundle("messages");
    public static JPanel ftpPanel;
    private static JFrame mainFrame;
    // Panels to hold transfer related components
    private JPanel locXferPanel;
    private JPanel remXferPanel;
    // Table & scrollpanes for transfer
    private JScrollPane locXferTableScrollPane;
    private JScrollPane remXferTableScrollPane;
    // textfields for local an remote directory names
    public static JTextField locDirText;
    public static JTextField remDirText;
    private static JButton connectButton;
    private static JButton taskButton;
    private static JButton closeButton;
    private static JButton helpButton;
    private JButton homeRemButton;
    private JButton chdirRemButton;
    private JButton mkdirRemButton;
    private JButton viewRemButton;
    private JButton deleteRemButton;
    private JButton renameRemButton;
    private JButton xferRemButton;
    private JButton execRemButton;
    private JButton refreshRemButton;
    private JButton homeLocButton;
    private JButton chdirLocButton;
    private JButton mkdirLocButton;
    private JButton viewLocButton;
    private JButton deleteLocButton;
    private JButton renameLocButton;
    private JButton xferLocButton;
    private JButton execLocButton;
    private JButton refreshLocButton;
    // transfer table
    public static JTable locXferTable;
    public static JTable remXferTable;
    // Ascii/binary toggle buttons for local and remote selections
    public static JButton binaryLocButton;
    public static JButton binaryRemButton;
    public final static ImageIcon asciiIcon = new ImageIcon("images" + File.separator + "ascii.gif");
    public final static ImageIcon binaryIcon = new ImageIcon("images" + File.separator + "binary.gif");
    public static String transferMode = "binary";
    public static boolean abortTransfer = false;
    // for all ftp operations
    public static FTPClient ftp;
    public static String listStyle;
    public static String remHomeDir;
    public static FTPFile[] fileList;	// contains remote files to transfer
    public static TransferProgress TP;	// monitors progress of ftp actions
    public static DefaultTableModel locXferModel;
    public static DefaultTableModel remXferModel;
    // table column names for transfer panels
    public final static Object[] remXferColumnNames =
    {
        "   ", messages.getString("nameCol"),
        messages.getString("sizeCol"),
        messages.getString("typeCol"), messages.getString("modifiedCol"),
        messages.getString("attributesCol")
    };
    public static final Object[] locXferColumnNames =
          {
            "   ", messages.getString("nameCol"),
                   messages.getString("sizeCol"),
                   messages.getString("typeCol"),
                   messages.getString("modifiedCol"),
                   messages.getString("attributesCol")
          };
    // String array for loading column widths from properties file
    public static String[] colL = new String[locXferColumnNames.length];
    public static String[] colR = new String[remXferColumnNames.length];

    /**
     * Builds every toolbar button and both transfer tables, then registers this object as the
     * listener for them. The static fields it fills are shared by the static methods below, so
     * this constructor must run before any of them.
     */
    public FtpPanel (JFrame jFrame)
    {
        // mainFrame needed to display dialog windows
        this.mainFrame = jFrame;
        // ftp panel components. Use appropriate locale for strings
        connectButton = new JButton(new ImageIcon("images" + File.separator + "connect.gif"));
        // The connect and close buttons use localized strings as action commands because
        // actionPerformed compares against the same bundle keys. The other buttons use fixed
        // command strings.
        connectButton.setActionCommand(messages.getString("connect"));
        connectButton.setToolTipText(messages.getString("connectTooltip"));
        connectButton.setBorderPainted(false);
        closeButton = new JButton(new ImageIcon("images" + File.separator + "exit.gif"));
        closeButton.setActionCommand(messages.getString("closeConnection"));
        closeButton.setToolTipText(messages.getString("closeConnection"));
        closeButton.setBorderPainted(false);
        taskButton = new JButton(new ImageIcon("images" + File.separator + "tools.gif"));
        taskButton.setActionCommand("ftpTaskButton");
        taskButton.setToolTipText(messages.getString("ftpTaskTooltip"));
        taskButton.setBorderPainted(false);
        helpButton = new JButton(new ImageIcon("images" + File.separator + "help.gif"));
        helpButton.setActionCommand("help");
        helpButton.setToolTipText(messages.getString("helpTooltip"));
        helpButton.setBorderPainted(false);
        // Create a local transfer table using sizing information from preferences file.
        initializeTransferPanelData();
        locXferTable = new JTable(locXferModel);
        // set auto resize off
        locXferTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // allow multiple row selection
        locXferTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Prevent user from dragging columns to change order in the table
        locXferTable.getTableHeader().setReorderingAllowed(false);
        // Use properties file to set column widths
        setXferColumnWidths(locXferTable, locXferColumnNames);
        // Delete the lxferModel initialization row
        locXferModel.removeRow(0);
        // Add transfer table ro a scroll pane
        locXferTableScrollPane = new JScrollPane(locXferTable);
        // Set local scroller to always appear
        locXferTableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        locXferTableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        // Load local transfer panel buttons
        homeLocButton = new JButton(new ImageIcon("images" + File.separator + "house.gif"));
        homeLocButton.setToolTipText(messages.getString("homeTooltip"));
        homeLocButton.setActionCommand("homeLoc");
        homeLocButton.setBorderPainted(false);
        chdirLocButton = new JButton(new ImageIcon("images" + File.separator + "browse.gif"));
        chdirLocButton.setToolTipText(messages.getString("chdirTooltip"));
        chdirLocButton.setActionCommand("chdirLoc");
        chdirLocButton.setBorderPainted(false);
        mkdirLocButton = new JButton(new ImageIcon("images" + File.separator + "newdir.gif"));
        mkdirLocButton.setToolTipText(messages.getString("mkdirTooltip"));
        mkdirLocButton.setActionCommand("mkdirLoc");
        mkdirLocButton.setBorderPainted(false);
        deleteLocButton = new JButton(new ImageIcon("images" + File.separator + "cut.gif"));
        deleteLocButton.setToolTipText(messages.getString("deleteTooltip"));
        deleteLocButton.setActionCommand("deleteLoc");
        deleteLocButton.setBorderPainted(false);
        renameLocButton = new JButton(new ImageIcon("images" + File.separator + "edit.gif"));
        renameLocButton.setToolTipText(messages.getString("renameTooltip"));
        renameLocButton.setActionCommand("renameLoc");
        renameLocButton.setBorderPainted(false);
        xferLocButton = new JButton(new ImageIcon("images" + File.separator + "forward.gif"));
        xferLocButton.setToolTipText(messages.getString("locXferTooltip"));
        xferLocButton.setActionCommand("putLoc");
        xferLocButton.setBorderPainted(false);
        binaryLocButton = new JButton(binaryIcon);
        // Both binary buttons share this localized command, so either one reaches toggleBinary,
        // which keeps the two icons in step.
        binaryLocButton.setActionCommand(messages.getString("binaryToggle"));
        binaryLocButton.setToolTipText(messages.getString("binaryToggle"));
        binaryLocButton.setBorderPainted(false);
        refreshLocButton = new JButton(new ImageIcon("images" + File.separator + "refresh.gif"));
        refreshLocButton.setToolTipText(messages.getString("refreshTooltip"));
        refreshLocButton.setActionCommand("refreshLoc");
        refreshLocButton.setBorderPainted(false);
        viewLocButton = new JButton(new ImageIcon("images" + File.separator + "magnify.gif"));
        viewLocButton.setToolTipText(messages.getString("viewTooltip"));
        viewLocButton.setActionCommand("viewLoc");
        viewLocButton.setBorderPainted(false);
        locDirText = new JTextField(15);
        locDirText.setEditable(false);
        // The directory fields are not editable. This listener is how the user copies a path out
        // of them.
        locDirText.addMouseListener(new CopyPasteDude(locDirText));
        locXferPanel = new JPanel(new BorderLayout());
        JToolBar locBar = new JToolBar(JToolBar.VERTICAL);
        locBar.add(homeLocButton);
        locBar.add(chdirLocButton);
        locBar.add(mkdirLocButton);
        locBar.add(deleteLocButton);
        locBar.addSeparator();
        locBar.add(xferLocButton);
        locBar.addSeparator();
        locBar.add(binaryLocButton);
        locBar.add(renameLocButton);
        locBar.add(refreshLocButton);
        locBar.setFloatable(false);
        locXferPanel.add(locDirText, BorderLayout.NORTH);
        locXferPanel.add(locXferTableScrollPane, BorderLayout.CENTER);
        locXferPanel.add(locBar, BorderLayout.EAST);
        // Create a remote transfer table
        remXferTable = new JTable(remXferModel);
        remXferTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // allo multiple row selection
        remXferTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Prevent user from dragging columns to change order in the table
        remXferTable.getTableHeader().setReorderingAllowed(false);
        // Use properties file to set column widths
        setXferColumnWidths(remXferTable, remXferColumnNames);
        // Delete the initial remote transfer model row
        remXferModel.removeRow(0);
        // Add transfer table ro a scroll pane
        remXferTableScrollPane = new JScrollPane(remXferTable);
        // Set remote scroller to always appear
        remXferTableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        remXferTableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        remXferPanel = new JPanel(new BorderLayout());
        // Remote panel buttons
        homeRemButton = new JButton(new ImageIcon("images" + File.separator + "house.gif"));
        homeRemButton.setToolTipText(messages.getString("homeTooltip"));
        homeRemButton.setActionCommand("homeRem");
        homeRemButton.setBorderPainted(false);
        chdirRemButton = new JButton(new ImageIcon("images" + File.separator + "browse.gif"));
        chdirRemButton.setToolTipText(messages.getString("chdirTooltip"));
        chdirRemButton.setActionCommand("chdirRem");
        chdirRemButton.setBorderPainted(false);
        mkdirRemButton = new JButton(new ImageIcon("images" + File.separator + "newdir.gif"));
        mkdirRemButton.setToolTipText(messages.getString("mkdirTooltip"));
        mkdirRemButton.setActionCommand("mkdirRem");
        mkdirRemButton.setBorderPainted(false);
        deleteRemButton = new JButton(new ImageIcon("images" + File.separator + "cut.gif"));
        deleteRemButton.setToolTipText(messages.getString("deleteTooltip"));
        deleteRemButton.setActionCommand("deleteRem");
        deleteRemButton.setBorderPainted(false);
        renameRemButton = new JButton(new ImageIcon("images" + File.separator + "edit.gif"));
        renameRemButton.setToolTipText(messages.getString("renameTooltip"));
        renameRemButton.setActionCommand("renameRem");
        renameRemButton.setBorderPainted(false);
        xferRemButton = new JButton(new ImageIcon("images" + File.separator + "back.gif"));
        xferRemButton.setToolTipText(messages.getString("remXferTooltip"));
        xferRemButton.setActionCommand("putRem");
        xferRemButton.setBorderPainted(false);
        binaryRemButton = new JButton(binaryIcon);
        binaryRemButton.setActionCommand(messages.getString("binaryToggle"));
        binaryRemButton.setToolTipText(messages.getString("binaryToggle"));
        binaryRemButton.setBorderPainted(false);
        refreshRemButton = new JButton(new ImageIcon("images" + File.separator + "refresh.gif"));
        refreshRemButton.setToolTipText(messages.getString("refreshTooltip"));
        refreshRemButton.setActionCommand("refreshRem");
        refreshRemButton.setBorderPainted(false);
        viewRemButton = new JButton(new ImageIcon("images" + File.separator + "magnify.gif"));
        viewRemButton.setToolTipText(messages.getString("viewTooltip"));
        viewRemButton.setActionCommand("viewRem");
        viewRemButton.setBorderPainted(false);
        remDirText = new JTextField(15);
        remDirText.setEditable(false);
        remDirText.addMouseListener(new CopyPasteDude(remDirText));
        JToolBar remBar = new JToolBar(JToolBar.VERTICAL);
        remBar.add(homeRemButton);
        remBar.add(chdirRemButton);
        remBar.add(mkdirRemButton);
        remBar.add(deleteRemButton);
        remBar.addSeparator();
        remBar.add(xferRemButton);
        remBar.addSeparator();
        remBar.add(binaryRemButton);
        remBar.add(renameRemButton);
        remBar.add(refreshRemButton);
        remBar.setFloatable(false);
        remXferPanel.add(remDirText, BorderLayout.NORTH);
        remXferPanel.add(remXferTableScrollPane, BorderLayout.CENTER);
        remXferPanel.add(remBar, BorderLayout.WEST);
        // Other static methods use this pane for the wait and default cursors, so it must exist
        // before any transfer or refresh runs.
        transferSplitPane = new JSplitPane(javax.swing.JSplitPane.HORIZONTAL_SPLIT, true, locXferPanel, remXferPanel);
        transferSplitPane.setOneTouchExpandable(true);
        transferSplitPane.setDividerSize(10);
        // Add ftp task and help panel buttons
        // for ftp task and loading split panes. Also add local and remote xfer buttons
        taskButton.addActionListener(this);
        // The view and exec buttons get no listener, so pressing them does nothing.
        connectButton.addActionListener(this);
        closeButton.addActionListener(this);
        helpButton.addActionListener(this);
        binaryLocButton.addActionListener(this);	// for setting to ascii or binary mode
        binaryRemButton.addActionListener(this);
        homeLocButton.addActionListener(this);
        chdirLocButton.addActionListener(this);
        mkdirLocButton.addActionListener(this);
        deleteLocButton.addActionListener(this);
        refreshLocButton.addActionListener(this);
        renameLocButton.addActionListener(this);
        xferLocButton.addActionListener(this);
        homeRemButton.addActionListener(this);
        chdirRemButton.addActionListener(this);
        mkdirRemButton.addActionListener(this);
        deleteRemButton.addActionListener(this);
        refreshRemButton.addActionListener(this);
        renameRemButton.addActionListener(this);
        xferRemButton.addActionListener(this);
        // Add mouse listener to handle local and remote transfer table double click events
        locXferTable.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                // Only a double click opens a directory. A single click just changes the selection
                // used by the toolbar actions.
                if (evt.getClickCount() == 2)
                    locXferDblClk();
            }
        });
        remXferTable.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                if (evt.getClickCount() == 2)
                    remXferDblClk();
            }
        });
    }

    //************************************************************
    // Method name: addToolbarButtons.
    // Purpose: Add ftp panel buttons and separator to toolbar.
    //************************************************************
    public static void addToolbarButtons(JToolBar ToolBar)
    {
        // Adds the shared static buttons to an outside toolbar. The constructor must have run
        // first or null buttons would be added.
        ToolBar.add(connectButton);
        ToolBar.add(closeButton);
        ToolBar.add(taskButton);
        ToolBar.add(helpButton);
    }

    //************************************************************
    // Method name: displayLocalDir.
    // Purpose: Display contents of local directory.
    //************************************************************
    public static void displayLocalDir(String dirName)
    {
        try
        {
            // Create icons for local transfer table
            ImageIcon fileIcon = new ImageIcon("images" + File.separator + "file.gif");
            ImageIcon dirIcon = new ImageIcon("images" + File.separator + "dir.gif");
            ImageIcon hiddenFileIcon = new ImageIcon("images" + File.separator + "hidden.gif");
            ImageIcon upIcon = new ImageIcon("images" + File.separator + "goup.gif");
            // Delete rows so if fewer entries to display than last time, no old entries show
            for (int i = locXferModel.getRowCount() - 1; i >= 0; i--)
                locXferModel.removeRow(i);
            // Get a list of the directory files corresponding to transfer window numbered files
            File[] files = new File(dirName).listFiles();
            DateFormat dateDF = DateFormat.getDateTimeInstance();
            Object[][] tableRows = new Object[files.length][6];
            Globals_GUI.statusLabel.setText("local directory = " + dirName + "     Objects = " + Integer.toString(files.length));
            // Load the table rows array object
            for (int i = 0; i < files.length; i++)
            {
                tableRows[i][0] = fileIcon;
                tableRows[i][1] = files[i].getName();
                // Size is shown in whole units of 1000 bytes, rounded down. For example, 2500
                // bytes shows "2KB" and 999 bytes shows "0KB".
                tableRows[i][2] = Long.toString(files[i].length() / 1000) + "KB";
                tableRows[i][3] = "file";
                // A directory replaces the file icon and type and blanks the size, because a
                // directory's length has no meaning as a content size.
                if (files[i].isDirectory())
                {
                    tableRows[i][0] = dirIcon;
                    tableRows[i][3] = "dir";
                    tableRows[i][2] = "";
                }
                tableRows[i][4] = dateDF.format(new Date(files[i].lastModified()));
                // The attribute column is built up one character at a time. For example, a
                // readable, writable, hidden file becomes "-rwh" and a readable, writable
                // directory becomes "drw".
                if (files[i].isDirectory())
                    tableRows[i][5] = "d";
                else
                    tableRows[i][5] = "-";
                if (files[i].canRead())
                    tableRows[i][5] += "r";
                else
                    tableRows[i][5] = "-";
                if (files[i].canWrite())
                    tableRows[i][5] += "w";
                else
                    tableRows[i][5] += "-";
                // The hidden icon is set last, so it overrides the directory icon for hidden
                // directories.
                if (files[i].isHidden())
                {
                    tableRows[i][5] += "h";
                    tableRows[i][0] = hiddenFileIcon;
                }
            }
            // setDataVector replaces all rows and columns at once. The column identifiers must
            // stay the same objects that setXferColumnWidths looks up.
            locXferModel.setDataVector(tableRows, locXferColumnNames);
            // The up row is inserted after the data, so table row r maps to files[r - 1].
            locXferModel.insertRow(0, new Object[]
                                           {upIcon, "", "", "", "", ""});
            // setDataVector rebuilds the table columns, which resets their widths, so the saved
            // widths are applied again.
            setXferColumnWidths(locXferTable, locXferColumnNames);
            // Place the directory name in the textfield directly above the column headings
            locDirText.setText(dirName);
        }
        catch (Exception e)
        {
            Globals_GUI.statusLabel.setText(e.getMessage());
            Log.debug(e);
        }
    }
    //************************************************************
    // Method name: displayRemoteDir.
    // Purpose: Display contents of remote directory.
    //************************************************************

    public static void displayRemoteDir(String dirName)
    {
        try
        {
            // Create icons for remote transfer table
            ImageIcon fileIcon = new ImageIcon("images" + File.separator + "file.gif");
            ImageIcon dirIcon = new ImageIcon("images" + File.separator + "dir.gif");
            ImageIcon hiddenFileIcon = new ImageIcon("images" + File.separator + "hidden.gif");
            ImageIcon upIcon = new ImageIcon("images" + File.separator + "goup.gif");
            // Delete rows so if fewer entries to display than last time no old entries show up
            for (int i = remXferModel.getRowCount() - 1; i >= 0; i--)
                remXferModel.removeRow(i);
            // Get a list of the directory files corresponding to transfer window numbered files

            fileList = FtpMethods.getRemoteDirList(ftp, dirName, listStyle);
            // An empty array stands in for a null listing, so the loop and the status count still
            // work and give 0 objects.
            if (fileList == null)
                fileList = new FTPFile[0];
            DateFormat dateDF = DateFormat.getDateTimeInstance();
            Object[][] tableRows = new Object[fileList.length][6];
            Globals_GUI.statusLabel.setText("remote directory = " + dirName + "     Objects = " + Integer.toString(fileList.length));
            // Load the table rows array object
            for (int i = 0; i < fileList.length; i++)
            {
                tableRows[i][1] = fileList[i].getName();
                tableRows[i][2] = Long.toString(fileList[i].getSize() / 1000) + "KB";
                // An entry that is neither a directory nor a file keeps the type "unknown" and the
                // hidden icon.
                tableRows[i][3] = "unknown";
                tableRows[i][0] = hiddenFileIcon;
                if (fileList[i].isDirectory())
                {
                    tableRows[i][3] = "dir";
                    tableRows[i][0] = dirIcon;
                    tableRows[i][2] = "";
                }
                if (fileList[i].isFile())
                {
                    tableRows[i][3] = "file";
                    tableRows[i][0] = fileIcon;
                }
                // Links are checked last, so they override the file or directory marking. The name
                // shown becomes "name->target", so this cell is not the bare entry name for links.
                if (fileList[i].isSymbolicLink())
                {
                    tableRows[i][3] = "link";
                    tableRows[i][1] += "->" + fileList[i].getLink();
                    tableRows[i][0] = hiddenFileIcon;
                }
                // getTimestamp is dereferenced directly, so an entry the parser gave no timestamp
                // throws, and the catch below ends the whole refresh.
                tableRows[i][4] = dateDF.format((fileList[i].getTimestamp()).getTime());
                tableRows[i][5] = FtpMethods.getPermissions(fileList[i]);
            }
            remXferModel.setDataVector(tableRows, remXferColumnNames);
            // Add an upRow
            remXferModel.insertRow(0, new Object[]
                                           {upIcon, "", "", "", "", ""});
            // The widths are applied again because setDataVector rebuilt the columns.
            setXferColumnWidths(remXferTable, remXferColumnNames);
            // Place the directory name in the textfield directly above the column headings
            remDirText.setText(dirName);
        }
        catch (Exception e)
        {
            Log.debug(e);
            Globals_GUI.statusLabel.setText(e.getMessage());
        }
    }

    //************************************************************
    // Method name: toggleBinary.
    // Purpose: Toggle both remote and local ascii/binary transfer setting
    // when the binary transfer button is pressed.
    //************************************************************
    public void toggleBinary()
    {
        try
        {
            // Compared by reference: any icon other than asciiIcon or binaryIcon matches neither
            // branch and the toggle does nothing.
            if (binaryLocButton.getIcon() == asciiIcon)
            {
                if (ftp != null)
                {
                    ftp.setFileType(FTP.BINARY_FILE_TYPE);
                }
                binaryLocButton.setIcon(binaryIcon);
                binaryRemButton.setIcon(binaryIcon);
                Globals_GUI.statusLabel.setText("Binary Mode set");
            }
            else if (binaryLocButton.getIcon() == binaryIcon)
            {
                if (ftp != null)
                {
                    ftp.setFileType(FTP.ASCII_FILE_TYPE);
                }
                binaryLocButton.setIcon(asciiIcon);
                binaryRemButton.setIcon(asciiIcon);
                Globals_GUI.statusLabel.setText("Ascii Mode set");
            }
        }
        catch (Exception e)
        {
            Log.debug(e);
        }
    }

    //************************************************************
    // Method name: actionPerformed.
    // Purpose: Handle ftp and help panel action events
    //************************************************************
    public void actionPerformed(ActionEvent ae)
    {
        try
        {
            // Get button text and branch using appropriate language text
            // Use appropriate language to ensure function carried out.
            String buttonText = ae.getActionCommand();
            if (buttonText.equals(messages.getString("connect")))
                new FtpProfiles(mainFrame);
            else if (buttonText.equals(messages.getString("closeConnection")))
            {
                if (ftp != null)
                {
                    // Logs out before disconnecting so the server's reply can be shown and logged.
                    // Setting ftp to null afterwards is what the other methods test for "not
                    // connected".
                    ftp.logout();
                    Globals_GUI.statusLabel.setText(ftp.getReplyString());
                    Log.log(Log.outputLogFile, ftp.getReplyString());
                    ftp.disconnect();
                    // Set ftp to null to indicate no connection are open
                    ftp = null;
                }
            }
            else if (buttonText.equals("ftpTaskButton"))
            {
                // Opens the task window and copies both current directories into it, so it starts
                // where the browser is.
                Ftp ftpDialog = new Ftp(mainFrame, -1);
                // Set ftp textfield directories to same as ftp window
                ftpDialog.remoteDirText.setText(remDirText.getText());
                ftpDialog.localDirText.setText(locDirText.getText());
            }
            else if (buttonText.equals("help"))
                HelpFile.helpFile(messages.getString("utilFtpBrowser"));
            else if (buttonText.equals(messages.getString("binaryToggle")))
                toggleBinary();
            // Begin local transfer panel button responses
            else if (buttonText.equals("homeLoc"))
                displayLocalDir(System.getProperty("user.home"));
            else if (buttonText.equals("chdirLoc"))
                loadLocalDir();
            else if (buttonText.equals("mkdirLoc"))
                makeLocalDir();
            else if (buttonText.equals("deleteLoc"))
                deleteLocalObject();
            else if (buttonText.equals("renameLoc"))
                renameLocalObject();
            else if (buttonText.equals("refreshLoc"))
                refreshLocalDir();
            else if (buttonText.equals("putLoc"))
            {
                // The flag is cleared before the transfer is scheduled, so a stop left over from
                // an earlier transfer cannot cancel this one.
                abortTransfer = false;
                // The button on the local side uploads: putLoc goes through put to putFiles.
                put();
            }
            // Begin remote transfer panel button responses
            else if (buttonText.equals("homeRem"))
                displayRemoteDir(remHomeDir);
            else if (buttonText.equals("chdirRem"))
                loadRemoteDir();
            else if (buttonText.equals("mkdirRem"))
                makeRemoteDir();
            else if (buttonText.equals("deleteRem"))
                deleteRemoteObject();
            else if (buttonText.equals("renameRem"))
                renameRemoteObject();
            else if (buttonText.equals("refreshRem"))
                refreshRemoteDir();
            else if (buttonText.equals("putRem"))
            {
                // The button on the remote side downloads: putRem goes through get to getFiles.
                abortTransfer = false;
                get();
            }
            else
                JOptionPane.showMessageDialog(null, "Ftp Panel: Unknown command or menu action", messages.getString("error"), JOptionPane.ERROR_MESSAGE);
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(null, e.toString(), messages.getString("error"), JOptionPane.ERROR_MESSAGE);
            Log.debug(e);
        }
    }
    //************************************************************
    // Method name: getFiles.
    // Purpose: Transfer remote files specified in remote
    // transfer table to local directory specified in local transfer
    // tabble.  Check files for the following;
    // ASCII mode change line endings to match correct platform.
    // Don't over write newer local files.
    //************************************************************
    public static boolean getFiles()
    {
        StringBuffer message = new StringBuffer();
        try
        {
            // If not connected to any host, popup ftp profiles chooser
            if (ftp == null)
            {
                // Opens the profile chooser so the user can connect, and does not start the
                // transfer.
                new FtpProfiles(null);
                return false;
            }
            // Reset the ftp.abort global variable to false before starting new transfer
            abortTransfer = false;
            String localDir = locDirText.getText();
            String remDir = remDirText.getText();
            String logString;
            // counters for number of files and bytes:
            int files = 0;
            long size = 0L;
            // Get the rows which the user has selected for transfer to the local computer
            int selectedRows[] = remXferTable.getSelectedRows();
            // If user hasn't selected any rows, quit.
            if (selectedRows.length == 0)
            {
                JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectRow"));
                return false;
            }
            // Predefined cursor 3 is the wait cursor and 0 is the default cursor. Every exit path
            // after this point must reset it to 0.
            transferSplitPane.setCursor(Cursor.getPredefinedCursor(3));
            // This first progress window has zero totals and only shows the "getting list" text
            // while the selected directories are being walked.
            TP = new TransferProgress(files, size, false);
            TransferProgress.currentFile.setText("Getting file list.  Please wait..");
            /*
                         * Count the number of files and bytes so the transfer progress display can
                                        * indicate how close to completion the transfer is.  Instantiate a
                         * transfer progress window.  Once the number of files and bytes is known,
                                        * re-instantiate the transfer progress window so it can display
                         * the differnt values.
                                        * Check files for the following;
                         * ASCII mode change line endings to match correct platform.
                         * Don't over write newer local files.
             */
            for (int n = 0; n < selectedRows.length; n++)
            {
                // Check for empty row at beginning of table.
                if (selectedRows[n] == 0)
                    continue;
                // Get name of file(object) to be transfered
                String item = remXferModel.getValueAt(selectedRows[n], 1).toString();
                // Remote names must denote an entry directly inside the local directory
                if (!isLocalEntryName(item))
                    continue;
                // Complete file info in order to do transfer
                String localFile = localDir + File.separator + item;
                String remoteFile = remDir + "/" + item;
                // If user selected files, add to count
                if (fileList[selectedRows[n] - 1].isFile())
                {
                    files = files + 1;
                    size = size + fileList[selectedRows[n] - 1].getSize();
                }
                // Else user selected a   dir.  Descend tree and count and record files and bytes
                else
                {
                    // Only walks the remote tree to total its files and bytes. The transfer itself
                    // happens in the second pass.
                    FtpListRemDirTree req = new FtpListRemDirTree(ftp, localFile, remoteFile, "", "", true, false, listStyle);
                    files = files + req.files;
                    size = size + req.size;
                }
            }
            // Close the current progress window and open a new one
            TP.dispose();
            TP = null;
            // Reopens the progress window with the real totals, so completion can be shown against
            // them.
            TP = new TransferProgress(files, size, true);
            // Loop through the users selections
            for (int n = 0; n < selectedRows.length; n++)
            {
                // If user has hit stop button, abort the  transferand quit.
                if (abortTransfer)
                {
                    abortTransfer = false;
                    refreshLocalDir();
                    TP.dispose();
                    TP = null;
                    return false;
                }
                // Check for empty row at beginning of table.
                if (selectedRows[n] == 0)
                    continue;
                // Get name of file(object) to be transferd and
                // Complete file info in order to do transfer
                String item = remXferModel.getValueAt(selectedRows[n], 1).toString();
                // Remote names must denote an entry directly inside the local directory
                if (!isLocalEntryName(item))
                {
                    // Skipped names are reported in the log message instead of stopping the
                    // transfer.
                    message.append(item + ": invalid file name");
                    continue;
                }
                // Local paths use the platform separator, while remote paths always use "/".
                String localFile = localDir + File.separator + item;
                String remoteFile = remDir + "/" + item;
                // Transfer the user selections.  If a local file already exists with same name
                // as remote file, check file to see which is newer.  If the remote file is newer,
                // transfer it.  Else don't.
                if (fileList[selectedRows[n] - 1].isFile())
                {
                    // If newLocFile returns true, transfer file
                    if (FtpMethods.newLocFile(fileList[selectedRows[n] - 1].getTimestamp().getTime(), localFile) == false)
                        message.append(localFile + ": newer file exists");
                    else
                        // Get the file
                        FtpMethods.getFile(ftp, localFile, remoteFile, true, 0L, message);
                }
                // Transfer all the files & folders  contained in the specified directory.
                else
                {
                    // Downloads the whole remote tree under this name, and its result text is
                    // added to the log message.
                    FtpGetDirTree req = new FtpGetDirTree(ftp, localFile, remoteFile, true, listStyle);
                    message.append(req.message);
                }
            }
            logString = message.toString();
            Log.log(Log.outputLogFile, logString);
            // Destroy transfer progress window and reredisplay original directories
            TP.dispose();
            TP = null;
            transferSplitPane.setCursor(Cursor.getPredefinedCursor(0));
            // Only the local side is refreshed, because a download changes only local files.
            refreshLocalDir();
            return true;
        }
        catch (Exception e)
        {
            // Resets the cursor on failure. The progress window is not disposed on this path.
            transferSplitPane.setCursor(Cursor.getPredefinedCursor(0));
            Log.debug(e);
            return false;
        }
    }

    //************************************************************
    // Method name: connectHost.
    // Purpose: Connect to the host of the given profile and display
    // the profile's local and remote directories.
    //************************************************************

    public static void connectHost(String profileName)
    {
        try
        {
            // Get data from profile
            Properties pr = UtilityMethods.loadProperties(Globals.ftpProfilesFilePath, null);
            // A profile missing either key gives null, and the equals and trim calls below then
            // throw into the catch.
            String locDir = pr.getProperty(profileName + "_locDir");
            String remDir = pr.getProperty(profileName + "_remDir");
            transferSplitPane.setCursor(Cursor.getPredefinedCursor(3));
            FtpConnect connectReq = new FtpConnect();
            ftp = connectReq.connect(profileName);
            if (ftp == null)
            {
                Globals_GUI.statusLabel.setText("Failed to Connect.  Please check output log for details");
                connectReq = null;
                transferSplitPane.setCursor(Cursor.getPredefinedCursor(0));
                return;
            }
            // The home directory is taken right after login, before any change of directory, so
            // the home button returns here later.
            remHomeDir = FtpMethods.getWorkingDirectory(ftp);
            listStyle = connectReq.listStyle;
            connectReq = null;
            // The server's type is only changed here when binary is selected. In ASCII mode the
            // current type is left as it is.
            if (binaryLocButton.getIcon() == binaryIcon)
            {
                ftp.setFileType(FTP.BINARY_FILE_TYPE);
                Globals_GUI.statusLabel.setText(ftp.getReplyString());
            }
            // An empty remote directory in the profile keeps the server's login directory.
            if (!remDir.equals(""))
            {
                ftp.changeWorkingDirectory(remDir);
                Globals_GUI.statusLabel.setText(ftp.getReplyString());
            }
            // The remote field shows the directory the server reports, not the profile value, so a
            // failed change of directory shows where the session actually is.
            remDirText.setText(FtpMethods.getWorkingDirectory(ftp));
            // A blank local directory falls back to the user's home directory.
            if (locDir.trim().equals(""))
            {
                locDir = System.getProperty("user.home");
                locDirText.setText(locDir);
            }
            else
                locDirText.setText(locDir);
            transferSplitPane.setCursor(Cursor.getPredefinedCursor(0));
            displayLocalDir(locDir);
            displayRemoteDir(FtpMethods.getWorkingDirectory(ftp));
        }
        catch (Exception e)
        {
            transferSplitPane.setCursor(Cursor.getPredefinedCursor(0));
            Globals_GUI.statusLabel.setText(e.getMessage());
            Log.log(Log.outputLogFile, e.getMessage());
            Log.debug(e);
        }
    }

    //************************************************************
    // Method name: putFiles.
    // Purpose: Transfer local files specified in local
    // transfer table to remote directory specified in remote transfer
    // table.  Don't over write newer remote files.
    //************************************************************

    public static boolean putFiles()
    {
        StringBuffer message = new StringBuffer();
        try
        {
            // If not connected to any host, popup ftp profiles chooser
            if (ftp == null)
            {
                new FtpProfiles(null);
                return false;
            }
            // Reset the ftp.abort global variable to false before starting new transfer
            abortTransfer = false;
            String localDir = locDirText.getText();
            String remDir = remDirText.getText();
            String logString;
            // counters for number of files and bytes:
            int files = 0;
            long size = 0L;
            // Get the rows which the user has selected for transfer to the remote computer
            int selectedRows[] = locXferTable.getSelectedRows();
            // If user hasn't selected any rows, quit.
            if (selectedRows.length == 0)
            {
                JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectRow"));
                return false;
            }
            // Predefined cursor 3 is the wait cursor. Every exit below resets it to 0, the default
            // cursor.
            transferSplitPane.setCursor(Cursor.getPredefinedCursor(3));
            TP = new TransferProgress(files, size, false);
            TransferProgress.currentFile.setText("Getting file list.  Please wait..");
            /*
                                               * Count the number of files and bytes so the transfer progress display can
                                                    * indicate how close to completion the transfer is.  Instantiate a
                                               * transfer progress window.  Once the number of files and bytes is known,
                                                    * re-instantiate the transfer progress window so it can display
                                               * the differnt values.
             */
            for (int n = 0; n < selectedRows.length; n++)
            {
                // Check for empty row at beginning of table.
                if (selectedRows[n] == 0)
                    continue;
                // Get name of file(object) to be transfered
                String item = locXferModel.getValueAt(selectedRows[n], 1).toString();
                // Complete file info in order to do transfer
                String localFile = localDir + File.separator + item;
                String remoteFile = remDir + "/" + item;
                // If user selected files, add to count
                File locFile = new File(localFile);
                // Anything that is not a plain file, including a missing path, goes to the
                // directory tree walker.
                if (locFile.isFile())
                {
                    files = files + 1;
                    size = size + locFile.length();
                }
                // Else user selected a dir.  Descend tree and count and record files and bytes
                else
                {
                    FtpListLocDirTree req = new FtpListLocDirTree(localFile, remoteFile, "", "", true, false);
                    files = files + req.files;
                    size = size + req.size;
                }
            }
            // Close the current progress window and open a new one
            TP.dispose();
            TP = null;
            TP = new TransferProgress(files, size, true);
            // Loop through the users selections
            for (int n = 0; n < selectedRows.length; n++)
            {
                // If user has hit stop button, abort the  transferand quit.
                if (abortTransfer)
                {
                    abortTransfer = false;
                    refreshRemoteDir();
                    TP.dispose();
                    TP = null;
                    return false;
                }
                // Check for empty row at beginning of table.
                if (selectedRows[n] == 0)
                    continue;
                // Get name of file(object) to be transferd and
                // Complete file info in order to do transfer
                String item = locXferModel.getValueAt(selectedRows[n], 1).toString();
                String localFile = localDir + File.separator + item;
                String remoteFile = remDir + "/" + item;
                // Transfer the user selections.  If a remote file already exists with same name
                // as local file, check file to see which is newer.  If the local file is newer,
                // transfer it.  Else don't.
                File locFile = new File(localFile);
                if (locFile.isFile())
                {
                    // If newRemFile returns true, transfer file
                    if (FtpMethods.newRemFile(ftp, new Date(locFile.lastModified()), remDir, remoteFile, listStyle) == false)
                        message.append(remoteFile + ": newer file exists");
                    else
                        // Put the file
                        FtpMethods.putFile(ftp, localFile, remoteFile, true, locFile.length(), message);
                }
                // Transfer all the files & folders  contained in the specified directory.
                else
                {
                    FtpPutDirTree req = new FtpPutDirTree(ftp, localFile, remoteFile, true, listStyle);
                    message.append(req.message);
                }
            }
            logString = message.toString();
            Log.log(Log.outputLogFile, logString);
            // Destroy transfer progress window and reredisplay original directories
            TP.dispose();
            TP = null;
            transferSplitPane.setCursor(Cursor.getPredefinedCursor(0));
            // Only the remote side is refreshed, because an upload changes only remote files.
            refreshRemoteDir();
            return true;
        }
        catch (Exception e)
        {
            transferSplitPane.setCursor(Cursor.getPredefinedCursor(0));
            Log.debug(e);
            return false;
        }
    }


    // One timer thread runs every transfer, so transfers run one after another.
    private static final Timer transferTimer = new Timer(true);

    //************************************************************
    // Method name: get.
    // Purpose: Schedule getFiles
    //************************************************************
    public static boolean get()
    {
        try
        {
            // Delay 0 starts the task once any earlier transfer on the shared timer has finished.
            transferTimer.schedule(new GetFiles(), 0);
            return (true);
        }
        catch (Exception e)
        {
            Log.debug(e);
            return (false);
        }
    }

    //************************************************************
    // Method name: put.
    // Purpose: Schedule putFiles
    //************************************************************
    public static boolean put()
    {
        try
        {
            transferTimer.schedule(new PutFiles(), 0);
            return (true);
        }
        catch (Exception e)
        {
            Log.debug(e);
            return (false);
        }
    }

    /*Table Initialization Code*/
    public static void initializeTransferPanelData()
    {
        try
        {
            // Get column widths from preferences file
            loadColWidths();
            // Initialize the local transfer window model
            Object[][] rows =
            new Object[1][locXferColumnNames.length];
            rows[0][0] = UtilityMethodsGui.getImageIcon(messages.getString("ftpTask"));
            rows[0][1] = new String("Really Really Really long name");
            rows[0][2] = new String("256 Kb");
            rows[0][3] = new String("File");
            rows[0][4] = new String("wed, dec 23, 2001, 12:24 pm");
            rows[0][5] = new String("drwh");
            locXferModel = new MyTableModel(rows, locXferColumnNames);
            // Initialize the remote transfer window model
            Object[][] remRows =
            new Object[1][remXferColumnNames.length];
            remRows[0][0] = UtilityMethodsGui.getImageIcon(messages.getString("ftpTask"));
            remRows[0][1] = new String("Really Really Really long name");
            remRows[0][2] = new String("Test");
            remRows[0][3] = new String("test");
            remRows[0][4] = new String("wed, dec 23, 2001, 12:24 pm");
            remRows[0][5] = new String("drwxrwxrwx");
            remXferModel = new MyTableModel(remRows, remXferColumnNames);
        }
        catch (Exception e)
        {
            Log.debug(e);
        }
    }


    /**
     * Copies the six saved widths per table from the settings file, with defaults from
     * Globals.defaultProps. A missing key leaves null, and parseInt in setXferColumnWidths then
     * throws.
     */
    public static void loadColWidths()
    {
        try
        {
            Properties pr = UtilityMethods.loadProperties(Globals.settingsFilePath, Globals.defaultProps);
            // Retrieve the local window column widths and load into global variable
            colL[0] = pr.getProperty("colL0");
            colL[1] = pr.getProperty("colL1");
            colL[2] = pr.getProperty("colL2");
            colL[3] = pr.getProperty("colL3");
            colL[4] = pr.getProperty("colL4");
            colL[5] = pr.getProperty("colL5");
            colR[0] = pr.getProperty("colR0");
            colR[1] = pr.getProperty("colR1");
            colR[2] = pr.getProperty("colR2");
            colR[3] = pr.getProperty("colR3");
            colR[4] = pr.getProperty("colR4");
            colR[5] = pr.getProperty("colR5");
        }
        catch (Exception e)
        {
            Log.debug(e);
        }
    }

    //************************************************************
    // Method name: setXferColumnWidths.
    // Purpose: Adjust the column wdiths of the local and remote
    // JTables so that their widths can be varied for each column
    // instead of being forced to be the same.
    // Do this by using the attributes and metadata of the columns.
    // Note: getting the preferred column widths from the .property
    // file is somewhat kludgey and should probably be done in a
    // more rigorous fashion to avoid errors arising from incorrect
    // data.
    //************************************************************
    public static void setXferColumnWidths(JTable table, Object[] colNames)
    {
        // counts table columns
        int colCountL = table.getColumnCount();
        // Method creates an array of table columns types
        TableColumn[] col = new TableColumn[colCountL];
        for (int i = 0; i < colCountL; i++)
        {
            // Putting a table column name in an array returns the associated column type
            col[i] = table.getColumn(colNames[i]);
            // Compared by reference to pick the local or remote width set. Any table other than
            // locXferTable gets the remote widths.
            if (table == locXferTable)
                // Set the column width from globals array which contains the preferences data
                col[i].setPreferredWidth(Integer.parseInt(colL[i]));
            else
                col[i].setPreferredWidth(Integer.parseInt(colR[i]));
        }
        // Specify the size of the column which contains the transfer table icons
        if (table == locXferTable)
            locXferTable.
                    getColumn(locXferColumnNames[0]).setMaxWidth(30);
        else
            remXferTable.getColumn(remXferColumnNames[0]).setMaxWidth(30);
        // Method autosize the columns when table is opened so that they all fit into the table
        // Don't use the const SIZE_ALL_COLUMNS_TO_FIT if you use setPreferredColumnWidths
        table.sizeColumnsToFit(JTable.AUTO_RESIZE_OFF);
    }

    //************************************************************
    // Method name: loadLocalDir
    // Purpose: Load directory listing into the local transfer table
    //************************************************************
    public static void loadLocalDir()
    {
        try
        {
            JFileChooser findDir = new JFileChooser();
            findDir.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            // If the user selects a directory, display the contents in the transfer local transfer table
            if (findDir.showOpenDialog(null) == JFileChooser.APPROVE_OPTION)
            {
                String dirName = findDir.getSelectedFile().getPath();
                locDirText.setText(dirName);
                displayLocalDir(dirName);
            }
        }
        catch (Exception e)
        {
            Globals_GUI.statusLabel.setText(e.getMessage());
            Log.debug(e);
        }
    }
    //************************************************************
    // Method name: refreshLocalDir
    // Purpose: refresh local directory listing to update changes
    //************************************************************

    /**
     * Refresh the displayed local directory.
     */
    public static void refreshLocalDir()
    {
        try
        {
            transferSplitPane.setCursor(Cursor.getPredefinedCursor(3));
            displayLocalDir(locDirText.getText());
            transferSplitPane.setCursor(Cursor.getPredefinedCursor(0));
        }
        catch (Exception e)
        {
            transferSplitPane.setCursor(Cursor.getPredefinedCursor(0));
            Globals_GUI.statusLabel.setText(e.getMessage());
            Log.debug(e);
        }
    }
    //************************************************************
    // Method name: loadRemoteDir
    // Purpose: Load specified or default ftp directory to remote window
    //************************************************************

    /**
     * Change to and display remote dir specified by user
     */
    public static void loadRemoteDir()
    {
        try
        {
            if (ftp != null)
            {
                String newDir = JOptionPane.showInputDialog(new JTextField(25), messages.getString("enterDirectoryPath"));
                // If user hits cancel button, quit
                if (newDir == null)
                    return;
                // Change to new directory
                ftp.changeWorkingDirectory(newDir);
                // if change successful, display new directory, else display old directory
                displayRemoteDir(FtpMethods.getWorkingDirectory(ftp));
                Globals_GUI.statusLabel.setText(ftp.getReplyString());
            }
            else
                new FtpProfiles(null);
        }
        catch (Exception e)
        {
            Globals_GUI.statusLabel.setText(e.getMessage());
            Log.debug(e);
        }
    }
    //************************************************************
    // Method name: refreshRemoteDir
    // Purpose: Refresh remote directory listing to update changes
    //************************************************************

    /**
     * Refresh the displayed remote dir.
     */
    public static void refreshRemoteDir()
    {
        try
        {
            if (ftp != null)
            {
                transferSplitPane.setCursor(Cursor.getPredefinedCursor(3));
                displayRemoteDir(remDirText.getText());
                Globals_GUI.statusLabel.setText(ftp.getReplyString());
                transferSplitPane.setCursor(Cursor.getPredefinedCursor(0));
            }
            else
                new FtpProfiles(null);
        }
        catch (Exception e)
        {
            transferSplitPane.setCursor(Cursor.getPredefinedCursor(0));
            Globals_GUI.statusLabel.setText(e.getMessage());
            Log.debug(e);
        }
    }
    //************************************************************
    // Method name: locXferDblClk
    // Purpose: If user double clicks on up arrow icon, go to parent
    // directory.  If user double clicks on sub-directory, change to
    // that directory.
    //************************************************************

    /**
     * Determine if user wants to show parent directory or a new subdirectory
     */
    public static void locXferDblClk()
    {
        try
        {
            int selectedRow;
            String dirName;
            selectedRow = locXferTable.getSelectedRow();
            dirName = locDirText.getText();
            // If user selects top row (parent directory icon) go to parent of specified directory
            if (selectedRow == 0)
            {
                transferSplitPane.setCursor(Cursor.getPredefinedCursor(3));
                String currentDir = dirName;
                File parentFile = new File(currentDir);
                if (parentFile.getParentFile() != null)
                {
                    dirName = parentFile.getParentFile().getPath();
                    locDirText.setText(dirName);
                    displayLocalDir(dirName);
                }
                transferSplitPane.setCursor(Cursor.getPredefinedCursor(0));
                return;
            }
            // Otherwise if user double clicks on directory, show contents of that directory
            String item = locXferModel.getValueAt(selectedRow, 1).toString();
            // Whatever is not a directory is ignored on double click.
            dirName = dirName + File.separator + item;
            if (new File(dirName).isDirectory())
            {
                transferSplitPane.setCursor(Cursor.getPredefinedCursor(3));
                locDirText.setText(dirName);
                displayLocalDir(dirName);
                transferSplitPane.setCursor(Cursor.getPredefinedCursor(0));
            }
        }
        catch (Exception e)
        {
            transferSplitPane.setCursor(Cursor.getPredefinedCursor(0));
            Globals_GUI.statusLabel.setText(e.getMessage());
            Log.debug(e);
        }
    }

    //************************************************************
    // Method name: remXferDblClk
    // Purpose: If user double clicks on up arrow icon, go to parent
    // directory.  If user double clicks on sub-directory, change to
    // that directory.
    //************************************************************

    /**
     * Determine if user wants to show parent directory of a new subdirectory.
     */
    public static void remXferDblClk()
    {
        try
        {
            if (ftp == null)
            {
                new FtpProfiles(null);
                return;
            }
            String dirName;
            int selectedRow = remXferTable.getSelectedRow();
            dirName = remDirText.getText();
            // If user selects top row (parent directory icon) go to parent of specified directory
            if (selectedRow == 0)
            {
                transferSplitPane.setCursor(Cursor.getPredefinedCursor(3));
                if (ftp.changeToParentDirectory())
                {
                    displayRemoteDir(FtpMethods.getWorkingDirectory(ftp));
                }
                transferSplitPane.setCursor(Cursor.getPredefinedCursor(0));
                return;
            }
            // Otherwise if user double clicks on directory, show contents of that directory
            if (fileList[selectedRow - 1].isDirectory())
            {
                transferSplitPane.setCursor(Cursor.getPredefinedCursor(3));
                dirName = dirName + "/" + fileList[selectedRow - 1].getName();
                // if change successful, display new directory, else display old directory
                if (ftp.changeWorkingDirectory(dirName))
                    displayRemoteDir(FtpMethods.getWorkingDirectory(ftp));
                transferSplitPane.setCursor(Cursor.getPredefinedCursor(0));
            }
        }
        catch (Exception e)
        {
            transferSplitPane.setCursor(Cursor.getPredefinedCursor(0));
            Globals_GUI.statusLabel.setText(e.getMessage());
            Log.debug(e);
        }
    }
    //************************************************************
    // Method name: makeLocalDir
    // Purpose: Make a local directory
    //************************************************************

    /**
     * Make user specified local dir
     */
    public static void makeLocalDir()
    {
        try
        {
            String dirName;
            JTextField newDir = new JTextField(25) ;
            // make dirs in parent directory
            String parentDir = locDirText.getText();
            dirName = JOptionPane.showInputDialog(newDir, messages.getString("enterDirectoryName"));
            // If user hits cancel button, quit
            if (dirName == null)
                return;
            dirName = parentDir + File.separator + dirName;
            if (new File(dirName).mkdir())
                displayLocalDir(parentDir);
            else
                Globals_GUI.statusLabel.setText("Unable to create directory.  Check permissions");
        }
        catch (Exception e)
        {
            Globals_GUI.statusLabel.setText(e.getMessage());
            Log.debug(e);
        }
    }

    //************************************************************
    // Method name: makeRemoteDir
    // Purpose: Make user specified remote directory
    //************************************************************
    public static void makeRemoteDir()
    {
        try
        {
            if (ftp == null)
            {
                new FtpProfiles(null);
                return;
            }
            JTextField newDir = new JTextField(25) ;
            // Get the current remote directory and make sure that it is still the current one
            String parentDir = FtpMethods.getWorkingDirectory(ftp);
            // Remote directory may have changed to refresh display if required
            if (!parentDir.equals(remDirText.getText()))
            {
                remDirText.setText(parentDir);
                return;
            }
            String dirName = JOptionPane.showInputDialog(newDir, messages.getString("enterDirectoryName"));
            // If user hits cancel button, quit
            if (dirName == null)
                return;
            // Name is relative to the current remote working directory
            if (ftp.makeDirectory(dirName))
                displayRemoteDir(parentDir);
            else
                Globals_GUI.statusLabel.setText("Unable to create directory.  Check permissions");
        }
        catch (Exception e)
        {
            Globals_GUI.statusLabel.setText(e.getMessage());
            Log.debug(e);
        }
    }
    //************************************************************
    // Method name: deleteLocalObject
    // Purpose: Delete local files and directories
    //************************************************************

    /**
     * Determine which local object(s) the user has selected for deletion and carry out delete
     */
    public static void deleteLocalObject()
    {
        try
        {
            String locDir = locDirText.getText();
            int selectedRows[] = locXferTable.getSelectedRows();
            // If user hasn't selected any rows, quit.
            if (selectedRows.length == 0)
            {
                JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectRow"));
                return;
            }
            // Use option dialog to enable user to confirm deletion of selected objects
            int x = JOptionPane.showConfirmDialog(null, messages.getString("confirmDelete"), messages.getString("confirmDelete"), JOptionPane.YES_NO_OPTION);
            // If user hits no button, quit
            if (x != JOptionPane.YES_OPTION)
                return;
            // Loop through the users selections in reverse order
            for (int n = selectedRows.length - 1; n >= 0; n--)
            {
                // Check for empty row at beginning of table.
                if (selectedRows[n] == 0)
                    continue;
                // Get name of file(object) to be deleted
                String item = locXferModel.getValueAt(selectedRows[n], 1).toString();
                // Complete file info in order to do delete
                String locFile = locDir + "/" + item;
                File locFileObject = new File(locFile);
                // If user selected files, delete
                if (locFileObject.isFile())
                {
                    if (!locFileObject.delete())
                        Globals_GUI.statusLabel.setText("Cannot delete file");
                    else
                        displayLocalDir(locDir);
                }
                // Delete the directory
                else
                {
                    // If directory contains contents, inform user.
                    File[] locFileList = locFileObject.listFiles();
                    if (locFileList.length == 0)
                    {
                        if (!locFileObject.delete())
                            Globals_GUI.statusLabel.setText("Cannot delete directory");
                        else
                            displayLocalDir(locDir);
                    }
                    else
                        Globals_GUI.statusLabel.setText("Directory is not empty. Cannot delete directory");
                }
            }
        }
        catch (Exception e)
        {
            Globals_GUI.statusLabel.setText(e.getMessage());
            Log.debug(e);
        }
    }
    //************************************************************
    // Method name: deleteRemoteObject
    // Purpose: Delete user selected remote file or directory
    //************************************************************

    /**
     * Determine which remote object(s) the user has selected for deletion and carry out delete
     */
    public static void deleteRemoteObject()
    {
        try
        {
            // If not connected to any host, popup ftp profiles chooser
            if (ftp == null)
            {
                new FtpProfiles(null);
                return;
            }
            String remDir = FtpMethods.getWorkingDirectory(ftp);
            // If remote directory has changed, refresh display and return
            if (!remDir.equals(remDirText.getText()))
            {
                remDirText.setText(remDir);
                return;
            }
            // Get the rows which the user has selected for deletion
            int selectedRows[] = remXferTable.getSelectedRows();
            // If user hasn't selected any rows, quit.
            if (selectedRows.length == 0)
            {
                JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectRow"));
                return;
            }
            // If user hits no confirmation button, quit
            int x = JOptionPane.showConfirmDialog(null, messages.getString("confirmDelete"), messages.getString("confirmDelete"), JOptionPane.YES_NO_OPTION);
            // Anything other than JOptionPane.YES_OPTION, including a closed dialog, cancels.
            if (x != JOptionPane.YES_OPTION)
                return;
            /*
                         * Delete remote files and directorties as required.  Loop through
                         * the files a selected by user.
             */
            // loop through array in reverse order since array is being modified
            for (int n = selectedRows.length - 1; n >= 0; n--)
            {
                // Check for empty row at beginning of table.
                if (selectedRows[n] == 0)
                    continue;
                // Get remote file/object name to be deleted
                String remoteFile = fileList[selectedRows[n] - 1].getName();
                // If user selected a directory, delete it
                if (fileList[selectedRows[n] - 1].isDirectory())
                {
                    // Directories are removed with removeDirectory, which the server refuses when
                    // the directory is not empty.
                    if (ftp.removeDirectory(remDir + "/" + remoteFile))
                    {
                        displayRemoteDir(FtpMethods.getWorkingDirectory(ftp));
                        Globals_GUI.statusLabel.setText(ftp.getReplyString());
                    }
                    else
                        Globals_GUI.statusLabel.setText("Cannot delete directory. May not be empty");
                }
                // Delete the file
                else
                {
                    if (ftp.deleteFile(remDir + "/" + remoteFile))
                    {
                        displayRemoteDir(FtpMethods.getWorkingDirectory(ftp));
                        Globals_GUI.statusLabel.setText(ftp.getReplyString());
                    }
                    else
                        Globals_GUI.statusLabel.setText("Cannot delete file. May not have required permission");
                }
            }
        }
        catch (Exception e)
        {
            Globals_GUI.statusLabel.setText(e.getMessage());
            Log.debug(e);
        }
    }

    //************************************************************
    // Method name: renameLocalObject
    // Purpose: Rename local file or directory.
    //************************************************************

    /**
     * Rename local file or directory for local transfer table.
     */
    public static void renameLocalObject()
    {
        try
        {
            int selectedRow = locXferTable.getSelectedRow();
            // If top row or no selected, quit
            if (selectedRow < 1)
            {
                JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectRow"));
                return;
            }
            String locDir = locDirText.getText();
            String item = JOptionPane.showInputDialog(new JTextField(25), messages.getString("enterNewName"));
            if (item == null)
                return;
            String itemName = locXferModel.getValueAt(selectedRow, 1).toString();
            File old = new File(locDir + File.separator + itemName);
            old.renameTo(new File(locDir + File.separator + item));
            displayLocalDir(locDir);
        }
        catch (Exception e)
        {
            Globals_GUI.statusLabel.setText(e.getMessage());
            Log.debug(e);
        }
    }
    //************************************************************
    // Method name: renameRemoteObject
    // Purpose: Rename remote file or directory.
    //************************************************************

    /**
     * Rename remote file or directory for remote transfer table.
     */
    public static void renameRemoteObject()
    {
        try
        {
            // If not connected to any host, popup ftp profiles chooser
            if (ftp == null)
            {
                new FtpProfiles(null);
                return;
            }
            int selectedRow = remXferTable.getSelectedRow();
            // If top row or no selected, quit
            if (selectedRow < 1)
            {
                JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectRow"));
                return;
            }
            String remDir = FtpMethods.getWorkingDirectory(ftp);
            String item = JOptionPane.showInputDialog(new JTextField(25), messages.getString("enterNewName"));
            if (item == null)
                return;
            // For a link the table cell holds "name->target", so that text is what is passed as
            // the old name.
            String itemName = remXferModel.getValueAt(selectedRow, 1).toString();
            ftp.rename(itemName, item);
            displayRemoteDir(remDir);
        }
        catch (Exception e)
        {
            Globals_GUI.statusLabel.setText(e.getMessage());
            Log.debug(e);
        }
    }

    public static JSplitPane transferSplitPane;

    /**
     * True only for a single path component: not empty, not "." or "..", and with no separator.
     * File.getName returns the last component, so "a/b" gives "b" and fails the equality check.
     */
    private static boolean isLocalEntryName(String name)
    {
        return name.length() > 0 && !name.equals(".") && !name.equals("..")
               && new File(name).getName().equals(name);
    }

    public static JSplitPane getFtpPane()
    {
        return transferSplitPane;
    }

}
