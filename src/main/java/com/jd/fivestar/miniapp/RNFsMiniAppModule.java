/*
 * Exposes mini-app native operations to JavaScript under the name FsMiniAppModule: resource
 * package download and preparation, a small key-value store, file checks and deletion, cache
 * clearing, logging, clipboard, client info and request signing. Download and resource calls hand
 * the work to MiniAppTaskManager and turn its listener callbacks into promise results, mostly
 * through ResultUtil. Queued downloads report each package through the
 * onReceiveFsMiniAppQueueDownloadMessage device event instead of a promise. The key-value methods
 * share the "fs-mini-app" preferences file, and the path methods build on PathUtil's base folder
 * and per-uid folders. The debug flag and signing secret read here come from the MiniAppManager
 * singleton that initSdk configures.
 */
package com.jd.fivestar.miniapp;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.jd.fivestar.miniapp.flow.IFlowListener;
import com.jd.fivestar.miniapp.task.ILocalResourceListener;
import com.jd.fivestar.miniapp.util.ClipboardUtils;
import com.jd.fivestar.miniapp.util.MiniAppLog;
import com.jd.fivestar.miniapp.util.PathUtil;
import com.jd.fivestar.miniapp.util.ResultUtil;
import com.jd.fivestar.miniapp.util.StringUtil;
import com.jd.fs.androidutil.ResultReturnUtils;
import com.weltetia.sdk.gatewaysign.GatewaySignatureHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class RNFsMiniAppModule extends ReactContextBaseJavaModule {

    private static final String TAG = "RNFsMiniAppModule";
    /**
     * Kept from the constructor so that callbacks running after a bridge call has returned can
     * still resolve paths and emit events.
     */
    private ReactContext mReactContext;


    public RNFsMiniAppModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        this.mReactContext = reactContext;
    }

    @Nonnull
    @Override
    public String getName() {
        // JavaScript reaches every @ReactMethod below through this name in NativeModules.
        return "FsMiniAppModule";
    }

    /**
     * 初始化sdk
     *
     * @param isDebug - 是否debug
     * @param appInfo - 应用信息
     */
    @ReactMethod
    public void initSdk(boolean isDebug, String appInfo) {

        // Builds the params with chained setters, then hands them, together with the application
        // context, to the MiniAppManager singleton.
        MiniAppParams params = new MiniAppParams()
                .setDebug(isDebug)
                .setAppInfo(appInfo);
        MiniAppManager.getInstance().init(mReactContext, params);
    }

    /**
     * 拉取线上资源包
     *
     * @param refresh        -  true：强制更新（Force）； false：下次更新（Next）
     * @param versionInfoMap {
     *                       uid             - 唯一ID
     *                       resourceUrl     - 资源包URL
     *                       version         - 资源包版本号
     *                       publishTime     - 资源包发布时间戳
     *                       }
     * @param promise        - 成功|错误
     */
    @ReactMethod
    public void downloadPackage(boolean refresh, ReadableMap versionInfoMap, final Promise promise) {
        try {
            // Each field is read with getString, so publishTime has to arrive as a string; refresh
            // true selects Force and false selects Next. If reading the map throws, the outer
            // catch reports FAIL with the exception message.
            VersionInfo versionInfo = new VersionInfo(
                    versionInfoMap.getString("uid"),
                    versionInfoMap.getString("version"),
                    versionInfoMap.getString("resourceUrl"),
                    versionInfoMap.getString("publishTime"),
                    refresh ? VersionInfo.RefreshModeEnum.Force : VersionInfo.RefreshModeEnum.Next
            );
            MiniAppTaskManager.downloadPackage(versionInfo, new IFlowListener() {
                @Override
                public void onComplete(VersionInfo versionInfo) {
                    ResultUtil.resolveResult(promise, ResultUtil.ResultEnum.SUCCESS, "成功");
                }

                @Override
                public void onError(VersionInfo versionInfo, @Nullable Throwable e) {
                    String errMsg = "UnknownError";
                    // e may be null, and calling getMessage on it then throws; that exception is
                    // swallowed, so errMsg keeps "UnknownError". A non-null exception without a
                    // message yields null instead.
                    try {
                        errMsg = e.getMessage();
                    } catch (Exception err) {

                    }
                    ResultUtil.resolveResult(promise, ResultUtil.ResultEnum.FAIL, errMsg);
                }
            });
        } catch (Exception e) {
            // Covers only exceptions thrown synchronously while building VersionInfo or starting
            // the task; later failures arrive through onError.
            e.printStackTrace();
            ResultUtil.resolveResult(promise, ResultUtil.ResultEnum.FAIL, e.getMessage());
        }
    }

    /**
     * 更新项目中携带的资源
     *
     * @param promise - 成功|错误
     */
    @ReactMethod
    public void updateLocalResource(final Promise promise) {
        // Success resolves with an empty message, and failures follow the same null-safe message
        // handling as downloadPackage.
        try {
            MiniAppTaskManager.updateLocalResource(new ILocalResourceListener() {
                @Override
                public void onSuccess() {
                    ResultUtil.resolveResult(promise, ResultUtil.ResultEnum.SUCCESS, "");
                }

                @Override
                public void error(@Nullable Throwable e) {
                    String errMsg = "UnknownError";
                    try {
                        errMsg = e.getMessage();
                    } catch (Exception err) {

                    }
                    ResultUtil.resolveResult(promise, ResultUtil.ResultEnum.FAIL, errMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ResultUtil.resolveResult(promise, ResultUtil.ResultEnum.FAIL, e.getMessage());
        }
    }

    /**
     * 拉取资源包，返回本地资源包位置，url
     *
     * @param uid     - uid
     * @param promise - success: 返回本地资源包位置，url
     *                - error: 返回 null
     */
    @ReactMethod
    public void getLocalUri(final String uid, final Promise promise) {
        // There is no surrounding catch here, and failure resolves null rather than a FAIL result,
        // so the JavaScript caller tells failure apart by the null path.
        MiniAppTaskManager.prepareLocalResource(uid, new ILocalResourceListener() {

            @Override
            public void onSuccess() {
                // Points at the entry page inside the uid's current version folder: for a CUR path
                // ".../abc" this yields ".../abc/dist/index.html".
                String filePath = PathUtil.getTypePath(mReactContext, uid, PathUtil.PathTypeEnum.CUR);
                filePath = StringUtil.concat(filePath , File.separator , "dist" , File.separator , "index.html");
                promise.resolve(filePath);
            }

            @Override
            public void error(@Nullable Throwable e) {
                String msg = "ERR: getLocalUri: ";
                try {
                    // When e is null, getMessage throws and the message ends with "UnknownError"
                    // instead, e.g. "ERR: getLocalUri: UnknownError".
                    msg += e.getMessage();
                } catch (Exception err) {
                    msg += "UnknownError";
                }
                if (MiniAppManager.getInstance().isDebug()) {
                    "FsMiniApp_".concat(TAG);
                }
                MiniAppLog.logTagged("error " + TAG, msg);
                promise.resolve(null);
            }
        });
    }

    /**
     * 存储本地值
     *
     * @param key     - 键
     * @param val     - 值
     * @param promise - 返回结果
     */
    @ReactMethod
    public void saveLocalValue(@Nonnull String key, String val, Promise promise) {
        try {
            // All three key-value methods use the same "fs-mini-app" preferences file, and
            // clearCache wipes it as a whole.
            SPUtils.getInstance("fs-mini-app").put(key, val);
            // Resolves with the stored value itself as confirmation.
            promise.resolve(val);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取本地值
     *
     * @param key     - 键
     * @param promise - 返回结果
     */
    @ReactMethod
    public void getLocalValue(String key, Promise promise) {
        try {
            // SPUtils getString without a default returns an empty string for a key that was never
            // saved.
            promise.resolve(SPUtils.getInstance("fs-mini-app").getString(key));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除本地值
     *
     * @param key     - 键
     * @param promise - 返回结果
     */
    @ReactMethod
    public void deleteLocalValue(String key, Promise promise) {
        try {
            SPUtils.getInstance("fs-mini-app").remove(key);
            // Resolves with the key whether or not it was present.
            promise.resolve(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 文件是否存在
     *
     * @param path    路径
     * @param promise 返回结果
     */
    @ReactMethod
    public void fileExistsAtPath(String path, Promise promise) {
        // Resolves true when the path exists, whether it is a file or a directory.
        promise.resolve(FileUtils.isFileExists(path));
    }

    /**
     * 文件夹是否为空（路径不存在或不是文件夹时也视为空）
     *
     * @param path    路径
     * @param promise 返回结果
     */
    @ReactMethod
    public void isEmptyFolder(String path, Promise promise) {
        File file = new File(path);
        boolean empty = true;
        // A missing path, a plain file, or a directory whose listing comes back null all count as
        // empty. A directory with one entry gives false.
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                empty = false;
            }
        }
        promise.resolve(empty);
    }

    /**
     * 获取已下载的小程序 根目录
     *
     * @param promise - 成功|错误
     */
    @ReactMethod
    public void maRootFolder(Promise promise) {
        // Root that holds every downloaded mini-app; clearCache deletes this same folder.
        promise.resolve(PathUtil.getBaseDir(mReactContext));
    }

    /**
     * 资源包 dist 文件夹是否存在且不为空
     *
     * @param uid     UID
     * @param promise 返回结果
     */
    @ReactMethod
    public void isExistFile(String uid, Promise promise) {
        String typePath = PathUtil.getTypePath(mReactContext, uid, PathUtil.PathTypeEnum.CUR);
        typePath = StringUtil.concat(typePath , File.separator , "dist" , File.separator);
        File file = new File(typePath);
        boolean empty = true;
        // Same emptiness test as isEmptyFolder, applied to the uid's current dist folder, but the
        // result is negated: true only when dist exists as a directory with at least one entry.
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                empty = false;
            }
        }
        promise.resolve(!empty);
    }

    /**
     * 删除文件
     *
     * @param path    路径
     * @param promise 返回结果
     */
    @ReactMethod
    public void deleteFile(String path, Promise promise) {
        // FileUtils.delete removes a file or a directory with its contents; code 0 means deleted
        // and -1 means it failed.
        boolean flag = FileUtils.delete(path);
        ResultReturnUtils.resolveMessage(promise, flag ? 0 : -1, flag ? "删除成功" : "删除失败");
    }

    /**
     * 清除缓存
     */
    @ReactMethod
    public void clearCache() {
        SPUtils.getInstance("fs-mini-app").clear();
        // Cookie removal finishes asynchronously and only logs in its callback, and this method
        // has no promise, so JavaScript cannot tell when the cleanup is done.
        CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                LogUtils.i("清理cookie成功");
            }
        });
        // Removes the whole base directory, including every uid folder that getLocalUri and
        // isExistFile read.
        FileUtils.delete(PathUtil.getBaseDir(mReactContext));
    }

    /**
     * 批量下载离线包
     *
     * @param downloadVersionInfos 离线包列表
     */
    @ReactMethod
    public void queueDownloadPackages(ReadableArray downloadVersionInfos) {
        try {
            // Every entry is queued in Next mode, and each package reports its own result later as
            // an event.
            for (int i = 0; i < downloadVersionInfos.size(); i++) {
                ReadableMap versionInfoMap = downloadVersionInfos.getMap(i);
                VersionInfo versionInfo = new VersionInfo(
                        versionInfoMap.getString("uid"),
                        versionInfoMap.getString("version"),
                        versionInfoMap.getString("resourceUrl"),
                        versionInfoMap.getString("publishTime"),
                        VersionInfo.RefreshModeEnum.Next
                );
                MiniAppTaskManager.queueDownloadPackage(versionInfo, new IFlowListener() {
                    @Override
                    public void onComplete(VersionInfo versionInfo) {
                        String msg = StringUtil.concat("SUCCESS: ", versionInfo.getUid(), " update completed. version: ", versionInfo.getVersion(), ".");
                        // Success events carry code 0, the message and data {uid, version}; error
                        // events carry code 1 and a message only.
                        WritableMap params = Arguments.createMap();
                        params.putString("uid", versionInfo.getUid());
                        params.putString("version", versionInfo.getVersion());
                        try {
                            WritableMap result = Arguments.createMap();
                            result.putInt("code", 0);
                            result.putString("message", msg);
                            result.putMap("data", params);
                            // Exceptions while building or emitting the event are caught, so they
                            // do not escape the listener callback.
                            mReactContext
                                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                    .emit("onReceiveFsMiniAppQueueDownloadMessage", result);
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VersionInfo versionInfo, @Nullable Throwable e) {
                        String errMsg = "UnknownError";
                        try {
                            errMsg = e.getMessage();
                        } catch (Exception err) {

                        }
                        // For uid "a", version "2" and error "timeout" this gives "ERR: a update
                        // error. version: 2. \nERR: timeout".
                        String msg = StringUtil.concat("ERR: ", versionInfo.getUid(), " update error. version: ", versionInfo.getVersion(), ". \nERR: ", errMsg);
                        try {
                            WritableMap result = Arguments.createMap();
                            result.putInt("code", 1);
                            result.putString("message", msg);
                            mReactContext
                                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                    .emit("onReceiveFsMiniAppQueueDownloadMessage", result);
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            // A failure while reading an entry ends the loop: earlier entries stay queued, later
            // ones are never queued, and a single code 1 event carries the exception message.
            e.printStackTrace();
            String msg = "ERR : queue num : " + downloadVersionInfos.size();
            if (MiniAppManager.getInstance().isDebug()) {
                "FsMiniApp_".concat(TAG);
            }
            MiniAppLog.logTagged("error " + TAG, msg);
            try {
                WritableMap result = Arguments.createMap();
                result.putInt("code", 1);
                result.putString("message", e.getMessage());
                mReactContext
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("onReceiveFsMiniAppQueueDownloadMessage", result);
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    }

    /**
     * 保存日志文件
     *
     * @param logStr 日志字符串
     */
    @ReactMethod
    public void saveLog(String logStr) {
        // Passes the log text from JavaScript to MiniAppLog, which writes it to a file using the
        // app context.
        MiniAppLog.writeToFile(mReactContext, logStr);
    }

    @ReactMethod
    public void saveClipboard(String text) {
        ClipboardUtils.copyToClipboard(mReactContext, text);
    }

    @ReactMethod
    public void getColorDefaultParams(Promise count) {

        // Every value is resolved as a string and client is always "android"; the numeric version
        // code is turned into text, so 123 becomes "123".
        WritableMap params = Arguments.createMap();

        String osVersion = DeviceUtils.getSDKVersionName();
        String client = "android";
        String clientVersion = AppUtils.getAppVersionName();
        long clientVersionBuild = AppUtils.getAppVersionCode();

        params.putString("osVersion", osVersion);
        params.putString("client", client);
        params.putString("clientVersion", clientVersion);
        params.putString("clientVersionBuild", clientVersionBuild + "");
        count.resolve(params);
    }

    @ReactMethod
    public void hmacSha256(ReadableMap signParams, Promise promise) {
        // Flattens every value with String.valueOf: JavaScript numbers arrive as doubles, so 1
        // becomes "1.0", a null becomes "null", and nested maps or arrays become their toString
        // text.
        Set<Map.Entry<String, Object>> entries = signParams.toHashMap().entrySet();
        HashMap<String, String> stringHashMap = new HashMap<>();
        for (Map.Entry<String, Object> obj : entries) {
            stringHashMap.put(obj.getKey(), String.valueOf(obj.getValue()));
        }
        // Signs the flattened map with the secret held by MiniAppManager and resolves the
        // resulting signature string unchanged.
        String res = GatewaySignatureHelper.getSignature(stringHashMap, MiniAppManager.getInstance().getSignSecret());
        promise.resolve(res);
    }
}
