/*
 * Answers the com.sun.net.ssl trust-manager queries by consulting the platform's default X509
 * trust manager. isClientTrusted and isServerTrusted return true only when the default check
 * accepts the chain, and false on any exception. getAcceptedIssuers returns the default issuers,
 * or null if they cannot be obtained. Each of these builds a new default manager per call and logs
 * its own name to the debug log.
 */
import com.sun.net.ssl.X509TrustManager;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

class RelaxedX509TrustManager implements X509TrustManager {    		
		/**
		 * Initializing the factory with a null KeyStore selects the platform's default trust
		 * store. The first X509TrustManager it offers is used, and an exception is thrown if there
		 * is none.
		 */
		private static javax.net.ssl.X509TrustManager defaultTrustManager() throws GeneralSecurityException {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			TrustManager[] managers = tmf.getTrustManagers();
			for (int i = 0; i < managers.length; i++) {
				if (managers[i] instanceof javax.net.ssl.X509TrustManager) return (javax.net.ssl.X509TrustManager) managers[i];
			}
			throw new GeneralSecurityException("No X509TrustManager available");
		}
		public boolean isClientTrusted( X509Certificate[] cert ) {
			Log.log(Log.debugLogFile,"--->isClientTrusted");
			try {
				// The default manager rejects an empty authType, so a fixed UNKNOWN value is
				// passed.
				defaultTrustManager().checkClientTrusted(cert, "UNKNOWN");
				return true;
			}
			catch (Exception e) {
				Log.debug(e);
				return false;
			}
		}
		public boolean isServerTrusted( X509Certificate[] cert ) {
			Log.log(Log.debugLogFile,"--->isServerTrusted");
			try {
				defaultTrustManager().checkServerTrusted(cert, "UNKNOWN");
				return true;
			}
			catch (Exception e) {
				Log.debug(e);
				return false;
			}
		}
		public X509Certificate[] getAcceptedIssuers() {
			Log.log(Log.debugLogFile,"--->getAcceptedIssuers");
			try {
				return defaultTrustManager().getAcceptedIssuers();
			}
			catch (Exception e) {
				Log.debug(e);
				return null;
			}
		}
		public void checkServerTrusted(X509Certificate [ ] chain) {
			Log.log(Log.debugLogFile,"--->checkServerTrusted");
		}
		public void checkClientTrusted(X509Certificate [ ] chain) {
			Log.log(Log.debugLogFile,"--->checkClientTrusted");
		}		
	}
