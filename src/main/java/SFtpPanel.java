/*
 * Builds a two-pane SFTP browser: the local directory on the left and the remote one on the right,
 * each a table with a vertical toolbar, joined in a split pane, plus four connection buttons for
 * the main toolbar. Almost all state is static: the connection pair sshClient and sftpClient, the
 * tables and their models, the remote listing fileList, the progress window TP and the
 * abortTransfer flag, so each constructor call replaces what earlier instances used. connectHost
 * opens the connection and fills both tables, and displayLocalDir and displayRemoteDir rebuild a
 * table and insert an up row at index 0, so remote row r above 0 is fileList[r - 1]. Toolbar
 * clicks reach actionPerformed by action command. Transfers are queued on one timer thread, and
 * getFiles and putFiles first count files and bytes, then copy each selected entry unless the
 * target copy is newer.
 */
import com.sshtools.sftp.SftpClient;
import com.sshtools.sftp.SftpFile;
import com.sshtools.sftp.SftpFileAttributes;
import com.sshtools.ssh.SshClient;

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
import java.util.Vector;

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
 *  This class contains the sftp browser pane: the SFTP twin of FtpPanel, used by the JaSFtp SFTP
 *  tab and by SFtpBrowser.
 *
 */
public class SFtpPanel implements ActionListener
{
    static ResourceBundle messages = Globals.messages;
    /**
     * Set by each constructor call and used as the parent of the profile and task dialogs opened
     * from actionPerformed.
     */
    private static JFrame mainFrame;
    // Panels to hold transfer related components
    private JPanel locXferPanel;
    private JPanel remXferPanel;
    // Table & scrollpanes for transfer
    private JScrollPane locXferTableScrollPane;
    private JScrollPane remXferTableScrollPane;
    // textfields for local an remote directory names
    public static JTextField locDirText;
    /**
     * Not editable; holds the remote directory the table shows, which refresh, rename and
     * transfers use. The client's own directory can differ from it, which makeRemoteDir and
     * deleteRemoteObject check.
     */
    public static JTextField remDirText;
    private static JButton connectButton;
    private static JButton taskButton;
    private static JButton closeButton;
    private static JButton helpButton;
    private JButton homeRemButton;
    private JButton chdirRemButton;
    private JButton mkdirRemButton;
    private JButton deleteRemButton;
    private JButton renameRemButton;
    private JButton xferRemButton;
    private JButton refreshRemButton;
    private JButton homeLocButton;
    private JButton chdirLocButton;
    private JButton mkdirLocButton;
    private JButton deleteLocButton;
    private JButton renameLocButton;
    private JButton xferLocButton;
    private JButton refreshLocButton;
    // transfer table
    public static JTable locXferTable;
    public static JTable remXferTable;
    /**
     * Read by getFiles and putFiles before each selected entry; once true, the loop refreshes the
     * target table, closes the progress window and returns false, resetting the flag to false.
     */
    public static boolean abortTransfer = false;
    // for all sftp operations. sshClient is the connection, sftpClient the file session on it.
    public static SshClient sshClient;
    public static SftpClient sftpClient;
    /**
     * The directory the server starts in, taken from pwd right after connecting and before any cd
     * to the profile's directory; homeRemoteDir returns to it.
     */
    public static String remHomeDir;
    /**
     * Holds no "." or ".." entries and is replaced on each remote display, so it must stay in step
     * with remXferModel.
     */
    public static SftpFile[] fileList;	// contains remote files to transfer
    /**
     * Null between transfers; each transfer builds one window for the counting pass and a second
     * one, with the totals, for the copy.
     */
    public static SftpTransferProgress TP;	// monitors progress of sftp actions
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
    /**
     * setXferColumnWidths finds columns by these header values, so all six must differ; the first
     * is plain spaces because the icon column has no title.
     */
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
    /**
     * Filled by loadColWidths and parsed with Integer.parseInt in setXferColumnWidths; a key
     * missing from both the settings file and the defaults leaves null here, and parsing it
     * throws.
     */
    public static String[] colR = new String[remXferColumnNames.length];

    /**
     * Handed out by getSFtpPane and also used to show the busy cursor during slow operations.
     */
    public static JSplitPane transferSplitPane;

    public SFtpPanel(JFrame jFrame)
    {
        // mainFrame needed to display dialog windows
        mainFrame = jFrame;
        // sftp panel components. Use appropriate locale for strings
        connectButton = new JButton(new ImageIcon("images" + File.separator + "connect.gif"));
        // The command is the localized text because actionPerformed compares it with
        // messages.getString("connect"); the same holds for the close button below.
        connectButton.setActionCommand(messages.getString("connect"));
        connectButton.setToolTipText(messages.getString("connectTooltip"));
        connectButton.setBorderPainted(false);
        closeButton = new JButton(new ImageIcon("images" + File.separator + "exit.gif"));
        closeButton.setActionCommand(messages.getString("closeConnection"));
        closeButton.setToolTipText(messages.getString("closeConnection"));
        closeButton.setBorderPainted(false);
        taskButton = new JButton(new ImageIcon("images" + File.separator + "tools.gif"));
        // Fixed, non-localized commands like this one are compared as plain strings in
        // actionPerformed.
        taskButton.setActionCommand("sftpTaskButton");
        taskButton.setToolTipText(messages.getString("sftpTaskTooltip"));
        taskButton.setBorderPainted(false);
        helpButton = new JButton(new ImageIcon("images" + File.separator + "help.gif"));
        helpButton.setActionCommand("help");
        helpButton.setToolTipText(messages.getString("helpTooltip"));
        helpButton.setBorderPainted(false);
        // Create a local transfer table using sizing information from preferences file.
        initializeTransferPanelData();
        // locXferModel exists only if initializeTransferPanelData succeeded; it still holds its
        // single sample row at this point.
        locXferTable = new JTable(locXferModel);
        // Columns keep their preferred widths instead of being squeezed to the viewport, which is
        // why the horizontal scroll bar is always shown.
        locXferTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // allow multiple row selection
        locXferTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Prevent user from dragging columns to change order in the table
        locXferTable.getTableHeader().setReorderingAllowed(false);
        // Use properties file to set column widths
        setXferColumnWidths(locXferTable, locXferColumnNames);
        // Delete the locXferModel initialization row
        locXferModel.removeRow(0);
        locXferTableScrollPane = new JScrollPane(locXferTable);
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
        refreshLocButton = new JButton(new ImageIcon("images" + File.separator + "refresh.gif"));
        refreshLocButton.setToolTipText(messages.getString("refreshTooltip"));
        refreshLocButton.setActionCommand("refreshLoc");
        refreshLocButton.setBorderPainted(false);
        locDirText = new JTextField(15);
        // Directory changes go only through the buttons and double clicks, which update this text
        // and the table together.
        locDirText.setEditable(false);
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
        locBar.add(renameLocButton);
        locBar.add(refreshLocButton);
        locBar.setFloatable(false);
        locXferPanel.add(locDirText, BorderLayout.NORTH);
        locXferPanel.add(locXferTableScrollPane, BorderLayout.CENTER);
        locXferPanel.add(locBar, BorderLayout.EAST);
        // Create a remote transfer table
        remXferTable = new JTable(remXferModel);
        remXferTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        remXferTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        remXferTable.getTableHeader().setReorderingAllowed(false);
        setXferColumnWidths(remXferTable, remXferColumnNames);
        // Delete the initial remote transfer model row
        remXferModel.removeRow(0);
        remXferTableScrollPane = new JScrollPane(remXferTable);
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
        refreshRemButton = new JButton(new ImageIcon("images" + File.separator + "refresh.gif"));
        refreshRemButton.setToolTipText(messages.getString("refreshTooltip"));
        refreshRemButton.setActionCommand("refreshRem");
        refreshRemButton.setBorderPainted(false);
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
        remBar.add(renameRemButton);
        remBar.add(refreshRemButton);
        remBar.setFloatable(false);
        remXferPanel.add(remDirText, BorderLayout.NORTH);
        remXferPanel.add(remXferTableScrollPane, BorderLayout.CENTER);
        // The remote toolbar sits on the west side so both toolbars meet the split pane's divider.
        remXferPanel.add(remBar, BorderLayout.WEST);
        // true turns on continuous layout, so both tables are redrawn while the divider is
        // dragged.
        transferSplitPane = new JSplitPane(javax.swing.JSplitPane.HORIZONTAL_SPLIT, true, locXferPanel, remXferPanel);
        transferSplitPane.setOneTouchExpandable(true);
        transferSplitPane.setDividerSize(10);
        taskButton.addActionListener(this);
        connectButton.addActionListener(this);
        closeButton.addActionListener(this);
        helpButton.addActionListener(this);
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
                // The handlers read the table's selection, not the click point, so they rely on
                // the first click having selected the row.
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
    // Purpose: Add sftp panel buttons to toolbar.
    //************************************************************
    public static void addToolbarButtons(JToolBar ToolBar)
    {
        // Only valid after the constructor has created the four buttons; otherwise the fields are
        // still null.
        ToolBar.add(connectButton);
        ToolBar.add(closeButton);
        ToolBar.add(taskButton);
        ToolBar.add(helpButton);
    }

    public static JSplitPane getSFtpPane()
    {
        return transferSplitPane;
    }

    //************************************************************
    // Method name: remotePath.
    // Purpose: Join a remote directory and an entry name with one "/".
    //************************************************************
    private static String remotePath(String dir, String name)
    {
        // Example: "/data" and "a.txt" give "/data/a.txt", and "/" with "a.txt" gives "/a.txt"
        // rather than "//a.txt".
        if (dir.endsWith("/"))
            return dir + name;
        return dir + "/" + name;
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
            // Icons are read afresh on every call from the images directory, relative to the
            // working directory.
            ImageIcon dirIcon = new ImageIcon("images" + File.separator + "dir.gif");
            ImageIcon hiddenFileIcon = new ImageIcon("images" + File.separator + "hidden.gif");
            ImageIcon upIcon = new ImageIcon("images" + File.separator + "goup.gif");
            // Delete rows so if fewer entries to display than last time, no old entries show
            for (int i = locXferModel.getRowCount() - 1; i >= 0; i--)
                locXferModel.removeRow(i);
            // listFiles gives null when dirName is not a readable directory; files.length then
            // throws, the catch shows the message, and the table stays empty because its rows were
            // already removed.
            File[] files = new File(dirName).listFiles();
            DateFormat dateDF = DateFormat.getDateTimeInstance();
            Object[][] tableRows = new Object[files.length][6];
            Globals_GUI.statusLabel.setText("local directory = " + dirName + "     Objects = " + Integer.toString(files.length));
            // Load the table rows array object
            for (int i = 0; i < files.length; i++)
            {
                tableRows[i][0] = fileIcon;
                tableRows[i][1] = files[i].getName();
                // Integer division by 1000: 1500 bytes shows as "1KB" and 999 bytes as "0KB".
                tableRows[i][2] = Long.toString(files[i].length() / 1000) + "KB";
                tableRows[i][3] = "file";
                if (files[i].isDirectory())
                {
                    tableRows[i][0] = dirIcon;
                    tableRows[i][3] = "dir";
                    tableRows[i][2] = "";
                }
                tableRows[i][4] = dateDF.format(new Date(files[i].lastModified()));
                // The attribute text is built one letter at a time: a readable, writable directory
                // shows "drw", and a hidden one adds "h" and the hidden icon.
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
                if (files[i].isHidden())
                {
                    tableRows[i][5] += "h";
                    tableRows[i][0] = hiddenFileIcon;
                }
            }
            // setDataVector replaces both rows and columns; the up row inserted next moves every
            // entry down one, so table row i shows files[i - 1].
            locXferModel.setDataVector(tableRows, locXferColumnNames);
            locXferModel.insertRow(0, new Object[]
                                           {upIcon, "", "", "", "", ""});
            // setDataVector rebuilds the table columns, which resets their widths.
            setXferColumnWidths(locXferTable, locXferColumnNames);
            // Only reached on success; after a failure the field keeps the previous directory.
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
            // The result is null-checked below; an exception here leaves the table empty with the
            // message in the status bar.
            SftpFile[] list = SSH2MethodsEngine.getRemoteDirList(sftpClient, new SftpFile(dirName, null));
            // "." and ".." are left out: the up row already leads to the parent. An empty array
            // stands in for a failed listing.
            Vector entries = new Vector();
            if (list != null)
                for (int i = 0; i < list.length; i++)
                    if (!list[i].getFilename().equals(".") && !list[i].getFilename().equals(".."))
                        entries.add(list[i]);
            // Every method that maps a remote row to an entry uses this array with row - 1, so it
            // has to be rebuilt together with the table.
            fileList = new SftpFile[entries.size()];
            entries.copyInto(fileList);
            DateFormat dateDF = DateFormat.getDateTimeInstance();
            Object[][] tableRows = new Object[fileList.length][6];
            Globals_GUI.statusLabel.setText("remote directory = " + dirName + "     Objects = " + Integer.toString(fileList.length));
            for (int i = 0; i < fileList.length; i++)
            {
                SftpFileAttributes attrs = fileList[i].getAttributes();
                tableRows[i][1] = fileList[i].getFilename();
                // Sizes are in units of 1000 bytes by integer division; directories get an empty
                // size below.
                tableRows[i][2] = Long.toString(attrs.getSize().longValue() / 1000) + "KB";
                // Starts as "unknown" with the hidden icon; the checks run as directory, file,
                // link, so when more than one holds, the later one sets the type and icon.
                tableRows[i][3] = "unknown";
                tableRows[i][0] = hiddenFileIcon;
                if (attrs.isDirectory())
                {
                    tableRows[i][3] = "dir";
                    tableRows[i][0] = dirIcon;
                    tableRows[i][2] = "";
                }
                if (attrs.isFile())
                {
                    tableRows[i][3] = "file";
                    tableRows[i][0] = fileIcon;
                }
                if (attrs.isLink())
                {
                    tableRows[i][3] = "link";
                    tableRows[i][0] = hiddenFileIcon;
                }
                // SFTP times are seconds since the epoch and Date wants milliseconds, so 1000
                // seconds become 1000000 ms.
                tableRows[i][4] = dateDF.format(new Date(attrs.getModifiedTime().longValue() * 1000));
                // The server's permission text is shown as is, unlike the local table, which
                // builds its own letters.
                tableRows[i][5] = attrs.getPermissionsString();
            }
            // MyTableModel takes each column's class from row 0; with the up row's icon there,
            // JTable draws column 0 as an image.
            remXferModel.setDataVector(tableRows, remXferColumnNames);
            // Add an upRow
            remXferModel.insertRow(0, new Object[]
                                           {upIcon, "", "", "", "", ""});
            setXferColumnWidths(remXferTable, remXferColumnNames);
            // Set from the argument, not from the client's pwd; callers pass pwd when they want
            // the server's form of the path.
            remDirText.setText(dirName);
        }
        catch (Exception e)
        {
            Log.debug(e);
            Globals_GUI.statusLabel.setText(e.getMessage());
        }
    }

    //************************************************************
    // Method name: actionPerformed.
    // Purpose: Handle sftp and help panel action events
    //************************************************************
    public void actionPerformed(ActionEvent ae)
    {
        try
        {
            String buttonText = ae.getActionCommand();
            // The connect button opens the profile chooser; no connection is made in this method.
            if (buttonText.equals(messages.getString("connect")))
                new SFtpProfiles(mainFrame);
            else if (buttonText.equals(messages.getString("closeConnection")))
            {
                // When not connected this does nothing; the SFTP session is ended before the SSH
                // connection under it.
                if (sftpClient != null)
                {
                    // Setting sftpClient to null is what the other methods test for "not
                    // connected".
                    sftpClient.quit();
                    sshClient.disconnect();
                    sftpClient = null;
                    Globals_GUI.statusLabel.setText(messages.getString("closeConnection"));
                    Log.log(Log.outputLogFile, "SFTP connection closed");
                }
            }
            else if (buttonText.equals("sftpTaskButton"))
            {
                // Opens the SFTP task dialog with -1 and copies the directories currently shown
                // into its local and remote fields.
                SFtp sftpDialog = new SFtp(mainFrame, -1);
                sftpDialog.remoteDirText.setText(remDirText.getText());
                sftpDialog.localDirText.setText(locDirText.getText());
            }
            else if (buttonText.equals("help"))
                HelpFile.helpFile(messages.getString("sshProfiles"));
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
                // The button on the local side uploads.
                abortTransfer = false;
                put();
            }
            // Begin remote transfer panel button responses
            else if (buttonText.equals("homeRem"))
                homeRemoteDir();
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
                // The button on the remote side downloads.
                abortTransfer = false;
                get();
            }
            else
                JOptionPane.showMessageDialog(null, "SFtp Panel: Unknown command or menu action", messages.getString("error"), JOptionPane.ERROR_MESSAGE);
        }
        catch (Exception e)
        {
            // Any failure in a handler is shown in an error dialog and logged.
            JOptionPane.showMessageDialog(null, e.toString(), messages.getString("error"), JOptionPane.ERROR_MESSAGE);
            Log.debug(e);
        }
    }

    //************************************************************
    // Method name: connectHost.
    // Purpose: Connect to the host of the given ssh profile and display
    // the profile's local and remote directories.
    //************************************************************
    public static void connectHost(String profileName)
    {
        try
        {
            // Profile keys are the profile name followed by the directory key suffixes from
            // SFtpProfiles.
            Properties pr = UtilityMethods.loadProperties(Globals.ssh2ProfilesFilePath, null);
            String locDir = pr.getProperty(profileName + SFtpProfiles.locDirKey);
            String remDir = pr.getProperty(profileName + SFtpProfiles.remDirKey);
            // Predefined cursor 3 is Cursor.WAIT_CURSOR and 0 is Cursor.DEFAULT_CURSOR; every
            // early return and catch below puts the default cursor back.
            transferSplitPane.setCursor(Cursor.getPredefinedCursor(3));
            // A null result and an unauthenticated client both count as failure; the connection is
            // closed, and sshClient and sftpClient keep their earlier values.
            SshClient ssh = new SSH2Connect().connect(profileName);
            if (ssh == null || !ssh.isAuthenticated())
            {
                if (ssh != null)
                    ssh.disconnect();
                Globals_GUI.statusLabel.setText("Failed to Connect.  Please check output log for details");
                transferSplitPane.setCursor(Cursor.getPredefinedCursor(0));
                return;
            }
            // The static fields are only assigned once authentication has succeeded.
            sshClient = ssh;
            sftpClient = new SftpClient(sshClient);
            // Taken before the cd below, so the home button returns to the login directory, not
            // the profile's directory.
            remHomeDir = sftpClient.pwd();
            // An empty remote directory keeps the login directory; a failed cd is only reported,
            // and the browser carries on in the login directory.
            if (!remDir.equals(""))
            {
                try
                {
                    sftpClient.cd(remDir);
                }
                catch (Exception e)
                {
                    Globals_GUI.statusLabel.setText(e.getMessage());
                    Log.log(Log.outputLogFile, remDir + ": " + e.getMessage());
                }
            }
            remDirText.setText(sftpClient.pwd());
            // A blank local directory in the profile falls back to the user's home directory.
            if (locDir.trim().equals(""))
                locDir = System.getProperty("user.home");
            locDirText.setText(locDir);
            transferSplitPane.setCursor(Cursor.getPredefinedCursor(0));
            displayLocalDir(locDir);
            // Uses pwd so the table shows where the client really is after a failed cd.
            displayRemoteDir(sftpClient.pwd());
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
    // Method name: getFiles.
    // Purpose: Transfer remote files selected in the remote
    // transfer table to the local directory. Don't over write newer
    // local files.
    //************************************************************
    public static boolean getFiles()
    {
        // Collects one line per entry, written to the output log once the transfer ends.
        StringBuffer message = new StringBuffer();
        try
        {
            // If not connected to any host, popup sftp profiles chooser
            if (sftpClient == null)
            {
                // Not connected: the profile chooser opens and nothing is transferred.
                new SFtpProfiles(null);
                return false;
            }
            abortTransfer = false;
            String localDir = locDirText.getText();
            String remDir = remDirText.getText();
            int files = 0;
            long size = 0L;
            // Row numbers in the table; row 0 is the up row, which both loops skip.
            int selectedRows[] = remXferTable.getSelectedRows();
            if (selectedRows.length == 0)
            {
                JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectRow"));
                return false;
            }
            transferSplitPane.setCursor(Cursor.getPredefinedCursor(3));
            // This first progress window only shows the "getting list" text while the selected
            // directories are being walked.
            TP = new SftpTransferProgress(files, size, false);
            SftpTransferProgress.currentFile.setText("Getting file list.  Please wait..");
            // Count the number of files and bytes so the second progress window can show how
            // close to completion the transfer is.
            for (int n = 0; n < selectedRows.length; n++)
            {
                // Skipping the up row also keeps fileList[selectedRows[n] - 1] from indexing -1.
                if (selectedRows[n] == 0)
                    continue;
                String item = remXferModel.getValueAt(selectedRows[n], 1).toString();
                // The counting pass drops bad names silently so the totals match what the copy
                // pass will try; the copy pass reports them.
                if (!isLocalEntryName(item))
                    continue;
                String localFile = localDir + File.separator + item;
                String remoteFile = remotePath(remDir, item);
                // Row r above 0 maps to fileList[r - 1] because the up row sits at index 0.
                SftpFileAttributes attrs = fileList[selectedRows[n] - 1].getAttributes();
                if (attrs.isFile())
                {
                    files = files + 1;
                    size = size + attrs.getSize().longValue();
                }
                else
                {
                    // Only its files and size fields are read here, to add a directory's contents
                    // to the totals.
                    SFtpListRemDirTree req = new SFtpListRemDirTree(sftpClient, localFile, remoteFile, "", "", true, false, "");
                    files = files + req.files;
                    size = size + req.size;
                }
            }
            // Worked totals: two files of 3000 and 5000 bytes plus a directory holding 4 files of
            // 10000 bytes in all give files = 6 and size = 18000 for the second window.
            TP.dispose();
            TP = null;
            TP = new SftpTransferProgress(files, size, true);
            for (int n = 0; n < selectedRows.length; n++)
            {
                // If user has hit stop button, abort the transfer and quit.
                if (abortTransfer)
                {
                    abortTransfer = false;
                    // The local table is refreshed so files copied before the stop show up.
                    refreshLocalDir();
                    TP.dispose();
                    TP = null;
                    transferSplitPane.setCursor(Cursor.getPredefinedCursor(0));
                    return false;
                }
                if (selectedRows[n] == 0)
                    continue;
                String item = remXferModel.getValueAt(selectedRows[n], 1).toString();
                // Remote names must denote an entry directly inside the local directory
                if (!isLocalEntryName(item))
                {
                    // The name is reported and the entry skipped; other selected entries still
                    // transfer.
                    message.append(Globals.line + item + ": invalid file name");
                    continue;
                }
                String localFile = localDir + File.separator + item;
                String remoteFile = remotePath(remDir, item);
                SftpFileAttributes attrs = fileList[selectedRows[n] - 1].getAttributes();
                // A single file is only fetched when the local copy is missing or older.
                if (attrs.isFile())
                {
                    // Seconds from the server turned into milliseconds for the comparison with the
                    // local file.
                    Date remDate = new Date(attrs.getModifiedTime().longValue() * 1000);
                    // A false result means the local file is at least as new, so the entry is
                    // skipped with a message.
                    if (SSH2MethodsEngine.newLocFile(remDate, localFile) == false)
                        message.append(Globals.line + localFile + ": newer file exists");
                    else
                    {
                        try
                        {
                            // The progress window is handed to the client, which reports each
                            // block to it and asks it whether the user cancelled.
                            sftpClient.get(remoteFile, localFile, TP);
                            message.append(Globals.line + "Transferred: " + remoteFile + " , To: " + localFile);
                        }
                        catch (Exception e)
                        {
                            message.append(Globals.line + "Failed to transfer: " + remoteFile + " : " + e.getMessage());
                            Log.debug(e);
                        }
                    }
                }
                // Transfer all the files & folders contained in the specified directory.
                else
                {
                    // The whole directory tree is copied by this constructor call, and its text is
                    // added to the log message.
                    SFtpGetDirTree req = new SFtpGetDirTree(sftpClient, localFile, remoteFile);
                    message.append(req.message);
                }
            }
            // Written before the window closes, so the log shows every entry's result even when
            // some failed.
            Log.log(Log.outputLogFile, message.toString());
            TP.dispose();
            TP = null;
            transferSplitPane.setCursor(Cursor.getPredefinedCursor(0));
            // Refreshed from locDirText, so the new files appear in the directory the user saw.
            refreshLocalDir();
            return true;
        }
        catch (Exception e)
        {
            // Returns false after logging the exception; the entries already copied stay copied.
            transferSplitPane.setCursor(Cursor.getPredefinedCursor(0));
            Log.debug(e);
            return false;
        }
    }

    //************************************************************
    // Method name: putFiles.
    // Purpose: Transfer local files selected in the local transfer
    // table to the remote directory. Don't over write newer remote
    // files.
    //************************************************************
    public static boolean putFiles()
    {
        StringBuffer message = new StringBuffer();
        try
        {
            // Same check as getFiles: without a connection only the profile chooser opens.
            if (sftpClient == null)
            {
                new SFtpProfiles(null);
                return false;
            }
            abortTransfer = false;
            String localDir = locDirText.getText();
            String remDir = remDirText.getText();
            int files = 0;
            long size = 0L;
            // Rows of the local table; row 0 is its up row.
            int selectedRows[] = locXferTable.getSelectedRows();
            if (selectedRows.length == 0)
            {
                JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectRow"));
                return false;
            }
            transferSplitPane.setCursor(Cursor.getPredefinedCursor(3));
            TP = new SftpTransferProgress(files, size, false);
            SftpTransferProgress.currentFile.setText("Getting file list.  Please wait..");
            for (int n = 0; n < selectedRows.length; n++)
            {
                if (selectedRows[n] == 0)
                    continue;
                String item = locXferModel.getValueAt(selectedRows[n], 1).toString();
                String localFile = localDir + File.separator + item;
                String remoteFile = remotePath(remDir, item);
                // Anything that is not a regular file, including an entry removed since the
                // listing, goes down the directory branch.
                File locFile = new File(localFile);
                if (locFile.isFile())
                {
                    files = files + 1;
                    size = size + locFile.length();
                }
                else
                {
                    // Used only for its files and size fields, adding a local directory tree to
                    // the totals.
                    FtpListLocDirTree req = new FtpListLocDirTree(localFile, remoteFile, "", "", true, false);
                    files = files + req.files;
                    size = size + req.size;
                }
            }
            TP.dispose();
            TP = null;
            // The second window starts with the totals counted above, so it can show how far the
            // upload has got.
            TP = new SftpTransferProgress(files, size, true);
            for (int n = 0; n < selectedRows.length; n++)
            {
                if (abortTransfer)
                {
                    abortTransfer = false;
                    // The remote table is refreshed so files sent before the stop show up.
                    refreshRemoteDir();
                    TP.dispose();
                    TP = null;
                    transferSplitPane.setCursor(Cursor.getPredefinedCursor(0));
                    return false;
                }
                if (selectedRows[n] == 0)
                    continue;
                String item = locXferModel.getValueAt(selectedRows[n], 1).toString();
                String localFile = localDir + File.separator + item;
                String remoteFile = remotePath(remDir, item);
                File locFile = new File(localFile);
                // A single file is only sent when the remote copy is missing or older.
                if (locFile.isFile())
                {
                    // A false result means the remote copy is at least as new as the local
                    // modification time, so the file is skipped.
                    if (SSH2MethodsEngine.newRemFile(sftpClient.getSubsystemChannel(), new Date(locFile.lastModified()), remoteFile) == false)
                        message.append(Globals.line + remoteFile + ": newer file exists");
                    else
                    {
                        try
                        {
                            // The progress window is passed in, as for downloads, so it gets each
                            // block and can cancel.
                            sftpClient.put(localFile, remoteFile, TP);
                            message.append(Globals.line + "Transferred: " + localFile + " , To: " + remoteFile);
                        }
                        catch (Exception e)
                        {
                            message.append(Globals.line + "Failed to transfer: " + localFile + " : " + e.getMessage());
                            Log.debug(e);
                        }
                    }
                }
                else
                {
                    // Copies the whole local directory tree; its text is added to the log message.
                    SFtpPutDirTree req = new SFtpPutDirTree(sftpClient, sftpClient.getSubsystemChannel(), localFile, remoteFile);
                    message.append(req.message);
                }
            }
            Log.log(Log.outputLogFile, message.toString());
            TP.dispose();
            TP = null;
            transferSplitPane.setCursor(Cursor.getPredefinedCursor(0));
            // Redisplays remDirText's directory so the uploaded entries appear.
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
            // Queued with no delay on the timer's daemon thread, so actionPerformed returns at
            // once; true only means the task was queued.
            transferTimer.schedule(new SftpGetFiles(), 0);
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
            // Same as get: queued on the shared timer thread, behind any transfer still running.
            transferTimer.schedule(new SftpPutFiles(), 0);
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
            // Widths are loaded before any table exists because the constructor applies them right
            // after building each table.
            loadColWidths();
            // The one sample row gives each new table a row while its widths are set; the
            // constructor removes it right after.
            Object[][] rows =
            new Object[1][locXferColumnNames.length];
            rows[0][0] = UtilityMethodsGui.getImageIcon(messages.getString("sftpTask"));
            rows[0][1] = new String("Really Really Really long name");
            rows[0][2] = new String("256 Kb");
            rows[0][3] = new String("File");
            rows[0][4] = new String("wed, dec 23, 2001, 12:24 pm");
            rows[0][5] = new String("drwh");
            // MyTableModel lets only Boolean cells be edited, so no cell of these tables can be
            // edited in place.
            locXferModel = new MyTableModel(rows, locXferColumnNames);
            Object[][] remRows =
            new Object[1][remXferColumnNames.length];
            remRows[0][0] = UtilityMethodsGui.getImageIcon(messages.getString("sftpTask"));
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
     * Globals.defaultProps (the same keys as the FTP browser).
     */
    public static void loadColWidths()
    {
        try
        {
            // Values missing from the settings file come from Globals.defaultProps.
            Properties pr = UtilityMethods.loadProperties(Globals.settingsFilePath, Globals.defaultProps);
            for (int i = 0; i < colL.length; i++)
            {
                // Keys run colL0 to colL5 and colR0 to colR5, one per table column.
                colL[i] = pr.getProperty("colL" + i);
                colR[i] = pr.getProperty("colR" + i);
            }
        }
        catch (Exception e)
        {
            Log.debug(e);
        }
    }

    //************************************************************
    // Method name: setXferColumnWidths.
    // Purpose: Set the column widths of the local and remote
    // JTables from the saved preferences.
    //************************************************************
    public static void setXferColumnWidths(JTable table, Object[] colNames)
    {
        // colNames needs at least as many entries as the table has columns, and the width arrays
        // the same.
        int colCountL = table.getColumnCount();
        TableColumn[] col = new TableColumn[colCountL];
        for (int i = 0; i < colCountL; i++)
        {
            // getColumn finds a column by its identifier, here the header value, so it throws if
            // the headers and colNames differ.
            col[i] = table.getColumn(colNames[i]);
            if (table == locXferTable)
                col[i].setPreferredWidth(Integer.parseInt(colL[i]));
            else
                col[i].setPreferredWidth(Integer.parseInt(colR[i]));
        }
        // Specify the size of the column which contains the transfer table icons
        if (table == locXferTable)
            locXferTable.getColumn(locXferColumnNames[0]).setMaxWidth(30);
        else
            remXferTable.getColumn(remXferColumnNames[0]).setMaxWidth(30);
        // Applies the preferred widths set above without stretching any column to the viewport.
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
            // Only an approved choice changes the directory; cancelling leaves the table as it
            // was.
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

    /**
     * Refresh the displayed local directory.
     */
    public static void refreshLocalDir()
    {
        try
        {
            // Redraws from the field's text, not from any cached listing.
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

    /**
     * Change to and display the remote login directory.
     */
    public static void homeRemoteDir()
    {
        try
        {
            if (sftpClient != null)
            {
                // Goes back to the directory saved by connectHost, then shows the client's pwd.
                sftpClient.cd(remHomeDir);
                displayRemoteDir(sftpClient.pwd());
            }
            else
                new SFtpProfiles(null);
        }
        catch (Exception e)
        {
            Globals_GUI.statusLabel.setText(e.getMessage());
            Log.debug(e);
        }
    }

    /**
     * Change to and display remote dir specified by user
     */
    public static void loadRemoteDir()
    {
        try
        {
            if (sftpClient != null)
            {
                // Null when the user cancels; the directory text is sent to the server as typed.
                String newDir = JOptionPane.showInputDialog(new JTextField(25), messages.getString("enterDirectoryPath"));
                if (newDir == null)
                    return;
                // cd throws when the directory cannot be entered, and the catch shows why.
                sftpClient.cd(newDir);
                // The display uses pwd, not the typed text, so the field shows the directory the
                // client is really in.
                displayRemoteDir(sftpClient.pwd());
            }
            else
                new SFtpProfiles(null);
        }
        catch (Exception e)
        {
            Globals_GUI.statusLabel.setText(e.getMessage());
            Log.debug(e);
        }
    }

    /**
     * Refresh the displayed remote dir.
     */
    public static void refreshRemoteDir()
    {
        try
        {
            if (sftpClient != null)
            {
                transferSplitPane.setCursor(Cursor.getPredefinedCursor(3));
                // Uses remDirText, not pwd, so the table redraws the directory the user last saw.
                displayRemoteDir(remDirText.getText());
                transferSplitPane.setCursor(Cursor.getPredefinedCursor(0));
            }
            else
                new SFtpProfiles(null);
        }
        catch (Exception e)
        {
            transferSplitPane.setCursor(Cursor.getPredefinedCursor(0));
            Globals_GUI.statusLabel.setText(e.getMessage());
            Log.debug(e);
        }
    }

    /**
     * Determine if user wants to show parent directory or a new subdirectory
     */
    public static void locXferDblClk()
    {
        try
        {
            // The row the first click selected; row 0 is the up row.
            int selectedRow = locXferTable.getSelectedRow();
            String dirName = locDirText.getText();
            // If user selects top row (parent directory icon) go to parent of specified directory
            if (selectedRow == 0)
            {
                transferSplitPane.setCursor(Cursor.getPredefinedCursor(3));
                File parentFile = new File(dirName);
                // A root has no parent, so nothing changes.
                if (parentFile.getParentFile() != null)
                {
                    dirName = parentFile.getParentFile().getPath();
                    locDirText.setText(dirName);
                    displayLocalDir(dirName);
                }
                transferSplitPane.setCursor(Cursor.getPredefinedCursor(0));
                return;
            }
            String item = locXferModel.getValueAt(selectedRow, 1).toString();
            dirName = dirName + File.separator + item;
            // Double clicking a file does nothing; only directories are entered.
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

    /**
     * Determine if user wants to show parent directory of a new subdirectory.
     */
    public static void remXferDblClk()
    {
        try
        {
            // Without a connection the profile chooser opens instead.
            if (sftpClient == null)
            {
                new SFtpProfiles(null);
                return;
            }
            int selectedRow = remXferTable.getSelectedRow();
            String dirName = remDirText.getText();
            // If user selects top row (parent directory icon) go to parent of specified directory
            if (selectedRow == 0)
            {
                transferSplitPane.setCursor(Cursor.getPredefinedCursor(3));
                // The client is first moved to the shown directory, since its own directory can
                // differ, and only then one level up.
                sftpClient.cd(dirName);
                sftpClient.cdup();
                displayRemoteDir(sftpClient.pwd());
                transferSplitPane.setCursor(Cursor.getPredefinedCursor(0));
                return;
            }
            // Otherwise if user double clicks on directory, show contents of that directory
            if (fileList[selectedRow - 1].getAttributes().isDirectory())
            {
                transferSplitPane.setCursor(Cursor.getPredefinedCursor(3));
                // Builds the path from the shown directory instead of using a relative cd.
                sftpClient.cd(remotePath(dirName, fileList[selectedRow - 1].getFilename()));
                displayRemoteDir(sftpClient.pwd());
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

    /**
     * Make user specified local dir
     */
    public static void makeLocalDir()
    {
        try
        {
            JTextField newDir = new JTextField(25);
            String parentDir = locDirText.getText();
            String dirName = JOptionPane.showInputDialog(newDir, messages.getString("enterDirectoryName"));
            if (dirName == null)
                return;
            // The typed name is joined to the shown directory; mkdir returns false when it exists
            // or the parent is missing, which shows the message below.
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

    /**
     * Make user specified remote directory in the current remote directory
     */
    public static void makeRemoteDir()
    {
        try
        {
            if (sftpClient == null)
            {
                new SFtpProfiles(null);
                return;
            }
            JTextField newDir = new JTextField(25);
            // The client's directory, not the field, is the parent for the new directory.
            String parentDir = sftpClient.pwd();
            // Remote directory may have changed so refresh display if required
            if (!parentDir.equals(remDirText.getText()))
            {
                // Only the field is updated; the user has to press the button again to create the
                // directory.
                remDirText.setText(parentDir);
                return;
            }
            String dirName = JOptionPane.showInputDialog(newDir, messages.getString("enterDirectoryName"));
            if (dirName == null)
                return;
            try
            {
                // Any server refusal is caught here and shown as a permissions message.
                sftpClient.mkdir(remotePath(parentDir, dirName));
                displayRemoteDir(parentDir);
            }
            catch (Exception e)
            {
                Globals_GUI.statusLabel.setText("Unable to create directory.  Check permissions");
                Log.debug(e);
            }
        }
        catch (Exception e)
        {
            Globals_GUI.statusLabel.setText(e.getMessage());
            Log.debug(e);
        }
    }

    /**
     * Determine which local object(s) the user has selected for deletion and carry out delete
     */
    public static void deleteLocalObject()
    {
        try
        {
            // Names are joined to the shown directory, read from the field.
            String locDir = locDirText.getText();
            int selectedRows[] = locXferTable.getSelectedRows();
            if (selectedRows.length == 0)
            {
                JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectRow"));
                return;
            }
            int x = JOptionPane.showConfirmDialog(null, messages.getString("confirmDelete"), messages.getString("confirmDelete"), JOptionPane.YES_NO_OPTION);
            if (x != JOptionPane.YES_OPTION)
                return;
            // Goes from the last selected row to the first, so rows not yet handled keep their
            // index while each successful delete redraws the table, as long as the listing order
            // stays the same.
            for (int n = selectedRows.length - 1; n >= 0; n--)
            {
                // The up row is never deleted.
                if (selectedRows[n] == 0)
                    continue;
                String item = locXferModel.getValueAt(selectedRows[n], 1).toString();
                File locFileObject = new File(locDir + File.separator + item);
                if (locFileObject.isFile())
                {
                    if (!locFileObject.delete())
                        Globals_GUI.statusLabel.setText("Cannot delete file");
                    else
                        displayLocalDir(locDir);
                }
                else
                {
                    // Only an empty directory is deleted.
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

    /**
     * Determine which remote object(s) the user has selected for deletion and carry out delete
     */
    public static void deleteRemoteObject()
    {
        try
        {
            if (sftpClient == null)
            {
                new SFtpProfiles(null);
                return;
            }
            // Paths are built from the client's directory, which the check below requires to match
            // the field.
            String remDir = sftpClient.pwd();
            // If remote directory has changed, refresh display and return
            if (!remDir.equals(remDirText.getText()))
            {
                remDirText.setText(remDir);
                return;
            }
            int selectedRows[] = remXferTable.getSelectedRows();
            if (selectedRows.length == 0)
            {
                JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectRow"));
                return;
            }
            int x = JOptionPane.showConfirmDialog(null, messages.getString("confirmDelete"), messages.getString("confirmDelete"), JOptionPane.YES_NO_OPTION);
            if (x != JOptionPane.YES_OPTION)
                return;
            // Every entry is taken from the listing before any delete refreshes it.
            SftpFile[] selected = new SftpFile[selectedRows.length];
            for (int n = 0; n < selectedRows.length; n++)
                if (selectedRows[n] > 0)
                    selected[n] = fileList[selectedRows[n] - 1];
            // Works backwards like the local delete; entries were copied first, so redraws of
            // fileList cannot change them.
            for (int n = selectedRows.length - 1; n >= 0; n--)
            {
                if (selected[n] == null)
                    continue;
                String remoteFile = remotePath(remDir, selected[n].getFilename());
                // A directory is removed only when it is empty: the server refuses otherwise.
                boolean isDir = selected[n].getAttributes().isDirectory();
                try
                {
                    // rm is used for both files and directories; the catch below picks the message
                    // by type.
                    sftpClient.rm(remoteFile);
                    // The table is redrawn after each successful delete.
                    displayRemoteDir(sftpClient.pwd());
                }
                catch (Exception e)
                {
                    if (isDir)
                        Globals_GUI.statusLabel.setText("Cannot delete directory. May not be empty");
                    else
                        Globals_GUI.statusLabel.setText("Cannot delete file. May not have required permission");
                    Log.debug(e);
                }
            }
        }
        catch (Exception e)
        {
            Globals_GUI.statusLabel.setText(e.getMessage());
            Log.debug(e);
        }
    }

    /**
     * Rename local file or directory for local transfer table.
     */
    public static void renameLocalObject()
    {
        try
        {
            int selectedRow = locXferTable.getSelectedRow();
            // Rejects both no selection, which is -1, and the up row, which is 0.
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

    /**
     * Rename remote file or directory for remote transfer table.
     */
    public static void renameRemoteObject()
    {
        try
        {
            if (sftpClient == null)
            {
                new SFtpProfiles(null);
                return;
            }
            int selectedRow = remXferTable.getSelectedRow();
            if (selectedRow < 1)
            {
                JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectRow"));
                return;
            }
            String remDir = remDirText.getText();
            String item = JOptionPane.showInputDialog(new JTextField(25), messages.getString("enterNewName"));
            if (item == null)
                return;
            // The old name comes from fileList, the listing shown; the new one is used as typed.
            String itemName = fileList[selectedRow - 1].getFilename();
            // Both paths are in the shown directory, so this renames in place.
            sftpClient.rename(remotePath(remDir, itemName), remotePath(remDir, item));
            displayRemoteDir(remDir);
        }
        catch (Exception e)
        {
            Globals_GUI.statusLabel.setText(e.getMessage());
            Log.debug(e);
        }
    }

    /**
     * True only for a single path component: not empty, not "." or "..", and with no separator.
     */
    private static boolean isLocalEntryName(String name)
    {
        // Examples: "a.txt" passes; "sub/a.txt" fails because getName gives "a.txt"; "" , "." and
        // ".." fail.
        return name.length() > 0 && !name.equals(".") && !name.equals("..")
               && new File(name).getName().equals(name);
    }
}
