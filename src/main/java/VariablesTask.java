import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.ResourceBundle;

/**
 * Variable monitor: compares the current value of a variable with a value and, when the condition
 * holds, starts the follow-up task the way the other monitors do.
 */
public class VariablesTask extends Thread {

  /**<PRE>
   * par0 = taskTitle
   * par1 = variable name, without the $% %$ markers (resolved with GetVariables.getValue)
   * par2 = value to compare with (variables parsed)
   * par3 = comparison: variables_equals / variables_contains / variables_starts / variables_ends
   *        (text), "=" "!=" ">" "<" (numbers), olderThan / newerThan (dates in the
   *        DateFormat.getDateTimeInstance() form, e.g. as written for ::LastRunStartTime)
   * par4 = task to run when the condition holds, or none
   *
   * exit codes: -100==condition met, 0==not met, 1==error (variable missing or not comparable),
   *             100==bad parameters
   * </PRE>
   */

  static ResourceBundle messages = Globals.messages;
  String header;
  String taskTitle;
  String taskType;
  String variable;
  String value;
  String comparison;
  String taskToRun;
  File taskLogFile;
  String par[];

  int exitCode = 0;

  public void run() {
    // run() ignores the return value; the result stays readable in exitCode.
    VariablesTask(par);
  }

  /**
   * Only stores the parameters; the work happens in run().
   */
  VariablesTask(String par[]) {
    this.par = par;
  }

  /******************************************************************************
   * Field Name : VariablesTask
   * Purpose    : Task entry method
   * Parameters : String[] containing the task parameters
   * Return     : -100 when the condition holds, else 0 or an error code
   ******************************************************************************/
  int VariablesTask(String par[]) {
    // Reset so a second call on the same object does not keep the last result.
    exitCode = 0;

    taskType  = messages.getString("variablesTask");
    taskTitle = par[0];
    // header and taskLogFile must be set before any logResponseData call.
    header = taskType + " - " + taskTitle + " - ";
    taskLogFile = new File("TaskLogs" + File.separator + taskTitle);

    // Only 100 stops here; 0 goes on to the check.
    if ((exitCode = loadTaskData(par)) == 100)
      return exitCode;

    exitCode = checkVariable();

    // -100 means the condition holds; only then is the follow-on task started, unless it equals
    // the bundle's "none" text.
    if (exitCode == -100) {
      // Compared with the bundle's none text ignoring case.
      if (!taskToRun.equalsIgnoreCase(messages.getString("none"))) {
        UtilityMethods.monitoringTaskToRun(taskToRun);
      }
    }
    return exitCode;
  }

  /******************************************************************************
   * Field Name : loadTaskData
   * Purpose    : This method loads all the task information
   * Parameters : String[] containing the task parameters
   * Return     : 0 on success, 100 if the parameters could not be loaded
   ******************************************************************************/
  int loadTaskData(String par[]) {
    try {
      // A missing parameter throws and gives 100. The variable name is trimmed, the comparison is
      // not.
      variable = par[1].trim();
      // Variables inside the value are resolved once, here at load time.
      value = GetVariables.parseVariables(par[2]);
      comparison = par[3];
      taskToRun = par[4];

      if (variable.equals("")) {
        logResponseData("No variable entered");
        return 100;
      }
      // The comparison must match a bundle text or one of the four symbols exactly.
      if (!isStringComparison(comparison) && !isNumberComparison(comparison)
          && !isDateComparison(comparison)) {
        logResponseData("Unknown comparison: " + comparison);
        return 100;
      }
    } catch (Exception e) {
      Log.debug(e);
      logResponseData(e.getLocalizedMessage());
      return 100;
    }
    return 0;
  }

  /******************************************************************************
   * Field Name : checkVariable
   * Purpose    : Compares the variable's current value with the value
   * Parameters : NONE
   * Return     : -100 condition met, 0 not met, 1 variable missing or not
   *              comparable, 100 value not a number or date
   ******************************************************************************/
  int checkVariable() {
    try {
      // null means the variable does not exist; an empty value is still compared.
      String current = GetVariables.getValue(variable);
      if (current == null) {
        logResponseData("Variable '" + variable + "' does not exist");
        return 1;
      }

      boolean met = false;

      if (isStringComparison(comparison)) {
        met = EmailCheckCode.doStringComparison(current, value, comparison);
      }
      else if (isNumberComparison(comparison)) {
        double valueNum, currentNum;
        try {
          // A bad value gives 100 and a bad variable gives 1, so the exit code shows which side
          // failed.
          valueNum = Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
          logResponseData("Value is not a number: " + value);
          return 100;
        }
        try {
          currentNum = Double.parseDouble(current.trim());
        } catch (NumberFormatException e) {
          logResponseData("Variable '" + variable + "' is not a number: " + current);
          return 1;
        }
        // Compares parsed doubles, so "10", "10.0" and "010" are all equal.
        if (comparison.equals("="))
          met = currentNum == valueNum;
        else if (comparison.equals("!="))
          met = currentNum != valueNum;
        else if (comparison.equals(">"))
          met = currentNum > valueNum;
        else if (comparison.equals("<"))
          met = currentNum < valueNum;
      }
      else {
        // Both sides must be in the default locale's date-time form; other text fails to parse.
        DateFormat df = DateFormat.getDateTimeInstance();
        Date valueDate, currentDate;
        try {
          valueDate = df.parse(value.trim());
        } catch (Exception e) {
          logResponseData("Value is not a date: " + value);
          return 100;
        }
        try {
          currentDate = df.parse(current.trim());
        } catch (Exception e) {
          logResponseData("Variable '" + variable + "' is not a date: " + current);
          return 1;
        }
        // Anything that is not olderThan is newerThan, since loadTaskData allows only those two.
        // Equal dates meet neither.
        if (comparison.equals(messages.getString("olderThan")))
          met = currentDate.before(valueDate);
        else
          met = currentDate.after(valueDate);
      }

      // For example: Count = '7' > '5'.
      String result = variable + " = '" + current + "' " + comparison + " '" + value + "'";
      if (met) {
        logResponseData("Condition met: " + result);
        return -100;
      }
      logResponseData("Condition not met: " + result);
      return 0;

    } catch (Exception e) {
      Log.debug(e);
      logResponseData(e.getLocalizedMessage());
      // Any other failure counts as error 1.
      return 1;
    }
  }

  boolean isStringComparison(String c) {
    return c.equals(messages.getString("variables_equals"))
        || c.equals(messages.getString("variables_contains"))
        || c.equals(messages.getString("variables_starts"))
        || c.equals(messages.getString("variables_ends"));
  }

  boolean isNumberComparison(String c) {
    return c.equals("=") || c.equals("!=") || c.equals(">") || c.equals("<");
  }

  boolean isDateComparison(String c) {
    return c.equals(messages.getString("olderThan")) || c.equals(messages.getString("newerThan"));
  }

  /******************************************************************************
   * Field Name : logResponseData
   * Purpose    : Writes a message prefixed with the task header to the output
   *              log and the task log
   ******************************************************************************/
  void logResponseData(String message) {
    message = header + message;
    Log.log(Log.outputLogFile, message);
    Log.log(taskLogFile, message);
  }
}
