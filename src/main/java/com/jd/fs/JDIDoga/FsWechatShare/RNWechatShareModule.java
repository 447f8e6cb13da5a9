/*
 * Exposes WeChat SDK calls to React Native JavaScript. initWXSDK must run first: it creates the
 * SDK handle and stores it in the shared WxApiManager singleton, where the install check and login
 * read it. Login stores its promise in ShareUtils instead of settling it, and WXEntryActivity
 * later passes WeChat's reply to ShareUtils; sharing is handed to ShareUtils entirely.
 */
package com.jd.fs.JDIDoga.FsWechatShare;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.jd.fs.JDIDoga.FsWechatShare.util.ShareUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class RNWechatShareModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext reactContext;

    public RNWechatShareModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "RNFsWechatShare";
    }

    @ReactMethod
    public void initWXSDK(String appid,Promise promise) {
        // The handle is kept in the singleton so WXEntryActivity, which the system creates
        // separately, reaches the same handle; the promise resolves with registerApp's boolean.
        WxApiManager.getInstance().api = WXAPIFactory.createWXAPI(reactContext,appid,true);

        promise.resolve(WxApiManager.getInstance().api.registerApp(appid));
    }


    @ReactMethod
    public void checkWxInstalled(Promise promise){
        promise.resolve(WxApiManager.getInstance().api.isWXAppInstalled());
    }

    @ReactMethod
    public void doWxLogin(Promise promise) {
        ShareUtils.setResultPromise(promise);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "idoga";
        WxApiManager.getInstance().api.sendReq(req);
    }

    @ReactMethod
    public void doWxShare(ReadableMap action, Promise promise) {
        ShareUtils.shareByType(action, promise, reactContext);
    }
}
