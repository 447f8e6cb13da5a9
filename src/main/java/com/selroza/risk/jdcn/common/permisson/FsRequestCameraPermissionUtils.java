/*
 * Declares a public class holding an empty abstract nested callback class.
 */
package com.selroza.risk.jdcn.common.permisson;

public class FsRequestCameraPermissionUtils
{

  public static abstract class PermissionResultCallBack
    {
    }
}
