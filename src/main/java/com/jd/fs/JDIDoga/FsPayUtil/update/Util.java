/*
 * Static helpers that start the update download and install through UpdateHelper, plus emitState,
 * which sends a status code and its Constant.statusMessages text to JavaScript as an
 * "onPosUpdateStateChanged" device event.
 */
package com.jd.fs.JDIDoga.FsPayUtil.update;

import android.content.Context;

import com.garvanex.update.UpdateHelper;
import com.garvanex.update.UpdateListener;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.jd.fs.JDIDoga.FsPayUtil.Constant;

/**
 * Thin wrappers over UpdateHelper. download and install pass the same "ums_app_key" meta-data
 * value and AppUtils.getAppPackageName(), so any change to these arguments must be made in both.
 */
public class Util {
    /**
     * 下载更新
     */
    public static void download(Context context, Boolean force, UpdateListener listener){
        // The caller's force value comes before a fixed false argument; FsUpdateManager always
        // passes false for force.
        UpdateHelper.download(context, MetaDataUtils.getMetaDataInApp("ums_app_key"), AppUtils.getAppPackageName(), force, false, listener);

    }
    /**
     * 安装更新
     */
    public static void install(Context context, UpdateListener listener){
        UpdateHelper.install(context, MetaDataUtils.getMetaDataInApp("ums_app_key"), AppUtils.getAppPackageName(), listener);
    }

    /**
     * 发送更新状态
     */
    public static void emitState(ReactContext reactContext, int code) {
        // Any exception while building or emitting the event map is printed and dropped, so
        // callers never see emitState fail.
        try {
            WritableMap map = Arguments.createMap();
            map.putInt("code", code);
            map.putString("message", Constant.statusMessages.get(code));
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onPosUpdateStateChanged", map);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
