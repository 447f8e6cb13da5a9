/*
 * Lazily created shared holder for the WeChat Work SDK handle and for the app identifiers stamped
 * on each outgoing message. initSDK fills these fields and the share code only reads them, so
 * initSDK must run before any share or install check, because api is null until then.
 */
package com.jd.fs.JDIDoga.FsWXWork;

import com.tencent.wework.api.IWWAPI;

public class IwwapiManager {
    /**
     * Volatile, so the double-checked locking in getInstance never publishes a partly built
     * object.
     */
    public static volatile IwwapiManager instance;

    public IWWAPI api;

    //agentId与appId，需要在调用sdk前初始化值
    public String appId;
    public String agentId;
    public int appLabelRes;

    public IwwapiManager() {
        this.api = null;
        this.appId = "";
        this.agentId = "";
    }

    public static IwwapiManager getInstance() {
        if (instance == null) {
            synchronized (IwwapiManager.class) {
                if (instance == null) {
                    instance = new IwwapiManager();
                }
            }
        }
        return instance;
    }
}
