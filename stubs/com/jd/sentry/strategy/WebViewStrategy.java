package com.jd.sentry.strategy;

import android.content.Context;

/**
 * Stand-in for part of the APM SDK ("Shooter") that the sentry files build on. Its reports go to the
 * maker's APM server, so they are written to the console here.
 */
public class WebViewStrategy extends ReportStrategy {
    public boolean allowFileAccess;
    public boolean savePassword;

    public WebViewStrategy(Context context) {
        this(context, false, false);
    }

    public WebViewStrategy(Context context, boolean allowFileAccess, boolean savePassword) {
        super(context, "9", "3");
        this.allowFileAccess = allowFileAccess;
        this.savePassword = savePassword;
    }
}
