/*
 * Shows a Swing window for entering a JDBC driver class, database URL, optional credentials and an
 * SQL statement, then starts a metadata run or an SQL query through DBMetadataTask. The fields are
 * filled from Globals when the window opens. writeDBSettings copies them back, optionally
 * encrypting the password, saves the user settings and tells the engine server to reload them.
 * That happens before each query and when the window is closed from the title bar, while Cancel
 * closes without saving. Button clicks are matched by action command against the same localized
 * labels used as button text, so the two must stay identical.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class DBMetadata extends JFrame implements ActionListener {
  
  /**
   * Supplies both the visible button text and the strings actionPerformed compares against.
   */
  static ResourceBundle
     messages = Globals.messages;
  JLabel
    sqlLabel,
    classLabel,
    urlLabel,
    usernameLabel,
    passwordLabel;
  JButton
    cancelButton,
    sqlButton,
    metadataButton,
    helpButton;
  JTextField
    titleText,
    sqlText,
    urlText,
    classText,
    usernameText;
  JPasswordField passwordText;
  JCheckBox authorizeCheckBox;
  /**
   * Passed to DBMetadataTask together with a mode number for each run.
   */
  Label statusLabel;
  
 
  
  public DBMetadata(Frame owner) {
    Dimension screen;
    int
      windowWidth,
      windowHeight;      
  
    screen = Toolkit.getDefaultToolkit().getScreenSize();
    // Starts at 85% of screen width and 80% of screen height; for example, 1920x1080 gives
    // 1632x864. The pack() call below resizes the frame to its preferred size, so these bounds
    // apply only until then.
    windowWidth = (17 * screen.width) / 20;
    windowHeight = (8 * screen.height) / 10;
    this.setBounds(new Rectangle(0,0,windowWidth,windowHeight));
     
    getContentPane().setLayout(new BorderLayout(10, 5));
    helpButton = new JButton(messages.getString("help"));
    cancelButton = new JButton(messages.getString("cancel"));
    metadataButton = new JButton(messages.getString("getDBMetadataLabel"));
    sqlButton = new JButton(messages.getString("getSqlDataLabel"));
    // Alignment 4 is SwingConstants.RIGHT, which right-aligns the label text.
    sqlLabel = new JLabel(messages.getString("sqlLabel"),4);
    classLabel =  new JLabel(messages.getString("classLabel"),4);
    urlLabel = new JLabel(messages.getString("dbUrlLabel"),4);
    usernameLabel = new JLabel(messages.getString("userLabel"),4);
    passwordLabel = new JLabel(messages.getString("passwordLabel"),4);
    statusLabel = new Label("");
    urlText = new JTextField(35);
    urlText.addMouseListener(new CopyPasteDude(urlText));
    sqlText = new JTextField(40);
    sqlText.addMouseListener(new CopyPasteDude(sqlText));
    classText = new JTextField(35);
    classText.addMouseListener(new CopyPasteDude(classText));
    usernameText = new JTextField(25);
    usernameText.addMouseListener(new CopyPasteDude(usernameText));
    passwordText = new JPasswordField(25);
    // Starts unchecked; readDBSettings may check it from the saved settings.
    authorizeCheckBox = new JCheckBox(messages.getString("authorizeLabel"),false);
    
    //******top button panel
    JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.CENTER));
    panel1.add(cancelButton);
    panel1.add(helpButton);
    getContentPane().add(panel1, "North");
    
    //setup text fields
    int x = 5;
    
    // k is the widest of the URL, SQL and class labels. Each strut is x minus its own label's
    // width plus k, so label plus strut always equals k+x and the fields line up. For example,
    // with k=90 and a 60-pixel label, the strut is 35 and the field starts after 95 pixels.
    int k = Math.max(urlLabel.getPreferredSize().width,sqlLabel.getPreferredSize().width);
    k = Math.max(k,classLabel.getPreferredSize().width);
    
    
    //row 1 - Driver class
    JPanel panel3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    panel3.add(classLabel);
    panel3.add(Box.createHorizontalStrut((x-classLabel.getPreferredSize().width)+k));
    panel3.add(classText);
    
    //row 2 - Database URL
    JPanel panel5 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    panel5.add(urlLabel);
    panel5.add(Box.createHorizontalStrut((x-urlLabel.getPreferredSize().width)+k));
    panel5.add(urlText);
    
    //row 3 - Authorize
    JPanel panel6 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    panel6.add(authorizeCheckBox);
    
    //row 4 - Username
    JPanel panel7 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    panel7.add(usernameLabel);
    panel7.add(Box.createHorizontalStrut((x-usernameLabel.getPreferredSize().width)+k));
    panel7.add(usernameText);
    
    //row 5 - Password
    JPanel panel8 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    panel8.add(passwordLabel);
    panel8.add(Box.createHorizontalStrut((x-passwordLabel.getPreferredSize().width)+k));
    panel8.add(passwordText);
    
    //row 6 is the status bar
    
    // now make the container for the items above
    JPanel panel10 = new JPanel(new GridLayout(6, 1, 5,0)); //all fields
    // The grid has six rows and one column; the status label fills the sixth row below the five
    // input rows.
    panel10.add(panel3); //1
    panel10.add(panel5); //2
    panel10.add(panel6); //3
    panel10.add(panel7); //4
    panel10.add(panel8); //5
    panel10.add(statusLabel); //6
    
    //make a border to put around them
    panel10.setBorder(BorderFactory.createEtchedBorder());
    
    //add them to the screen
    getContentPane().add(panel10, "South");
   
   
    
    //******panel 2
    //SQL panel
    JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    panel2.add(sqlLabel);
    panel2.add(sqlText);
    
    //buttons panel
    JPanel panel4 = new JPanel(new FlowLayout(FlowLayout.CENTER));
    panel4.add(metadataButton);
    panel4.add(sqlButton);
    
    // Two rows: the action buttons sit above the SQL field.
    JPanel panel9 = new JPanel(new GridLayout(2, 1, 5,0)); //all fields
    panel9.add(panel4); //1
    panel9.add(panel2); //2
    
    
    getContentPane().add(panel9, "Center");
    
    
    //add button listeners
    helpButton.addActionListener(this);
    metadataButton.addActionListener(this);
    cancelButton.addActionListener(this);
    authorizeCheckBox.addActionListener(this);
    sqlButton.addActionListener(this);
    
    // Settings must load before authorizeOption so the enabled state of the credential fields
    // matches the restored checkbox.
    readDBSettings();
    authorizeOption();
    
    this.pack();
    UtilityMethodsGui.centerMe(this);
    setIconImage(Globals_GUI.getApplicationImage());
    this.show();
    
    // Closing from the title bar saves the settings first, unlike Cancel.
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent event) {
        selectedExit();
        }
      }
    );
  
  }

  //finalize code
  public void finalize() throws Throwable {
    dispose();
  }

  public void actionPerformed (ActionEvent event) {
    try {
      // A JButton or JCheckBox uses its text as its default action command, so these comparisons
      // match the labels set in the constructor. Exceptions are only logged.
      String evt = event.getActionCommand();
      if(evt.equals(messages.getString("cancel"))) {
        selectedCancel();
      }
      else if(evt.equals(messages.getString("getDBMetadataLabel"))) {
        this.getDBInfo();
      }
      else if(evt.equals(messages.getString("help"))) {
        HelpFile.helpFile(messages.getString("utilDBMetadata"));
      }
      else if(evt.equals(messages.getString("authorizeLabel"))) {
        authorizeOption();
      }
      else if(evt.equals(messages.getString("getSqlDataLabel"))) {
        this.getSQL();
      }
    }
    catch(Exception e) {
      Log.debug(e);
    }
  }
  
  /**
   * Needs a URL, driver class and SQL, but not credentials. Text of only spaces counts as filled
   * in. Settings are saved before mode 2 starts.
   */
  public void getSQL(){
    if(urlText.getText().equals("") || classText.getText().equals("")
    ||sqlText.getText().equals("")){
      JOptionPane.showMessageDialog(null, messages.getString("dbmeta_info2"),
  	      messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
    }
    else{
      //save the settings
      this.writeDBSettings();
      statusLabel.setText("Please wait few minutes for long queries. If no output, check debug log");
      new DBMetadataTask(2, statusLabel);
    }
   

  }
  
  /**
   * Same as getSQL but without the SQL text, and it starts mode 1.
   */
  public void getDBInfo(){
    if(urlText.getText().equals("") || classText.getText().equals("")){
      JOptionPane.showMessageDialog(null, messages.getString("dbmeta_info1"),
  	      messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
    }
    else{
      //save the settings
      this.writeDBSettings();
      statusLabel.setText("Please wait for a few minutes. If no output, check debug log");
      new DBMetadataTask(1, statusLabel);
    }
    
  }
  
 public void selectedCancel() {
   // Closes without saving the field values.
   this.dispose();
 }
  
 public void selectedExit() {
   this.writeDBSettings();
   this.dispose();
 }
  
  /**
   * read the user settings
   */
  public void readDBSettings(){
    // The checkbox is only ever set to checked here; an unchecked state relies on the
    // constructor's default.
    try{
      classText.setText(Globals.dbClass);
      urlText.setText(Globals.dbUrl);
      if(Globals.dbAuthorize){
        authorizeCheckBox.setSelected(true);
      }
      usernameText.setText(Globals.dbUsername);
      passwordText.setText(Globals.dbPassword);
      
      sqlText.setText(Globals.dbSql);
    }
    catch(Exception e){
      Log.debug(e);
    }
  }
  
  /**
   * write the user settings
   */
  public void writeDBSettings(){
    try{
      Globals.dbClass = classText.getText();
      Globals.dbUrl = urlText.getText();
      if(authorizeCheckBox.isSelected()){
        Globals.dbAuthorize = true;
      }
      else{
        Globals.dbAuthorize = false;
      }
      Globals.dbUsername = usernameText.getText();
      // The password chars are copied into a String and encrypted only when encryptPasswords is
      // "yes"; otherwise Globals keeps it as typed.
      Globals.dbPassword = new String(passwordText.getPassword());
      if(Globals.encryptPasswords.equals("yes")){
        Globals.dbPassword = UtilityMethods.encryptPassword(Globals.dbPassword);
      }
      
      Globals.dbSql = sqlText.getText();
      
      // Settings are written before the engine server is told to reload, so it reads the new
      // values.
      Globals.writeUserSettings();
      
      // send message to reload settings
      UtilityMethods.sendEngineServerMsg("ReloadUserSettings");
    }
    catch(Exception e){
      Log.debug(e);
    }
  }
  
    /**
    * this method runs whenever someone clicks on the checkbox for authorize
    */
  public void authorizeOption(){
    // Enabled and opaque change together. Text in disabled fields is kept and is still saved by
    // writeDBSettings.
    if(authorizeCheckBox.isSelected()){
      usernameText.setEnabled(true);
      usernameText.setOpaque(true);
      passwordText.setEnabled(true);
      passwordText.setOpaque(true);
    }
    else{
      usernameText.setEnabled(false);
      usernameText.setOpaque(false);
      passwordText.setEnabled(false);
      passwordText.setOpaque(false);
      
    }
  }
  
  
}
