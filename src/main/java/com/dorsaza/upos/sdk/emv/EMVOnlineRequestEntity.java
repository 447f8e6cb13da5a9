/*
 * Mutable holder of an 8-byte cryptogram and a 2-byte response code. Its setters replace the
 * arrays by reference, so any length, including null, is kept as given.
 */
package com.dorsaza.upos.sdk.emv;

import com.dorsaza.upos.sdk.SdkResultMarker;

public class EMVOnlineRequestEntity implements SdkResultMarker
{
	public byte[] cryptogram = new byte[8];
	public byte[] responseCode = new byte[2];
	
	public byte[] getResponseCode()
	{
		return this.responseCode;
	}
	
	public byte[] getCryptogram()
	{
		return this.cryptogram;
	}
	
	public void setResponseCode(byte[] value)
	{
		this.responseCode = value;
	}
	
	public void setCryptogram(byte[] value)
	{
		this.cryptogram = value;
	}
	
}
