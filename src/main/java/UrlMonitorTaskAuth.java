import java.net.Authenticator;
import java.net.PasswordAuthentication;

// Default Authenticator

class UrlMonitorTaskAuth extends Authenticator {
	UrlMonitorTask urlMonitorTaskInstance;
	UrlMonitorTaskAuth(UrlMonitorTask instance) {
		urlMonitorTaskInstance=instance;
	}
    protected PasswordAuthentication getPasswordAuthentication() {
    	return new PasswordAuthentication(urlMonitorTaskInstance.username, urlMonitorTaskInstance.password.toCharArray());
    }
}
