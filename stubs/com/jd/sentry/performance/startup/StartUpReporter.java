package com.jd.sentry.performance.startup;

/**
 * Stand-in for part of the APM SDK ("Shooter") that the sentry files build on. Its reports go to the
 * maker's APM server, so they are written to the console here.
 */
public class StartUpReporter {
    private static final StartUpReporter INSTANCE = new StartUpReporter();

    public static StartUpReporter getInstance() {
        return INSTANCE;
    }

    /** Reports the recorded start-up times through the start-up strategy, once Shooter runs. */
    public void upload() {
        if (!com.jd.sentry.Sentry.hasInitilize()) {
            return;
        }
        org.json.JSONObject data = new org.json.JSONObject(StartUpTimeRecorder.getInstance().getRecordedData());
        com.jd.sentry.Sentry.getSentryConfig().getStartUpStratety().report(data);
    }
}
