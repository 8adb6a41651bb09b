// Stand-in for the old JSSE marker interface com.sun.net.ssl.TrustManager, gone from Java 17.
package com.sun.net.ssl;

public interface TrustManager {
}
