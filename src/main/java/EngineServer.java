/*
 * Listens on the configured engine port, bound to the loopback address so only local processes can
 * connect, and hands each accepted connection to its own EngineServer_client thread, which reads
 * one command line and replies. If the constructor cannot bind, it logs and exits the process with
 * status 1. run accepts until the socket is closed, for example when the ShutdownEngine command
 * closes the static server. The resulting exception is logged as a normal stop. The constants are
 * the command words and reply values the client threads match and return.
 */
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ResourceBundle;

public class EngineServer extends Thread {

  static ResourceBundle messages = Globals.messages;

  public static ServerSocket server;
  public static Socket client;

  public static final String OK = "ok";
  public static final String ERROR = "error";
  public static final String INFO = "information";
  public static final String ConfirmRunning = "ConfirmRunning";
  public static final String ShutdownEngine = "ShutdownEngine";
  public static final String RunTask = "RunTask";
  public static final String ReloadTaskData = "ReloadTaskData";
  public static final String ReloadScheduleData = "ReloadScheduleData";
  public static final String ReloadRegSettings = "ReloadRegSettings";
  public static final String ReloadUserSettings = "ReloadUserSettings";
  public static final String GenerateSystemProperties = "GenerateSystemProperties";
  public static final String WriteNextRunData = "WriteNextRunData";

  public EngineServer() {
    String temp = "Engine Server starting on port " + Integer.toString(Globals.enginePort);
    Log.log(Log.activityLogFile, temp);
    try {
      server = new ServerSocket(Globals.enginePort, 0, InetAddress.getLoopbackAddress());
    }
    catch( Exception e ) {

      temp = "Engine server cannot startup on port " + Integer.toString(Globals.enginePort)
          + ".  Another server listening on this port?  Engine is shutting down now";

      Log.log(Log.activityLogFile, temp);
      Log.log(Log.outputLogFile, temp);
      Log.debug(e);
      System.exit(1);
    }
  }
  
  public void run() {
    try {
      for (;;) {
        client = server.accept();
        if (client != null) {
          (new EngineServer_client(client)).start();
          client = null;
        }
      }
    }
    catch( Exception e ) {

      String temp = "Engine server socket closed on " + Integer.toString(Globals.enginePort)
          + ".  This error message is normal for Engine shut down or for Maintanance task";

      Log.log(Log.debugLogFile, temp);
    }
  }  

} //EngineServer
