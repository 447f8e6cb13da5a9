/*
 * Callback that passes the int result code of a ping.
 */
package com.dorsaza.upos.sdk.network;

import com.dorsaza.upos.sdk.ResultListener;

public interface OnPingListener extends ResultListener {

	public void onPingResult(int ret);
}
