/*
 * A Swing window that lists the entries of a zip archive sorted by name and shows a chosen entry's
 * bytes as text. loadNewArchive fills two collections kept in the same order, zipElements with
 * ZipEntry objects and listModel with their names, so one list index picks the matching entry in
 * both. The Remove handler drops one index from both collections. The Save handler rewrites the
 * archive with only the names still listed: it writes them through a file named "temp", copies
 * that over the original and closes the window. The View handler reads the selected entry from the
 * zipfile opened by the last load.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class ZipViewer extends JFrame implements ActionListener {

    /**
     * This is opened by loadNewArchive and opened again by the save handler. The View handler
     * reads from it, so it needs a successful load first.
     */
    ZipFile zipfile;
    /**
     * Holds ZipEntry objects at the same indexes as the names in listModel.
     */
    Vector zipElements = new Vector();
    JTextField zipPath = new JTextField(20);
    /**
     * The icon path is relative to the working directory.
     */
    JButton browseBtn =
            new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
    DefaultListModel listModel = new DefaultListModel();
    JList entryList = new JList(listModel);
    JScrollPane listPane = new JScrollPane(entryList);
    JButton removeBtn = new JButton("Remove");
    JButton saveBtn = new JButton("Save and Exit");
    JButton openBtn = new JButton("View");

    ZipViewer() {
        setTitle("Zip Archive Viewer");
        browseBtn.setBorderPainted(false);
        entryList.setFont(new Font("Monospaced", Font.PLAIN, 12));
        getContentPane().add(listPane, BorderLayout.CENTER);
        JPanel panel = new JPanel(new FlowLayout());
        panel.add(zipPath);
        panel.add(browseBtn);
        zipPath.addMouseListener(new CopyPasteDude(zipPath));
        getContentPane().add(panel, BorderLayout.NORTH);
        JPanel panel1 = new JPanel(new FlowLayout());
        panel1.add(openBtn);
        getContentPane().add(panel1, BorderLayout.SOUTH);
        openBtn.addActionListener(this);
        removeBtn.addActionListener(this);
        saveBtn.addActionListener(this);
        browseBtn.addActionListener(this);
        addWindowListener(new WindowEventHandler(this));
        setSize(350, 450);
        UtilityMethodsGui.centerMe(this);
        setIconImage(Globals_GUI.getApplicationImage());
        show();
    }

    /**
     * Orders entries by String.compareTo on their names, which is case-sensitive, so "B.txt" sorts
     * before "a.txt".
     */
    class SorterCompare
        implements Comparator {
        public int compare(Object element1, Object element2) {
            return (( (ZipEntry) element1).getName().compareTo( ( (ZipEntry)
                    element2).getName()));
        }
    }

    /**
     * Closing the window disposes only this frame and leaves the rest of the application running.
     */
    static class WindowEventHandler
        extends WindowAdapter {
        private final ZipViewer viewer;

        WindowEventHandler(ZipViewer viewer) {
            this.viewer = viewer;
        }

        public void windowClosing(WindowEvent evt) {
            viewer.dispose();
        }
    }

    /**
     * Both collections are cleared first, so a path that fails to open leaves an empty list, and
     * the exception is only logged.
     */
    public void loadNewArchive() {
        try {
            listModel.clear();
            zipElements.clear();
            zipfile = new ZipFile(zipPath.getText());
            // get unsorted Vector of ZipEntries from zip file
            Enumeration enu = zipfile.entries();
            while (enu.hasMoreElements())
                zipElements.addElement( (ZipEntry) enu.nextElement());
            // sort Vector
            Sorter.sort(zipElements, new SorterCompare());
            for (int j = 0; j < zipElements.size(); j++) {
                ZipEntry zipEntry = (ZipEntry) zipElements.elementAt(j);
                listModel.addElement(zipEntry.getName());
            }
        }
        catch (Exception ex) {
            Log.debug(ex);
        }
    }

    public void actionPerformed(ActionEvent ae) {
        // Removing the same index from both collections keeps them aligned. When nothing is
        // selected, getSelectedIndex gives -1 and nothing is removed.
        if (ae.getSource() == removeBtn) {
            int selIdx = entryList.getSelectedIndex();
            if (selIdx >= 0) {
                listModel.remove(selIdx);
                zipElements.removeElementAt(selIdx);
            }
        }
        else if (ae.getSource() == browseBtn) {
            JFileChooser ch = new JFileChooser();
            int returnVal = ch.showOpenDialog(this);
            // Only an approved choice replaces the path and reloads the list; cancelling keeps the
            // current archive.
            if (returnVal == ch.APPROVE_OPTION) {
                String temp = ch.getSelectedFile().getPath();
                zipPath.setText(temp);
                loadNewArchive();
            }
        }

        else if (ae.getSource() == saveBtn) {
            try {
                // "temp" is relative to the working directory and is overwritten on each save.
                File temp = new File("temp");
                ZipOutputStream zos =
                        new ZipOutputStream(new FileOutputStream(temp));
                zipfile = new ZipFile(zipPath.getText());
                // A fresh ZipEntry is built from each remaining name, and ZipFile looks up the
                // stored data by that name. Only the name is carried into the new archive entry.
                for (int j = 0; j < listModel.size(); j++) {
                    ZipEntry zipEntry = new ZipEntry(listModel.
                                                     elementAt(j).
                                                     toString());
                    InputStream zis = zipfile.getInputStream(zipEntry);
                    zos.putNextEntry(new ZipEntry(zipEntry.getName()));
                    copy(zis, zos);
                    zis.close();
                }
                zos.close();
                zipfile.close();
                // The temporary file is deleted only when the copy reports success. The window is
                // disposed either way unless an exception was thrown earlier.
                if (CopyFile.copyFile("temp", zipPath.getText()))
                    temp.delete();
                dispose();
            }
            catch (Exception ex) {
                Log.debug(ex);
            }
        }
        else if (ae.getSource() == openBtn) {
            int selIdx = entryList.getSelectedIndex();
            if (selIdx >= 0) {
                try {
                    ZipEntry zipEntry = ( (ZipEntry) zipElements.elementAt(
                            selIdx));
                    // read data of ZipEntry from zip file
                    byte ba[] = new byte[(int) zipEntry.getSize()];
                    InputStream zis = zipfile.getInputStream(zipEntry);
                    // The loop body is empty because the header does the work. It reads until the
                    // buffer is full or read returns -1. For example, with a 3000-byte entry a
                    // first read of 1024 leaves 1976 bytes to request.
                    for (int bytesRead, totalRead = 0;
                                       totalRead < ba.length &&
                                       (bytesRead = zis.read(ba, totalRead,
                            ba.length - totalRead)) >= 0;
                                       totalRead += bytesRead)
                        ;
                    zis.close();
                    // The bytes are decoded with the platform default charset.
                    String entryString = new String(ba);
                    new TextViewer(entryString, zipEntry.getName());
                }
                catch (Exception ex) {
                    Log.debug(ex);
                }
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. Errors are logged and swallowed, so the
     * save loop carries on to the next entry, and the caller closes both streams.
     */
    void copy(InputStream in, OutputStream out) {
        try {
            byte[] buffer = new byte[1024];
            int read;
            while ( (read = in.read(buffer)) >= 0) {
                out.write(buffer, 0, read);
            }
        }
        catch (Exception ex) {
            Log.debug(ex);
        }
    }
}
