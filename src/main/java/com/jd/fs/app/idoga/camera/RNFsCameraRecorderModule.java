/*
 * Gives React Native JavaScript streaming speech recognition and cleanup of old recording files.
 * The model loads once, under mAsrModelLock, through initASR or preloadAsrModel. startASR then
 * registers mAsrListener with the audio dispatcher, and the listener feeds each sample block to
 * mAsrBridge and emits FsAsrResult events. pause, resume, stop and releaseAudio change the
 * volatile mAsrActive and mAsrPaused flags and release or reacquire the listener's dispatcher
 * lease. Calls must come in order: initASR before startASR, and startASR before pauseASR or
 * resumeASR.
 */
package com.jd.fs.app.idoga.camera;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.jd.fs.util.sherpa.ncnn.FsNcnnManager;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * RN 模块：ASR 识别（结果通过 {@link #EVENT_ASR_RESULT} 事件回传）及录制文件清理。
 */
@ReactModule(name = RNFsCameraRecorderModule.MODULE_NAME)
public class RNFsCameraRecorderModule extends ReactContextBaseJavaModule {
    public static final String MODULE_NAME = "RNFsCameraRecorderModule";
    public static final String EVENT_ASR_RESULT = "FsAsrResult";

    private static final String TAG = MODULE_NAME;


    /**
     * These codes go into resolved maps, error events and formatError prefixes. 1002 serves both
     * "not initialized" and "not started" rejections, and 1003 serves failed acquisition in both
     * start and resume.
     */
    private static final int CODE_OK = 0;
    private static final int CODE_ASR_INIT_FAILED = 1001;
    private static final int CODE_ASR_NOT_READY = 1002;
    private static final int CODE_AUDIO_START_FAILED = 1003;
    private static final int CODE_ASR_FEED_FAILED = 1004;

    /**
     * 调试日志中转写文本预览的最大字符数。
     */
    private static final int ASR_TRANSCRIPT_LOG_MAX = 64;

    private final ReactApplicationContext mReactContext;
    /**
     * A single bridge over the FsNcnnManager singleton, shared by the listener and every ASR
     * method.
     */
    private final FsAsrBridge mAsrBridge = new FsAsrBridge(FsNcnnManager.getInstance());

    /**
     * Written only inside ensureAsrModelLoadedLocked while the lock is held. It is volatile so
     * startASR can check it without taking the lock.
     */
    private volatile boolean mAsrModelReady = false;
    private final Object mAsrModelLock = new Object();
    /**
     * Volatile so that flag changes made by the React methods are seen by the listener the next
     * time it runs.
     */
    private volatile boolean mAsrActive = false;
    private volatile boolean mAsrPaused = false;
    /**
     * Used only in log lines. startASR and resumeASR reset them to zero.
     */
    private int mAsrFeedFrameCount = 0;
    private int mAsrEmitCount = 0;
    /**
     * Holds the last partial text sent, so that repeats are suppressed. It is cleared at each
     * endpoint and by start, stop, pause and resume.
     */
    private String mLastEmittedPartialText = "";

    /**
     * Drops blocks while inactive or paused. For example, the partials "ab", "ab", "abc" emit two
     * events. An endpoint with empty text emits nothing and only logs a skip.
     */
    private final FsAudioDispatcher.FloatSamplesListener mAsrListener = samples -> {
        if (!mAsrActive) {
            return;
        }
        if (mAsrPaused) {
            return;
        }
        // Counts every accepted block, including those for which pollFrame then yields no frame.
        mAsrFeedFrameCount++;
        try {
            FsAsrBridge.AsrFrame frame = mAsrBridge.pollFrame(samples);
            // A null frame means this block produced no output, so nothing is emitted.
            if (frame == null) {
                return;
            }
            String text = frame.text != null ? frame.text : "";
            // Clearing the remembered partial lets the next utterance's first partial through even
            // if it matches the old one.
            if (frame.endpoint) {
                mLastEmittedPartialText = "";
                if (text.isEmpty()) {
                    FsCameraLog.logInfo(MODULE_NAME, "asr_transcript_endpoint_skip empty=true feedFrames="
                            + mAsrFeedFrameCount + " emitCount=" + mAsrEmitCount);
                    return;
                }
                // Logging runs before the increment, which is why logAsrTranscript prints
                // emitCount+1 as the number of this event.
                logAsrTranscript(text, true, "model_vad");
                mAsrEmitCount++;
                sendAsrResultEvent(text, true);
                return;
            }
            if (text.equals(mLastEmittedPartialText)) {
                return;
            }
            mLastEmittedPartialText = text;
            logAsrTranscript(text, false, "model_stream");
            mAsrEmitCount++;
            sendAsrResultEvent(text, false);
        } catch (Exception e) {
            FsCameraLog.logDebug(TAG, "ASR feed samples error: " + e.getMessage());
            sendAsrErrorEvent("ASR_FEED_ERROR", CODE_ASR_FEED_FAILED, e.getMessage());
        }
    };

    public RNFsCameraRecorderModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    @NonNull
    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void addListener(String eventName) {
        // No-op for event emitter compatibility.
    }

    @ReactMethod
    public void removeListeners(Integer count) {
        // No-op for event emitter compatibility.
    }

    // ─── ASR 分支 ────────────────────────────────────────────────────────────

    @ReactMethod
    public void initASR(Promise promise) {
        // The check and the load both run under the lock, so a concurrent preload and initASR load
        // the model only once. Both outcomes resolve with code 0; only the message differs. On
        // failure the promise is rejected with text like "[1001] msg".
        synchronized (mAsrModelLock) {
            try {
                if (!mAsrModelReady) {
                    ensureAsrModelLoadedLocked();
                    WritableMap resultMap = Arguments.createMap();
                    resultMap.putInt("code", CODE_OK);
                    resultMap.putString("message", "ASR 模型初始化成功");
                    promise.resolve(resultMap);
                    if (FsCameraLog.isEnabled()) {
                        FsCameraLog.logTrace(TAG, "initASR success");
                    }
                    return;
                }

                WritableMap resultMap = Arguments.createMap();
                resultMap.putInt("code", CODE_OK);
                resultMap.putString("message", "ASR 模型已就绪");
                promise.resolve(resultMap);
            } catch (Exception e) {
                FsCameraLog.logWarn(TAG, "initASR error: " + e.getMessage());
                promise.reject("ASR_INIT_ERROR", formatError(CODE_ASR_INIT_FAILED, e.getMessage()), e);
            }
        }
    }

    /**
     * 在后台线程预加载 ASR 模型，失败仅记录日志。
     */
    public void preloadAsrModel() {
        // Takes the same lock on a thread named FsAsrPreload. An initASR that arrives mid-preload
        // waits, then finds the model ready.
        new Thread(() -> {
            synchronized (mAsrModelLock) {
                try {
                    ensureAsrModelLoadedLocked();
                    if (FsCameraLog.isEnabled()) {
                        FsCameraLog.logTrace(TAG, "preloadAsrModel success");
                    }
                } catch (Exception e) {
                    FsCameraLog.logWarn(TAG, "preloadAsrModel error: " + e.getMessage());
                }
            }
        }, "FsAsrPreload").start();
    }

    @ReactMethod
    public void startASR(Promise promise) {
        // Rejects before touching the dispatcher, with "[1002] …".
        if (!mAsrModelReady) {
            promise.reject("ASR_NOT_INITIALIZED", formatError(CODE_ASR_NOT_READY, "请先调用 initASR"));
            return;
        }
        // Resolves without resetting anything. A session that is active but paused therefore stays
        // paused; resumeASR is the way out of that state.
        if (mAsrActive) {
            WritableMap resultMap = Arguments.createMap();
            resultMap.putInt("code", CODE_OK);
            resultMap.putString("message", "ASR 已在运行");
            promise.resolve(resultMap);
            return;
        }

        try {
            // 启动前先清理残留的 ASR 租约
            FsAudioDispatcher dispatcher = FsAudioDispatcher.getInstance();
            // Calls releaseAsr repeatedly until getAsrCount reports zero, so the acquireAsr below
            // starts from an empty count.
            while (dispatcher.getAsrCount() > 0) {
                dispatcher.releaseAsr(mAsrListener);
            }
            if (FsCameraLog.isEnabled()) {
                FsCameraLog.logDebug(TAG, "startASR stale asr lease cleaned");
            }
            // The recognizer is reset and the flags are set before acquireAsr. This way the first
            // block delivered after acquisition is accepted and starts a fresh stream.
            mAsrBridge.resetRecognizer();
            mAsrActive = true;
            mAsrPaused = false;
            mLastEmittedPartialText = "";
            resetAsrTranscriptCounters();

            // On failure, the active flag is undone and the lease is released, and the promise is
            // rejected with code 1003.
            if (!dispatcher.acquireAsr(mAsrListener)) {
                mAsrActive = false;
                FsAudioDispatcher.getInstance().releaseAsr(mAsrListener);
                promise.reject("ASR_START_ERROR", formatError(CODE_AUDIO_START_FAILED, "AudioRecord 启动失败，请检查录音权限"));
                return;
            }

            WritableMap resultMap = Arguments.createMap();
            resultMap.putInt("code", CODE_OK);
            resultMap.putString("message", "ASR 已启动");
            promise.resolve(resultMap);
            FsCameraLog.logInfo(TAG, "startASR success");
        } catch (Exception e) {
            // Clearing the flag makes the listener ignore blocks, and lets the next startASR
            // attempt a full start again.
            mAsrActive = false;
            FsCameraLog.logWarn(TAG, "startASR error: " + e.getMessage());
            promise.reject("ASR_START_ERROR", formatError(CODE_AUDIO_START_FAILED, e.getMessage()), e);
        }
    }

    @ReactMethod
    public void stopASR(Promise promise) {
        // Always resolves, even if ASR was never started. It makes a single releaseAsr call and
        // does not reset the recognizer; the next startASR does that.
        mAsrActive = false;
        mAsrPaused = false;
        mLastEmittedPartialText = "";
        FsAudioDispatcher.getInstance().releaseAsr(mAsrListener);
        WritableMap resultMap = Arguments.createMap();
        resultMap.putInt("code", CODE_OK);
        resultMap.putString("message", "ASR 已停止");
        promise.resolve(resultMap);
        FsCameraLog.logInfo(TAG, "stopASR success");
    }

    @ReactMethod
    public void pauseASR(Promise promise) {
        // mAsrActive stays true, so resumeASR is allowed afterwards.
        if (!mAsrActive) {
            promise.reject("ASR_NOT_STARTED", formatError(CODE_ASR_NOT_READY, "请先调用 startASR"));
            return;
        }
        // Pausing first makes the listener drop blocks while finishInput runs. A failure in
        // finishInput is only logged.
        mAsrPaused = true;
        mLastEmittedPartialText = "";
        try {
            mAsrBridge.finishInput();
        } catch (Exception e) {
            FsCameraLog.logDebug(TAG, "pauseASR finishInputAndReset: " + e.getMessage());
        }
        // 释放全部 ASR 租约
        FsAudioDispatcher dispatcher = FsAudioDispatcher.getInstance();
        while (dispatcher.getAsrCount() > 0) {
            dispatcher.releaseAsr(mAsrListener);
        }
        WritableMap resultMap = Arguments.createMap();
        resultMap.putInt("code", CODE_OK);
        resultMap.putString("message", "ASR 已暂停");
        promise.resolve(resultMap);
        FsCameraLog.logInfo(TAG, "pauseASR tapReleased=true finishInputAndReset=true");
    }

    @ReactMethod
    public void resumeASR(Promise promise) {
        // Requires an active session but not a paused one. Resuming an unpaused session still
        // releases its leases and resets the recognizer.
        if (!mAsrActive) {
            promise.reject("ASR_NOT_STARTED", formatError(CODE_ASR_NOT_READY, "请先调用 startASR"));
            return;
        }
        try {
            // 清理已有 asr 租约，确保计数归零后再重新申请
            FsAudioDispatcher dispatcher = FsAudioDispatcher.getInstance();
            while (dispatcher.getAsrCount() > 0) {
                dispatcher.releaseAsr(mAsrListener);
            }
            // mAsrPaused stays as it was until acquireAsr succeeds. After a pause, the listener
            // therefore keeps dropping blocks during the reset.
            mAsrBridge.resetRecognizer();
            mLastEmittedPartialText = "";
            resetAsrTranscriptCounters();
            if (!dispatcher.acquireAsr(mAsrListener)) {
                // Active stays true and paused is set, so a later resumeASR can retry.
                mAsrPaused = true;
                promise.reject("ASR_RESUME_ERROR", formatError(CODE_AUDIO_START_FAILED, "AudioRecord 恢复失败"));
                FsCameraLog.logWarn(TAG, "resumeASR acquireAsr failed");
                return;
            }
            mAsrPaused = false;
            WritableMap resultMap = Arguments.createMap();
            resultMap.putInt("code", CODE_OK);
            resultMap.putString("message", "ASR 已恢复");
            resultMap.putBoolean("tapRestarted", true);
            promise.resolve(resultMap);
            FsCameraLog.logInfo(TAG, "resumeASR tapRestarted=true resetSession=true");
        } catch (Exception e) {
            // An exception here is reported with code 1004, not 1003.
            mAsrPaused = true;
            FsCameraLog.logWarn(TAG, "resumeASR error: " + e.getMessage());
            promise.reject("ASR_RESUME_ERROR", formatError(CODE_ASR_FEED_FAILED, e.getMessage()), e);
        }
    }

    @ReactMethod
    public void cleanupAudioFiles(Promise promise) {
        try {
            // Resolves with whatever cleanupExpiredAudio returns.
            promise.resolve(FsNcnnManager.getInstance().cleanupExpiredAudio());
        } catch (Exception e) {
            promise.reject("CLEANUP_ERROR", e.getMessage(), e);
        }
    }

    @ReactMethod
    public void cleanupExpiredRecordFiles(ReadableMap params, Promise promise) {
        try {
            int expireDays = normalizeExpireDays(params);
            // Prefers the app's external files directory and falls back to internal storage when
            // getExternalFilesDir returns null.
            File baseDir = mReactContext.getExternalFilesDir(null);
            if (baseDir == null) {
                baseDir = mReactContext.getFilesDir();
            }
            File recordRootDir = new File(baseDir, "camera_record");
            // The resolved count covers only date folders that were removed in full.
            int deletedDirCount = cleanupExpiredDateDirs(recordRootDir, expireDays);

            WritableMap resultMap = Arguments.createMap();
            resultMap.putBoolean("success", true);
            resultMap.putInt("deletedDirs", deletedDirCount);
            resultMap.putInt("expireDays", expireDays);
            promise.resolve(resultMap);
        } catch (Exception e) {
            promise.reject("CLEANUP_RECORD_FILES_ERROR", e.getMessage(), e);
        }
    }

    @ReactMethod
    public void releaseAudio(Promise promise) {
        // Both flags are cleared, but mLastEmittedPartialText is left as is.
        mAsrActive = false;
        mAsrPaused = false;
        FsAudioDispatcher dispatcher = FsAudioDispatcher.getInstance();
        // While a recorder holds the dispatcher, only this listener's lease is released once, so
        // recording continues. Otherwise every lease is force-released.
        if (dispatcher.getRecorderCount() > 0) {
            dispatcher.releaseAsr(mAsrListener);
            WritableMap resultMap = Arguments.createMap();
            resultMap.putInt("code", CODE_OK);
            resultMap.putString("message", "录制进行中，仅停止ASR");
            promise.resolve(resultMap);
            FsCameraLog.logDebug(TAG, "releaseAudio skipped forceReleaseAll because recorder is active");
            return;
        }

        dispatcher.forceReleaseAll();
        WritableMap resultMap = Arguments.createMap();
        resultMap.putInt("code", CODE_OK);
        resultMap.putString("message", "音频已释放");
        promise.resolve(resultMap);
    }

    @ReactMethod
    public void setDebugLogEnabled(boolean enabled) {
        // Switches FsCameraLog globally. In this class, that controls the trace lines and the
        // transcript previews.
        FsCameraLog.setEnabled(enabled);
    }

    private void resetAsrTranscriptCounters() {
        mAsrFeedFrameCount = 0;
        mAsrEmitCount = 0;
    }

    /**
     * @param emitSource 事件来源标记，非空时追加到日志
     */
    private void logAsrTranscript(String text, boolean isEndpoint, String emitSource) {
        // The info line with length and counters is always written. The text preview is written
        // only when logging is enabled and the text is non-empty. A 100-character text shows its
        // first 64 characters followed by "…". The src suffix is left out when emitSource is null
        // or empty.
        String safe = text != null ? text : "";
        String kind = isEndpoint ? "endpoint" : "partial";
        String src = (emitSource == null || emitSource.isEmpty()) ? "" : (" src=" + emitSource);
        FsCameraLog.logInfo(TAG, "asr_transcript_" + kind + " len=" + safe.length()
                + " emitCount=" + (mAsrEmitCount + 1)
                + " feedFrames=" + mAsrFeedFrameCount
                + " paused=" + mAsrPaused + src);
        if (FsCameraLog.isEnabled() && !safe.isEmpty()) {
            String preview = safe.length() > ASR_TRANSCRIPT_LOG_MAX
                    ? safe.substring(0, ASR_TRANSCRIPT_LOG_MAX) + "…"
                    : safe;
            FsCameraLog.logTrace(TAG, "asr_transcript_" + kind + "_preview text=\"" + preview + "\"");
        }
    }

    /**
     * Result events carry type "result", the text, the endpoint flag, a millisecond timestamp as a
     * double, and code 0.
     */
    private void sendAsrResultEvent(String text, boolean endpoint) {
        WritableMap event = Arguments.createMap();
        event.putString("type", "result");
        event.putString("text", text);
        event.putBoolean("isEndpoint", endpoint);
        event.putDouble("ts", System.currentTimeMillis());
        event.putInt("code", CODE_OK);
        mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(EVENT_ASR_RESULT, event);
    }

    /**
     * Errors share the FsAsrResult event name and are told apart by type. A null message becomes
     * "".
     */
    private void sendAsrErrorEvent(String errorType, int code, String message) {
        WritableMap event = Arguments.createMap();
        event.putString("type", errorType);
        event.putInt("code", code);
        event.putString("message", message != null ? message : "");
        event.putDouble("ts", System.currentTimeMillis());
        mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(EVENT_ASR_RESULT, event);
    }

    /**
     * For example, (1002, "x") gives "[1002] x", and a null message gives "[1002] ".
     */
    private String formatError(int code, String message) {
        return "[" + code + "] " + (message != null ? message : "");
    }

    /**
     * Callers must hold mAsrModelLock. The ready flag is set only after both calls succeed. A
     * throw leaves it false, so the next initASR or preload retries the whole load.
     */
    private void ensureAsrModelLoadedLocked() throws Exception {
        if (mAsrModelReady) {
            return;
        }
        float defaultTailMin = ASR_ENDPOINT_MIN_TRAILING_SILENCE_SEC;
        // The same 3.5-second constant is passed for both float arguments.
        FsNcnnManager.getInstance().initRecognizer(mReactContext, defaultTailMin, defaultTailMin);
        mAsrBridge.initModel();
        mAsrModelReady = true;
    }

    private static final float ASR_ENDPOINT_MIN_TRAILING_SILENCE_SEC = 3.5f;

    private int normalizeExpireDays(ReadableMap params) {
        // Defaults to 7 days. Values from 1 to 30 inclusive are accepted and floored, so 2.9 gives
        // 2, while 0.5, 45 or NaN give 7. The negated comparison is what catches NaN. A
        // non-numeric value makes getDouble throw, which the caller turns into a rejection.
        int defaultDays = 7;
        if (params == null || !params.hasKey("expireDays") || params.isNull("expireDays")) {
            return defaultDays;
        }
        double value = params.getDouble("expireDays");
        if (!(value >= 1 && value <= 30)) {
            return defaultDays;
        }
        return (int) Math.floor(value);
    }

    /**
     * Returns 0 when the root is missing, is not a directory, or is empty.
     */
    private int cleanupExpiredDateDirs(File root, int expireDays) {
        if (root == null || !root.exists() || !root.isDirectory()) {
            return 0;
        }
        File[] dateDirs = root.listFiles();
        if (dateDirs == null || dateDirs.length == 0) {
            return 0;
        }

        // Folder names are parsed as yyyy-MM-dd at local midnight. parse reads only the leading
        // text, so a name that starts with a date followed by extra characters still counts as
        // dated.
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // The threshold is the current moment minus expireDays days. With 7, a folder dated seven
        // days ago parses to midnight of that day, which comes before the threshold, so it is
        // deleted. Today's folder survives.
        calendar.add(Calendar.DAY_OF_YEAR, -expireDays);
        Date threshold = calendar.getTime();

        int deletedCount = 0;
        for (File dir : dateDirs) {
            // Plain files and names that fail to parse are skipped rather than deleted.
            if (dir == null || !dir.isDirectory()) {
                continue;
            }
            Date dirDate;
            try {
                dirDate = formatter.parse(dir.getName());
            } catch (Exception ignore) {
                continue;
            }
            if (dirDate == null || !dirDate.before(threshold)) {
                continue;
            }
            // The count goes up only when the date folder itself was removed.
            if (deleteRecursively(dir)) {
                deletedCount++;
            }
        }
        return deletedCount;
    }

    private boolean deleteRecursively(File target) {
        // A missing target counts as already deleted.
        if (target == null || !target.exists()) {
            return true;
        }
        if (target.isDirectory()) {
            File[] children = target.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Children are deleted depth-first and their results are ignored. If any child
                    // remains, the final delete of the directory fails and false is returned.
                    deleteRecursively(child);
                }
            }
        }
        return target.delete();
    }
}
