package com.jd.fs.androidutil.permission;

import androidx.annotation.NonNull;

/**
 * Both callbacks receive the whole requested array, not just the granted or denied subset.
 */
public interface PermissionListener {

    /**
     * 当权限申请被授予时调用该方法
     *
     * @param permissions 已被授予的权限列表。
     */
    void onGranted(@NonNull String[] permissions);

    /**
     * 当权限申请被拒绝时调用此方法
     *
     * @param permissions 被拒绝的权限列表。
     */
    void onDenied(@NonNull String[] permissions);
}
