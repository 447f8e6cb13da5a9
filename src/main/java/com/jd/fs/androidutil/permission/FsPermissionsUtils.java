/*
 * Checks runtime permissions and requests missing ones from any Context. A request parks its
 * listener in a static map under a fresh key and starts PermissionActivity with the permissions
 * and that key as extras; the activity later takes the listener back out with removeListener and
 * reports the result. Permissions already held are reported as granted at once, without starting
 * the activity.
 */
package com.jd.fs.androidutil.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.PermissionChecker;

import java.util.HashMap;

public class FsPermissionsUtils {

    /**
     * Static, so a pending listener outlives the caller's Context until removeListener takes it
     * out; keys come from dispatchPermissionRequest.
     */
    private static HashMap<String, PermissionListener> pendingListeners = new HashMap();

    /**
     * 移除待处理的权限监听器
     *
     * @param key 监听器关联的唯一标识。
     * @return 被移除的监听器，若无匹配的监听器则返回 null。
     */
    public static PermissionListener removeListener(String key) {
        return pendingListeners.remove(key);
    }

    /**
     * 判断权限是否已经授予
     *
     * @param context     上下文
     * @param permissions 权限
     * @return true 已授予 false 未授予
     */
    public static boolean hasPermissions(@NonNull Context context,@NonNull String... permissions) {
        // An empty request counts as not granted, so dispatchPermissionRequest never reports an
        // empty array as granted directly.
        if (permissions.length == 0){
            return false;
        }
        for (String permission : permissions) {
            if (PermissionChecker.checkSelfPermission(context, permission) != PermissionChecker.PERMISSION_GRANTED){
                return false;
            }
        }
        return true;
    }

    /**
     * 判断权限是否全部授予
     *
     * @param grantResults 权限
     * @return true 已授予 false 未授予
     */
    public static boolean allGranted(@NonNull int... grantResults) {
        // Empty results count as not granted, so an interrupted request that returns no results is
        // treated as a denial.
        if (grantResults.length == 0){
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED){
                return false;
            }
        }
        return true;
    }

    /**
     * 动态申请权限，通过Activity中转申请权限
     *
     * @param context     上下文
     * @param listener    权限监听器，包含权限授予和拒绝的回调方法。
     * @param permissions 需要检查和请求的权限数组。
     */
    public static void dispatchPermissionRequest(@NonNull Context context ,@NonNull PermissionListener listener, @NonNull String[] permissions) {
        if (listener == null){
            return;
        }
        if (hasPermissions(context, permissions)) {
            listener.onGranted(permissions);
            return;
        }
        // Before Android 6 permissions are granted at install time and cannot be asked for at
        // runtime, so a missing one is reported denied straight away.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener.onDenied(permissions);
            return;
        }
        // Two requests within the same millisecond share a timestamp, so the key is extended
        // until no pending listener uses it.
        String key = String.valueOf(System.currentTimeMillis());
        while (pendingListeners.containsKey(key)) {
            key = key + "_";
        }
        pendingListeners.put(key, listener);
        Intent intent = new Intent(context, PermissionActivity.class);
        // The extra names "permission" and "key" are the ones PermissionActivity reads in
        // onCreate; renaming either breaks the handoff.
        intent.putExtra("permission", permissions);
        intent.putExtra("key", key);
        //如果在非Activity的上下文中启动Activity，必须添加FLAG_ACTIVITY_NEW_TASK标志，否则会抛出异常
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // 适用于Service、Application等非Activity环境的权限请求
    public static void requestPermission(Context context, String permission, RequestPermissionCallback callback) {
        requestPermissions(context, new String[]{permission}, callback);
    }

    // 适用于Service、Application等非Activity环境的权限请求
    public static void requestPermissions(Context context, String[] permissions, RequestPermissionCallback callback) {
        // Adapts the argument-less callback to PermissionListener, dropping the permission arrays
        // it receives.
        dispatchPermissionRequest(context, new PermissionListener() {
            @Override
            public void onDenied(@NonNull String[] permissions) {
                callback.onDenied();
            }

            @Override
            public void onGranted(@NonNull String[] permissions) {
                callback.onGranted();
            }
        }, permissions);
    }

    public interface RequestPermissionCallback {

        void onGranted();

        void onDenied();
    }
}
