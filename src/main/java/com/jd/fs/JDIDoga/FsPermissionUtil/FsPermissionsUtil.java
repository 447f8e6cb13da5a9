package com.jd.fs.JDIDoga.FsPermissionUtil;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Checks runtime permissions and requests missing ones through PermissionActivity, which reports
 * to the listener parked here under the request's key.
 */
public class FsPermissionsUtil {

    public interface RequestPermissionCallback {
        //授权通过回调
        void onGranted();

        //授权失败回调
        void onDenied();
    }

    /**
     * Pending listeners keyed by a unique value taken from the request time in milliseconds; PermissionActivity takes its
     * listener out with fetchListener.
     */
    public static final HashMap<String, PermissionListener> listeners = new HashMap<String, PermissionListener>();

    /**
     * 判断是否拥有权限；an empty list counts as not granted.
     */
    public static boolean hasPermission(@NonNull Context context, @NonNull String... perms) {
        if (perms.length == 0) {
            return false;
        }
        for (String perm : perms) {
            if (PermissionChecker.checkSelfPermission(context, perm) != PermissionChecker.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when every result of a permission request is granted.
     */
    public static boolean isGranted(@NonNull int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Removes and returns the listener of a request, so each is called at most once.
     */
    public static PermissionListener fetchListener(String key) {
        return listeners.remove(key);
    }

    /**
     * 打开本应用的设置页面
     */
    public static void gotoSetting(@NonNull Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 请求权限，拒绝时以默认文案提示去设置
     */
    public static void requestPermission(@NonNull Context context, @NonNull String permission, @NonNull RequestPermissionCallback callback) {
        requestPermission(context, permission, null, callback);
    }

    /**
     * 请求权限，拒绝时以 tipText 提示去设置
     */
    public static void requestPermission(@NonNull Context context, @NonNull String permission, @Nullable String tipText, @NonNull final RequestPermissionCallback callback) {
        requestPermission(context, new PermissionListener() {
            @Override
            public void onGranted(@NonNull String[] permission) {
                callback.onGranted();
            }

            @Override
            public void onDenied(@NonNull String[] permission) {
                callback.onDenied();
            }
        }, new String[]{permission}, true, tipText == null ? null : new TipInfo(null, tipText, null, null));
    }

    /**
     * Calls onGranted at once, on the caller's thread, when every permission is already held;
     * otherwise starts PermissionActivity, which asks and, with showTip, offers the settings page
     * on denial.
     */
    public static void requestPermission(@NonNull Context context, @NonNull PermissionListener listener, @NonNull String[] permissions,
                                         boolean showTip, @Nullable TipInfo tip) {
        if (hasPermission(context, permissions)) {
            listener.onGranted(permissions);
            return;
        }
        long time = System.currentTimeMillis();
        String key = String.valueOf(time);
        while (listeners.containsKey(key)) {
            key = String.valueOf(++time);
        }
        listeners.put(key, listener);
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra("permission", permissions);
        intent.putExtra("key", key);
        intent.putExtra("showTip", showTip);
        if (tip != null) {
            intent.putExtra("tip", tip);
        }
        // NEW_TASK because the caller may hold only an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 拒绝后提示弹窗的文案；an empty field falls back to the string resources.
     */
    public static class TipInfo implements Serializable {
        public final String title;
        public final String content;
        public final String cancel;
        public final String ensure;

        public TipInfo(@Nullable String title, @Nullable String content, @Nullable String cancel, @Nullable String ensure) {
            this.title = title;
            this.content = content;
            this.cancel = cancel;
            this.ensure = ensure;
        }
    }
}
