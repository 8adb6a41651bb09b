/*
 * Builds and runs a non-modal dialog for creating or editing a task that starts a PowerPoint
 * executable on a presentation file. The constructor lays out the fields, pre-fills them from an
 * existing task-table row when one is being edited, then shows the dialog. Every button sends its
 * events to actionPerformed, which routes by action command to cancel, save, help or one of two
 * file browsers. The browsers only fill text fields. Saving reads all fields, validates them,
 * writes one row into the task table through TaskTable.updateTaskTable and closes the dialog.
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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class MSPowerpoint extends JDialog implements ActionListener
{
   /**
    * Holds the localized labels, and the same keys are compared against button action commands in
    * actionPerformed, so a label and its dispatch stay in step.
    */
   static ResourceBundle messages = Globals.messages;
   JButton cancelButton;
   JButton applyButton;
   JButton helpButton;
   JButton pptPathButton;
   JButton presentationPathButton;
   JLabel titleLabel;
   JLabel pptPathLabel;
   JLabel presentationPathLabel;
   JLabel terminateLabel;
   JTextField titleText;
   JTextField pptPathText;
   JTextField presentationPathText;
   JTextField terminateText;
   JRadioButton noneRadio;
   JRadioButton printRadio;
   JRadioButton slideshowRadio;
   ButtonGroup group;
   /**
    * Row index of the task being edited in Globals.taskModel; parseEditParms loads a row only when
    * this is above -1, and the same value is passed to the uniqueness check and to
    * TaskTable.updateTaskTable.
    */
   int taskNum;
   /**
    * Sized to the task table's column count so every column can be filled; it is reused across
    * save attempts, which is why selectedSave blanks it first.
    */
   Object[] dataRow = new Object[Globals.taskColumnNames.length];
   public MSPowerpoint(Frame parent, int taskNum)
   {
      // The false argument makes the dialog non-modal, so the parent frame stays usable while it
      // is open.
      super(parent, messages.getString("pptTask"),false);
      Dimension scrnSize = Toolkit.getDefaultToolkit().getScreenSize();
      // On a 1920x1080 screen this gives 1632x864, but pack() further down resizes the dialog to
      // its preferred size, replacing these bounds.
      int dialogWidth = 17*scrnSize.width/20;
      int dialogHeight = (8*scrnSize.height)/10;
      Rectangle bounds = new Rectangle(0,0, dialogWidth, dialogHeight);
      setBounds(bounds);
      getContentPane().setLayout
      (
         new BorderLayout(5,5)
      );
      // Buttons
      helpButton = new JButton(messages.getString("help"));
      cancelButton = new JButton(messages.getString("cancel"));
      applyButton = new JButton(messages.getString("save"));
      // The icon path is relative, so it resolves against the process working directory; an icon
      // button has no text, so an explicit action command is set to let actionPerformed tell the
      // two browse buttons apart.
      pptPathButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
      pptPathButton.setActionCommand("pptPathBrowse");
      pptPathButton.setBorderPainted(false);
      presentationPathButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
      presentationPathButton.setActionCommand("presentationBrowse");
      presentationPathButton.setBorderPainted(false);
      // Labels
      titleLabel = new JLabel(messages.getString("taskTitle"),SwingConstants.RIGHT);
      pptPathLabel = new JLabel(messages.getString("pptPath"),SwingConstants.RIGHT);
      presentationPathLabel = new JLabel(messages.getString("presentationPath"),SwingConstants.RIGHT);
      terminateLabel = new JLabel(messages.getString("terminateLabel"),SwingConstants.RIGHT);
      // Text Fields
      titleText = new JTextField(10);
      titleText.setToolTipText(messages.getString("taskTitleToolTip"));
      pptPathText = new JTextField(40);
      pptPathText.addMouseListener(new CopyPasteDude(pptPathText));
      // Default used for a new task; parseEditParms overwrites it when editing.
      pptPathText.setText("c:\\program files\\microsoft office\\office\\powerpnt.exe");
      presentationPathText = new JTextField(40);
      presentationPathText.addMouseListener(new CopyPasteDude(presentationPathText));
      terminateText = new JTextField(5);
      // The document is replaced before the default text is set, so the default goes through the
      // new document; the value is later saved as par4.
      terminateText.setDocument(new IntegerDocument());
      terminateText.setText("5");
      // Radio buttons
      noneRadio = new JRadioButton(messages.getString("noneRadio"));
      printRadio = new JRadioButton(messages.getString("printRadio"));
      slideshowRadio = new JRadioButton(messages.getString("slideshowRadio"));
      group = new ButtonGroup();
      group.add(noneRadio);
      group.add(printRadio);
      group.add(slideshowRadio);
      // Set the initial value for the task
      noneRadio.setSelected(true);
      // North
      JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
      buttonPanel.add(applyButton);
      buttonPanel.add(cancelButton);
      buttonPanel.add(helpButton);
      // Center pane
      int x = 5;
      // find the width of the longest label
      int y = Math.max(
                        Math.max(
                                  Math.max(
                                            presentationPathLabel.getPreferredSize().width,
                                            titleLabel.getPreferredSize().width
                                          ),
                                  pptPathLabel.getPreferredSize().width
                                ),
                        terminateLabel.getPreferredSize().width
                      );
      JPanel line1 = new JPanel(new BorderLayout());
      JPanel line11 = new JPanel(new FlowLayout(FlowLayout.CENTER));
      line11.add(titleLabel);
      // The strut fills each row to y+5 pixels before its field; for example, with a longest label
      // of 120 and a title label of 60, the strut is 5-60+120=65, so 60+65=125 in every row.
      line11.add(Box.createHorizontalStrut(x-titleLabel.getPreferredSize().width+y));
      line11.add(titleText);
      line1.add(line11,BorderLayout.WEST);
      // Two equal rows stack the button bar above the title line in the north region.
      JPanel northPB = new JPanel(new GridLayout(2,1,5,0));
      northPB.add(buttonPanel);
      northPB.add(line1);
      getContentPane().add(northPB,BorderLayout.NORTH);
      // center pane
      JPanel line3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
      line3.add(pptPathLabel);
      line3.add(Box.createHorizontalStrut(x-pptPathLabel.getPreferredSize().width+y));
      line3.add(pptPathText);
      line3.add(pptPathButton);
      JPanel line4 = new JPanel(new FlowLayout(FlowLayout.LEFT));
      line4.add(presentationPathLabel);
      line4.add(Box.createHorizontalStrut(x-presentationPathLabel.getPreferredSize().width+y));
      line4.add(presentationPathText);
      line4.add(presentationPathButton);
      JPanel line2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
      line2.add(terminateLabel);
      line2.add(Box.createHorizontalStrut(x-terminateLabel.getPreferredSize().width+y));
      line2.add(terminateText);
      JPanel centerPanel = new JPanel(new GridLayout(3,1,5,0));
      centerPanel.add(line3);
      centerPanel.add(line4);
      centerPanel.add(line2);
      getContentPane().add(centerPanel,BorderLayout.CENTER);
      // South
      JPanel line5 = new JPanel(new FlowLayout(FlowLayout.LEFT));
      line5.add(noneRadio);
      JPanel line6 = new JPanel(new FlowLayout(FlowLayout.LEFT));
      line6.add(printRadio);
      JPanel line7 = new JPanel(new FlowLayout(FlowLayout.LEFT));
      line7.add(slideshowRadio);
      JPanel south = new JPanel(new GridLayout(3,1,0,0));
      south.add(line5);
      south.add(line6);
      south.add(line7);
      south.setBorder(BorderFactory.createTitledBorder(" Options "));
      getContentPane().add(south, BorderLayout.SOUTH);
      // Functionality
      applyButton.addActionListener(this);
      cancelButton.addActionListener(this);
      helpButton.addActionListener(this);
      pptPathButton.addActionListener(this);
      presentationPathButton.addActionListener(this);
      // Must be assigned before parseEditParms runs, since that method reads it to decide whether
      // to load a row.
      this.taskNum = taskNum;
      parseEditParms();
      // Packing after the fields are filled sizes the dialog to its components and their loaded
      // text.
      pack();
      UtilityMethodsGui.centerMe(this);
      show();
      // Closing the window goes through the same path as the cancel button, disposing without
      // saving.
      this.addWindowListener(new WindowAdapter()
         {
            public void windowClosing(WindowEvent e)
            {
               selectedCancel();
            }
         });
   }
   public void parseEditParms()
   {
      // Only an existing row is loaded; for a new task the constructor defaults remain.
      if (taskNum > -1)
      {
         titleText.setText(
                           Globals.taskModel.
                                             getValueAt(taskNum, UtilityMethods.
                                             getTaskColumn(messages.getString("taskTitle"))).toString()
                          );
         pptPathText.setText(
                              Globals.taskModel.
                                                getValueAt(taskNum, UtilityMethods.
                                                getTaskColumn(messages.getString("par1"))).toString()
                            );
         presentationPathText.setText(
                                       Globals.taskModel.
                                                         getValueAt(taskNum, UtilityMethods.
                                                         getTaskColumn(messages.getString("par2"))).toString()
                                     );
         terminateText.setText(
                                 Globals.taskModel.
                                                   getValueAt(taskNum, UtilityMethods.
                                                   getTaskColumn(messages.getString("par4"))).toString());
         String printString = Globals.taskModel.
                                                getValueAt(taskNum, UtilityMethods.
                                                getTaskColumn(messages.getString("par3"))).toString();
         // The stored option maps 0 to none, 1 to print and 2 to slideshow, mirroring the values
         // selectedSave writes into par3.
         if (printString.equals("0"))
            noneRadio.setSelected(true);
         if (printString.equals("1"))
            printRadio.setSelected(true);
         if (printString.equals("2"))
            slideshowRadio.setSelected(true);
      }
   }
   /**
    * Disposes the dialog's native resources if it is garbage-collected without having been closed.
    */
   public void finalize() throws Throwable
   {
      dispose();
   }
   public void actionPerformed(ActionEvent ae)
   {
      try
      {
         String command = ae.getActionCommand();
         // The text buttons have no explicit action command, so Swing reports their label text,
         // which is why the localized strings are compared here.
         if(command.equals(messages.getString("cancel")))
         {
            selectedCancel();
         }
         else
         if (command.equals(messages.getString("save")))
         {
            selectedSave();
         }
         else
         if (command.equals(messages.getString("help")))
         {
            HelpFile.helpFile(messages.getString("pptTask"));
         }
         else
         if (command.equals("pptPathBrowse"))
         {
            selectedSourceBrowse();
         }
         else
         if (command.equals("presentationBrowse"))
         {
            selectedTargetBrowse();
         }
      }
      catch(Exception ex)
      {
         // Any exception from a handler is only logged; the dialog stays open.
         Log.debug(ex);
      }
   }
   public void selectedCancel()
   {
      dispose();
   }
   public void selectedSourceBrowse()
   {
      JFileChooser fileChooser = new JFileChooser();
      fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      // Only an approved choice changes the field; cancelling the chooser leaves the previous path
      // in place.
      if(fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
      {
         String dir = fileChooser.getSelectedFile().getPath();
         pptPathText.setText(dir);
      }
   }
   public void selectedTargetBrowse()
   {
      JFileChooser fileChooser = new JFileChooser();
      fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      if(fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
      {
         String dir = fileChooser.getSelectedFile().getPath();
         presentationPathText.setText(dir);
      }
   }
   public void selectedSave()
   {
      try
      {
         // Blanks every column so columns this task does not use are stored as empty strings, not
         // left over from an earlier save attempt.
         for (int i = 0; i<dataRow.length ; i++)
            dataRow[i] = new String("");
         String title = titleText.getText();
         // An empty title stops the save with a message; the dialog stays open so the user can
         // correct it.
         if (title.equals(new String("")))
         {
            JOptionPane.showMessageDialog
                                          (null,
                                          messages.getString("pleaseEnterTitle"),
                                          messages.getString("error"),
                                          JOptionPane.INFORMATION_MESSAGE
                                          );
            return;
         }
         // The current row index is passed with the title to the uniqueness check; a false result
         // aborts the save.
         boolean uniqueTitle = UtilityMethodsGui.checkValidTitle(title, taskNum);
         if (uniqueTitle)
         {
            dataRow[UtilityMethods.
                                   getTaskColumn(messages.getString("taskTitle"))] = title;
         }
         else
         {
            JOptionPane.showMessageDialog
                                          (null,
                                          messages.getString("selectUniqueTitle"),
                                          messages.getString("error"),
                                          JOptionPane.INFORMATION_MESSAGE
                                          );
            return;
         }
         // The checks run in this order: title, presentation file, then executable. The first
         // failure shows its message and returns before anything is written. isFile() is false
         // both for a missing path and for a directory.
         File temp = new File(presentationPathText.getText());
         if (!temp.isFile())
         {
            JOptionPane.showMessageDialog
                                          (null,
                                           messages.getString("invalidPresentation"),
                                           messages.getString("error"),
                                           JOptionPane.INFORMATION_MESSAGE
                                           );
            return;
         }
         temp = new File(pptPathText.getText());
         if (!temp.isFile())
         {
            JOptionPane.showMessageDialog
                                          (null,
                                           messages.getString("invalidPptPath"),
                                           messages.getString("error"),
                                           JOptionPane.INFORMATION_MESSAGE
                                           );
            return;
         }
         // The task column holds an icon, not text, so the row mixes icon and string values.
         dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethodsGui.getImageIcon(messages.getString("pptTask"));
         dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("pptTask"));
         dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = titleText.getText();
         dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = pptPathText.getText();
         dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = presentationPathText.getText();
         dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = terminateText.getText();

         // Print and slideshow are mutually exclusive in the button group, so at most one branch
         // below changes the default 0.
         String optionString = "0";
         if (printRadio.isSelected())
            optionString = "1";
         if (slideshowRadio.isSelected())
            optionString = "2";
         dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = optionString;

         // The window is disposed only after the table update returns without throwing; an
         // exception skips dispose and is logged, leaving the dialog open.
         TaskTable.updateTaskTable(dataRow,taskNum);
         dispose();
      }
      catch(Exception ex)
      {
         Log.debug(ex);
      }
   }
}
