import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Supplies the username and password of the task run by the asking thread whenever a connection
 * asks for credentials.
 */
class WebTaskAuth extends Authenticator
{
      // The default authenticator serves every thread of the process, so each task is kept for the
      // thread that runs it and concurrent tasks never get each other's credentials.
      static ThreadLocal<WebTask> webTaskInstance = new ThreadLocal<WebTask>();

      WebTaskAuth(WebTask webTaskInstance)
      {
        WebTaskAuth.webTaskInstance.set(webTaskInstance);
      }

      protected PasswordAuthentication getPasswordAuthentication()
      {
        // The fields are read at request time, so the values used are the ones held when the
        // request is made.
        WebTask task = webTaskInstance.get();
        if (task == null)
          return null;
        return new PasswordAuthentication(task.username, task.password.toCharArray());
      }
}
