/*
 * Callback that passes the int result code of a network close.
 */
package com.dorsaza.upos.sdk.network;

import com.dorsaza.upos.sdk.ResultListener;

public interface OnCloseNetworkListener extends ResultListener {
	public void onCloseResult(int ret);

}
