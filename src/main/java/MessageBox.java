/*
 * Shows a task's message text in a window and blocks the calling thread until the user closes it.
 * The constructor builds the frame, turns each *EOL* marker in par[1] back into a line break, then
 * polls once a second for a flag that the window-closing handler sets. exitCode is 0 after a
 * normal close and 1 if anything throws.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * This class displays the message of the FilesGuy <b>Message Task</b>
 * and waits until the window is closed.
 */
class MessageBox extends JFrame { 
  
  static ResourceBundle messages = Globals.messages;
  
  JTextArea MessageBoxText;
  
  int exitCode = 0;
 
  boolean exit = false;
  
  /**
   * Message for the Message Task
   */
  public MessageBox(String[] par) {
    
    try {
      
      exit = false;
      
      setTitle(messages.getString("messageTask"));
      setBounds(new Rectangle(0,0,350,250));
      getContentPane().setLayout(new BorderLayout(10,10));
      
      MessageBoxText = new JTextArea(5,10);
      MessageBoxText.setBackground(Color.lightGray);
      MessageBoxText.setFont(new Font("Dialog",Font.BOLD,14));
      MessageBoxText.setLineWrap(true);
      MessageBoxText.setWrapStyleWord(true);
      // Message tasks store line breaks as *EOL*; a par with fewer than two elements throws here
      // and gives exitCode 1.
      String text = UtilityMethods.replaceString(par[1],"*EOL*",Globals.line);
      MessageBoxText.setText(text);
      
      JPanel panel4 = new JPanel(new GridLayout(1,1,10,20));
      panel4.add(MessageBoxText);
      getContentPane().add(panel4, BorderLayout.CENTER);
      
      UtilityMethodsGui.centerMe(this);
      setIconImage(Globals_GUI.getApplicationImage());
 
      toFront();
      show();
      
      addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent we) {
          exit = true;
        } 
      });
      
      while (!exit) Thread.sleep(1000);
      
      exitCode = 0;
      
    } catch (Exception e) {
      
      Log.debug(e);
      exitCode = 1;
    
    }
    // Reached after a normal close and after a caught exception alike, so the window is released
    // on both paths.
    dispose();
    
    return; 
    
  } 
  
}
