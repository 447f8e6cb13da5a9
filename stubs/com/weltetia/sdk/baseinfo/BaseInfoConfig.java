package com.weltetia.sdk.baseinfo;

import android.content.Context;

/**
 * Stand-in for the base-info SDK's settings: the context and the app's answers it asks for.
 */
public class BaseInfoConfig {

    Context context;
    IPrivacyCheck privacyCheck;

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

        public BaseInfoConfig build() {
            return config;
        }
    }
}
