/*
 * Carries recording status from native code to JS. Each emit method first updates the module's
 * recording flag synchronously through syncRecordingFromNativeStatus, then builds a status map and
 * posts the RNFSScreenRecorder_onStatus event to the main thread. emitEvent sends it through the
 * device event emitter of the context stored by setReactContext, which the module constructor
 * supplies, and drops it if that context was collected or has no active React instance.
 */
package com.jd.fs.app.idoga.screenrecord;

import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.weltetia.sdk.talos.LogX;

import java.lang.ref.WeakReference;

/**
 * 在主线程向 JS 发送录屏状态事件。
 */
public final class ScreenRecordBridge {

    public static WeakReference<ReactApplicationContext> reactContextRef;
    /**
     * Bound to the main looper, so postEvent delivers on the main thread whichever thread calls
     * it.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void setReactContext(ReactApplicationContext ctx) {
        reactContextRef = new WeakReference<>(ctx);
    }

    public static void postEvent(final String eventName, final WritableMap params) {
        mainHandler.post(() -> emitEvent(eventName, params));
    }

    public static void emitStarted(String outputPath) {
        // The flag changes before the event is queued, so isRecording reflects it even if the
        // event is later dropped.
        RNFSScreenRecorderModule.syncRecordingFromNativeStatus(
                "started"
        );
        WritableMap m = Arguments.createMap();
        m.putString("status", "started");
        m.putString("outputPath", outputPath);
        postEvent(RNFSScreenRecorderModule.EVENT_ON_STATUS, m);
    }

    public static void emitStopped(String outputPath) {
        RNFSScreenRecorderModule.syncRecordingFromNativeStatus(
                "stopped"
        );
        WritableMap m = Arguments.createMap();
        m.putString("status", "stopped");
        m.putString("outputPath", outputPath);
        postEvent(RNFSScreenRecorderModule.EVENT_ON_STATUS, m);
    }

    public static void emitError(String code, String message) {
        RNFSScreenRecorderModule.syncRecordingFromNativeStatus(
                "error"
        );
        WritableMap m = Arguments.createMap();
        m.putString("status", "error");
        // A null code becomes UNKNOWN and a null message an empty string, so the payload always
        // carries both keys.
        m.putString("code", code == null ? "UNKNOWN" : code);
        m.putString("message", message == null ? "" : message);
        postEvent(RNFSScreenRecorderModule.EVENT_ON_STATUS, m);
    }

    public static void emitEvent(String eventName, WritableMap params) {
        ReactApplicationContext ctx = reactContextRef != null ? reactContextRef.get() : null;
        if (ctx == null) {
            LogX.warn("ScreenRecordBridge", "emit skipped, no react context: " + eventName);
            return;
        }
        // Events are dropped silently here, unlike the missing-context case above, which logs a
        // warning.
        if (!ctx.hasActiveReactInstance()) {
            return;
        }
        ctx.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }
}
