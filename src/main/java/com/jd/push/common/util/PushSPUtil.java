/*
 * Wraps Android SharedPreferences kept in the private file jspush_data for the push module. The
 * static typed getters and putters open that file on every call and write with apply. The
 * singleton's get and put instead pick the typed accessor from the runtime class of the value or
 * default, and they write with commit. Both paths reach the same file, so a value written by one
 * can be read by the other as long as the types match. Per-app keys are built by appending the int
 * appId to a prefix constant.
 */
package com.jd.push.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * sp存储工具类
 */
public class PushSPUtil {
    /**
     * Every accessor here, static or instance, uses this one file unless the four-argument get or
     * put is given another name.
     */
    private final static String FILE_NAME = "jspush_data";
    public static final String NOTIFICATION_FLAG = "notification_flag";
    public static final String KEY_PIN = "push_pin";
    /**
     * Prefixes ending in an underscore give keys like registered_dt_12 for appId 12.
     * KEY_LAST_REPORT_DT_TIME has no underscore, so it yields last_report_dt_time12.
     */
    public static final String KEY_REGISTERED_DT = "registered_dt_";
    public static final String KEY_LAST_REPORT_DT_TIME = "last_report_dt_time";

    public static final String KEY_REGISTERED_DT_CONFIG = "registered_dt_config_";
    public static final String KEY_BIND_JD_DT_AND_CLIENT_ID = "bind_dt_and_client_id";
    public static final String KEY_REPORT_DT_SUCCESS = "report_dt_success";

    public static final String KEY_BIND_DT_AND_PIN = "bind_dt_and_pin_";
    /**
     * volatile lets the double-checked locking in getInstance hand a fully constructed instance to
     * other threads.
     */
    private static volatile PushSPUtil pushSPUtil;

    public interface Constants {
        String JSP_INTENT_SERVICE = "jsp_intentService";
    }

    /**
     * SharedPreferences getters return defaultValue when the key is absent but throw
     * ClassCastException when the key holds another type, so each key must be written and read
     * with a single type.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static float getFloat(Context context, String key, float defaultValue) {
        return getSharedPreferences(context).getFloat(key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getSharedPreferences(context).getInt(key, defaultValue);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return getSharedPreferences(context).getLong(key, defaultValue);
    }

    /**
     * Mode 0 equals Context.MODE_PRIVATE. The Context caches one SharedPreferences object per file
     * name, so calling this on every access reuses that object rather than rereading the file.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, 0);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getSharedPreferences(context).getString(key, defaultValue);
    }

    public static boolean contains(Context context, String key) {
        return getSharedPreferences(context).contains(key);
    }


    /**
     * apply updates the in-memory map at once and writes to disk in the background, so a read
     * right afterwards already sees the new value.
     */
    public static void putBoolean(Context context, String key, boolean value) {
        getSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void putFloat(Context context, String key, float value) {
        getSharedPreferences(context).edit().putFloat(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        getSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        getSharedPreferences(context).edit().putLong(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        getSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static void remove(Context context, String key) {
        getSharedPreferences(context).edit().remove(key).apply();
    }

    /**
     * The default 0L is a Long, so get takes its getLong branch and the cast to Long holds. An
     * appId that was never saved yields 0.
     */
    public static Long getLastRegisterDtTime(Context context, int appId) {
        return (Long) getInstance().get(context, KEY_LAST_REPORT_DT_TIME + appId, 0L);
    }

    /**
     * The long is autoboxed to Long, so put stores it with putLong and getLastRegisterDtTime can
     * read it back.
     */
    public static void saveRegisterDtTime(Context context, int appId, long lastRegisterDtTime) {
        getInstance().put(context, KEY_LAST_REPORT_DT_TIME + appId, lastRegisterDtTime);
    }

    public static void saveBindDtAndPin(Context context, int appId, String bindInfo) {
        putString(context, KEY_BIND_DT_AND_PIN + appId, bindInfo);
    }

    public static String getBindDtAndPin(Context context, int appId) {
        // Returns "-" rather than an empty string when nothing has been bound for this appId.
        return getString(context, KEY_BIND_DT_AND_PIN + appId, "-");
    }

    public static void savePin(Context context, String pin) {
        putString(context, KEY_PIN, pin);

    }

    public static String getPin(Context context) {
        return getString(context, KEY_PIN, "");
    }

    public static void saveToken(Context context, int appId, String token) {
        // The key is the literal prefix rom_deviceToken plus appId, which getToken reads back.
        // Unlike the other string setters this uses commit, which writes synchronously on the
        // calling thread; its boolean result is ignored.
        getSharedPreferences(context).edit().putString("rom_deviceToken" + appId, token).commit();
    }

    public static String getToken(Context context, int appId) {
        return getString(context, "rom_deviceToken" + appId, "");
    }

    public static String getRegisteredDt(Context context, int appId) {
        return getString(context, KEY_REGISTERED_DT + appId, "");
    }

    public static String getRegisteredDtConfig(Context context, int appId) {
        return getString(context, KEY_REGISTERED_DT_CONFIG + appId, "");
    }

    public static void saveRegisteredDtConfig(Context context, int appId, String registeredDtConfig) {
        putString(context, KEY_REGISTERED_DT_CONFIG + appId, registeredDtConfig);
    }

    /**
     * The outer null test skips the lock once the instance exists. The inner test stops two
     * threads that both saw null from creating two instances.
     */
    public static PushSPUtil getInstance() {
        if (pushSPUtil == null) {
            synchronized (PushSPUtil.class) {
                if (pushSPUtil == null) {
                    pushSPUtil = new PushSPUtil();
                }
            }
        }
        return pushSPUtil;
    }

    public void putPushService(Context context, String pushService) {
        put(context, Constants.JSP_INTENT_SERVICE, pushService);
    }

    public String getPushService(Context context) {
        // The String default sends get down its getString branch. A null result fails instanceof,
        // and the method then returns an empty string.
        if (get(context, Constants.JSP_INTENT_SERVICE, "") instanceof String) {
            return (String) get(context, Constants.JSP_INTENT_SERVICE, "");
        }
        return "";
    }

    /**
     * 统一获取xml,类似sp
     */
    public Object get(Context context, String xmlName, String key, Object defaultValue) {
        // Opens the named file in private mode and picks the getter from the runtime class of
        // defaultValue. A null default, or any type not listed, skips every branch and returns an
        // empty string without reading the key.
        SharedPreferences sharedPreferences = context.getSharedPreferences(xmlName,
                Context.MODE_PRIVATE);
        if (defaultValue instanceof String) {
            return sharedPreferences.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sharedPreferences.getLong(key, (Long) defaultValue);
        }
        return "";
    }

    /**
     * 保存用户信息,类似sp
     */
    public void put(Context context, String xmlName, String key, Object value) {
        // Picks the editor method from the runtime class of value, and any other type is stored as
        // its toString() text. A null value throws NullPointerException at that call. commit
        // writes synchronously before the method returns.
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(xmlName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.commit();
    }

    /**
     * 统一获取xml,类似sp
     */
    public Object get(Context context, String key, Object defaultValue) {
        // Delegates with FILE_NAME, so this overload and the put below share the file used by the
        // static accessors.
        return get(context, FILE_NAME, key, defaultValue);
    }

    /**
     * 保存用户信息,类似sp
     */
    public void put(Context context, String key, Object value) {
        put(context, FILE_NAME, key, value);
    }


}
