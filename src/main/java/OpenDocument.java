/*
 * Dialog for creating or editing an "open document" task, which holds a title, the path of the
 * document and a print flag. The constructor builds the form and, when taskNum is not negative,
 * fills it from that row of Globals.taskModel through parseEditParms. It then shows the dialog
 * without blocking. Save checks that the title is non-empty and valid, builds a full row and hands
 * it to TaskTable.updateTaskTable. Buttons are told apart by their action commands.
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
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class OpenDocument extends JDialog implements ActionListener{
      static ResourceBundle messages = Globals.messages;

      JButton cancelButton;
      JButton applyButton;
      JButton helpButton;
      JButton documentButton;
      JLabel titleLabel;
      JLabel documentLabel;
      JTextField titleText;
      JTextField documentText;
      JCheckBox printCheck;
      int taskNum;
      /**
       * Sized to the task table's column count; selectedSave resets every cell to an empty string,
       * so columns this task does not use are stored empty.
       */
      Object[] dataRow = new Object[Globals.taskColumnNames.length];

public OpenDocument(Frame parent,int taskNum){
      super(parent,messages.getString("openDocTask"),false);
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      // The window is 80% of screen height and 85% of width, so a 1600x1000 screen gives 1360x800.
      // pack() below resizes the dialog to its preferred size, so these bounds hold only until
      // then.
      int windowHeight = ((int)(screenSize.height*8)/10);
      int windowWidth = ((int)(screenSize.width*17)/20);
      setBounds(new Rectangle(0,0,windowWidth,windowHeight));
      getContentPane().setLayout(new BorderLayout(10,5));
      helpButton = new JButton(messages.getString("help"));
      cancelButton = new JButton(messages.getString("cancel"));
      applyButton = new JButton(messages.getString("save"));
      documentButton = new JButton(new ImageIcon("images"+File.separator+"folder.gif"));
      documentButton.setActionCommand("targetBrowse");
      documentButton.setBorderPainted(false);
      titleLabel = new JLabel(messages.getString("taskTitle"),JLabel.RIGHT);
      documentLabel = new JLabel(messages.getString("docToOpen"),JLabel.RIGHT);
      titleText = new JTextField(10);
      titleText.setToolTipText(messages.getString("taskTitleToolTip"));
      documentText = new JTextField(25);
      documentText.addMouseListener(new CopyPasteDude(documentText));
      printCheck = new JCheckBox("Print");
      JLabel descLabel = new JLabel(messages.getString("openDocTip"),JLabel.LEFT);
      JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
      bottomPanel.add(applyButton);
      bottomPanel.add(cancelButton);
      bottomPanel.add(helpButton);
      
      int blanks = 5;
      // The struts line up both text fields. With label widths 60 and 90, the title strut is
      // 5-60+90=35 and the document strut is 5-90+90=5, so each label plus strut spans 95.
      int valuePanelLabelWidth = Math.max(documentLabel.getPreferredSize().width,titleLabel.getPreferredSize().width);
      
      JPanel titleP = new JPanel(new BorderLayout());
      JPanel hold = new JPanel(new FlowLayout(FlowLayout.CENTER));
      hold.add(titleLabel);
      hold.add(Box.createHorizontalStrut(blanks-titleLabel.getPreferredSize().width+valuePanelLabelWidth));
      hold.add(titleText);
      titleP.add(hold,BorderLayout.WEST);
      
      // Two rows: the button bar above the title row.
      JPanel topPanel = new JPanel(new GridLayout(2,1,5,0));
      topPanel.add(bottomPanel);
      topPanel.add(titleP);
      
      getContentPane().add(topPanel,BorderLayout.NORTH);

     JPanel valuePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      valuePanel.add(documentLabel);
      valuePanel.add(Box.createHorizontalStrut(blanks-documentLabel.getPreferredSize().width+valuePanelLabelWidth));
      valuePanel.add(documentText);
      valuePanel.add(UtilityMethodsGui.getVariableLabel());
      valuePanel.add(documentButton);
      // Three rows: the path field with its browse button, the print check box, and the hint text.
      JPanel centerPanel = new JPanel(new GridLayout(3,1,5,0));
      centerPanel.add(valuePanel);
      centerPanel.add(printCheck);
      centerPanel.add(descLabel);
      getContentPane().add(centerPanel,BorderLayout.CENTER);

      applyButton.addActionListener(this);
      cancelButton.addActionListener(this);
      helpButton.addActionListener(this);
      documentButton.addActionListener(this);

      // taskNum must be set before parseEditParms, which reads it; a negative value means a new
      // task, and the fields stay empty.
      this.taskNum = taskNum;
      parseEditParms();
      pack();
      UtilityMethodsGui.centerMe(this);
      // The dialog is non-modal, so show returns at once and the window listener below is added
      // after the dialog is visible.
      show();
      this.addWindowListener(new WindowAdapter() {
            // Closing the window behaves like Cancel: it disposes the dialog without saving.
            public void windowClosing (WindowEvent e) {
                  selectedCancel();
            }
      });
}

// Populate panel using edit task parms
public void parseEditParms(){
      if(this.taskNum > -1){
            titleText.setText(Globals.taskModel.getValueAt(this.taskNum,UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
            documentText.setText(Globals.taskModel.getValueAt(this.taskNum,UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
            // Only the exact string "true" in the par2 column ticks the box; any other value
            // leaves it clear.
            if(Globals.taskModel.getValueAt(this.taskNum,UtilityMethods.getTaskColumn(messages.getString("par2"))).toString().equals("true")){
                  printCheck.setSelected(true);
            }
      }
}

// Process a button-press
public void actionPerformed(ActionEvent ev){
      try{
            String command = ev.getActionCommand();
            // A JButton with no set action command reports its text, so Cancel, Save and Help
            // match their localized labels. The icon-only browse button carries the explicit
            // command "targetBrowse".
            if(command.equals(messages.getString("cancel"))){
                  selectedCancel();
            }
            else if(command.equals(messages.getString("save"))){
                  selectedSave();
            }
            else if(command.equals(messages.getString("help"))){
                  HelpFile.helpFile(messages.getString("openDocTask"));
            }
            else if(command.equals("targetBrowse")){
                  selectedTargetBrowse();
            }
      }catch(Exception ex){
            Log.debug(ex);
      }
}

// Exit with no-save
public void selectedCancel(){
      dispose();
}

// Select target document
public void selectedTargetBrowse(){
     JFileChooser chooser = new JFileChooser();
      int returnVal = chooser.showOpenDialog(this);
      if(returnVal == JFileChooser.APPROVE_OPTION){
            // Only an approved choice replaces the path; cancelling the chooser leaves the field
            // as it was.
            String retval = chooser.getSelectedFile().getPath();
            documentText.setText(retval);
      }
}

// Validate and persist record
public void selectedSave(){
      try{
            for(int i=0; i < dataRow.length; i++){
                  dataRow[i] = new String("");
            }
            String taskTitle = titleText.getText();
            // An empty title shows a message and keeps the dialog open with nothing saved.
            if(taskTitle.equals("")){
                      JOptionPane.showMessageDialog(null,messages.getString("pleaseEnterTitle"),messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                      return;
            }
            // The title is checked together with taskNum. A false result shows the unique-title
            // message and keeps the dialog open.
            if(UtilityMethodsGui.checkValidTitle(taskTitle,this.taskNum)){
                  dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = taskTitle;
                  dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethodsGui.getImageIcon(messages.getString("openDocTask"));
                 dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("openDocTask"));
                  dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = titleText.getText();
                  dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = documentText.getText();
                  // The flag is stored as "true" or "false", the same strings parseEditParms reads
                  // back.
                  dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = new Boolean(printCheck.isSelected()).toString();
                  // taskNum is passed along with the row, and the dialog closes only after the
                  // update call returns without throwing.
                  TaskTable.updateTaskTable(dataRow,this.taskNum);
                  dispose();
            }
            else{
                  JOptionPane.showMessageDialog(null,messages.getString("selectUniqueTitle"),messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                  return;
            }
      }catch(Exception ex){
            Log.debug(ex);
      }
}
}
