import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ResourceBundle;

/**
 * Runs one database select task on its own thread. Each task holds its own connection.
 */
public class DBSelectTask extends Thread {

  /*
   * Fields.
   */
  static ResourceBundle messages = Globals.messages;
  String report;
  String header;
  String taskTitle;
  String taskType;
  String sql;
  String dir;
  String file;
  String append;
  String className;
  String url;
  String username;
  String password;
  File taskLogFile;
  boolean authorize;
  boolean type = false;
  int taskGlobal;
  Connection conn;
  String[] par;
  int exitCode = 0;
  
  public void run() {
    // The method named after the class is an ordinary method, not the constructor. Its exit code
    // is kept in exitCode, and the return value is dropped here.
    DBSelectTask(par);
  }
  
  /*
   * Constructor.
   */
  DBSelectTask(String[] par) {
    this.par = par;
  }

  /*
   * DBSelect task handler.  0 = Normal.  1 = Connection failed.
   * 2, 3 = SQL errors.  4 = Output error.  100 = Bad task data.
   * -100 = Report changed.
   */
  int DBSelectTask(String[] par) {
    // Initialize exit code.
    exitCode = 0;
    
    // Initialize variables.
    taskType = messages.getString("dbSelectTask");
    // par[0] is the title, and par[1] through par[9] match par1 to par9 in the dialog's table
    // columns.
    taskTitle = par[0];
    header = new StringBuffer().append(taskType).append(" - ").append(taskTitle).append(" - ").toString();
    taskLogFile = new File("TaskLogs" + File.separator + taskTitle);

    // Load task data.
    exitCode = loadTaskData(par);
    
    // Exit if task data could not be loaded.
    if (exitCode == 100) { return exitCode; }

    // Initialize report string.
    report = new String("");

    // Connect to database.
    conn = connectToDBServer();

    // If connection failed, write error and exit.
    if (conn == null) {
      // connectToDBServer may already have logged this message when an exception was thrown, so it
      // can appear twice.
      logResponseData(DBConnection.message);
      exitCode = 1;
    } else {

      // Execute SQL.
      exitCode = executeSQL();

      // Output data.
      if (exitCode == 0) { outputData(); }

      // Disconnect from database.
      DBConnection.closeConnection(conn);
    }

    // After a select, outputData can change exitCode to -100 or 4, overriding the value returned
    // by executeSQL.
    return exitCode;
  }

  /*
   * Load task data.  100 = Error.  0 = Normal.
   */
  int loadTaskData(String[] par) {
    try {
      sql = par[1];
      // The SQL, file name and append code are run through variable substitution; the directory,
      // class, URL and credentials are used literally.
      sql = GetVariables.parseVariables(sql);      
      dir = par[2];
      file = GetVariables.parseVariables(par[3]);
      append = GetVariables.parseVariables(par[4]);
      className = par[5];
      url = par[6];
      if (par[7].equals(messages.getString("true"))) {
        authorize = true;
      } else {
        authorize = false;
      }
      username = par[8];
      password = par[9];
      // A "***" prefix marks an encoded password. Any other value is used as plain text.
      if (password.startsWith("***")) {
        password = UtilityMethods.decodePassword(password);
      }
    } catch (Exception ex) {
      Log.debug(ex);
      return 100;
    }
    return 0;
  }

  /*
   * Connect to database.
   */
  Connection connectToDBServer() {
    try {
      conn = DBConnection.getConnection(className, url, authorize, username, password);
      return conn;
    } catch (Exception ex) {
      Log.debug(ex);
      logResponseData(DBConnection.message);
    }
    return null;
  }

  /*
   * Output data to file.
   */
  void outputData() {
    try {
      // Build filename and path.
      if (file.equals("")) { file = taskTitle; }
      file = AppendFilenameCode.appendToFilename(file, append);
      String filepath = dir + File.separator + file;

      // If type is select, check for data changes.
      File repfile = new File(filepath);
      // The change check only runs for result-set queries where an earlier report file exists. It
      // compares after trimming, so differences only in leading or trailing whitespace are
      // ignored.
      if (repfile.isFile() && type) {
        String str1 = "";
        String previous = "";
        BufferedReader in = new BufferedReader(new FileReader(repfile));
        while ((str1 = in.readLine()) != null) {
          previous = previous.concat(str1).concat(Globals.line);
        }
        in.close();
        if (!report.trim().equals(previous.trim())) {
          exitCode = -100;
        }
      }

      // Delete existing report if it exists and create new one.
      repfile.delete();
      BufferedWriter out = new BufferedWriter(new FileWriter(repfile));
      out.write(report, 0, report.length());
      out.close();
    } catch (Exception ex) {
      Log.debug(ex);
      logResponseData(ex.getMessage());
      exitCode = 4;
    }
  }

  /*
   * Write response data to output log.
   */
  void logResponseData(String msg) {
    String str1 = header + msg;
    Log.log(Log.outputLogFile, str1);
    Log.log(taskLogFile, str1);
  }
  
  /*
   * Execute SQL.  0 = Normal.  2 = Database issues.  3 = Other error.
   */
  int executeSQL() {

  	int counter = 0;
    String result = "";
    StringBuffer rep = new StringBuffer("");

    try {

      // Get data.
      Statement stmt = conn.createStatement();
      type = stmt.execute(sql);

      // Write query results to report.
      if (type) {
  
        ResultSet resultset = stmt.getResultSet();
        
        // Get data set information.
        int numcols = resultset.getMetaData().getColumnCount();
        int lastcol = numcols - 1;

        // The counter is incremented only when next() returns true. A result larger than the cap
        // stops at 1000001, which is the number reported. The result set and statement are never
        // closed here.
        while (resultset.next() && ++counter <= 1000000) {
          // All but the last column end with a tab, and the last column ends with a line break.
          // SQL NULL is written as the text "null".
          for (int index = 1; index <= lastcol; index++) {
            if ((result = resultset.getString(index)) != null) {
              rep = rep.append(result + "\t");
            } else {
	      rep = rep.append("null\t");
            }
          }
          if ((result = resultset.getString(numcols)) != null) {
            rep = rep.append(result + Globals.line);
          } else {
            rep = rep.append("null" + Globals.line);
          }
        }

        // Log number of rows.
        logResponseData("Max rows allowed = 1,000,000: Rows returned = " + Integer.toString(counter));
        report = rep.toString();
        
        // Set dynamic variable to number of rows.
        UtilityMethods.setDynamicVariable(taskTitle + "::Rows", Integer.toString(counter));
      }

      // Write update information to report.
      if (!type) {
        // For a statement that produces no result set, the report is only the affected row count,
        // and the change check in outputData is skipped.
        int updatecount = stmt.getUpdateCount();
        report = "Rows updated/inserted/deleted = " + Integer.toString(updatecount);
        logResponseData(report);

        // Set dynamic variable to number of rows.
        UtilityMethods.setDynamicVariable(taskTitle + "::Rows", Integer.toString(updatecount));
      }

    } catch (SQLException ex) {
      Log.debug(ex);
      logResponseData(ex.getMessage());
      return 2;
    } catch (Exception ex) {
      Log.debug(ex);
      logResponseData(ex.getMessage());
      return 3;
    }
    
    return 0;

  }
}
