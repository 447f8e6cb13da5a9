/*
 * Holds the inputs for one EMV transaction passed to EmvManager.emvProcess: amounts, date and
 * time, PAN, merchant fields, PIN and CVM data, a TLV tag list, the flow and the channel. Every
 * setter assigns directly except setAmount and setOtherAmount, which left-pad short strings with
 * zeros to 12 characters. emvProcess rejects the entity unless transFlow and channelType are set.
 * It also rejects a non-null tlvTags when pinPadType is null.
 */
package com.dorsaza.upos.sdk.emv;

import com.dorsaza.upos.sdk.SdkResultMarker;
import com.dorsaza.upos.sdk.pinpad.PinPadTypeEnum;

/**
 * EMV流程数据实体类
 */
public class EmvTransDataEntity implements SdkResultMarker {

    /** 主账号 */
    public String pan;
    /** 交易金额 */
    public String amount;
    /** 其他金额 */
    public String otherAmount;
    /** 交易日期 */
    public String transDate;
    /** 交易时间 */
    public String transTime;
    /** 交易货币代码 */
    public String currencyCode;
    /** 商户参数 */
    public String merchantId;
    /** 商户名称 */
    public String merchantName;
    /** 交易流水号 */
    public int seqNo;
    /** 是否联机 */
    public boolean onlineOnly;
    public String merchantData;
    /**
     * Starts as an empty string rather than null; setPinData can still store null.
     */
    public String pinData = "";
    /** 密码重试次数 */
    public int pinRetryCount;
    /** 密钥索引 */
    public byte keyIndex;
    /**
     * Like pinData, this starts as an empty string, and setCvmData can overwrite it with null.
     */
    public String cvmData = "";
    public boolean cvmPerformed;
    public boolean signatureRequired;
    public boolean qpassEnabled;
    /**
     * Defaults to INNER, so the emvProcess rule against tlvTags with a null pinPadType only
     * applies after an explicit setPinPadType(null).
     */
    public PinPadTypeEnum pinPadType = PinPadTypeEnum.INNER;
    /**
     * Null by default. setTlvTags keeps the caller's array reference, so later edits to that array
     * show up here.
     */
    public int[] tlvTags;
    /**
     * Starts null, like channelType below; emvProcess refuses the entity until both are set.
     */
    public EmvTransFlowEnum transFlow;
    public EmvChannelTypeEnum channelType;

    /**
     * 设置是否联机 - EMV联机流程
     * @param isOnlineOnly 是否联机
     */
    public void setOnlineOnly(boolean isOnlineOnly) {
        this.onlineOnly = isOnlineOnly;
    }

    /**
     * 设置商户名称
     * @param merchantName merchantName
     */
    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setCvmPerformed(boolean performed) {
        cvmPerformed = performed;
    }

    /**
     * 设置在线或离线PIN结果 - 得到密码后进行的后续动作
     * @param pinData PIN数据
     */
    public void setPinData(String pinData) {
        this.pinData = pinData;
    }

    public void setPinRetryCount(int retryCount) {
        pinRetryCount = retryCount;
    }

    /**
     * 设置密码键盘类型
     * @param type 密码键盘类型参照PinPadTypeEnum
     */
    public void setPinPadType(PinPadTypeEnum type) {
        pinPadType = type;
    }

    /**
     * 设置主帐号 - EMV起始流程
     * @param pan 主账号
     */
    public void setPan(String pan) {
        this.pan = pan;
    }

    public void setTransFlow(EmvTransFlowEnum transFlow) {
        this.transFlow = transFlow;
    }

    public void setSignatureRequired(boolean signatureRequired) {
        this.signatureRequired = signatureRequired;
    }

    public void setCvmData(String cvmData) {
        this.cvmData = cvmData;
    }

    public void setQpassEnabled(boolean qpassEnabled) {
        this.qpassEnabled = qpassEnabled;
    }

    public void setTlvTags(int[] tags) {
        this.tlvTags = tags;
    }

    /**
     * 设置商户参数
     * @param merchantId 商户参数
     */
    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * 设置交易金额，不足12位时左补0
     * @param amount 交易金额
     */
    public void setAmount(String amount) {
        // Pads only when the string is shorter than 12 characters: "1000" gets eight zeros and
        // becomes "000000001000". A string of 12 or more characters, or null, is stored unchanged,
        // and the content is not checked for digits.
        if (null != amount && amount.length() < 12) {
            int supplement = 12 - amount.length();
            StringBuilder temp = new StringBuilder();
            while (supplement > 0) {
                temp.append('0');
                supplement--;
            }
            // Concatenating the StringBuilder with the string uses its toString, which supplies
            // the zero prefix.
            amount = temp + amount;
        }
        this.amount = amount;
    }

    /**
     * 设置交易日期
     * @param date 交易日期
     */
    public void setTransDate(String date) {
        transDate = date;
    }

    /**
     * 设置交易时间
     * @param time 交易时间
     */
    public void setTransTime(String time) {
        transTime = time;
    }

    /**
     * 设置交易流水号
     * @param seqNo 流水号
     */
    public void setSeqNo(int seqNo) {
        this.seqNo = seqNo;
    }

    public void setKeyIndex(byte index) {
        this.keyIndex = index;
    }

    public void setOtherAmount(String amount) {
        // The same 12-character zero padding as setAmount: "5" becomes eleven zeros followed by
        // "5", and null is stored as null.
        if (null != amount && amount.length() < 12) {
            int supplement = 12 - amount.length();
            StringBuilder temp = new StringBuilder();
            while (supplement > 0) {
                temp.append('0');
                supplement--;
            }
            amount = temp + amount;
        }

        this.otherAmount = amount;
    }

    /**
     * 设置IC卡交易能执行的通道
     * @param channelType
     */
    public void setChannelType(EmvChannelTypeEnum channelType){
        this.channelType = channelType;
    }

    public void setMerchantData(String merchantData) {
        this.merchantData = merchantData;
    }

    public byte getKeyIndex() {
        return keyIndex;
    }

    public String getOtherAmount() {
        return otherAmount;
    }

    public EmvChannelTypeEnum getChannelType(){
        return channelType;
    }

    public String getMerchantData() {
        return merchantData;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getPinData() {
        return pinData;
    }

    public int getPinRetryCount() {
        return pinRetryCount;
    }

    public PinPadTypeEnum getPinPadType() {
        return pinPadType;
    }

    public String getPan() {
        return pan;
    }

    public EmvTransFlowEnum getTransFlow() {
        return transFlow;
    }

    public String getCvmData() {
        return cvmData;
    }

    /**
     * Returns the stored array itself rather than a copy.
     */
    public int[] getTlvTags() {
        return tlvTags;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getAmount() {
        return amount;
    }

    public String getTransDate() {
        return transDate;
    }

    public String getTransTime() {
        return transTime;
    }

    public int getSeqNo() {
        return seqNo;
    }

    public boolean getCvmPerformed() {
        return cvmPerformed;
    }

    public boolean getSignatureRequired() {
        return signatureRequired;
    }

    public boolean getOnlineOnly() {
        return onlineOnly;
    }

    public boolean getQpassEnabled() {
        return qpassEnabled;
    }
}
