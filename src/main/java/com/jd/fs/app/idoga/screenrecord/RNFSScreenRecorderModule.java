/*
 * Exposes screen recording to React Native JS. startRecording asks the user for screen-capture
 * consent through the current activity. The activity-result listener then starts
 * FsScreenRecordService with a START action, the granted result and the stored session key,
 * quality and frame-rate options. stopRecording sends a STOP action to the same service,
 * isRecording resolves a volatile flag, and cleanupExpiredRecordFiles deletes dated folders under
 * a screen_record directory. The flag is set as soon as a start begins, reset on each failure path
 * shown, and corrected through the static weak instance when ScreenRecordBridge reports started,
 * stopped or error. Only one consent request can be pending at a time.
 */
package com.jd.fs.app.idoga.screenrecord;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionConfig;
import android.media.projection.MediaProjectionManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.weltetia.sdk.talos.LogX;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * JS: {@code RNFSScreenRecorder_onStatus}。
 */
@ReactModule(name = RNFSScreenRecorderModule.MODULE_NAME)
public class RNFSScreenRecorderModule extends ReactContextBaseJavaModule implements LifecycleEventListener {

    public static final String MODULE_NAME = "RNFSScreenRecorder";
    public static final String EVENT_ON_STATUS = "RNFSScreenRecorder_onStatus";

    private static final String TAG = "RNFSScreenRecorder";

    /**
     * Request code that ties the consent result back to this module; results with any other code
     * are ignored by the listener.
     */
    private static final int REQ_MEDIA_PROJECTION = 97102;

    /**
     * Accepted videoQuality values; normalizeVideoQuality passes only these through unchanged and
     * maps anything else to VIDEO_QUALITY_LOW.
     */
    private static final int VIDEO_QUALITY_LOWEST = -2;
    private static final int VIDEO_QUALITY_CIF = -1;
    private static final int VIDEO_QUALITY_LOW = 0;
    private static final int VIDEO_QUALITY_MEDIUM_540 = 1;
    private static final int VIDEO_QUALITY_MEDIUM = 2;
    private static final int VIDEO_QUALITY_HIGH = 3;
    private static final int VIDEO_QUALITY_HIGHEST = 4;

    /**
     * Accepted frameRate option codes 0 to 3, compared as codes rather than as frames per second.
     */
    private static final int VIDEO_FPS_15 = 0;
    private static final int VIDEO_FPS_24 = 1;
    private static final int VIDEO_FPS_30 = 2;
    private static final int VIDEO_FPS_60 = 3;

    /**
     * Weak handle to the most recently constructed module, so the static
     * syncRecordingFromNativeStatus can reach it without keeping it alive.
     */
    private static WeakReference<RNFSScreenRecorderModule> sInstance;

    private final ReactApplicationContext reactContext;
    /**
     * Volatile so that writes made through syncRecordingFromNativeStatus are visible to whichever
     * thread next reads the flag in isRecording.
     */
    private volatile boolean recording = false;

    /**
     * Non-null while a consent request is in flight, which makes further startRecording calls fail
     * with BUSY; the three fields below hold that call's normalized options until the result
     * arrives.
     */
    private Promise pendingStartPromise;
    private String pendingSessionKey = "";
    private int pendingVideoQuality = VIDEO_QUALITY_LOW;
    private int pendingFrameRate = VIDEO_FPS_15;

    private final BaseActivityEventListener activityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            if (requestCode != REQ_MEDIA_PROJECTION) {
                return;
            }
            // The promise is taken and cleared before anything else, so a later startRecording is
            // not left BUSY whatever the outcome; a result with no pending promise is dropped.
            Promise promise = pendingStartPromise;
            pendingStartPromise = null;
            if (promise == null) {
                return;
            }
            // Denied consent or a missing data intent rolls back the flag that startRecording set
            // early.
            if (resultCode != android.app.Activity.RESULT_OK || data == null) {
                recording = false;
                promise.reject("USER_CANCELLED", "用户取消或未授予录屏权限");
                return;
            }
            try {
                // The consent result code and data intent travel to the service as extras,
                // together with the options stored by startRecording.
                Intent svc = new Intent(reactContext, FsScreenRecordService.class);
                svc.setAction("com.jd.fs.app.idoga.screenrecord.START");
                svc.putExtra("resultCode", resultCode);
                svc.putExtra("resultData", data);
                svc.putExtra("sessionKey", pendingSessionKey);
                svc.putExtra("videoQuality", pendingVideoQuality);
                svc.putExtra("frameRate", pendingFrameRate);
                // On API 26 and later the service is started as a foreground service; older
                // releases use a plain startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ContextCompat.startForegroundService(reactContext, svc);
                } else {
                    reactContext.startService(svc);
                }
                // Resolving with pending only confirms the service was asked to start, not that
                // capture has begun.
                WritableMap out = Arguments.createMap();
                out.putString("status", "pending");
                out.putString("message", "录屏服务已启动");
                promise.resolve(out);
            } catch (Exception e) {
                recording = false;
                LogX.error(TAG, "startForegroundService: " + e.getMessage());
                promise.reject(
                        "SERVICE_START_FAILED",
                        e.getMessage() != null ? e.getMessage() : "启动录屏服务失败",
                        e
                );
            }
        }
    };

    /**
     * Registers this instance for static status sync, gives ScreenRecordBridge the context it
     * emits events through, and hooks lifecycle and activity-result callbacks.
     */
    public RNFSScreenRecorderModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        sInstance = new WeakReference<>(this);
        ScreenRecordBridge.setReactContext(reactContext);
        reactContext.addLifecycleEventListener(this);
        reactContext.addActivityEventListener(activityEventListener);
    }

    @NonNull
    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @Override
    public void onHostResume() {
    }

    @Override
    public void onHostPause() {
    }

    @Override
    public void onHostDestroy() {
        // Only the flag is cleared when the host is destroyed; no stop action is sent to the
        // service.
        recording = false;
    }

    /** 由 ScreenRecordBridge 在状态变化时同步 {@link #isRecording} 的结果。 */
    public static void syncRecordingFromNativeStatus(String status) {
        // Maps native status strings onto the flag: started sets it, stopped or error clear it,
        // and any other string leaves it unchanged; nothing happens if status is null or the
        // module was collected.
        RNFSScreenRecorderModule mod;
        if (sInstance != null) {
            mod = sInstance.get();
        } else {
            mod = null;
        }
        if (mod == null || status == null) {
            return;
        }
        if ("started".equals(status)) {
            mod.recording = true;
        } else if ("stopped".equals(status)
                || "error".equals(status)) {
            mod.recording = false;
        }
    }

    /** NativeEventEmitter 所需的空实现 */
    @ReactMethod
    public void addListener(String eventName) {
    }

    @ReactMethod
    public void removeListeners(Integer count) {
    }

    @ReactMethod
    public void startRecording(ReadableMap options, Promise promise) {
        // Fails fast without an activity, because the consent screen must be launched for a result
        // from one.
        Activity activity = getCurrentActivity();
        if (activity == null) {
            promise.reject("NO_ACTIVITY", "当前页面不可用，请稍后重试");
            return;
        }
        if (pendingStartPromise != null) {
            promise.reject("BUSY", "正在等待录屏授权");
            return;
        }
        pendingStartPromise = promise;
        // A missing or null sessionKey becomes an empty string before sanitizing.
        pendingSessionKey = sanitizeSessionKey(
                options != null && options.hasKey("sessionKey") && !options.isNull("sessionKey")
                        ? options.getString("sessionKey") : ""
        );
        pendingVideoQuality = normalizeVideoQuality(options);
        pendingFrameRate = normalizeFrameRate(options);
        // Set before the user answers, so isRecording reports true during the consent prompt; the
        // catch below and the listener's failure paths reset it.
        recording = true;

        try {
            MediaProjectionManager mpm = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                // 仅请求默认屏
                MediaProjectionConfig cfg = MediaProjectionConfig.createConfigForDefaultDisplay();
                intent = mpm.createScreenCaptureIntent(cfg);
            } else {
                intent = mpm.createScreenCaptureIntent();
            }
            // The answer is delivered to activityEventListener under REQ_MEDIA_PROJECTION.
            activity.startActivityForResult(intent, REQ_MEDIA_PROJECTION);
        } catch (Exception e) {
            // Clearing the pending promise keeps the module from staying BUSY after the launch
            // fails.
            pendingStartPromise = null;
            recording = false;
            LogX.error(TAG, "startRecording: " + e.getMessage());
            promise.reject("START_INTENT_FAILED", e.getMessage() != null ? e.getMessage() : "无法打开录屏授权", e);
        }
    }

    @ReactMethod
    public void stopRecording(Promise promise) {
        // The flag is cleared right after the STOP action is sent, and the promise resolves with
        // stopping instead of waiting for the service.
        try {
            Intent svc = new Intent(reactContext, FsScreenRecordService.class);
            svc.setAction("com.jd.fs.app.idoga.screenrecord.STOP");
            reactContext.startService(svc);
            recording = false;
            WritableMap out = Arguments.createMap();
            out.putString("status", "stopping");
            promise.resolve(out);
        } catch (Exception e) {
            recording = false;
            promise.reject("STOP_FAILED", e.getMessage() != null ? e.getMessage() : "停止录屏失败", e);
        }
    }

    @ReactMethod
    public void isRecording(Promise promise) {
        // May report true while consent is still pending, because startRecording sets the flag
        // early.
        promise.resolve(recording);
    }

    @ReactMethod
    public void cleanupExpiredRecordFiles(ReadableMap options, Promise promise) {
        try {
            // The age limit is normalized first; external app storage is used, falling back to
            // internal files when it returns null.
            int expireDays = normalizeExpireDays(options);
            File root = reactContext.getExternalFilesDir(null);
            if (root == null) {
                root = reactContext.getFilesDir();
            }
            File baseDir = new File(root, "screen_record");
            int deletedDirs = cleanupExpiredDateDirs(baseDir, expireDays);

            WritableMap out = Arguments.createMap();
            out.putBoolean("success", true);
            out.putInt("deletedDirs", deletedDirs);
            out.putInt("expireDays", expireDays);
            promise.resolve(out);
        } catch (Exception e) {
            promise.reject("CLEANUP_SCREEN_RECORD_FILES_ERROR", e.getMessage(), e);
        }
    }

    /**
     * Example: videoQuality 5 is not in the accepted set, so the result is VIDEO_QUALITY_LOW, 0.
     */
    private int normalizeVideoQuality(ReadableMap options) {
        int q = VIDEO_QUALITY_LOW;
        if (options == null || !options.hasKey("videoQuality") || options.isNull("videoQuality")) {
            return q;
        }
        int v = options.getInt("videoQuality");
        if (v == VIDEO_QUALITY_LOWEST
                || v == VIDEO_QUALITY_CIF
                || v == VIDEO_QUALITY_LOW
                || v == VIDEO_QUALITY_MEDIUM_540
                || v == VIDEO_QUALITY_MEDIUM
                || v == VIDEO_QUALITY_HIGH
                || v == VIDEO_QUALITY_HIGHEST) {
            return v;
        }
        return q;
    }

    /**
     * Example: frameRate 30 is not one of the codes 0 to 3, so the result falls back to
     * VIDEO_FPS_15, code 0.
     */
    private int normalizeFrameRate(ReadableMap options) {
        int fps = VIDEO_FPS_15;
        if (options == null || !options.hasKey("frameRate") || options.isNull("frameRate")) {
            return fps;
        }
        int v = options.getInt("frameRate");
        if (v == VIDEO_FPS_15
                || v == VIDEO_FPS_24
                || v == VIDEO_FPS_30
                || v == VIDEO_FPS_60) {
            return v;
        }
        return fps;
    }

    private int normalizeExpireDays(ReadableMap options) {
        // Defaults to 7 days; fractional values in range are floored, so 3.9 yields 3.
        int expireDays = 7;
        if (options == null || !options.hasKey("expireDays") || options.isNull("expireDays")) {
            return expireDays;
        }
        double raw = options.getDouble("expireDays");
        // Written as a negated range test so NaN, which fails both comparisons, also falls back to
        // the default.
        if (!(raw >= 1d && raw <= 30d)) {
            return expireDays;
        }
        return (int) Math.floor(raw);
    }

    /**
     * Returns how many date folders were removed; a missing, non-directory or empty base directory
     * yields 0.
     */
    private int cleanupExpiredDateDirs(File baseDir, int expireDays) {
        int deletedDirs = 0;
        if (baseDir == null || !baseDir.exists() || !baseDir.isDirectory()) {
            return deletedDirs;
        }
        File[] children = baseDir.listFiles();
        if (children == null || children.length == 0) {
            return deletedDirs;
        }

        // Folder names must parse as yyyy-MM-dd; names that throw are skipped, and a name with
        // extra text after a valid date prefix still parses because parse(String) need not consume
        // the whole string.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // The cutoff keeps the current time of day, so with expireDays 7 a folder dated exactly
        // seven days ago parses to midnight of that day, falls before the cutoff and is deleted,
        // while one dated six days ago is kept.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.DAY_OF_YEAR, -expireDays);
        Date cutoff = cal.getTime();

        for (File child : children) {
            if (child == null || !child.isDirectory()) {
                continue;
            }
            Date parsedDate;
            try {
                parsedDate = dateFormat.parse(child.getName());
            } catch (Exception ignored) {
                continue;
            }
            if (parsedDate == null || !parsedDate.before(cutoff)) {
                continue;
            }
            // A folder counts only if deleting the folder itself succeeds.
            if (deleteRecursively(child)) {
                deletedDirs++;
            }
        }
        return deletedDirs;
    }

    /**
     * Children are deleted depth-first with their results ignored; the return value is the delete
     * of this file alone, which fails if any child remains, and an already-missing file counts as
     * deleted.
     */
    private boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] list = file.listFiles();
            if (list != null) {
                for (File f : list) {
                    deleteRecursively(f);
                }
            }
        }
        return file.delete();
    }

    /**
     * Example: " a b/c " is trimmed to "a b/c", and the space and slash are replaced, giving
     * "a_b_c"; blank input gives an empty string.
     */
    private String sanitizeSessionKey(String raw) {
        if (raw == null) {
            return "";
        }
        String value = raw.trim();
        if (value.isEmpty()) {
            return "";
        }
        return value.replaceAll("[^A-Za-z0-9_-]", "_");
    }
}
