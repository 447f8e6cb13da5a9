/*
 * Determines the current process name and whether it equals the app's package name, which marks
 * the main process. resolveProcessName tries Application.getProcessName on API 28 and up, then
 * /proc/<pid>/cmdline. getCachedProcessName stores the result in the static processName field.
 * isCurrentProcess falls back to readCmdline when the cached name is empty.
 */
package com.jd.security.jdguard.utils;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jd.security.jdguard.core.JConfig;
import com.weltetia.sdk.baseinfo.BaseInfo;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 进程名获取工具类。
 */
public class ProcessUtil {


    /**
     * Cached result of resolveProcessName. Once set, even to "", it is returned without retrying.
     */
    public static String processName;

    public static String getPackageName(@NonNull Context context) {
        return context.getPackageName();
    }

    /**
     * 获取当前进程名
     *
     */
    public static String getCachedProcessName(Context context) {
        if (null != processName) {
            return processName;
        }
        processName = resolveProcessName(context);
        return processName;
    }

    public static String resolveProcessName(Context context) {
        String processName = "";
        if (BaseInfo.getAndroidSDKVersion() >= 28) {
            processName = Application.getProcessName();
        }
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        int pid = android.os.Process.myPid();
        // The context is only checked for null and is not otherwise used by the /proc fallback.
        if (context != null && pid > 0) {
            byte[] buffer = new byte[128];
            FileInputStream is = null;
            try {
                is = new FileInputStream("/proc/" + pid + "/cmdline");
                // A single read of up to 128 bytes, so a longer command line is truncated to that
                // length.
                int len = is.read(buffer);
                if (len > 0) {
                    // Cuts at the first zero or negative byte, so "com.app\0" gives "com.app".
                    // Bytes with the high bit set also end the name.
                    for (int i = 0; i < len; i++) {
                        if (buffer[i] > 128 || buffer[i] <= 0) {
                            len = i;
                            break;
                        }
                    }
                    return new String(buffer, 0, len);
                }
            } catch (Throwable throwable) {
                // ignore
            } finally {
                if (null != is) {
                    try {
                        is.close();
                    } catch (Throwable throwable) {
                        //ignore
                    }
                }
            }
        }
        return "";
    }

    /**
     * 通过命令行读取进程名
     *
     * @param pid 进程id。
     * @return 进程id命令行。
     */
    public static String readCmdline(int pid) {
        InputStreamReader in = null;
        BufferedReader reader = null;
        try {
            String cmdlinePath = "/proc/" + pid + "/cmdline";
            in = new InputStreamReader(new FileInputStream(cmdlinePath));
            reader = new BufferedReader(in);
            // At most 64 chars are read. Unread slots keep the default '\0', so the scan below
            // also stops there when the file is shorter.
            char[] buffer = new char[64];
            reader.read(buffer);
            int len = 0;
            for (char c : buffer) {
                if (c == '\0') {
                    break;
                }
                len += 1;
            }
            return new String(buffer, 0, len);
        } catch (FileNotFoundException e) {
            JDGLog.logThrowable(e);
        } catch (IOException e) {
            JDGLog.logThrowable(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    JDGLog.errorFormat("ProcessUtil", e);
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    //Ignore
                }
            }
        }
        return "";
    }

    /**
     * Compares the package name with the process name, since an app's default process is named
     * after its package.
     */
    public static boolean isMainProcess(Context context) {
        return (isCurrentProcess(getPackageName(context)));
    }

    public static boolean isCurrentProcess(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        String p = null;
        try {
            // Uses the context from JConfig rather than one from the caller. Any exception leaves
            // p null, so the cmdline fallback runs.
            p = ProcessUtil.getCachedProcessName(JConfig.getAppContext());
            if (p == null || p.length() == 0) {
                p = "";
            }
        } catch (Throwable throwable) {
            //ignore
        }
        if (TextUtils.isEmpty(p)) {
            // trim removes surrounding whitespace before the exact, case-sensitive comparison.
            p = readCmdline(android.os.Process.myPid()).trim();
        }
        return packageName.equals(p);
    }
}
