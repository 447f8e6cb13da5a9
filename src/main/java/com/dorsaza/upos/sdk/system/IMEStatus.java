/*
 * Input-method states with fixed codes from toInt: ON gives 0 and OFF gives 1.
 */
package com.dorsaza.upos.sdk.system;

import com.dorsaza.upos.sdk.SdkResultMarker;

public enum IMEStatus implements SdkResultMarker {
	/** 开启 */
	ON(0),
	/** 关闭 */
	OFF(1);

	private int mStatus;

	private IMEStatus(int status) {
		this.mStatus = status;
	}

	public int toInt() {
		return mStatus;
	}

}
