import java.util.ResourceBundle;

@SuppressWarnings("unchecked")

class PrintTask extends Thread {
	
	// String Array, exit code variables
    String[] p;
    int exitCode = 0;

    // Message Bundle Variables
    static ResourceBundle messages = Globals.messages;
    
    // Tells thread which task to call
    public void run() {
    	// Calls the method below. It shares the class name but is an ordinary method, not the
    	// constructor.
    	PrintTask (p);    	
    }

    // Constructor
    PrintTask(String[] t) {
        this.p = t;        
    }

    // Run the print task, initialize exit code accordingly
    int PrintTask (String[] t) {
    	new PrintFrame(t);
    	// Valid here because PrintFrame finishes printing inside its constructor.
    	exitCode = PrintFrame.exitCode;    	
    	
        return exitCode;
    }
    
    
}
