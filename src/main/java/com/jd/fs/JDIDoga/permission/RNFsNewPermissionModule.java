/*
 * Bridges the permission helpers to React Native JavaScript under the name
 * RNFsNewPermissionModule. Check methods resolve a boolean at once, from FsPermissionUtil,
 * PermissionUtils or the LocationManager. Request methods either open a settings screen and return
 * nothing, or ask FsPermissionsUtil for a runtime permission and resolve true or false from its
 * callback. The ReactApplicationContext kept at construction is the context handed to every helper
 * and system-service lookup that needs one.
 */
package com.jd.fs.JDIDoga.permission;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.PermissionUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.jd.fs.JDIDoga.FsPermissionUtil.FsPermissionsUtil;

/**
 * 权限模块
 */
public class RNFsNewPermissionModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext reactContext;

    public RNFsNewPermissionModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @NonNull
    @Override
    public String getName() {
        // JavaScript must use this exact string to reach the module.
        return "RNFsNewPermissionModule";
    }

    /**
     * 打开允许显示悬浮框权限
     */
    @ReactMethod
    public void requestDrawOverlaysPermission() {
        // No promise is taken, so JavaScript cannot learn the outcome; it has to call
        // isGrantedDrawOverlays again afterwards.
        FsPermissionUtil.openDrawOverlaysSettings(reactContext);
    }

    /**
     * 是否获得悬浮框显示权限
     */
    @ReactMethod
    public void isGrantedDrawOverlays(Promise promise) {
        boolean hasPermission = FsPermissionUtil.isDrawOverlaysGranted(reactContext);
        promise.resolve(hasPermission);
    }

    /**
     * 检查GPS服务，网络或者GPS打开一处即可返回true
     */
    @ReactMethod
    public void checkLocationService(Promise promise) {

        try {
            // If the service lookup returns null or a provider query throws, the catch resolves
            // false, so JavaScript gets false rather than a rejection.
            LocationManager locationManager = (LocationManager) reactContext.getSystemService(Context.LOCATION_SERVICE);

            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // Either provider alone is enough, e.g. GPS off with network location on resolves
            // true.
            promise.resolve((gps || network));
        } catch (Exception ex) {
            ex.printStackTrace();
            promise.resolve(false);
        }
    }

    /**
     * 自启动开启权限，目前只适用于miui
     */
    @ReactMethod
    public void requestAutoStartPermission() {
        // Like the overlay request, this returns nothing to JavaScript; on ROMs other than Xiaomi
        // it opens the app details settings page instead.
        FsPermissionUtil.openAutoStartSettings(reactContext);
    }

    /**
     * 是否有定位权限
     */
    @ReactMethod
    public void isGrantedLocation(Promise promise) {
        // Checks only ACCESS_FINE_LOCATION, so a grant of coarse location alone resolves false.
        boolean hasPermission = PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
        promise.resolve(hasPermission);
    }

    /**
     * 申请定位权限
     */
    @ReactMethod
    public void requestLocationPermission(final Promise promise) {
        // The promise is settled from the callback, so it stays pending until FsPermissionsUtil
        // calls onGranted or onDenied.
        FsPermissionsUtil.requestPermission(reactContext, Manifest.permission.ACCESS_FINE_LOCATION, new FsPermissionsUtil.RequestPermissionCallback() {
            @Override
            public void onGranted() {
                promise.resolve(true);
            }

            @Override
            public void onDenied() {
                promise.resolve(false);
            }
        });
    }

    /**
     * 是否有网络权限
     */
    @ReactMethod
    public void isGrantedNetwork(Promise promise) {
        boolean hasPermission = FsPermissionUtil.isNetworkPermissionGranted();
        promise.resolve(hasPermission);
    }

    /**
     * 依据网络权限申请策略申请
     */
    @ReactMethod
    public void requestNetworkPermission(final Promise promise) {
        // Same callback shape as the location request, but the permission name is chosen inside
        // FsPermissionUtil.requestNetworkPermission.
        FsPermissionUtil.requestNetworkPermission(reactContext, new FsPermissionsUtil.RequestPermissionCallback() {
            @Override
            public void onGranted() {
                promise.resolve(true);
            }

            @Override
            public void onDenied() {
                promise.resolve(false);
            }
        });
    }

    /**
     * 依据当前是否打开网络连接
     */
    @ReactMethod
    public void isNetworkAvailable(final Promise promise) {
        // Reports current connectivity through utilcode's NetworkUtils, not whether a permission
        // is granted.
        boolean isNetConnected = FsPermissionUtil.isNetworkConnected();
        promise.resolve(isNetConnected);
    }

}
