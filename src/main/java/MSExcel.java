/*
 * Builds a non-modal dialog that creates or edits one Excel task row in the shared task table. The
 * constructor lays out the buttons, the title field, the Excel and workbook path fields with
 * browse buttons, and a none/macro radio pair. It then fills the fields from row taskNum through
 * parseEditParms before showing the dialog. Every button click goes to actionPerformed, which
 * picks a handler by action command. Save checks the title and both paths, fills dataRow by
 * localized column names (par1 Excel path, par2 workbook, par3 option "0"/"1", par4 macro name),
 * and hands it with taskNum to TaskTable.updateTaskTable.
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

public class MSExcel extends JDialog implements ActionListener {

   static ResourceBundle messages = Globals.messages ;
   JButton                cancelButton;
   JButton                applyButton;
   JButton                helpButton;
   JButton                excelPathButton;
   JButton                wkbkPathButton;
   JLabel                 titleLabel;
   JLabel                 excelPathLabel;
   JLabel                 wkbkPathLabel;
   JTextField             titleText;
   JTextField             excelPathText;
   JTextField             wkbkPathText;
   JTextField             macroNameText;
   JRadioButton           noneRadio;
   JRadioButton           macroRadio;
   ButtonGroup            group;
   /**
    * Row index in Globals.taskModel being edited; a negative value means there is no existing row,
    * so parseEditParms leaves the defaults. It is also passed to the title check and to the table
    * update.
    */
   int taskNum;

   // Create an object array for new rows that will be created later.
   Object[] dataRow = new Object[Globals.taskColumnNames.length] ;

	/**
	 * The dialog is non-modal (third super argument false), so the constructor returns once the
	 * dialog is shown while the user keeps working in it.
	 */
	public MSExcel(Frame owner, int taskNum) {
		super(owner, messages.getString("excelTask"), false) ;

      //Get the screen size so we can size the window.
      Toolkit toolkit = Toolkit.getDefaultToolkit() ;
      Dimension scrnDim = toolkit.getScreenSize() ;
      int w = scrnDim.width ;
      // Integer arithmetic gives 85% of the screen width and 80% of the height, e.g. 1920x1080
      // gives 1632x864; the pack() call near the end resizes to the preferred size, so these
      // bounds hold only until then.
      w = w*17/20 ;
      int h = scrnDim.height ;
      h = h*8/10 ;
      setBounds(new Rectangle(0, 0, w, h));
      
      getContentPane().setLayout(new BorderLayout(5,5));

      // Create and place the buttons.
      helpButton   = new JButton(messages.getString("help"));
      cancelButton = new JButton(messages.getString("cancel"));
      applyButton  = new JButton(messages.getString("save"));
      
      // Create and place the Folder buttons. 
      excelPathButton = new JButton(
      new ImageIcon("images"+File.separator+"folder.gif"));
      // The folder buttons show only an icon, so explicit commands let actionPerformed tell them
      // apart; the text buttons keep their label as the default action command.
      excelPathButton.setActionCommand("excelPathBrowse");
      excelPathButton.setBorderPainted(false);
      wkbkPathButton = new JButton(
      new ImageIcon("images"+File.separator+"folder.gif"));
      wkbkPathButton.setActionCommand("wkbkBrowse");
      wkbkPathButton.setBorderPainted(false);

      // Create and place the labels.
      titleLabel = new JLabel(messages.getString("taskTitle"), 4);
      excelPathLabel = new JLabel(messages.getString("excelPath"), 4);
      wkbkPathLabel  = new JLabel(messages.getString("excelWkbkPath"), 4);

      // Create and place the text fields.
      titleText = new JTextField(10);
      titleText.setToolTipText(messages.getString("taskTitleToolTip")) ;
      excelPathText = new JTextField(40);
      excelPathText.addMouseListener(new CopyPasteDude(excelPathText));
      // Default shown for a new task; parseEditParms overwrites it when an existing row is edited.
      String excelPathStr = "c:\\program files\\microsoft office\\office\\excel.exe" ;
      excelPathText.setText(excelPathStr);
      wkbkPathText = new JTextField(40);
      wkbkPathText.addMouseListener(new CopyPasteDude(wkbkPathText));
      macroNameText = new JTextField(12) ;
      macroNameText.addMouseListener(new CopyPasteDude(macroNameText));

      // Create and place the radio buttons.
      noneRadio  = new JRadioButton(messages.getString("noneRadio"));
      macroRadio = new JRadioButton(messages.getString("macroRadio"));
      group = new ButtonGroup();
      group.add(noneRadio);
      group.add(macroRadio);
      // "None" is the default and is stored as option "0" on save.
      noneRadio.setSelected(true);
      
      // A container so we can group the buttons.
      Container buttonPane = new JPanel(new FlowLayout(FlowLayout.CENTER));
      buttonPane.add(applyButton);
      buttonPane.add(cancelButton);
      buttonPane.add(helpButton);

      // Find the the maximum width of the label names to line up the output.
      int sp = 5 ;
      // maxLen is the widest of the three labels; each label's strut is sp minus its own width
      // plus maxLen, so every label plus strut spans the same width and the fields line up.
      int maxLen = Math.max(wkbkPathLabel.getPreferredSize().width,
        titleLabel.getPreferredSize().width);
      maxLen = Math.max(maxLen, excelPathLabel.getPreferredSize().width);
      Container titlePane = new JPanel(new BorderLayout()) ;
      Container titlePane2 = new JPanel(new FlowLayout(FlowLayout.CENTER)) ;
      titlePane2.add(titleLabel);
      // Example: with labels 60 and 90 pixels wide, the shorter gets a 35 pixel strut and the
      // longer 5, and both fields start 95 pixels in.
      titlePane2.add(Box.createHorizontalStrut(sp-
        titleLabel.getPreferredSize().width+maxLen));
      titlePane2.add(titleText) ;
      titlePane.add(titlePane2, BorderLayout.WEST) ;

      // Place the top panel in the border layout.
      Container myPane = new JPanel(new GridLayout(2, 1, 5, 0));
      myPane.add(buttonPane); // First row 
      myPane.add(titlePane);  // Second row
      getContentPane().add(myPane, BorderLayout.NORTH); // Put in top position.
      
      // Now create the containers for the textfield areas.
      Container inputPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
      inputPane.add(excelPathLabel);
      inputPane.add(Box.createHorizontalStrut(sp-
        excelPathLabel.getPreferredSize().width+maxLen)) ;
      inputPane.add(excelPathText);
      inputPane.add(excelPathButton);
      
      Container tergetPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
      tergetPane.add(wkbkPathLabel);
      tergetPane.add(Box.createHorizontalStrut(sp -
        wkbkPathLabel.getPreferredSize().width+maxLen));
      tergetPane.add(wkbkPathText);
      tergetPane.add(wkbkPathButton);
      Container centerPane = new JPanel(new GridLayout(2, 1, 5, 0));
      centerPane.add(inputPane) ;
      centerPane.add(tergetPane) ;

      getContentPane().add(centerPane, BorderLayout.CENTER);

      // The macro option radio button panel.
      Container sqlRadioPane1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
      sqlRadioPane1.add(noneRadio);
      Container sqlRadioPane2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
      sqlRadioPane2.add(macroRadio);
      sqlRadioPane2.add(macroNameText);

      JPanel optionsPane = new JPanel(new GridLayout(2, 1, 0, 0));
      optionsPane.add(sqlRadioPane1);
      optionsPane.add(sqlRadioPane2);
      optionsPane.setBorder(BorderFactory.createTitledBorder(" Options "));

      getContentPane().add(optionsPane, BorderLayout.SOUTH);
      
      applyButton.addActionListener(this);
      cancelButton.addActionListener(this) ;
      helpButton.addActionListener(this) ;
      excelPathButton.addActionListener(this) ;
      wkbkPathButton.addActionListener(this) ;
      this.taskNum = taskNum ;
      // Must run after every field exists and before pack(), so the loaded values are in place
      // when the dialog is sized and shown.
      parseEditParms() ;
      pack() ;
      UtilityMethodsGui.centerMe(this);
      this.show() ;

      // Add a window listener for close button
      addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent e) {
            // Closing the window disposes the dialog without saving, the same as Cancel.
            selectedCancel() ;
         }
      });
	}
   
   //This method retrieves the values in the selected row and fills in the fields.
   public void parseEditParms() {
     
     // Each cell is found by turning a localized column name into an index; the par3 option string
     // selects the radio button matching the "0"/"1" encoding that selectedSave writes.
     if(taskNum > -1) { // We have a valid row
       // First get the values
       titleText.setText(Globals.taskModel.getValueAt(taskNum, 
       UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).
       toString());

       excelPathText.setText(Globals.taskModel.getValueAt(taskNum, 
       UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
       wkbkPathText.setText(Globals.taskModel.getValueAt(taskNum, 
       UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
       macroNameText.setText(Globals.taskModel.getValueAt(taskNum, 
       UtilityMethods.getTaskColumn(messages.getString("par4"))).toString());
       String str = Globals.taskModel.getValueAt(taskNum, 
       UtilityMethods.getTaskColumn(messages.getString("par3"))).toString();
       
       // Any value other than "0" or "1" leaves the default "None" selection in place.
       if(str.equals("0")) noneRadio.setSelected(true) ;
       if(str.equals("1")) macroRadio.setSelected(true) ;
     }
   }   //End of method parseEditParms.

   public void finalize() throws Throwable {
       // Releases the dialog's window resources if it is garbage collected without being closed.
       dispose();
   }

 	public void actionPerformed(ActionEvent evt) {

      try {
        
        String actionStr = evt.getActionCommand() ;
      
        // The text buttons' commands are their localized labels, so the comparison uses the same
        // message keys the constructor used to build them.
        if(actionStr.equals(messages.getString("cancel"))) {
            selectedCancel() ;
        } else if(actionStr.equals(messages.getString("save"))) {
            selectedSave() ;
        } else if(actionStr.equals(messages.getString("help"))) {
            HelpFile.helpFile(messages.getString("excelTask")) ;
        } else if (actionStr.equals("excelPathBrowse")) {
            selectedSourceBrowse() ;
        } else if (actionStr.equals("wkbkBrowse")) {
            selectedTargetBrowse() ;
        }

      } catch (Exception e) {
        // Any exception from a handler is only logged, and the dialog stays open.
        Log.debug(e) ;           
      }

   }   //End of actionPerformed.

   public void selectedCancel( ) {
        this.dispose() ;
   }   //End of selectedCancel.


   public void selectedSourceBrowse( ) {

       JFileChooser chooser = new JFileChooser();
       // Only files can be picked; cancelling the chooser leaves the text field unchanged.
       chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
       int returnVal = chooser.showOpenDialog(this);

       if(returnVal == JFileChooser.APPROVE_OPTION) {
            String fullPath = chooser.getSelectedFile().getPath() ;
            excelPathText.setText(fullPath);
       }

    }   //End of selectedSourceBrowse.

   public void selectedTargetBrowse( ) {

       JFileChooser chooser = new JFileChooser();
       chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
       int returnVal = chooser.showOpenDialog(this);

       if(returnVal == JFileChooser.APPROVE_OPTION) {
            String fullPath = chooser.getSelectedFile().getPath() ;
            wkbkPathText.setText(fullPath);
       }

   }   //End of selectedTargetBrowse.

   /**
    * Checks run in order: non-empty title, valid title, workbook is an existing file, Excel path
    * is an existing file. The first failure shows a message and returns with the dialog still
    * open.
    */
   public void selectedSave( ) {

       try {

       // Need to initialize the dataRow to an empty string.
       for(int i=0 ; i<dataRow.length; i++) {
           // Every column starts as an empty string, so columns this dialog never sets are not
           // null. This also clears values left in the reused array by an earlier save attempt
           // that returned early.
           dataRow[i] = new String("") ;
       }

       // Get the new title and check to make sure it won't duplicate an
       // existing title.
       String newTitle = titleText.getText() ;
       if(newTitle.equals("")) {
            JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"),
            messages.getString("error"), JOptionPane.INFORMATION_MESSAGE) ;
           return ;
       }

       // The title is checked together with taskNum before anything is written to the table.
       if(!UtilityMethodsGui.checkValidTitle(newTitle, taskNum)) {
            JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"),
            messages.getString("error"), JOptionPane.INFORMATION_MESSAGE) ;
           return ;
       }
       
       dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] =
       (Object)(newTitle);

       // Make sure the workbook and the Excel executable exist.
       File wkbkPathFile = new File(wkbkPathText.getText());
       
       // isFile is false for a missing path, a directory or an empty field, so each of these stops
       // the save.
       if(!wkbkPathFile.isFile()) {
          JOptionPane.showMessageDialog(
            null,
            messages.getString("invalidExcelWkbk"),
            messages.getString("error"),
            JOptionPane.INFORMATION_MESSAGE);
            return ;      
       }
 
       File excelPathFile = new File(excelPathText.getText());
       
       if(!excelPathFile.isFile()) {
          JOptionPane.showMessageDialog(
            null,
            messages.getString("invalidExcelPath"),
            messages.getString("error"),
            JOptionPane.INFORMATION_MESSAGE);
            return ;      
       }


       // The "task" column holds an icon object rather than text, which is why dataRow is an
       // Object array.
       dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] =
       UtilityMethodsGui.getImageIcon(messages.getString("excelTask")) ;
       
       dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] =
       new String(messages.getString("excelTask")); 
         
       dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] =
       titleText.getText();

       dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] =
       excelPathText.getText() ;
            
       dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] =
       wkbkPathText.getText() ;

       dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] =
       macroNameText.getText() ;

       // Option encoding: "1" when the macro radio is selected, otherwise "0"; the macro name in
       // par4 is stored in both cases.
       String str = "0" ;
       if(macroRadio.isSelected()) {
         str = "1" ;
       } 
       dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] =
       str ;

       // The dialog is disposed only after the table update returns; if the update throws, the
       // catch below logs the error and the dialog stays open.
       TaskTable.updateTaskTable(dataRow, taskNum) ;
       dispose() ;
       
      } catch (Exception e) {
        Log.debug(e) ;           
      }
      
    }   //End of selectedSave.

}   //End of class.
