/*
 * Exposes speech recognition and audio recording to React Native JavaScript as promise-based
 * methods. Each method delegates to the FsNcnnManager singleton and passes it this module's
 * context. Three instance flags guard the calls. initSDK sets up the recognizer and then the
 * recorder, and only then marks the SDK ready. The single-part init methods require that mark, and
 * startRecorder requires both part flags. Start and stop hand their promise to the manager to
 * settle and reject it here only when the call throws. The other methods resolve or reject on
 * their own.
 */
package com.jd.fs.util.sherpa.ncnn;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

/**
 * ReactNative 语音识别模块
 * 提供语音识别、录音等功能的 RN 桥接接口
 */
public class RNFsSherpaNcnnModule extends ReactContextBaseJavaModule {

    /**
     * Kept so every manager call receives the application-level context rather than an activity.
     */
    private final ReactApplicationContext reactContext;
    private static final String TAG = "RNFsSherpaNcnnModule"; // 日志标签
    
    // SDK初始化状态标记
    private boolean isSDKInitialized = false;
    /**
     * Each part flag becomes true only after the matching manager call returns without throwing.
     */
    private boolean isRecognizerInitialized = false;
    private boolean isRecorderInitialized = false;

    public RNFsSherpaNcnnModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        // React Native uses this name as the key for the module in NativeModules on the JavaScript
        // side.
        return TAG;
    }

    /**
     * 一次性初始化全部SDK组件
     * 按顺序初始化：Recognizer -> Recorder
     */
    @ReactMethod
    public void initSDK(Promise promise) {
        try {
            // 按顺序初始化各个组件
            initRecognizerHandle();
            // If recognizer setup throws, recorder setup is skipped. If recorder setup throws, the
            // recognizer flag is already true but the SDK mark stays false.
            initRecorderHandle();
            
            // Set last, so it is true only when both parts succeeded in the same call.
            isSDKInitialized = true;
            
            promise.resolve(null);
        } catch (Exception e) {
            new StringBuilder().append("SDK初始化失败: ").append(e.getMessage());
            promise.reject("INIT_SDK_ERROR", "初始化SDK失败: " + e.getMessage());
        }
    }

    /**
     * 单独初始化语音识别器
     */
    @ReactMethod
    public void initRecognizer(Promise promise) {
        // A single part can be re-initialised only after one full initSDK has succeeded. Repeating
        // the call runs the manager setup again.
        if (!isSDKInitialized) {
            promise.reject("SDK_NOT_INITIALIZED", "SDK未初始化，请先调用initSDK()");
            return;
        }
        
        try {
            initRecognizerHandle();
            promise.resolve(null);
        } catch (Exception e) {
            new StringBuilder().append("语音识别器初始化失败: ").append(e.getMessage());
            promise.reject("INIT_RECOGNIZER_ERROR", "初始化语音识别器失败: " + e.getMessage());
        }
    }

    /**
     * 初始化录音器
     */
    @ReactMethod
    public void initRecorder(Promise promise) {
        if (!isSDKInitialized) {
            promise.reject("SDK_NOT_INITIALIZED", "SDK未初始化，请先调用initSDK()");
            return;
        }
        
        try {
            initRecorderHandle();
            promise.resolve(null);
        } catch (Exception e) {
            new StringBuilder().append("录音器初始化失败: ").append(e.getMessage());
            promise.reject("INIT_RECORDER_ERROR", "初始化录音器失败: " + e.getMessage());
        }
    }

    /**
     * 初始化语音识别器的内部实现
     */
    private void initRecognizerHandle() throws Exception {
        FsNcnnManager.getInstance().initRecognizerDefault(reactContext); // 初始化语音识别器
        isRecognizerInitialized = true;
    }

    /**
     * 初始化录音器的内部实现
     */
    private void initRecorderHandle() throws Exception {
        FsNcnnManager.getInstance().logRecorderInit(reactContext); // 初始化录音器
        isRecorderInitialized = true;
    }

    /**
     * 开始录音
     */
    @ReactMethod
    public void startRecorder(Promise promise) {
        // The recognizer is checked before the recorder, so when neither is ready the rejection
        // names the recognizer.
        if (!isRecognizerInitialized) {
            promise.reject("RECOGNIZER_NOT_INITIALIZED", "语音识别器未初始化，请先调用initRecognizer()");
            return;
        }
        
        if (!isRecorderInitialized) {
            promise.reject("RECORDER_NOT_INITIALIZED", "录音器未初始化，请先调用initRecorder()");
            return;
        }
        
        try {
            // The promise is not resolved here. The manager receives it and is responsible for
            // settling it.
            FsNcnnManager.getInstance().startRecording(reactContext, promise); // 开始录音
        } catch (Exception e) {
            new StringBuilder().append("开始录音失败: ").append(e.getMessage());
            promise.reject("START_RECORDER_ERROR", "开始录音失败: " + e.getMessage());
        }
    }

    /**
     * 停止录音
     */
    @ReactMethod
    public void stopRecorder(Promise promise) {
        // Unlike start, this applies no flag check, so the manager is called even before any
        // setup.
        try {
            FsNcnnManager.getInstance().stop(reactContext, promise); // 停止录音
        } catch (Exception e) {
            new StringBuilder().append("停止录音失败: ").append(e.getMessage());
            promise.reject("STOP_RECORDER_ERROR", "停止录音失败: " + e.getMessage());
        }
    }

    @ReactMethod
    public void resetRecognizer(Promise promise) {
        try {
            // Only the manager state is reset. The flags here are left untouched, so startRecorder
            // still passes its checks afterwards.
            FsNcnnManager.getInstance().resetRecognizer();
            promise.resolve(null);
        } catch (Exception e) {
            promise.reject("RESET_RECOGNIZER_ERROR", "重置语音识别器失败: " + e.getMessage());
        }
    }

    /**
     * NativeEventEmitter on the JavaScript side calls addListener and removeListeners on the
     * native module. These bodies give it methods to call and keep no listener count.
     */
    @ReactMethod
    public void addListener(String eventName) {
    }

    @ReactMethod
    public void removeListeners(Integer count) {
    }
    
    /**
     * 清理音频文件
     */
    @ReactMethod
    public void cleanupAudioFiles(Promise promise) {
        try {
            String result = FsNcnnManager.getInstance().cleanupExpiredAudio();
            new StringBuilder().append("音频文件清理完成: ").append(result);
            
            // On success JavaScript receives {message, code: 0}. Failures never resolve and
            // instead reject with CLEANUP_ERROR.
            WritableMap response = Arguments.createMap();
            response.putString("message", result);
            response.putInt("code", 0);
            promise.resolve(response);
        } catch (Exception e) {
            new StringBuilder().append("清理音频文件失败: ").append(e.getMessage());
            promise.reject("CLEANUP_ERROR", "清理音频文件失败: " + e.getMessage());
        }
    }
    
    /**
     * 获取音频文件统计信息
     */
    @ReactMethod
    public void getAudioFilesStats(Promise promise) {
        try {
            String stats = FsNcnnManager.getInstance().getAudioStats();
            new StringBuilder().append("音频文件统计: ").append(stats);
            
            // Mirrors the cleanup response shape, with the manager's text under "stats" and code
            // 0.
            WritableMap response = Arguments.createMap();
            response.putString("stats", stats);
            response.putInt("code", 0);
            promise.resolve(response);
        } catch (Exception e) {
            new StringBuilder().append("获取音频文件统计失败: ").append(e.getMessage());
            promise.reject("STATS_ERROR", "获取音频文件统计失败: " + e.getMessage());
        }
    }


}
