/*
 * Holds the site id, app version and config version used for the config download, and stores a
 * downloaded config on a background thread. parseConfig first checks the request-id switch. It
 * then writes the modify time and the "v" value to PreferenceStore. Last, it copies each non-empty
 * string entry of the "eids" object into SharedPrefsHelper's preferences with one apply.
 * setContext must be called before parseConfig, or both PreferenceStore writes are skipped.
 */
package com.weltetia.jdma.strategy;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.weltetia.jdma.common.utils.LogUtil;
import com.weltetia.jdma.device.PreferenceStore;
import com.weltetia.jdma.device.SharedPrefsHelper;
import com.weltetia.jdma.device.SwitchConfig;
import com.weltetia.jdma.device.ThreadPoolManager2;

import java.util.Iterator;

import org.json.JSONObject;

@Keep
public class ConfigBean {
    /**
     * Set through setContext; parseConfig skips the PreferenceStore writes while it is null.
     */
    private Context mContext;

    /**
     * Preference key for the server's modify time; ConfigRunnable reads the same key to send
     * if-modified-since.
     */
    public static final String MODIFY_TIME = "modify_time";

    /**
     * Starts at "0.0" and returns to it on resetDefaultStrategy; ConfigManager passes it as the
     * version into each config request.
     */
    private String configVersion = "0.0";

    private String siteId = "";
    private String appVersion = "";

    public String getAppVersion() {
        return appVersion;
    }

    public String getConfigVersion() {
        return configVersion;
    }

    public String getSiteId() {
        return siteId;
    }

    public String getUrl() {
        // Builds a per-site, per-version file name; for example, site "12" and version "3.1" give
        // a path ending in "12_3.1.json".
        return "https://policy.example/download/policy_eids/" + siteId + "_" + appVersion + ".json";
    }

    public void parseConfig(String modifyTime, String currentConfig) {
        // Empty or null content is ignored before any work is queued.
        if (TextUtils.isEmpty(currentConfig)) {
            return;
        }

        // Parsing and preference writes run on the pool, so this method returns before anything is
        // stored.
        ThreadPoolManager2.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (LogUtil.isDebug()) {
                        LogUtil.d(ConfigBean.class.getSimpleName(), "当前App配置时间：" + modifyTime);
                        LogUtil.d(ConfigBean.class.getSimpleName(), "当前App配置内容：" + currentConfig);
                    }

                    // When the request-id switch is off, nothing is stored, not even the modify
                    // time.
                    if (!SwitchConfig.getInstance().isRequestIdEnabled()) {
                        return;
                    }

                    // root字段
                    JSONObject configJson = new JSONObject(currentConfig);

                    // 配置存储到SP
                    if (!TextUtils.isEmpty(modifyTime) && mContext != null) {
                        // Saving the modify time lets the next request send it as
                        // if-modified-since, so the server can answer 304 for an unchanged config.
                        PreferenceStore.getInstance(mContext)
                                .putString(MODIFY_TIME, modifyTime);
                    }

                    // 存储config "v" 字段
                    if (configJson.has("v") && mContext != null) {
                        // A stored "v" value also stops ConfigManager from falling back to the
                        // default file after a failed request.
                        PreferenceStore.getInstance(mContext)
                                .putString(
                                        "config_server_version_name",
                                        configJson.optString("v"));
                    }

                    long startTime = System.currentTimeMillis();

                    // 存储config "eids" 字段
                    if (configJson.has("eids")) {
                        // optJSONObject returns null when "eids" is not an object, for example a
                        // string, and then nothing is copied.
                        JSONObject eids =
                                configJson.optJSONObject("eids");

                        if (eids != null) {
                            // All entries go into one editor and are written by a single apply
                            // after the loop, so a failing entry is logged and skipped without
                            // losing the others.
                            SharedPreferences.Editor editor = SharedPrefsHelper.getInstance(mContext).getEditor();
                            Iterator<String> keys = eids.keys();
                            while (keys.hasNext()) {
                                try {
                                    String key = keys.next();
                                    if (TextUtils.isEmpty(key)) {
                                        continue;
                                    }
                                    // optString turns numbers and booleans into text, so 5 becomes
                                    // "5". Entries with an empty value are skipped, and any value
                                    // saved for that key earlier is not removed.
                                    String value = eids.optString(key);
                                    if (TextUtils.isEmpty(value)) {
                                        continue;
                                    }
                                    if (editor != null) {
                                        editor.putString(key, value);
                                    }
                                } catch (Exception ex) {
                                    if (LogUtil.isDebug()) {
                                        LogUtil.e(ex.toString());
                                    }
                                }
                            }
                            if (editor != null) {
                                editor.apply();
                            }
                        }
                    }

                    // Timing, entry count and two sample keys are logged only when debug logging
                    // is on.
                    if (LogUtil.isDebug()) {
                        LogUtil.w("sp root during: " + (System.currentTimeMillis() - startTime));
                        LogUtil.w(
                                "sp root cout: " + SharedPrefsHelper.getInstance(mContext).getCount());
                        LogUtil.w("sp OrderFollow_RecommendMore: " + SharedPrefsHelper.getInstance(mContext).getString("OrderFollow_RecommendMore", ""));
                        LogUtil.w("sp Shopid_CloseProductCategoryPop24200: " + SharedPrefsHelper.getInstance(mContext).getString("Shopid_CloseProductCategoryPop24200", ""));
                    }

                } catch (Throwable t) {
                    // Any failure, including invalid JSON, is swallowed and logged only in debug
                    // mode; the caller is not told.
                    if (LogUtil.isDebug()) {
                        LogUtil.e(t.toString());
                    }
                }
            }
        });
    }

    public void resetDefaultStrategy() {
        // Only the config version is reset; stored preferences stay as they are.
        configVersion = "0.0";
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setConfigVersion(String configVersion) {
        this.configVersion = configVersion;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }
}
