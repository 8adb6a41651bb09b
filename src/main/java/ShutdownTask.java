/*
 * Runs a saved shutdown task on its own thread. The constructor stores the parameters, and run
 * reads them, builds a two-digit argument for Shutdown.exe, and starts that program in the working
 * directory. Messages go to both the general output log and a per-task log file under TaskLogs,
 * named after the task title. The result is kept in exitCode: 0 when the program was launched, 1
 * when launching threw, and 100 when the parameters could not be read.
 */
import java.io.File;
import java.util.ResourceBundle;

/**
This class runs the Shutdown application for a task.  System options cover
the Windows 9x and NT families.
*/

    public class ShutdownTask extends Thread{
        //====================================================================================
        // Data Members
        //====================================================================================
        static ResourceBundle messages = Globals.messages;
        String header,option,system;
        File taskLogFile;
        String taskTitle;
        String[] par;
        int exitCode=0;
        //===================================================================================
        // Program Entry
        //===================================================================================
        public void run(){
            ShutdownTask(par);
        }
        ShutdownTask(String[] par){
            this.par=par;
        }
        /**
         * This is a method that shares the class name, not a constructor, because it has a return
         * type. run discards its return value, so the result is only available through exitCode.
         */
        int ShutdownTask(String[] par){
            exitCode=0;
            String tempStr=messages.getString("shutdownTask");
            taskTitle=par[0];
            header=new StringBuffer().append(tempStr).append(" - ").append(taskTitle).append(" - ").toString();
            taskLogFile=new File(new StringBuffer().append("TaskLogs").append(File.separator).append(taskTitle).toString());
            // par needs at least three entries: title, option label and system label. A shorter
            // array makes loadTaskData return 100, and nothing is launched.
            if ((exitCode=loadTaskData(par))==100) return exitCode;
            exitCode=shutdown();
            return exitCode;
        }
        //===================================================================================
        // Methods
        //===================================================================================
        int loadTaskData(String[] par){
            try{
                option=par[1];
                system=par[2];
                return 0;
            }catch(Exception e){
                Log.debug(e);
                logResponseData(e.getLocalizedMessage());
                return 100;
            }
        }
        void logResponseData(String logMessage){
            logMessage=new StringBuffer().append(header).append(logMessage).toString();
            Log.log(Log.outputLogFile,logMessage);
            Log.log(taskLogFile,logMessage);
        }

        int shutdown(){
            try{
                //----------------------parameters------------------//
                String num1="0";
                String num2="0";
                // Labels are matched with the same message keys the Shutdown dialog uses for its
                // lists, and an unmatched label keeps 0. Example: reboot with the NT family gives
                // the command Shutdown.exe 11.
                if (option.equals(messages.getString("logoff"))){num1="0";}
                if (option.equals(messages.getString("reboot"))){num1="1";}
                if (option.equals(messages.getString("shutdown"))){num1="2";}
                if (option.equals(messages.getString("poweroff"))){num1="3";}
                if (system.equals(messages.getString("win95fam"))){num2="0";}
                if (system.equals(messages.getString("winntfam"))){num2="1";}
                //--------------------commandline------------------//
                StringBuffer commandline=new StringBuffer();
                commandline.append("Shutdown.exe ").append(num1).append(num2);
                File userDir=new File(System.getProperty("user.dir"));
                logResponseData(new StringBuffer().append("commandline = ").append(commandline.toString()).toString());
                //--------------------------------------------------//
                Runtime.getRuntime().exec(commandline.toString(),null, userDir);
                exitCode=0;
            }catch(Exception e){
                Log.debug(e);
                logResponseData(e.getLocalizedMessage());
                exitCode=1;
            }
            return exitCode;
        }
    }
