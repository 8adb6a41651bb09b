import java.net.Authenticator;
import java.net.PasswordAuthentication;

// Default Authenticator

class UrlMonitorTaskAuth extends Authenticator {
	// The default authenticator serves every thread of the process, so each task is kept for the
	// thread that runs it and concurrent tasks never get each other's credentials.
	static ThreadLocal<UrlMonitorTask> urlMonitorTaskInstance = new ThreadLocal<UrlMonitorTask>();
	UrlMonitorTaskAuth(UrlMonitorTask instance) {
		urlMonitorTaskInstance.set(instance);
	}
    protected PasswordAuthentication getPasswordAuthentication() {
    	UrlMonitorTask task = urlMonitorTaskInstance.get();
    	if (task == null)
    		return null;
    	return new PasswordAuthentication(task.username, task.password.toCharArray());
    }
}
