/*
 * Holds one MAC computation: the ECB or CBC mode, the algorithm, an IV, the input bytes with their
 * own length and offset, and the resulting mac bytes.
 */
package com.dorsaza.upos.sdk.pinpad;

import com.dorsaza.upos.sdk.SdkResultMarker;

/**
 * mac计算实体类
 */
public class MacEntity implements SdkResultMarker {

    public MacAlgModeEnum macMode;

    public EncryptTypeEnum encryptType;

    public byte[] iv;

    public byte[] mac;

    public byte[] input;

    /**
     * inputLen and offset are kept apart from the input array, so a caller can set them to cover
     * only part of it.
     */
    public int inputLen;

    public int offset;

    public MacAlgModeEnum getMacMode() {
        return macMode;
    }

    public EncryptTypeEnum getEncryptType() {
        return encryptType;
    }

    public byte[] getMac() {
        return mac;
    }

    public byte[] getInput() {
        return input;
    }

    public int getInputLen() {
        return inputLen;
    }

    public void setMacMode(MacAlgModeEnum macMode) {
        this.macMode = macMode;
    }

    public void setEncryptType(EncryptTypeEnum encryptType) {
        this.encryptType = encryptType;
    }

    public void setIv(byte[] iv) {
        this.iv = iv;
    }

    /**
     * Stores the given array reference itself, without copying it, so later changes to that array
     * show up here.
     */
    public void setMac(byte[] mac) {
        this.mac = mac;
    }

    public void setInput(byte[] input) {
        this.input = input;
    }

    public void setInputLen(int inputLen) {
        this.inputLen = inputLen;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

}
