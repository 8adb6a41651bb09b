/*
 * Runs one command task on its own thread: run calls the method named WinCommandTask with the par
 * array, whose entries are title, command, directory, termination minutes, polling seconds,
 * environment and delimiter. That method resolves variables in the command, directory and
 * environment, writes command, directory and termination time to WinCommand_<title>.txt, then
 * starts WinCommand.exe /t<title> in the user.dir directory. It polls the process and records the
 * outcome in exitCode: the process exit value, 200 when it was killed after the timeout, or 101
 * when an exception occurred.
 */
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ResourceBundle;

/*
 *  System command task.
 */
class WinCommandTask extends Thread {
    
    static ResourceBundle messages = Globals.messages;
    int terminateTime;
    int pollingPeriod;
    String[] par;
    File taskLogFile;
    boolean terminateProcess;
    long startTime;
    long currentTime;
    String header, taskType, taskTitle, command, directory, terminateTimeString;
    
    public int exitCode;
    
    public void run() {
        WinCommandTask(par);
    }
    
    // constructor
    WinCommandTask(String[] parIn) {
        par = parIn;
    }
    
    /**
     * A method sharing the class name, not the constructor; run ignores its return value, so
     * callers read the result from the exitCode field.
     */
    int WinCommandTask(String[] par) {
        
        try {
            exitCode = 0;
            taskType = messages.getString("winCommandTask");
            taskTitle = par[0];
            header = taskType + " - " + taskTitle + " - " ;
            taskLogFile = new File("TaskLogs" + File.separator + taskTitle);
            
            // initialize errorMsg
            UtilityMethods.setDynamicVariable(taskTitle + "::ErrorMsg", "");
            command = par[1];
            command = GetVariables.parseVariables(command);
            directory = par[2];
            directory = GetVariables.parseVariables(directory);
            // An invalid working directory is only logged and the run continues; the process
            // itself is launched in user.dir, not in this directory.
            if(!(new File(directory)).isDirectory()) {
                Log.log(Log.outputLogFile, messages.getString("notValidWorkingDir"));
                Log.log(taskLogFile, messages.getString("notValidWorkingDir"));
            }
            terminateTimeString = par[3];
            terminateTime = Integer.parseInt(terminateTimeString);
            pollingPeriod = Integer.parseInt(par[4]);
            
            String enviroment = GetVariables.parseVariables(par[5]);
            String envDelimiter = par[6];
            String[] envp = UtilityMethods.parseParams(enviroment, envDelimiter);
            // Must come after command, directory and terminateTimeString are set, because
            // writeDataFile reads those fields.
            writeDataFile(taskTitle);
            
            taskLogFile = new File("TaskLogs" + File.separator + taskTitle);
            Process p = null;
            startTime = System.currentTimeMillis();
            
            // Create winCommand application task name
            String app = "WinCommand.exe /t" + taskTitle;
            
            File pathName = new File(System.getProperty("user.dir"));
            
            // the next line just calls the Executor Task WinCommand app
            p = Runtime.getRuntime().exec(app, envp, pathName);
            
            // wait 5 seconds longer than the terminate time plus one polling period
            long waitForWinCommand = 1000 * 60 * terminateTime + pollingPeriod * 1000 + 5000;
            
            while(p!=null){
                // The sleep comes before each check, so even a process that ends at once is seen
                // only after one polling period; a period of 0 polls without pausing.
                Thread.sleep(pollingPeriod * 1000);
                currentTime = System.currentTimeMillis();
                try {
                    // exitValue throws IllegalThreadStateException while the process is still
                    // running, which sends control to the timeout check.
                    exitCode = p.exitValue();
                    break;
                }
                catch(IllegalThreadStateException itse) {
                    // With terminateTime 0 the process is never destroyed and the loop waits until
                    // it exits.
                    if(currentTime - startTime > waitForWinCommand && terminateTime != 0) {
                        p.destroy();
                        exitCode = 200;
                        break;
                    }
                }
            }
        }
        catch(Exception e) {
            // Any exception sets exitCode to 101 and sends the message to both logs and to the
            // <title>::ErrorMsg variable.
            Log.debug(e);
            String errorMessage =  header + e.getLocalizedMessage();
            exitCode = 101;
            Log.log(Log.outputLogFile, errorMessage);
            Log.log(taskLogFile, errorMessage);
            UtilityMethods.setDynamicVariable(taskTitle + "::ErrorMsg", errorMessage);
            
        }
        return(exitCode);
    }
    
    // write task data to file
    public void writeDataFile(String taskTitleIn) {
        // Empty values are written as the literal text null, and the fields themselves are
        // changed.
        if(command.equals("")) {
            command = "null";
        }
        if(directory.equals("")) {
            directory = "null";
        }
        try {
            String fileName = "WinCommand_" + taskTitleIn + ".txt";
            String lf = Globals.line;
            String data = command + lf + directory + lf + terminateTimeString + lf;
            
            File parFile = new File(fileName);
            parFile.createNewFile();
            // false means the file is overwritten on each run rather than appended to.
            BufferedWriter bf = new BufferedWriter(new FileWriter(fileName,false));
            bf.write(data);
            bf.close();
        }
        catch(Exception e) {
            Log.debug(e);
        }
    }
}
