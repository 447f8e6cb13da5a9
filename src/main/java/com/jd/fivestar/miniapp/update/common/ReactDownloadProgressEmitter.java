/*
 * Sends one download-progress event to JavaScript through React Native's RCTDeviceEventEmitter,
 * packing task id, percent and byte counts into a map; any failure while building or emitting the
 * event is dropped.
 */
package com.jd.fivestar.miniapp.update.common;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * 通过 React Native DeviceEventEmitter 发送下载进度事件。
 */
public final class ReactDownloadProgressEmitter {

    public static void emitDownloadProgress(
            ReactApplicationContext context,
            String eventName,
            String taskId,
            int progress,
            long loadSize,
            long totalSize
    ) {
        try {
            WritableMap payload = Arguments.createMap();
            // A null taskId is sent as an empty string so the JS side always gets a string.
            payload.putString("taskId", taskId != null ? taskId : "");
            payload.putInt("progress", progress);
            // Byte counts go out as doubles because the bridge map has no long type; JS numbers
            // hold integers exactly up to 2^53.
            payload.putDouble("loadSize", loadSize);
            payload.putDouble("totalSize", totalSize);
            context
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, payload);
        } catch (Exception ignore) {
        }
    }
}
