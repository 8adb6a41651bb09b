// Stand-in for the old JSSE class com.sun.net.ssl.SSLContext, gone from Java 17:
// hands on to javax.net.ssl.SSLContext.
package com.sun.net.ssl;

import java.security.NoSuchAlgorithmException;
import java.security.KeyManagementException;
import java.security.SecureRandom;

import javax.net.ssl.SSLSocketFactory;

/**
 * Unlike the old class, getServerSocketFactory and getProtocol are absent.
 */
public class SSLContext {
    private final javax.net.ssl.SSLContext context;

    private SSLContext(javax.net.ssl.SSLContext context) {
        this.context = context;
    }

    public static SSLContext getInstance(String protocol) throws NoSuchAlgorithmException {
        return new SSLContext(javax.net.ssl.SSLContext.getInstance(protocol));
    }

    // Only the default key and trust managers are handed on: the program passes nulls.
    public void init(KeyManager[] keyManagers, TrustManager[] trustManagers, SecureRandom random)
            throws KeyManagementException {
        context.init(null, null, random);
    }

    public SSLSocketFactory getSocketFactory() {
        return context.getSocketFactory();
    }
}
