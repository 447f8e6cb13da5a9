/*
 * Every hook is abstract, so a subclass must answer all of them. JDReactHelper asks the installed
 * subclass on each call and covers its absence: isDebug and isOpenPerformance count as false, the
 * network type as an empty string, and a null from getJDreactHttpSetting falls back to the OkHttp
 * setting.
 */
package com.weltetia.common.jdreactFramework;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.ArrayMap;

import com.weltetia.common.jdreactFramework.download.JDReactHttpSetting;
import com.weltetia.common.jdreactFramework.helper.ElderModeHelper;

import java.util.HashMap;

/**
 * What the app supplies to the React framework: device facts, switches, the HTTP setting and a
 * few views. The app installs its subclass with JDReactHelper.setJDReactHelperCallback.
 */
public abstract class AbsJDReactExtendHelperCallback {

    /**
     * Returned unchanged by JDReactHelper.getNetworkType, which gives an empty string when no
     * callback is installed.
     */
    public abstract String getNetworkType();

    public abstract int getScreenHeight();

    public abstract int getScreenWidth();

    public abstract float getDensity(Context context);

    public abstract float getScaledDensity(Context context);

    public abstract String getAndroidId();

    public abstract String getNetworkOperator(Context context);

    public abstract String getNetworkOperatorName(Context context);

    public abstract DisplayMetrics getDisplayMetricsObject(Context context);

    public abstract String getDisplayMetrics();

    public abstract String getNetAddressesForIPv4();

    public abstract String getIpAddressFromWifiInfo(Context context);

    public abstract boolean isAgreedPrivacy();

    public abstract String getDeprecatedVersion(String moduleName);

    public abstract boolean isDiffUpdate();

    public abstract boolean isXTime();

    /**
     * Asked per module every time JDReactHelper.isOpenPerformance runs; the answer is not cached.
     */
    public abstract boolean isOpenPerformance(String moduleName);

    /**
     * PluginDownloadInfo sets type, URL, save path and listener on the setting it gets, so handing
     * out one shared object would carry one request's state into another; null selects the
     * framework's OkHttp setting.
     */
    public abstract JDReactHttpSetting.AbstractJDReactHttpSetting getJDreactHttpSetting();

    public abstract boolean isDebug();

    public abstract View getLoadingLottieView();

    public abstract void recycleLoadingLottieView(View view);

    public abstract ElderModeHelper getElderModeHelper();

    public abstract void postException(Throwable e, ArrayMap exceptionInfoMap);

    public abstract boolean useHttp();

    public abstract boolean isCheckRNSupport();

    public abstract void requestPermission(Activity activity, HashMap permissions, JDCallback jdSuccess, JDCallback jdFailed);

    public abstract void getLocationLatLng(String s, String s1, JDReactHelper.AddressCallBack addressCallBack, Activity activity);

    public abstract boolean isPreloadCommon();

    public abstract void showErrorRetryView(View.OnClickListener retryListener, ViewGroup viewGroup, boolean d);
}
