/*
 * Callback told, with the requested permission array, whether a permission request was granted or
 * denied.
 */
package com.jd.fs.JDIDoga.FsPermissionUtil;

import androidx.annotation.NonNull;

public interface PermissionListener {

    /**
     * 权限请求成功
     *
     * @param permission
     */
    void onGranted(@NonNull String[] permission);

    /**
     * 权限请求失败
     *
     * @param permission
     */
    void onDenied(@NonNull String[] permission);
}
