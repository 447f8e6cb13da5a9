/*
 * Callback that passes one int result code for a modem dial attempt.
 */
package com.dorsaza.upos.sdk.modem;

import com.dorsaza.upos.sdk.ResultListener;

/**
 * modem监听接口类
 */
public interface OnModemDialListener extends ResultListener {
	void onDialResult(int ret);

}
