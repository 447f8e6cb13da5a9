/*
 * Performs hot-update work for React Native modules on behalf of the bridge: normalizing upgrade
 * JSON into an array, starting downloads, rolling back by wiping a module and re-downloading,
 * clearing local packages and checking for an installed bundle. Upgrade input goes through
 * normalizeJson and parseUpgradeInfo into the framework's download model, then through version
 * diffing into startDownload. startDownload registers each task in the update manager's shared
 * forceDownloadMap, keyed by module, and removes it on finish, failure or setup error. Results
 * reach JavaScript through sendResult as a map whose code is 0 for failure, 1 for success, 2 when
 * a download is already queued and 3 when the version is already satisfied.
 */
package com.jd.fivestar.miniapp.update.hot.jdreact;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONArray;
import com.jd.framework.json.JDJSONObject;
import com.weltetia.common.jdreactFramework.JDReactHelper;
import com.weltetia.common.jdreactFramework.download.PluginDownloadInfo;
import com.weltetia.common.jdreactFramework.download.PluginListenerNew;
import com.weltetia.common.jdreactFramework.download.PluginUpdateInfo;
import com.weltetia.common.jdreactFramework.download.PluginVersion;
import com.weltetia.common.jdreactFramework.download.ReactNativeFileManager;
import com.weltetia.common.jdreactFramework.download.ReactNativeUpdate;
import com.weltetia.common.jdreactFramework.download.ReactNativeUpdateManager;
import com.weltetia.common.jdreactFramework.download.ReactUpdateModelHelper;
import com.weltetia.common.jdreactFramework.download.ReactVersionDiff;
import com.weltetia.common.jdreactFramework.utils.FileUtil;
import com.weltetia.common.jdreactFramework.utils.ReactSharedPreferenceUtils;
import com.weltetia.common.jdreactFramework.utils.ReactVersionUtils;
import com.weltetia.sdk.talos.LogX;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Native JS 热更接口：桥接 JDReact 能力，支持下载安装 / 回滚 / 清包 / 查询本地包。
 * 入参 upgradeInfo 支持 JDJSONArray 字符串或 JDReact 外层 JDJSONObject，内部统一规范化为 JDJSONArray。
 */
public final class JDReactHotUpdateAdapter {

    /**
     * Lazily created by getInstance with double-checked locking; volatile makes the fully
     * constructed object visible to other threads.
     */
    public static volatile JDReactHotUpdateAdapter instance;

    /**
     * Only the first call constructs the instance; a context passed on later calls is not used.
     */
    public static JDReactHotUpdateAdapter getInstance(@NonNull ReactContext reactContext) {
        if (instance == null) {
            synchronized (JDReactHotUpdateAdapter.class) {
                if (instance == null) {
                    instance = new JDReactHotUpdateAdapter(reactContext);
                }
            }
        }
        return instance;
    }

    /**
     * Stores nothing; all state this class touches lives in the framework singletons it calls.
     */
    public JDReactHotUpdateAdapter(@NonNull ReactContext reactContext) {
    }

    /**
     * 启动下载并安装。
     */
    public void startDownload(
            @Nullable PluginDownloadInfo pInfo,
            boolean wifi,
            boolean fromUrl,
            @NonNull Promise promise) {

        // Without a plugin result there is no module name to key the task map, so the promise
        // resolves with code 0 at once.
        if (pInfo == null || pInfo.getPluginResult() == null) {
            sendResult(promise, 0, "下载失败：pInfo为空", null);
            return;
        }

        String module = pInfo.getPluginResult().pluginUpdateName;

        // 前置防重及清理逻辑
        if (fromUrl && ReactNativeUpdateManager.getInstance().forceDownloadMap.containsKey(module)) {
            PluginDownloadInfo pluginDownloadInfo = ReactNativeUpdateManager.getInstance().forceDownloadMap.get(module);
            if (pluginDownloadInfo != null && pluginDownloadInfo.getHttpSetting() != null) {
                sendResult(promise, 2, "下载已在队列", null);
                return;
            }
            ReactNativeUpdateManager.getInstance().forceDownloadMap.remove(module);
        }

        // The listener settles the promise asynchronously. Both callbacks remove the module's map
        // entry and unregister themselves, so a later download of the same module is not mistaken
        // for a queued one.
        PluginListenerNew listener = new PluginListenerNew() {
            @Override
            public void onDownloadProgressChanged(int progress) {
            }

            @Override
            public void onFinish(PluginUpdateInfo pluginUpdateInfo) {
                LogUtils.i("JDReactHotAdapter", "下载解压完成", pluginUpdateInfo);
                LogX.info("JDReactHotAdapter", "下载解压完成：" + pluginUpdateInfo);
                PluginDownloadInfo downloadInfo = ReactNativeUpdateManager.getInstance().forceDownloadMap.remove(module);
                if (downloadInfo != null) {
                    downloadInfo.unregisiterListener(this);
                }
                // The finished PluginUpdateInfo is serialized to JSON and sent as jsonData with
                // code 1.
                reportResult(JDReactHotUpdateAdapter.this, promise, 1, "下载成功", GsonUtils.toJson(pluginUpdateInfo));
            }

            @Override
            public void onFailure(String msg, String pluginName, boolean isFullPck, String pluginCommonVersion) {
                LogUtils.i("JDReactHotAdapter", "下载解压失败{msg,pluginName,isFullPck,pluginCommonVersion}", msg, pluginName, isFullPck, pluginCommonVersion);
                LogX.warn("JDReactHotAdapter", "下载解压失败：" + msg + "\npluginName:" + pluginName + "\nisFullPck:" + isFullPck + "\npluginCommonVersion:" + pluginCommonVersion);
                reportResult(JDReactHotUpdateAdapter.this, promise, 0, "下载失败：" + msg, null);
                PluginDownloadInfo downloadInfo = ReactNativeUpdateManager.getInstance().forceDownloadMap.remove(module);
                if (downloadInfo != null) {
                    downloadInfo.unregisiterListener(this);
                }
            }
        };

        // The task is registered before its HTTP setting is built, so each early exit below undoes
        // both the map entry and the listener.
        ReactNativeUpdateManager.getInstance().forceDownloadMap.put(module, pInfo);
        pInfo.regisiterListener(listener);
        try {
            pInfo.setHttpSetting(pInfo.createHttpSetting(pInfo.getPluginResult(), wifi));
            // A null setting means nothing can be downloaded; per the message, a zipPath without
            // jdreact parameters is one cause.
            if (pInfo.getHttpSetting() == null) {
                ReactNativeUpdateManager.getInstance().forceDownloadMap.remove(module);
                pInfo.unregisiterListener(listener);
                sendResult(promise, 0, "下载失败：createHttpSetting 返回空（请检查 zipPath 是否含 jdreact 参数）", null);
                return;
            }
            pInfo.getHttpSetting().startToload();
        } catch (Exception e) {
            // An exception while building or starting the download gets the same cleanup and is
            // reported as code 0 with the exception message.
            LogX.error("JDReactHotAdapter", "addDownloadTask startToload 异常 module=" + module, e);
            ReactNativeUpdateManager.getInstance().forceDownloadMap.remove(module);
            pInfo.unregisiterListener(listener);
            sendResult(promise, 0, "下载失败：" + e.getMessage(), null);
        }
    }

    /**
     * 清包。
     */
    public void clearLocalUpdate(@Nullable String moduleCode, @NonNull Promise promise) {
        // Example: clearLocalUpdate("", p) deletes JDReactIdago's directories and resolves code 1.
        // Only an exception thrown by the cleanup yields code 0.
        String module = TextUtils.isEmpty(moduleCode) ? "JDReactIdago" : moduleCode;
        try {
            cleanModuleCache(module);
            LogX.info("JDReactHotAdapter", "清包成功 module=" + module);
            sendResult(promise, 1, "清包成功", null);
        } catch (Exception e) {
            LogX.error("JDReactHotAdapter", "清包失败 module=" + module, e);
            sendResult(promise, 0, "清包失败：" + e.getMessage(), null);
        }
    }


    /**
     * Static helper that the anonymous listener uses to reach sendResult on the enclosing adapter.
     */
    public static void reportResult(JDReactHotUpdateAdapter jdReactHotUpdateAdapter, Promise promise, int code, String message, String jsonData) {
        jdReactHotUpdateAdapter.sendResult(promise, code, message, jsonData);
    }

    /**
     * 下载并安装：入参 upgradeInfo（JDJSONArray 或 JDReact 外层 JDJSONObject）。
     */
    public void downloadAndInstall(@Nullable String upgradeInfo, @NonNull Promise promise) {
        if (TextUtils.isEmpty(upgradeInfo)) {
            sendResult(promise, 0, "下载失败：入参jsonoUpgradeInfo为空", null);
            return;
        }
        // Input is turned into array JSON before the model helper parses it. For example,
        // {"result":{"upgradeInfo":[...]}} becomes its inner array.
        String upgradeJson = normalizeJson(upgradeInfo);
        List<PluginDownloadInfo> pluginDownloadInfoList = ReactUpdateModelHelper.setPluginDownloadModel(upgradeJson);
        if (pluginDownloadInfoList == null || pluginDownloadInfoList.size() <= 0) {
            sendResult(promise, 0, "下载失败：jsonDownloadInfoList为空", null);
            return;
        }

        boolean hasStarted = false;
        // getReactDownloadLists returns the tasks left after version diffing. Each remaining entry
        // with a plugin result starts its own download with wifi and fromUrl set, and all of them
        // share the one promise.
        for (PluginDownloadInfo pluginDownloadInfo : ReactVersionDiff.getReactDownloadLists(pluginDownloadInfoList)) {
            if (pluginDownloadInfo == null || pluginDownloadInfo.getPluginResult() == null) {
                continue;
            }
            hasStarted = true;
            startDownload(pluginDownloadInfo, true, true, promise);
        }

        // 版本差分：已裁掉待下载任务，但版本已满足 -> 按幂等成功返回，不走 startDownload 避免误下载
        if (!hasStarted) {
            if (isVersionSatisfied(pluginDownloadInfoList)) {
                LogX.info("JDReactHotAdapter", "版本差分后无待下载任务：本地版本已满足，按幂等成功返回");
                sendResult(promise, 3, "当前版本已满足，无需重复下载", null);
            } else {
                LogX.warn("JDReactHotAdapter", "版本差分后无待下载任务且本地版本未满足，请检查 upgradeInfo 与 mergedVersion");
                sendResult(promise, 0, "下载失败：版本差分后无待下载任务", null);
            }
        }
    }

    /**
     * 回滚（清包后强制重装）。入参 upgradeInfo（JDJSONArray 或 JDReact 外层 JDJSONObject）。
     */
    public void rollbackAndInstall(@Nullable String upgradeInfo, @NonNull Promise promise) {
        if (TextUtils.isEmpty(upgradeInfo)) {
            sendResult(promise, 0, "下载失败：入参upgradeInfo为空", null);
            return;
        }
        String upgradeJson = normalizeJson(upgradeInfo);
        List<PluginDownloadInfo> pluginDownloadInfoList = ReactUpdateModelHelper.setPluginDownloadModel(upgradeJson);
        if (pluginDownloadInfoList == null || pluginDownloadInfoList.isEmpty()) {
            sendResult(promise, 0, "下载失败：jsonDownloadInfoList为空", null);
            return;
        }

        // Only the first entry with a plugin result is handled: its cache is wiped, its URL filled
        // in and a download started. Later entries are ignored. If no entry qualifies, the loop
        // ends and code 0 is sent.
        for (PluginDownloadInfo info : pluginDownloadInfoList) {
            if (info == null || info.getPluginResult() == null) {
                continue;
            }
            PluginUpdateInfo pluginResult = info.getPluginResult();
            String module = pluginResult.pluginUpdateName;
            LogX.info("JDReactHotAdapter", "回滚重装：清包后强制下载 module=" + module + " version=" + pluginResult.pluginUpdateVersion);

            // No version diffing happens here. The download is forced after the module's
            // directories and update cache are deleted.
            cleanModuleCache(module);
            fillRealDownloadUrl(info);

            startDownload(info, true, true, promise);
            return;  // 一次处理一个模块
        }

        sendResult(promise, 0, "下载失败：无有效插件任务", null);
    }


    /**
     * 为 upgradeInfo 的 zipPath 追加 JDReact 参数（jdreactkey/jdreactmodule/jdreactapp）。
     * 已含 jdreact 参数则原样返回；moduleCode 空则用默认 JDReactIdago。
     */
    @NonNull
    public final String appendModuleParams(@Nullable String fullUrl, @Nullable String moduleCode) {
        if (TextUtils.isEmpty(fullUrl)) {
            return "";
        }
        String module = TextUtils.isEmpty(moduleCode) ? "JDReactIdago" : moduleCode;
        // Either marker counts as already tagged, so a URL holding only jdreactkey= is returned
        // without jdreactmodule or jdreactapp.
        if (fullUrl.contains("jdreactmodule=") || fullUrl.contains("jdreactkey=")) {
            return fullUrl;
        }
        // Example for module M: a.zip becomes a.zip?jdreactkey=M&jdreactmodule=M&jdreactapp=M,
        // while a.zip?x=1 gets & before the parameters instead.
        String sep = fullUrl.contains("?") ? "&" : "?";
        return fullUrl + sep
                + "jdreactkey=" + module
                + "&jdreactmodule=" + module
                + "&jdreactapp=" + module;
    }

    /**
     * 本地是否已有热更包。仅检查该模块目录下是否存在 {module}.jsbundle 文件。
     */
    public void hasLocalHotUpdate(@Nullable String moduleCode, @NonNull Promise promise) {
        String module = TextUtils.isEmpty(moduleCode) ? "JDReactIdago" : moduleCode;
        try {
            // A null result or an empty directory path resolves false rather than rejecting.
            PluginVersion pluginVersion = ReactNativeFileManager.getPluginDir(JDReactHelper.newInstance().getApplicationContext(), module);
            if (pluginVersion == null || TextUtils.isEmpty(pluginVersion.pluginDir)) {
                promise.resolve(false);
                return;
            }
            // Example: module M in directory /d checks /d/M.jsbundle. A directory with that name
            // still gives false, because isFile is required.
            String expectedBundlePath = pluginVersion.pluginDir + File.separator + module + ".jsbundle";
            promise.resolve(new File(expectedBundlePath).isFile());
        } catch (Exception e) {
            LogX.error("JDReactHotAdapter", "hasLocalHotUpdate 失败 module=" + module, e);
            promise.reject("HAS_LOCAL_HOT_UPDATE_FAILED", "hasLocalHotUpdate failed", e);
        }
    }

    /**
     * 比较版本号（语义化逐段）。返回 <0 若 a<b；0 若 a==b；>0 若 a>b。
     */
    public static int compareVersions(@NonNull String versionA, @NonNull String versionB) {
        // Segments are split on dots and parsed as integers, and a missing segment counts as 0. So
        // 1.2 equals 1.2.0, and 1.10 is greater than 1.9. A non-numeric segment, as in 1.2a, or an
        // empty string makes parseInt throw NumberFormatException.
        String[] partsA = versionA.split("\\.");
        String[] partsB = versionB.split("\\.");
        int len = Math.max(partsA.length, partsB.length);
        for (int i = 0; i < len; i++) {
            int numA = i < partsA.length ? Integer.parseInt(partsA[i]) : 0;
            int numB = i < partsB.length ? Integer.parseInt(partsB[i]) : 0;
            if (numA != numB) {
                return Integer.compare(numA, numB);
            }
        }
        return 0;
    }

    /**
     * 幂等判定：远端要求的每个 (module, version)，本地 mergedVersion 均已 >= 目标版本。
     * 任一条不满足返回 false；全部满足返回 true。用于 downloadAndInstall 在 hasStarted=false 时判定。
     */
    public final boolean isVersionSatisfied(@Nullable List<PluginDownloadInfo> downloadInfoList) {
        // A null or empty list is reported as not satisfied.
        if (downloadInfoList == null || downloadInfoList.isEmpty()) {
            return false;
        }
        boolean hasAny = false;
        for (PluginDownloadInfo info : downloadInfoList) {
            if (info == null || info.getPluginResult() == null) {
                continue;
            }
            PluginUpdateInfo result = info.getPluginResult();
            String moduleCode = result.pluginUpdateName;
            String targetVersion = result.pluginUpdateVersion;
            // An entry missing its module or target version fails the whole check instead of being
            // skipped.
            if (TextUtils.isEmpty(moduleCode) || TextUtils.isEmpty(targetVersion)) {
                return false;
            }
            hasAny = true;
            try {
                // Example: local 2.1.0 against target 2.0.5 ties on the first segment and wins 1
                // to 0 on the second, so the entry passes; local 1.9 against target 2.0 fails.
                String localMerged = ReactVersionUtils.mergedVersion(moduleCode);
                if (TextUtils.isEmpty(localMerged)) {
                    return false; // 本地无版本，未满足
                }
                if (compareVersions(localMerged, targetVersion) < 0) {
                    return false; // 本地较低
                }
            } catch (Exception e) {
                // Any exception, including a NumberFormatException from compareVersions, counts as
                // not satisfied.
                LogX.warn("JDReactHotAdapter", "版本比较失败 module=" + moduleCode + " target=" + targetVersion, e);
                return false;
            }
        }
        // hasAny stays false when no entry has a plugin result, so such a list is not satisfied.
        return hasAny;
    }

    /**
     * 规范化入参：支持 JDJSONArray 字符串或 JDReact 外层 JDJSONObject，统一返回 JDJSONArray 字符串。
     */
    @NonNull
    public String normalizeUpgradeInfo(@Nullable String upgradeInfo) {
        // Public wrapper for the bridge; it returns exactly what normalizeJson returns.
        return normalizeJson(upgradeInfo);
    }

    /**
     * 将入参 JSON 字符串规范化为 JDJSONArray。
     * 已经是 JDJSONArray（以 [ 开头）则原样返回；否则尝试解析为 JDReact 外层 JDJSONObject（result.upgradeInfo 或 data 含 resourceUrl），
     * 提取 upgradeInfo 数组并返回其字符串；解析失败则返回原字符串。
     */
    @NonNull
    public final String normalizeJson(@Nullable String upgradeInfo) {
        if (TextUtils.isEmpty(upgradeInfo)) {
            return "";
        }
        String trimmed = upgradeInfo.trim();
        // Array input is returned as given, untrimmed; the trimmed copy is only used for the check
        // and for parsing.
        if (trimmed.startsWith("[")) {
            return upgradeInfo;
        }
        try {
            // Any parse error, such as text that is not JSON, falls back to the original string.
            JDJSONObject outer = JDJSON.parseObject(trimmed);
            JDJSONArray upgradeInfoArray = parseUpgradeInfo(outer);
            return upgradeInfoArray.toString();
        } catch (Exception e) {
            return upgradeInfo;
        }
    }

    /**
     * 解析 JDReact 外层 JDJSONObject，提取 upgradeInfo 数组。
     */
    @NonNull
    public final JDJSONArray parseUpgradeInfo(@Nullable JDJSONObject outer) {
        if (outer == null) {
            return new JDJSONArray();
        }
        // A result object takes precedence. Its upgradeInfo array is returned as is, or an empty
        // array if absent, and data is never examined.
        JDJSONObject result = outer.optJSONObject("result");
        if (result != null) {
            JDJSONArray arr = result.optJSONArray("upgradeInfo");
            return arr != null ? arr : new JDJSONArray();
        }
        JDJSONObject data = outer.optJSONObject("data");
        // A flat object with resourceUrl at the top level is read as the data object itself.
        if (data == null && outer.containsKey("resourceUrl")) {
            data = outer;
        }
        if (data == null) {
            return new JDJSONArray();
        }

        String resourceUrl = data.optString("resourceUrl");
        String version = data.optString("version");
        // Both the URL and the version are required; if either is missing, an empty array is
        // returned.
        if (TextUtils.isEmpty(resourceUrl) || TextUtils.isEmpty(version)) {
            return new JDJSONArray();
        }

        String moduleCode = TextUtils.isEmpty(data.optString("moduleCode"))
                ? "JDReactIdago"
                : data.optString("moduleCode");

        // Builds one entry with the same fields the array form carries, so both input shapes reach
        // the model helper in one layout.
        JDJSONObject item = new JDJSONObject();
        item.put("moduleCode", moduleCode);
        item.put("versionCode", version);
        item.put("zipPath", appendModuleParams(resourceUrl, moduleCode));

        String signature = data.optString("zipPathSignature");
        // zipPathSignature is preferred, and md5 is the fallback when it is empty.
        if (TextUtils.isEmpty(signature)) {
            signature = data.optString("md5");
        }
        item.put("zipPathSignature", signature);
        item.put("zipSplitPath", "");
        item.put("zipSplitPathSignature", "");
        item.put("commonVersion", "0.0");
        item.put("patch", new JDJSONArray());

        // updateType 1 maps to upgradeLevel 1 and isNeed "true". Any other value, including a
        // missing one read as 0, maps to level 3 and "false".
        int updateType = data.optInt("updateType", 0);
        item.put("upgradeLevel", updateType == 1 ? 1 : 3);
        item.put("isNeed", updateType == 1 ? "true" : "false");

        JDJSONArray upgradeInfo = new JDJSONArray();
        upgradeInfo.add(item);
        return upgradeInfo;
    }

    /**
     * 补齐 realDownloadUrl：若为空则用 pluginDownloadUrl，并将 downType 置为 0。
     * 用于回滚重装场景。
     */
    public final void fillRealDownloadUrl(@Nullable PluginDownloadInfo pluginDownloadInfo) {
        if (pluginDownloadInfo == null) {
            return;
        }
        PluginUpdateInfo info = pluginDownloadInfo.getPluginResult();
        if (info == null) {
            return;
        }
        // Only an empty realDownloadUrl is replaced, and a present one is kept. Once a plugin
        // result exists, downType is set to 0 in every case.
        if (TextUtils.isEmpty(info.realDownloadUrl)) {
            if (!TextUtils.isEmpty(info.pluginDownloadUrl)) {
                info.realDownloadUrl = info.pluginDownloadUrl;
                LogX.info("JDReactHotAdapter", "回滚重装：补齐 realDownloadUrl module=" + info.pluginUpdateName);
            } else {
                LogX.warn("JDReactHotAdapter", "回滚重装：realDownloadUrl 与 pluginDownloadUrl 均为空 module=" + info.pluginUpdateName);
            }
        }
        info.downType = 0;
    }

    /**
     * 清包：删除该模块各版本目录，并清理更新信息缓存与 SP。
     */
    public final void cleanModuleCache(@NonNull String moduleCode) {
        // Directories are gathered from four framework sources: both getPluginVersionListsMap
        // overloads, getPluginVersionPath with false, and the file manager's plugin directory.
        // Each source is deleted independently.
        Context context = JDReactHelper.newInstance().getApplicationContext();
        // 1. 删除各版本目录
        deleteVersions(ReactVersionUtils.getPluginVersionListsMap(moduleCode));
        deleteVersions(ReactVersionUtils.getPluginVersionListsMap(moduleCode, null));
        PluginVersion ver = ReactVersionUtils.getPluginVersionPath(false, moduleCode);
        if (ver != null) {
            deleteVersion(ver);
        }
        PluginVersion dir = ReactNativeFileManager.getPluginDir(context, moduleCode);
        if (dir != null) {
            deleteVersion(dir);
        }
        // 2. 更新信息缓存 + SP
        ReactNativeUpdate.getInstance().cleanUpdateInfoCache();
        ReactSharedPreferenceUtils.saveUpdateInfo("");
    }

    public final void deleteVersions(@Nullable ArrayList<PluginVersion> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (PluginVersion v : list) {
            deleteVersion(v);
        }
    }

    public final void deleteVersion(@Nullable PluginVersion ver) {
        if (ver == null) {
            return;
        }
        // The module directory and its common directory are each removed only when their path is
        // non-empty.
        if (!TextUtils.isEmpty(ver.pluginDir)) {
            FileUtil.deleteDir(new File(ver.pluginDir));
        }
        if (!TextUtils.isEmpty(ver.pluginCommonDir)) {
            FileUtil.deleteDir(new File(ver.pluginCommonDir));
        }
    }

    /**
     * 统一回传格式给 JS：{ code, message, jsonData }
     */
    public final void sendResult(@NonNull Promise promise,
                                 int code,
                                 @NonNull String message,
                                 @Nullable String jsonData) {
        // This method always resolves and never rejects, so JavaScript must tell failure from
        // success by code; jsonData may be null.
        WritableMap map = Arguments.createMap();
        map.putInt("code", code);
        map.putString("message", message);
        map.putString("jsonData", jsonData);
        promise.resolve(map);
    }
}
