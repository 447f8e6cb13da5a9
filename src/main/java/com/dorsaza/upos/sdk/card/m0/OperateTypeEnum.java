/*
 * Maps each block operation kind to the integer code that toInt returns: PLUS 0, SUB 1, BACKUP 2.
 */
package com.dorsaza.upos.sdk.card.m0;

import com.dorsaza.upos.sdk.SdkResultMarker;

/**
 *Operation types for block operations.
 * 
 *
 */
public enum OperateTypeEnum implements SdkResultMarker {
	PLUS(0), SUB(1), BACKUP(2);

	private int mType;

	private OperateTypeEnum(int type) {
		this.mType = type;
	}

	public int toInt() {
		return this.mType;
	}
}
