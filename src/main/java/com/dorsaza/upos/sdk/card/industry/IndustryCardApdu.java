/*
 * Carries one APDU for the industry card exchange: the command header, Lc and Le, the returned
 * status words, and fixed 256-byte input and output buffers.
 */
package com.dorsaza.upos.sdk.card.industry;

import com.dorsaza.upos.sdk.SdkResultMarker;

public class IndustryCardApdu implements SdkResultMarker {
	public byte cla;
	public byte ins;
	public int p1;
	public int p2;
	public byte lc;
	public byte le;
	public byte sw1;
	public byte sw2;
	public int dataLength;
	/**
	 * Both buffers keep their identity because setDataIn and setDataOut copy into them instead of
	 * replacing them, so arrays obtained from the getters stay valid.
	 */
	public byte[] dataIn = new byte[256];
	public byte[] dataOut = new byte[256];

	// Copies src into dst, truncated to the shorter length; a null src is ignored.
	public final void copyBytes(byte[] src, byte[] dst) {
		if(null == src) return ;
		System.arraycopy(src, 0, dst, 0, src.length > dst.length ? dst.length : src.length);
	}

	public byte getLe() {
		return le;
	}

	public byte[] getDataIn() {
		return dataIn;
	}

	public byte[] getDataOut() {
		return dataOut;
	}

	public int getDataLength() {
		return dataLength;
	}

	public byte getLc() {
		return lc;
	}

	public int getP1() {
		return p1;
	}

	public int getP2() {
		return p2;
	}

	public byte getCla() {
		return cla;
	}

	public byte getIns() {
		return ins;
	}

	public byte getSw1() {
		return sw1;
	}

	public byte getSw2() {
		return sw2;
	}

	public void setLe(byte le) {
		this.le = le;
	}

	/**
	 * A 300-byte argument keeps only its first 256 bytes; a 10-byte one overwrites bytes 0 to 9
	 * and leaves the rest as they were.
	 */
	public void setDataIn(byte[] dataIn) {
		copyBytes(dataIn, this.dataIn);
	}

	public void setDataOut(byte[] dataOut) {
		copyBytes(dataOut, this.dataOut);
	}

	/**
	 * Stored as given; copyBytes never updates it.
	 */
	public void setDataLength(int dataLength) {
		this.dataLength = dataLength;
	}

	public void setLc(byte lc) {
		this.lc = lc;
	}

	public void setP1(int p1) {
		this.p1 = p1;
	}

	public void setP2(int p2) {
		this.p2 = p2;
	}

	public void setCla(byte cla) {
		this.cla = cla;
	}

	public void setIns(byte ins) {
		this.ins = ins;
	}

	public void setSw1(byte sw1) {
		this.sw1 = sw1;
	}

	public void setSw2(byte sw2) {
		this.sw2 = sw2;
	}
}
