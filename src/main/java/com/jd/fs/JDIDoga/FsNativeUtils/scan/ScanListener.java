/*
 * A callback pair through which the scan screen reports right-button clicks and results.
 */
package com.jd.fs.JDIDoga.FsNativeUtils.scan;

import com.facebook.react.bridge.WritableMap;

public interface ScanListener {

    void onRightClick(); //右按钮点击事件

    void onResult(WritableMap map); //扫码结果
}
