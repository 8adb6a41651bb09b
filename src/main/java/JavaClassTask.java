import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ResourceBundle;

//<0,title>
//<1,java class name>
//<2,java method>
//<3,working directory>
//<4,java classpath location>
//<5,java method argument>
//<6,delimiter of method argument>
//<7,optional environment variable>
//<8,delimiter of environment variables>

public class JavaClassTask extends Thread {
  static ResourceBundle messages = Globals.messages;

  String titleMessage;
  String className;
  String methodName;
  String workingDir;
  String classpath;
  String arguments;
  String argumentDelimiter;
  String envir;
  String envirDelimiter;
  File taskLogFile;
  String taskTitle;
  String par[];
  int exitCode = 0;

  /**
   * Cached after the first lookup, so the String[] class is resolved only once.
   */
  static Class stringArrayClass;

  public void run() {
    JavaClassTask(par);
  }

  //constructor for single task with parameters par
  JavaClassTask(String[] p) {
    par = p;
  }

  /**
   * Returns 100 when the parameters cannot be loaded, 1 when the call fails and 0 on success.
   */
  int JavaClassTask(String[] par) {
    exitCode = 0;
    String jobTitle = messages.getString("javaClassTask");
    taskTitle = par[0];
    titleMessage = jobTitle + " - " + taskTitle + Globals.line;
    // The per-task log file is named after the task title.
    taskLogFile = new File("TaskLogs"+File.separator+taskTitle);

    if ((exitCode = loadTaskData(par)) == 100)
      return exitCode;

    exitCode = JavaClass();

    return exitCode;
  }

  //load class data from par
  int loadTaskData(String[] par) {
    try {
      className = par[1];
      methodName = par[2];
      workingDir = par[3];
      classpath = par[4];
      arguments = par[5];
      argumentDelimiter = par[6];
      envir = par[7];
      envirDelimiter = par[8];
      return 0;
    }
    catch(Exception e) {
      Log.debug(e);
      logResponseData(e.getLocalizedMessage());
      return 100;
    }
  }

  void logResponseData(String message) {
    Log.log(Log.outputLogFile, message);
    Log.log(taskLogFile,message);
  }

  //run this java class task
  int JavaClass() {
    try {
      // The class is looked for on the scheduler's class path, then in the task's classpath location.
      URLClassLoader loader = new URLClassLoader(new URL[]{new File(classpath).toURI().toURL()}, JavaClassTask.class.getClassLoader());
      Class c = Class.forName(className, true, loader);//load class
      Class[] cd = {stringArrayClass == null ? (stringArrayClass = classForName("[Ljava.lang.String;")) : stringArrayClass};//define method signature
      Method mth = c.getMethod(methodName, cd);//returns Method
      // It is called with an empty argument array. For a static method the first argument of
      // invoke is ignored.
      Object ret = mth.invoke(c, new Object[]{new String[0]});//"main method" invocation
      if (ret != null)//void methods return null
        logResponseData(ret.toString());
      return 0;
    }
    catch(Exception e) {
      Log.debug(e);
      logResponseData(e.getLocalizedMessage());
      return 1;
    }
  }

  /**
   * Turns the checked ClassNotFoundException into an error, so it can be used inside the field
   * initializer expression.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    }
    catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
