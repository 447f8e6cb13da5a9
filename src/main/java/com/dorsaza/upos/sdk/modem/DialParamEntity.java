/*
 * Carries modem dial settings in public fields with plain getters and setters: up to three phone
 * numbers, an optional outside-line number with its delay, and a connection timeout. Nothing here
 * validates values. ModemManager.connect requires phoneNumber1 to be non-null, and also
 * outLineNumber when needOutLine is true.
 */
package com.dorsaza.upos.sdk.modem;

import com.dorsaza.upos.sdk.SdkResultMarker;

/**
 * 拨号参数实体类
 */

public class DialParamEntity implements SdkResultMarker {
	public String phoneNumber1;
	public String phoneNumber2;
	public String phoneNumber3;
	public boolean needOutLine;//是否需要拨外线 true 需要 false 不需要
	public String outLineNumber;
	public int outDelayTime;
	public int connTimeOut;

	/**
	 * Leaves every field at its Java default: the number strings are null, needOutLine is false
	 * and both int settings are 0.
	 */
	public DialParamEntity(){
		
	}

	/** 获取连接超时时间 */
	public int getConnTimeOut() {
		return connTimeOut;
	}

	/** 获取延时时间 */
	public int getOutDelayTime() {
		return outDelayTime;
	}

	/** 获取拨外电话号码 */
	public String getOutLineNumber() {
		return outLineNumber;
	}

	/** 获取第一个电话号码 */
	public String getPhoneNumber1() {
		return phoneNumber1;
	}

	/** 获取第二个电话号码 */
	public String getPhoneNumber2() {
		return phoneNumber2;
	}

	/** 获取第三个电话号码 */
	public String getPhoneNumber3() {
		return phoneNumber3;
	}

	/** 是否需要拨外线 */
	public boolean isNeedOutLine() {
		return needOutLine;
	}

	/** 设定连接超时时间 */
	public void setConnTimeOut(int connTimeOut) {
		this.connTimeOut = connTimeOut;
	}

	/** 设定是否需要拨外线 */
	public void setNeedOutLine(boolean needOutLine) {
		this.needOutLine = needOutLine;
	}

	/** 设定延时时间 */
	public void setOutDelayTime(int outDelayTime) {
		this.outDelayTime = outDelayTime;
	}

	/** 设定拨号前缀 */
	public void setOutLineNumber(String outLineNumber) {
		this.outLineNumber = outLineNumber;
	}

	/** 设置第一个电话号码 */
	public void setPhoneNumber1(String phoneNumber1) {
		this.phoneNumber1 = phoneNumber1;
	}

	/** 设置第二个电话号码 */
	public void setPhoneNumber2(String phoneNumber2) {
		this.phoneNumber2 = phoneNumber2;
	}

	/** 设置第三个电话号码 */
	public void setPhoneNumber3(String phoneNumber3) {
		this.phoneNumber3 = phoneNumber3;
	}

	@Override
	public String toString() {
		// Builds a one-line dump of every field in declaration order, with null strings printed as
		// the word null. For example, a new entity with only phoneNumber1 set to 123 gives
		// "phoneNumber1 is 123, phoneNumber2 is null, ..." and ends in "connTimeOut is 0".
		String phone1 = "phoneNumber1 is " + phoneNumber1 + ", ";
		String phone2 = "phoneNumber2 is " + phoneNumber2 + ", ";
		String phone3 = "phoneNumber3 is " + phoneNumber3 + ", ";
		String isNeed = "isNeedOutLine is " + needOutLine + ", ";
		String out = "outLineNumber is " + outLineNumber + ", ";
		String outDelay = "outDelayTime is " + outDelayTime + ", ";
		String connect = "connTimeOut is " + connTimeOut;

		return phone1 + phone2 + phone3 + isNeed + out + outDelay + connect;
	}
}
