package com.jd.sentry.flutter;

import com.jd.sentry.Sentry;

import org.json.JSONObject;

/**
 * Hands Flutter start-up data to the Flutter start-up strategy once Shooter is initialised.
 */
public class FlutterStartUpReporter {
    private static final FlutterStartUpReporter INSTANCE = new FlutterStartUpReporter();

    public static FlutterStartUpReporter getInstance() {
        return INSTANCE;
    }

    public void report(JSONObject data) {
        if (data != null && Sentry.hasInitilize()) {
            Sentry.getSentryConfig().getFlutterStartUpStrategy().report(data);
        }
    }
}
