/*
 * Shows a modeless window listing the debug, activity and output logs plus every file found in the
 * TaskLogs directory, and lets the user copy the selected entry to a chosen path or delete it. The
 * constructor fills the list model, lays out the buttons, list and status label, then shows the
 * window. Button clicks then route through actionPerformed to one of three handlers. The save and
 * delete handlers both read the list selection and report the outcome in the status label. Delete
 * also removes the entry from the model so the list stays in step with the directory.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
   This "dialog" (window) is used to save and delete the log files.
*/

public class LogManager extends JDialog implements ActionListener {
  /**
   * Localized strings: button labels and list entries come from here, and the same strings are
   * compared against again when events arrive.
   */
  static ResourceBundle messages = Globals.messages;

  // global user selectable options
  JButton cancelButton, applyButton, deleteButton;
  JList fileList;
  JLabel statusLabel;
  /**
   * Backs fileList; its first three entries are the display names of the fixed logs, and the rest
   * are bare file names read from TaskLogs.
   */
  DefaultListModel fileModel;
  JScrollPane filePane;

///////////////////////////////////////////
  public LogManager(Frame frame) {
    super(frame, messages.getString("logManagerDialog"), false);
    setBounds(new Rectangle(0, 0, 350, 250));
    getContentPane().setLayout(new BorderLayout(10, 10));

    // create the buttons and the status label
    cancelButton = new JButton(messages.getString("cancel"));
    applyButton = new JButton(messages.getString("save"));
    deleteButton = new JButton(messages.getString("delete"));
    // A run of spaces rather than empty text gives the label a text height when pack sizes the
    // window, so the south row keeps its space.
    statusLabel = new JLabel("         ");

    // add the individial logs
    fileModel = new DefaultListModel();
    fileModel.addElement(messages.getString("logDebug"));
    fileModel.addElement(messages.getString("logActivity"));
    fileModel.addElement(messages.getString("logOutput"));
    // File.list returns names only, not paths, and returns null when TaskLogs is missing or not a
    // directory, hence the null check below.
    String[] fileNames = new File("TaskLogs").list();

    // add all the task logs
    if (fileNames != null) {
      for (int i = 0; i < fileNames.length; i++) {
        fileModel.addElement(fileNames[i]);
      }
    }

    // add the file list
    fileList = new JList(fileModel);
    fileList.setVisibleRowCount(7);
    filePane = new JScrollPane(fileList);

    // create the NORTH panel
    Container jcomp = new JPanel(new FlowLayout(FlowLayout.CENTER));
    jcomp.add(applyButton);
    jcomp.add(deleteButton);
    jcomp.add(cancelButton);
    getContentPane().add(jcomp, BorderLayout.NORTH);

    // create the CENTER panel
    jcomp = new JPanel(new FlowLayout(FlowLayout.CENTER));
    jcomp.add(filePane);
    getContentPane().add(jcomp, BorderLayout.CENTER);

    // create the SOUTH panel
    jcomp = new JPanel(new GridLayout(1, 1, 10, 10));
    jcomp.add(statusLabel);
    getContentPane().add(jcomp, BorderLayout.SOUTH);

    // add the listeners for the buttons
    applyButton.addActionListener(this);
    cancelButton.addActionListener(this);
    deleteButton.addActionListener(this);

    // show the window
    pack();
    UtilityMethodsGui.centerMe(this);
    // The dialog is modeless, so show returns at once; the button listeners were attached above,
    // before this point.
    show();
  }

  /////////////////////////////////////////////////
  public void actionPerformed(ActionEvent e) {
    // A JButton's action command defaults to its text, so comparing with the same localized
    // strings identifies which button fired.
    String cmd = e.getActionCommand();
    if (cmd.equals(messages.getString("cancel"))) {
      selectedCancel();
    } else if (cmd.equals(messages.getString("save"))) {
      selectedSave();
    } else if (cmd.equals(messages.getString("delete"))) {
      selectedDelete();
    }
  }

  //////////////////////////////////////
  void selectedCancel() {
    // close the dialog
    dispose();
  }

  ////////////////////////////
  void selectedSave() {
    // ask the user where to save the file
    JFileChooser fc = new JFileChooser();
    int returnVal = fc.showSaveDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      // get the filename
      String filePath = fc.getSelectedFile().getPath();

      // get fileName for selected
      String fileName = (String) fileList.getSelectedValue();
      String fileSep = File.separator;

      // based on the file selected, set the input file
      String inputFile = null;
      // The selection is checked only after the destination was chosen, so with nothing selected
      // the chooser still appears and the method then returns with no status message.
      if (fileName == null) {
        return;
      }
      // The three fixed entries are matched by display name to the Log file objects; any other
      // name is taken as a file inside TaskLogs, e.g. selecting run.txt reads TaskLogs/run.txt on
      // a system whose separator is a slash.
      if (fileName.equals(messages.getString("logActivity"))) {
        inputFile = Log.activityLogFile.getPath();
      } else if (fileName.equals(messages.getString("logOutput"))) {
        inputFile = Log.outputLogFile.getPath();
      } else if (fileName.equals(messages.getString("logDebug"))) {
        inputFile = Log.debugLogFile.getPath();
      } else { // task log selected
        inputFile = "TaskLogs" + fileSep + fileName;
      }

      // copyFile reports its outcome as a boolean, and the status line shows the destination path
      // in either case.
      boolean success = CopyFile.copyFile(inputFile, filePath);
      if (success) {
        statusLabel.setText("saved: " + filePath);
      } else {
        statusLabel.setText("failed to save: " + filePath);
      }
    }
  }

  ////////////////////////////
  void selectedDelete() {
    // get fileName for selected
    String fileName = (String) fileList.getSelectedValue();
    String fileSep = File.separator;
    // Every entry, including the three fixed logs, is resolved inside TaskLogs by its list text;
    // File.delete returns false rather than throwing when nothing is removed.
    String inputFile = "TaskLogs" + fileSep + fileName;

    File file = new File(inputFile);
    boolean success = file.delete();
    if (success) {
      statusLabel.setText("deleted: " + inputFile);
      // Removing the entry from the model keeps the list matching the directory; the selection is
      // read again here and is the same value as fileName.
      fileModel.removeElement(fileList.getSelectedValue());
    } else {
      statusLabel.setText("Activity, output, error logs cannot be deleted.  failed to delete: " + inputFile);
    }

  }

}
