/*
 * Per-track check outcome stored in CardInfoEntity; toInt maps PASS, NOT_PASS and NOT_VERIFY to 0,
 * 1 and 2.
 */
package com.dorsaza.upos.sdk.cardslot;

import com.dorsaza.upos.sdk.SdkResultMarker;

/**
 * 卡片上每一轨数据校验结果
 * 
 */
public enum LrcEnum implements SdkResultMarker{
	/**
	 * 校验通过
	 */
	PASS(0),
	/**
	 * 校验失败
	 */
	NOT_PASS(1),
	/**
	 * 未校验
	 */
	NOT_VERIFY(2);
	
	private int mType;
	
	private LrcEnum(int type) {
		mType = type;
	}
	
	public int toInt() {
		return mType;
	}
}
