/*
 * Defines the callback that receives a numeric status and reason from a permission test.
 */
package com.selroza.risk.jdcn.common.permisson;

public interface IFsPermissionTestCallback {

    void onResult(int status,int reason);

}
