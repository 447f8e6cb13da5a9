package com.weltetia.sdk.jdupgrade;

/**
 * Stand-in for part of the maker's upgrade SDK (see JDUpgrade).
 */
public class UpgradeConfig {
    final String host;
    final String appId;
    final int appKey;
    boolean logEnable;
    boolean autoInstallAfterDownload;
    Class<? extends RemindView> remindViewClass;
    int dialogMarginHorizontal;
    int dialogMarginVertical;

    private UpgradeConfig(String host, String appId, int appKey) {
        this.host = host;
        this.appId = appId;
        this.appKey = appKey;
    }

    public static class Builder {
        private final UpgradeConfig config;

        public Builder(String host, String appId, int appKey) {
            config = new UpgradeConfig(host, appId, appKey);
        }

        public Builder setLogEnable(boolean enable) {
            config.logEnable = enable;
            return this;
        }

        public Builder setAutoInstallAfterDownload(boolean auto) {
            config.autoInstallAfterDownload = auto;
            return this;
        }

        public Builder setCustomRemindViewClass(Class<? extends RemindView> cls) {
            config.remindViewClass = cls;
            return this;
        }

        public Builder setDialogLayoutMargin(int horizontal, int vertical) {
            config.dialogMarginHorizontal = horizontal;
            config.dialogMarginVertical = vertical;
            return this;
        }

        public UpgradeConfig build() {
            return config;
        }
    }
}
