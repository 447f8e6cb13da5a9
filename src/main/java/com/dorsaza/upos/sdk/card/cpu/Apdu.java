package com.dorsaza.upos.sdk.card.cpu;

import com.dorsaza.upos.sdk.SdkResultMarker;

/**
 * APDU command and response data.
 * 
 */
public class Apdu implements SdkResultMarker {
	/**
	 * P1 and P2 are ints while the other header fields are bytes; any range limit is left to the
	 * exchange action.
	 */
	public byte cla;
	public byte ins;
	public int p1;
	public int p2;
	public byte lc;
	public byte le;
	public byte sw1;
	public byte sw2;
	/**
	 * setDataOut does not change this, so callers keep it in step with the bytes they store.
	 */
	public int dataLength;
	/**
	 * Both buffers are fixed at 256 bytes and never replaced: the setters copy into them, so
	 * getDataIn and getDataOut return the live arrays.
	 */
	public byte[] dataIn = new byte[256];
	public byte[] dataOut = new byte[256];

	// Copies src into dst, truncated to the shorter length; a null src is ignored.
	public final void copyBytes(byte[] src, byte[] dst) {
		if (null == src)
			return;
		System.arraycopy(src, 0, 
				dst, 0, src.length > dst.length ? dst.length : src.length);
	}

	/**
	 * get Le
	 * 
	 * @return Le
	 */
	public byte getLe() {
		return le;
	}

	/**
	 * get the data to be sent to the IC card.
	 * 
	 * @return data
	 */
	public byte[] getDataIn() {
		return dataIn;
	}

	/**
	 * get data that is read back from IC card.
	 * 
	 * @return data
	 */
	public byte[] getDataOut() {
		return dataOut;
	}

	/**
	 * get the length of data read from IC card
	 * 
	 * @return data length
	 */
	public int getDataLength() {
		return dataLength;
	}

	/**
	 * get Lc
	 * 
	 * @return Lc
	 */
	public byte getLc() {
		return lc;
	}

	/**
	 * get P1
	 * 
	 * @return P1
	 */
	public int getP1() {
		return p1;
	}

	/**
	 * get P2
	 * 
	 * @return P2
	 */
	public int getP2() {
		return p2;
	}

	/**
	 * get CLA
	 * 
	 * @return CLA
	 */
	public byte getCla() {
		return cla;
	}

	/**
	 * get INS
	 * 
	 * @return INS
	 */
	public byte getIns() {
		return ins;
	}

	/**
	 * get SW1
	 * 
	 * @return SW1 that is returned from IC card
	 */
	public byte getSw1() {
		return sw1;
	}

	/**
	 * get SW2
	 * 
	 * @return SW2 that is returned from IC card
	 */
	public byte getSw2() {
		return sw2;
	}

	/**
	 * set Le
	 * 
	 * @param le
	 *            Le value
	 */
	public void setLe(byte le) {
		this.le = le;
	}

	/**
	 * set the data for sending to IC card.
	 * 
	 * @param dataIn
	 *            data to send
	 */
	public void setDataIn(byte[] dataIn) {
		// A 300-byte argument keeps only its first 256 bytes. A 10-byte argument overwrites bytes
		// 0 to 9 and leaves the rest of the buffer as it was.
		copyBytes(dataIn, this.dataIn);
	}

	/**
	 * set the data that is read back from IC card.
	 * 
	 * @param dataOut
	 *            data read back
	 */
	public void setDataOut(byte[] dataOut) {
		// Same truncation as setDataIn; a null argument keeps the previous response bytes.
		copyBytes(dataOut, this.dataOut);
	}

	/**
	 * set data length read from IC card.
	 * 
	 * @param dataLength
	 *            data length
	 */
	public void setDataLength(int dataLength) {
		this.dataLength = dataLength;
	}

	/**
	 * set Lc
	 * 
	 * @param lc
	 *            Lc
	 */
	public void setLc(byte lc) {
		this.lc = lc;
	}

	/**
	 * set P1
	 * 
	 * @param p1
	 *            P1
	 */
	public void setP1(int p1) {
		this.p1 = p1;
	}

	/**
	 * set P2
	 * 
	 * @param p2
	 *            P2
	 */
	public void setP2(int p2) {
		this.p2 = p2;
	}

	/**
	 * set CLA
	 * 
	 * @param cla
	 *            CLA
	 */
	public void setCla(byte cla) {
		this.cla = cla;
	}

	/**
	 * set INS
	 * 
	 * @param ins
	 *            INS
	 */
	public void setIns(byte ins) {
		this.ins = ins;
	}

	/**
	 * set SW1
	 * 
	 * @param sw1
	 *            SW1
	 */
	public void setSw1(byte sw1) {
		this.sw1 = sw1;
	}

	/**
	 * set SW2
	 * 
	 * @param sw2
	 *            SW2
	 */
	public void setSw2(byte sw2) {
		this.sw2 = sw2;
	}
}
