/*
 * Lists the cipher and hash algorithms; toInt returns each one's numeric code, from 0 for DES up
 * to 6 for SM4.
 */
package com.dorsaza.upos.sdk.pinpad;

import com.dorsaza.upos.sdk.SdkResultMarker;

/**
 *加密算法
 */
public enum EncryptTypeEnum implements SdkResultMarker {
    DES(0), TDES(1), RSA(2), SHA1(3), SHA2(4), MD5(5), SM4(6);

    private int mType;

    private EncryptTypeEnum(int type) {
        mType = type;
    }

    public int toInt() {
        return mType;
    }
}
