/*
 * Mutable holder for a work key's bytes, lengths, key type and encrypt type. It is passed to
 * PinPadManager's key, MAC, crypto and PIN methods, which require a non-negative checkLength and,
 * for writeWorkKey, keyBytes at least keyLength long.
 */
package com.dorsaza.upos.sdk.pinpad;

import com.dorsaza.upos.sdk.SdkResultMarker;

/**
 * 工作秘钥的相关数据结构
 *
 */
public class WorkKeyEntity implements SdkResultMarker {

    /**
     * The fields are public, so they can be set directly as well as through the setters;
     * encryptType has a setter but no getter here.
     */
    public byte[] keyBytes;
    public int keyLength;
    public int checkLength;
    public WorkKeyTypeEnum keyType;
    public EncryptTypeEnum encryptType;

    public void setEncryptType(EncryptTypeEnum mEncryptType) {
        encryptType = mEncryptType;
    }

    public void setKeyBytes(byte[] mKeyBytes) {
        keyBytes = mKeyBytes;
    }

    public void setKeyLength(int mKeyLength) {
        keyLength = mKeyLength;
    }

    public void setCheckLength(int mCheckLength) {
        checkLength = mCheckLength;
    }

    public void setKeyType(WorkKeyTypeEnum mKeyType) {
        keyType = mKeyType;
    }

    public byte[] getKeyBytes() {
        return keyBytes;
    }

    public int getKeyLength() {
        return keyLength;
    }

    public int getCheckLength() {
        return checkLength;
    }

    public WorkKeyTypeEnum getKeyType() {
        return keyType;
    }
}
