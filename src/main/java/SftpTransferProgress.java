import com.sshtools.sftp.FileTransferProgress;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
Displays information associated with a current file transfer.  An instance
of this class is handed to the SFTP client so that it can
indicate progress of the transfer.
*/

class SftpTransferProgress extends JDialog implements FileTransferProgress,ActionListener
{

	//============================================================================
	// Data Members
	//============================================================================

    static ResourceBundle messages = Globals.messages;

	int files;
	/**
	 * Counters and widgets are static, so only one transfer dialog can be tracked at a time; a new
	 * instance resets them.
	 */
	static public int filesDone;
	static public JButton abortButton,transferImage;
	static public long transferred;
	static public long transCache;
	static public long lastFileSize;
	static public JLabel info,filesDoneLabel,currentFile;
	static public JProgressBar overallBar,currentBar;
	static private int barShift;
	JLabel label = new JLabel(new ImageIcon("images"+File.separator+"data_transfer.gif"));

	//============================================================================
    // Program Entry
	//============================================================================

	/**
	Calls super class constructor and initialize data members.
	@param numFiles number of files requested for transfer.
	@param size total size of all files in the request
	@param isAbortable whether an abort button is shown
	*/

	public SftpTransferProgress(int numFiles,long size,boolean isAbortable)
	{
		try{

			transferred=0;
			transCache=0;
			filesDone=0;
			this.setBounds(new Rectangle(0, 0, 650, 300));
			getContentPane().setLayout(new BorderLayout(15, 15));
			abortButton = new JButton(new ImageIcon("images"+File.separator+"abort.gif"));
			abortButton.setActionCommand(messages.getString("abort"));
			abortButton.setToolTipText(messages.getString("abort"));
			abortButton.setBorderPainted(false);
			abortButton.addActionListener(this);
			info = new JLabel();
			info.setText(new StringBuffer().append("Total Files = ").append(Integer.toString(numFiles)).append(
				"                                                                       "+
					"Total Size = ").append(Long.toString(size)).toString());
			filesDoneLabel = new JLabel();
			currentFile = new JLabel();
			// The overall bar is sized in bytes shifted right until it fits in an int, so large
			// totals are shown at a coarser scale.
			barShift = 0;
			while ((size >> barShift) > Integer.MAX_VALUE) barShift++;
			overallBar = new JProgressBar(0,(int)(size >> barShift));
			currentBar = new JProgressBar(0,100);
			//------- Add items to content pane----------//
			getContentPane().add(label, BorderLayout.NORTH);
			JPanel infoPanel = new JPanel(new GridLayout(5,1,15,15));
			infoPanel.add(info);
			infoPanel.add(filesDoneLabel);
			infoPanel.add(overallBar);
			infoPanel.add(currentFile);
			infoPanel.add(currentBar);
			this.getContentPane().add(infoPanel, BorderLayout.CENTER);
			if (isAbortable){
			this.getContentPane().add(abortButton, BorderLayout.SOUTH);
			}
			pack();
			UtilityMethodsGui.centerMe(this);
			show();
			this.toFront();
		}catch(Exception e){
			Log.debug(e);
		}
	}

	//============================================================================
    // Methods
	//============================================================================

	/**
	* Method completed.
	*/

    public void completed()
    {
		// transCache keeps the total from before this file so the change can be measured.
		transCache=(long)transferred;
		transferred=transferred + (long)this.lastFileSize;
		// The overall bar is advanced only when the file added more than 100 bytes; smaller files
		// update the label but not the bar.
		if (transferred-transCache>100){
			overallBar.setValue((int)Math.min(transferred >> barShift, Integer.MAX_VALUE));
		}
		filesDone++;
		filesDoneLabel.setText("Files Transferred = " + filesDone + " , Total bytes transferred = "+transferred);
    }
	/**
	* Method progressed.
	*@param val Amount transferred
	*/
    public void progressed(long val)
    {
		long tot=this.lastFileSize;
		// Percent of the current file; a file of 200 bytes with 50 done gives 25, and a zero-size
		// file shows 0 instead of dividing by zero.
		int percent=tot>0 ? (int)(val*100/tot) : 0;
		this.currentBar.setValue(percent);
    }
    /**
     * The SFTP client polls this; the flag is set by the abort button and checked per file, not
     * mid-file.
     */
    public boolean isCancelled()
    {
		return SFtpPanel.abortTransfer;
    }

	/**
	* Method started.
	*@param bytesTotal Size of file
	*@param file Name of file
	*/
    public void started(long bytesTotal,String file) {
		// Remembered so progressed and completed can work out percentages and totals for this
		// file.
		this.lastFileSize=bytesTotal;
		this.currentFile.setText("File : "+file+"  , Size = "+Long.toString(bytesTotal));
		this.currentBar.setValue(0);
    }

	/**
	* Handles the abort button.
	*@param e the action event
	*/

	public void actionPerformed(ActionEvent e){
		try{
			String ac = e.getActionCommand();
			if(ac.equals(messages.getString("abort"))) {
				SFtpPanel.abortTransfer=true;
				this.info.setText("Requests will be cancelled after current file transfer is finished");
			}
		}catch(Exception ex){
			Log.debug(ex);
		}
	}
}
