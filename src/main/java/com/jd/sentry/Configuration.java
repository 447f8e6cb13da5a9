package com.jd.sentry;

/**
 * Names shared by the instrumentation: the JS bridge object that WebView pages report through, and
 * the data types of the Flutter reports.
 */
public class Configuration {
    public static final String JAVASCRIPT_OBJECT_NAME = "shooterJsb";
    public static final String DATA_TYPE_FLUTTER_PAGE = "flutterPage";
    public static final String DATA_TYPE_FLUTTER_START_UP = "flutterStartUp";
}
