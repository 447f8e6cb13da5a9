package com.jd.sentry.flutter.strategy;

import android.content.Context;

import com.jd.sentry.strategy.ReportStrategy;

/**
 * Report strategy of the Flutter page data (type 11, channel 1).
 */
public class FlutterPageStrategy extends ReportStrategy {
    public FlutterPageStrategy(Context context) {
        super(context, "11", "1");
    }
}
