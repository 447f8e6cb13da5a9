/*
 * Exposes a React Native method that turns a slash-separated path into a router module name and
 * method name, then dispatches the call with the JS parameter map and promise. The routed target
 * is left to settle the promise.
 */
package com.jd.fs.JDIDoga.FsNativeUtils.module;

import com.blankj.utilcode.util.LogUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.weltetia.amon.router.JDRouter;

import javax.annotation.Nonnull;

/**
 * 路由跳转
 * 根据传入路径和参数
 * 打开指定原生页面或功能
 */
public class FSJDRouterModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext reactContext;

    public FSJDRouterModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Nonnull
    @Override
    public String getName() {
        return "FSJDRouterModule";
    }

    @ReactMethod
    public void openURL(String urlPath, ReadableMap param, Promise promise) {
        // Only the last two segments are used: "app/user/login" gives module "/user" and method
        // "login". A path with no slash throws ArrayIndexOutOfBoundsException.
        String[] paramNames = urlPath.split("/");
        String moduleName = paramNames[paramNames.length - 2];
        String methodName = paramNames[paramNames.length - 1];
        LogUtils.i("JDRouter请求参数", "moduleName:" + moduleName, "methodName:" + methodName);
        JDRouter.buildMethod("/" + moduleName, methodName)
                .withParameters(reactContext, param, promise)
                .navigation();
    }
}
