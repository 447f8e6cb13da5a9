package com.weltetia.sdk.baseinfo;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.jd.android.sdk.coreinfo.ScreenSize;
import com.jd.android.sdk.oaid.OaidInfo;
import com.jd.android.sdk.oaid.OaidInfoRequestListener;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the maker's base-info SDK: device, app and network facts read from Android itself.
 * Facts that identify the user or device (Android id, Wi-Fi names and addresses, OAID) are answered
 * only after the app's privacy check says the user agreed, and are empty before. The OAID comes
 * from a vendor service that is not here, so it stays empty and invalid.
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

    public static void startRequestOaidInfo(OaidInfoRequestListener listener) {
        listener.onResult(new OaidInfo(getOAID()));
    }

    public static String getOAID() {
        return "";
    }

    public static String getLastOAID() {
        return "";
    }

    public static boolean getOAIDStatus() {
        return false;
    }

    // ---- app ----

    private static PackageInfo packageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppName() {
        if (config != null && config.buildConfigGetter != null) {
            return config.buildConfigGetter.getAppName();
        }
        return context == null ? "" : String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getAppPackageName() {
        if (config != null && config.buildConfigGetter != null) {
            return config.buildConfigGetter.getPackageName();
        }
        return context == null ? "" : context.getPackageName();
    }

    public static int getAppVersionCode() {
        if (config != null && config.buildConfigGetter != null) {
            return config.buildConfigGetter.getVersionCode();
        }
        PackageInfo info = context == null ? null : packageInfo();
        return info == null ? 0 : (int) info.getLongVersionCode();
    }

    public static String getAppVersionName() {
        if (config != null && config.buildConfigGetter != null) {
            return config.buildConfigGetter.getVersionName();
        }
        PackageInfo info = context == null ? null : packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static long getAppFirstInstallTime() {
        PackageInfo info = context == null ? null : packageInfo();
        return info == null ? 0 : info.firstInstallTime;
    }

    public static long getAppLastUpdateTime() {
        PackageInfo info = context == null ? null : packageInfo();
        return info == null ? 0 : info.lastUpdateTime;
    }

    // ---- device ----

    public static String getAndroidId() {
        if (!isAgreedPrivacy() || context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static int getAndroidSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOSName() {
        return "android";
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getBuildModel() {
        return Build.MODEL;
    }

    public static String getDeviceName() {
        return Build.DEVICE;
    }

    public static String getDeviceProductName() {
        return Build.PRODUCT;
    }

    public static String getHardwareName() {
        return Build.HARDWARE;
    }

    public static String[] getDeviceSuppportedABIs() {
        return Build.SUPPORTED_ABIS;
    }

    public static String getUserAgent() {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Throwable e) {
            String ua = System.getProperty("http.agent");
            return ua == null ? "" : ua;
        }
    }

    public static int getBatteryLevel() {
        Intent battery = context == null ? null
                : context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return -1;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }

    public static long getMemTotalSize() {
        return memoryInfo().totalMem;
    }

    public static long getMemAvailSize() {
        return memoryInfo().availMem;
    }

    private static ActivityManager.MemoryInfo memoryInfo() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    public static long getRomSize() {
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
    }

    public static long getExternalStorageSize() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes();
    }

    // ---- screen ----

    private static DisplayMetrics metrics() {
        return context.getResources().getDisplayMetrics();
    }

    public static DisplayMetrics getDisplayMetricsObject() {
        return metrics();
    }

    /** "height*width" in pixels. */
    public static String getDisplayMetrics() {
        return getScreenHeight() + "*" + getScreenWidth();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static float getDensity() {
        return metrics().density;
    }

    public static float getScaledDensity() {
        return metrics().scaledDensity;
    }

    public static ScreenSize getRealScreenSize() {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        return new ScreenSize(size.x, size.y);
    }

    // ---- network ----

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

    public static String getNetworkOperator(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null || tm.getNetworkOperator() == null ? "" : tm.getNetworkOperator();
    }

    public static String getNetworkOperatorName(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null || tm.getNetworkOperatorName() == null ? "" : tm.getNetworkOperatorName();
    }

    private static WifiInfo wifiInfo(Context ctx) {
        if (!isAgreedPrivacy()) {
            return null;
        }
        WifiManager wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm == null ? null : wm.getConnectionInfo();
    }

    public static String getWifiSSID(Context ctx) {
        WifiInfo info = wifiInfo(ctx);
        return info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
    }

    public static String getWifiBSSID(Context ctx) {
        WifiInfo info = wifiInfo(ctx);
        return info == null || info.getBSSID() == null ? "" : info.getBSSID();
    }

    public static String getWifiMacAddress() {
        WifiInfo info = context == null ? null : wifiInfo(context);
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    public static String getIpAddressFromWifiInfo(Context ctx) {
        WifiInfo info = wifiInfo(ctx);
        if (info == null) {
            return "";
        }
        int ip = info.getIpAddress();
        return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, ip >> 8 & 0xff, ip >> 16 & 0xff, ip >> 24 & 0xff);
    }

    /**
     * The addresses of the device's interfaces: row 0 the IPv4 ones, row 1 the IPv6 ones, loopback
     * left out. Empty rows before privacy consent.
     */
    public static String[][] getNetAddresses() {
        List<String> v4 = new ArrayList<>();
        List<String> v6 = new ArrayList<>();
        if (isAgreedPrivacy()) {
            try {
                for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                        if (address.isLoopbackAddress()) {
                            continue;
                        }
                        String text = address.getHostAddress();
                        if (address instanceof Inet4Address) {
                            v4.add(text);
                        } else {
                            int zone = text.indexOf('%');
                            v6.add(zone < 0 ? text : text.substring(0, zone));
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
        return new String[][]{v4.toArray(new String[0]), v6.toArray(new String[0])};
    }

    public static List<String> getNetAddressesForIPv4() {
        List<String> list = new ArrayList<>();
        Collections.addAll(list, getNetAddresses()[0]);
        return list;
    }
}
