import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * This class provides the capability to set the maintanance opertions for the FilesGuy
 */
public class Maintanance extends JDialog implements ActionListener {
  
  static ResourceBundle messages = Globals.messages;
  
  JButton cancelButton;
  JButton applyButton;
  JButton helpButton;
  JLabel titleLabel;
  JTextField titleText;
  JTextArea messageText;
  
  int taskNum;
  
  /** Row data for the table */
  Object[] dataRow = new Object[Globals.taskColumnNames.length];
  
  /**
   * Constructor for the Maintanance dialog.
   * If the taskNum > -1, then we are updating an existing task, otherwise we are adding a new task.
   *
   * @param f The parent frame.
   * @param taskNum If the taskNum > -1, then we are updating an existing task, otherwise we are adding a new task.
   */
  public Maintanance(Frame f, int taskNum) {
    
    // The dialog uses the restartTask key for its title and task type, so the saved task runs as
    // the restart task.
    super(f,messages.getString("restartTask"),false);
    
    setBounds(new Rectangle(0,0,350,250));
    getContentPane().setLayout(new BorderLayout(10,10));
    
    helpButton = new JButton(messages.getString("help"));
    cancelButton = new JButton(messages.getString("cancel"));
    applyButton = new JButton(messages.getString("save"));
    titleLabel = new JLabel(messages.getString("taskTitle"),SwingConstants.RIGHT);
    
    titleText = new JTextField(10);
    // A new task is offered the title "cleanup"; an existing task overwrites it in parseEditParms.
    titleText.setText("cleanup");
    
    messageText = new JTextArea(5,30);
    messageText.setEditable(false);
    String message = "Select Save to Create a Maintenance Task"+Globals.line+
      "Then schedule this task from the AllTasks table"+Globals.line+
      Globals.line+"Click on Help to learn more about this task";
    messageText.setText(message);
    
    JPanel buttonPanel = new JPanel(new FlowLayout());
    buttonPanel.add(applyButton);
    buttonPanel.add(cancelButton);
    buttonPanel.add(helpButton);
    
    JPanel titlePanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    titlePanel2.add(titleLabel);
    titlePanel2.add(titleText);
    
    JPanel topPanel = new JPanel(new GridLayout(2,1,10,10));
    topPanel.add(buttonPanel);
    topPanel.add(titlePanel2);
    getContentPane().add(topPanel, BorderLayout.NORTH);
    
    JPanel messagePanel = new JPanel(new GridLayout(1,1,10,10));
    messagePanel.add(messageText);
    getContentPane().add(messagePanel, BorderLayout.CENTER);
    
    applyButton.addActionListener(this);
    cancelButton.addActionListener(this);
    helpButton.addActionListener(this);
    
    this.taskNum = taskNum;
    parseEditParms();
    
    pack();
    UtilityMethodsGui.centerMe(this);
    
    show();
    
    return;
    
  }
  
  /**
   * parses the edit parms passed to it.
   * If the taskNum > -1, then we are updating an existing task, otherwise we are adding a new task.
   *
   */
  public void parseEditParms() {
    
    if (taskNum > -1) {
      
      // get parms from the task table
      titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
      
    } 
    
    return;
    
  }
  
  /**
   * Handles the Save, Cancel and Help buttons.
   *
   * @param event The ActionEvent that activated this method
   */
  public void actionPerformed(ActionEvent event) { 
    
    String command = event.getActionCommand();
    
    if (command.equals(messages.getString("cancel"))) {
      
      selectedCancel();
      
    } else if (command.equals(messages.getString("save"))) {
      
      selectedSave();
      
    } else if (command.equals(messages.getString("help"))) {
      
      // Help opens the restartTask topic to match the task type being saved.
      HelpFile.helpFile(messages.getString("restartTask"));
      
    }
    
    return; 
    
  }
  
  /**
   * Close the Maintanance window, if the Cancel button was clicked on the dialog. 
   */
  public void selectedCancel() {
    
    dispose();
    
    return; 
    
  } 
  
  /**
   * Save changes to the <b>MaintenanceTask</b> definition
   */
  public void selectedSave() {
    
    try {
      
      String title = titleText.getText();
      
      // The empty title check comes before clearing dataRow, so a rejected save leaves the row as
      // it was.
      if (title.equals("")) {
        
        JOptionPane.showMessageDialog(null,messages.getString("pleaseEnterTitle"),messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
        return;
        
      }
      
      // The task row carries no parameters; every column other than title, icon and type stays
      // empty.
      for (int i=0; i<dataRow.length; i++) dataRow[i] = new String("");
      
      // Passing taskNum lets an edited task keep its own title.
      if (UtilityMethodsGui.checkValidTitle(title, taskNum)) {
        
        dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;
        dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethodsGui.getImageIcon(messages.getString("restartTask"));
        dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("restartTask"));
        
        // A taskNum of -1 adds a new row, otherwise that row is replaced.
        TaskTable.updateTaskTable(dataRow, taskNum);
        
        dispose();
        
      } else {
        
        JOptionPane.showMessageDialog(null,messages.getString("selectUniqueTitle"),messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
        
      }
      
    } catch (Exception e) {
      
      Log.debug(e);
      
    } 
    
    return;
    
  } 
  
}
