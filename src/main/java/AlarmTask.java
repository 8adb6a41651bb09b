import java.util.ResourceBundle;

/**
 * Thread that opens an AlarmFrame with the given parameters and keeps its exit code.
 */
class AlarmTask extends Thread{
  
  static ResourceBundle  messages = Globals.messages; 
  
  //Declaration
  String[] par;
  int exitCode=0;

  
  //Thread method that is started
  public void run() {
	  AlarmTask(par);
  }//end run
  
  
  /**
   *Constructor
   */
  AlarmTask (String[] par) {
  	this.par=par;
  }//end constructor
  
  
  /**
   * Method that has the class name but a return type, so it is not a constructor. It blocks until
   * the AlarmFrame constructor returns.
   */
  int AlarmTask (String[] par) {
  		
	AlarmFrame alarmFrame = new AlarmFrame (par);  
  	this.exitCode = alarmFrame.exitCode;
  	return this.exitCode;
  }//end class method
  
}//end class
