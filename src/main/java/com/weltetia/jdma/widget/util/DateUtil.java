/*
 * Each call gets its own SimpleDateFormat, which is not thread-safe; bad or null input comes back
 * as null or "" instead of an exception.
 */
package com.weltetia.jdma.widget.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 流量图日期：yyyy-MM-dd 字符串与日期互转、加减天数
 */
public class DateUtil {

    private static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    }

    /**
     * 解析失败时返回 null
     */
    public static Date getDate(String dateString) {
        try {
            // Parsing is lenient, so an out-of-range day rolls over, and text after the pattern is
            // ignored.
            return format().parse(dateString);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    public static String dateToString(Date date) {
        return date == null ? "" : format().format(date);
    }

    public static Date getNextDay(Date date, int days) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Negative days move back, and month and year roll over as needed.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }
}
