import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Serves one connection: reads a single line, answers with a single line, then closes the socket.
 */
class EngineServer_client extends Thread {

  public static ResourceBundle messages = ResourceBundle.getBundle("messages");
  protected Socket client;

  public EngineServer_client(Socket client) {
    this.client = client;
  }

  public void run() {
    // receive a message from the sockect,
    // parse it and send response
    try {
      // receive
      InputStream is = client.getInputStream();
      BufferedReader in = new BufferedReader(new InputStreamReader(is));
      // Only the first line is read. A client that closes without sending a line yields null, and
      // parseMessage then answers ERROR.
      String message = in.readLine();

      String response = parseMessage(message);
      
      // send response
      PrintStream out = new PrintStream(client.getOutputStream());
      out.println(response);
      out.flush();
      
      // close streams, sockets
      is.close(); is = null;
      in.close(); in = null;
      client.close(); client = null;
      out = null;
    }
    catch( Exception e ) {

      String temp = "Engine server communication problem on port " + Integer.toString(Globals.enginePort);
      Log.log(Log.outputLogFile, temp);
      Log.log(Log.activityLogFile, temp);
      Log.debug(e);
    }
  } //run

  
  // all messages are one line of data, delimited by ^
  synchronized String parseMessage( String data ) {

    // The lock belongs to this connection object, so commands from different connections are not
    // serialized by it. The reply stays OK unless a command returns data or any exception turns it
    // into ERROR.
    String err = EngineServer.OK;

    try {

      // First token is the command
      // Subsequent tokens contain optional details after the command
      StringTokenizer tokens = new StringTokenizer(data, "^");
      // A line with no tokens throws here, and the reply is ERROR.
      String command = tokens.nextToken();

      // Confirm that Engine and Client are communicating over the port
      if( command.equalsIgnoreCase(EngineServer.ConfirmRunning) ) {

        String temp = "Engine Server & Admin Client communicating succesfully on port "
            + Integer.toString(Globals.enginePort);

        Log.log(Log.activityLogFile, temp);
      }

      // Shutdown Engine
      else if( command.equalsIgnoreCase(EngineServer.ShutdownEngine) ) {

        // close the engine server port
        EngineServer.server.close();

        // turn off the interval timers
        for( int i=0; i < Globals.scheduleModel.getRowCount(); ++i )
          if( SchedulerEngine.timer[i] != null )
            SchedulerEngine.timer[i].cancel();

        // The port is closed and the timers cancelled before waiting, so no new commands arrive
        // and no scheduled launches start during the wait.
        String temp = "Shutdown request received. Engine server port has been closed. "
            + "Depending on settings, Engine may wait for running tasks to complete before shutting down. Instance = "
            + Integer.toString(Globals.instance);

        Log.log(Log.activityLogFile, temp);

        // if don't wait for shutdown
        if( !Globals.waitShutdown ) {

          temp = "No option selected to wait for running tasks (Settings / Scheduler Settings). " +
              " Shutting down engine immediately. Instance = " + Integer.toString(Globals.instance);

          Log.log(Log.activityLogFile, temp);
          // The process exits before parseMessage returns, so the caller never gets a reply.
          System.exit(0);
        }

        // wait for running tasks to complete
        int numMinutes = Globals.maxWaitShutdownTime;
        // Polls once a minute for at most maxWaitShutdownTime minutes; for example, 5 allows up to
        // five minutes, and 0 or less skips the wait.
        for( int i=0; LaunchTask.runningTasks > 0 && i < numMinutes; ++i )
          Thread.sleep(1 * 1000 * 60);

        // recheck for running tasks and shut down
        if( LaunchTask.runningTasks == 0 )
          temp = "No running tasks.  Shutting down engine. Instance = " + Integer.toString(Globals.instance);
        else
          temp = "Engine shutting down. Set time to wait for running tasks has been exceeded. Instance = "
              + Integer.toString(Globals.instance);

        Log.log(Log.activityLogFile, temp);
        System.exit(0);
      }

      // Run a task immediately
      else if( command.equalsIgnoreCase(EngineServer.RunTask) ) {

        // A RunTask line without a title throws here and is answered with ERROR.
        String taskTitle = tokens.nextToken();
        RunTask.runTask(taskTitle);
      }

      // Reload task data and update the task table
      else if( command.equalsIgnoreCase(EngineServer.ReloadTaskData) ) {

        ReadData.readTaskData(true);

        // The model is rebuilt from the freshly read data so the task table shows it.
        Globals.taskModel = new MyTableModel(Globals.taskData, Globals.taskColumnNames);
      }

      // Reload schedule data and update the schedule table
      else if( command.equalsIgnoreCase(EngineServer.ReloadScheduleData) ) {

        // turn off the existing intervals
        for( int i=0; i < Globals.scheduleModel.getRowCount(); ++i )
          if( SchedulerEngine.timer[i] != null )
            SchedulerEngine.timer[i].cancel();

        // Timers are cancelled against the old row count before the reload, because the new data
        // may have a different number of rows.
        ReadData.readScheduleData(true);

        Globals.scheduleModel = new MyTableModel(Globals.scheduleData, Globals.scheduleColumnNames);

        // if no tasks are scheduled, remove the single empty row
        if( Globals.scheduledTasks == 0 && Globals.scheduleModel.getRowCount() == 1 )
          Globals.scheduleModel.removeRow(0);

        // turn on the intervals
        for( int i=0; i < Globals.scheduleModel.getRowCount(); ++i )
          SchedulerEngine.schedulerEngine(i);
      }

      // Reload registry settings
      else if( command.equalsIgnoreCase(EngineServer.ReloadRegSettings) ) {

        NextRunTime.readSettings();
        Globals.readUserSettings();
      }

      // Reload user settings 
      else if( command.equalsIgnoreCase(EngineServer.ReloadUserSettings) ) {

        Globals.readUserSettings();
      }

      // Generate all System properties
      else if( command.equalsIgnoreCase(EngineServer.GenerateSystemProperties) ) {

        String dir = tokens.nextToken();
        UtilityMethods.utilSysProperties(new File(dir));
      }

      // Return the Next Run Schedule data
      else if( command.equalsIgnoreCase(EngineServer.WriteNextRunData) ) {

        // The reply becomes the next-run values joined by ^. For example, three rows give "a^b^c",
        // and no rows give an empty reply rather than OK.
        err = "";
        for( int i=0; i < Globals.scheduleModel.getRowCount(); ++i ) {

          String col = messages.getString("nextRun");
          int colInt = UtilityMethods.getScheduleColumn(col);
          Object obj = Globals.scheduleModel.getValueAt(i, colInt);
          // A null cell throws here and turns the whole reply into ERROR.
          err = err + obj.toString() + "^";
        }

        // remove last delimiter
        if( err.endsWith("^") )
          err = err.substring(0, err.length() - 1);
      }

      // return program information
      else if( command.equalsIgnoreCase(EngineServer.INFO) ) {

        // The reply has six ^-separated fields: program, version label, working directory, port,
        // user name and host name.
        err = Globals.program + "^";
        err += messages.getString("versionLabel") + "^";
        err += System.getProperty("user.dir") + "^";
        err += Integer.toString(Globals.enginePort) + "^";
        err += System.getProperty("user.name") + "^";
        err += InetAddress.getLocalHost().getHostName();
      }
    }
    catch( Exception e ) {

      err = EngineServer.ERROR;
      Log.debug(e);
    }

    return err;
  } //parseMessage

} //EngineServer_client
