package com.dorsaza.upos.sdk.externalEquipment;

import com.dorsaza.upos.sdk.ResultListener;

/**
 * A ResultListener. SignListenerProxy forwards this callback to the main thread.
 */
public interface OnSignListener
		extends ResultListener {

	/**
	 * 签名结果信息
	 *
	 * @param resultCode 结果码
	 * @param response 返回结果
	 */
	void onSignResult(int resultCode, byte[] response);

}
