/*
 * A JavaMail authenticator that answers each password request with the username and password read
 * from the given EmailBulkTask at the time of the request.
 */
import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

class emailBulkAuthenticator
    extends Authenticator {
    EmailBulkTask emailBulkInstance;

    emailBulkAuthenticator(EmailBulkTask inst) {
        emailBulkInstance = inst;
    }

    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(emailBulkInstance.username,
                                          emailBulkInstance.password);
    }
}
