// Stand-in for the old JSSE class com.sun.net.ssl.HttpsURLConnection, gone from Java 17:
// its static defaults are handed on to javax.net.ssl.HttpsURLConnection.
package com.sun.net.ssl;

import java.security.cert.X509Certificate;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

public class HttpsURLConnection {
    /**
     * Unlike the old class, it has no connection methods, only static setters.
     */
    private HttpsURLConnection() {
    }

    public static void setDefaultSSLSocketFactory(SSLSocketFactory factory) {
        javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(factory);
    }

    public static void setDefaultHostnameVerifier(final HostnameVerifier verifier) {
        javax.net.ssl.HttpsURLConnection.setDefaultHostnameVerifier(
            (urlHost, session) -> verifier.verify(urlHost, certificateHost(session)));
    }

    // The old verifier was handed the host named on the server's certificate (its CN).
    private static String certificateHost(SSLSession session) {
        try {
            X509Certificate cert = (X509Certificate) session.getPeerCertificates()[0];
            for (Rdn rdn : new LdapName(cert.getSubjectX500Principal().getName()).getRdns()) {
                if (rdn.getType().equalsIgnoreCase("CN")) return rdn.getValue().toString();
            }
        } catch (Exception e) {
            // no certificate host: the verifier sees an empty one
        }
        return "";
    }
}
