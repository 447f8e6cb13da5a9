/*
 * Static helpers that check and open Android permission-related settings: drawing over other apps,
 * autostart, and network-state permission and connectivity. The overlay check and the overlay
 * opener each branch on Build.VERSION.SDK_INT, using the public Settings API on 6.0 (M) and later
 * and reflective AppOpsManager calls below it. Network checks delegate to utilcode's
 * PermissionUtils and NetworkUtils, and the network request goes through FsPermissionsUtil with
 * the caller's callback. The class keeps no state of its own.
 */
package com.jd.fs.JDIDoga.permission;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.RomUtils;
import com.jd.fs.JDIDoga.FsPermissionUtil.FsPermissionsUtil;

import java.lang.reflect.Method;

public class FsPermissionUtil {

    public static boolean isDrawOverlaysGranted(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //6.0+采用这种方法
            // The check uses the application context, so any Context the caller passes gives the
            // same answer.
            return Settings.canDrawOverlays(context.getApplicationContext());
        } else {
            //6.0--方法
            try {
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                Class[] arrayOfClass = new Class[3];
                arrayOfClass[0] = Integer.TYPE;
                arrayOfClass[1] = Integer.TYPE;
                arrayOfClass[2] = String.class;
                // checkOp is looked up by reflection with an (int, int, String) signature; if that
                // overload is absent getMethod throws and the catch below returns false.
                Method method = AppOpsManager.class.getMethod("checkOp", arrayOfClass);
                Object[] arrayOfObject = new Object[3];
                // Passes op code 24, the calling uid and this package name, in the order the
                // signature above declares.
                arrayOfObject[0] = Integer.valueOf(24);
                arrayOfObject[1] = Integer.valueOf(Binder.getCallingUid());
                arrayOfObject[2] = context.getPackageName();
                int m = (Integer) method.invoke(appOpsManager, arrayOfObject);
                // Only MODE_ALLOWED counts as granted; any other mode, such as MODE_IGNORED or
                // MODE_ERRORED, returns false.
                return m == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    public static boolean isNetworkPermissionGranted() {
        return PermissionUtils.isGranted(Manifest.permission.ACCESS_NETWORK_STATE);
    }

    public static boolean isNetworkConnected() {
        return NetworkUtils.isConnected();
    }

    public static void openAutoStartSettings(@NonNull Context context) {
        try {
            Intent intent = new Intent();
            // When RomUtils.isXiaomi() holds, this opens the security center autostart page directly.
            // Otherwise it falls back to AppUtils.launchAppDetailsSettings().
            if (RomUtils.isXiaomi()) {
                ComponentName comp = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
                intent.setComponent(comp);
                // Starting an explicit component the device lacks throws, and the catch then opens
                // the app details page, so a missing security center activity still lands the user
                // on a settings screen.
                context.startActivity(intent);
            } else {
                AppUtils.launchAppDetailsSettings();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.launchAppDetailsSettings();
        }
    }

    public static void openDrawOverlaysSettings(@NonNull Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
            // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as the
            // ReactApplicationContext the permission module passes; Android throws on such a start
            // without it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            try {
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                Class[] arrayOfClass = new Class[3];
                arrayOfClass[0] = String.class;
                arrayOfClass[1] = Integer.TYPE;
                arrayOfClass[2] = String.class;
                // Below 6.0 no settings page is opened: startOp(String, int, String) is invoked
                // reflectively with the overlay op string, the calling uid and the package name,
                // and any failure is only printed.
                Method method = AppOpsManager.class.getMethod("startOp", arrayOfClass);
                Object[] arrayOfObject = new Object[3];
                arrayOfObject[0] = AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW;
                arrayOfObject[1] = Binder.getCallingUid();
                arrayOfObject[2] = context.getPackageName();
                method.invoke(appOpsManager, arrayOfObject);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public static void requestNetworkPermission(Context context, FsPermissionsUtil.RequestPermissionCallback callback) {
        // Passes ACCESS_NETWORK_STATE to FsPermissionsUtil, which reports the outcome through the
        // given callback.
        FsPermissionsUtil.requestPermission(context, Manifest.permission.ACCESS_NETWORK_STATE, callback);
    }


}
