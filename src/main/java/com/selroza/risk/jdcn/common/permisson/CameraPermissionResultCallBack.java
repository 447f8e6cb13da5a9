/*
 * Declares an empty final subclass of the permission helper's result callback.
 */
package com.selroza.risk.jdcn.common.permisson;

import com.weltetia.common.permission.PermissionHelper;

final class CameraPermissionResultCallBack extends PermissionHelper.PermissionResultCallBack
 {
}
