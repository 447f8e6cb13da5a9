/*
 * Supplies two time readings as decimal strings. One is the second field of /proc/uptime divided
 * by the processor count, returned as empty on SDK 26 and above. The other is the whole seconds
 * since boot from SystemClock.elapsedRealtime.
 */
package com.jd.stat.common;

import android.os.Build;
import android.os.SystemClock;

import com.jd.stat.common.utils.Logger2;
import com.jd.stat.common.utils.StreamUtils;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * android 系统里的一些调用工具，获取uptime等
 */

public class UptimeUtils {

    public static String getUptimePerCore() {
        if (Build.VERSION.SDK_INT >= 26) {
            return "";
        }
        String result = "";
        BufferedReader r = null;
        FileReader freader = null;
        try {
            freader = new FileReader("/proc/uptime");
            r = new BufferedReader(freader);
            String uptimeStr = r.readLine();
            // /proc/uptime holds two space-separated second values, and index 1 is the aggregate
            // idle time. For example, "1000.5 3600.0" on 4 cores gives "900.0".
            String[] uptimes = uptimeStr.split(" ");
            float uptime = Float.parseFloat(uptimes[1]);
            int nCores = Runtime.getRuntime().availableProcessors();
            uptime = uptime / nCores;
            result += uptime;
        } catch (Exception e) {
            if (Logger2.DEBUG) {
                e.printStackTrace();
            }
        } finally {
            StreamUtils.closeQuietly(freader);
            StreamUtils.closeQuietly(r);
        }
        // Any read or parse failure, such as a missing second field, leaves the result empty.
        return result;
    }

    public static String getElapsedRealtimeSeconds() {
        // Integer division drops the fraction; for example, 12999 ms gives "12".
        long realtimeInSecond = SystemClock.elapsedRealtime() / 1000;
        return realtimeInSecond + "";
    }

}
