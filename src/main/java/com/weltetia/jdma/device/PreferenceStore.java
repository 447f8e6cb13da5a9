/*
 * Process-wide wrapper over the private SharedPreferences file jd_ma_sdk. getInstance creates the
 * single instance under double-checked locking, so only the first caller's Context matters. If
 * that Context is null, preferences stays null and, for the life of the process, every write does
 * nothing and every read returns its default. putStringCommit and putInt write synchronously with
 * commit; putString, putLong and remove use apply and return before the write reaches disk.
 */
package com.weltetia.jdma.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltetia.jdma.common.utils.DragonUtil;
import com.weltetia.jdma.common.utils.LogUtil;
import com.weltetia.jdma.debug.DebugLogger;

public class PreferenceStore {

    public static String lostNumberKey = "jdma_lost_number";

    private SharedPreferences preferences;
    private static volatile PreferenceStore instance;

    private PreferenceStore(Context context) {
        if (context != null) {
            // Prefers the application context, so the singleton holds that rather than the
            // caller's context.
            context = context.getApplicationContext() == null ? context : context.getApplicationContext();
            preferences = context.getSharedPreferences("jd_ma_sdk", Context.MODE_PRIVATE);
        }
    }

    public static PreferenceStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PreferenceStore.class) {
                if (instance == null) {
                    instance = new PreferenceStore(context);
                }
            }
        }
        return instance;
    }

    public void putString(String key, String value) {
        if (preferences != null) {
            preferences.edit().putString(key, value).apply();
        }
    }

    public void putStringCommit(String key, String value) {
        if (preferences != null) {
            // commit blocks and reports success. A failed write is logged to DebugLogger when it
            // is enabled and, if channel monitoring is on, reported with the key but not the
            // value.
            boolean result = preferences.edit().putString(key, value).commit();

            if (!result) {
                try{
                    if(DebugLogger.enabled){
                        DebugLogger.getInstance().log("putStringCommit","key:" + key + " value:" + value);
                    }

                    if (SwitchConfig.getInstance().isChannelMonitorEnabled()) {
                        DragonUtil.sendChannelException("putStringCommit", key, "");
                    }
                } catch (Exception e) {
                    if (LogUtil.isDebug()) {
                        LogUtil.e(e.toString());
                    }
                }
            }

            if (LogUtil.isDebug()) {
                LogUtil.e("SharePreferenceUtil", "putStringCommit debug_pv_sid: " + result);
            }

        }
    }

    public void putInt(String key, int value) {
        if (preferences != null) {
            // Synchronous like putStringCommit, but the commit result is ignored.
            preferences.edit().putInt(key, value).commit();
        }
    }

    public void putLong(String key, long value) {
        if (preferences != null) {
            preferences.edit().putLong(key, value).apply();
        }
    }

    /**
     * The default also comes back when no store exists.
     */
    public String getString(String key, String defvalue) {
        if (preferences != null) {
            return preferences.getString(key, defvalue);
        }
        return defvalue;
    }

    public int getInt(String key, int defvalue) {
        if (preferences != null) {
            return preferences.getInt(key, defvalue);
        }
        return defvalue;
    }

    public long getLong(String key, long defvalue) {
        if (preferences != null) {
            return preferences.getLong(key, defvalue);
        }
        return defvalue;
    }

    public void remove(String key) {
        if (preferences != null) {
            preferences.edit().remove(key).apply();
        }
    }
}
