/*
 * Exposes the upgrade SDK to JavaScript as the native module "RNFsUpgradeModule". Setter methods
 * update the identity fields in the FsUpgradeManager singleton that the SDK's info provider reads.
 * Check, query, download and install methods forward to JDUpgrade. Results go back through
 * promises that are resolved rather than rejected, with a code field of 0 for success and -1 for
 * failure. Download progress is pushed separately as device events.
 */
package com.jd.fs.JDIDoga.FsUpgrade;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.weltetia.sdk.jdupgrade.ApkDownloadCallback;
import com.weltetia.sdk.jdupgrade.JDUpgrade;
import com.weltetia.sdk.jdupgrade.RemindType;
import com.weltetia.sdk.jdupgrade.UpgradeCallback;
import com.weltetia.sdk.jdupgrade.UpgradeEventListener;
import com.weltetia.sdk.jdupgrade.UpgradeType;
import com.weltetia.sdk.jdupgrade.VersionInfo;
import com.weltetia.sdk.jdupgrade.VersionInfoCallback;

public class RNFsUpgradeModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext reactContext;

    /**
     * Shared by both automatic check modes. Only onMessage does anything, logging the SDK's code
     * and message as an error; dialog and download events are ignored.
     */
    private UpgradeEventListener checkAndPopUpgradeEventListener = new UpgradeEventListener() {

        @Override
        public void onShowRemindDialog(RemindType remindType, UpgradeType upgradeType) {
        }

        @Override
        public void onCloseRemindDialog(RemindType remindType, UpgradeType upgradeType) {
        }

        @Override
        public void onDownloadStart(boolean showing) {
        }

        @Override
        public void onDownloadFinish(boolean showing) {
        }

        @Override
        public void onMessage(String code, String message) {
            LogUtils.e("Upgrade", "流程消息回调，错误码：" + code + "；消息内容：" + message);
        }
    };

    public RNFsUpgradeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "RNFsUpgradeModule";
    }

    /**
     * 设置当前Activity
     */
    @ReactMethod
    public void setCurrentActivity() {
        // Passes whatever React Native reports as the current activity, which can be null when no
        // activity is attached.
        JDUpgrade.setCurrentActivity(reactContext.getCurrentActivity());
    }

    /**
     * 设置用户uuid
     *
     * @param uuid
     */
    @ReactMethod
    public void updateUuid(String uuid) {
        // Empty or null ids are rejected with a warning, so a blank value cannot overwrite one
        // already stored.
        if (TextUtils.isEmpty(uuid)) {
            LogUtils.w("updateUuid方法入参为空，调用无效");
        } else {
            FsUpgradeManager.getInstance().setUuid(uuid);
        }
    }

    /**
     * 设置用户id
     *
     * @param userId
     */
    @ReactMethod
    public void updateUserId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            LogUtils.w("updateUserId方法入参为空，调用无效");
        } else {
            FsUpgradeManager.getInstance().setUserId(userId);
        }
    }

    /**
     * 设置partnerName
     *
     * @param partnerName
     */
    @ReactMethod
    public void updatePartner(String partnerName) {
        // Unlike the id setters, this stores an empty partner name; the provider then reports
        // "default".
        FsUpgradeManager.getInstance().setPartnerName(partnerName);
    }


    @ReactMethod
    public void autoCheckAndInstall(Boolean isLimited) {
        // isLimited is unboxed here, so JavaScript must pass a real boolean. True selects
        // limitedCheckAndPop and false selects unlimitedCheckAndPop, both with the shared
        // listener.
        if (isLimited) {
            JDUpgrade.limitedCheckAndPop(checkAndPopUpgradeEventListener);
        } else {
            JDUpgrade.unlimitedCheckAndPop(checkAndPopUpgradeEventListener);
        }
    }

    /**
     * 是否在Wi-Fi环境下自动下载
     *
     * @param isAutoDownload
     */
    @ReactMethod
    public void setAutoDownloadWithWifi(Boolean isAutoDownload) {
        JDUpgrade.setAutoDownloadWithWifi(isAutoDownload);
    }

    /**
     * 查询服务端版本信息
     */
    @ReactMethod
    public void queryVersionInfo(Promise promise) {
        JDUpgrade.queryVersionInfo(new VersionInfoCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError() {
                // A query failure still resolves the promise, with code -1, so JavaScript must
                // inspect code instead of catching.
                WritableMap map = Arguments.createMap();
                map.putInt("code", -1);
                map.putString("message", "APP版本信息查询出错，请检查网络");
                promise.resolve(map);
            }

            @Override
            public void onSuccess(VersionInfo versionInfo) {
                // On success the version fields are nested under data, next to code 0 and a
                // message. The customize entry carries the SDK's JSON string unparsed.
                WritableMap map = Arguments.createMap();
                map.putInt("code", 0);
                map.putString("message", "查询成功");

                WritableMap result = Arguments.createMap();
                result.putInt("state", versionInfo.state);
                result.putString("version", versionInfo.version);
                result.putDouble("size", versionInfo.size);
                result.putString("url", versionInfo.url);
                result.putString("urlMd5", versionInfo.urlMd5);
                result.putString("fileMd5", versionInfo.fileMd5);
                result.putString("installTitle", versionInfo.installTitle);
                result.putString("installText", versionInfo.installText);
                result.putString("installConfirm", versionInfo.installConfirm);
                result.putString("installCancel", versionInfo.installCancel);
                result.putString("downloadTitle", versionInfo.downloadTitle);
                result.putString("downloadText", versionInfo.downloadText);
                result.putString("downloadConfirm", versionInfo.downloadConfirm);
                result.putString("downloadCancel", versionInfo.downloadCancel);
                result.putString("customize", versionInfo.customizeJsonString);

                map.putMap("data", result);
                promise.resolve(map);
            }
        });
    }


    /**
     * 下载新版本
     *
     * @param url
     */
    @ReactMethod
    public void downloadApk(String url, String md5, boolean onlyWifi, Boolean autoInstall, Promise promise) {

        JDUpgrade.downloadApk(url, md5, onlyWifi, new ApkDownloadCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress, long loadSize, long totalSize) {
                WritableMap map = Arguments.createMap();
                map.putInt("progress", progress);
                // Byte counts are put as doubles because WritableMap has no long setter. Each
                // progress callback emits one downloadApkProgress event while the promise stays
                // pending.
                map.putDouble("loadSize", loadSize);
                map.putDouble("totalSize", totalSize);
                sendEvent("downloadApkProgress", map);
            }

            @Override
            public void onError() {

                // A download failure resolves with code -1 and a fixed message, whatever the
                // cause.
                WritableMap map = Arguments.createMap();
                map.putInt("code", -1);
                map.putString("message", "downloadApk cxt or url is null");
                promise.resolve(map);
            }

            @Override
            public void onSuccess(String path) {
                //下载完成返回安装文件的路径

                WritableMap map = Arguments.createMap();
                map.putInt("code", 0);
                map.putString("message", "");
                map.putString("data", path);
                // The promise is resolved with the file path before any install starts, so
                // JavaScript learns of the download even when autoInstall triggers the installer.
                // autoInstall is unboxed and must not be null.
                promise.resolve(map);
                if (autoInstall) {
                    JDUpgrade.installApk(path);
                }
            }
        });

    }

    /**
     * 安装APK
     *
     * @param apkPath
     */
    @ReactMethod
    public void installApk(String apkPath) {
        // Installs from a path, such as the data path a downloadApk call resolved with.
        JDUpgrade.installApk(apkPath);
    }


    /**
     * 判断用户当前版本是不是最新版本
     */
    @ReactMethod
    public void hasNewVersion(Promise promise) {
        JDUpgrade.hasNewVersion(new UpgradeCallback() {
            @Override
            public void onChecked(boolean hasNewVersion, String message, String version) {
                // Resolves with hasUpgrade, version and message straight from the SDK callback;
                // there is no error path.
                WritableMap result = Arguments.createMap();
                result.putBoolean("hasUpgrade", hasNewVersion);
                result.putString("version", version);
                result.putString("message", message);
                promise.resolve(result);
            }
        });
    }

    /**
     * Emits through RCTDeviceEventEmitter, so JavaScript subscribes by event name, such as
     * downloadApkProgress.
     */
    private void sendEvent(String eventName, WritableMap params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    /**
     * Keep: Required for RN built in Event Emitter Calls.
     */
    @ReactMethod
    public void addListener(String eventName) {
        // Only logs. The native side keeps no listener count, and events are emitted whether or
        // not anyone listens.
        LogUtils.i("RNFsUpgradeModule", "addListener: " + eventName);
    }

    /**
     * Keep: Required for RN built in Event Emitter Calls.
     */
    @ReactMethod
    public void removeListeners(Integer count) {
        LogUtils.i("RNFsUpgradeModule", "removeListeners: " + count);
    }
}
