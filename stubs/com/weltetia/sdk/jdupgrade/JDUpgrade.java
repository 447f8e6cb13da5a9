package com.weltetia.sdk.jdupgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the maker's upgrade SDK. The version check asks the config's host:
 * GET host/upgrade/check?appId&appKey&packageName&versionCode&uuid&userId&partner, answered
 * by the version JSON (fields of VersionInfo; state 0 none, 1 newer, 2 newer and forced). Downloads
 * go to the app's cache folder and are MD5-checked when an MD5 is given; installing hands the apk
 * to the system installer. The check-and-pop calls show the configured RemindView in a dialog over
 * the current activity; a limited check skips a version the user asked not to be reminded of.
 */
public class JDUpgrade {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final OkHttpClient CLIENT = new OkHttpClient();

    static Application application;
    static UpgradeConfig config;
    static BaseInfoProvider provider;
    static Activity currentActivity;
    static boolean autoDownloadWithWifi;

    public static void init(Application app, UpgradeConfig upgradeConfig, BaseInfoProvider baseInfoProvider) {
        application = app;
        config = upgradeConfig;
        provider = baseInfoProvider;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public static void setAutoDownloadWithWifi(boolean auto) {
        autoDownloadWithWifi = auto;
    }

    static void ignoreVersion(String version) {
        application.getSharedPreferences("jdupgrade", Context.MODE_PRIVATE).edit().putString("ignored", version).apply();
    }

    private static boolean isIgnored(String version) {
        return version != null && version.equals(
                application.getSharedPreferences("jdupgrade", Context.MODE_PRIVATE).getString("ignored", null));
    }

    public static void queryVersionInfo(final VersionInfoCallback callback) {
        callback.onStart();
        if (config == null) {
            callback.onError();
            return;
        }
        new Thread(() -> {
            try {
                HttpUrl url = HttpUrl.get(config.host).newBuilder().addPathSegments("upgrade/check")
                        .addQueryParameter("appId", config.appId)
                        .addQueryParameter("appKey", String.valueOf(config.appKey))
                        .addQueryParameter("packageName", provider.getAppPackageName())
                        .addQueryParameter("versionCode", provider.getAppVersionCode())
                        .addQueryParameter("uuid", provider.getAppUUID())
                        .addQueryParameter("userId", provider.getAppUserID())
                        .addQueryParameter("partner", provider.getAppPartnerName()).build();
                try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful()) {
                        throw new IllegalStateException("check answered " + response.code());
                    }
                    VersionInfo info = VersionInfo.fromJson(new JSONObject(response.body().string()));
                    MAIN.post(() -> callback.onSuccess(info));
                }
            } catch (Exception e) {
                MAIN.post(callback::onError);
            }
        }, "jdupgrade-check").start();
    }

    public static void hasNewVersion(final UpgradeCallback callback) {
        queryVersionInfo(new VersionInfoCallback() {
            public void onStart() {
            }

            public void onError() {
                callback.onChecked(false, "version check failed", "");
            }

            public void onSuccess(VersionInfo info) {
                callback.onChecked(info.state > 0, info.state > 0 ? "new version" : "no new version", info.version);
            }
        });
    }

    public static void downloadApk(final String url, final String md5, boolean onlyWifi, final ApkDownloadCallback callback) {
        if (application == null || url == null || url.isEmpty()) {
            callback.onError();
            return;
        }
        callback.onStart();
        new Thread(() -> {
            File file = new File(application.getCacheDir(), "upgrade.apk");
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IllegalStateException("download answered " + response.code());
                }
                long total = response.body().contentLength();
                MessageDigest digest = MessageDigest.getInstance("MD5");
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    long loaded = 0;
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        digest.update(buf, 0, n);
                        loaded += n;
                        final long done = loaded;
                        MAIN.post(() -> callback.onProgress(total > 0 ? (int) (done * 100 / total) : 0, done, total));
                    }
                }
                StringBuilder hex = new StringBuilder();
                for (byte b : digest.digest()) {
                    hex.append(String.format("%02x", b & 0xff));
                }
                if (md5 != null && !md5.isEmpty() && !md5.equalsIgnoreCase(hex.toString())) {
                    throw new IllegalStateException("md5 mismatch");
                }
                MAIN.post(() -> callback.onSuccess(file.getAbsolutePath()));
            } catch (Exception e) {
                file.delete();
                MAIN.post(callback::onError);
            }
        }, "jdupgrade-download").start();
    }

    public static void installApk(String path) {
        if (application == null || path == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        application.startActivity(intent);
    }

    public static void limitedCheckAndPop(UpgradeEventListener listener) {
        checkAndPop(listener, true);
    }

    public static void unlimitedCheckAndPop(UpgradeEventListener listener) {
        checkAndPop(listener, false);
    }

    private static void checkAndPop(final UpgradeEventListener listener, final boolean limited) {
        queryVersionInfo(new VersionInfoCallback() {
            public void onStart() {
            }

            public void onError() {
                listener.onMessage("-1", "version check failed");
            }

            public void onSuccess(VersionInfo info) {
                if (info.state <= 0 || (limited && info.state == 1 && isIgnored(info.version))) {
                    listener.onMessage("0", "no new version");
                    return;
                }
                pop(info, listener);
            }
        });
    }

    private static void pop(final VersionInfo info, final UpgradeEventListener listener) {
        Activity activity = currentActivity;
        if (activity == null || activity.isFinishing() || config.remindViewClass == null) {
            listener.onMessage("-2", "no activity to show the prompt");
            return;
        }
        final UpgradeType upgradeType = info.state == 2 ? UpgradeType.FORCE : UpgradeType.NORMAL;
        final RemindView view;
        try {
            view = config.remindViewClass.newInstance();
        } catch (Exception e) {
            listener.onMessage("-3", String.valueOf(e));
            return;
        }
        view.remindType = RemindType.DOWNLOAD_REMIND;
        view.versionInfo = info;
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(view.onCreateView(activity))
                .setCancelable(upgradeType != UpgradeType.FORCE).create();
        view.onCancel = () -> {
            dialog.dismiss();
            listener.onCloseRemindDialog(view.remindType, upgradeType);
        };
        view.onConfirm = () -> {
            dialog.dismiss();
            listener.onCloseRemindDialog(view.remindType, upgradeType);
            listener.onDownloadStart(false);
            downloadApk(info.url, info.fileMd5, autoDownloadWithWifi, new ApkDownloadCallback() {
                public void onStart() {
                }

                public void onProgress(int progress, long loadSize, long totalSize) {
                }

                public void onError() {
                    listener.onMessage("-4", "download failed");
                }

                public void onSuccess(String path) {
                    listener.onDownloadFinish(false);
                    if (config.autoInstallAfterDownload) {
                        installApk(path);
                    }
                }
            });
        };
        dialog.show();
        view.onResume();
        listener.onShowRemindDialog(view.remindType, upgradeType);
    }
}
