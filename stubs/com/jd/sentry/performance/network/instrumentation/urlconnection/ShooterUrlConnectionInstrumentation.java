package com.jd.sentry.performance.network.instrumentation.urlconnection;

import java.net.URLConnection;

/**
 * Stand-in for the APM SDK's URLConnection instrumentation: the connection is handed back as it
 * is (the SDK's wrapper only reports timings to the maker's APM server).
 */
public class ShooterUrlConnectionInstrumentation {

    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
