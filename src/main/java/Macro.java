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

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * This class provides configuration for the <b>MacroTask</b>
 */
public class Macro extends JDialog implements ActionListener { 
  
  static ResourceBundle messages = Globals.messages;
  
  JButton cancelButton;
  JButton applyButton;
  JButton helpButton;
  JLabel titleLabel;
  JLabel macroLabel;
  JLabel tipLabel;
  
  JTextField titleText;
  JComboBox macroBox;
  
  int taskNum;
  
  /** Row data for the table */
  Object[] dataRow = new Object[Globals.taskColumnNames.length];
  
  /**
   * Constructor for the Macro.
   * If the taskNum > -1, then we are updating an existing task, otherwise we are adding a new task.
   *
   * @param f The parent frame.
   * @param taskNum If the taskNum > -1, then we are updating an existing task, otherwise we are adding a new task.
   */
  public Macro(Frame f, int taskNum) {
    
    // Non-modal, so the caller returns at once while the dialog stays open.
    super(f,messages.getString("macroTask"),false);
    
    Toolkit tk = Toolkit.getDefaultToolkit();
    Dimension d = tk.getScreenSize();
    // The dialog starts at 85% by 80% of the screen, e.g. 1632 by 864 on a 1920 by 1080 display,
    // before pack() resizes it.
    int width  = d.width * 17/20;
    int height = d.height * 8/10;
    
    setBounds(new Rectangle(0,0,width,height));
    getContentPane().setLayout(new BorderLayout(10,5));
    
    helpButton = new JButton(messages.getString("help"));
    cancelButton = new JButton(messages.getString("cancel"));
    applyButton = new JButton(messages.getString("save"));
    titleLabel = new JLabel(messages.getString("taskTitle"),SwingConstants.RIGHT);
    macroLabel = new JLabel(messages.getString("macroList"),SwingConstants.RIGHT);
    tipLabel = new JLabel(messages.getString("macroTip"),SwingConstants.RIGHT);
    
    titleText = new JTextField(10);
    titleText.setToolTipText(messages.getString("taskTitleToolTip"));
    
    macroBox = new JComboBox();
    
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttonPanel.add(applyButton);
    buttonPanel.add(cancelButton);
    
    int pad = 5;
    // Both rows get a strut that pads each label to the width of the wider one plus 5 pixels, so
    // the title field and macro list line up.
    int max = Math.max(macroLabel.getPreferredSize().width,titleLabel.getPreferredSize().width);
    
    JPanel titlePanel = new JPanel(new BorderLayout());
    JPanel titlePanel2 = new JPanel(new FlowLayout(FlowLayout.CENTER));
    titlePanel2.add(titleLabel);
    titlePanel2.add(Box.createHorizontalStrut(pad-titleLabel.getPreferredSize().width+max));
    titlePanel2.add(titleText);
    titlePanel.add(titlePanel2,BorderLayout.WEST);
    
    JPanel topPanel = new JPanel(new GridLayout(2,1,5,0));
    topPanel.add(buttonPanel);
    topPanel.add(titlePanel);
    getContentPane().add(topPanel, BorderLayout.NORTH);
    
    JPanel scriptPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    scriptPanel.add(macroLabel);
    scriptPanel.add(Box.createHorizontalStrut(pad-macroLabel.getPreferredSize().width+max));
    scriptPanel.add(macroBox);
    getContentPane().add(scriptPanel, BorderLayout.CENTER);
    
    getContentPane().add(tipLabel, BorderLayout.SOUTH);
    
    applyButton.addActionListener(this);
    cancelButton.addActionListener(this);
    // The help button gets a listener but is never added to a panel, so it cannot be clicked.
    helpButton.addActionListener(this);
    
    // The list must be filled before parseEditParms, or selecting the saved file name would find
    // no matching item.
    loadMacroList();
    
    this.taskNum = taskNum;
    parseEditParms();
    
    pack();
    UtilityMethodsGui.centerMe(this);
    
    show();
    
    // Added after show(); a window close then disposes the dialog the same way as Cancel.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent we) {
        selectedCancel();
      } 
    });
    
    return;
    
  }
  
  /**
   * parses the edit parms passed to it.
   * If the taskNum > -1, then we are updating an existing task, otherwise we are adding a new task.
   *
   */
  public void parseEditParms() {
    
    // Only an existing task fills the fields; a new task keeps an empty title and the first macro
    // in the list.
    if (taskNum > -1) {
      
      // get parms from the task table
      titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
      String filename = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString();
      // If the saved file is no longer in the macros directory, the selection stays unchanged.
      macroBox.setSelectedItem(filename);
      
    } 
    
    return;
  }
  
  /**
   * Finalize the Macro.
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
   * Handles the Save, Cancel and Help buttons.
   *
   * @param event The ActionEvent that activated this method
   */
  public void actionPerformed(ActionEvent event) { 
    
    try {
      
      String command = event.getActionCommand();
      
      // Buttons are told apart by their localized label text, so the label and these keys must
      // stay the same.
      if (command.equals(messages.getString("cancel"))) {
        
        selectedCancel();
        
      } else if (command.equals(messages.getString("save"))) {
        
        selectedSave();
        
      } else if (command.equals(messages.getString("help"))) {
        
        HelpFile.helpFile(messages.getString("macroTask"));
        
      }
      
    } catch (Exception e) {
      
      Log.debug(e);
      
    }
    
    return; 
    
  }
  
  /**
   * Load the list of macro definition files in the directory
   */
  public void loadMacroList() {
    
    try {
      
      String directory = "macros";
      
      File dir = new File(directory);
      // list() returns null if the directory is missing; the loop then throws, the exception is
      // logged and the list stays empty.
      String[] fileList = dir.list();
      
      for (int i=0; i<(fileList.length); i++) {
        
        // The debugfile and files ending in _settings are left out as they are not macros.
        if (!fileList[i].equals("debugfile") && !fileList[i].endsWith("_settings")) macroBox.addItem(fileList[i]);	
        
      }
      
    } catch (Exception e) {
      
      Log.debug(e);
      
    } 
    
    return;
    
  }
  
  /**
   * Close the Macro window, if the Cancel button was clicked on the Macro dialog. 
   */
  public void selectedCancel() {
    
    dispose();
    
    return; 
    
  } 
  
  /**
   * Save changes to the <b>MacroTask</b> definition
   */
  public void selectedSave() {
    
    try {
      
      // Every column starts empty so columns this task type does not use are stored as empty
      // strings.
      for (int i=0; i<dataRow.length; i++) dataRow[i] = new String("");
      
      String title = titleText.getText();
      
      if (title.equals("")) {
        
        JOptionPane.showMessageDialog(null,messages.getString("pleaseEnterTitle"),messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
        return;
        
      }
      
      // checkValidTitle receives taskNum so the task being edited can keep its own title.
      if (UtilityMethodsGui.checkValidTitle(title, taskNum)) {
        
        dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;
        dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethodsGui.getImageIcon(messages.getString("macroTask"));
        dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("macroTask"));
        dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = titleText.getText();
        
        // Throws if the list is empty; the exception is logged and the dialog stays open without
        // saving.
        String filename = macroBox.getSelectedItem().toString();
        
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = filename;
        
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
