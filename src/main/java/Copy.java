/*
 * Builds a non-modal Swing dialog for creating or editing one copy, move or rename task, shown as
 * a row of the shared task table. The constructor creates the widgets, lines up the labelled rows,
 * fills the fields from the table row when an existing task is being edited, then sizes, centres
 * and shows the dialog. Button clicks reach actionPerformed, which routes them to cancel, save,
 * help or a folder chooser. Saving checks the title, copies every field into dataRow as text under
 * the column found for each parameter name, passes the row and taskNum to
 * TaskTable.updateTaskTable and closes the dialog.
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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class Copy extends JDialog implements ActionListener
{
   /**
    * Set once when the class loads, so Globals.messages must already hold a bundle by then; the
    * field initializers below call getString on it for every new dialog.
    */
   static ResourceBundle messages = Globals.messages;

   JButton cancelButton, applyButton, helpButton, sourceDirButton, targetDirButton;

   JLabel titleLabel, sourceDirLabel, appendLabel, targetDirLabel, subdirectoryLabel, fileFilterLabel, 
          renameFileFilterLabel;

   JTextField titleText, sourceDirText, targetDirText, fileFilterText, renameFileFilterText, timeValueText; 

   JComboBox actionBox, subdirectoryBox, appendBox, comparisonBox, periodTypeBox; 

   JCheckBox includeDirCheck, dateCheck, ignoreDateCheck, delEmptyMoveCheck;
   
   /**
    * Row index into Globals.taskModel. parseEditParms reads from it, and selectedSave passes it to
    * checkValidTitle and updateTaskTable.
    */
   int taskNum;

   // objects to go in to JComboBox drop-down menus 
   public static String copyAction = "copy";
   /**
    * These plain strings are what selectedSave stores as par13, and CopyDirTree compares its
    * action against them. For move or rename it deletes each source file after a successful copy.
    */
   public static String moveAction = "move";
   public static String renameAction = "rename";

   /**
    * One slot per task column, filled by selectedSave. It is an instance field, so it is cleared
    * to blanks at the start of each save.
    */
   Object dataRow[] = new Object[Globals.taskColumnNames.length];

   Object actionItems[] = {copyAction, moveAction, renameAction};
   /**
    * Unlike the action names, these items are localized texts. The selected text itself is saved,
    * and parseEditParms later selects items by equal text, so the stored values depend on the
    * bundle in use.
    */
   Object appendItems[] = {messages.getString("appendNone"), messages.getString("appendDate"), messages.getString("appendDateTime")};
   Object subdirectoryItems[] = {messages.getString("noSubdirectory"), messages.getString("appendDate"), messages.getString("appendDateTime")};
   Object comparisonItems[] = {messages.getString("olderThan"), messages.getString("newerThan"), messages.getString("betweenThan")};
   Object periodTypeItems[] = {messages.getString("minute"), messages.getString("hour"), messages.getString("day")};

//------------------------------------------------------------------------------
   public Copy(Frame frame, int taskNum) {
      // The false argument makes the dialog non-modal, so the constructor returns right after
      // showing it and the parent frame stays usable.
      super(frame, messages.getString("copyTask"), false);

      Dimension dScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
      // The multiplication runs before the integer division. A 1920x1080 screen gives 1920*17/20 =
      // 1632 wide and 1080*8/10 = 864 high.
      int width = (dScreenSize.width) * 17 / 20;
      int height = (dScreenSize.height) * 8 / 10;
      setBounds(new Rectangle(0, 0, width, height));

      getContentPane().setLayout(new BorderLayout(10, 5));

      helpButton = new JButton(messages.getString("help"));
      cancelButton = new JButton(messages.getString("cancel"));
      applyButton = new JButton(messages.getString("save")); 
      // A relative ImageIcon path resolves against the working directory. If the file is not
      // found, the button has no visible image.
      sourceDirButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
         // The icon-only buttons get explicit commands because actionPerformed tells buttons apart
         // by their action command.
         sourceDirButton.setActionCommand("sourceBrowse");
         sourceDirButton.setBorderPainted(false);          
      targetDirButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
         targetDirButton.setActionCommand("targetBrowse");
         targetDirButton.setBorderPainted(false);          
      titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
      sourceDirLabel = new JLabel(messages.getString("sourceDirLabel"), SwingConstants.RIGHT);
      targetDirLabel = new JLabel(messages.getString("targetDirLabel"), SwingConstants.RIGHT);  
      fileFilterLabel = new JLabel(messages.getString("fileFilterLabel"), SwingConstants.RIGHT);  
      renameFileFilterLabel = new JLabel(messages.getString("renameFileFilterLabel"), SwingConstants.RIGHT);  
      subdirectoryLabel = new JLabel(messages.getString("subdirectoryLabel"), SwingConstants.RIGHT);  
      appendLabel = new JLabel(messages.getString("appendLabel"), SwingConstants.RIGHT);
      titleText = new JTextField(10);  
         titleText.setToolTipText(messages.getString("taskTitleToolTip")); 
      sourceDirText = new JTextField(25); 
         sourceDirText.addMouseListener(new CopyPasteDude(sourceDirText));
      targetDirText = new JTextField(25); 
         targetDirText.addMouseListener(new CopyPasteDude(targetDirText));
      fileFilterText = new JTextField(15); 
         fileFilterText.addMouseListener(new CopyPasteDude(fileFilterText));
      renameFileFilterText = new JTextField(15); 
         renameFileFilterText.addMouseListener(new CopyPasteDude(renameFileFilterText));
      timeValueText = new JTextField(5); 
         // Starts at 1. selectedSave also writes 1 back into the field if it was left empty.
         timeValueText.setText("1"); 
      appendBox = new JComboBox(appendItems);
         // An editable box accepts text that is not one of the three listed items. Such text is
         // saved as par4, and parseEditParms can show it again.
         appendBox.setEditable(true);
         appendBox.setToolTipText(messages.getString("appendToolTip"));
      subdirectoryBox = new JComboBox(subdirectoryItems);
         subdirectoryBox.setToolTipText(messages.getString("subdirectoryToolTip")); 
      actionBox = new JComboBox(actionItems);
      comparisonBox = new JComboBox(comparisonItems);
      periodTypeBox = new JComboBox(periodTypeItems);
      includeDirCheck = new JCheckBox(messages.getString("copyIncludeDirs"), false);
      dateCheck = new JCheckBox(messages.getString("copyDateCheck"), false);
      ignoreDateCheck = new JCheckBox(messages.getString("ignoreDateCheck"), false);
      delEmptyMoveCheck = new JCheckBox(messages.getString("delEmptyMove"), false);

      // put buttons in FlowLayout panel
      JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
      buttonPanel.add(applyButton);
      buttonPanel.add(cancelButton);
      buttonPanel.add(helpButton);

      // find longest label to line up all panels on left
      int gapWidth = 5;
      int labelWidth = 0;
      // labelWidth becomes the widest preferred width among the six aligned labels. The
      // subdirectory label is not included, and its row gets no strut.
      labelWidth = Math.max(targetDirLabel.getPreferredSize().width,titleLabel.getPreferredSize().width);      
      labelWidth = Math.max(labelWidth, sourceDirLabel.getPreferredSize().width);
      labelWidth = Math.max(labelWidth, fileFilterLabel.getPreferredSize().width); 
      labelWidth = Math.max(labelWidth, renameFileFilterLabel.getPreferredSize().width); 
      labelWidth = Math.max(labelWidth, appendLabel.getPreferredSize().width); 
      
      // Start Title panel 
      JPanel titlePanelBorder = new JPanel(new BorderLayout());
      JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.CENTER)); 
      titlePanel.add(titleLabel);                      
      // Each strut is gap plus the widest label width minus this label's own width, so every field
      // after a label starts at the same x. For example, with labelWidth 120 and this label 80,
      // the strut is 5 - 80 + 120 = 45, and the field starts 125 pixels after the row's start.
      titlePanel.add(Box.createHorizontalStrut(gapWidth - titleLabel.getPreferredSize().width + labelWidth));
      titlePanel.add(titleText);
      titlePanel.add(Box.createHorizontalStrut(gapWidth));
      titlePanel.add(actionBox);
         // Placing the centred flow panel in the WEST region keeps the title row at its preferred
         // width on the left.
         titlePanelBorder.add(titlePanel,BorderLayout.WEST);
         
      // Start Buttons and Title panel
      JPanel buttonPanelBorder = new JPanel(new GridLayout(2, 1, 5, 0));
      buttonPanelBorder.add(buttonPanel);  
      buttonPanelBorder.add(titlePanelBorder); 
        
      getContentPane().add(buttonPanelBorder, BorderLayout.NORTH);
      
      // Start Source panel
      JPanel sourcePanel = new JPanel(new FlowLayout(FlowLayout.LEFT)); 
      sourcePanel.add(sourceDirLabel);                           
      sourcePanel.add(Box.createHorizontalStrut(gapWidth - sourceDirLabel.getPreferredSize().width + labelWidth));
      sourcePanel.add(sourceDirText);              
      sourcePanel.add(UtilityMethodsGui.getVariableLabel());        
      sourcePanel.add(sourceDirButton);

      // Start Target panel
      JPanel targetPanel = new JPanel(new FlowLayout(FlowLayout.LEFT)); 
      targetPanel.add(targetDirLabel);                            
      targetPanel.add(Box.createHorizontalStrut(gapWidth - targetDirLabel.getPreferredSize().width + labelWidth));
      targetPanel.add(targetDirText);  
      targetPanel.add(UtilityMethodsGui.getVariableLabel());      
      targetPanel.add(targetDirButton); 
         
       // Subdirectory Panel
      JPanel subdirectoryPanel = new JPanel(new FlowLayout(FlowLayout.LEFT)); 
      subdirectoryPanel.add(subdirectoryLabel);
      subdirectoryPanel.add(subdirectoryBox);

      // Filename Filter Panel
      JPanel fileFilterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT)); 
      fileFilterPanel.add(fileFilterLabel);                           
      fileFilterPanel.add(Box.createHorizontalStrut(gapWidth - fileFilterLabel.getPreferredSize().width + labelWidth));
      fileFilterPanel.add(fileFilterText);                 
      fileFilterPanel.add(UtilityMethodsGui.getVariableLabel());
      fileFilterPanel.add(includeDirCheck);
      
      // Rename Filename Filter panel
      JPanel renameFileFilterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT)); 
      renameFileFilterPanel.add(renameFileFilterLabel);
      renameFileFilterPanel.add(Box.createHorizontalStrut(gapWidth - renameFileFilterLabel.getPreferredSize().width + labelWidth));
      renameFileFilterPanel.add(renameFileFilterText);
      renameFileFilterPanel.add(UtilityMethodsGui.getVariableLabel());
      
      // append filename
      JPanel appendPanel = new JPanel(new FlowLayout(FlowLayout.LEFT)); 
      appendPanel.add(appendLabel);
      appendPanel.add(Box.createHorizontalStrut(gapWidth - appendLabel.getPreferredSize().width + labelWidth));
      appendPanel.add(appendBox);
      appendPanel.add(UtilityMethodsGui.getVariableLabel());
      
      // File Date Panel
      JPanel datePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));   
      datePanel.add(dateCheck);
      datePanel.add(comparisonBox);
      datePanel.add(timeValueText);
      datePanel.add(periodTypeBox);

      // Ignore Date Panel
      JPanel ignoreDatePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));   
      ignoreDatePanel.add(ignoreDateCheck);

      // Delete Empty Directory after Move
      JPanel delEmptyMovePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));   
      delEmptyMovePanel.add(delEmptyMoveCheck);

      // Main panel
      JPanel mainPanel = new JPanel(new GridLayout(9,1,0,0));
      mainPanel.add(sourcePanel);
      mainPanel.add(targetPanel);
      mainPanel.add(fileFilterPanel);
      mainPanel.add(renameFileFilterPanel);
      mainPanel.add(appendPanel);
      mainPanel.add(subdirectoryPanel);
      mainPanel.add(datePanel);
      mainPanel.add(ignoreDatePanel);
      mainPanel.add(delEmptyMovePanel);
      getContentPane().add(mainPanel, BorderLayout.CENTER);                                      

      // The dialog is the listener for all five buttons, and actionPerformed tells them apart.
      applyButton.addActionListener(this);
      cancelButton.addActionListener(this);
      helpButton.addActionListener(this);
      sourceDirButton.addActionListener(this);
      targetDirButton.addActionListener(this);
            
      this.taskNum = taskNum;   // number of task being edited (-1 for new task)
      // Must run after every widget exists, because it writes into them.
      parseEditParms();         // set screen according to input parms

      // pack sizes the dialog to the preferred sizes of its contents before it is centred.
      pack(); 
      UtilityMethodsGui.centerMe(this);
      this.show();
      addWindowListener
      ( 
            new WindowAdapter()
            { 
               // Closing the window from its frame disposes it the same way Cancel does, and
               // nothing is saved.
               public void windowClosing(WindowEvent we) 
               {
                   selectedExit();  
               }
            }         
      );    
   }
       


//-----------------------------------------------------------------------   
   public void parseEditParms()
   {
     // For a new task this block is skipped, so the fields keep the defaults set in the
     // constructor.
     if(taskNum > -1)
     {
       // Each cell is found by looking up the column for a parameter name. toString is called on
       // it, so every cell read here must be non-null.
       titleText.setText(Globals.taskModel.getValueAt(taskNum, 
                                  UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
       sourceDirText.setText(Globals.taskModel.getValueAt(taskNum, 
                                  UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
       targetDirText.setText(Globals.taskModel.getValueAt(taskNum, 
                                  UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
       fileFilterText.setText(Globals.taskModel.getValueAt(taskNum, 
                                  UtilityMethods.getTaskColumn(messages.getString("par3"))).toString());
       appendBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, 
                                  UtilityMethods.getTaskColumn(messages.getString("par4"))).toString()); 
       // A box is ticked only when the stored text is exactly "true", which is what selectedSave
       // writes. Any other value leaves the box unticked.
       if (Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par5"))).toString().equals("true"))
       {  includeDirCheck.setSelected(true); }      
       // On a non-editable combo box, setSelectedItem ignores a value that is not in its list, so
       // an unknown stored value leaves the first item selected.
       subdirectoryBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, 
                                  UtilityMethods.getTaskColumn(messages.getString("par6"))).toString());      
       if (Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par7"))).toString().equals("true"))
       {  dateCheck.setSelected(true); }      
       comparisonBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, 
                                  UtilityMethods.getTaskColumn(messages.getString("par8"))).toString());
       timeValueText.setText(Globals.taskModel.getValueAt(taskNum, 
                                  UtilityMethods.getTaskColumn(messages.getString("par9"))).toString());
       periodTypeBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, 
                                  UtilityMethods.getTaskColumn(messages.getString("par10"))).toString());
       if (Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par11"))).toString().equals("true"))
       {  ignoreDateCheck.setSelected(true); }
       renameFileFilterText.setText(Globals.taskModel.getValueAt(taskNum, 
                                  UtilityMethods.getTaskColumn(messages.getString("par12"))).toString());
       actionBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, 
                                  UtilityMethods.getTaskColumn(messages.getString("par13"))).toString());
       if (Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par14"))).toString().equals("true"))
       {  delEmptyMoveCheck.setSelected(true); }
     }
   }

//-----------------------------------------------------------------------
//-----------------------------------------------------------------------
   public void finalize() throws Throwable
   {
        
        // Disposes the dialog's native window resources if the object is finalized.
        dispose();
   }
 
//***********************************************************************
   public void actionPerformed(ActionEvent event)
   {
      try
      {
         String s = event.getActionCommand();

         // A button with no explicit command uses its label as the action command. So these checks
         // compare against the same bundle texts used as the button labels, and the Save button is
         // labelled with "save".
         if (s.equals(messages.getString("cancel")))
         {
            selectedCancel(); 
         }
         else if (s.equals(messages.getString("save")))
         {
            selectedSave(); 
         }
         else if (s.equals(messages.getString("help")))
         {
            HelpFile.helpFile(messages.getString("copyTask"));
         }
         else if (s.equals("sourceBrowse"))
         {
            selectedSourceBrowse(); 
         }
         else if (s.equals("targetBrowse"))
         {
            selectedTargetBrowse(); 
         }
                  
      }
      catch (Exception e)
      {
           Log.debug(e);
      }
   }             

//***********************************************************************
   public void selectedCancel()
   {
     // close window
     dispose();    
   }


//***********************************************************************
   public void selectedExit()
   {
     // close window
     dispose();   
   }

//------------------------------------------------------------------------------
    public void selectedSourceBrowse()
    {   
       // bring up dialog for selecting a directory
       JFileChooser chooser = new JFileChooser();
       chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
       // The chooser is modal to this dialog. Only APPROVE_OPTION changes the field, so Cancel or
       // closing the chooser leaves the old path.
       int returnVal = chooser.showOpenDialog(this);
       if(returnVal == JFileChooser.APPROVE_OPTION)
       {
           String d2 = (chooser.getSelectedFile()).getPath();   // includes complete path   
           sourceDirText.setText(d2);
       }
    } 

//------------------------------------------------------------------------------
    public void selectedTargetBrowse()
    {   
       // bring up dialog for selecting a directory
       JFileChooser chooser = new JFileChooser();
       chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
       int returnVal = chooser.showOpenDialog(this);
       if(returnVal == JFileChooser.APPROVE_OPTION)
       {
           String d2 = (chooser.getSelectedFile()).getPath();   // includes complete path   
           targetDirText.setText(d2);
       }
    } 
             
//***********************************************************************
    //******************************************************************************
   public void selectedSave()
   {
      try
      {
         // initialize values in row of task model to blank
         for (int m=0; m < dataRow.length; m++)
         {
           // Every cell starts as an empty string, so columns this task does not use are saved
           // blank rather than holding values from an earlier save.
           dataRow[m] = new String("");
         }

         String taskTitle = titleText.getText();
         // Only an exactly empty title is rejected; a title of spaces passes. Returning here keeps
         // the dialog open with nothing saved.
         if (taskTitle.equals(""))
         {
            JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
            return;
         }
         
         // see if title is unique
         if (!UtilityMethodsGui.checkValidTitle(taskTitle, taskNum))
         {
            JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
            return;
         }
                     
         dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = taskTitle;
            
         // Both paths are lowercased and the separator is added to the source. For example, source
         // "C:\Data" and target "c:\data\backup" give index 0. A target equal to the source has no
         // trailing separator and does not match.
         String count = targetDirText.getText().toLowerCase();
         String targetCompare = sourceDirText.getText().toLowerCase() + File.separator;
         int i = count.indexOf(targetCompare);

         // warn if the target lies inside the source while subdirectories are included
         if (i == 0 && includeDirCheck.isSelected())
         {
           // This is only a warning. The method does not return, so the save goes on.
           JOptionPane.showMessageDialog(null, messages.getString("notValidCombinationOfCopyDir"), messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
         }
         dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethodsGui.getImageIcon(messages.getString("copyTask"));
         dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("copyTask"));
         dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = titleText.getText();
         dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = sourceDirText.getText();  // Source 
         dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = targetDirText.getText();  // Target                
         dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = fileFilterText.getText();   // Filename Filter          
         dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = appendBox.getSelectedItem().toString();  // append to filename code
         // Boolean.toString yields "true" or "false", the exact text parseEditParms compares
         // against.
         dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] = new Boolean(includeDirCheck.isSelected()).toString();  // include directory string
         dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))] = subdirectoryBox.getSelectedItem().toString();  // subdirectory code string
         dataRow[UtilityMethods.getTaskColumn(messages.getString("par7"))] = new Boolean(dateCheck.isSelected()).toString();  // Check date criteria i.e., copy files older than a specified date
         dataRow[UtilityMethods.getTaskColumn(messages.getString("par8"))] = comparisonBox.getSelectedItem().toString();  // date/time comparison criteria
         if (timeValueText.getText().equals(""))  // assume if empty it should equal 1 
         {
            timeValueText.setText("1");   
         }
         // The value is stored as typed. Only an empty field is replaced, with "1".
         dataRow[UtilityMethods.getTaskColumn(messages.getString("par9"))] = timeValueText.getText();   // amount of elapsed time
         dataRow[UtilityMethods.getTaskColumn(messages.getString("par10"))] = periodTypeBox.getSelectedItem().toString();  // units of elapsed time
         dataRow[UtilityMethods.getTaskColumn(messages.getString("par11"))] = new Boolean(ignoreDateCheck.isSelected()).toString(); // copy even if the target file is not older than the source
         dataRow[UtilityMethods.getTaskColumn(messages.getString("par12"))] = renameFileFilterText.getText();    
         // Stores one of the plain action strings, which is what CopyDirTree compares against when
         // it runs the task.
         dataRow[UtilityMethods.getTaskColumn(messages.getString("par13"))] = actionBox.getSelectedItem().toString();
         dataRow[UtilityMethods.getTaskColumn(messages.getString("par14"))] = new Boolean(delEmptyMoveCheck.isSelected()).toString(); // when a Move action, delete empty source directories
         
         // update task table
         TaskTable.updateTaskTable(dataRow, taskNum);
         
         // close window
         selectedExit();  
      }
      catch (Exception e2)
      {
         // An exception skips selectedExit, so the dialog stays open after the error is logged.
         Log.debug(e2);
      } 
   }
}
