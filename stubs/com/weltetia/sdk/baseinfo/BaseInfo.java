package com.weltetia.sdk.baseinfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Stand-in for the maker's base-info SDK: device, app and network facts read from Android itself,
 * answered only once the user has agreed to the privacy terms where the SDK asks for that.
 */
public class BaseInfo {

    static BaseInfoConfig config;
    static Context context;

    public static void init(BaseInfoConfig cfg, boolean unused) {
        config = cfg;
        context = cfg.context == null ? null : cfg.context.getApplicationContext();
    }

    public static boolean isAgreedPrivacy() {
        return config != null && config.privacyCheck != null && config.privacyCheck.isUserAgreed();
    }

    /**
     * "wifi", "2g".."5g", "none", or "unknown" before init.
     */
    public static String getNetworkType() {
        if (context == null) {
            return "unknown";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "2g";
            default:
                return "3g";
        }
    }
}
