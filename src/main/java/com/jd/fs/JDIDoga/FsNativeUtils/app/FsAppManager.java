/*
 * Turns incoming Android intents into events for the React Native JavaScript side. handleIntent
 * calls parseIntent, which reads either a shortcut (from the "intentType" extra) or a "business"
 * URL-scheme link into an IntentInfo holding a type and a params map. When the React context set
 * through setReactContext has an active instance, the params are emitted under the type's JS event
 * name. Otherwise they are stored in pendingLaunchOptions under the type's key until
 * takeLaunchOptions hands them over. "native" links are only logged.
 */
package com.jd.fs.JDIDoga.FsNativeUtils.app;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.jd.fs.JDIDoga.FsNativeUtils.app.enums.IntentTypeEnum;

public class FsAppManager {
    /**
     * Created lazily by getInstance. Its reactContext and pendingLaunchOptions are state shared by
     * every caller.
     */
    public static FsAppManager instance;
    
    public ReactContext reactContext;
    /**
     * Keyed by the intent type's key. putMap replaces an existing key, so only the latest queued
     * intent of each type survives.
     */
    public WritableMap pendingLaunchOptions;

    public FsAppManager() {
        // 初始化待处理的启动参数
        pendingLaunchOptions = Arguments.createMap();
    }

    /**
     * The outer null check skips the lock once the instance exists. The inner check, made under
     * the class lock, stops two threads that both saw null from each creating an instance.
     */
    public static FsAppManager getInstance() {
        if (instance == null) {
            synchronized (FsAppManager.class) {
                if (instance == null) {
                    instance = new FsAppManager();
                }
            }
        }
        return instance;
    }

    /**
     *  获取并清空待处理的启动参数
     */
    public WritableMap takeLaunchOptions() {
        // Swaps the queue out: the caller gets the accumulated map and an empty one replaces it.
        // Each stored entry is handed over at most once; a second call returns an empty map.
        WritableMap options = pendingLaunchOptions;
        pendingLaunchOptions = Arguments.createMap();
        return options;
    }

    /**
     * 处理传入的Intent
     *
     * @param intent         需要处理的Intent对象
     * @param scheme         预期的URL scheme
     * @param isCreateScene 是否在创建场景时调用（仅用于日志文本）
     */
    public void handleIntent(Intent intent, String scheme, boolean isCreateScene) {
        // A null intent is ignored without logging.
        if (intent == null) {
            return;
        }

        try {
            IntentInfo intentInfo = parseIntent(intent, scheme);
            if (intentInfo == null) {
                return;
            }

            String.format("handleIntent: type=%s, data=%s, isCreateScene=%s",
                    intentInfo.getType().getName(), intentInfo.getParams(), isCreateScene);

            // A type whose JS event name is empty is dropped here, neither emitted nor queued.
            String eventName = IntentInfo.typeOf(intentInfo).getJsEventName();
            if (TextUtils.isEmpty(eventName)) {
                return;
            }

            // 当前 RN 是否已经准备好，如果准备好了，那么直接在对应的页面发送消息
            // 如果没准备好，那么需要先将对应的数据存储起来。等待后续合适的时机再统一处理
            if (isReactReady()) {
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(eventName, IntentInfo.paramsOf(intentInfo));
            } else {
                // 如果 DeviceEventManagerModule 还未准备就绪，可以暂存事件
                LogUtils.i("FsAppManager", "handleIntent 存储数据", String.valueOf(intent.getExtras()));
                pendingLaunchOptions.putMap(IntentInfo.typeOf(intentInfo).getKey(), IntentInfo.paramsOf(intentInfo));
            }
        } catch (Exception e) {
            // 记录处理过程中的异常
            LogUtils.e("FsAppManager", "handleIntent 处理异常", e);
        }
    }

    /**
     * 处理原生URI（目前暂不处理）
     */
    public final void handleNativeUri(Uri uri) {
        String path = uri.getPath();
        LogUtils.i("FsAppManager", "目前原生意图暂不处理，数据：{path, action}", path,
                path != null && path.startsWith("/") ? path.substring(1) : path);
    }

    public final boolean isReactReady() {
        // False until a context is set and while it has no active React instance; in those states
        // handleIntent queues instead of emitting.
        return reactContext != null && reactContext.hasActiveReactInstance();
    }

    public final boolean hasMatchingScheme(Intent intent, String scheme) {
        Uri uri = intent.getData();
        // Requires the intent to carry data, and the comparison is an exact, case-sensitive string
        // match.
        return uri != null && TextUtils.equals(scheme, uri.getScheme());
    }

    /**
     * An immutable pairing of intent type and params. The static typeOf and paramsOf return the
     * same fields as the instance getters.
     */
    public static class IntentInfo {
        public final IntentTypeEnum type;
        public final WritableMap params;

        public IntentInfo(IntentTypeEnum type, WritableMap params) {
            this.type = type;
            this.params = params;
        }

        public static IntentTypeEnum typeOf(IntentInfo info) {
            return info.type;
        }

        public static WritableMap paramsOf(IntentInfo info) {
            return info.params;
        }

        public WritableMap getParams() {
            return params;
        }

        public IntentTypeEnum getType() {
            return type;
        }
    }

    /**
     * 解析Intent内容
     *
     * @param intent 需要解析的Intent对象
     * @param scheme 预期的URL scheme
     * @return 解析后的Intent信息，如果无法解析则返回null
     */
    public final IntentInfo parseIntent(Intent intent, String scheme) {
        // The "intentType" extra takes precedence. When it is present, the intent's URI is never
        // examined, even if its scheme matches.
        if (intent.hasExtra("intentType")) {
            String typeKey = intent.getStringExtra("intentType");
            IntentTypeEnum intentType = IntentTypeEnum.getByKey(typeKey);
            // Only SHORTCUT is handled; any other key is logged and yields null.
            if (intentType == IntentTypeEnum.SHORTCUT) {
                return buildShortcutInfo(intent);
            } else {
                LogUtils.w("当前意图类型不在处理范围内", intentType.toString());
                return null;
            }
        }

        // 如果Intent没有scheme或者scheme不符合预期时，跳过路由跳转事件的处理
        if (hasMatchingScheme(intent, scheme)) {
            // buildUrlSchemeInfo checks the data and scheme again itself, so it also works when
            // called directly.
            return buildUrlSchemeInfo(intent, scheme);
        }

        return null;

    }

    /**
     * 构建快捷方式信息
     *
     * @param intent 包含快捷方式数据的Intent
     * @return 快捷方式的Intent信息
     */
    public final IntentInfo buildShortcutInfo(Intent intent) {
        // Missing extras become empty strings, so JS always gets both fields as strings. For
        // example, only key "scan" gives {key: "scan", title: ""}.
        String key = intent.getStringExtra("key");
        String title = intent.getStringExtra("title");
        WritableMap infoMap = Arguments.createMap();
        infoMap.putString("key", key == null ? "" : key);
        infoMap.putString("title", title == null ? "" : title);
        return new IntentInfo(IntentTypeEnum.SHORTCUT, infoMap);
    }

    /**
     * 构建URL方案信息
     *
     * @param intent 包含URL数据的Intent
     * @param scheme 预期的URL scheme
     * @return URL方案的Intent信息，如果无法解析则返回null
     */
    public final IntentInfo buildUrlSchemeInfo(Intent intent, String scheme) {
        Uri data = intent.getData();
        if (data == null) {
            LogUtils.w("FsAppManager", "URI为空");
            return null;
        }

        String uriScheme = data.getScheme();
        if (!TextUtils.equals(scheme, uriScheme)) {
            LogUtils.w("FsAppManager", "不支持的scheme: " + data.getScheme());
            return null;
        }

        // host：当前可以识别 business 与 native
        String ctg = data.getHost();
        if (ctg == null || ctg.isEmpty()) {
            LogUtils.w("FsAppManager", "缺少category参数");
            return null;
        }

        if ("business".equals(ctg)) {
            WritableMap paramsMap = Arguments.createMap();
            paramsMap.putString("url", data.toString());
            return new IntentInfo(IntentTypeEnum.URL_SCHEME, paramsMap);
        } else if ("native".equals(ctg)) {
            // A native URI is only logged and then falls through to null, so handleIntent neither
            // emits nor queues it.
            handleNativeUri(data);
        } else {
            LogUtils.w("FsAppManager", "当前的urlScheme不支持，不进行处理");
            return null;
        }

        return null;

    }


    /**
     * 设置React Native上下文
     *
     * @param reactContext RN上下文
     */
    public void setReactContext(ReactContext reactContext) {
        this.reactContext = reactContext;
    }
}
