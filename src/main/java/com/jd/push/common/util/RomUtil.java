/*
 * Identifies the device's ROM family and decides which vendor push path the device may use. check
 * probes system properties through getprop processes in a fixed order, then Build.DISPLAY,
 * Build.BRAND and Build.MANUFACTURER. It caches the result in sName and sVersion, so later
 * is-methods only compare strings. The isSupport...Push methods gate those results by SDK level.
 * The V2 variants instead match manufacturer and brand substrings, record the first match in
 * channelName and overwrite sVersion through reflection. The V3 variants choose V1 or V2 from
 * ActivityForegroundTracker.inBackground, and getDevice and getDeviceCategory map the cached ROM
 * to integer codes.
 */
package com.jd.push.common.util;

import android.os.Build;
import android.text.TextUtils;

import com.jd.push.lib.ActivityForegroundTracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

/**
 * rom相关方法和配置
 */
public class RomUtil {

    private static final String TAG = "Rom";

    public static final String ROM_MIUI = "MIUI";
    public static final String ROM_EMUI = "EMUI";
    public static final String ROM_FLYME = "FLYME";
    public static final String ROM_OPPO = "OPPO";
    public static final String ROM_SMARTISAN = "SMARTISAN";
    public static final String ROM_VIVO = "VIVO";
    public static final String ROM_QIKU = "QIKU";
    public static final String ROM_SHARK = "BLOCKSHARK";
    public static final String ROM_ONEPLUS = "ONEPLUS";

    private static final String KEY_VERSION_MIUI = "ro.miui.ui.version.name";
    private static final String KEY_VERSION_EMUI = "ro.build.version.emui";
    private static final String KEY_VERSION_OPPO = "ro.build.version.opporom";
    private static final String KEY_VERSION_SMARTISAN = "ro.smartisan.version";
    private static final String KEY_VERSION_VIVO = "ro.vivo.os.version";

    /**
     * Null until check first completes. Nothing resets it, so from then on every check call
     * reduces to an equals test.
     */
    private static String sName;

    /**
     * check sets this version string, and the V2 support methods overwrite it with their own
     * property read, so getVersion reports whichever of them wrote last.
     */
    private static String sVersion;

    public static boolean isEMUI() {
        return check(ROM_EMUI);
    }

    public static boolean isOPPOOs() {
        return check(ROM_OPPO);
    }

    public static boolean isMIUI() {
        return check(ROM_MIUI);
    }

    public static boolean isVIVO() {
        return check(ROM_VIVO);
    }

    public static boolean isSmartisan() {
        return check(ROM_SMARTISAN);
    }

    public static boolean isFlyme() {
        return check(ROM_FLYME);
    }

    public static boolean is360() {
        // No branch of check assigns ROM_QIKU or "360" directly. These names can only come from
        // the manufacturer fallback, which stores Build.MANUFACTURER upper-cased.
        return check(ROM_QIKU) || check("360");
    }

    public static boolean isShark() {
        return check(ROM_SHARK);
    }

    public static boolean isOnePlus() {
        return check(ROM_ONEPLUS);
    }

    public static String getName() {
        if (sName == null) {
            // check("") runs only for its side effect of filling sName and sVersion; its false
            // result is discarded.
            check("");
        }
        return sName;
    }

    public static String getVersion() {
        // If a V2 support method already set sVersion, this returns that value without running
        // check.
        if (sVersion == null) {
            check("");
        }
        return sVersion;
    }

    /**
     * Example of the first call: if no version property is set, Build.DISPLAY lacks FLYME and the
     * brand matches neither ONEPLUS nor BLOCKSHARK, then sVersion becomes unknown and sName
     * becomes the upper-cased manufacturer. A manufacturer of xyz therefore gives XYZ, and every
     * named check returns false.
     */
    public static boolean check(String rom) {
        if (sName != null) {
            return sName.equals(rom);
        }

        // Each condition assigns sVersion before testing it, so the first property with a
        // non-empty value wins and becomes the version. getProp returns null on failure, and
        // TextUtils.isEmpty treats null like empty.
        if (!TextUtils.isEmpty(sVersion = getProp(KEY_VERSION_MIUI))) {
            sName = ROM_MIUI;
        } else if (!TextUtils.isEmpty(sVersion = getProp(KEY_VERSION_EMUI))) {
            sName = ROM_EMUI;
        } else if (!TextUtils.isEmpty(sVersion = getProp(KEY_VERSION_OPPO))) {
            sName = ROM_OPPO;
        } else if (!TextUtils.isEmpty(sVersion = getProp(KEY_VERSION_VIVO))) {
            sName = ROM_VIVO;
        } else if (!TextUtils.isEmpty(sVersion = getProp(KEY_VERSION_SMARTISAN))) {
            sName = ROM_SMARTISAN;
        } else {
            // From here the version falls back to Build.DISPLAY and then Build.BRAND. For these
            // ROMs getVersion returns a display or brand string, matched by upper-cased substring,
            // not a ROM version.
            sVersion = Build.DISPLAY;
            if (sVersion.toUpperCase().contains(ROM_FLYME)) {
                sName = ROM_FLYME;
            } else {
                sVersion = Build.BRAND;
                if (sVersion.toUpperCase().contains(ROM_ONEPLUS)) {
                    sName = ROM_ONEPLUS;
                } else if (sVersion.toUpperCase().contains(ROM_SHARK)) {
                    sName = ROM_SHARK;
                } else {
                    sVersion = "unknown";
                    sName = Build.MANUFACTURER.toUpperCase();
                }
            }
        }
        return sName.equals(rom);
    }

    /**
     * Runs the getprop command and returns the first line of its output. It returns null when exec
     * throws IOException or the stream ends before any line. The reader is closed and the process
     * destroyed in finally on both paths.
     */
    public static String getProp(String name) {
        String line = null;
        BufferedReader reader = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("getprop " + name);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            line = reader.readLine();
        } catch (IOException ex) {
            // 读取属性失败时返回null
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return line;
    }

    // 获取设备类型代码
    private static int device;

    public static int getDevice() {
        // 0 marks the value as not yet computed. detectDevice never returns 0, so the lookup runs
        // once.
        if (device == 0) {
            device = detectDevice();
        }
        return device;
    }

    private static int detectDevice() {
        // Because check caches a single name, at most one of these tests is true. The codes
        // repeat: BLOCKSHARK returns 5 like MIUI, and ONEPLUS returns 9 like OPPO. Every other ROM
        // gets 7.
        if (isEMUI()) {
            return 3;
        } else if (isMIUI()) {
            return 5;
        } else if (isFlyme()) {
            return 4;
        } else if (isOPPOOs()) {
            return 9;
        } else if (isVIVO()) {
            return 8;
        } else if (isShark()) {
            return 5;
        } else if (isOnePlus()) {
            return 9;
        } else {
            return 7;
        }
    }

    // 获取厂商推送分类代码
    public static int getDeviceCategory() {
        // Unlike getDevice this result is not stored, but each is-call is only a string compare
        // once check has run. Here every listed ROM gets its own code, and 99 covers anything
        // unmatched.
        if (isEMUI()) {
            return 3;
        } else if (isMIUI()) {
            return 2;
        } else if (isFlyme()) {
            return 4;
        } else if (isOPPOOs()) {
            return 6;
        } else if (isVIVO()) {
            return 5;
        } else if (isShark()) {
            return 2001;
        } else if (isOnePlus()) {
            return 6001;
        } else {
            return 99;
        }
    }

    // -------------------------三方push-------------------------
    // -------------------------------------------------------
    private static String channelName;

    public static boolean isSupportRomPush() {
        // Property-based test with per-ROM SDK floors: EMUI from M, VIVO from P, OPPO and ONEPLUS
        // from N_MR1, and MIUI, FLYME and BLOCKSHARK at any level.
        return (isEMUI() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                || isMIUI()
                || isFlyme()
                || (isVIVO() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                || (isOPPOOs() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
                || isShark()
                || (isOnePlus() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1);
    }

    // huawei
    public static boolean isSupportEMUIPush() {
        return isEMUI() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isSupportEMUIPushV2() {
        // channelName is static, set by whichever V2 method first matches, and never cleared. Once
        // any V2 method has matched, every V2 method answers only by comparing its constant with
        // it, skipping the SDK and vendor tests.
        if (!TextUtils.isEmpty(channelName)) {
            return ROM_EMUI.equals(channelName);
        }
        // The SDK floor is tested before the vendor strings. On older releases this returns false
        // without setting channelName, so the whole test repeats on the next call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        boolean rs = false;

        // 首先检测厂商 华为/荣耀
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        // Manufacturer and brand are lower-cased and matched by substring, and a match on either
        // is enough.
        rs = (manufacturer.contains("huawei") || manufacturer.contains("honor"));

        String brand = Build.BRAND.toLowerCase();
        rs = rs || (brand.contains("huawei") || brand.contains("honor"));
        if (!rs) {
            return false;
        }

        // The channel is recorded before the version is read, so later calls return true from the
        // stored name even if the read fails. A failed read leaves sVersion as an empty string.
        channelName = ROM_EMUI;
        sVersion = getSystemProperty(KEY_VERSION_EMUI);
        LogUtils.getInstance().i(TAG, "EMUI version=" + sVersion);

        return true;
    }

    /**
     * 通过反射读取系统属性,失败时返回空串
     */
    private static String getSystemProperty(String key) {
        // Calls the static get(key, default) of android.os.SystemProperties by reflection; the
        // class object passed as receiver is ignored for a static method. Any Throwable, including
        // a missing class or method, is logged, and the method then returns an empty string.
        Method getString = null;
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            getString = spClz.getMethod("get", String.class, String.class);
            return (String) getString.invoke(spClz, key, "");
        } catch (Throwable e) {
            LogUtils.getInstance().e(TAG, "error during get rom version", e);
        }
        return "";
    }

    public static boolean isSupportEMUIPushV3() {
        // When inBackground is true this uses the property-based V1 test. Otherwise it uses the V2
        // test on Build strings, which also records channelName.
        if (ActivityForegroundTracker.inBackground) {
            return isSupportEMUIPush();
        } else {
            return isSupportEMUIPushV2();
        }
    }

    // vivo
    public static boolean isSupportVIVOPush() {
        return isVIVO() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static boolean isSupportVIVOPushV2() {
        if (!TextUtils.isEmpty(channelName)) {
            return ROM_VIVO.equals(channelName);
        }
        // The V1 test needs P, but this V2 path accepts M and above, so the two can disagree from
        // M through O_MR1.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        boolean rs = false;

        // 首先检测厂商
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        rs = (manufacturer.contains("vivo") || manufacturer.contains("iqoo"));
        String brand = Build.BRAND.toLowerCase();
        rs = rs || (brand.contains("vivo") || brand.contains("iqoo"));
        if (!rs) {
            return false;
        }

        channelName = ROM_VIVO;

        sVersion = getSystemProperty(KEY_VERSION_VIVO);
        LogUtils.getInstance().i(TAG, "vivo version=" + sVersion);

        return true;
    }

    public static boolean isSupportVIVOPushV3() {
        // Same background and foreground split as isSupportEMUIPushV3; the MIUI, Flyme and Oppo V3
        // methods below follow it too.
        if (ActivityForegroundTracker.inBackground) {
            return isSupportVIVOPush();
        } else {
            return isSupportVIVOPushV2();
        }
    }

    // miui
    public static boolean isSupportMIUIPush() {
        // BLOCKSHARK ROMs count as supported here as well.
        return isMIUI() || isShark();
    }

    public static boolean isSupportMIUIPushV2() {
        if (!TextUtils.isEmpty(channelName)) {
            return ROM_MIUI.equals(channelName);
        }
        // This V2 path has no SDK floor.
        boolean rs = false;

        // 首先检测厂商
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        rs = (manufacturer.contains("xiaomi") || manufacturer.contains("blackshark"));
        String brand = Build.BRAND.toLowerCase();
        // The brand list has one more substring than the manufacturer list.
        rs = rs || (brand.contains("xiaomi") || brand.contains("redmi") || brand.contains("blackshark"));

        if (!rs) {
            return false;
        }

        channelName = ROM_MIUI;

        sVersion = getSystemProperty(KEY_VERSION_MIUI);
        LogUtils.getInstance().i(TAG, "MIUI version=" + sVersion);

        return true;
    }

    public static boolean isSupportMIUIPushV3() {
        if (ActivityForegroundTracker.inBackground) {
            return isSupportMIUIPush();
        } else {
            return isSupportMIUIPushV2();
        }
    }

    // flyme
    public static boolean isSupportFlymePush() {
        return isFlyme();
    }

    public static boolean isSupportFlymePushV2() {
        if (!TextUtils.isEmpty(channelName)) {
            return ROM_FLYME.equals(channelName);
        }
        boolean rs = false;

        // 首先检测厂商
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        rs = (manufacturer.contains("meizu") || manufacturer.contains("flyme"));

        String brand = Build.BRAND.toLowerCase();
        rs = rs || (brand.contains("meizu") || brand.contains("flyme"));

        if (!rs) {
            return false;
        }

        // Unlike the other V2 methods, this one leaves sVersion untouched.
        channelName = ROM_FLYME;

        return true;
    }

    public static boolean isSupportFlymePushV3() {
        if (ActivityForegroundTracker.inBackground) {
            return isSupportFlymePush();
        } else {
            return isSupportFlymePushV2();
        }
    }

    // oppo
    public static boolean isSupportOppoPush() {
        // ONEPLUS ROMs are accepted here too, with the same N_MR1 floor.
        return (isOPPOOs() || isOnePlus()) && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
    }

    public static boolean isSupportOppoPushV2() {
        if (!TextUtils.isEmpty(channelName)) {
            return ROM_OPPO.equals(channelName);
        }
        // This uses the same N_MR1 floor as the V1 test and checks it before the vendor strings.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return false;
        }
        boolean rs = false;

        // 首先检测厂商
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        rs = (manufacturer.contains("oppo")
                || manufacturer.contains("realme") || manufacturer.contains("oneplus"));

        String brand = Build.BRAND.toLowerCase();
        rs = rs || (brand.contains("oppo")
                || brand.contains("realme") || brand.contains("oneplus"));
        if (!rs) {
            return false;
        }
        channelName = ROM_OPPO;

        sVersion = getSystemProperty(KEY_VERSION_OPPO);
        LogUtils.getInstance().i(TAG, "OPPO version=" + sVersion);

        return true;
    }

    public static boolean isSupportOppoPushV3() {
        if (ActivityForegroundTracker.inBackground) {
            return isSupportOppoPush();
        } else {
            return isSupportOppoPushV2();
        }
    }
}
