/*
 * Answers Java networking authentication requests with the HTTP proxy username and password held
 * in Globals.
 */
import java.net.Authenticator;
import java.net.PasswordAuthentication;

class PostInformation extends Authenticator {
	
	protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(Globals.httpProxyUsername, Globals.httpProxyPassword.toCharArray());
     }

}
