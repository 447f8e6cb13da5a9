/*
 * Process-wide holder for the WeChat SDK handle, created lazily with double-checked locking; api
 * stays null until initWXSDK assigns it.
 */
package com.jd.fs.JDIDoga.FsWechatShare;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WxApiManager {

    public IWXAPI api = null;

    public WxApiManager() {
    }

    public volatile static WxApiManager instance;

    public static WxApiManager getInstance() {
        if (instance == null) {
            synchronized (WxApiManager.class) {
                if (instance == null) {
                    instance = new WxApiManager();
                }
            }
        }
        return instance;
    }


}
