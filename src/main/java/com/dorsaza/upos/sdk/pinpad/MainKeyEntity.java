/*
 * Holds a main key to be stored: the raw key bytes, a numeric key type and the slot index, as
 * public fields with getters and setters.
 */
package com.dorsaza.upos.sdk.pinpad;

import com.dorsaza.upos.sdk.SdkResultMarker;

/**
 * 获取主密钥加密存储的实体类
 */
public class MainKeyEntity implements SdkResultMarker {

    public byte[] keyData;
    /**
     * keyType is a plain int, so this class accepts any value without a range check.
     */
    public int keyType;
    public int keyIndex;

    public byte[] getKeyData() {
        return keyData;
    }

    public int getKeyType() {
        return keyType;
    }

    public int getKeyIndex() {
        return keyIndex;
    }

    public void setKeyData(byte[] keyData) {
        this.keyData = keyData;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    public void setKeyIndex(int keyIndex) {
        this.keyIndex = keyIndex;
    }

}
