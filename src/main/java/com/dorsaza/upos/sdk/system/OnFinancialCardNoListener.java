package com.dorsaza.upos.sdk.system;

import android.os.Bundle;

import com.dorsaza.upos.sdk.ResultListener;

/**
 * @brief 获取金融卡卡号回调监听
 */
public interface OnFinancialCardNoListener extends ResultListener {

	/**
	 * @brief 获取金融卡卡号回调监听
	 * @param retCode
	 *            调用结果
	 * @param data
	 *            返回的金融卡卡号数据
	 */
	public void onFinancialCardNo(int retCode , Bundle data);
}
