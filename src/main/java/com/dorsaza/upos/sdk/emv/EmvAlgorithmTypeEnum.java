/*
 * Four algorithm choices, each carrying the int code 0 to 3 that toInt returns, in declaration
 * order.
 */
package com.dorsaza.upos.sdk.emv;

import com.dorsaza.upos.sdk.SdkResultMarker;

public enum EmvAlgorithmTypeEnum implements SdkResultMarker
{
	RSA(0),
	
	EMV_BAK1(1),
	
	EMV_BAK2(2),
	
	SM2(3);
	
	private int mType;
	
	private EmvAlgorithmTypeEnum(int value)
	{
		this.mType = value;
	}
	
	public int toInt()
	{
		return this.mType;
	}
}
