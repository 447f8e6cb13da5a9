/*
 * Lists the work key types, in plain and SM4 variants, each with a fixed integer code from 0 to 5
 * that toInt returns.
 */
package com.dorsaza.upos.sdk.pinpad;

import com.dorsaza.upos.sdk.SdkResultMarker;

/**
 * 工作密钥类型
 */
public enum WorkKeyTypeEnum implements SdkResultMarker{
	/**
     * PIN密钥
	 */
	PINKEY(0),
	/**
	 * MAC密钥
	 */
	MACKEY(1),
	/**
	 * TD密钥
	 */
	TDKEY(2),
	/**
	 * PIN密钥（国密）
	 */
	PINKEY_SM4(3),
	/**
	 * MAC密钥（国密）
	 */
	MACKEY_SM4(4),
	/**
	 * TD密钥（国密）
	 */
	TDKEY_SM4(5);
	
	WorkKeyTypeEnum(int type) {
		mType = type;
	}
	
	public int toInt() {
		return mType;
	}
	private int mType;

}
