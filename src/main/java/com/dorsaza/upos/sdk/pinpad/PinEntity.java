package com.dorsaza.upos.sdk.pinpad;

import com.dorsaza.upos.sdk.SdkResultMarker;

/**
 * amount and cardNo start non-null. encryptType, pinBlock, pinLengths and algMode start null.
 */
public class PinEntity implements SdkResultMarker {

    public EncryptTypeEnum encryptType;// 密钥的加密方式；

    public String amount = "0.00";// 交易金额

    public String cardNo = "";// 卡号

    public byte[] pinBlock;// 加密后的pinblock

    public int[] pinLengths;// 支持输入密码的长度数组

    public PinAlgorithmModeEnum algMode;// 算法类型

    /**
     * The entry's completeTimeout, which PinInputAction hands to the pin pad's setTimeout. Starts
     * at -1, so an unset value can be told apart from a set one.
     */
    public int maxPinLen=-1;// 输入完成超时

    public String getAmount() {
        return amount;
    }

    public String getCardNo() {
        return cardNo;
    }

    public byte[] getPinBlock() {
        return pinBlock;
    }

    public int[] getPinLengths() {
        return pinLengths;
    }

    public PinAlgorithmModeEnum getAlgMode() {
        return algMode;
    }

    public int getMaxPinLen() {
        return maxPinLen;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setEncryptType(EncryptTypeEnum encryptType) {
        this.encryptType = encryptType;
    }

    public void setPinBlock(byte[] pinBlock) {
        this.pinBlock = pinBlock;
    }

    /**
     * Stores the caller's array by reference; later changes to it show through here.
     */
    public void setPinLengths(int[] pinLengths) {
        this.pinLengths = pinLengths;
    }

    public void setAlgMode(PinAlgorithmModeEnum algMode) {
        this.algMode = algMode;
    }

    public void setMaxPinLen(int maxPinLen) {
        this.maxPinLen = maxPinLen;
    }

}
