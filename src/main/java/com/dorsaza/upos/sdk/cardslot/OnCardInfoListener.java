package com.dorsaza.upos.sdk.cardslot;

import com.dorsaza.upos.sdk.ResultListener;

/**
 * 卡片信息监听器
 *
 */
public interface OnCardInfoListener extends ResultListener {
	/**
	 * 返回卡信息实体
	 * 
	 * @param retCode 返回码
	 * @param cardInfoEntity 卡信息实体
	 */
	public void onCardInfo(int retCode, CardInfoEntity cardInfoEntity);
}
