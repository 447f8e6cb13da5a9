package com.weltetia.lib.userAnalysis;

import android.content.Context;

import java.util.Map;

/**
 * Process-wide entry of the page analytics: its context and configuration, assigned directly by the
 * host (config starts with the defaults of UserAnalysisConfig, context stays null until set).
 */
public class UserAnalysis {
    public static volatile UserAnalysis instance;

    public static UserAnalysis getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (UserAnalysis.class) {
            if (instance == null) {
                instance = new UserAnalysis();
            }
            return instance;
        }
    }

    public Context context;

    public UserAnalysisConfig config = new UserAnalysisConfig();

    public String getAppKey() {
        return config.appKey;
    }

    public String getUserId() {
        return config.userId;
    }

    public int getMaxBatchSize() {
        return config.maxBatchSize;
    }

    public String getHttpEnvironment() {
        return config.httpEnvironment;
    }

    public Map getPageNameMap() {
        return config.pageNameMap;
    }

    public boolean isUseFullClassName() {
        return config.useFullClassName;
    }

    public boolean isKeepRawPageName() {
        return config.keepRawPageName;
    }

    public UserAnalysisConfig.PageNameHandler getPageNameHandler() {
        return config.pageNameHandler;
    }
}
