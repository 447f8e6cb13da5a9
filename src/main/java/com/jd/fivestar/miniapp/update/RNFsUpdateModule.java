/*
 * Gives React Native JavaScript a file download into cache, APK installation, app exit, app
 * restart and the app's versionCode. Work that touches the activity or the downloader is posted to
 * a main-looper Handler. An install request that arrives while no activity is resumed is parked in
 * pendingInstallPath and pendingInstallPromise. When the host resumes, the module asks the
 * downloader for a progress update and then retries the parked install. When the host is
 * destroyed, it cancels the download and rejects the parked promise. At most one install is
 * parked, and a newer request rejects the older one.
 */
package com.jd.fivestar.miniapp.update;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.jd.fivestar.miniapp.update.cold.AppRelaunchHelper;
import com.jd.fivestar.miniapp.update.cold.ColdApkInstaller;
import com.jd.fivestar.miniapp.update.cold.ColdAppExitHelper;
import com.jd.fivestar.miniapp.update.common.SystemFileDownloader;

/**
 * RN 可调用模块：安装 APK（系统安装器，冷更新）、HTTP 文件下载、退出与重启 App。
 */
public class RNFsUpdateModule extends ReactContextBaseJavaModule {

    public static final String MODULE_NAME = "RNFsUpdate";
    /**
     * Event name handed to the downloader for the progress events it emits.
     */
    public static final String EVENT_UPDATE_DOWNLOAD_PROGRESS = "updateDownloadProgress";
    private final ReactApplicationContext reactContext;
    private final SystemFileDownloader fileDownloader;
    /**
     * installApk, downloadFileToCache and the resume flush run their work through tasks posted to
     * this main-looper handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Nullable
    private String pendingInstallPath;
    @Nullable
    private Promise pendingInstallPromise;

    public RNFsUpdateModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        this.fileDownloader = new SystemFileDownloader(reactContext, EVENT_UPDATE_DOWNLOAD_PROGRESS);
        reactContext.addLifecycleEventListener(new LifecycleEventListener() {
            @Override
            public void onHostResume() {
                // Posted rather than run inline, so the flush runs as a later main-looper task.
                mainHandler.post(this::flushPendingInstall);
            }

            private void flushPendingInstall() {
                // 回到前台：先处理下载器的遗留事件，再尝试执行被延后的安装
                fileDownloader.requestProgressUpdate();
                tryFlushPendingApkInstall();
            }

            @Override
            public void onHostPause() {
            }

            @Override
            public void onHostDestroy() {
                // Asks the downloader to cancel any download still running before the host goes
                // away.
                fileDownloader.cancel(false, null);
                // Clears the parked install and rejects its promise with HOST_DESTROYED, so
                // JavaScript is not left waiting.
                rejectPendingInstallLocked(
                        "HOST_DESTROYED",
                        "React host destroyed before deferred install"
                );
            }
        });
    }

    @NonNull
    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * Both fields are cleared before rejecting, so a later flush cannot hand the same promise to
     * the installer.
     */
    private void rejectPendingInstallLocked(@NonNull String code, @NonNull String message) {
        Promise promise = pendingInstallPromise;
        pendingInstallPromise = null;
        pendingInstallPath = null;
        if (promise != null) {
            promise.reject(code, message);
        }
    }

    /**
     * Defers when there is no activity or it is finishing or destroyed; for a LifecycleOwner it
     * also defers below RESUMED, so a STARTED activity waits. Any other activity counts as ready.
     */
    private static boolean shouldDeferApkInstall(@Nullable Activity activity) {
        if (activity == null) {
            return true;
        }
        if (activity.isFinishing()) {
            return true;
        }
        if (activity.isDestroyed()) {
            return true;
        }
        if (activity instanceof LifecycleOwner) {
            return !((LifecycleOwner) activity).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
        }
        return false;
    }

    /** 新的 install 会覆盖旧的待安装路径，结束旧 Promise 避免悬挂 */
    private void supersedePendingInstallIfAny() {
        Promise old = pendingInstallPromise;
        pendingInstallPromise = null;
        pendingInstallPath = null;
        if (old != null) {
            old.reject("INSTALL_SUPERSEDED", "replaced by a newer installApk call");
        }
    }

    /**
     * Starts the parked install only once an activity is ready, clearing both fields first so a
     * second resume finds nothing to do.
     */
    private void tryFlushPendingApkInstall() {
        String path = pendingInstallPath;
        Promise promise = pendingInstallPromise;
        if (path == null || promise == null) {
            return;
        }
        Activity activity = getCurrentActivity();
        if (shouldDeferApkInstall(activity)) {
            return;
        }
        pendingInstallPath = null;
        pendingInstallPromise = null;
        ColdApkInstaller.install(reactContext, activity, path, promise);
    }

    @ReactMethod
    public void downloadFileToCache(
            String url,
            @Nullable String fileName,
            @Nullable String md5,
            @Nullable String sha256,
            @Nullable String uuid,
            boolean usePost,
            Promise promise
    ) {
        // An empty url is rejected at once on the calling thread; valid calls continue on the main
        // thread.
        if (TextUtils.isEmpty(url)) {
            promise.reject("INVALID_ARG", "url is empty");
            return;
        }
        mainHandler.post(() -> {
            // Hashes go to the shared downloader just before the download starts, within the same
            // main-thread task.
            fileDownloader.setExpectedHashes(md5, sha256);
            fileDownloader.startDownload(url, fileName, uuid, null, null, usePost, promise, mainHandler);
        });
    }

    @ReactMethod
    public void installApk(String apkPath, Promise promise) {
        mainHandler.post(() -> {
            Activity activity = getCurrentActivity();
            // Not ready: any older parked install is rejected with INSTALL_SUPERSEDED, and this
            // one waits for the next onHostResume.
            if (shouldDeferApkInstall(activity)) {
                supersedePendingInstallIfAny();
                pendingInstallPath = apkPath;
                pendingInstallPromise = promise;
                return;
            }
            ColdApkInstaller.install(reactContext, activity, apkPath, promise);
        });
    }

    @ReactMethod
    public void getNativeBuildVersion(Promise promise) {
        try {
            PackageInfo packageInfo = reactContext.getPackageManager()
                    .getPackageInfo(reactContext.getPackageName(), 0);
            int buildVersion = packageInfo.versionCode;
            // A versionCode of 0 or below is reported with the same failure code as an exception.
            if (buildVersion > 0) {
                promise.resolve(buildVersion);
            } else {
                promise.reject("GET_NATIVE_BUILD_VERSION_FAILED", "get native build version failed");
            }
        } catch (Exception e) {
            promise.reject("GET_NATIVE_BUILD_VERSION_FAILED", "get native build version failed", e);
        }
    }

    /**
     * 退出 App
     */
    @ReactMethod
    public void exitApp(Promise promise) {
        // The current activity may be null; the helper then skips finishing activities and only
        // kills the process.
        ColdAppExitHelper.exitApp(getCurrentActivity(), mainHandler, promise);
    }

    /**
     * 重启 App：先 resolve 再延迟重启并杀进程。
     */
    @ReactMethod
    public void restartApp(Promise promise) {
        // The promise is resolved before the relaunch, because the process ends afterwards.
        AppRelaunchHelper.restartApp(reactContext, mainHandler, promise);
    }
}
