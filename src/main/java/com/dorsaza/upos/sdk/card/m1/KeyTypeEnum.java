/*
 * Selects which M1 block key an AuthEntity carries; toInt gives 0 for KEY_A and 1 for KEY_B.
 */
package com.dorsaza.upos.sdk.card.m1;

import com.dorsaza.upos.sdk.SdkResultMarker;

public enum KeyTypeEnum implements SdkResultMarker{
	/**
	 * 块密钥A
	 */
	KEY_A(0),
	/**
	 * 块密钥B
	 */
	KEY_B(1);

	private int mType;
	
	private KeyTypeEnum(int type) {
		mType = type;
	}
	
	public int toInt() {
		return mType;
	}
}
