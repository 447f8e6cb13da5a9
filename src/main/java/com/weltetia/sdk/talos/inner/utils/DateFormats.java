package com.weltetia.sdk.talos.inner.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The day format shared by the log files and the upload calls ("yyyy-MM-dd").
 */
public class DateFormats {

    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * The day of a timestamp; a fresh format each call, since SimpleDateFormat is not thread-safe.
     */
    public static String day(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(timeMillis));
    }
}
