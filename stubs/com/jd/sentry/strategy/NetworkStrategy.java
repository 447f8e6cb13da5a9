package com.jd.sentry.strategy;

import android.content.Context;

import com.jd.sentry.performance.network.NetworkContext;

/**
 * Stand-in for part of the APM SDK ("Shooter") that the sentry files build on. Its reports go to the
 * maker's APM server, so they are written to the console here.
 */
public class NetworkStrategy extends ReportStrategy {
    public NetworkStrategy(Context context) {
        super(context, "9", "1");
    }

    private final NetworkContext networkContext = new NetworkContext();

    public NetworkContext getContext() {
        return networkContext;
    }
}
