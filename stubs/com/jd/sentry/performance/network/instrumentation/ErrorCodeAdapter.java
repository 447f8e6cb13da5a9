package com.jd.sentry.performance.network.instrumentation;

/**
 * Stand-in for part of the APM SDK ("Shooter") that the sentry files build on. Its reports go to the
 * maker's APM server, so they are written to the console here.
 */
public class ErrorCodeAdapter {
    /** WebViewClient's ERROR_* codes (negative) mapped into the 9xx range of the APM's error codes. */
    public static int getShooterWebviewErrorCode(int errorCode) {
        return errorCode < 0 ? 900 - errorCode : errorCode;
    }
}
