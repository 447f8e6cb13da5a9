/*
 * Answers whether the code runs in the app's main process and which Android version it runs on.
 * isMainProcess reads the process name once from /proc/<pid>/cmdline, caches it in processName,
 * and compares it with the package name. The two version getters follow one pattern: they use
 * SdkState.baseInfo when it is set, return empty or 0 before SdkState.initialized, and otherwise
 * read android.os.Build once into a static cache.
 */
package com.weltetia.jdma.device;

import android.content.Context;
import android.text.TextUtils;

import com.weltetia.jdma.common.utils.LogUtil;
import com.weltetia.jdma.minterface.JDMABaseInfo;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;

public class SystemInfo {

    private static int osVersionInt;
    private static String osVersionName;

    /**
     * Empty means not yet read, so a failed read is retried on the next isMainProcess call.
     */
    static String processName = "";

    public static boolean isMainProcess(Context context) {

        if (context == null) {
            return false;
        }

        if (TextUtils.isEmpty(processName)) {
            processName = readProcessName(android.os.Process.myPid());
        }

        String packageName = context.getPackageName();

        boolean isMainProcess = false;
        // Exact match only: a secondary process named package:remote does not count as the main
        // one.
        if (!TextUtils.isEmpty(processName) && packageName.equals(processName)) {
            isMainProcess = true;
        }

        return isMainProcess;
    }

    /**
     * public api 获取android操作系统版本（5.1,6.0等）
     *
     * @return String 操作系统版本（5.1,6.0等）
     */
    public static String getOsVersionName() {
        // This local shadows the static cache, which is reached below through the SystemInfo
        // prefix.
        String osVersionName = "";

        JDMABaseInfo temp = SdkState.baseInfo;
        if (temp != null) {
            try {
                osVersionName = temp.getOsVersionName();
            } catch (Throwable th) {
                if (LogUtil.isDebug()) {
                    LogUtil.e(th.toString());
                }
            }
            return osVersionName;
        }

        if (!SdkState.initialized)
        {
            return "";
        }

        if (TextUtils.isEmpty(SystemInfo.osVersionName)) {
            SystemInfo.osVersionName = android.os.Build.VERSION.RELEASE;
        }
        return SystemInfo.osVersionName;
    }

    private static String readProcessName(int pid) {
        // cmdline holds the name followed by a NUL. One read fills up to 64 chars and the loop
        // stops at the first NUL, so com.example.app followed by NUL yields com.example.app, and
        // longer names are cut at 64.
        final int maxNameLength = 64;
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;

        try {
            fis = new FileInputStream("/proc/" + pid + "/cmdline");
            isr = new InputStreamReader(fis);
            br = new BufferedReader(isr);
            char[] nameBuf = new char[maxNameLength];
            br.read(nameBuf);
            int n = 0;
            for (int i = 0; i < maxNameLength && nameBuf[i] != 0; i++) {
                n++;
            }

            return (new String(nameBuf, 0, n));
        } catch (FileNotFoundException e) {
            LogUtil.d("OsUtil", e.toString());
        } catch (Throwable th) {
            LogUtil.d("OsUtil", th.toString());
        } finally {

            // Closing the reader also closes the wrapped stream, so fis needs no close of its own.
            if (isr != null) {
                try {
                    isr.close();
                } catch (Throwable th) {
                    LogUtil.d("OsUtil", th.toString());
                }
            }

            if (br != null) {
                try {
                    br.close();
                } catch (Throwable th) {
                }
            }
        }

        return "";
    }

    /**
     * public api 获取 操作系统版本（21,23,29等）
     *
     * @return int 操作系统版本（21,23,29等）
     */
    public static int getOsVersionInt() {
        JDMABaseInfo temp = SdkState.baseInfo;
        // Unlike the string getters, an exception from baseInfo is not caught here and reaches the
        // caller.
        if (temp != null) {
            return temp.getOsVersionInt();
        }

        if (!SdkState.initialized)
        {
            return 0;
        }

        if (SystemInfo.osVersionInt == 0) {
            SystemInfo.osVersionInt = android.os.Build.VERSION.SDK_INT;
        }
        return SystemInfo.osVersionInt;
    }
}
