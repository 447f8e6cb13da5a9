/*
 * Checks runtime permissions and asks for a missing one. For the ask, PermissionActivity is
 * launched with the permission array, a unique key and the text of a tip dialog. The caller's
 * callback is wrapped as a PermissionListener and stored in the static requestCallbacks map under
 * that key, so it can be found again by the key passed in the intent. Below Android M, a missing
 * permission is reported as denied without asking.
 */
package com.jd.fivestar.miniapp.nativeutil.utils.permission;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;

import com.facebook.react.bridge.ReactApplicationContext;

import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicLong;

public class FsPermissionsUtil {

    public interface RequestPermissionCallback {
        //授权失败回调
        void onDenied();

        //授权通过回调
        void onGranted();
    }

    /**
     * 判断是否拥有权限
     */
    public static boolean hasPermissions(@NonNull Context context, @NonNull String... perms) {
        // An empty array counts as not granted rather than trivially granted.
        if (perms.length == 0) {
            return false;
        }
        for (String perm : perms) {
            // Any result other than PERMISSION_GRANTED, including the app-op denial result, counts
            // as missing.
            if (PermissionChecker.checkSelfPermission(context, perm)
                    != PermissionChecker.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Pending listeners keyed by the request time in milliseconds plus a sequence number, so
     * each request gets its own key. This class only adds
     * entries.
     */
    public static final HashMap<String, PermissionListener> requestCallbacks = new HashMap<String, PermissionListener>();

    /**
     * The counter suffix keeps keys distinct when two requests fall in the same millisecond,
     * giving _1 and _2.
     */
    private static final AtomicLong requestSeq = new AtomicLong();

    /**
     * 请求权限
     */
    public static void requestPermission(final ReactApplicationContext context, final String permission, final RequestPermissionCallback callback) {
        if (hasPermissions(context, permission)) {//如果已经授予赋予了该权限
            // The callback runs at once, on the calling thread.
            callback.onGranted();
        }
        else {
            PermissionListener permissionListener = new PermissionCallbackAdapter(callback);
            TipInfo info = new TipInfo("提醒", "当前应用缺少相应权限，功能无法正常使用！", "确定", "去设置");
            String[] permissions = new String[]{permission};

            if (hasPermissions(context, permissions)) {
                callback.onGranted();
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // Before API 23 there is no runtime request, so a missing permission can only be
                // reported as denied.
                callback.onDenied();
            } else {
                String key = System.currentTimeMillis() + "_" + requestSeq.incrementAndGet();
                requestCallbacks.put(key, permissionListener);
                Intent intent = new Intent(context, PermissionActivity.class);
                intent.putExtra("permission", permissions);
                intent.putExtra("key", key);
                intent.putExtra("showTip", true);
                intent.putExtra("tip", info);
                // NEW_TASK is required because the activity is started from an application
                // context, not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }


    /**
     * Serializable so it can travel as an intent extra. Every field may be null.
     */
    public static class TipInfo implements Serializable {
        public final String title;
        public final String message;
        public final String confirmText;
        public final String cancelText;

        public TipInfo(@Nullable String title, @Nullable String message, @Nullable String confirmText, @Nullable String cancelText) {
            this.title = title;
            this.message = message;
            this.confirmText = confirmText;
            this.cancelText = cancelText;
        }
    }

    /**
     * Forwards each PermissionListener call to the wrapped RequestPermissionCallback.
     */
    static class PermissionCallbackAdapter implements PermissionListener {
        public final FsPermissionsUtil.RequestPermissionCallback callback;

        public PermissionCallbackAdapter(FsPermissionsUtil.RequestPermissionCallback requestPermissionCallback) {
            this.callback = requestPermissionCallback;
        }

        @Override
        public final void onGranted() {
            this.callback.onGranted();
        }

        @Override
        public final void onDenied() {
            this.callback.onDenied();
        }
    }
}
