/*
 * Holds one key record: fixed-size byte arrays for rid, modulus, exponent, checksum and expiry
 * date, plus separate int lengths and single-byte index and algorithm fields. Array setters copy
 * into the preallocated buffers through copyBytes, truncating longer input or partly overwriting
 * with shorter input. modulusLength and exponentLength are set on their own and are not checked
 * against the arrays.
 */
package com.dorsaza.upos.sdk.emv;

import com.dorsaza.upos.sdk.SdkResultMarker;

public class EmvCapkEntity implements SdkResultMarker
{
	public byte[] rid = new byte[5];
	public int modulusLength;
	/**
	 * The array records no length of its own; a shorter modulus fills only its leading bytes of
	 * the 248, so modulusLength has to be set separately to match.
	 */
	public byte[] modulus = new byte[248];
	public int exponentLength;
	public byte[] exponent = new byte[3];
	public byte[] checksum = new byte[20];
	public byte[] expiryDate = new byte[4];
	public byte keyIndex;
	public byte hashAlgorithm;
	public byte publicKeyAlgorithm;
	
	/**
	 * Copies src into dest, truncated to the length of dest.
	 */
	public final void copyBytes(byte[] src, byte[] dest)
	{
		// A null value leaves the current bytes unchanged rather than clearing them.
		if(src == null)
		{
			return;
		}
		
		System.arraycopy(src, 0, dest, 0, src.length>dest.length?dest.length:src.length);
	}
	
	public byte[] getExpiryDate()
	{
		return expiryDate;
	}
	
	public byte[] getExponent()
	{
		return exponent;
	}
	
	public byte[] getModulus()
	{
		return modulus;
	}
	
	public byte getHashAlgorithm()
	{
		return hashAlgorithm;
	}
	
	public byte getPublicKeyAlgorithm()
	{
		return publicKeyAlgorithm;
	}
	
	public byte getKeyIndex()
	{
		return keyIndex;
	}
	
	public byte[] getChecksum()
	{
		return checksum;
	}
	
	public int getExponentLength()
	{
		return exponentLength;
	}
	
	public int getModulusLength()
	{
		return modulusLength;
	}
	
	public byte[] getRid()
	{
		return rid;
	}
	
	public void setExpiryDate(byte[] value)
	{
		copyBytes(value, expiryDate);
	}
	
	public void setExponent(byte[] value)
	{
		copyBytes(value, exponent);
	}
	
	public void setModulus(byte[] value)
	{
		copyBytes(value, modulus);
	}
	
	public void setHashAlgorithm(byte value)
	{
		hashAlgorithm = value;
	}
	
	public void setPublicKeyAlgorithm(byte value)
	{
		publicKeyAlgorithm = value;
	}
	
	public void setKeyIndex(byte value)
	{
		keyIndex = value;
	}
	
	public void setChecksum(byte[] value)
	{
		copyBytes(value, checksum);
	}
	
	public void setExponentLength(int value)
	{
		exponentLength = value;
	}
	
	public void setModulusLength(int value)
	{
		modulusLength = value;
	}
	
	public void setRid(byte[] value)
	{
		copyBytes(value, rid);
	}
	
}
