/*
 * Holds the settings and result of one cipher operation: the algorithm, the key index, the input
 * bytes with their own length and offset, and an output array.
 */
package com.dorsaza.upos.sdk.pinpad;

import com.dorsaza.upos.sdk.SdkResultMarker;

/**
 *数据加密/解密实体类
 */
public class DesEntity implements SdkResultMarker{

    public EncryptTypeEnum encryptType;

    public int keyIndex;

    /**
     * inputLen and offset are stored apart from the input array, so they can describe only a slice
     * of it rather than the whole array.
     */
    public int inputLen;

    public byte[] input;

    public byte[] output;

    public int offset;

    public byte[] getOutput() {
        return output;
    }

    public EncryptTypeEnum getEncryptType() {
        return encryptType;
    }

    public byte[] getInput() {
        return input;
    }

    public int getInputLen() {
        return inputLen;
    }

    /**
     * Stores the given array reference itself, without copying it.
     */
    public void setOutput(byte[] output) {
        this.output = output;
    }

    public void setKeyIndex(int keyIndex) {
        this.keyIndex = keyIndex;
    }

    public void setEncryptType(EncryptTypeEnum encryptType) {
        this.encryptType = encryptType;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setInput(byte[] input) {
        this.input = input;
    }

    public void setInputLen(int inputLen) {
        this.inputLen = inputLen;
    }

}
