/*
 * WIFI authentication types with toInt codes that differ from declaration order: WPA2 is 4 and
 * WPA2_PSK is 3.
 */
package com.dorsaza.upos.sdk.network;

import com.dorsaza.upos.sdk.SdkResultMarker;

public enum WifiAuthTypeEnum implements SdkResultMarker {
	OPEN(1), WEP(2), WPA2(4), WPA2_PSK(3);

	private int mType;

	WifiAuthTypeEnum(int type) {
		mType = type;
	}

	public int toInt() {
		return mType;
	}
}
