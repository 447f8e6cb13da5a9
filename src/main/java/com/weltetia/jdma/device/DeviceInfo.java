/*
 * Supplies device identity values for reporting: Android ID, full and 12-character model, brand
 * and screen size. Each getter first asks SdkState.baseInfo when it is set, returning its answer
 * unchanged (or empty if it throws) and never touching the caches. Otherwise it returns empty
 * until SdkState.initialized is true, then reads android.os.Build or the context's display metrics
 * and keeps the result in a static cache. A cache counts as unset while empty, so it is filled
 * again on a later call. The brand getter also records the value it returned in lastBrand.
 */
package com.weltetia.jdma.device;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.weltetia.jdma.common.utils.LogUtil;
import com.weltetia.jdma.minterface.JDMABaseInfo;

public class DeviceInfo
{
    /**
     * Caches for the fallback path; an empty or null value is treated as not yet read, so a blank
     * Build field is read again on every call.
     */
    private static String brandCache = null;
    private static String modelCache = null;
    private static String shortModelCache = null;

    /**
     * Brand from the most recent getDeviceBrand read that did not throw, taken from either
     * baseInfo or Build; nothing here clears it.
     */
    public static String lastBrand = "";
    /**
     * 设备状态标记，宿主可设置，随 JD Tag 的基础信息上报
     */
    public static volatile String status = "";
    private static Object brandLock = new Object();
    private static Object modelLock = new Object();

    private static String screenSizeCache = null;

    /**
     * public api 获取AndroidId
     *
     * @return AndroidId
     */
    public static String getAndroidId(Context context) {
        // Android ID comes only from baseInfo: there is no Build fallback, the context argument is
        // never read, and the result stays empty when baseInfo is unset or throws.
        String rel = "";
        JDMABaseInfo temp = SdkState.baseInfo;
        if (temp != null) {
            try {
                rel = temp.getAndroidId();
            } catch (Throwable th) {
                if (LogUtil.isDebug()) {
                    LogUtil.e(th.toString());
                }
            }
        }
        return rel;
    }

    public static String getShortDeviceModel() {
        String model = "";

        JDMABaseInfo temp = SdkState.baseInfo;
        if (temp != null) {
            try {
                model = temp.getDeviceModel();
            } catch (Throwable th) {
                if (LogUtil.isDebug()) {
                    LogUtil.e(th.toString());
                }
            }
            // Only baseInfo values are cut here; a 16-character model such as ABCDEFGHIJKLMNOP
            // becomes ABCDEFGHIJKL, while a null model passes through unchanged.
            if (!TextUtils.isEmpty(model)) {
                model = truncate(model, 12);
            }
            return model;
        }

        if (!SdkState.initialized)
        {
            return "";
        }

        if (TextUtils.isEmpty(DeviceInfo.shortModelCache)) {
            DeviceInfo.shortModelCache = truncate(android.os.Build.MODEL, 12);
        }
        return DeviceInfo.shortModelCache;
    }

    /**
     * Keeps the first len characters; null or shorter input is returned as it came.
     */
    private static String truncate(String model, int len) {
        try {
            if (model != null && model.length() > len) {
                model = model.substring(0, len);
            }
        } catch (Exception e) {
            if (LogUtil.isDebug()) {
                LogUtil.e(e.toString());
            }
        }
        return model;
    }
    /**
     * public api 获取 机器型号
     *
     * @return String 机器型号 如 oppo R2017
     */
    public static String getDeviceModel() {
        String model = "";

        JDMABaseInfo temp = SdkState.baseInfo;
        if (temp != null) {
            try {
                model = temp.getDeviceModel();
            } catch (Throwable th) {
                if (LogUtil.isDebug()) {
                    LogUtil.e(th.toString());
                }
            }
            return model;
        }

        if (!SdkState.initialized)
        {
            return "";
        }

        if (TextUtils.isEmpty(DeviceInfo.modelCache)) {
            DeviceInfo.modelCache = android.os.Build.MODEL;
        }
        return DeviceInfo.modelCache;
    }

    /**
     * public api 获取 设备品牌
     *
     * @return String 设备品牌 如 OPPO 、huawei 以系统返回为基准
     */
    public static String getDeviceBrand() {
        String brand = "";

        JDMABaseInfo temp = SdkState.baseInfo;
        if (temp != null) {
            try {
                brand = temp.getDeviceBrand();
                DeviceInfo.lastBrand = brand;
            } catch (Throwable th) {
                if (LogUtil.isDebug()) {
                    LogUtil.e(th.toString());
                }
            }
            return brand;
        }

        if (!SdkState.initialized)
        {
            return "";
        }

        if (TextUtils.isEmpty(DeviceInfo.brandCache)) {
            DeviceInfo.brandCache = android.os.Build.BRAND;

            DeviceInfo.lastBrand = DeviceInfo.brandCache;
        }
        return DeviceInfo.brandCache;
    }

    /**
     * public api 获取 屏幕尺寸“高*宽”
     *
     * @return String 屏幕尺寸： 如 1528*720
     */
    public static String getScreenSize(Context context) {
        String screenSize = "";
        JDMABaseInfo temp = SdkState.baseInfo;
        if (temp != null) {
            try {
                screenSize = temp.getScreenSize();
            } catch (Throwable th) {
                if (LogUtil.isDebug()) {
                    LogUtil.e(th.toString());
                }
            }

            return screenSize;
        }

        if (!SdkState.initialized)
        {
            return "";
        }

        if (context == null)
        {
            return "";
        }

        if (TextUtils.isEmpty(DeviceInfo.screenSizeCache))
        {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Height comes first: a portrait screen 1528 pixels tall and 720 wide gives 1528*720.
            // The pixel values follow the orientation at the first read, and later calls return
            // the cached text without reading the metrics again.
            DeviceInfo.screenSizeCache = String.valueOf(dm.heightPixels) + "*" + String.valueOf(dm.widthPixels);
        }
        return DeviceInfo.screenSizeCache;
    }
}
