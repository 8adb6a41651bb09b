/*
 * Runs a command-line front end that reads one "::"-separated command, edits the scheduler's task
 * and schedule tables and several properties files, and talks to a local engine over a socket.
 * main joins the arguments and handles init on its own; for any other command it loads startup
 * data and passes a trial or registration check before parseCommand sends the command to its
 * handler. Handlers that change task or schedule rows update the Globals table model and save it
 * through WriteData; only then, and only if the engine answers on Globals.enginePort, do they send
 * it a reload message. Registration state lives in static fields that readRegSettings fills and
 * writeRegSettings serializes, in a fixed order, to inputs/clmSettings.jsd. Most handlers catch
 * their own exceptions, log them with Log.debug and print the message.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Every member is static, so the registration fields loaded by runPermit in main are still in
 * place when registerCLM runs later in the same process.
 */
class CLM
{

  /**
   * Localized strings from the "messages" bundle. They serve as user messages and also as column
   * names: runTask, copyTask, scheduleTask and suspendTask pass them to
   * UtilityMethods.getTaskColumn or getScheduleColumn to find a column index.
   */
  public static ResourceBundle messages = ResourceBundle.getBundle("messages");

  /**
   * Registration code that registerCLM and runPermit compare with userCode using case-sensitive
   * equals.
   */
  public static final String clmCode            = "commandking";

  /**
   * Install, expiry and warning dates. They are null until readRegSettings runs, and
   * writeRegSettings persists them in this order, after userCode.
   */
  public static java.util.Date installDate      = null;
  public static java.util.Date expireDate       = null;
  public static java.util.Date warningDate      = null;

  /**
   * userCode is read from or written to the settings file, and an exact match with clmCode counts
   * as registered. registered is set to "no" only when readRegSettings starts a new trial.
   */
  public static String  userCode       = null;
  public static String  registered     = null;
  public static String  expired        = null;

  /**
   * trialFreq is Calendar.DATE, so these are day counts. A trial started at some moment expires 30
   * days later and gets its warning date 20 days later, at the same time of day.
   */
  public static int     trialPeriod    = 30;
  public static int     warningPeriod  = 20;
  public static int     trialFreq      = Calendar.DATE;


  //**************************************************************

  public static final String init               = "init";
  /**
   * Command keywords. parseCommand compares the trimmed first token with them case-insensitively.
   * main also checks init case-sensitively, with startsWith on the trimmed command line.
   */
  public static final String start              = "start";
  public static final String stop               = "stop";
  public static final String status             = "status";

  public static final String list               = "list";
  public static final String mod                = "mod";
  public static final String add                = "add";

  public static final String listx              = "listx";
  public static final String modx               = "modx";
  public static final String addx               = "addx";

  public static final String run                = "run";
  public static final String sch                = "sch";
  public static final String sus                = "sus";

  public static final String del                = "del";
  public static final String delx               = "delx";
  public static final String copy               = "copy";

  public static final String out                = "out";
  public static final String err                = "err";
  public static final String act                = "act";
  public static final String task               = "task";

  /**
   * user, pars and type are only help topics for listHelp, and parseCommand dispatches none of
   * them. add and addx are both commands and help topics.
   */
  public static final String user               = "user";
  public static final String pars               = "pars";
  public static final String type               = "type";

  public static final String listUser           = "listUser";
  public static final String getUser            = "getUser";
  public static final String setUser            = "setUser";

  public static final String listVar            = "listVar";
  public static final String getVar             = "getVar";
  public static final String setVar             = "setVar";
  public static final String getTaskVar         = "getTaskVar";

  public static final String emailNotifyList    = "emailNotifyList";
  public static final String emailNotifyDis     = "emailNotifyDis";
  public static final String emailNotifyAdd     = "emailNotifyAdd";
  public static final String emailNotifyDel     = "emailNotifyDel";
  
  public static final String emailList          = "emailList";
  public static final String emailDis           = "emailDis";
  public static final String emailAdd           = "emailAdd";
  public static final String emailDel           = "emailDel";

  public static final String syncList           = "syncList";
  public static final String syncDis            = "syncDis";
  public static final String syncAdd            = "syncAdd";
  public static final String syncDel            = "syncDel";

  public static final String backupDir          = "backupDir";
  public static final String backup             = "backup";
  public static final String restore            = "restore";

  /**
   * Both of these contain "register", the substring that main lets through even when runPermit
   * refuses the run.
   */
  public static final String registerSched      = "registerSched";
  public static final String registerCLM        = "registerCLM";

  
  //**************************************************************
  
  
  public static void main(String[] args)
  {
    try
    {
      // An empty argument list only prints the hint and returns, without loading startup data or
      // reading registration settings.
      if (args.length == 0)
      {
        System.out.println("No command entered. For help use: clm ?");
        return;

      }
      else
      {
        // Each argument is appended after one space, so args ["mod::3::A", "B"] become " mod::3::A
        // B". Arguments split by the shell are rejoined with single spaces, and the leading space
        // is why the first token is trimmed later.
        String commandLine = "";

        for (int i = 0; i < args.length; i++)
        {
          commandLine = commandLine + " " + args[i];
        }

        // init is handled before the engine startup data is loaded and without the registration
        // check. initialize loads the "admin" startup data itself, and the exit right after keeps
        // the rest of main from running.
        if (commandLine.trim().startsWith(init))
        {
          parseCommand(commandLine);
          System.exit(0);
        }

        // Loaded before the registration check and the dispatch, both of which read Globals fields
        // such as the models and file paths.
        Globals.loadStartupData("engine");

        // runPermit also reads or creates the registration file and fills the date fields, which
        // registerCLM later writes back. The "register" test is case-sensitive and matches
        // anywhere in the line, so registration commands still run after the trial ends.
        if (runPermit() || commandLine.indexOf("register") > -1)
        {
  
          // ----------------------
          // Parse the command line
          // ----------------------
  
          parseCommand(commandLine);
          // The exit status is 0 whatever the command did, because parseCommand catches its own
          // exceptions.
          System.exit(0);
        }
        else
        {
          System.out.println("Commandline module trial expired.  Please register this commandline module");
        }

      }
      
    }
    catch (ExceptionInInitializerError eiie)
    {
      // ExceptionInInitializerError is raised when a class's static initialization fails on first
      // use during startup loading. It is reported here as an install that has not been
      // initialized.
      System.out.println("Please initialize using: clm init::program_name");
      System.out.println("program_name = Automize or AbleFtp or JaSFtp");
    }
    catch (Exception e)
    {
      Log.debug(e);
      System.out.println(e.toString());
    }
  }


  //*********************************************************

  public static void parseCommand(String commandLine)
  {
    try
    {
      // Token 0 is the command and later tokens are its arguments by position; for example "
      // listx::2" gives the command listx and the argument 2. Token 0 may carry the leading space
      // that main adds, hence the trims.
      ArrayList list = UtilityMethods.getTokens(commandLine, "::");

      // Branches are tried in order and the first case-insensitive match wins. Handlers that take
      // one argument read token 1 directly, so a missing argument raises
      // IndexOutOfBoundsException, which the catch below prints.
      if (list.get(0).toString().trim().equalsIgnoreCase(init))
      {
        initialize(list.get(1).toString().trim());	
      }
      else if (list.get(0).toString().trim().equalsIgnoreCase(start))
      {
        startEngine();	
      }
      else if (list.get(0).toString().trim().equalsIgnoreCase(stop))
      {
        stopEngine();
      }
      else if (list.get(0).toString().trim().equalsIgnoreCase(status))
      {
        checkStatus();
      }
      else if (list.get(0).toString().trim().equalsIgnoreCase(CLM.list))
      {
        listTasks(list);
      }
      else if (list.get(0).toString().trim().equalsIgnoreCase(mod))
      {
        modifyTask(list);
      }
      else if (list.get(0).toString().trim().equalsIgnoreCase(add))
      {
        addTask(list);
      }
      else if (list.get(0).toString().trim().equalsIgnoreCase(listx))
      {
        listSchedules(list);
      }
      else if (list.get(0).toString().trim().equalsIgnoreCase(modx))
      {
        modifySchedule(list);
      }
      else if (list.get(0).toString().trim().equalsIgnoreCase(addx))
      {
        addSchedule(list);
      }
      else if (list.get(0).toString().trim().equalsIgnoreCase(run))
      {
        runTask(list.get(1).toString().trim());
      }
      else if (list.get(0).toString().trim().equalsIgnoreCase(sch))
      {
        scheduleTask(list.get(1).toString());
      }
      else if (list.get(0).toString().trim().equalsIgnoreCase(sus))
      {
        suspendTask(list.get(1).toString());
      }
      else if (list.get(0).toString().trim().equalsIgnoreCase(del))
      {
        deleteTask(list.get(1).toString());
      }
      else if (list.get(0).toString().trim().equalsIgnoreCase(delx))
      {
        deleteSchedule(list.get(1).toString());
      }
      else if (list.get(0).toString().trim().equalsIgnoreCase(copy))
      {
        copyTask(list.get(1).toString());
      }
      else if (list.get(0).toString().trim().equalsIgnoreCase(out))
      {
        // out, err and act select the output, debug and activity logs by the option strings that
        // listLog recognizes.
        listLog("output");
      }
      else if (list.get(0).toString().trim().equalsIgnoreCase(err))
      {
        listLog("debug");
      }
      else if (list.get(0).toString().trim().equalsIgnoreCase(act))
      {
        listLog("activity");
      }
      else if (list.get(0).toString().trim().equalsIgnoreCase(task))
      {
        listTaskLog(list.get(1).toString().trim());
      }
      else if (list.get(0).toString().trim().equalsIgnoreCase(listUser))
      {
        displayUserSettings();
      }
      else if (list.get(0).toString().trim().equalsIgnoreCase(getUser))
      {
        getUserSetting(list);
      }
      else if (list.get(0).toString().trim().equalsIgnoreCase(setUser))
      {
        setUserSetting(list);
      }
      else if (list.get(0).toString().trim().equalsIgnoreCase(listVar))
      {
        displayVars();
      }
      else if (list.get(0).toString().trim().equalsIgnoreCase(getVar))
      {
        getVar(list);
      }
      else if (list.get(0).toString().trim().equalsIgnoreCase(setVar))
      {
        setVar(list);
      }
      else if (list.get(0).toString().trim().equalsIgnoreCase(getTaskVar))
      {
        getTaskVar(list);
      }
      else if (list.get(0).toString().trim().equalsIgnoreCase(emailNotifyAdd))
      {
        addEmailNotifyProfile(list);
      }
      else if (list.get(0).toString().trim().equalsIgnoreCase(emailNotifyList))
      {
        displayEmailNotifyList();
      }
      else if (list.get(0).toString().trim().equalsIgnoreCase(emailNotifyDis))
      {
        displayEmailNotifyProfile(list.get(1).toString().trim());
      }
      else if (list.get(0).toString().trim().equalsIgnoreCase(emailNotifyDel))
      {
        deleteEmailNotifyProfile(list.get(1).toString().trim());
      }
      else if (list.get(0).toString().trim().equalsIgnoreCase(emailAdd))
      {
        addEmailProfile(list);
      }
      else if (list.get(0).toString().trim().equalsIgnoreCase(emailList))
      {
        displayEmailProfileList();
      }
      else if (list.get(0).toString().trim().equalsIgnoreCase(emailDis))
      {
        displayEmailProfile(list.get(1).toString().trim());
      }
      else if (list.get(0).toString().trim().equalsIgnoreCase(emailDel))
      {
        deleteEmailProfile(list.get(1).toString().trim());
      }
      else if (list.get(0).toString().trim().equalsIgnoreCase(syncAdd))
      {
        addSyncProfile(list);
      }
      else if (list.get(0).toString().trim().equalsIgnoreCase(syncList))
      {
        displaySyncProfileList();
      }
      else if (list.get(0).toString().trim().equalsIgnoreCase(syncDis))
      {
        displaySyncProfile(list.get(1).toString().trim());
      }
      else if (list.get(0).toString().trim().equalsIgnoreCase(syncDel))
      {
        deleteSyncProfile(list.get(1).toString().trim());
      }
      else if (list.get(0).toString().trim().equalsIgnoreCase(backupDir))
      {
        displayBackupDir();
      }
      else if (list.get(0).toString().trim().equalsIgnoreCase(backup))
      {
        backup(list.get(1).toString().trim());
      }
      else if (list.get(0).toString().trim().equalsIgnoreCase(restore))
      {
        restore(list.get(1).toString().trim());
      }
      else if (list.get(0).toString().trim().equalsIgnoreCase(registerSched))
      {
        // registerSched is the only command here that reads two positional arguments directly: the
        // program name, then the code.
        registerScheduler(list.get(1).toString().trim(), list.get(2).toString().trim());
      }
      else if (list.get(0).toString().trim().equalsIgnoreCase(registerCLM))
      {
        registerCLM(list.get(1).toString().trim());
      }
      else if (list.get(0).toString().trim().equalsIgnoreCase("?"))
      {
        if (list.size() == 1)
        {
          listHelp("");
        }
        else
        {
          listHelp(list.get(1).toString().trim());
        }
      }
      else
      {
        System.out.println("Invalid command. For command syntax use: clm ?");
      }
    }
    catch (Exception e)
    {
    	Log.debug(e);
    	System.out.println(e.toString());
    }
  }

  //*********************************************************
  
  public static void initialize(String programGUI)
  {

      try
      {
        System.out.println("Initializing clm for: "+programGUI);
      	
        // Set before the admin startup data is loaded and the user settings are written, so both
        // steps run with the new program name in place.
        Globals.programGUI = programGUI;

        Globals.loadStartupData("admin");
      
        // ------------------
        // Write User Config
        // ------------------
      
        Globals.writeUserSettings();
        System.out.println("Initialized clm for: "+programGUI);
      }
      catch (Exception e)
      {
        Log.debug(e);
      	System.out.println(e.toString());
      }
  }

  //*********************************************************
  
  public static void startEngine()
  {
      try
      {
        // Readiness is not taken from the launch call; it is detected below by polling
        // isEngineRunning.
        EngineLauncher.launchEngine();
      	
        System.out.println("Launching engine. Please wait...(max wait = 60 seconds)");

        int timeCount = 0;
      	
        // Polls once a second. timeCount is tested after each sleep and incremented after the
        // test, so the loop gives up at the latest after the 63rd sleep, when timeCount is 62.
        // Each poll opens a connection and sends ConfirmRunningToCLM.
        while (!isEngineRunning())
        {
          Thread.sleep(1000);
      	  
          if (timeCount > 61)
          {
            break;
          }
      	  
          timeCount++;
        }
      	
        // Checked again because the loop can end through the break while the engine is still
        // unreachable.
        if (!isEngineRunning())
        {
          System.out.println("\nFailed to start scheduler enginer");
        }
        else
        {
          System.out.println("\nScheduler engine started");
        }
      }
      catch (Exception e)
      {
        Log.debug(e);
      	System.out.println(e.toString());
      }
  }
  
  //*********************************************************
  
  public static void stopEngine()
  {
      try
      {
        // The return value is not used. If no engine listens, the send fails quietly and the loop
        // below ends at once, so "Engine stopped" is printed.
        sendEngineServerMsg("ShutdownEngine");

        System.out.println("Stopping engine.  Please wait...");

        int timeCount = 0;
      	
        // Same bound as in startEngine: about 63 one-second waits at most while the port still
        // accepts connections.
        while (isEngineRunning())
        {
          Thread.sleep(1000);
      	  
          if (timeCount > 61)
          {
            break;
          }
      	  
          timeCount++;
        }
      	
        if (!isEngineRunning())
        {
          System.out.println("\nEngine stopped");
        }
        else
        {
          System.out.println("\nFailed to stop engine");
        }
      }
      catch (Exception e)
      {
        Log.debug(e);
      	System.out.println(e.toString());
      }
  }

  //*********************************************************
  
  public static void checkStatus()
  {
      try
      {
        // Status means only whether a TCP connection to localhost on Globals.enginePort succeeds;
        // any listener on that port is reported as a running engine.
        if (isEngineRunning())
        {
          System.out.println("Engine is running");
        }
        else
        {
          System.out.println("Engine is stopped");
        }
      }
      catch (Exception e)
      {
        Log.debug(e);
      	System.out.println(e.toString());
      }
  }

  //*******************************************************

  public static void listTasks(ArrayList list)
  {
      try
      {
        // The row count is read once. The printed indices are the taskModel rows that mod, run,
        // del and copy take as their numeric argument.
        int num = Globals.taskModel.getRowCount();

        // Without an index, every row is printed as "i - col0|*|col1|*|...". The number of columns
        // comes from taskColumnNames, not from the model.
        if (list.size() == 1)
        {
          System.out.println("Total tasks = "+Integer.toString(num));

          for (int i = 0; i < num; i++)
          {
            String taskType = Globals.taskModel.getValueAt(i,0).toString();

            for (int j = 1; j < Globals.taskColumnNames.length; j++)
            {
              taskType = taskType + "|*|"+Globals.taskModel.getValueAt(i,j).toString();
            }

            System.out.println(i+" - "+taskType);
          }

          System.out.println("\nUse clm list::n . This will list task 'n' in a format designed for editing");
        }
        else
        {
          // With an index, a ready-to-edit command in modifyTask's syntax is printed. For example,
          // row 2 with columns T, X, p prints clm "mod::2::T|*|X|*|p"; the double quotes stop the
          // shell from treating | as a pipe.
          int rowIndex = Integer.parseInt(list.get(1).toString());

          String taskType = Globals.taskModel.getValueAt(rowIndex,0).toString();

          for (int j = 1; j < Globals.taskColumnNames.length; j++)
          {
            taskType = taskType + "|*|"+Globals.taskModel.getValueAt(rowIndex,j).toString();
          }

          System.out.println("\nclm \"mod::"+list.get(1).toString()+"::"+taskType+"\"");
        }
      }
      catch (Exception e)
      {
        Log.debug(e);
      	System.out.println(e.toString());
      }
  }
  
  //*******************************************************

  public static void modifyTask(ArrayList list)
  {
      try
      {
        // Exactly three tokens are needed: command, row and data. A "::" inside the data creates
        // more tokens and leads to the usage message instead.
        if (list.size() != 3)
        {
          System.out.println("Not enough parameters.  usage: mod::TaskNum::TaskType|*|TaskTitle|*|Par1|*|Par2|*|.....|*|Par10");
          return;
        }

        // The data is split on "|*|", the same separator listTasks prints, so its output can be
        // pasted back unchanged.
        ArrayList lineTaskArray = UtilityMethods.getTokens(list.get(2).toString(),"|*|");

        int rowIndex = Integer.parseInt(list.get(1).toString().trim());

        // Token i goes to column i, starting at column 0, and columns beyond the given tokens keep
        // their values. For example, "A|*|B" applied to row 4 changes only columns 0 and 1 of that
        // row.
        for (int i = 0; i < lineTaskArray.size(); i++)
        {
          Globals.taskModel.setValueAt(lineTaskArray.get(i),rowIndex,i);
        }

        // The model is saved first, and only then is an engine that answers asked to reload; a
        // stopped engine gets no message.
        WriteData.writeTaskData();

        if (isEngineRunning())
        {
          sendEngineServerMsg("ReloadTaskData");
        }

        System.out.println("Finished modifying row. Please verify using: list::"+Integer.toString(rowIndex));
      }
      catch (Exception e)
      {
        Log.debug(e);
      	System.out.println(e.toString());
      }
  }

  //*******************************************************

  public static void addTask(ArrayList list)
  {
      try
      {
        // Exactly two tokens are needed, so the task data may not contain "::".
        if (list.size() != 2)
        {
          System.out.println("Not enough parameters.  usage: add::TaskType|*|TaskTitle|*|Par1|*|Par2|*|.....|*|Par10.....");
          return;
        }

        ArrayList lineTaskArray = UtilityMethods.getTokens(list.get(1).toString(),"|*|");

        // The row is sized to taskColumnNames and prefilled with "", so columns left out become
        // empty strings rather than null; listTasks calls toString on every cell it prints.
        Object[] obj = new Object[Globals.taskColumnNames.length];

        for (int i = 0; i < obj.length; i++)
        {
          obj[i] = "";
        }

        // More fields than columns throw ArrayIndexOutOfBoundsException here, which is caught
        // below before the row is added or anything is saved.
        for (int i = 0; i < lineTaskArray.size(); i++)
        {
          obj[i] = lineTaskArray.get(i);
        }

        // The new row is appended, so its index equals the row count before the add.
        Globals.taskModel.addRow(obj);

        WriteData.writeTaskData();

        if (isEngineRunning())
        {
          sendEngineServerMsg("ReloadTaskData");
        }

        System.out.println("Finished adding task. Please verify data using: clm list");
      }
      catch (Exception e)
      {
        Log.debug(e);
      	System.out.println(e.toString());
      }
  }

  //*******************************************************

  public static void listSchedules(ArrayList list)
  {
      try
      {
        int num = Globals.scheduleModel.getRowCount();

        // Same layout as listTasks, using scheduleModel and scheduleColumnNames. The indices
        // printed here are the ones modx, sch, sus and delx expect.
        if (list.size() == 1)
        {
          System.out.println("Total scheduled tasks = "+Integer.toString(num));
        	
          for (int i = 0; i < num; i++)
          {
            String scheduleLine = Globals.scheduleModel.getValueAt(i, 0).toString();
        	
            for (int j = 1; j < Globals.scheduleColumnNames.length; j++)
            {
              scheduleLine = scheduleLine + "|*|" + Globals.scheduleModel.getValueAt(i, j).toString();
            }
        	
            System.out.println(i+" - "+scheduleLine);
          }
        	
          System.out.println("\nUse clm listx::n . This will list the schedule 'n' in a format designed for editing");
        }
        else
        {
          // For example, listx::1 prints clm "modx::1::..." with every schedule column of row 1
          // joined by "|*|".
          int rowIndex = Integer.parseInt(list.get(1).toString());

          String scheduleLine = Globals.scheduleModel.getValueAt(rowIndex, 0).toString();
      	
          for (int j = 1; j < Globals.scheduleColumnNames.length; j++)
          {
            scheduleLine = scheduleLine + "|*|" + Globals.scheduleModel.getValueAt(rowIndex, j).toString();
          }
      	
          System.out.println("\nclm \"modx::"+list.get(1).toString()+"::"+scheduleLine+"\"");
        }
      }
      catch (Exception e)
      {
        Log.debug(e);
      	System.out.println(e.toString());
      }
  }
  
  //*******************************************************

  public static void modifySchedule(ArrayList list)
  {
      try
      {
        // Same rules as modifyTask: exactly three tokens, with fields placed by position from
        // column 0. The usage text lists the expected column order, ending with the true/false
        // flag.
        if (list.size() != 3)
        {
          System.out.println("Not enough parameters.  usage: modx::TaskNum::TaskType|*|TaskTitle|*|nextRun|*|freq|*|periodType|*|hour|*|minute|*|Details|*|true/false");
          return;
        }

        ArrayList schedArray = UtilityMethods.getTokens(list.get(2).toString(),"|*|");

        int rowIndex = Integer.parseInt(list.get(1).toString().trim());

        // Values are stored as the parsed strings, whereas scheduleTask and suspendTask store
        // Boolean objects in the stopRun column.
        for (int i = 0; i < schedArray.size(); i++)
        {
          Globals.scheduleModel.setValueAt(schedArray.get(i), rowIndex, i);
        }

        // The schedule data is persisted before ReloadScheduleData, the schedule counterpart of
        // ReloadTaskData, is sent.
        WriteData.writeScheduleData();

        if (isEngineRunning())
        {
          sendEngineServerMsg("ReloadScheduleData");
        }

        System.out.println("Finished modifying row. Please verify using: listx::"+Integer.toString(rowIndex));
      }
      catch (Exception e)
      {
        Log.debug(e);
      	System.out.println(e.toString());
      }
  }

  //*******************************************************

  public static void addSchedule(ArrayList list)
  {
      try
      {
        // Exactly two tokens are needed, so the schedule fields may not contain "::".
        if (list.size() != 2)
        {
          System.out.println("Not enough parameters.  usage: addx::TaskType|*|TaskTitle|*|nextRun|*|freq|*|periodType|*|hour|*|minute|*|Details|*|true/false");
          return;
        }

        ArrayList schedArray = UtilityMethods.getTokens(list.get(1).toString(),"|*|");

        // Padding with "" as in addTask keeps every cell non-null for listSchedules' toString
        // calls.
        Object[] obj = new Object[Globals.scheduleColumnNames.length];

        for (int i = 0; i < obj.length; i++)
        {
          obj[i] = "";
        }

        for (int i = 0; i < schedArray.size(); i++)
        {
          obj[i] = schedArray.get(i);
        }

        // The row is appended at the end, so listx shows it at the old row count.
        Globals.scheduleModel.addRow(obj);
      	
	WriteData.writeScheduleData();
			
	if (isEngineRunning())
	{
	  sendEngineServerMsg("ReloadScheduleData");
	}
	  
	System.out.println("Finished adding schedule. Please verify data using: clm listx");
      }
      catch (Exception e)
      {
        Log.debug(e);
      	System.out.println(e.toString());
      }
  }
  
  //*******************************************************

  public static void runTask(String taskNum)
  {
      try
      {
        int rowIndex = Integer.parseInt(taskNum);
	  
	// The title column is found by its localized "taskTitle" name. The engine gets the title, not
	// the row index, as "RunTask^title"; a row titled Nightly sends "RunTask^Nightly".
	String taskTitle =  Globals.taskModel.getValueAt(rowIndex, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
	String command = "RunTask"+"^"+taskTitle;
		
	// No engine is started here; when it is stopped, only a hint is printed. The run is not
	// awaited, and the hint points to the output log for its result.
	if (isEngineRunning())
	{
	  sendEngineServerMsg(command);
	  System.out.println("Engine has been requested to run the task.  Check task status later using: clm out");
	}
	else
	{
	  System.out.println("Engine is stopped! Please start engine using: clm start");
	}
      }
      catch (Exception e)
      {
        Log.debug(e);
      	System.out.println(e.toString());
      }
  }

  //*******************************************************

  public static void scheduleTask(String taskNum)
  {
      try
      {
        // taskNum is a row of scheduleModel as numbered by listx, not a row of taskModel.
        int rowIndex = Integer.parseInt(taskNum);

        // The column is found by its localized "stopRun" name. sch stores Boolean true there and
        // sus stores false, in the same row and column.
        int colIndex = UtilityMethods.getScheduleColumn(messages.getString("stopRun"));

        Boolean trueFlag = new Boolean(true);

        Globals.scheduleModel.setValueAt(trueFlag,rowIndex,colIndex);

        // No confirmation is printed; listx shows the stored flag.
        WriteData.writeScheduleData();

        if (isEngineRunning())
        {
          sendEngineServerMsg("ReloadScheduleData");
        }
      }
      catch (Exception e)
      {
        Log.debug(e);
        System.out.println(e.toString());
      }
  }
  
  //*******************************************************

  public static void suspendTask(String taskNum)
  {
      try
      {
        // Same row numbering as scheduleTask: the index refers to scheduleModel.
        int rowIndex = Integer.parseInt(taskNum);
	  
	int colIndex = UtilityMethods.getScheduleColumn(messages.getString("stopRun"));
		
	Boolean falseFlag = new Boolean(false);
		
	// A Boolean object is stored, not the text "false".
	Globals.scheduleModel.setValueAt(falseFlag, rowIndex, colIndex);
		    
	WriteData.writeScheduleData();
		  
	if (isEngineRunning())
	{
	  sendEngineServerMsg("ReloadScheduleData");
	}
      }
      catch (Exception e)
      {
        Log.debug(e);
      	System.out.println(e.toString());
      }
  }
  
  //*******************************************************

  public static void deleteTask(String taskNum)
  {
      try
      {
        // The row index is the one shown by clm list.
        int rowIndex = Integer.parseInt(taskNum);

        Globals.taskModel.removeRow(rowIndex);

        // The deletion is written to the task data file before an engine that answers is asked to
        // reload.
        WriteData.writeTaskData();

        if (isEngineRunning())
        {
          sendEngineServerMsg("ReloadTaskData");
        }

        System.out.println("Finished deleting task. Please verify data using: clm list");
      }
      catch (Exception e)
      {
        Log.debug(e);
      	System.out.println(e.toString());
      }
  }

  //*******************************************************

  public static void deleteSchedule(String taskNum)
  {
      try
      {
        // The row index is the one shown by clm listx; this is deleteTask's counterpart for
        // scheduleModel.
        int rowIndex = Integer.parseInt(taskNum);

        Globals.scheduleModel.removeRow(rowIndex);

	WriteData.writeScheduleData();

        if (isEngineRunning())
        {
          sendEngineServerMsg("ReloadScheduleData");
        }

        System.out.println("Finished deleting schedule. Please verify data using: clm listx");
      }
      catch (Exception e)
      {
        Log.debug(e);
      	System.out.println(e.toString());
      }
  }

  //*******************************************************

  public static void copyTask(String taskNum)
  {
      try
      {
        int rowIndex = Integer.parseInt(taskNum);

        Vector v = new Vector();

        // Only the column named by the localized "taskTitle" string is changed in the copy.
        int colIndex = UtilityMethods.getTaskColumn(messages.getString("taskTitle"));

        for (int i = 0; i < Globals.taskColumnNames.length; i++)
        {
          // Appending "1" changes the copy's title, which matters because runTask and listTaskLog
          // address tasks by title. Copying "Backup" gives "Backup1", and copying that copy gives
          // "Backup11"; copying "Backup" a second time gives another "Backup1".
          if (i == colIndex)
          {
            v.add(Globals.taskModel.getValueAt(rowIndex,i)+"1");
          }
          else
          {
            v.add(Globals.taskModel.getValueAt(rowIndex,i));
          }
        }

        // The copy goes in at rowIndex+1, directly after the source row. No confirmation is
        // printed.
        Globals.taskModel.insertRow(rowIndex+1, v);

        WriteData.writeTaskData();
    		  
        if (isEngineRunning())
        {
          sendEngineServerMsg("ReloadTaskData");
        }
      }
      catch (Exception e)
      {
        Log.debug(e);
      	System.out.println(e.toString());
      }
  }

  //*******************************************************

  public static void listLog(String option)
  {
      try
      {
        String filepath = "";

        // "debug" and "activity" select their logs; any other option, including "output", reads
        // the output log.
        if (option.equals("debug"))
        {
          filepath = Log.debugLogFile.getPath();
        }
        else if (option.equals("activity"))
        {
          filepath = Log.activityLogFile.getPath();
        }
        else
        {
          filepath = Log.outputLogFile.getPath();
        }

        // createNewFile returns true only if the file was missing and has just been created. In
        // that case the message is printed and an empty file remains; otherwise the existing file
        // is read.
        if ((new File(filepath)).createNewFile())
        {
          System.out.println("log file does not exist");
        }
        else
        {
          // The log is printed line by line as stored.
          BufferedReader br = new BufferedReader(new FileReader(filepath));

          String line = "";

          while ((line = br.readLine()) != null)
          {
            System.out.println(line);
          }

          br.close();
        }
      }
      catch (Exception e)
      {
        Log.debug(e);
      	System.out.println(e.toString());
      }
  }
  
  //*******************************************************

  public static void listTaskLog(String taskType)
  {
      try
      {
        // The argument is a task title, and its log is read from TaskLogs under the working
        // directory. For example, task::Nightly reads TaskLogs/Nightly.
        if ((taskType == null) || taskType.equals(""))
        {
          System.out.println("usage:  clm task::tasktitle");
        }
        else
        {
          String filepath = "TaskLogs"+File.separator+taskType;

          // Same createNewFile test as in listLog: a missing task log is reported and left behind
          // as an empty file.
          if ((new File(filepath)).createNewFile())
          {
            System.out.println("log file does not exist");
          }
          else
          {
            BufferedReader br = new BufferedReader(new FileReader(filepath));

            String line = "";

            while ((line = br.readLine()) != null)
            {
              System.out.println(line);
            }

            br.close();
          }

        }

      }
      catch (Exception e)
      {
        Log.debug(e);
      	System.out.println(e.toString());
      }
  }

  //*******************************************************

  public static void displayUserSettings()
  {

    String results = "";
    
    try
    {
      // This load passes Globals.defaultProps and its result is not used. The listing below loads
      // again without defaults, so only keys present in the file appear.
      UtilityMethods.loadProperties(Globals.settingsFilePath, Globals.defaultProps);
      
      // A true result means the settings file did not exist before this call.
      if ((new File(Globals.settingsFilePath)).createNewFile())
      {
    	results = "No user settings file found";
      }
      else
      {
        Properties settingsProps = UtilityMethods.loadProperties(Globals.settingsFilePath, null);
        
        // Properties enumerates keys in hash order, not in the order of the file.
        Enumeration keyList = settingsProps.propertyNames();
        
        while (keyList.hasMoreElements())
        {
          String key = (String)keyList.nextElement();
          String value = settingsProps.getProperty(key);
          results = results + key + "=" + value + Globals.line;
        }
      }
    }
	catch(Exception e)
	{
      // Only logged: whatever was collected before the failure is still printed below.
      Log.debug(e);
	}

	System.out.println(results);

  }
  
  //*******************************************************
  
  public static void getUserSetting(ArrayList list)
  {
    try
    {
      
      // At least two tokens are needed; any tokens after the setting name are ignored.
      if (list.size() < 2)
      {
        System.out.println("Not enough parameters.  usage: getUser::setting");
        return;        
      }
    
      String setting = list.get(1).toString().trim();
    
      // Globals.defaultProps is passed here, unlike in the listing load in displayUserSettings.
      // getProperty returns null for a key found neither in the loaded properties nor in their
      // defaults, and println then prints "null".
      Properties defaultProps = UtilityMethods.loadProperties(Globals.settingsFilePath, Globals.defaultProps);
      
      String value = defaultProps.getProperty(setting);
      
      System.out.println(value);
    }
    catch(Exception e)
    {
      Log.debug(e);
      System.out.println(e.toString());      
    }
    
  }
  
  //*******************************************************
  
  public static void setUserSetting(ArrayList list)
  {
    try
    {
      // At least three tokens are needed. Only token 2 is the value, so text after a further "::"
      // is dropped: setUser::k::a::b stores k=a.
      if (list.size() < 3)
      {
        System.out.println("Not enough parameters.  usage: setUser::setting::value");
        return;        
      }
      
      String setting = list.get(1).toString().trim();
      String value   = list.get(2).toString().trim();
      
      Properties defaultProps = UtilityMethods.loadProperties(Globals.settingsFilePath, Globals.defaultProps);
      
      // The key is added to the loaded set, and saveProperties then writes that set to the
      // settings file.
      defaultProps.put(setting, value);      
      
      UtilityMethods.saveProperties(defaultProps, Globals.settingsFilePath, "UserSettings");
      
      System.out.println("verify changes using: clm getUser::"+setting);
    }
    catch(Exception e)
    {
      Log.debug(e);
      System.out.println(e.toString());      
    }    
  }

  //*******************************************************

  public static void displayVars()
  {

    String results = "";
    
    try
    {
      // Mirrors displayUserSettings for the user variables file, with no defaults. The result of
      // this first load is not used.
      UtilityMethods.loadProperties(Globals.userVariablesFilePath, null);
      
      // A true result means the variables file was missing and has now been created empty.
      if ((new File(Globals.userVariablesFilePath)).createNewFile())
      {
    	results = "No user variables file found";
      }
      else
      {
        Properties userVariablesProps = UtilityMethods.loadProperties(Globals.userVariablesFilePath, null);
        
        Enumeration keyList = userVariablesProps.propertyNames();
        
        while (keyList.hasMoreElements())
        {
          String key = (String)keyList.nextElement();
          String value = userVariablesProps.getProperty(key);
          results = results + key + "=" + value + Globals.line;
        }
      }
    }
	catch(Exception e)
	{
      Log.debug(e);
	}

	System.out.println(results);

  }
  
  //*******************************************************
  
  public static void getVar(ArrayList list)
  {
    try
    {
      
      // At least two tokens are needed: the command and the first part of the variable name.
      if (list.size() < 2)
      {
        System.out.println("Not enough parameters.  usage: clm getVar::variable_name");
        return;        
      }
    
      // Tokens from index 1 on are rejoined with "::", so a name may itself contain "::", and each
      // part is trimmed. For example, getVar::env::HOME looks up "env::HOME".
      String name = list.get(1).toString().trim();
      
      if (list.size() > 2)
      {
        
        for (int i = 2; i < list.size(); i++)
        {
          name = name + "::" + list.get(i).toString().trim();
        }
        
      }
            
      // The rebuilt name is printed before the value, so the key actually looked up is visible.
      System.out.println(name);
      
      String value = GetVariables.getUserOrJavaVariableValue(name);
      
      System.out.println(value);
    }
    catch(Exception e)
    {
      Log.debug(e);
      System.out.println(e.toString());      
    }
    
  }
  
  //*******************************************************
  
  public static void setVar(ArrayList list)
  {
    try
    {
      // At least three tokens are needed: the command, the value and the first part of the name.
      if (list.size() < 3)
      {
        System.out.println("Not enough parameters.  usage: setVar::variable_value_to_set::variable_name");
        return;        
      }
      
      // The value comes first and the name last, and only the name may contain "::". For example,
      // setVar::5::a::b stores a::b=5.
      String value = list.get(1).toString().trim();
      String name   = list.get(2).toString().trim();
      
      if (list.size() > 3)
      {
        
        for (int i = 3; i < list.size(); i++)
        {
          name = name + "::" + list.get(i).toString().trim();
        }
        
      }
      
      // The variables file is loaded without defaults, updated with the one entry and saved back
      // whole.
      Properties userVariablesProps = UtilityMethods.loadProperties(Globals.userVariablesFilePath, null);
      
      userVariablesProps.put(name, value);      
      
      UtilityMethods.saveProperties(userVariablesProps, Globals.userVariablesFilePath, "UserVariables");
      
      System.out.println("verify changes using: clm getVar::"+name);
    }
    catch(Exception e)
    {
      Log.debug(e);
      System.out.println(e.toString());      
    }    
  }
  
  //*******************************************************

  public static void getTaskVar(ArrayList list)
  {

    try
    {
      
      if (list.size() < 2)
      {
        System.out.println("Not enough parameters.  usage: clm getTaskVar::variable_name");
        return;        
      }
    
      // The name is rebuilt as in getVar, but the value is resolved by
      // GetVariables.getTaskVariableValue.
      String name = list.get(1).toString().trim();
      
      if (list.size() > 2)
      {
        
        for (int i = 2; i < list.size(); i++)
        {
          name = name + "::" + list.get(i).toString().trim();
        }
        
      }
            
      System.out.println(name);
      
      String value = GetVariables.getTaskVariableValue(name);
      
      System.out.println(value);
    }
    catch(Exception e)
    {
      Log.debug(e);
      System.out.println(e.toString());      
    }

  }

  //*******************************************************
  
  public static void displaySyncProfileList()
  {
    
    try
    {
      String results = "Synchronization profile names = ";
      
      ArrayList profileList = SchedulerSynchronize.getSyncProfileList();
      
      // For an empty list, the header is replaced by a creation hint, and the loop below adds
      // nothing.
      if (profileList.size() == 0)
      {
        results = "No synchronization profiles created.  To create new synchronization profile, use:" +
                  Globals.line +
                  "clm syncAdd::profile::taskList:option::waitTime::afterWait";
      }
      
      // Each name is followed by ", ", so the line ends with a trailing separator. The list [a, b]
      // prints "Synchronization profile names = a, b, ".
      for (int i = 0; i < profileList.size(); i++)
      {
        results = results + profileList.get(i).toString() + ", ";
      }
      
      System.out.println(results);
    }
    catch(Exception e)
    {
      Log.debug(e);
      System.out.println(e.toString());      
    }
    
  }

  //*******************************************************

  public static void displaySyncProfile(String profile)
  {
    
    try
    {
      Properties profileProps = UtilityMethods.loadProperties(Globals.synchronizeProfilesFilePath, null);
      
      // A profile's fields are stored as separate keys named profile_field; profile p uses
      // p_taskList, p_option, p_waitTime and p_afterWait.
      String key1 = profile + "_taskList";
      String key2 = profile + "_option";
      String key3 = profile + "_waitTime";
      String key4 = profile + "_afterWait";
      
      String taskList = profileProps.getProperty(key1);
      String option   = profileProps.getProperty(key2);
      String waitTime = profileProps.getProperty(key3);
      String afterWait   = profileProps.getProperty(key4);

      // The fields are printed as a syncAdd command that can be edited and run again. An unknown
      // profile prints "null" in every field.
      String results = "clm syncAdd::"+profile+"::"+taskList+"::"+option+"::"+waitTime+"::"+afterWait;
     
      System.out.println(results);
    }
    catch(Exception e)
    {
      Log.debug(e);
      System.out.println(e.toString());      
    }
    
  }

  //*******************************************************
  
  public static void addSyncProfile(ArrayList list)
  {
    try
    {
      // At least six tokens are needed: the command and five fields by position. Extra tokens are
      // ignored.
      if (list.size() < 6)
      {
        System.out.println("Not enough parameters.  usage: syncAdd::profile::taskList:option::waitTime::afterWait");
        return;        
      }
      
      String profile  = list.get(1).toString().trim();
      String taskList = list.get(2).toString().trim();
      String option   = list.get(3).toString().trim();
      String waitTime = list.get(4).toString().trim();
      String afterWait = list.get(5).toString().trim();
      
      SchedulerSynchronize.addSyncProfile(profile, taskList, option, waitTime, afterWait);
      
      System.out.println("Verify profile changes using: clm syncDis::"+profile);
    }
    catch(Exception e)
    {
      Log.debug(e);
      System.out.println(e.toString());      
    }    
  }

  //*******************************************************

  public static void deleteSyncProfile(String profile)
  {

    try
    {
      // Nothing is printed on success; only exceptions are reported.
      SchedulerSynchronize.deleteSyncProfile(profile);
    }
    catch(Exception e)
    {
      Log.debug(e);
      System.out.println(e.toString());      
    }    
  }

  //*******************************************************

  public static void displayEmailProfileList()
  {
    
    try
    {
      String results = "Email profile names = ";
      
      ArrayList profileList = EmailProfiles.getEmailProfileList();
      
      // For an empty list, the header is replaced by a plain notice and the loop below adds
      // nothing; otherwise each name gets a trailing ", ".
      if (profileList.size() == 0)
      {
        results = "No email profiles created";
      }
      
      for (int i = 0; i < profileList.size(); i++)
      {
        results = results + profileList.get(i).toString() + ", ";
      }
      
      System.out.println(results);
    }
    catch(Exception e)
    {
      Log.debug(e);
      System.out.println(e.toString());      
    }
    
  }

  //*******************************************************

  public static void displayEmailProfile(String profile)
  {
    
    try
    {
      Properties profileProps = UtilityMethods.loadProperties(Globals.emailServerProfilesFilePath, null);
      
      // The email server profile file keeps eight keys per profile, each named profile_field.
      String key1 = profile + "_host";
      String key2 = profile + "_port";
      String key3 = profile + "_senderName";
      String key4 = profile + "_senderEmail";
      String key5 = profile + "_authenticateType";
      String key6 = profile + "_popHostName";
      String key7 = profile + "_username";
      String key8 = profile + "_password";
      
      String host           = profileProps.getProperty(key1);
      String port           = profileProps.getProperty(key2);
      String senderName     = profileProps.getProperty(key3);
      String senderEmail    = profileProps.getProperty(key4);
      String authType       = profileProps.getProperty(key5);
      String popHost        = profileProps.getProperty(key6);
      String username       = profileProps.getProperty(key7);
      String password       = profileProps.getProperty(key8);

      // The output order matches addEmailProfile's argument order, so the printed line can be run
      // again as it stands. Fields missing from the file print as null.
      String results = "clm emailAdd::"+profile+"::"+host+"::"+port+"::"+senderName+"::"+senderEmail+"::"+authType+"::"+popHost+"::"+username+"::"+password;
     
      System.out.println(results);
    }
    catch(Exception e)
    {
      Log.debug(e);
      System.out.println(e.toString());      
    }
    
  }

  //*******************************************************
  
  public static void addEmailProfile(ArrayList list)
  {
    try
    {
      // At least ten tokens are needed: the command and nine fields in the order of the usage
      // text. No field may contain "::".
      if (list.size() < 10)
      {
        System.out.println("Not enough parameters.  usage: emailAdd::profile::host::port::senderName::senderEmail::authenticateType::popHost::username::password");
        return;        
      }
      
      String profile  = list.get(1).toString().trim();
      String host     = list.get(2).toString().trim();
      String port     = list.get(3).toString().trim();
      String name     = list.get(4).toString().trim();
      String email    = list.get(5).toString().trim();
      String type     = list.get(6).toString().trim();
      String popHost  = list.get(7).toString().trim();
      String username = list.get(8).toString().trim();
      String password = list.get(9).toString().trim();
      
      EmailProfiles.addEmailProfile(profile, host, port, name, email, type, popHost, username, password);
      
      System.out.println("Verify profile changes using: clm emailDis::"+profile);
    }
    catch(Exception e)
    {
      Log.debug(e);
      System.out.println(e.toString());      
    }    
  }

  //*******************************************************

  public static void deleteEmailProfile(String profile)
  {

    try
    {
      // Nothing is printed on success; only exceptions are reported.
      EmailProfiles.deleteEmailProfile(profile);
    }
    catch(Exception e)
    {
      Log.debug(e);
      System.out.println(e.toString());      
    }    
  }

  //*******************************************************

  public static void displayEmailNotifyList()
  {
    
    try
    {
      String results = "Email Notification profile names = ";
      
      ArrayList profileList = EmailNotify.getEmailNotifyProfileList();
      
      // For an empty list, the header is replaced by a notice; otherwise each profile name is
      // followed by ", ".
      if (profileList.size() == 0)
      {
        results = "No email notification profiles created";
      }
      
      for (int i = 0; i < profileList.size(); i++)
      {
        results = results + profileList.get(i).toString() + ", ";
      }
      
      System.out.println(results);
    }
    catch(Exception e)
    {
      Log.debug(e);
      System.out.println(e.toString());      
    }
    
  }

  //*******************************************************

  public static boolean displayEmailNotifyProfile(String profile)
  {
    
    // Returns true once the line is printed and false on any exception; parseCommand does not use
    // the result.
    try
    {
      Properties profileProps = UtilityMethods.loadProperties(Globals.emailNotifyFilePath, null);
      
      // The notification file keeps ten keys per profile, each named profile_field.
      String key1 = profile + "_enableNotify";
      String key2 = profile + "_comparisonCrit";
      String key3 = profile + "_comparisonVal";
      String key4 = profile + "_taskList";
      String key5 = profile + "_logList";
      String key6 = profile + "_recipients";
      String key7 = profile + "_subject";
      String key8 = profile + "_headers";
      String key9 = profile + "_message";
      String key10 = profile + "_emailServerProfile";
      
      String enableNotify             = profileProps.getProperty(key1);
      String comparisonCrit           = profileProps.getProperty(key2);
      String comparisonVal            = profileProps.getProperty(key3);
      String taskList                 = profileProps.getProperty(key4);
      String logList                  = profileProps.getProperty(key5);
      String recipients               = profileProps.getProperty(key6);
      String subject                  = profileProps.getProperty(key7);
      String headers                  = profileProps.getProperty(key8);
      String message                  = profileProps.getProperty(key9);
      String emailServerProfile       = profileProps.getProperty(key10);

      // The comparison criterion is wrapped in double quotes because values such as > and < are
      // shell redirection operators; the usage text in addEmailNotifyProfile quotes it the same
      // way.
      String results = "clm emailNotifyAdd::"+profile+"::"+enableNotify+"::\""+comparisonCrit+"\"::"+comparisonVal+"::"+taskList+"::"+logList+"::"+recipients+
                       "::"+subject+"::"+headers+"::"+message+"::"+emailServerProfile;
     
      System.out.println(results);
      return true;
    }
    catch(Exception e)
    {
      Log.debug(e);
      System.out.println(e.toString());      
      return false;
    }
    
  }

  //*******************************************************
  
  public static void addEmailNotifyProfile(ArrayList list)
  {
    try
    {
      // At least twelve tokens are needed: the command and eleven fields by position. Subject,
      // headers and message therefore cannot contain "::".
      if (list.size() < 12)
      {
        System.out.println("Not enough parameters.  usage: emailNotifyAdd::profile::enable(true/false)::\">,<,+,!=\"::exitCodeValue::taskList::logList::recipients::subject::headers::message::emailServerProfile");
        return;        
      }
      
      String profile          = list.get(1).toString().trim();
      String enable           = list.get(2).toString().trim();
      String compareCrit      = list.get(3).toString().trim();
      String compareVal       = list.get(4).toString().trim();
      String taskList         = list.get(5).toString().trim();
      String logList          = list.get(6).toString().trim();
      String recipients       = list.get(7).toString().trim();
      String subject          = list.get(8).toString().trim();
      String headers          = list.get(9).toString().trim();
      String message          = list.get(10).toString().trim();
      String emailServProfile = list.get(11).toString().trim();
      
      EmailNotify.addEmailNotifyProfile(profile, enable, compareCrit, compareVal, taskList, logList, recipients, subject, headers, message, emailServProfile);
      
      System.out.println("Verify notification profile changes using: clm emailNotifyDis::"+profile);
    }
    catch(Exception e)
    {
      Log.debug(e);
      System.out.println(e.toString());      
    }    
  }

  //*******************************************************

  public static void deleteEmailNotifyProfile(String profile)
  {

    try
    {
      // Nothing is printed on success; only exceptions are reported.
      EmailNotify.deleteEmailNotifyProfile(profile);
    }
    catch(Exception e)
    {
      Log.debug(e);
      System.out.println(e.toString());      
    }    
  }

  //*******************************************************

  public static void registerScheduler(String schedver, String regCode)
  {

    try
    {
      // The program name must match one of three fixed names exactly, case included.
      // Globals.program is set before the code is checked, so it keeps the new name for the rest
      // of the run even when the code turns out invalid.
      if (schedver.equals("Automize") || schedver.equals("AbleFtp") || schedver.equals("JaSFtp"))
      {
        Globals.program = schedver;
      }
      else
      {
        System.out.println("invalid program name. Choices are Automize,AbleFtp,JaSFtp");
        return;
      }
      
      // The code is validated together with the program name it was given for.
      if (NextRunTime.isValidCode(schedver, regCode))
      {
        NextRunTime.registrationSuccess(regCode);
        
        // Globals.posted becomes true only if postInformation succeeds; the congratulation message
        // is printed either way.
        if (NextRunTime.postInformation(NextRunTime.postRegisterMode))
        {
          Globals.posted = true;
        }
        
        System.out.println(NextRunTime.congratMsg);
      }
      else
      {
        System.out.println("invalid code");
      }
      
    }
    catch(Exception e)
    {
      Log.debug(e);
      System.out.println(e.toString());      
    }    
  }

  //*******************************************************

  public static void registerCLM(String regCode)
  {

    try
    {
      // The code is compared with clmCode using case-sensitive equals.
      if (regCode.equals(clmCode))
      {
        String successText = "Congratulations!!  The CLM module is unlocked. Registration File is:" +
                             Globals.line +
                             System.getProperty("user.dir")+File.separator+"inputs"+File.separator+"clmSettings.jsd" +
                             Globals.line +
                             "Please do not delete, or attempt to open this file";
        
        System.out.println(successText);
        // Only userCode changes. The dates that runPermit loaded earlier in this run are written
        // back unchanged along with it.
        userCode = regCode;
        writeRegSettings();      
      }
      else
      {
        System.out.println("invalid code. usage: clm registerCLM::code");
      }
      
    }
    catch(Exception e)
    {
      Log.debug(e);
      System.out.println(e.toString());      
    }    
  }

  //*******************************************************
  
  public static void writeRegSettings()
  {
    
    try
    {
      // The path is relative to the working directory, so the inputs folder must exist there for
      // the file to be created.
      String filePath = "inputs"+File.separator+"clmSettings.jsd";
      
      File settingsFile = new File(filePath);
      
      settingsFile.createNewFile();
      
      // ----------------
      // Write Code Data
      // ----------------
      
      ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(filePath));
      
      // Four objects are written with Java serialization in this order. readRegSettings reads and
      // casts them in the same order, so changing the order or a type makes existing files
      // unreadable, and reading then falls into its new-trial branch.
      out.writeObject(userCode);
      out.writeObject(installDate);
      out.writeObject(expireDate);
      out.writeObject(warningDate);
      
      out.close();
    }
    catch (Exception e)
    {
	  Log.debug(e);
	  System.out.println(e.toString());
    }
    
  }
  
  //*******************************************************
  
  public static void readRegSettings()
  {

    try
    {
      String filePath = "inputs"+File.separator+"clmSettings.jsd";
      
      File settingsFile = new File(filePath);
      
      // Creating the file when it is missing lets FileInputStream open it. An empty file then
      // makes the ObjectInputStream constructor throw EOFException, which is handled by the catch
      // below.
      settingsFile.createNewFile();
      
      java.io.ObjectInputStream in = new java.io.ObjectInputStream(new java.io.FileInputStream(settingsFile));

      // The read order must match the write order in writeRegSettings.
      userCode = (String)in.readObject();
      installDate = (java.util.Date)in.readObject();
      expireDate = (java.util.Date)in.readObject();
      warningDate = (java.util.Date)in.readObject();
      
      in.close();

    }
    catch (Exception e)
    {
      Log.debug(e);

      // No readable settings: start a new trial period
      registered = "no";
      userCode = "";
      // Both deadlines count forward from the current moment in trialFreq units: expireDate is 30
      // days from now and warningDate 20. They are then written so that later runs read the same
      // dates.
      installDate = new java.util.Date();
      
      GregorianCalendar cal = new GregorianCalendar();
      GregorianCalendar cal1 = new GregorianCalendar();

      cal.add(trialFreq, trialPeriod);
      expireDate = cal.getTime();
      cal1.add(trialFreq, warningPeriod);
      warningDate = cal1.getTime();
      writeRegSettings();
    }
    
  }
  
  //*******************************************************

  public static boolean runPermit()
  {

    boolean per = false;
    try
    {
      // Fills userCode and the dates before any test, creating and saving new trial dates when the
      // file cannot be read.
      readRegSettings();
      
      // A matching code grants the run without any date check.
      if (userCode.equals(clmCode))
      {
        per = true;
      }
      else
      {
        System.out.println("CommandLine Module: Trial Expires on "+expireDate);
      
        Calendar grc = new GregorianCalendar();
        Calendar exc = new GregorianCalendar();
        exc.setTime(expireDate);

        // after is strict, so the run is permitted up to and including the expiry instant. A trial
        // started at 10:00 on one day is allowed until 10:00 thirty days later.
        if (grc.after(exc))
        {
          per = false;
        }
        else
        {
          per = true;
        }
      }
      
    }
    catch (Exception e)
    {
      System.out.println(e.toString());
      Log.debug(e);
      per = true;
    }
    
    return per;
  }
  
  //*******************************************************

  public static void listHelp(String topic)
  {

    try
    {
      String helpFile = "commands.txt";
    	
      // The default is commands.txt, and the topics add, addx, pars, type and user each select a
      // file of the same name. Any other topic, including an empty one, falls back to the default;
      // at most one test can match because the topics differ.
      if (topic.trim().equalsIgnoreCase(add))
      {
        helpFile = "add.txt";
      }
      
      if (topic.trim().equalsIgnoreCase(addx))
      {
        helpFile = "addx.txt";
      }

      if (topic.trim().equalsIgnoreCase(pars))
      {
        helpFile = "pars.txt";
      }

      if (topic.trim().equalsIgnoreCase(type))
      {
        helpFile = "type.txt";
      }

      if (topic.trim().equalsIgnoreCase(user))
      {
        helpFile = "user.txt";
      }

      // The file is read from Help/<Globals.language>/CLM under the working directory. A missing
      // file throws FileNotFoundException, which the catch reports.
      helpFile = "Help"+File.separator+Globals.language+File.separator+
        "CLM"+File.separator+helpFile;

      BufferedReader br = new BufferedReader(new FileReader(helpFile));

      String line = "";

      while ((line = br.readLine()) != null)
      {
        System.out.println(line);
      }

      br.close();

    }
    catch(Exception e)
    {
      Log.debug(e);
      System.out.println(e.toString());      
    }
  }
  
  //*******************************************************

public static void displayBackupDir()
{
	
    try
    {
      // This is the directory that "default" resolves to in backup and restore.
      System.out.println(Globals.backupDir);
    }
    catch(Exception e)
    {
      Log.debug(e);
      System.out.println(e.toString());
    }

}

//*************************************************************************

public static void backup(String backupDir)
{
	
    try
    {
      // The keyword "default", matched case-sensitively, resolves to the stored backup directory.
      if (backupDir.equals("default"))
      {
        backupDir = Globals.backupDir;
      }
      
      File newDir = new File(backupDir);

      if (!newDir.isDirectory())
      {
        System.out.println(messages.getString("notValidDir"));

        // mkdir creates only the last element of the path. If a parent is missing it returns
        // false, and the backup stops before anything is copied.
        boolean success = newDir.mkdir();

        if (!success)
        {
          System.out.println(messages.getString("cannotCreateDir"));
          return;
        }
        else
        {
          System.out.println(messages.getString("backupDirCreated"));
        }
      }
      else
      {
          System.out.println(messages.getString("backupDirExists"));
      }

      // The chosen directory becomes the new default and is saved with the user settings before
      // any copying, so a later backup::default or restore::default uses it even if the copies
      // below fail.
      Globals.backupDir = backupDir;
      Globals.writeUserSettings();

      File dir = new File("inputs");

      if (!dir.isDirectory())
      {
        System.out.println(messages.getString("illegalCurrentDir"));
        return;
      }

      // Only direct children of inputs are examined, and names ending in .jsd in any letter case
      // are copied. For example, A.JSD is copied but a.txt is not.
      String[] children = dir.list();

      for (int i = 0; i < children.length; i++)
      {
        if (children[i].toLowerCase().endsWith(".jsd"))
        {
          String input = "inputs"+File.separator+children[i];
          String output = backupDir+File.separator+children[i];
          // Each file's result is printed on its own line, and a failed copy does not stop the
          // remaining files.
          boolean success = CopyFile.copyFile(input, output);

          if (success)
          {
            System.out.println(messages.getString("backupSuccess")+output);
          }
          else
          {
            System.out.println(messages.getString("backupFailed")+output);
          }
        }
      }
      
    }
    catch(Exception e)
    {
      Log.debug(e);
      System.out.println(e.toString());
    }

}

//*************************************************************************

public static void restore(String backupDir)
{
	
    // Recorded before stopEngine, so the finally block can bring back an engine that was running
    // when restore began.
    boolean wasRunning = isEngineRunning();

    try
    {
      // The engine is stopped before any file in inputs is overwritten. If none is running, this
      // returns almost at once.
      stopEngine();

      File dir1 = new File("inputs");

      if (!dir1.isDirectory())
      {
        System.out.println(messages.getString("illegalCurrentDir"));
        return;
      }

      // The keyword "default" resolves to the stored backup directory. Unlike backup, restore
      // creates no directory, and it checks inputs first.
      if (backupDir.equals("default"))
      {
        backupDir = Globals.backupDir;
      }

      File dir = new File(backupDir);

      if (!dir.isDirectory())
      {
        System.out.println(messages.getString("notValidDir"));
        return;
      }

      System.out.println(messages.getString("backupDirExists"));

      String[] children = dir.list();

      // count tracks the .jsd files found in the backup directory, and successCount those copied
      // successfully.
      int successCount = 0;
      int count = 0;

      for (int i = 0; i < children.length; i++)
      {
        // only .jsd data files are restored
        if (children[i].toLowerCase().endsWith(".jsd"))
        {
          String input = backupDir+File.separator+children[i];
          String output = "inputs"+File.separator+children[i];
          File inputFile = new File(input);
          File outputFile = new File(output);
          count++;

          boolean success = CopyFile.copyFile(input, output);

          if (success)
          {
            System.out.println(messages.getString("restoreSuccess")+output);
            successCount++;
          }
          else
          {
            System.out.println(messages.getString("restoreFailed")+output);
          }

        }

      }

      String resultMsg = messages.getString("finishRestore1")+Globals.line+
                         messages.getString("finishRestore2")+Globals.line+
                         messages.getString("finishRestore3")+Globals.line+
                         messages.getString("finishRestore4");

      // One restored file is enough to start the engine, even if it was stopped before restore
      // began.
      if (successCount > 0)
      {
        startEngine();
      }

      // A count of zero means the backup directory held no .jsd files at all.
      if (count == 0)
      {
        System.out.println(messages.getString("noDataFilesFound"));
      }
      
    }
    catch(Exception e)
    {
      Log.debug(e);
      System.out.println(e.toString());
    }
    finally
    {
      // Runs after early returns and exceptions as well. It restarts only an engine that was
      // running at the start and is down now, so it does not start one again after the startEngine
      // above has succeeded.
      if (wasRunning && !isEngineRunning())
      {
        startEngine();
      }
    }

}

//*******************************************************

	public static boolean isEngineRunning()
    {
		try
		{
		  // A successful connection to localhost on Globals.enginePort is the whole test; no reply
		  // to the message is read.
		  Socket cltSocket = new Socket("localhost", Globals.enginePort);
    	  PrintStream ps = new PrintStream(cltSocket.getOutputStream());
    	  ps.println("ConfirmRunningToCLM");
    	  ps.flush();
    	  cltSocket.close();
    	  return true;
		}
        catch (Exception e)
        {
      	  // Any failure, such as a refused connection, is reported as a stopped engine.
      	  return false;	
        }
	}
	
//*******************************************************

	public static boolean sendEngineServerMsg(String msg)
    {
		try
		{
    	  // Each message uses its own connection, carries one line and is closed immediately. true
    	  // means only that the line was written to the socket, not that the engine acted on it.
    	  Socket cltSocket = new Socket("localhost", Globals.enginePort);
    	  PrintStream ps = new PrintStream(cltSocket.getOutputStream());
    	  ps.println(msg);
	  ps.flush();
	  cltSocket.close();

    	  return true;
		}
        catch (Exception e)
        {
      	  // false means the engine could not be reached; none of the callers here check the
      	  // result.
      	  return false;	
        }
	}
	
}
