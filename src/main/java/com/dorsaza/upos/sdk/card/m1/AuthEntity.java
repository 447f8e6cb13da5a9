/*
 * Mutable holder passed to M1CardManager.authenticate, which rejects it when blockNum is negative
 * or key is null; keyType picks key A or B and uid travels with them.
 */
package com.dorsaza.upos.sdk.card.m1;

import com.dorsaza.upos.sdk.SdkResultMarker;

public class AuthEntity implements SdkResultMarker{
	public int blockNum;
	public KeyTypeEnum keyType;
	public byte[] key;
	public String uid;
	
	public int getBlockNum() {
		return blockNum;
	}

	public KeyTypeEnum getKeyType() {
		return keyType;
	}

	public byte[] getKey() {
		return key;
	}

	public String getUid() {
		return uid;
	}

	public void setBlockNum(int blockNum) {
		this.blockNum = blockNum;
	}

	public void setKeyType(KeyTypeEnum keyType) {
		this.keyType = keyType;
	}
	
	public void setKey(byte[] key) {
		this.key = key;
	}
	
	public void setUid(String uid) {
		this.uid = uid;
	}
	
}
