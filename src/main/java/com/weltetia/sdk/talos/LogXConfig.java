/*
 * Holds the SDK settings, filled from a Builder whose values the constructor copies or derives.
 * The constructor turns the appKey into an AES key and IV and makes console logging follow debug
 * unless overridden. It also builds a LogStrategy from the context. Most limits are read from
 * strategy.config and converted to bytes or milliseconds. isNetworkAllowed compares the current
 * network type with the strategy's allowed types.
 */
package com.weltetia.sdk.talos;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.sdk.talos.inner.strategy.LogStrategy;
import com.weltetia.sdk.talos.inner.utils.DateFormats;
import com.weltetia.sdk.talos.inner.utils.TalosLogger;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;

public class LogXConfig {

    public Context context;
    public boolean debug;

    public String appKey;
    public String appId;

    /**
     * Both are 16 bytes taken from the 32-character key; they stay null if derivation fails.
     */
    public byte[] aesKey;
    public byte[] aesIv;

    public String channel;

    public String userId;

    /**
     * When set, it wins over userId in getUserIdValue.
     */
    public UserIdSupplier userIdSupplier;

    public String deviceId;

    public String appVersion;
    public int maxRetry;

    public boolean persistEnabled;
    public boolean consoleLog;

    public LogStrategy strategy;


    public IExternalMobileConfig externalMobileConfig;

    public LogXConfig(Builder builder) {

        // A static flag, so the config built most recently sets debug output for all of
        // TalosLogger.
        TalosLogger.debug = builder.debug;

        initAppKey(builder.appKey);

        persistEnabled = Builder.readPersistEnabled(builder);
        maxRetry = builder.maxRetry;

        debug = builder.debug;
        // A null override means the console follows debug; TRUE or FALSE forces it either way.
        consoleLog = builder.consoleLogOverride != null
                ? builder.consoleLogOverride
                : debug;

        this.userId = builder.userId;
        this.deviceId = builder.deviceId;
        appVersion = builder.appVersion;
        externalMobileConfig = builder.externalMobileConfig;
        userIdSupplier = builder.userIdSupplier;
        this.context = builder.context;

        // Needs the context, so a Builder created with a null context passes null here.
        strategy = new LogStrategy(context);
    }

    public static LogXConfig createDefault() {
        return new LogXConfig();
    }

    public static final class Builder {
        public boolean debug = false;
        public String appKey = "";

        public String userId = "";
        public String deviceId = "";
        public String appVersion = "";

        /**
         * Defaults for fields without setters; callers may assign these public fields directly
         * before build.
         */
        public int maxRetry = 5;

        public boolean persistEnabled = true;

        public IExternalMobileConfig externalMobileConfig;
        public UserIdSupplier userIdSupplier;
        public Boolean consoleLogOverride;
        public Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Rejects null or empty keys with an exception, unlike the other setters.
         */
        public Builder setAppKey(String key) {
            if (!TextUtils.isEmpty(key)) {
                this.appKey = key;
            } else {
                throw new IllegalArgumentException("appKey must not be empty");
            }
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setUserIdSupplier(UserIdSupplier supplier) {
            this.userIdSupplier = supplier;
            return this;
        }

        public LogXConfig build() {
            return new LogXConfig(this);
        }

        public static boolean readPersistEnabled(Builder builder) {
            return builder.persistEnabled;
        }
    }

    public LogXConfig() {
    }

    public interface IExternalMobileConfig {
    }

    public interface UserIdSupplier{
        String getUserId();
    }

    /**
     * The field keeps the key as given, while the local variable may be replaced by its hash. Any
     * exception, including a null key, is logged and leaves aesKey and aesIv null.
     */
    public final void initAppKey(String appKey) {
        this.appKey = appKey;
        try {
            // Only 32-character keys are used as is; any other length is replaced by its MD5
            // digest.
            if (appKey.length() != 32) {
                SimpleDateFormat simpleDateFormat = DateFormats.dateFormat;
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                byte[] encryption = messageDigest.digest(appKey.getBytes());
                StringBuilder strBuf = new StringBuilder();
                for (byte b : encryption) {
                    // Each of the 16 digest bytes becomes two lowercase hex characters, with a
                    // leading zero added for values below 0x10. For example, 0x0A gives "a",
                    // padded to "0a", for 32 characters in total.
                    String string = Integer.toHexString(0xFF & b);
                    if (string.length() == 1) {
                        strBuf.append('0');
                    }
                    strBuf.append(string);
                }
                appKey = strBuf.toString();
                TalosLogger.log(Log.INFO, null, "appKey hashed with md5");
            }

            // the 32 hex chars are split into the AES key and IV
            if (appKey.length() == 32) {
                // Hex and 32-character keys made of ASCII give exactly 16 bytes for each half.
                this.aesKey = appKey.substring(0, 16).getBytes();
                this.aesIv = appKey.substring(16).getBytes();
            }
        } catch (Exception e) {
            TalosLogger.error("error: md5 failed - " + e);
        }
    }

    public void setAppId(String appId){
        this.appId = appId;
    }
    public void setDeviceId(String uniqueId){
        this.deviceId = uniqueId;
    }
    public void setChannel(String channel){
        this.channel = channel;
    }
    public void setUserId(String userId){
        this.userId = userId;
    }

    public String getAppId() {
        return appId;
    }

    public Context getContext() {
        return context;
    }

    public long getUploadIntervalMillis() {
        // The cast comes before the multiplications, so the product is computed in long and cannot
        // overflow int. For example, 7 days gives 604,800,000 ms.
        return (long) strategy.config.uploadIntervalDays * 24 * 3600 * 1000;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public byte[] getAesIv() {
        return aesIv;
    }

    public byte[] getAesKey() {
        return aesKey;
    }

    public String getChannel() {
        return channel;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    public int getLogLevel() {
        return strategy.config.logLevel;
    }

    public String getUploadUrl() {
        return strategy.config.uploadUrl;
    }

    public String getCachePath() {
        return strategy.config.cachePath;
    }

    public long getMaxLogSizeBytes() {
        // For example, 512 KB gives 524,288 bytes.
        return strategy.config.maxLogSizeKb * 1024L;
    }

    /**
     * LogX also uses this as the cap on pending write entries.
     */
    public long getMaxFileCount() {
        return strategy.config.maxFileCount;
    }

    public long getMaxTotalSizeBytes() {
        // For example, 50 MB gives 52,428,800 bytes.
        return (long) strategy.config.maxTotalSizeMb * 1024 * 1024;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getServerKey() {
        return strategy.config.serverKey;
    }

    public LogStrategy getStrategy() {
        return strategy;
    }

    public String getUserIdValue() {
        // The supplier's result is returned even when it is null or empty.
        if (userIdSupplier != null) {
            return userIdSupplier.getUserId();
        }
        return userId;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getAppKey() {
        return appKey;
    }

    public boolean isUploadEnabled() {
        return strategy.config.enabled;
    }

    public boolean isPersistEnabled() {
        return persistEnabled;
    }

    public boolean isConsoleLog() {
        return consoleLog;
    }

    /**
     * Returns false without a strategy or when the type is "none" in any case.
     */
    public boolean isNetworkAllowed() {
        if(strategy == null)
            return false;

        boolean bNetOK = false;

        String netType = BaseInfo.getNetworkType();

        if (netType.equalsIgnoreCase("none"))
            return false;

        // Wi-Fi and "enterNet" are allowed only when "wifi" is listed.
        if (netType.equals("wifi") || netType.equals("enterNet")) {
            bNetOK = strategy.config.networkTypes.contains("wifi");
        } else if (strategy.config.networkTypes.contains("5g") || strategy.config.networkTypes.contains("4g") || strategy.config.networkTypes.contains("3g")
                || strategy.config.networkTypes.contains("2g") || strategy.config.networkTypes.contains("mobile"))
            bNetOK = true;

        return bNetOK;
    }

    public boolean isConfigValid() {
        // An empty appKey fails here even though key bytes were derived from it.
        if (TextUtils.isEmpty(appKey) || aesKey == null || aesIv == null) {
            return false;
        }

        return true;
    }

}
