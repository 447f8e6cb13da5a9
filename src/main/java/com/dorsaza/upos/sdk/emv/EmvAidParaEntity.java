/*
 * Mutable parameter record holding an aid and its settings, built from fixed-size public byte
 * arrays, one-byte flags and two int values. Array setters go through copyBytes into the
 * preallocated arrays, so each array keeps its allocated length: longer input is cut to fit, and
 * shorter input overwrites only the leading bytes. Scalar setters assign directly, and each getter
 * returns the field itself, so a caller writing into a returned array changes this record. Because
 * the fields are public, code can also assign an array of another length directly, bypassing
 * copyBytes.
 */
package com.dorsaza.upos.sdk.emv;

import com.dorsaza.upos.sdk.SdkResultMarker;

public class EmvAidParaEntity implements SdkResultMarker
{
	/**
	 * Sixteen bytes long with no length field beside it, so an aid shorter than 16 bytes leaves
	 * the bytes after it as they were, zeros on a new object; for example, a 7-byte value fills
	 * indexes 0-6 only.
	 */
	public byte[] aid = new byte[16];
	/**
	 * Plain int set with no range check, unlike ecFloorLimit, which is held as a 4-byte array.
	 */
	public int floorLimit;
	public byte asiFlag;
	public byte[] defaultTdol = new byte[4];
	public byte[] ddol = new byte[4];
	public byte[] targetPercentage = new byte[4];
	public byte[] maxTargetPercentage = new byte[4];
	public int thresholdValue;
	public byte tacFlag;
	public byte[] ecFloorLimit = new byte[4];
	public byte[] appVersion = new byte[2];
	public byte versionFlag;
	public byte posEntryFlag;
	public byte cdaFlag;
	public byte[] currencyCode = new byte[2];
	public byte[] countryCode = new byte[2];
	public byte[] tacDenial = new byte[5];
	public byte[] tacOnline = new byte[5];
	public byte[] tacDefault = new byte[5];
	/**
	 * merchantId and transactionLogFormat are both 20 bytes; copyBytes drops the trailing bytes of
	 * longer values.
	 */
	public byte[] merchantId = new byte[20]; 
	public byte[] transactionLogFormat = new byte[20]; 
	public byte[] terminalCountry = new byte[6];
	public byte ecFlag;
	public byte contactlessFlag;
	public byte[] terminalCapabilities = new byte[3];
	public byte[] additionalCapabilities = new byte[5];
	public byte selectionMode;
	/**
	 * Six bytes, as are amountOther, terminalCountryCode, terminalCountry and cvmLimit; their
	 * setters truncate longer input to that size.
	 */
	public byte[] transactionAmount = new byte[6];
	public byte[] amountOther = new byte[6];
	public byte[] terminalCountryCode = new byte[6];
	public byte tacOnlineFlag;
	public byte[] ecTransactionLimit = new byte[4];
	public byte ttqFlag;
	public byte[] cvmLimit = new byte[6];
	public byte cvmFlag;
	
	/**
	 * Returns the live array, not a copy, as do the other array getters below.
	 */
	public byte[] getTerminalCapabilities()
	{
		return this.terminalCapabilities;
	}
	
	public byte[] getCountryCode()
	{
		return this.countryCode;
	}
	
	public byte getAsiFlag()
	{
		return this.asiFlag;
	}
	
	public byte getCvmFlag()
	{
		return this.cvmFlag;
	}
	
	public byte[] getDdol()
	{
		return this.ddol;
	}
	
	public byte[] getMaxTargetPercentage()
	{
		return this.maxTargetPercentage;
	}
	
	public byte getTacOnlineFlag()
	{
		return this.tacOnlineFlag;
	}
	
	public byte[] getEcTransactionLimit()
	{
		return this.ecTransactionLimit;
	}
	
	public byte[] getCurrencyCode()
	{
		return this.currencyCode;
	}
	
	public byte getTtqFlag()
	{
		return this.ttqFlag;
	}
	
	/**
	 * Copies into the existing array rather than replacing it, so a reference taken earlier from
	 * getAid sees the new bytes.
	 */
	public void setAid(byte[] value)
	{
		copyBytes(value, aid);
	}
	
	public void setFloorLimit(int value)
	{
		floorLimit = value;
	}
	
	public void setCvmLimit(byte[] value)
	{
		copyBytes(value, cvmLimit); 
	}
	
	public void setAdditionalCapabilities(byte[] value)
	{
		copyBytes(value, additionalCapabilities); 
	}

	public void setSelectionMode(byte value)
	{
		selectionMode = value;
	}
	
	public void setMerchantId(byte[] value)
	{
		copyBytes(value, merchantId); 
	}
	
	public void setCdaFlag(byte value)
	{
		cdaFlag = value;
	}
	
	public void setTerminalCountry(byte[] value)
	{
		copyBytes(value, terminalCountry); 
	}
	
	public void setVersionFlag(byte value)
	{
		versionFlag = value;
	}
	
	public void setTacFlag(byte value)
	{
		tacFlag = value;
	}
	
	public void setAppVersion(byte[] value)
	{
		copyBytes(value, appVersion);
	}
	
	public void setTerminalCountryCode(byte[] value)
	{
		copyBytes(value, terminalCountryCode);
	}
	
	public void setTransactionAmount(byte[] value)
	{
		copyBytes(value, transactionAmount);
	}
	
	public void setAmountOther(byte[] value)
	{
		copyBytes(value, amountOther);
	}
	
	public void setPosEntryFlag(byte value)
	{
		posEntryFlag = value;
	}
	
	public void setTacDenial(byte[] value)
	{
		copyBytes(value, tacDenial);
	}
	
	/**
	 * Copies the first min(src.length, dest.length) bytes of src to the start of dest and never
	 * resizes dest. Example: a 7-byte value into the 5-byte tacDenial copies its bytes 0-4 and
	 * drops the rest; a 3-byte value overwrites indexes 0-2 and keeps 3-4. A null src returns
	 * without change, so passing null cannot clear a field; a null dest makes System.arraycopy
	 * throw NullPointerException.
	 */
	public final void copyBytes(byte[] src, byte[] dest)
	{
		if(src == null)
		{
			return;
		}
		
		System.arraycopy(src, 0, dest, 0, src.length>dest.length?dest.length:src.length);
	}
	
	public void setTacOnline(byte[] value)
	{
		copyBytes(value, tacOnline); 
	}
	
	public byte[] getAid()
	{
		return aid;
	}
	public void setTacDefault(byte[] value)
	{
		copyBytes(value, tacDefault); 
	}
	
	public int getFloorLimit()
	{
		return floorLimit;
	}
	
	public void setTransactionLogFormat(byte[] value)
	{
		copyBytes(value, transactionLogFormat);
	}
	
	public byte[] getCvmLimit()
	{
		return cvmLimit;
	}
	
	/**
	 * Stored as given, with no check against floorLimit or any other field.
	 */
	public void setThresholdValue(int value)
	{
		thresholdValue = value;
	}
	
	public byte[] getAdditionalCapabilities()
	{
		return additionalCapabilities;
	}
	
	public void setDefaultTdol(byte[] value)
	{
		copyBytes(value, defaultTdol);
	}
	
	public byte getSelectionMode()
	{
		return selectionMode;
	}
	
	public void setTargetPercentage(byte[] value)
	{
		copyBytes(value, targetPercentage);
	}
	
	public byte[] getMerchantId()
	{
		return merchantId;
	}
	
	public void setEcFlag(byte value)
	{
		ecFlag = value;
	}
	
	public byte getCdaFlag()
	{
		return cdaFlag;
	}
	
	public void setContactlessFlag(byte value)
	{
		contactlessFlag = value;
	}
	
	public byte[] getTerminalCountry()
	{
		return terminalCountry;
	}
	
	public void setEcFloorLimit(byte[] value)
	{
		copyBytes(value, ecFloorLimit);
	}
	
	public byte getVersionFlag()
	{
		return versionFlag;
	}
	
	public void setTerminalCapabilities(byte[] value)
	{
		copyBytes(value, terminalCapabilities);
	}
	
	public byte getTacFlag()
	{
		return tacFlag;
	}
	
	public void setCountryCode(byte[] value)
	{
		copyBytes(value, countryCode);
	}
	
	public byte[] getAppVersion()
	{
		return appVersion;
	}
	public void setAsiFlag(byte value)
	{
		asiFlag = value;
	}
	
	public byte[] getTerminalCountryCode()
	{
		return terminalCountryCode;
	}
	
	public void setCvmFlag(byte value)
	{
		cvmFlag = value;
	}
	
	public byte[] getTransactionAmount()
	{
		return transactionAmount;
	}

	public void setDdol(byte[] value)
	{
		copyBytes(value, ddol);
	}
	
	public byte[] getAmountOther()
	{
		return amountOther;
	}
	
	public void setMaxTargetPercentage(byte[] value)
	{
		copyBytes(value, maxTargetPercentage);
	}
	
	public byte getPosEntryFlag()
	{
		return posEntryFlag;
	}
	
	public void setTacOnlineFlag(byte value)
	{
		tacOnlineFlag = value;
	}
	
	public byte[] getTacDenial()
	{
		return tacDenial;
	}
	
	public void setEcTransactionLimit(byte[] value)
	{
		copyBytes(value, ecTransactionLimit);
	}
	
	public byte[] getTacOnline()
	{
		return tacOnline;
	}
	
	public void setCurrencyCode(byte[] value)
	{
		copyBytes(value, currencyCode);
	}
	
	public byte[] getTacDefault()
	{
		return tacDefault;
	}
	
	public void setTtqFlag(byte value)
	{
		ttqFlag = value;
	}
	
	public byte[] getTransactionLogFormat()
	{
		return transactionLogFormat;
	}
	
	public int getThresholdValue()
	{
		return thresholdValue;
	}
	
	public byte[] getDefaultTdol()
	{
		return defaultTdol;
	}
	
	public byte[] getTargetPercentage()
	{
		return targetPercentage;
	}
	
	public byte getEcFlag()
	{
		return ecFlag;
	}
	
	public byte getContactlessFlag()
	{
		return contactlessFlag;
	}
	
	public byte[] getEcFloorLimit()
	{
		return ecFloorLimit;
	}
}
