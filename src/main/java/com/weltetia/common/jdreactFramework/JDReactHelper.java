package com.weltetia.common.jdreactFramework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.weltetia.common.jdreactFramework.download.JDReactHttpSetting;
import com.weltetia.jdreact.plugin.network.OKHttpJDReactHttpSetting;
import com.weltetia.sdk.talos.LogX;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Entry point of the React framework: holds the Application from the start of the app and the
 * app's AbsJDReactExtendHelperCallback, and hands out the HTTP setting and the version API.
 */
public class JDReactHelper {

    /**
     * Answer of AbsJDReactExtendHelperCallback.getLocationLatLng.
     */
    public interface AddressCallBack {
    }

    /**
     * functionId of the request that asks which bundle versions are available.
     */
    public static final String NATIVE_VERSION_API = "getReactVersion";

    public static final String MONITOR_TAG = "JDReactMonitor";

    private static final JDReactHelper INSTANCE = new JDReactHelper();

    private Application application;
    private AbsJDReactExtendHelperCallback callback;
    /**
     * Host per functionId; a functionId without an entry uses the default host.
     */
    private final Map<String, String> virtualHosts = new HashMap<>();
    private String defaultHost;
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private int startedActivities;
    /**
     * 1 while the app has no started activity after having had one, else 0.
     */
    private static volatile int background;

    public static JDReactHelper newInstance() {
        return INSTANCE;
    }

    /**
     * Called once by the Application in onCreate.
     */
    public void init(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
            public void onActivityStarted(Activity activity) {
                startedActivities++;
                background = 0;
            }
            public void onActivityResumed(Activity activity) {
                currentActivity = new WeakReference<>(activity);
            }
            public void onActivityPaused(Activity activity) {}
            public void onActivityStopped(Activity activity) {
                if (--startedActivities <= 0) {
                    startedActivities = 0;
                    background = 1;
                }
            }
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
            public void onActivityDestroyed(Activity activity) {
                if (currentActivity.get() == activity) {
                    currentActivity.clear();
                }
            }
        });
    }

    /**
     * The activity last resumed, while it is alive; null before any.
     */
    public Activity getCurrentMyActivity() {
        return currentActivity.get();
    }

    public static int getBackground() {
        return background;
    }

    /**
     * Whether the page load of this module is timed, as the app's callback says; false without a
     * callback.
     */
    public boolean isOpenPerformance(String moduleName) {
        return callback != null && callback.isOpenPerformance(moduleName);
    }

    /**
     * Hands a page-load record to the monitor upload: an entry of the app's log (LogX), which
     * uploads it with the day's log.
     */
    public void postRNMonitorData(HashMap<String, String> data) {
        LogX.info(MONITOR_TAG, new JSONObject(data).toString());
    }

    public Application getApplication() {
        return application;
    }

    public Context getApplicationContext() {
        return application == null ? null : application.getApplicationContext();
    }

    public void setJDReactHelperCallback(AbsJDReactExtendHelperCallback callback) {
        this.callback = callback;
    }

    /**
     * Whether the app is a debug build, as its callback says; false without a callback.
     */
    public boolean isDebugBuild() {
        return callback != null && callback.isDebug();
    }

    public String getNetworkType() {
        return callback == null ? "" : callback.getNetworkType();
    }

    /**
     * A fresh setting for one request: the app's own when a callback is installed, else the
     * framework's OkHttp setting.
     */
    public JDReactHttpSetting getHttpSetting() {
        JDReactHttpSetting setting = callback == null ? null : callback.getJDreactHttpSetting();
        return setting != null ? setting : new OKHttpJDReactHttpSetting();
    }

    public String getNativeVerionAPI() {
        return NATIVE_VERSION_API;
    }

    public void setVirtualHost(String functionId, String host) {
        if (functionId == null) {
            defaultHost = host;
        } else {
            virtualHosts.put(functionId, host);
        }
    }

    public String getVirtualHost(String functionId) {
        String host = virtualHosts.get(functionId);
        return TextUtils.isEmpty(host) ? defaultHost : host;
    }

    /**
     * Whether a request for this functionId shows a loading effect; the framework's own requests
     * show none.
     */
    public int getEffect(String functionId) {
        return JDReactHttpSetting.EFFECT_NO;
    }
}
