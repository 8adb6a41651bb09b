// Stand-in for the old JSSE provider class com.sun.net.ssl.internal.ssl.Provider, gone from
// Java 17. It registers no services: the JDK's own SunJSSE provider does the work.
package com.sun.net.ssl.internal.ssl;

public final class Provider extends java.security.Provider {
    public Provider() {
        super("OldJSSE", "1.0", "Stand-in for the old JSSE provider; the JDK's SunJSSE serves");
    }
}
