/*
 * Describes a DES key as public fields with setters: the slot index, the raw key bytes, a numeric
 * type code and a key length.
 */
package com.dorsaza.upos.sdk.pinpad;

import com.dorsaza.upos.sdk.SdkResultMarker;

public class DesKeyEntity implements SdkResultMarker{

    public int keyIndex;

    public byte[] keyData;

    /**
     * keyType and keyLength are plain ints rather than enums, so this class accepts any value
     * without a range check.
     */
    public int keyType;

    public int keyLength;

    public int getKeyIndex() {
        return keyIndex;
    }

    public byte[] getKeyData() {
        return keyData;
    }

    public int getKeyType() {
        return keyType;
    }

    public void setKeyIndex(int keyIndex) {
        this.keyIndex = keyIndex;
    }

    public void setKeyData(byte[] keyData) {
        this.keyData = keyData;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    public void setKeyLength(int keyLength) {
        this.keyLength = keyLength;
    }

}
