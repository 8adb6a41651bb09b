import java.util.ResourceBundle;

/**
 * This class puts up a simple message box as a FilesGuy task.
 */
class MessageTask extends Thread {
  
  static ResourceBundle messages = Globals.messages;
  
  String[] par;
  int exitCode = 0;
  
  public void run() {
    
    MessageTask(par);
    return;
    
  }
  
  /**
   * Constructor
   */
  MessageTask(String[] par) {
    
    this.par = par;
    
  }
  
  int MessageTask(String[] par) {
    
    // Returns only after the user closes the message window, because the MessageBox constructor
    // waits for that.
    MessageBox messageBox = new MessageBox(par);
    exitCode = messageBox.exitCode;
    
    return exitCode;
    
  }
  
}
