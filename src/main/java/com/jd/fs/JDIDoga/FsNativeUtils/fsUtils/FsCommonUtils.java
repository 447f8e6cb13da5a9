/*
 * Pushes a named event and its map payload to JavaScript through React Native's device event
 * emitter, where listeners subscribe under the same eventName.
 */
package com.jd.fs.JDIDoga.FsNativeUtils.fsUtils;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * 常用工具类
 */
public class FsCommonUtils {

    /**
     * 向 js 侧发送事件
     */
    public static void sendEvent(ReactContext reactContext, String eventName, WritableMap params) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }
}
