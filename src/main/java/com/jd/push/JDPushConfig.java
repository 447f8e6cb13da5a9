/*
 * Holds the push settings. The Builder fixes the application, privacy flags, re-registration
 * interval and uuid provider, while credentials, hosts, ports and flags are public fields set
 * after build. isEnablePush gates on consent, and getUuid fetches the uuid from the provider
 * lazily and caches it.
 */
package com.jd.push;

import android.app.Application;
import android.content.Context;

/**
 * push配置。appId 为 0、appSecret 为空时 init 从 manifest 读取；长/短连接地址为空时用默认地址
 */
public class JDPushConfig {

    /**
     * 提供设备uuid
     */
    public interface UuidProvider {
        String getUuid();
    }

    private final Application application;
    public int appId;
    public String appSecret;
    public int oldAppId;
    public String oldAppSecret;
    public String longConnHost;
    public int longConnPort;
    public String shortConnHost;
    public int shortConnPort;
    public boolean sslEnabled;
    public boolean autoUnbindService;
    /**
     * This flag starts true, while the other public flags start false.
     */
    public boolean resumeOnForeground = true;
    private boolean agreedPrivacy;
    private boolean skipAgreementCheck;
    /**
     * The constructor overwrites this value with the Builder's, which also defaults to 7.
     */
    private double registerDtIntervalDays = 7;
    private UuidProvider uuidProvider;
    private String uuid;
    private boolean registered;

    /**
     * Only the Builder's five values are copied. appId, the secrets, hosts and ports keep their
     * field defaults until they are assigned.
     */
    private JDPushConfig(Builder builder) {
        application = builder.application;
        agreedPrivacy = builder.agreedPrivacy;
        skipAgreementCheck = builder.skipAgreementCheck;
        registerDtIntervalDays = builder.registerDtIntervalDays;
        uuidProvider = builder.uuidProvider;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Returns the same object as getApplication, typed as a plain Context.
     */
    public Context getContext() {
        return application;
    }

    public int getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public int getOldAppId() {
        return oldAppId;
    }

    public String getOldAppSecret() {
        return oldAppSecret;
    }

    /**
     * 同意隐私协议后，或调用方跳过协议检查时，才启用推送
     */
    public boolean isEnablePush() {
        // Either flag alone enables push, so skipAgreementCheck overrides a missing consent.
        return agreedPrivacy || skipAgreementCheck;
    }

    public boolean isSslEnabled() {
        return sslEnabled;
    }

    public boolean isResumeOnForeground() {
        return resumeOnForeground;
    }

    public boolean isUnbindServiceOnExit() {
        return autoUnbindService;
    }

    public double getRegisterDtIntervalDays() {
        return registerDtIntervalDays;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        // The provider is asked only while no uuid is cached. A null answer leaves uuid null, so
        // the next call asks again, and a value given to setUuid stops the provider from being
        // asked.
        if (uuid == null && uuidProvider != null) {
            uuid = uuidProvider.getUuid();
        }
        // Callers never get null: with no provider and no uuid the result is an empty string.
        return uuid == null ? "" : uuid;
    }

    /**
     * Each build copies the Builder's current values, so later changes to the Builder do not reach
     * configs that were already built.
     */
    public static class Builder {
        private final Application application;
        private boolean agreedPrivacy;
        private boolean skipAgreementCheck;
        private double registerDtIntervalDays = 7;
        private UuidProvider uuidProvider;

        public Builder(Application application) {
            this.application = application;
        }

        public Builder setAgreedPrivacy(boolean agreedPrivacy) {
            this.agreedPrivacy = agreedPrivacy;
            return this;
        }

        public Builder setSkipAgreementCheck(boolean skipAgreementCheck) {
            this.skipAgreementCheck = skipAgreementCheck;
            return this;
        }

        public Builder setRegisterDtIntervalDays(double days) {
            this.registerDtIntervalDays = days;
            return this;
        }

        public Builder setUuidProvider(UuidProvider uuidProvider) {
            this.uuidProvider = uuidProvider;
            return this;
        }

        public JDPushConfig build() {
            return new JDPushConfig(this);
        }
    }
}
