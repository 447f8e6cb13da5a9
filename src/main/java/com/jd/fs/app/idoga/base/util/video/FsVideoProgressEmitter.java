/*
 * Sends a video progress value in the 0 to 1 range to JavaScript as a device event named by
 * EVENT_NAME, skipping the send while no React instance is active.
 */
package com.jd.fs.app.idoga.base.util.video;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * 通过 {@code DeviceEventEmitter} 将视频处理进度发送给 JS。
 */
public final class FsVideoProgressEmitter {

    /** 视频操作进度事件，（0～1） */
    public static final String EVENT_NAME = "onAddWatermarkProgress";

    /** 上报进度 */
    public static void emitProgress(@Nullable ReactContext reactContext, float progress) {
        // When there is no context or no active React instance there is nothing to deliver to, so
        // the call does nothing.
        if (reactContext == null || !reactContext.hasActiveCatalystInstance()) {
            return;
        }
        // Out-of-range values are clamped, so 1.3 is sent as 1.0 and -0.2 as 0.0; the value goes
        // in "data" as a string.
        float clamped = Math.max(0f, Math.min(1f, progress));
        WritableMap event = Arguments.createMap();
        event.putInt("code", 0);
        event.putString("message", "进度");
        event.putString("data", String.valueOf(clamped));
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(EVENT_NAME, event);
    }
}
