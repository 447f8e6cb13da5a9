/*
 * Formats the current local time and measures the gap between two timestamps, both with the
 * pattern yyyy-MM-dd HH:mm:ss in the default time zone.
 */
package com.android.volley.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    public static String getCurrentTime(){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date());
    }

    /**
     * Returns the absolute gap in whole seconds, so argument order does not matter: 10:00:00 and
     * 10:01:30 on the same day give 90 either way. Input that does not parse returns -1.
     */
    public static long getTimeDifference(String time1, String time2){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long longTime = -1;
        try {
            Date date1 = simpleDateFormat.parse(time1);
            Date date2 = simpleDateFormat.parse(time2);
            long a1 = date1.getTime();
            long a2 = date2.getTime();
            longTime = a1>a2?(a1-a2):(a2-a1);
            longTime = longTime/1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return longTime;
    }

}
