/*
 * Provides one fallback object that can stand in for any of thirteen dependency interfaces when
 * the caller supplies none. Every callback, event and report method does nothing. The advert id,
 * OAID, Android id and UUID come back as empty strings, while the token, pin, user id, versions
 * and jdv come back as null. Only the device model, brand and OS version are read from
 * android.os.Build, and density and network type are fixed values.
 */
package com.weltetia.union.b;

import android.content.Context;
import android.os.Bundle;

import com.weltetia.union.dependency.IAdvertUtils;
import com.weltetia.union.dependency.IAndroidId;
import com.weltetia.union.dependency.IBaseinfo;
import com.weltetia.union.dependency.IDensity;
import com.weltetia.union.dependency.IJdAdvertUtils;
import com.weltetia.union.dependency.IJumpDispatchCallBack;
import com.weltetia.union.dependency.ILoginUser;
import com.weltetia.union.dependency.IMtaUtils;
import com.weltetia.union.dependency.IOaid;
import com.weltetia.union.dependency.IUnionExceptionReport;
import com.weltetia.union.dependency.IUuid;
import com.weltetia.union.dependency.IWebUa;
import com.weltetia.union.dependency.UnionOtherCallback;

import java.util.HashMap;

/**
 * The class has no fields, so the separate instances DependencyHolder creates all behave
 * identically.
 */
public class DefaultDependencies implements IAdvertUtils, IJumpDispatchCallBack, ILoginUser, IMtaUtils, IUnionExceptionReport, IWebUa, IOaid, IJdAdvertUtils, IUuid, IAndroidId, IDensity, IBaseinfo, UnionOtherCallback {

    @Override
    public String getAdvertId() {
        // Returns an empty string, not null, so callers can use it without a null check;
        // getUnionToken, by contrast, returns null.
        return "";
    }

    @Override
    public void dispatch(Context context, HashMap<String, String> params) {

    }

    @Override
    public String getUnionToken() {
        return null;
    }

    @Override
    public void openUrl(Context context, String url) {

    }

    @Override
    public String getPin() {
         return null;
    }

    @Override
    public void logOut(String pin) {
    }

    @Override
    public void reportException(Context context, String pin, String appVersion, String deviceInfo, Object fbplus, String buildId, String eventCategory, String eventAction, Bundle extra) {
    }

    @Override
    public String getUserId() {
        return null;
    }

    @Override
    public String getSubVersion() {
        return null;
    }

    @Override
    public void onEvent(String eventId) {

    }

    @Override
    public void reportEvent(String eventId, String eventParam, String pageName, int eventType, String extra) {

    }

    @Override
    public void setUserId(String userId) {

    }

    @Override
    public void jump(Context context, String url, String serverParams, Bundle b, String referUrl) {

    }

    @Override
    public String getOaid() {
        return "";
    }

    @Override
    public void putValue(String key, Object value) {
    }

    @Override
    public float getDensity() {
        // This matches the fallback in DensityUtils.getDensity, so 10 dp maps to 20 px either
        // way.
        return 2;
    }

    @Override
    public String getAppVersion() {
        return null;
    }

    @Override
    public String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    @Override
    public String getDeviceBrand() {
        return android.os.Build.BRAND;
    }

    @Override
    public String getNetworkType() {
        // Returns a constant string; no network state is inspected.
        return "-1";
    }

    @Override
    public String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    @Override
    public String getAndroidId() {
        return "";
    }

    @Override
    public String getUuid() {
        return "";
    }

    @Override
    public String getJdv() {
        return null;
    }
}
