package com.jd.sentry.strategy;

import android.content.Context;


/**
 * Stand-in for part of the APM SDK ("Shooter") that the sentry files build on. Its reports go to the
 * maker's APM server, so they are written to the console here.
 */
public class StartUpStrategy extends ReportStrategy {
    public StartUpStrategy(Context context) {
        super(context, "25", "0");
    }

}
