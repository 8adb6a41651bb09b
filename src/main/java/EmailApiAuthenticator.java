/*
 * Supplies JavaMail with the username and password last stored in EmailApi's static fields.
 */
import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

class EmailApiAuthenticator extends Authenticator {
  protected PasswordAuthentication getPasswordAuthentication() {
    return new PasswordAuthentication(EmailApi.username, EmailApi.password);
  }
}
