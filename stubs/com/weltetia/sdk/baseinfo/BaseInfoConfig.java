package com.weltetia.sdk.baseinfo;

import android.content.Context;

import com.jd.android.sdk.coreinfo.SensitiveApiImpl;

/**
 * Stand-in for the base-info SDK's settings: the context and the app's answers it asks for.
 */
public class BaseInfoConfig {

    Context context;
    IPrivacyCheck privacyCheck;
    IBackForegroundCheck backForegroundCheck;
    IDensityRelateCheck densityRelateCheck;
    IBuildConfigGetter buildConfigGetter;
    SensitiveApiImpl sensitiveApi;
    IDataCacheScheme dataCacheScheme;

    public static class Builder {
        private final BaseInfoConfig config = new BaseInfoConfig();

        public Builder setContext(Context context) {
            config.context = context;
            return this;
        }

        public Builder setPrivacyCheck(IPrivacyCheck check) {
            config.privacyCheck = check;
            return this;
        }

        public Builder setBackForegroundCheck(IBackForegroundCheck check) {
            config.backForegroundCheck = check;
            return this;
        }

        public Builder setDensityRelateCheck(IDensityRelateCheck check) {
            config.densityRelateCheck = check;
            return this;
        }

        public Builder setBuildConfigGetter(IBuildConfigGetter getter) {
            config.buildConfigGetter = getter;
            return this;
        }

        public Builder setSensitiveApi(SensitiveApiImpl api) {
            config.sensitiveApi = api;
            return this;
        }

        public Builder setDataCacheScheme(IDataCacheScheme scheme) {
            config.dataCacheScheme = scheme;
            return this;
        }

        public BaseInfoConfig build() {
            return config;
        }
    }
}
