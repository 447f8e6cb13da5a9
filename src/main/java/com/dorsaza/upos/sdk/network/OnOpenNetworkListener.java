/*
 * Callback that passes the int result code of a network open.
 */
package com.dorsaza.upos.sdk.network;

import com.dorsaza.upos.sdk.ResultListener;

public interface OnOpenNetworkListener extends ResultListener {
	public void onOpenResult(int ret);
}
