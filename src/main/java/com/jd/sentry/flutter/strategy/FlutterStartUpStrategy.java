/*
 * Report strategy for Flutter startup data, using the same ids "25" and "1" that reportStartupData
 * writes.
 */
package com.jd.sentry.flutter.strategy;

import android.content.Context;

import com.jd.sentry.strategy.ReportStrategy;

public class FlutterStartUpStrategy extends ReportStrategy {
    public FlutterStartUpStrategy(Context context) {
        super(context, "25", "1");
    }
}
