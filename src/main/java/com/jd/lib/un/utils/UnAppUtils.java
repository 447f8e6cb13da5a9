/*
 * Checks through the PackageManager whether a package is installed, and launches URIs as intents
 * in a new task. One entry point forwards only URIs that carry a fixed prefix.
 */
package com.jd.lib.un.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

/**
 * App相关工具类
 */
public class UnAppUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageInfo packageInfo = null;
        // getPackageInfo throws NameNotFoundException for an absent package; the catch leaves
        // packageInfo null, so the method returns false.
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    public static boolean isJdAppInstalled(Context context) {
        return isAppInstalled(context, "com.weltetia.app.mall");
    }

    public static void openUri(Activity activity, String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        Intent intent = new Intent();
        intent.setData(Uri.parse(uri));
        // The new-task flag lets the target screen start in its own task rather than on top of the
        // caller's stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static void openJdAppUri(Activity activity, String uri) {
        if (activity == null || TextUtils.isEmpty(uri)) {
            return;
        }
        // A URI without this prefix is dropped silently; nothing is launched or reported.
        if (uri.startsWith("openapp.jdmobile")) {
            openUri(activity, uri);
        }
    }
}
