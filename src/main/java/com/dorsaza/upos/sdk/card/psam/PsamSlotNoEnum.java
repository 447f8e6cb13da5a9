/*
 * Lists the PSAM slots; toInt yields the number PsamCardManager.init passes to getCardSlot, so
 * PSAM1 gives 4 and PSAM2 gives 5.
 */
package com.dorsaza.upos.sdk.card.psam;

import com.dorsaza.upos.sdk.SdkResultMarker;

/**
 * PSAM卡槽号枚举
 */
public enum PsamSlotNoEnum implements SdkResultMarker{

	/**
	 * 1号卡槽
	 */
	PSAM1(4),
	
	/**
	 * 2号卡槽
	 */
	PSAM2(5),
	
	/**
	 * 3号卡槽
	 */
	PSAM3(6);
	
	private int mNum;
	private PsamSlotNoEnum(int num) {
		this.mNum = num;
	}
	/**
	 * 返回卡槽号
	 * 
	 * @return 卡槽号
	 */
	public int toInt() {
		return mNum;
	}
}
