/*
 * Shows a progress dialog for a batch of file transfers and receives byte counts as a commons-net
 * CopyStreamListener. The constructor resets the shared counters, builds the labels and the
 * overall bar, and shows the dialog. bytesTransferred then moves the bar as chunks arrive. The
 * abort button sets a flag on FtpPanel and tells the user that cancelling waits for the current
 * file.
 */
import org.apache.commons.net.io.CopyStreamEvent;
import org.apache.commons.net.io.CopyStreamListener;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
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

class TransferProgress extends JDialog implements CopyStreamListener, ActionListener
{
    //====================================
     static ResourceBundle messages = Globals.messages;
     /**
      * These public static fields are shared by every instance, so a new dialog replaces the
      * labels and bar that earlier ones used, and the constructor resets the counters.
      */
     public static int filesDone;
     public static JButton abortButton;
     public static JButton transferImage;
     public static long transferred;
     public static long transCache;
     public static JLabel info;
     public static JLabel filesDoneLabel;
     public static JLabel currentFile;
     public static JProgressBar overallBar;
     /**
      * Holds the number of bits totalSize is shifted right so the bar maximum fits in an int.
      * bytesTransferred applies the same shift, so the value and the maximum stay on one scale.
      */
     private static int barShift;
     JLabel label = new JLabel(new ImageIcon("images" + File.separator + "data_transfer.gif"));
     int files;
     //===================================
     public TransferProgress(int files, long totalSize, boolean allowAbort)
     {
          try
          {
                transferred = 0;
                transCache = 0;
                filesDone = 0;
               this.setBounds(new Rectangle(0,0,650,300));
               this.getContentPane().setLayout( new BorderLayout(15,15));
               abortButton = new JButton(new ImageIcon("images" + File.separator + "abort.gif"));
               abortButton.setActionCommand(messages.getString("abort"));
               abortButton.setToolTipText(messages.getString("abort"));
               abortButton.setBorderPainted(false);
               abortButton.addActionListener(this);
               info =  new JLabel();
               info.setText("Total Files = " + Integer.toString(files) + 
                                   "                                                                       Total Size = " + Long.toString(totalSize));
               filesDoneLabel = new JLabel();
               currentFile = new JLabel();
               // The bar's maximum is totalSize shifted right until it fits in an int, so large
               // totals are shown at a coarser scale.
               barShift = 0;
               // For example, totalSize 5,000,000,000 is still above Integer.MAX_VALUE after one
               // shift (2,500,000,000), but not after two (1,250,000,000). That gives barShift 2
               // and a bar maximum of 1,250,000,000.
               while ((totalSize >> barShift) > Integer.MAX_VALUE)
               {
                    barShift++;
               }
               overallBar = new JProgressBar(0, (int)(totalSize >> barShift));
               this.getContentPane().add(label, BorderLayout.NORTH);
               JPanel gridPanel = new JPanel(new GridLayout(4,1,15,15));
               gridPanel.add(info);
               gridPanel.add(filesDoneLabel);
               gridPanel.add(overallBar);
               gridPanel.add(currentFile);
               this.getContentPane().add(gridPanel, BorderLayout.CENTER);
               // The abort button is always built and wired to this listener, but it appears only
               // when aborting is allowed.
               if (allowAbort)
               { 
                    this.getContentPane().add(abortButton, BorderLayout.SOUTH);
               }
               this.pack();
               UtilityMethodsGui.centerMe(this);
               this.show();
               this.toFront();
          }
          catch (Exception e) 
          {
             Log.debug(e);
          }
     }
     //===================================
     // this is implemented to satisfy the copystreamlistener interface
     public void bytesTransferred(CopyStreamEvent event)
     {
          // This event form does nothing. Progress comes only through the three-argument overload
          // below.
          return;
     }
     //===================================
     public void bytesTransferred(long totalBytesDone, int numBytes, long streamSize)
     {
          // transCache holds the previous total, so the difference below equals numBytes. The bar
          // is redrawn only for a chunk larger than 100 bytes, so a run of 50-byte chunks never
          // moves it.
          transCache = transferred;
          transferred += numBytes;
          if ((transferred - transCache) > 100)
          { 
               // The running total gets the constructor's shift, and Math.min caps it so the int
               // cast cannot wrap if more bytes arrive than totalSize predicted.
               overallBar.setValue((int)Math.min(transferred >> barShift, Integer.MAX_VALUE));
          }
     }
     //===========================
     public void actionPerformed(ActionEvent e)
     {
          try
          {
               String command = e.getActionCommand();
               if (command.equals(messages.getString("abort")))
               {
                    // Only a shared flag is set here. The stream in progress is not interrupted.
                    FtpPanel.abortTransfer = true;
                    info.setText("Requests will be cancelled after current file transfer is finished");
               }
          }
          catch (Exception ee) 
          {
             Log.debug(ee);
          } 
     }
     //===========================
}
