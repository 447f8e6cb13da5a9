package com.dorsaza.upos.sdk.card.m0;

import com.dorsaza.upos.sdk.SdkResultMarker;

/**
 * Block information entity.
 * 
 */
public class BlockEntity implements SdkResultMarker {
	public byte[] data = new byte[512];
	public int blockNo;

	/**
	 * 
	 * For data read from block and data written into block .
	 * @return byte[]: read or write data.
	 */
	public byte[] getData() {
		return data;
	}

	/**
	 * block number
	 * @return int: block number.
	 */
	public int getBlockNo() {
		return blockNo;
	}

	/**
	 * set data 
	 * @param data
	 * 
	 */
	public void setData(byte[] data) {
		// Stores the reference without copying, so later caller changes show through. Null is
		// accepted here, but M0CardManager rejects it.
		this.data = data;
	}

	/**set block number
	 * @param blockNo block number.
	 * 
	 */
	public void setBlockNo(int blockNo) {
		this.blockNo = blockNo;
	}
}
