/*
 * Block number and data buffer handed to M1CardManager.readBlock and writeBlock; the constructor
 * allocates 512 bytes, so a fresh instance passes their non-null data check.
 */
package com.dorsaza.upos.sdk.card.m1;

import com.dorsaza.upos.sdk.SdkResultMarker;

public class BlockEntity implements SdkResultMarker {
	public int blockNo;
	public byte[] data;
	
	public BlockEntity() {
		data = new byte[512];
	}

	public byte[] getData() {
		return data;
	}

	public int getBlockNo() {
		return blockNo;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setBlockNo(int blockNo) {
		this.blockNo = blockNo;
	}
}
