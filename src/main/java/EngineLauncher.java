/*
 * Checks for, and if needed starts, the local scheduler engine on a background thread, leaving the
 * outcome in the public status and running fields. run probes the engine's port through
 * isEngineRunning; if nothing answers it calls launchEngine and then polls once a second until the
 * engine accepts a connection or the wait limit passes. Results are also written to the activity
 * log.
 */
import java.io.File;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.Socket;
import java.util.ResourceBundle;

public class EngineLauncher extends Thread
{
    static ResourceBundle messages = Globals.messages;

    public String status;
    public boolean running;
    
    public void run()
    {
        try
        {
            if(!isEngineRunning())
            {
                launchEngine();
                int startTimeSec=0;
                while(!isEngineRunning())
                {
                    Thread.sleep(1000);
                    
                    // Gives up after at most maxLaunchWaitTime + 3 one-second pauses, e.g. 13
                    // pauses for a limit of 10.
                    if(startTimeSec>Globals.maxLaunchWaitTime+1)
                        break;
                    
                    startTimeSec = startTimeSec + 1;
                }    
                
                if(!isEngineRunning())
                {
                    status = "Failed to start scheduler engine.  Please click on the RED button, or restart User Interface";
                    
                    Log.log(Log.activityLogFile,status);
                    
                    running = false;
                    
                    return;
                }
                
                status = "Scheduler engine started";
                                
                Log.log(Log.activityLogFile,status);
                
                running = true;
                
                return;
            }
            
            status = "Scheduler engine is running.";
                            
            Log.log(Log.activityLogFile,status);
            
            running = true;
            
            return;
        }
        catch(Exception e)
        {
            // On an exception status and running keep their previous values.
            Log.debug(e);
        }
    } 

    public static boolean isEngineRunning()
    { 
        try
        {
            // Any process accepting a connection on enginePort counts as running; a refused
            // connection means not running, and any other error is logged and also treated as not
            // running.
            Socket socket = new Socket("localhost",Globals.enginePort);
            
            PrintStream os = new PrintStream(socket.getOutputStream());

            os.println("ConfirmRunning");
            os.flush();
            
            socket.close();
            
            return true;
        }
        catch(ConnectException e)
        {
            return false;
        }
        
        catch(Exception e)
        {
            Log.debug(e);
            
            return false;
        }
    }

    public static void launchEngine()
    {
        try 
        {
            String separator = " ";
            String dir1 = System.getProperty("user.dir");

            String args = "";

            // The configured launch code replaces the built command line only when the override
            // flag is set and the code is non-empty.
            if(Globals.overideLaunchCode && !Globals.launchCode.equals(""))
                args = Globals.launchCode;
            else
                args = UtilityMethods.getEngineCommandline();

            Log.log(Log.activityLogFile,new StringBuffer().
                    append("Launching engine: ").
                    append(args).toString());

            File dir = new File(dir1);

            // Starts the command with the inherited environment in the working directory and does
            // not wait for it; run's polling detects when it is up.
            Runtime.getRuntime().exec(args,null,dir);
        }
        catch(Exception e)
        {
            Log.debug(e);
        }
    }
}// end Engine Launcher class
