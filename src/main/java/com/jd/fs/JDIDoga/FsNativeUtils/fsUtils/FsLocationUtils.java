/*
 * Reports to React Native, in one map, whether a location provider is switched on and whether the
 * fine and coarse location permissions are each granted.
 */
package com.jd.fs.JDIDoga.FsNativeUtils.fsUtils;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.Utils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

/**
 * 定位工具类
 */
public class FsLocationUtils {

    /**
     * 定位权限与定位服务状态：{locationService, fineLocation, coarseLocation}
     */
    public static WritableMap checkLocationPermission() {
        WritableMap result = Arguments.createMap();
        LocationManager locationManager = (LocationManager) Utils.getApp().getSystemService(Context.LOCATION_SERVICE);
        // The service counts as on when either the GPS or the network provider is enabled. A
        // missing LocationManager reads as off.
        boolean service = locationManager != null
                && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        result.putBoolean("locationService", service);
        // Fine and coarse are reported separately, so JS can tell an approximate-only grant apart
        // from a full one.
        result.putBoolean("fineLocation", PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION));
        result.putBoolean("coarseLocation", PermissionUtils.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION));
        return result;
    }
}
