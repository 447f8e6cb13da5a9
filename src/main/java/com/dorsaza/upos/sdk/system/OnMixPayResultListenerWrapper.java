package com.dorsaza.upos.sdk.system;

import android.os.Bundle;

import com.dorsaza.upos.sdk.ResultListener;

/**
 * @brief 混合支付结果监听
 */
public interface OnMixPayResultListenerWrapper extends ResultListener {
	
	/**
	 * @brief 混合支付结果监听
	 * @param retCode
	 *            调用结果
	 * @param data
	 *            返回参数
	 */
	public void onMixPayResult(int retCode, Bundle data);
}
