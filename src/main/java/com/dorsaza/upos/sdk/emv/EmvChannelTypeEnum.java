/*
 * Two-valued selector whose toInt returns 0 for FROM_ICC and 1 for FROM_PICC.
 */
package com.dorsaza.upos.sdk.emv;

import com.dorsaza.upos.sdk.SdkResultMarker;

public enum EmvChannelTypeEnum implements SdkResultMarker
{
	FROM_ICC(0),
	FROM_PICC(1);
	
	private int mFrom;
	
	private EmvChannelTypeEnum(int value)
	{
		this.mFrom = value;
	}
	
	public int toInt()
	{
		return this.mFrom;
	}
}
