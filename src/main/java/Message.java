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
 * This class provides configuration for the FilesGuy <b>Message Task</b>.
 */
public class Message extends JDialog implements ActionListener { 
  
  static ResourceBundle messages = Globals.messages;
  
  JButton cancelButton;
  JButton applyButton;
  
  JLabel titleLabel;
  
  JTextField titleText;
  JTextArea messageText;
  
  /**
   * Static fields are shared by every Message dialog, so opening a second one changes taskNum for
   * the first.
   */
  public static int taskNum;
  
  /** Row data for the table */
  public static Object[] dataRow = new Object[Globals.taskColumnNames.length];
  
  /**
   * Constructor for the Message window.
   * If the taskNum > -1, then we are updating an existing task, otherwise we are adding a new task.
   *
   * @param f The parent frame.
   * @param taskNum If the taskNum > -1, then we are updating an existing task, otherwise we are adding a new task.
   */
  public Message(Frame f, int taskNum) {
    
    // Modal, so the constructor does not return until the dialog is closed.
    super(f,messages.getString("messageTask"),true);
    
    setBounds(new Rectangle(0,0,350,250));
    getContentPane().setLayout(new BorderLayout(10,10));
    
    cancelButton = new JButton(messages.getString("cancel"));
    applyButton = new JButton(messages.getString("save"));
    titleLabel = new JLabel(messages.getString("taskTitle"),SwingConstants.RIGHT);
    
    titleText = new JTextField(10);
    titleText.setToolTipText(messages.getString("taskTitleToolTip"));
    
    messageText = new JTextArea(5,10);
    // Line breaks typed here are stored as *EOL* in par1 so the message fits in one table cell.
    messageText.setLineWrap(true);
    
    JPanel panel0 = new JPanel(new GridLayout(1,3,10,10));
    panel0.add(applyButton);
    panel0.add(cancelButton);
    
    JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    panel1.add(titleLabel);
    panel1.add(titleText);
    
    JPanel panel2 = new JPanel(new GridLayout(2,1,10,10));
    panel2.add(panel0);
    panel2.add(panel1);
    getContentPane().add(panel2, BorderLayout.NORTH);
    
    JPanel panel4 = new JPanel(new GridLayout(1,1,10,10));
    panel4.add(messageText);
    getContentPane().add(panel4, BorderLayout.CENTER);
    
    applyButton.addActionListener(this);
    cancelButton.addActionListener(this);
    
    Message.taskNum = taskNum;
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
      
      titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
      
      // get editable parms from the task table
      String message = UtilityMethods.replaceString(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString(),"*EOL*","\n");
      messageText.setText(message);
      
    } 
    
    return;
    
  }
  
  /**
   * Finalize the Message.
   * Override the Object.finalize method.
   * Dispose of this Window.
   *
   * @throws Throwable 
   * @exception Throwable The Exception raised by this method
   */
  public void finalize() throws Throwable { 
    
    dispose(); 
    
    return; 
    
  } 
  
  /**
   * Handles the Save and Cancel buttons.
   *
   * @param event The ActionEvent that invoked this method.
   */
  public void actionPerformed(ActionEvent event) { 
    
    String command = event.getActionCommand();
    
    if (command.equals(messages.getString("cancel"))) {
      
      selectedCancel();
      
    } else if (command.equals(messages.getString("save"))) {
      
      selectedSave();
      
    }
    
    return; 
    
  }
  
  /**
   * Close the window, if the Cancel button was clicked on the dialog.
   */
  public void selectedCancel() {
    
    dispose();
    
    return; 
    
  } 
  
  /**
   * Save changes to the <b>MessageTask</b> definition
   */
  public void selectedSave() {
    
    try {
      
      // Cleared before the title check, so a rejected save also leaves the shared dataRow empty.
      for (int i=0; i<dataRow.length; i++) dataRow[i] = new String("");
      
      String title = titleText.getText();
      
      if (title.equals("")) {
        
        JOptionPane.showMessageDialog(null,messages.getString("pleaseEnterTitle"),messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
        return;
        
      }
      
      if (UtilityMethodsGui.checkValidTitle(title,taskNum)) {
        
        dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;
        
        dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethodsGui.getImageIcon(messages.getString("messageTask"));
        dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("messageTask"));
        String message = messageText.getText();
        
        // Turns each newline into *EOL*; parseEditParms and MessageBox turn it back, so both sides
        // must use the same marker.
        message = UtilityMethods.replaceString(message,"\n","*EOL*");
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = new String(message);
        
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
