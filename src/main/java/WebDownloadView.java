/*
 * Shows a window listing the task titles and file paths recorded in inputs/webDownloadList.jsd,
 * one "title=path" line per download, and lets the user open or delete the selected file. The
 * constructor loads the list into the static FileData through readDownloadList, builds the table
 * from it and wires both buttons to actionPerformed. Delete removes the file from disk, then its
 * table row, then every list line naming that path. View launches the "Online" command line with a
 * file: URL. The data, count, table and model are static, so each new window replaces what earlier
 * ones set.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class WebDownloadView extends JFrame implements ActionListener {

    /**
     * Supplies the warning dialog text shown when an action runs with no row selected.
     */
    static ResourceBundle messages = Globals.messages;
    //Buttons
    JButton deleteButton, viewButton;
    JScrollPane FilePane;
    /**
     * Static and reassigned by each constructor, so selView and deleteFile always read the table
     * of the most recently built window.
     */
    public static JTable FileTable;
    /**
     * Column 0 holds the task title and column 1 the file path; both actions read column 1.
     */
    public static Object TableColumns[] = {
        "TaskTitle",
        "Latest Web Download File"
    };
    /**
     * Number of lines read from the list file; 0 means FileData holds only the placeholder row
     * from seedDownloadList.
     */
    public static int totalFiles = 0;
    public static DefaultTableModel FileModel;

    public static Object[] dataRow = new Object[TableColumns.length];
    /**
     * Rows of {title, path}, filled by readDownloadList or seedDownloadList and handed to the
     * table model.
     */
    public static Object[][] FileData;

    public WebDownloadView(Frame theFrame) {

        super("View Web Downloads");

        // An existing but empty list file leaves a zero-row array here, so it is reseeded below to
        // give the model its one placeholder row.
        readDownloadList();
        if (totalFiles == 0) {
            seedDownloadList();
        }

        Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
        // The window takes 12/20 (60%) of each screen dimension, e.g. 1920x1080 gives 1152x648.
        int width = size.width * 12 / 20;
        int height = size.height * 12 / 20;
        setBounds(new Rectangle(0, 0, width, height));

        getContentPane().setLayout(new BorderLayout(10, 5));

        deleteButton = new JButton("Delete");
        viewButton = new JButton("View");

        JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        topPanel.add(deleteButton);
        topPanel.add(viewButton);
        getContentPane().add(topPanel, BorderLayout.NORTH);

        FileModel = new MyTableModel(FileData, TableColumns);
        FileTable = new JTable(FileModel);
        // With auto-resize off the set column widths are kept and a long path scrolls horizontally
        // instead of squeezing the columns.
        FileTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        FileTable.getTableHeader().setReorderingAllowed(false);
        ColumnWidths.setColumnWidths(FileTable, TableColumns);
        FileTable.setPreferredScrollableViewportSize(new Dimension(width, height));
        FilePane = new JScrollPane(FileTable);

        // Drops the empty placeholder row so an empty list shows an empty table.
        if (totalFiles == 0) {
            FileModel.removeRow(0);
        }

        getContentPane().add(FilePane, BorderLayout.CENTER);

        deleteButton.addActionListener(this);
        viewButton.addActionListener(this);
        this.pack();
        UtilityMethodsGui.centerMe(this);
        this.setIconImage(Globals_GUI.getApplicationImage());
        this.show();

        // Closing the window disposes it through selectedExit.
        this.addWindowListener(
            new WindowAdapter() {
                public void windowClosing(WindowEvent evt) {
                    selectedExit();
                }
            });
    }

    public void finalize() throws Throwable {
        dispose();
    }

    /**
     * Dispatches on the button text; any exception from an action is only logged, with nothing
     * shown to the user.
     */
    public void actionPerformed(ActionEvent event) {
        try {

            String arg = event.getActionCommand();
            if (arg.equals("Delete")) {
                deleteFile();
            }

            if (arg.equals("View")) {
                selView();
            }

        } catch (Exception e) {
            Log.debug(e);
        }
    }

    public void selectedExit() {
        dispose();
    }

    public void selView() {
        try {
            int selectedRow;
            // getSelectedRow returns -1 when nothing is selected; the user is warned and nothing
            // runs.
            if ((selectedRow = FileTable.getSelectedRow()) == -1) {
                JOptionPane.showMessageDialog(null,
                    (messages.getString("pleaseSelectTask")),
                    (messages.getString("warning")),
                    JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            selectedRow = FileTable.getSelectedRow();
            String fileName = FileTable.getValueAt(selectedRow, 1).toString();
            // The path is handed to the default "Online" command line as a file: URL, quoted on
            // Windows only: elsewhere the quotes would reach Online as part of the URL.
            fileName = "file:" + fileName;
            // On other systems spaces become %20, e.g. "/home/u/a b.htm" becomes
            // "file:/home/u/a%20b.htm".
            if (System.getProperty("os.name").toLowerCase().indexOf("win") > -1)
                fileName = "\"" + fileName + "\"";
            else
                fileName = fileName.replace(" ", "%20");
            String currentDir = System.getProperty("user.dir");
            String theCommand = UtilityMethods.getDefaultCommandline("Online", fileName);
            File theCurrrentDir = new File(currentDir);
            // A null environment makes the process inherit this one; it starts in user.dir and is
            // not waited on.
            Runtime.getRuntime().exec(theCommand, null, theCurrrentDir);

        } catch (Exception e) {
            Log.debug(e);
        }
    }

    public void deleteFile() {
        try {
            int selectedRow;
            if ((selectedRow = FileTable.getSelectedRow()) == -1) {
                JOptionPane.showMessageDialog(null,
                    (messages.getString("pleaseSelectTask")),
                    (messages.getString("warning")),
                    JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            selectedRow = FileTable.getSelectedRow();
            String fileName = FileTable.getValueAt(selectedRow, 1).toString();
            File file = new File(fileName);
            // File.delete reports failure by returning false, not by throwing, so the row and list
            // line are removed even when the file stays on disk.
            file.delete();
            FileModel.removeRow(selectedRow);
            deleteRowFromFile(fileName);
        } catch (Exception e) {
            Log.debug(e);
        }
    }

    /**
     * Rewrites the list, keeping each line whose second "="-separated token differs from fileName,
     * so duplicate entries for one path all go. For "Daily=/dl/a.htm" the compared token is
     * "/dl/a.htm". A line with no "=" makes nextToken throw, the exception is logged, and the file
     * is left unchanged because writing has not begun.
     */
    public void deleteRowFromFile(String fileName) {

        try {

            String filename = "inputs" + File.separator + "webDownloadList.jsd";

            BufferedReader in = new BufferedReader(new FileReader(filename));
            String line;
            ArrayList a = new ArrayList();
            while ((line = in.readLine()) != null) {
                StringTokenizer st = new StringTokenizer(line, "=");
                st.nextToken();
                String currentFile = st.nextToken();
                if (!(currentFile.equals(fileName))) {
                    //keep every line except the one for the deleted file
                    a.add(line);
                }
            }

            in.close();
            // FileWriter truncates the file; this happens only after every line has been read and
            // the reader closed.
            BufferedWriter out = new BufferedWriter(new FileWriter(filename));

            for (int i = 0; i < a.size(); i++) {
                String temp = a.get(i).toString();
                out.write(temp, 0, temp.length());
                out.newLine();
            }

            out.close();

        } catch (Exception e) {
            Log.debug(e);
        }
    }

    /**
     * createNewFile returns true only when no list existed, and then the placeholder is seeded.
     * Otherwise the file is read twice: once to count lines and size FileData, once to split each
     * "title=path" line. A missing inputs directory, a blank line or a line without "=" throws and
     * lands in the catch.
     */
    public static void readDownloadList() {

        try {

            String fileName = "inputs" + File.separator + "webDownloadList.jsd";
            File checkfile = new File(fileName);
            boolean fileCreated = checkfile.createNewFile();

            if (fileCreated) {
                seedDownloadList();
                return;
            }

            BufferedReader in = new BufferedReader(new FileReader(fileName));
            totalFiles = 0;
            String line;

            while ((line = in.readLine()) != null) {
                totalFiles++;
            }

            FileData = new Object[totalFiles][TableColumns.length];
            in.close();

            in = new BufferedReader(new FileReader(fileName));

            int i = 0;
            while ((line = in.readLine()) != null) {
                StringTokenizer st = new StringTokenizer(line, "=");
                FileData[i][0] = st.nextToken();
                FileData[i][1] = st.nextToken();
                i++;
            }
            in.close();
            return;
        } catch (Exception ex) {
            // Any failure discards partly read rows and falls back to the single placeholder row
            // with totalFiles 0.
            seedDownloadList();
            Log.debug(ex);
        }
    }

    /**
     * Gives the model one row of empty strings to build from; the constructor removes it again
     * while totalFiles is 0.
     */
    public static void seedDownloadList() {
        totalFiles = 0;
        FileData = new Object[1][TableColumns.length];
        FileData[0][0] = new String("");
        FileData[0][1] = new String("");
    }
}
