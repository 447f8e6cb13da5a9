/*
 * Wraps native bridge operation 109 in a process-wide singleton for checking and refreshing a
 * server token. Each action passes a leading code: 1 with a string to check, 2 to refresh and 3
 * for status. It then reads only the first returned element. report, sync and refresh do anything
 * only while JConfig reports the server token as disabled.
 */
package com.jd.security.jdguard.eva.scanner;

import android.text.TextUtils;

import com.jd.security.jdguard.core.Bridge;
import com.jd.security.jdguard.core.JConfig;
import com.jd.security.jdguard.core.base.interfaces.ISrvTk;

public class SrvTk implements ISrvTk {

    /**
     * Holder idiom: INSTANCE is created on the first getInstance() call, and class initialization
     * makes that creation thread-safe.
     */
    public static final class InstanceHolder {
        public static final SrvTk INSTANCE = new SrvTk();
    }

    public static SrvTk getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void report(String test) {
        if (!JConfig.isSrvTokenEnabled()) {
            checkValid(test);
        }
    }

    @Override
    public void sync() {
        if (!JConfig.isSrvTokenEnabled()) {
            checkStatus();
        }
    }

    public final boolean checkStatus() {
        boolean ret = false;
        Object o = callBridge(3);
        if (o == null) {
            return ret;
        }
        // A native result of 0 gives true; any other value, or null from a failed bridge call,
        // gives false.
        ret = ((int)o == 0);
        return ret;
    }

    // Returns the first result of the native bridge call, or null if it fails
    public final <T> T callBridge(Object... objs) {
        try {
            Object[] r = Bridge.main(109, objs);
            // Any exception raised inside the try, such as from an empty result array, is
            // swallowed and null is returned instead.
            return (T)r[0];
        } catch (Throwable e) {

        }
        return null;
    }

    public void refresh() {
        if (!JConfig.isSrvTokenEnabled()) {
            callBridge(2);
        }
    }

    public final boolean checkValid(String test) {
        boolean ret = false;
        // Null or empty input skips the bridge call entirely and returns false.
        if (!TextUtils.isEmpty(test)) {
            Object o = callBridge(1, test);
            if (o == null) {
                return ret;
            }
            ret = ((int)o == 0);
        }
        return ret;
    }
}
