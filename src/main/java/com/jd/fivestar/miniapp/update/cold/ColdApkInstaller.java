/*
 * Starts the system installer for an APK on disk and settles the React Native promise. A missing
 * file, a missing "install unknown apps" grant or any launch error rejects the promise with its
 * own code. Otherwise the APK's content URI from the app's FileProvider is opened with the
 * installer.
 */
package com.jd.fivestar.miniapp.update.cold;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.facebook.react.bridge.Promise;

import java.io.File;

/**
 * 冷更新：打开系统安装界面安装下载好的 APK（content URI 来自 &lt;包名&gt;.fileProvider）
 */
public final class ColdApkInstaller {

    private ColdApkInstaller() {
    }

    public static void install(@NonNull Context context, @Nullable Activity activity, @Nullable String apkPath, @NonNull Promise promise) {
        // A null path is treated as a missing file, so the promise is rejected with the message
        // "apk not found: null".
        File apk = apkPath == null ? null : new File(apkPath);
        if (apk == null || !apk.isFile()) {
            promise.reject("APK_NOT_FOUND", "apk not found: " + apkPath);
            return;
        }
        // Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, which is why both
        // intents add it when no activity is given.
        Context starter = activity != null ? activity : context;
        try {
            // Android 8+ 需要“安装未知应用”授权，未授权时打开授权页
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !context.getPackageManager().canRequestPackageInstalls()) {
                Intent settings = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + context.getPackageName()));
                if (activity == null) {
                    settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                starter.startActivity(settings);
                // Rejected even though the settings page opened; the caller must call install
                // again after the user grants the permission.
                promise.reject("INSTALL_PERMISSION_REQUIRED", "install unknown apps is not allowed");
                return;
            }
            // The authority must match the provider declared in the manifest; a file outside its
            // configured paths makes this throw, which ends as INSTALL_FAILED.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", apk);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // Lets the installer read the content URI, which it could not open otherwise.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (activity == null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            starter.startActivity(intent);
            // Resolves once the installer has been launched, not when installation finishes.
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("INSTALL_FAILED", e.getMessage(), e);
        }
    }
}
