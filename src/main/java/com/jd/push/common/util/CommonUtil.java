/*
 * Gathers the values the push code sends or stores: manifest meta-data read through
 * PackageManager, build and app versions, and a stable dt kept in PushSPUtil storage.
 * getJdChannelDt caches its answer in a static field after the first lookup. Its fallback order is
 * stored value, then configured uuid, then a random UUID, and it saves whatever it picked.
 */
package com.jd.push.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.jd.push.JDPushManager;

/**
 * push的公共参数：manifest 中配置的 appId/appSecret、自有通道dt、版本信息等
 */
public class CommonUtil {
    private static final String KEY_JD_CHANNEL_DT = "jd_channel_dt";
    private static final String KEY_LONG_HOST = "long_conn_host";
    private static final String KEY_LONG_PORT = "long_conn_port";

    /**
     * 自有通道dt，首次取用时从本地读出或生成
     */
    public static String jdChannelDt;

    /**
     * Returns "" both when the key is absent and when the lookup throws, so callers cannot tell
     * the two apart. A numeric meta-data value such as 123 comes back as the text "123".
     */
    private static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || !metaData.containsKey(name)) {
                return "";
            }
            return String.valueOf(metaData.get(name));
        } catch (Exception e) {
            LogUtils.getInstance().e("CommonUtil", e);
            return "";
        }
    }

    public static String getAppID(Context context) {
        return getMetaData(context, "JDPUSH_APPID");
    }

    public static String getAppSecret(Context context) {
        return getMetaData(context, "JDPUSH_APPSECRET");
    }

    public static String getMiuiAppId(Context context) {
        return getMetaData(context, "MIUI_APPID");
    }

    public static String getMiuiAppKey(Context context) {
        return getMetaData(context, "MIUI_APPKEY");
    }

    /**
     * 自有通道dt：设备uuid；取不到uuid（如未同意隐私协议）时用随机值。生成后保存，重启后不变
     */
    public static synchronized String getJdChannelDt(Context context) {
        // Synchronized so two threads starting together cannot each create a different random dt
        // and overwrite each other's stored value.
        if (TextUtils.isEmpty(jdChannelDt)) {
            String dt = PushSPUtil.getString(context, KEY_JD_CHANNEL_DT, "");
            if (TextUtils.isEmpty(dt)) {
                dt = getUuid(context);
                if (TextUtils.isEmpty(dt)) {
                    dt = java.util.UUID.randomUUID().toString();
                }
                // Saved before caching so a later process reads the same dt. A uuid that becomes
                // available later never replaces a random dt already stored.
                PushSPUtil.putString(context, KEY_JD_CHANNEL_DT, dt);
            }
            jdChannelDt = dt;
        }
        return jdChannelDt;
    }

    public static String getUuid(Context context) {
        // Returns "" while no push config is set, which sends getJdChannelDt to its random
        // fallback.
        return JDPushManager.getConfig() == null ? "" : JDPushManager.getConfig().getUuid();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getPushSdkVersion() {
        return "6.1.9";
    }

    public static String getDeviceVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 保存长连接地址，推送进程重启后沿用
     */
    public static void setLongHostAndPort(Context context, String host, int port) {
        PushSPUtil.putString(context, KEY_LONG_HOST, host);
        PushSPUtil.putInt(context, KEY_LONG_PORT, port);
    }
}
