import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Supplies the owning task's username and password whenever a connection asks for credentials.
 */
class WebTaskAuth extends Authenticator
{
      WebTask webTaskInstance;

      WebTaskAuth(WebTask webTaskInstance)
      {
        this.webTaskInstance = webTaskInstance;
      }

      protected PasswordAuthentication getPasswordAuthentication()
      {
        // The fields are read at request time, so the values used are the ones held when the
        // request is made.
        return new PasswordAuthentication(webTaskInstance.username, webTaskInstance.password.toCharArray());
      }
}
