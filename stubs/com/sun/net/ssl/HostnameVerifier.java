// Stand-in for the old JSSE interface com.sun.net.ssl.HostnameVerifier, gone from Java 17.
package com.sun.net.ssl;

public interface HostnameVerifier {
    boolean verify(String urlHost, String certHost);
}
