/*
 * Process-wide singleton that starts the config download and can retry it. init stores the site
 * id, app version and callback, passes them to the shared ConfigBean, and queues a request for the
 * site-and-version file. requestConfig reports onRequestStart, may then stop early, and otherwise
 * runs a ConfigRunnable. On success, content with a non-empty "eids" value goes to
 * ConfigBean.parseConfig and onConfigUpdated follows. On failure, the request may be retried once
 * with the site's default file.
 */
package com.weltetia.jdma.strategy;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.weltetia.jdma.common.utils.LogUtil;
import com.weltetia.jdma.device.PreferenceStore;
import com.weltetia.jdma.device.SdkState;
import com.weltetia.jdma.device.SwitchConfig;
import com.weltetia.jdma.device.SystemInfo;
import com.weltetia.jdma.device.ThreadPoolManager2;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

@Keep
public class ConfigManager {
    private static ConfigManager instance;
    private Context mContext;
    private String siteId = "";
    private String appVersion = "";

    /**
     * Starts true so that the first requestConfig call can be skipped when the XTime switch is on;
     * getAndSet clears it on that call.
     */
    private AtomicBoolean isInitialized = new AtomicBoolean(true);
    private ConfigBean mConfigBean = new ConfigBean();
    private ConfigUpdateCallback mConfigUpdateCallback;
    // 配置文件更新回调接口
    public interface ConfigUpdateCallback {

        // 配置请求开始回调
        void onRequestStart();

        // 配置更新完成
        void onConfigUpdated();

    }

    private ConfigManager() {
    }

    /**
     * Lazily creates the single instance and checks again inside the class lock, so two threads
     * cannot both create one.
     */
    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context, String siteId, String appVersion, ConfigUpdateCallback callback) {
        mContext = context;
        this.siteId = siteId;
        this.appVersion = appVersion;
        mConfigUpdateCallback = callback;
        if (mConfigBean != null) {
            mConfigBean.setContext(context);
            mConfigBean.setSiteId(siteId);
            mConfigBean.setAppVersion(appVersion);
        }

        // The first request runs on the pool with useDefault true, so a failure may fall back to
        // the default file.
        ThreadPoolManager2.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String configUrl = "https://policy.example/download/policy_eids/" + siteId + "_" + appVersion + ".json";

                requestConfig(context, configUrl, true);
            }
        });
    }

    // 是否使用默认链接
    public void requestConfig(final Context context, final String url, final boolean useDefault) {
        // A null context or a non-main process stops here, before onRequestStart is called.
        if (context == null) {
            return;
        }

        if (!SystemInfo.isMainProcess(context)) {
            return;
        }

        // 请求开始时回调
        if (mConfigUpdateCallback != null) {
            mConfigUpdateCallback.onRequestStart();
        }

        // 首次启动不请求新策略ID
        if (isInitialized.getAndSet(false) && SwitchConfig.getInstance().isXTimeEnabled()) {
            return;
        }

        // A disabled SDK has already reported onRequestStart but sends nothing, and
        // onConfigUpdated never follows.
        if (SdkState.disabled) {
            return;
        }

        // The config version is read when the task is built, not when it runs.
        ThreadPoolManager2.getInstance().execute(new ConfigRunnable(context, url, siteId, mConfigBean.getConfigVersion(), appVersion) {
            @Override
            public void configFail() {
                // 接口级别开关打开时才切换到默认配置
                if (useDefault && SwitchConfig.getInstance().isRequestIdEnabled()) {
                    try {
                        if (ConfigManager.this.mContext != null && TextUtils.isEmpty(PreferenceStore
                                .getInstance(ConfigManager.this.mContext)
                                .getString("config_server_version_name", ""))) {
                            // The default file name is the site id followed by "_default.json",
                            // for example "12_default.json".
                            String configUrl = "https://policy.example/download/policy_eids/"
                                    + ConfigManager.this.siteId + "_default.json";
                            ConfigManager.getInstance().requestConfig(context, configUrl, false);
                        }
                    } catch (Exception ex) {
                        if (LogUtil.isDebug()) {
                            LogUtil.e(ex.toString());
                        }
                    }
                }
            }

            @Override
            public void configSuccess(String modifyTime, String currentConfig) {
                try {
                    if (TextUtils.isEmpty(currentConfig)) return;

                    // root字段
                    JSONObject configJson = new JSONObject(currentConfig);

                    // Content with no "eids" field, or an empty one, is dropped without calling
                    // the callback.
                    if (!configJson.has("eids") || TextUtils.isEmpty(configJson.optString("eids"))) {
                        return;
                    }

                    // parseConfig only queues its work, so onConfigUpdated may run before the
                    // values are stored.
                    mConfigBean.parseConfig(modifyTime, currentConfig);
                    if (mConfigUpdateCallback != null) {
                        mConfigUpdateCallback.onConfigUpdated();
                    }

                } catch (Exception ex) {
                    if (LogUtil.isDebug()) {
                        LogUtil.e(ex.toString());
                    }
                }
            }

        });
    }

    public void resetDefaultStrategy() {
        // Resets the bean's config version to "0.0", which later requests send.
        mConfigBean.resetDefaultStrategy();
    }

    public void setAppVersion(String appVersion) {
        // Affects only later requestConfig calls; the bean and the URL built by init keep the old
        // version.
        this.appVersion = appVersion;
    }
}
