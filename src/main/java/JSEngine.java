import java.util.ResourceBundle;

//
//  Scheduler Engine
//
public class JSEngine
{
    public static ResourceBundle messages = ResourceBundle.getBundle(
        "messages");

    //
    // Main entry point.
    //
    public static void main(String[] args)
    {
        try
        {
            Globals.loadStartupData("engine");

            // Log the system time zone.
            UtilityMethods.displayTimeZone();
            
            // Log starting of engine.
            String mesg = messages.getString("schedulerStarted") +
                Integer.toString(Globals.instance);
            Log.log(Log.activityLogFile,mesg);

            // If there are no scheduled tasks then get rid of the single (default)
            // empty row in the schedule table. 
            if (Globals.scheduledTasks==0 && Globals.scheduleModel.getRowCount()==1)
            {
                Globals.scheduleModel.removeRow(0);
            }

            // Schedule tasks.
            for (int t=0; t<Globals.scheduleModel.getRowCount(); t++)
            {
                SchedulerEngine.schedulerEngine(t);
            }

            // Now start the engine server.
            new EngineServer().start();

        } catch (Exception e) { Log.debug(e); }
    } // main
} // End JSEngine
