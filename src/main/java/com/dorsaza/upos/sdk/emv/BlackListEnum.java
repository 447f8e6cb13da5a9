/*
 * Two-state blacklist value whose toString returns "1" for IN and "0" for NOT_IN.
 */
package com.dorsaza.upos.sdk.emv;

import com.dorsaza.upos.sdk.SdkResultMarker;

public enum BlackListEnum implements SdkResultMarker
{
	IN("1"),
	NOT_IN("0");
	
	private String mType;
	
	private BlackListEnum(String value)
	{
		this.mType = value;
	}
	
	@Override
	public String toString()
	{
		return mType;
	}
}
