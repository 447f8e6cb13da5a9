package com.dorsaza.upos.sdk.cardslot;

import com.dorsaza.upos.sdk.SdkResultMarker;

/**
 * 卡槽类型枚举
 *
 */
public enum CardSlotTypeEnum implements SdkResultMarker{
	/**
	 * 刷卡槽
	 *
	 */
	SWIPE,
	/**
	 * 1号IC卡槽
	 */
	ICC1,
	/**
	 * 2号IC卡槽
	 */
	ICC2,
	/**
	 * 3号IC卡槽
	 */
	ICC3,
	/**
	 * 射频卡
	 */
	RF,
	/**
	 * 射频卡无详细卡类型
	 */
	RFATR;
}
