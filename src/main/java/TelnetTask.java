import org.apache.commons.net.telnet.TelnetClient;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.ResourceBundle;

public class TelnetTask extends Thread {
  // local data
  int exitCode = 0;
  String[] par;
  String header;
  String taskTitle;
  File taskLogFile;
  String host;
  String port;
  String delay;
  String commands;
  int iDelay;

  /**
   * The messages bundle is shared with Globals, so keys such as "telnetTask" must exist there or
   * getString throws.
   */
  static ResourceBundle messages = Globals.messages;

  TelnetTask(String par[]) {
    this.par = par;
  }

  public void run() {
    TelnetTask(par);
  }

  /**
   * Runs one telnet task from its data row: data[0] is the title, then host, port, delay and
   * commands. Returns 0 on success, 100 when the row can't be loaded, 1 when the session fails.
   */
  int TelnetTask(String[] data) {

    // logging data
    exitCode = 0;
    String headMsg = messages.getString("telnetTask");

    taskTitle = data[0];
    header = headMsg + " - " + taskTitle + " - ";
    // Each task logs to its own file, named after its title, under TaskLogs.
    taskLogFile = new File("TaskLogs" + File.separator + taskTitle);

    exitCode = loadTaskData(data); // load all data from data of this task
    if (exitCode == 100) {
      return exitCode;
    }

    // perform the task
    exitCode = telnet();
    return exitCode;
  }

  /**
   * A non-numeric delay or a missing field ends up in the catch and returns 100, which stops the
   * task before any connection is made.
   */
  int loadTaskData(String[] data) {

    try {
      // get all data required to complete the task 
      // replace variable data if necessary
      host = GetVariables.parseVariables(data[1]);
      port = data[2];
      delay = data[3];
      commands = GetVariables.parseVariables(data[4]);

      iDelay = Integer.parseInt(delay);
      // A zero or negative delay would skip the wait before each read, so the delay is raised to 1
      // second.
      if (iDelay < 1) {
        iDelay = 1;  // 1 sec is the minumum delay
      }
      return 0;
    } 
    catch (Exception err) {
      Log.debug(err);
      logResponseData(err.getLocalizedMessage());
      iDelay = 1;
      return 100;
    }
  }

  void logResponseData(String msg) {
    msg = header + msg;
    Log.log(Log.outputLogFile, msg);
    Log.log(taskLogFile, msg);
  }

  int telnet() {

    try {
      
      String sep = Globals.line;
      // Commands are split on the literal marker "*EOL*", and each token is sent as its own line.
      ArrayList commandTokens = UtilityMethods.getTokens(commands, "*EOL*");
      
      // reset the response variables before any responses are read
      for (int i=0; i<=commandTokens.size(); i++) {
          // Variables are numbered from 1, so the first command's response is stored as
          // "<title>::Response1". They are cleared first so a failed run leaves no stale output
          // from an earlier run.
          UtilityMethods.setDynamicVariable(taskTitle + "::" + "Response" +  Integer.toString(i+1), "");
      }

      TelnetClient tc = new TelnetClient();
      tc.connect(host, Integer.parseInt(port));
      InputStream instr = tc.getInputStream();
      OutputStream outstr = tc.getOutputStream();

      // One pass more than there are commands reads the response to the last command.
      for (int i=0; i<=commandTokens.size(); i++) {
      
          // give the other computer time to respond
          Thread.sleep(iDelay*1000);  // input in seconds
          
          // Only the bytes already buffered are read, so output that arrives after the sleep is
          // picked up on the next pass or lost. Response i is what the host printed before command
          // i is sent.
          int available = instr.available();
          
          // pull the response off the port
          byte b[] = new byte[available];
          instr.read(b, 0, available);
          String response = new String(b);
          logResponseData(response);
          UtilityMethods.setDynamicVariable(taskTitle + "::" + "Response" +  Integer.toString(i+1), response);
          if (i == commandTokens.size())
            break;

          // The line separator is always appended, so input is never empty and the length check
          // below always passes.
          String input = commandTokens.get(i).toString() + sep;
          logResponseData("input = " + input);

          // send a command
          if (input.length() != 0) {
            outstr.write(input.getBytes());
            outstr.flush();
          }
      }

      tc.disconnect();
      return 0;
    } 
    catch (Exception err) {
      Log.debug(err);
      logResponseData(err.getLocalizedMessage());
      return 1;
    }
  }
}
