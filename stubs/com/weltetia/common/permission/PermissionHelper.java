// Stand-in for the maker's permission helper (com.weltetia.common.permission, an AAR): the result
// callback's base type that the risk SDK's CameraPermissionResultCallBack extends.
package com.weltetia.common.permission;

public class PermissionHelper {

    public static abstract class PermissionResultCallBack {
    }
}
