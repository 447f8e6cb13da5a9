/*
 * Supplies the React framework with host-app services. Device and network facts are forwarded to
 * BaseInfo, many feature switches return fixed false or null, and module exceptions are logged and
 * posted to the crash reporter. getJDreactHttpSetting builds each HTTP setting with fixed degrade
 * and client parameters. On first use it also widens the OkHttp helper's hostname check, so hosts
 * under the listed domain suffixes pass when the platform default verifier accepts their
 * certificate. The error view is built from the app's drawables and strings.
 */
package com.jd.fs.app.idoga.hotUpgrade;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.collection.ArrayMap;

import com.jd.fs.app.idoga.DebugHelper;
import com.jd.fs.app.idoga.R;
import com.jd.fs.app.idoga.baseInfo.FSPrivacyHelper;
import com.weltetia.common.jdreactFramework.AbsJDReactExtendHelperCallback;
import com.weltetia.common.jdreactFramework.JDCallback;
import com.weltetia.common.jdreactFramework.JDReactHelper;
import com.weltetia.common.jdreactFramework.download.JDReactHttpSetting;
import com.weltetia.common.jdreactFramework.helper.ElderModeHelper;
import com.weltetia.jdreact.plugin.network.Config;
import com.weltetia.jdreact.plugin.network.OKHttpJDReactHttpSetting;
import com.weltetia.jdreact.plugin.network.OKHttpUtil;
import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.sdk.jdcrashreport.JdCrashReport;
import com.weltetia.sdk.talos.LogX;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class JDReactExtendHelperCallback extends AbsJDReactExtendHelperCallback {

    /**
     * Host suffixes accepted by the wrapped verifier. The leading dot means only subdomains match,
     * so the bare domain itself does not.
     */
    public static final String[] ossDomains = {
            ".jdcloud-oss.com",
            ".jcloudcs.com"
    };

    /**
     * volatile so the unsynchronized fast-path read in ensureHostnameVerifier sees the write made
     * inside the lock.
     */
    public static volatile boolean initialized = false;

    @Override
    public String getNetworkType() {
        return BaseInfo.getNetworkType();
    }

    @Override
    public int getScreenHeight() {
        return BaseInfo.getScreenHeight();
    }

    @Override
    public int getScreenWidth() {
        return BaseInfo.getScreenWidth();
    }

    @Override
    public float getDensity(Context context) {
        return BaseInfo.getDensity();
    }

    @Override
    public float getScaledDensity(Context context) {
        return BaseInfo.getScaledDensity();
    }

    @Override
    public String getAndroidId() {
        return BaseInfo.getAndroidId();
    }

    @Override
    public String getNetworkOperator(Context context) {
        return BaseInfo.getNetworkOperator(context);
    }

    @Override
    public String getNetworkOperatorName(Context context) {
        return BaseInfo.getNetworkOperatorName(context);
    }

    @Override
    public DisplayMetrics getDisplayMetricsObject(Context context) {
        return BaseInfo.getDisplayMetricsObject();
    }

    @Override
    public String getDisplayMetrics() {
        return BaseInfo.getDisplayMetrics();
    }

    @Override
    public String getNetAddressesForIPv4() {
        // Only the first IPv4 address is returned; a null or empty list gives null.
        List<String> list = BaseInfo.getNetAddressesForIPv4();
        return list != null && !list.isEmpty() ? list.get(0) : null;
    }

    @Override
    public String getIpAddressFromWifiInfo(Context context) {
        return BaseInfo.getIpAddressFromWifiInfo(context);
    }

    @Override
    public boolean isAgreedPrivacy() {
        return BaseInfo.isAgreedPrivacy();
    }

    /**
     * This and the switches after it return constants whatever module or argument is passed.
     */
    @Override
    public String getDeprecatedVersion(String moduleName) {
        return null;
    }

    @Override
    public boolean isDiffUpdate() {
        return false;
    }

    @Override
    public boolean isXTime() {
        return false;
    }

    @Override
    public boolean isOpenPerformance(String moduleName) {
        return false;
    }

    @Override
    public JDReactHttpSetting.AbstractJDReactHttpSetting getJDreactHttpSetting() {
        // Installs the wrapped verifier before any setting is built, so downloads made through
        // these settings go through the widened check.
        ensureHostnameVerifier();
        OKHttpJDReactHttpSetting mHttpSetting = new OKHttpJDReactHttpSetting();


        mHttpSetting.putJsonParam("degradeType", "1");

        mHttpSetting.putJsonParam("rnVersion", "0.72.3");

        mHttpSetting.putJsonParam("rnClient", "android");

        // loginUser is added only when it is non-empty.
        if (!TextUtils.isEmpty(Config.getLoginUser())) {
            mHttpSetting.putJsonParam("loginUser", Config.getLoginUser());
        }
        return mHttpSetting;
    }

    /**
     * 扩展OSS下载域名白名单：通过反射包装 OKHttpUtil 中的 HostnameVerifier，
     * 只安装一次（类级 initialized guard）。
     */
    public static void ensureHostnameVerifier() {
        // The fast path skips the lock once installation has run. initialized is set even when
        // installation failed and was logged, so it is attempted only once per process.
        if (initialized) {
            return;
        }
        synchronized (JDReactExtendHelperCallback.class) {
            if (initialized) return;
            installHostnameVerifier();
            initialized = true;
        }
    }

    public static void installHostnameVerifier() {
        try {
            // Reads and replaces the static field b of OKHttpUtil by reflection, treating its
            // value as a HostnameVerifier; setAccessible allows access whatever the field's
            // visibility.
            Field field = OKHttpUtil.class.getDeclaredField("b");
            field.setAccessible(true);
            final HostnameVerifier originalVerifier = (HostnameVerifier) field.get(null);
            HostnameVerifier wrappedVerifier = new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // The original verifier is asked first. Only hosts it rejects reach the suffix
                    // test, and even then the platform default verifier must accept the session
                    // for that hostname.
                    if (originalVerifier.verify(hostname, session)) {
                        return true;
                    }
                    // 白名单域名仍需证书与域名匹配
                    return isAllowedHost(hostname)
                            && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            };
            field.set(null, wrappedVerifier);
        } catch (Exception e) {
            // On any reflection failure the warning is logged and the original verifier stays in
            // place.
            LogX.warn("JDReactExtendHelperCallback", "扩展 JD 云 OSS 下载域名白名单失败，热更下载可能仍受 OKHttp 域名限制", e);
        }
    }

    public static boolean isAllowedHost(String hostname) {
        return matchesOssDomain(hostname);
    }

    public static boolean matchesOssDomain(String hostname) {
        // Null or empty hostnames are rejected before lower-casing, which makes the suffix test
        // case-insensitive.
        if (TextUtils.isEmpty(hostname)) {
            return false;
        }
        String lowerHost = hostname.toLowerCase();
        for (String domain : ossDomains) {
            if (lowerHost.endsWith(domain)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isDebug() {
        return DebugHelper.isDebuggable();
    }

    @Override
    public View getLoadingLottieView() {
        // A plain ProgressBar on the application context serves as the loading view, so recycling
        // has nothing to release.
        return new ProgressBar(JDReactHelper.newInstance().getApplication());
    }

    @Override
    public void recycleLoadingLottieView(View view) {
        //do nothing
    }

    @Override
    public ElderModeHelper getElderModeHelper() {
        return null;
    }

    @Override
    public void postException(Throwable e, ArrayMap exceptionInfoMap) {
        // Map values are cast to String, so a non-String entry throws ClassCastException; missing
        // keys give null, which is logged and passed on as is.
        String moduleName = (String) exceptionInfoMap.get("moduleName");
        String moduleVersion = (String) exceptionInfoMap.get("moduleVersion");
        LogX.error("JDReactExtendHelperCallback", "postException：moduleName = " + moduleName + "moduleVersion = " + moduleVersion);
        LogX.error("JDReactExtendHelperCallback", e);
        JdCrashReport.postRNException(moduleName, moduleVersion, FSPrivacyHelper.getInstance().getDeviceUuid(), e);
    }

    @Override
    public boolean useHttp() {
        return false;
    }

    @Override
    public boolean isCheckRNSupport() {
        return false;
    }

    @Override
    public void requestPermission(Activity activity, HashMap permissions, JDCallback jdSuccess, JDCallback jdFailed) {
        //do nothing
    }

    @Override
    public void getLocationLatLng(String s, String s1, JDReactHelper.AddressCallBack addressCallBack, Activity activity) {
        //do nothing
    }

    @Override
    public boolean isPreloadCommon() {
        return false;
    }

    @Override
    public void showErrorRetryView(View.OnClickListener retryListener, ViewGroup viewGroup, boolean d) {
        // The container must be a LinearLayout whose context is an Activity, otherwise the casts
        // throw; the third tip text is left empty.
        JDReactShowErrorViewUtils jdReactShowErrorViewUtils = new JDReactShowErrorViewUtils((Activity) viewGroup.getContext(), (LinearLayout) viewGroup);
        jdReactShowErrorViewUtils.setRetryListener(retryListener);
        jdReactShowErrorViewUtils.setErrorImage(R.drawable.y_03);
        jdReactShowErrorViewUtils.setTipTexts(viewGroup.getResources().getString(R.string.jdreact_net_fail), viewGroup.getResources().getString(R.string.jdreact_net_check), "");
    }
}
