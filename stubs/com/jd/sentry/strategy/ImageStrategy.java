package com.jd.sentry.strategy;

import android.content.Context;

import com.jd.sentry.performance.network.ImageContext;

/**
 * Stand-in for part of the APM SDK ("Shooter") that the sentry files build on. Its reports go to the
 * maker's APM server, so they are written to the console here.
 */
public class ImageStrategy extends ReportStrategy {
    public ImageStrategy(Context context) {
        super(context, "9", "2");
    }

    private final ImageContext networkContext = new ImageContext();

    public ImageContext getContext() {
        return networkContext;
    }
}
