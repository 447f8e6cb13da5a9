/*
 * Three network types, each with an int code returned by toInt: LAN is 1, GPRS 2, WIFI 3.
 */
package com.dorsaza.upos.sdk.network;

import com.dorsaza.upos.sdk.SdkResultMarker;

/**
 * 网络类型枚举类
 */
public enum NetworkTypeEnum implements SdkResultMarker {
	LAN(1), GPRS(2), WIFI(3);

	private int mType;

	NetworkTypeEnum(int type) {
		mType = type;
	}

	public int toInt() {
		return mType;
	}
}
