/*
 * Carries one card log result: a count, a 256-byte raw buffer and nine string fields, each paired
 * with a has-flag. Flags and strings have separate setters, so nothing keeps a flag consistent
 * with whether its string is null. rawData is filled through copyBytes, which truncates input
 * longer than 256 bytes and, for shorter input, leaves trailing bytes from earlier data.
 */
package com.dorsaza.upos.sdk.emv;

import com.dorsaza.upos.sdk.SdkResultMarker;

public class EmvCardLogEntity implements SdkResultMarker
{
	/**
	 * Set independently of rawData; nothing here ties it to how many bytes or entries rawData
	 * holds.
	 */
	public int count;
	public byte[] rawData = new byte[256];
	
	public boolean hasAid;
	public boolean hasAppLabel;
	public boolean hasIssuerCountry;
	public boolean hasCvm;
	public boolean hasPan;
	public boolean hasTrack1;
	public boolean hasTrack2;
	public boolean hasName;
	public boolean hasExpiry;
	
	public String aid;
	public String appLabel;
	public String pan;
	public String issuerCountry;
	public String cardholderName;
	public String cvmResult;
	public String expiry;
	public String track1;
	public String track2;
	
	public void setAppLabel(String value)
	{
		appLabel = value;
	}
	
	public void setHasAppLabel(boolean value)
	{
		hasAppLabel = value;
	}
	
	public void setHasName(boolean value)
	{
		hasName = value;
	}
	
	public void setHasTrack1(boolean value)
	{
		hasTrack1 = value;
	}
	
	public void setCvmResult(String value)
	{
		cvmResult = value;
	}
	
	public void setHasCvm(boolean value)
	{
		hasCvm = value;
	}
	
	public void setExpiry(String value)
	{
		expiry = value;
	}
	
	public void setHasExpiry(boolean value)
	{
		hasExpiry = value;
	}
	
	public void setTrack1(String value)
	{
		track1 = value;
	}
	
	public void setHasTrack2(boolean value)
	{
		hasTrack2 = value;
	}
	
	/**
	 * Copies into the existing 256-byte buffer. For example, a 40-byte record overwrites bytes
	 * 0-39 and leaves 40-255 as they were, so reusing the object for a shorter record mixes in old
	 * trailing bytes.
	 */
	public void setRawData(byte[] value)
	{
		copyBytes(value, rawData);
	}
	
	public void setCount(int value)
	{
		count = value;
	}
	
	public void setCardholderName(String value)
	{
		cardholderName = value;
	}
	
	public void setTrack2(String value)
	{
		track2 = value;
	}
	
	public final void copyBytes(byte[] src, byte[] dest)
	{
		if(src == null)
		{
			return;
		}
		
		System.arraycopy(src, 0, dest, 0, src.length > dest.length ? dest.length : src.length);
	}
	
	public String getPan()
	{
		return pan;
	}
	
	public String getIssuerCountry()
	{
		return issuerCountry;
	}
	
	public String getAid()
	{
		return aid;
	}
	
	public String getAppLabel()
	{
		return appLabel;
	}
	
	public String getCvmResult()
	{
		return cvmResult;
	}
	
	public String getExpiry()
	{
		return expiry;
	}
	
	public String getTrack1()
	{
		return track1;
	}
	
	/**
	 * Returns the internal buffer, so the caller sees later copies into it and can alter its
	 * contents.
	 */
	public byte[] getRawData()
	{
		return rawData;
	}
	
	public String getCardholderName()
	{
		return cardholderName;
	}
	
	public String getTrack2()
	{
		return track2;
	}

	public boolean isHasPan()
	{
		return hasPan;
	}
	
	public boolean isHasIssuerCountry()
	{
		return hasIssuerCountry;
	}
	
	public boolean isHasAid()
	{
		return hasAid;
	}
	
	public boolean isHasAppLabel()
	{
		return hasAppLabel;
	}
	
	public boolean isHasName()
	{
		return hasName;
	}
	
	public boolean isHasTrack1()
	{
		return hasTrack1;
	}
	
	public boolean isHasCvm()
	{
		return hasCvm;
	}
	
	public boolean isHasExpiry()
	{
		return hasExpiry;
	}
	
	public boolean isHasTrack2()
	{
		return hasTrack2;
	}
	
	public void setPan(String value)
	{
		pan = value;
	}
	
	public void setHasPan(boolean value)
	{
		hasPan = value;
	}
	
	public void setIssuerCountry(String value)
	{
		issuerCountry = value;
	}
	
	public void setHasIssuerCountry(boolean value)
	{
		hasIssuerCountry = value;
	}
	
	public void setAid(String value)
	{
		aid = value;
	}
	
	public void setHasAid(boolean value)
	{
		hasAid = value;
	}
}
