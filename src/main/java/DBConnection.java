import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * When you make a connection attempt with the
 * DriverManager.getConnection method, the DriverManager
 * attempts to locate a suitable driver from among
 * the drivers which have been registered through
 * the earlier call to the Class.forName method .
 */

public class DBConnection {


  /**
   * Static and shared by all callers, so it holds only the result of the last getConnection or
   * closeConnection from any thread.
   */
  public static String message = null;
  public static String line = Globals.line;

  public DBConnection() {
  }


  //******Special Function To Get Connection Object
  //******driver as a String To Load
  //******Driver URL with host,port & source
  //******Username for DataBase
  //******Password For DataBase
  public static Connection getConnection(String driver,String url,boolean chkUserName,String username,String pass)
  {
    Connection con = null;

    String myDriver = driver;

    try {
      // The name "access", in any letter case, selects the JDBC-ODBC bridge driver class.
      if(myDriver.toLowerCase().equals("access")) {
        myDriver = "sun.jdbc.odbc.JdbcOdbcDriver";
      }

      //******As we Know Load The Driver Firstly
      Class.forName(myDriver);
    }
    catch (ClassNotFoundException cnf) {
      Log.debug(cnf);
      message = "Failed to load driver class" + line +
          "1. Please verify that the driver file (.zip or .jar) is in the .../jre/lib/ext directory." + line +
          "2. Restart engine and user interface" + line +
          "3. Confirm the Class Name entered with your JDBC driver documentation" + line +
          "4. Search our knowledge base online (via our main support page) for connection details for your database" ;
      // Null means failure; the reason is left in message.
      return null;
    }
    try
    {
      // A null username throws a NullPointerException here, even when no login is used; it is not
      // caught.
      username = username.trim();

      // When chkUserName is false, the username and password are ignored and only the URL is sent.
      if(chkUserName==false) //******If CheckBox for UserName Is not Checked
      {
        con=DriverManager.getConnection(url);//******Make The Connection
      }
      else
      {
        //******If UserName Check Box Is Checked
        con=DriverManager.getConnection(url,username,pass);//******Make The Connection
      }

      message = "Congratulations!! Connection successfull";

      return con;

    }
    catch (SQLException ex) {
      Log.debug(ex);
      message = ex.getMessage(); //ERROR
      return null;
    }
  }

  //******Return Master Message If Any
  public String getMessage()
  {
    return message;
  }

  //******Close Connection
  public static boolean closeConnection(Connection conn)
  {
    try
    {
      //******If Connection Is not Null
      if(conn!=null)
      {
        //******Close the connection object
        conn.close();

      }

      // Set to success even when conn was null.
      message = "Closed connection";
      return true;
    }
    catch (SQLException xcp)
    {
      Log.debug(xcp);
      message = xcp.getMessage();
      return false;
    }
  }
}
