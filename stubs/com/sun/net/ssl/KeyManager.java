// Stand-in for the old JSSE marker interface com.sun.net.ssl.KeyManager, gone from Java 17.
package com.sun.net.ssl;

public interface KeyManager {
}
