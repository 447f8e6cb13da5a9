/*
 * Builder-style holder for the debug flag and the app info JSON string that MiniAppManager.init
 * keeps; each setter returns this so that calls chain.
 */
package com.jd.fivestar.miniapp;

/**
 * 初始化参数
 */
public class MiniAppParams {

    private boolean debug;
    private String appInfo;

    public MiniAppParams setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public MiniAppParams setAppInfo(String appInfo) {
        this.appInfo = appInfo;
        return this;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getAppInfo() {
        return appInfo;
    }
}
