/*
 * PIN entry callback: key presses arrive through onInputKey, and the final return code and data
 * arrive through onInputResult.
 */
package com.dorsaza.upos.sdk.pinpad;

import com.dorsaza.upos.sdk.ResultListener;

/**
 * 输入密码回调函数
 */
public interface OnInputPinListener extends ResultListener {

    void onInputResult(int retCode, byte[] data);

    void onInputKey(byte currentkey);
}
