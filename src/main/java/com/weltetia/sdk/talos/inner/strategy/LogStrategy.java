package com.weltetia.sdk.talos.inner.strategy;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.jd.fs.app.idoga.R;

import java.io.File;

/**
 * The log strategy: which levels are kept, where the files go, how big they may grow and where a
 * day is uploaded. Each value has a default (the upload URL's is the string setting
 * logx_upload_url) and may be set in the SharedPreferences file "logx_strategy" under the field's
 * own name.
 */
public class LogStrategy {

    public static final String PREFS = "logx_strategy";

    public static class Config {
        public boolean enabled = true;
        public int logLevel = Log.DEBUG;
        public String uploadUrl;
        public String cachePath;
        public int maxLogSizeKb = 2048;
        public int maxFileCount = 1000;
        public int maxTotalSizeMb = 50;
        public int uploadIntervalDays = 7;
        public String serverKey = "";
        public String networkTypes = "wifi,5g,4g,3g,2g";
    }

    public final Config config = new Config();

    public LogStrategy(Context context) {
        if (context == null) {
            return;
        }
        config.cachePath = new File(context.getFilesDir(), "logx").getAbsolutePath();
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        config.enabled = sp.getBoolean("enabled", config.enabled);
        config.logLevel = sp.getInt("logLevel", config.logLevel);
        config.uploadUrl = sp.getString("uploadUrl", context.getString(R.string.logx_upload_url));
        config.cachePath = sp.getString("cachePath", config.cachePath);
        config.maxLogSizeKb = sp.getInt("maxLogSizeKb", config.maxLogSizeKb);
        config.maxFileCount = sp.getInt("maxFileCount", config.maxFileCount);
        config.maxTotalSizeMb = sp.getInt("maxTotalSizeMb", config.maxTotalSizeMb);
        config.uploadIntervalDays = sp.getInt("uploadIntervalDays", config.uploadIntervalDays);
        config.serverKey = sp.getString("serverKey", config.serverKey);
        config.networkTypes = sp.getString("networkTypes", config.networkTypes);
    }
}
