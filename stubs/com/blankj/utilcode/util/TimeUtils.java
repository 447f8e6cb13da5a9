// Stand-in for blankj's utilcode TimeUtils (an AAR library): the current time as text.
package com.blankj.utilcode.util;

import java.text.DateFormat;
import java.util.Date;

public final class TimeUtils {
    private TimeUtils() {
    }

    public static String getNowString(final DateFormat format) {
        return format.format(new Date());
    }
}
