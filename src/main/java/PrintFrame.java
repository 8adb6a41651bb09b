/*
 * Prints every file in one directory that matches a filter, one at a time, by loading each into a
 * Swing text pane shown in a window. The constructor does all the work synchronously. It resets
 * the static state, parses the task arguments with loadTaskData, sizes and shows the frame, runs
 * PrintFiles and disposes the frame. The result is left in the static exitCode for the caller to
 * read, as PrintTask does. printing is true while a run is in progress.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JTextPane;

@SuppressWarnings("unchecked")

class PrintFrame extends JFrame {
	
	// Message Bundle Variables
	static ResourceBundle messages = Globals.messages;
		
	 // Variable Declarations
	public static String
		header,       
		sourceDir, targetDir,
		fileFilter,  	
		sourceFile, targetFile,
		appendToFilename = "None";	
	
	/**
	 * Per-task log named after the task title under TaskLogs. logResponseData writes to it when
	 * the run was not launched externally.
	 */
	public static File
		taskLogFile;
	
	public static File[]
		fileList;
	
	/**
	 * exitCode is 0 on success, 1 on an unexpected exception, 2 when the source is not a directory
	 * and 100 when the arguments cannot be parsed. screenSize is a percentage of the screen used
	 * to size the frame.
	 */
	public static int
		exitCode,
		screenSize;

	public static long
		sourceDate,	targetDate;
	
	public static JTextPane textPane;
	
  	public static boolean printing = false;
  	public static boolean externalLaunch = false; 
  	/**
  	 * Set by createPane only after a file has been read into textPane. PrintFiles prints only
  	 * while it is true.
  	 */
  	private static boolean paneLoaded = false;
  	
  	public static File outputLogFile, debugLogFile;

	// Constructor
 	public PrintFrame(String[] t) {
 		
 		// These fields are static and keep values from the previous run, so they are reset first.
 		exitCode = 0;
 		screenSize = 80;
 		printing = true;
 		
 		String 
 			tType = messages.getString("printTask"),
 			title = t[0];
 		
 		taskLogFile = new File("TaskLogs" + File.separator + title);

        header = tType + " - " + title + " - ";
        
 		// Code 100 returns before any window is made, so nothing is shown or printed.
 		if ((exitCode = loadTaskData(t)) == 100) return;
 		
    	textPane = new JTextPane();    	
    	getContentPane().add(textPane, BorderLayout.CENTER);						 		
 		// This local Dimension shadows the static screenSize, hence the class-qualified percentage
 		// below. At 80 on a 1920x1080 screen the frame is 1536x864.
 		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();        
        setSize(screenSize.width * PrintFrame.screenSize / 100, screenSize.height * PrintFrame.screenSize / 100);
        UtilityMethodsGui.centerMe(this);
        this.show();
    	exitCode = PrintFiles();	       

    	printing = false;	        	
    	
    	this.dispose();	 
	 }
		
	/**
	 * Expects t[1] as the directory, t[2] as the filter and t[3] as an integer percentage. A short
	 * array or a non-numeric t[3] yields 100, and the filter passes through
	 * GetVariables.parseVariables first.
	 */
	public static int loadTaskData(String[] t) {
		try {	 				
			sourceDir = t[1]; 
			fileFilter = t[2];			
			fileFilter = GetVariables.parseVariables(fileFilter);
			screenSize = Integer.parseInt(t[3]);			
		}
		catch (Exception e) { 
			logResponseData("Failed to load data");
			return 100;
		}
		return 0;
	}
	
	/**
	 * An externally launched run writes the bare message to outputLogFile only. Otherwise the
	 * message gets the header prefix, then goes to the status bar if one exists, the shared output
	 * log and the task's own log.
	 */
	public static void logResponseData(String message) {
		if (externalLaunch)  Log.log(outputLogFile, message);
		else {
			message = header + message;
			// The engine that runs the task has no status bar.
			if (Globals_GUI.statusLabel != null) Globals_GUI.setStatusText(message);
			Log.log(Log.outputLogFile, message);
			Log.log(taskLogFile, message);
		}
	}
	

	/**
	 * Looks only at regular files directly inside sourceDir, in listFiles order. A file that fails
	 * to load or print is logged and skipped, yet the run still returns 0; the last log line gives
	 * the count printed.
	 */
	public static int PrintFiles() {

        try {                              	
            int count = 0;

            File file = new File(sourceDir);                       
            
            if (!file.isDirectory()) {
            	logResponseData("invalid local directory");
                return 2;
            }
            
            // listFiles returns null on an I/O error. The loop then throws, and the catch below
            // returns 1.
            fileList = file.listFiles();
                        
            for (int i = 0; i < fileList.length; i++) {                		
                if (fileList[i].isFile()) {
                	sourceFile = fileList[i].getName();
                	
                	if (FilenameFilter.accept(sourceFile, fileFilter)) {
                		createPane();
                		// The && skips printPage for a file that could not be loaded.
                		boolean result = paneLoaded && Online.printPage(textPane, false);
                		if (result == true) {
                			count++;
                			logResponseData(messages.getString("print_Pass") + sourceFile);
                		}
                		else logResponseData(messages.getString("print_Fail") + sourceFile);
                	}
                }
            }
        	logResponseData(messages.getString("files_Printed") + Integer.toString(count));
        }
        catch (Exception e) { logResponseData(e.getLocalizedMessage()); Log.debug(e); return 1;}
        return 0;
    }
        
    /**
     * Reads sourceDir/sourceFile through the pane's editor kit. paneLoaded is cleared first so
     * that a failed read shows as false to PrintFiles; read errors go only to the debug log.
     */
    public static void createPane() {
    	paneLoaded = false;
    	
    	try {	    
	    	File f = new File(sourceDir + File.separator + sourceFile);           	
	    	    		    	
	    	try {    		
				// Each file is printed on its own, not after the text of the files before it.
				textPane.setText("");
				textPane.getEditorKit().read(new FileReader(f), textPane.getDocument(), 0);								
				paneLoaded = true;
			} 
	    	catch (FileNotFoundException e) {Log.debug(e);} 
	    	catch (IOException e) {Log.debug(e);}
	    	catch (Exception e) {Log.debug(e);}    		    		    		
    	}
        catch (Exception e) { logResponseData(e.getLocalizedMessage()); Log.debug(e);}
    } 	

}
