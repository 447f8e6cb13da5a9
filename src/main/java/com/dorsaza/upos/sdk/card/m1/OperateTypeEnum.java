/*
 * Names the value operation passed to M1CardManager.operateBlock; toInt maps PLUS, SUB and BACKUP
 * to 0, 1 and 2.
 */
package com.dorsaza.upos.sdk.card.m1;

import com.dorsaza.upos.sdk.SdkResultMarker;

/**
 * 操作类型枚举类
 */
public enum OperateTypeEnum implements SdkResultMarker{
	/**
	 * 加操作
	 */
	PLUS(0),
	/**
	 * 减操作
	 */
	SUB(1),
	/**
	 * 备份操作
	 */
	BACKUP(2);
	
	private int mType;
	private OperateTypeEnum(int type) {
		this.mType = type;
	}
	
	public int toInt(){
		return mType;
	}
	
}
