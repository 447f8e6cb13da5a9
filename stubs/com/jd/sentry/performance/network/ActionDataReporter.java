package com.jd.sentry.performance.network;

/**
 * Stand-in for part of the APM SDK ("Shooter") that the sentry files build on. Its reports go to the
 * maker's APM server, so they are written to the console here.
 */
public class ActionDataReporter {
    public static void updateErrorMessage(String pageUrl, String resourceUrl, int code, String message) {
        android.util.Log.w("Shooter", "page " + pageUrl + " resource " + resourceUrl + " error " + code + " " + message);
    }
}
