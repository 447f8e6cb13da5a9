/*
 * Drives hot updates of React Native plugin bundles and reports every outcome by resolving a
 * Promise with a map of code, message and jsonData. checkUpdate first resets preloaded packages
 * when the app build number changes, then requestUpdateInfo stamps the check and
 * requestVersionList posts the local plugin versions and reads the returned upgradeInfo.
 * downloadFromJson turns upgrade JSON into download entries and downloadPlugin starts each one,
 * keeping it in the update manager's forceDownloadMap until its listener finishes or fails. Codes
 * used are 1 for success or a new version, 0 for nothing or failure, 2 for already queued or
 * already newer, and -1 for errors.
 */
package com.jd.fs.app.idoga.hotUpgrade;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONArray;
import com.jd.framework.json.JDJSONObject;
import com.jd.fs.app.idoga.baseInfo.FSPrivacyHelper;
import com.weltetia.common.jdreactFramework.JDReactHelper;
import com.weltetia.common.jdreactFramework.download.JDReactHttpSetting;
import com.weltetia.common.jdreactFramework.download.PluginDownloadInfo;
import com.weltetia.common.jdreactFramework.download.PluginListenerNew;
import com.weltetia.common.jdreactFramework.download.PluginUpdateInfo;
import com.weltetia.common.jdreactFramework.download.ReactNativeUpdate;
import com.weltetia.common.jdreactFramework.download.ReactNativeUpdateManager;
import com.weltetia.common.jdreactFramework.download.ReactUpdateModelHelper;
import com.weltetia.common.jdreactFramework.download.ReactVersionDiff;
import com.weltetia.common.jdreactFramework.utils.FileUtil;
import com.weltetia.common.jdreactFramework.utils.NetConfig;
import com.weltetia.common.jdreactFramework.utils.ReactModuleAvailabilityUtils;
import com.weltetia.common.jdreactFramework.utils.ReactSharedPreferenceUtils;
import com.weltetia.common.jdreactFramework.utils.ReactVersionUtils;
import com.weltetia.jdreact.plugin.network.Config;
import com.weltetia.sdk.talos.LogX;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public   class FsHotManager {

    public static  String tag = "FsHotManager";

    /**
     * Single shared instance; the ReactContext passed on first creation is kept for all later
     * callers.
     */
    public  static FsHotManager instance;
    public ReactContext reactContext;

    public FsHotManager(ReactContext reactContext){
        this.reactContext = reactContext;
    }

    public static String getTag() {
        return tag;
    }

    /**
     * Always resolves and never rejects, so the JS side must read code to tell success from
     * failure; jsonData may be null.
     */
    public final void sendResult(Promise promise,int code,String message,String jsonData){
        WritableMap map = Arguments.createMap();
        map.putInt("code", code);
        map.putString("message", message);
        map.putString("jsonData",jsonData);
        promise.resolve(map);
    }

    /**
     * Creates the instance lazily under the class lock; the inner null check stops two threads
     * that both saw null from each creating one.
     */
    public static FsHotManager getInstance(ReactContext reactContext){
        if(instance==null){
            synchronized (FsHotManager.class) {
                if (instance != null) {

                } else {
                    instance = new FsHotManager(reactContext);
                }
            }
        }
        return instance;
    }

    public void downloadFromJson(String jsonoUpgradeInfo,Promise promise){
        if (TextUtils.isEmpty(jsonoUpgradeInfo)) {
            sendResult(promise, 0, "下载失败：入参jsonoUpgradeInfo为空", null);

        } else {
            // Parses the upgrade JSON string into download entries; a null or empty result is
            // reported as a failure with code 0.
            List<PluginDownloadInfo> jsonDownloadInfoList = ReactUpdateModelHelper.setPluginDownloadModel(jsonoUpgradeInfo);

            if (jsonDownloadInfoList != null && jsonDownloadInfoList.size() > 0) {
                // Only entries whose plugin result is present are downloaded, and every one of
                // them shares the same promise; with none to download it is answered here.
                List<PluginDownloadInfo> needDownInfoList = ReactVersionDiff.getReactDownloadLists(jsonDownloadInfoList);
                boolean started = false;
                for (PluginDownloadInfo pInfo : needDownInfoList) {
                    if (pInfo != null && pInfo.getPluginResult() != null) {
                        downloadPlugin(pInfo, true, true,promise);
                        started = true;
                    }
                }
                if (!started) {
                    sendResult(promise, 0, "没有新版本信息", null);
                }

            } else {
                sendResult(promise, 0, "下载失败：jsonDownloadInfoList为空", null);
            }
        }


    }

    /**
     * isForce is passed to createHttpSetting. update decides whether a plugin name already in
     * forceDownloadMap is answered with code 2 instead of being started again.
     */
    public  void downloadPlugin(PluginDownloadInfo pInfo, boolean isForce, boolean update,Promise promise) {

        if (pInfo == null || pInfo.getPluginResult() == null) {
            sendResult(promise, 0, "下载失败：pInfo为空", null);
            return;
        }

        if (update && ReactNativeUpdateManager.getInstance().forceDownloadMap.containsKey(pInfo.getPluginResult().pluginUpdateName)) {
            sendResult(promise, 2, "强制下载已在队列", null);

            return;
        }
        // Captured by the listener so it can remove its own map entry when the download ends.
        String updateName = pInfo.getPluginResult().pluginUpdateName;
        PluginListenerNew pluginListener = new PluginListenerNew() {
            @Override
            public void onFinish(PluginUpdateInfo pluginUpdateInfo) {
                LogUtils.i(FsHotManager.getTag(), "下载解压完成", pluginUpdateInfo);
                LogX.info(FsHotManager.getTag(), "下载解压完成：" + pluginUpdateInfo.toString());
                // Removing the entry lets a later call for the same plugin name start again.
                // Unregistering stops this listener from firing again for the stored info.
                PluginDownloadInfo pluginDownloadInfo = ReactNativeUpdateManager.getInstance().forceDownloadMap.remove(updateName);
                if (pluginDownloadInfo != null) {
                    pluginDownloadInfo.unregisiterListener(this);
                }

                notifyResult(FsHotManager.this, promise, 1, "下载成功", GsonUtils.toJson(pluginUpdateInfo));
            }

            @Override
            public void onDownloadProgressChanged(int progress) {

            }

            @Override
            public void onFailure(String msg, String pluginName, boolean isFullPck, String pluginCommonVersion) {
                LogUtils.w(FsHotManager.getTag(), "下载解压失败{msg,pluginName,isFullPck,pluginCommonVersion}", msg, pluginName, isFullPck, pluginCommonVersion);
                LogX.warn(FsHotManager.getTag(), "下载解压失败：" + msg + "\npluginName:" + pluginName + "\nisFullPck:" + isFullPck + "\npluginCommonVersion:" + pluginCommonVersion);
                notifyResult(FsHotManager.this, promise, 0, "下载失败：" + msg, null);

                PluginDownloadInfo pluginDownloadInfo = ReactNativeUpdateManager.getInstance().forceDownloadMap.remove(updateName);
                if (pluginDownloadInfo != null) {
                    pluginDownloadInfo.unregisiterListener(this);
                }

            }
        };

        // The entry goes into the map before the download starts, so a second call with update
        // true during the download sees the name and returns code 2.
        ReactNativeUpdateManager.getInstance().forceDownloadMap.put(updateName, pInfo);
        pInfo.regisiterListener(pluginListener);
        pInfo.setHttpSetting(pInfo.createHttpSetting(pInfo.getPluginResult(), isForce));
        pInfo.getHttpSetting().startToload();
    }
    /**
     * Static forwarder used from the anonymous listeners, which pass FsHotManager.this explicitly.
     */
    public static  void notifyResult(FsHotManager context, Promise promise, int code, String message, String jsonData) {

        context.sendResult(promise,code,message, jsonData);

    }

    /**
     * Returns the integer versionCode, not the version name, as a string; for example versionCode
     * 57 gives "57". Any lookup failure yields null.
     */
    public String getAppVersionCode(Context context) {
        String appVersionName = null;
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            appVersionName = String.valueOf(packageInfo.versionCode);
        } catch (Exception e) {
            return null;
        }
        return appVersionName;
    }


    public void checkUpdate(String channel, Promise promise) {
        //检查并处理jdreact升级版本的更新，只在升级版本的第一次启动生效
        //做一下版本检查,如果当前版本号和本地保存的版本号不一致,则清空预加载包并重新解压.
        try {
            String lastBuildNumber = ReactSharedPreferenceUtils.getAppVersion("app_build_number_update");
            String currentBuildNumber = getAppVersionCode(reactContext);
            // An empty current build number skips the reset. A build number different from the
            // stored one clears the preload package, runs reactUnzipSo and saves the new number,
            // so the reset runs once per build.
            if (!TextUtils.isEmpty(currentBuildNumber) && !TextUtils.equals(currentBuildNumber, lastBuildNumber)) {
                ReactSharedPreferenceUtils.savePreloadPackage("react_prefrence", "");
                ReactNativeUpdate.getInstance().reactUnzipSo();
                ReactSharedPreferenceUtils.saveAppVersion("app_build_number_update", currentBuildNumber);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestUpdateInfo(channel, promise);
    }

    public final void requestUpdateInfo(String channel, Promise promise) {
        // The check is flagged complete and timestamped before the request is sent; the error
        // paths in the callback set the flag back to false.
        ReactSharedPreferenceUtils.putLastCheckCompleteFlag(true);
        ReactSharedPreferenceUtils.putLastCheckTime();
        requestVersionList(ReactVersionUtils.getMergedPluginVersionLists(), channel, promise);
    }
    /**
     * 发送版本请求
     *
     * @param localPluginVersion 已有的Plugin版本号
     */
    public void requestVersionList(final Map<String, String> localPluginVersion, String channel, Promise promise) {
        // Function id, host and effect all come from the native version API name.
        JDReactHelper jdReactHelper = JDReactHelper.newInstance();
        JDReactHttpSetting mHttpSetting = jdReactHelper.getHttpSetting();
        mHttpSetting.setFunctionId(JDReactHelper.newInstance().getNativeVerionAPI());
        mHttpSetting.setHost(jdReactHelper.getVirtualHost(JDReactHelper.newInstance().getNativeVerionAPI()));
        mHttpSetting.putJsonParam("app", "com.jd.app.main");
        mHttpSetting.setNotifyUser(false);
        mHttpSetting.setEffect(jdReactHelper.getEffect(JDReactHelper.newInstance().getNativeVerionAPI()));
        mHttpSetting.setUseFastJsonParser(true);
        JSONObject object = null;
        try {
            // Turns the local plugin-name-to-version map into JSON and reads the JDReactIdago
            // entry as the installed version. A missing key makes get throw, the catch swallows
            // it, and the request goes on without the local parameter.
            object = new JSONObject(localPluginVersion);
            String nativeVerStr = String.valueOf(object.get("JDReactIdago"));


            // compareVersions returns -1 when channel is lower. For example, channel 1.2 against
            // local 1.10 compares 2 with 10, so code 2 is returned and no request is sent. A
            // non-numeric part throws NumberFormatException, which the catch absorbs.
            if (compareVersions(channel, nativeVerStr) == -1) {

                notifyResult(FsHotManager.this, promise, 2, "已经下载完成新的版本", object.toString());

                return;
            }

            mHttpSetting.putJsonParam("local", object);

        } catch (Exception e) {
            // ignore
        }
        mHttpSetting.putJsonParam("entry", false);

        // 降级类型
        mHttpSetting.putJsonParam("degradeType", "1");
        // Android请求RN参数为固定值
        mHttpSetting.putJsonParam("rnVersion", "0.72.3");
        // 客户端类型
        mHttpSetting.putJsonParam("rnClient", "android");
        mHttpSetting.putJsonParam("loginUser", Config.getLoginUser());
        mHttpSetting.setA2(JDReactHelper.newInstance().getNativeVerionAPI());
        if (!TextUtils.isEmpty(NetConfig.sAppCode)) {

            mHttpSetting.putJsonParam("appCode", NetConfig.sAppCode);
        }

        LogUtils.i(FsHotManager.getTag(), "请求信息", GsonUtils.toJson(mHttpSetting));

        final JSONObject localObject = object; // 本地版本 local 参数
        mHttpSetting.setListener(new JDReactHttpSetting.HttpCallback() {
            @Override
            public void onProgress(int totalLength, int progress) {

            }

            @Override
            public void onEnd(JDJSONObject jsonObject) {
                // The check is marked complete as soon as any response arrives, before parsing.
                ReactSharedPreferenceUtils.putCheckComplete(true);
                try {
                    LogUtils.i(FsHotManager.getTag(), "React native version response " + jsonObject.toString());

                    if (jsonObject.optJSONObject("result") != null) {
                        JDJSONObject result = jsonObject.optJSONObject("result");
                        if (result == null) {
                            LogUtils.i(FsHotManager.getTag(), "result为空");

                            notifyResult(FsHotManager.this, promise, 0, "没有新版本信息",localObject.toString());

                        } else {

                            final JDJSONArray jsonoDegradeInfo = result.optJSONArray("degradeInfo");
                            final JDJSONArray jsonoUpgradeInfo = result.optJSONArray("upgradeInfo");
                            LogUtils.i(FsHotManager.getTag(), "jsonoDegradeInfo", jsonoDegradeInfo, "jsonoUpgradeInfo", jsonoUpgradeInfo);


                            // The upgrade array is saved whenever present, even if empty; only a
                            // non-empty one is returned with code 1 as jsonData.
                            if (jsonoUpgradeInfo != null) {
                                ReactSharedPreferenceUtils.saveUpdateInfo(jsonoUpgradeInfo.toString());
                                if (jsonoUpgradeInfo.size() > 0) {
                                    notifyResult(FsHotManager.this, promise, 1, "有新版本",jsonoUpgradeInfo.toString());

                                } else {

                                    notifyResult(FsHotManager.this, promise, 0, "没有新版本信息",localObject.toString());

                                }
                            } else {

                                notifyResult(FsHotManager.this, promise, 0, "没有新版本信息",localObject.toString());

                            }
                            // Prefetch info is saved after the promise is settled; a missing array
                            // is stored as an empty JSON array string.
                            JDJSON preRequestInfo = result.optJSONArray("preRequestInfo");
                            ReactModuleAvailabilityUtils.savePreFetchInfo(preRequestInfo != null ? preRequestInfo.toString() : "[]");
                        }
                    } else {
                        notifyResult(FsHotManager.this, promise, 0, "没有新版本信息",localObject.toString());

                    }
                } catch (Exception e) {
                    // Any parse error resets the completion flag and resolves with -1.
                    e.printStackTrace();
                    ReactSharedPreferenceUtils.putLastCheckCompleteFlag(false);

                    notifyResult(FsHotManager.this, promise, -1, "发生异常："+e.toString(),localObject.toString());

                }
            }

            @Override
            public void onEnd(File file) {

            }

            @Override
            public void onStart() {
                FsHotManager.getTag();
            }

            @Override
            public void onError() {
                LogUtils.e(getTag(), "Get react native module version start onError");
                // Only when no earlier update info is stored does it fall back to the bundled
                // default JSON asset, feeding it through onEnd as if it were the server response.
                // An empty or unparsable asset falls through to the failure below.
                if (TextUtils.isEmpty(ReactSharedPreferenceUtils.getUpdateInfo())) {
                    String content = FileUtil.getAssetsJsonString(JDReactHelper.newInstance().getApplicationContext(), "jdreact/default_rn_update_info.json");
                    if (!TextUtils.isEmpty(content)) {
                        JDJSONObject mainObj = null;
                        try {
                            mainObj = JDJSON.parseObject(content);
                        } catch (Exception e) {
                            // ignore
                        }
                        if (mainObj != null) {
                            onEnd(mainObj);
                            return;
                        }
                    }
                }
                // Both the check flag and the availability result are set false before resolving
                // with -1.
                ReactSharedPreferenceUtils.putLastCheckCompleteFlag(false);
                ReactModuleAvailabilityUtils.saveLastAvailabilityResult(false);

                notifyResult(FsHotManager.this, promise, -1, "检查更新请求失败",localObject.toString());

            }

            @Override
            public void onPause() {

            }
        });
        try {
            mHttpSetting.startToload();
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Compares dot-separated integer parts left to right, padding the shorter version with zeros.
     * So 1.2 equals 1.2.0 and 1.10 beats 1.9. Integer.compare yields -1, 0 or 1, and a non-numeric
     * part makes parseInt throw.
     */
    public final int compareVersions(String version1, String version2) {
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        // Despite its name, this is the longer of the two lengths; a part missing on one side
        // counts as 0.
        int commonLength = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < commonLength; i++) {
            int v1 = i < parts1.length ? Integer.parseInt(parts1[i]) : 0;
            int v2 = i < parts2.length ? Integer.parseInt(parts2[i]) : 0;
            if (v1 != v2) {
                return Integer.compare(v1, v2);
            }
        }
        return 0;

    }


}
