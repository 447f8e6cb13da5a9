/*
 * Turns static BaseInfo lookups into the dependency interfaces the union library consumes (IOaid,
 * IAndroidId, IDensity, IWebUa, IBaseinfo). Each provider method returns a new object. That object
 * calls the matching public static getter on every use, so values are read then and not when the
 * provider is created. buildWebUa assembles the semicolon-separated web user-agent string.
 */
package com.jd.fs.idoga.union.internal;

import android.os.Build;

import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.union.dependency.IAndroidId;
import com.weltetia.union.dependency.IBaseinfo;
import com.weltetia.union.dependency.IDensity;
import com.weltetia.union.dependency.IOaid;
import com.weltetia.union.dependency.IWebUa;

public final class DefaultUnionBaseInfoAdapter  {
    public static IOaid oaidProvider()  {
        return () -> getOaid();
    }

    public static IAndroidId androidIdProvider()  {
        return () -> getAndroidId();
    }

    public static IDensity densityProvider()  {
        return () -> getDensity();
    }

    /**
     * productId and userAgent are fixed when the provider is created, but the app version name and
     * code are read again on every call.
     */
    public static IWebUa webUaProvider(final String productId, final String userAgent)  {
        return () -> buildWebUa(productId, userAgent);
    }

    public static IBaseinfo baseInfoProvider() {
        return new IBaseinfo() {
            @Override
            public String getNetworkType() {
                return "";
            }

            @Override
            public String getOsVersion() {
                // Reports the numeric API level, so an API 33 device gives "33" rather than a
                // release name.
                return Build.VERSION.SDK_INT + "";
            }

            @Override
            public String getDeviceBrand()  {
                return BaseInfo.getDeviceBrand();
            }

            @Override
            public String getDeviceModel() {
                return BaseInfo.getBuildModel();
            }
        };
    }

    public static String getOaid() {
        return BaseInfo.getOAID();
    }

    public static String getAndroidId() {
        return BaseInfo.getAndroidId();
    }

    public static float getDensity() {
        return BaseInfo.getDensity();
    }

    public static String buildWebUa(String productId, String userAgent)  {
        try {
            String safeProductId = productId != null ? productId : EMPTY;
            String safeUserAgent = userAgent != null ? userAgent : EMPTY;
            // Example: productId "p1", userAgent "ua", version name "1.2.0", code 120 give
            // "p1;android;1.2.0;appBuild/120;ua". A null argument becomes empty text rather than
            // "null".
            return safeProductId + ";android;" + BaseInfo.getAppVersionName()
                    + ";appBuild/" + BaseInfo.getAppVersionCode()
                    + ";" + safeUserAgent;
        } catch (Throwable ignored) {
            // Any Throwable raised while building, including one from BaseInfo, yields an empty
            // string, so callers never receive an exception.
            return EMPTY;
        }
    }

    private static final String EMPTY = "";
}
