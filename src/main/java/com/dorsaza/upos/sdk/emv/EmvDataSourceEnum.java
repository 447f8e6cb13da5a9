/*
 * Two-valued selector whose toInt returns 0 for FROMKERNEL and 1 for FROMCARD.
 */
package com.dorsaza.upos.sdk.emv;

import com.dorsaza.upos.sdk.SdkResultMarker;

public enum EmvDataSourceEnum implements SdkResultMarker
{
	FROMKERNEL(0),
	
	FROMCARD(1);
	
	private int mFrom;
	
	private EmvDataSourceEnum(int value)
	{
		this.mFrom = value;
	}
	
	public int toInt()
	{
		return this.mFrom;
	}
}
