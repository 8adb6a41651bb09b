/*
 * Shows a window for copying the program's .jsd data files between the inputs directory under the
 * working directory and a chosen backup directory. The constructor's funk argument decides whether
 * the button row offers backup or restore, and which instructions fill the status area. Backup
 * creates the target directory if needed, stores its path in the shared settings and copies each
 * .jsd file out; restore copies each .jsd file from the chosen directory into inputs. Both append
 * one line per file to the status area, and a restore that copied anything offers to shut down the
 * engine and restart the admin program.
 */
import java.awt.BorderLayout;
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

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Handles its own button events; the icon-only directory button is told apart by its fixed browse
 * command.
 */
public class Backup extends JFrame implements ActionListener {
    // International
    static ResourceBundle messages = Globals.messages;
	
    // Variables
    JButton cancelButton, helpButton, backupButton, restoreButton, directoryButton;
    JLabel directoryLabel;
    JTextField directoryText;
    JTextArea statusArea;
    JScrollPane scroller;


    // Constructor
    public Backup(Frame parent, String funk) {
 	setTitle(messages.getString("backup") + "/" + messages.getString("restore"));
 	Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
 	// 75% of screen width and 65% of height, so 1920x1080 gives 1440x702; no pack() follows, so
 	// these bounds are the final size.
 	int width = dim.width * 15 / 20;
 	int height = dim.height * 13 / 20;
 	setBounds(new Rectangle(0, 0, width, height));
		

	// Layout
	getContentPane().setLayout(new BorderLayout(10,10));


	// Buttons
	cancelButton = new JButton(messages.getString("cancel"));
	backupButton = new JButton(messages.getString("backup"));
	restoreButton = new JButton(messages.getString("restore"));
	helpButton = new JButton(messages.getString("help"));
	directoryButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
	directoryButton.setActionCommand("browse");
	directoryButton.setBorderPainted(false);

	// Labels
	directoryLabel = new JLabel(messages.getString("backupDirectory"), JLabel.RIGHT);

	// Fields
	directoryText = new JTextField(30);
	directoryText.addMouseListener(new CopyPasteDude(directoryText));

	// 15 rows by 20 columns is only the preferred size; the scroll pane in the centre grid cell
	// stretches to fill the frame.
	statusArea = new JTextArea(15,20);

	// Scroller
 	scroller = new JScrollPane(statusArea);

	// Panels
	JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
	// Only one of the backup and restore buttons is ever added, picked by comparing funk with the
	// localized restore label; any other value gives the backup button.
	if (funk.equals(messages.getString("restore")))
	    buttonPanel.add(restoreButton);
	else   
	    buttonPanel.add(backupButton);
	buttonPanel.add(cancelButton);
	buttonPanel.add(helpButton);
		    
	JPanel backupPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	backupPanel.add(directoryLabel);
	backupPanel.add(directoryText);
	backupPanel.add(directoryButton);

	JPanel northPanel = new JPanel(new GridLayout(2,1,10,10));
	northPanel.add(buttonPanel);
	northPanel.add(backupPanel);

	// North
 	getContentPane().add(northPanel, BorderLayout.NORTH);

	// Center
 	JPanel centerPanel = new JPanel(new GridLayout(1,1,10,10));
	centerPanel.add(scroller);

 	getContentPane().add(centerPanel,  BorderLayout.CENTER);


	// Listeners
	backupButton.addActionListener(this);
	restoreButton.addActionListener(this);
	cancelButton.addActionListener(this);
	helpButton.addActionListener(this);
	directoryButton.addActionListener(this);
		
	// Initialize
	if (Globals.backupDir.equals(""))
	    Globals.backupDir = System.getProperty("user.home") + File.separator + Globals.program + "Backup"; 
	// When no backup directory was stored, the default set just above is user.home, a separator,
	// then Globals.program followed by "Backup"; it is written to Globals.backupDir and shown as
	// the field's initial text.
	directoryText.setText(Globals.backupDir);

	// Word wrapping keeps the long instruction and per-file status lines within the visible width.
	statusArea.setLineWrap(true);
	statusArea.setWrapStyleWord(true);
	    
	if (funk.equals(messages.getString("restore")))
	    statusArea.setText(messages.getString("restoreInstructions"));
	else	
	    statusArea.setText(messages.getString("backupInstructions"));
		
	// Centre me
	UtilityMethodsGui.centerMe(this);
	// Icon
	setIconImage(Globals_GUI.getApplicationImage());
	// Show
	show();
    }

    // Action Performed
    public void actionPerformed(ActionEvent ae) {
	try {
	    String command = ae.getActionCommand();
	    // Button commands default to their label text, hence the comparison with localized
	    // strings; browse is the one fixed command.
	    if (command.equals(messages.getString("cancel")))
		selectedCancel();
	    else if (command.equals(messages.getString("backup")))
		selectedBackup();
	    else if (command.equals(messages.getString("restore")))
		selectedRestore();
	    else if (command.equals("browse"))
		selectedBrowse();
	    else if (command.equals(messages.getString("help")))
		HelpFile.helpFile(messages.getString("backup"));
	}
	catch (Exception e) {
	    Log.debug(e);
	}
    }
    
    // Cancel
    private void selectedCancel() { 
	dispose();
    }
    
    // Target Browse
    private void selectedBrowse() {
	JFileChooser chooser = new JFileChooser();
	chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	int returnVal = chooser.showOpenDialog(this);
	if (returnVal == JFileChooser.APPROVE_OPTION) {
	    String filePath = chooser.getSelectedFile().getPath();
	    directoryText.setText(filePath);
	}
    }

    // Backup
    private void selectedBackup() {
	try {
	    // Check if backup directory exists
	    String dirString = directoryText.getText();
	    File dirFile = new File(dirString);
	    // A path that is not a directory gets one mkdir attempt; mkdir creates only the last path
	    // element, so a missing parent or an existing plain file makes it fail and the backup
	    // stops with a message.
	    if (!dirFile.isDirectory()) {
		statusArea.setText(messages.getString("notValidDir"));
		// Create directory
		if (!dirFile.mkdir()) {
		    JOptionPane.showMessageDialog(null,
						  messages.getString("cannotCreateDir"),
						  messages.getString("error"),
						  JOptionPane.INFORMATION_MESSAGE);
		    return;
		}
		// Status lines are appended with Globals.line as the separator, keeping the earlier
		// notValidDir text above.
		statusArea.setText(statusArea.getText() + Globals.line + messages.getString("backupDirCreated"));
	    }
	    else
		statusArea.setText(messages.getString("backupDirExists"));
	    // Save backup String
	    Globals.backupDir = dirString;
	    // The chosen path is saved to the user settings before the source directory is checked, so
	    // it persists even when the copy step below stops early.
	    Globals.writeUserSettings();

	    // Check for program directory problems
	    File inputDir = new File("inputs");
	    // inputs is resolved against the current working directory, so this fails when that
	    // directory has no inputs subdirectory.
	    if (!inputDir.isDirectory()) {
		JOptionPane.showMessageDialog(null,
					      messages.getString("illegalCurrentDir"),
					      messages.getString("error"),
					      JOptionPane.INFORMATION_MESSAGE);
		return;
	    }
	    String files[] = inputDir.list();

	    // Copy jsd files out to backup directory
	    for (int i=0; i<files.length; i++) {
 		// The extension test ignores case, so DATA.JSD is copied too; other files are skipped
 		// without a status line.
 		if (files[i].toLowerCase().endsWith(".jsd")) {
 		    String sourceFile = new String("inputs" + File.separator + files[i]);
 		    String targetFile = new String(dirString + File.separator + files[i]);
 		    // Each file reports success or failure on its own line, and a failure does not stop
 		    // the loop.
 		    if (CopyFile.copyFile(sourceFile, targetFile))
			statusArea.setText(statusArea.getText() + Globals.line + messages.getString("backupSuccess") + targetFile);
 		    else
 			statusArea.setText(statusArea.getText() + Globals.line + messages.getString("backupFailed") + targetFile);
 		}
 	    }
	}
	catch (Exception e) {
	    Log.debug(e);
	}
    }
	
    // Restore
    private void selectedRestore() {
	try {
	    // Check for program directory problems
	    File inputDir = new File("inputs");
	    // Restore checks inputs first, since that is where it writes.
	    if (!inputDir.isDirectory()) {
		JOptionPane.showMessageDialog(null,
					      messages.getString("illegalCurrentDir"),
					      messages.getString("error"),
					      JOptionPane.INFORMATION_MESSAGE);
		return;
	    }


	    // Check if backup directory exists
	    String dirString = directoryText.getText();
	    File backupDir = new File(dirString);
	    // Unlike backup, restore never creates the directory; a missing one only sets a status
	    // message and stops.
	    if (!backupDir.isDirectory()) {
		statusArea.setText(messages.getString("notValidDir"));
		return;
	    }
	    else
		statusArea.setText(messages.getString("backupDirExists"));
	    String[] files = backupDir.list();

	    // Copy jsd files in to inputs directory
	    int copyCount = 0;
	    // copyFiles counts .jsd files found, copyCount those copied; three found with one failing
	    // gives 3 and 2, which still triggers the restart prompt, while none found gives the
	    // no-data message.
	    int copyFiles = 0;
	    for (int i=0; i<files.length; i++) {
 		if (files[i].toLowerCase().endsWith(".jsd")) {
		    String sourceFileString = dirString + File.separator + files[i];
		    String targetFileString = "inputs" + File.separator + files[i];
		    File sourceFile = new File(sourceFileString);
		    File targetFile = new File(targetFileString);
		    copyFiles++;
 		    if (CopyFile.copyFile(sourceFileString, targetFileString)) {
 			statusArea.setText(statusArea.getText() + Globals.line + messages.getString("restoreSuccess") + targetFileString);
			copyCount++;
		    }
 		    else 
 			statusArea.setText(statusArea.getText() + Globals.line + messages.getString("restoreFailed") + targetFileString);
 		}
 	    }

	    // Shut down
	    String statusStr = messages.getString("finishRestore1") 	    + Globals.line + messages.getString("finishRestore2") 
		+ Globals.line + messages.getString("finishRestore3")	    + Globals.line + messages.getString("finishRestore4");
	    // Restart is offered only if at least one file was copied; answering yes sends
	    // ShutdownEngine to the engine and then restarts the admin program.
	    if (copyCount > 0) {
		if (JOptionPane.showConfirmDialog(null,
						  statusStr, 
						  messages.getString("finishRestoreTitle"),
						  JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {	   
		    UtilityMethods.sendEngineServerMsg("ShutdownEngine");
		    UtilityMethodsGui.restartAdmin();
		}
	    }	    
	    // Checked after the prompt, so with no .jsd files the status ends with the no-data line
	    // and no prompt appears.
	    if (copyFiles == 0)
		statusArea.setText(statusArea.getText() + Globals.line + messages.getString("noDataFilesFound"));
	}
	catch (Exception e) {
	    // Exceptions, such as a failing list or copy call, go to Log.debug and leave the status
	    // area as it was.
	    Log.debug(e);
	}
    }
}
