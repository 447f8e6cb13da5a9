/*
 * Separates the ordinary main key from the TMS main key; toInt returns 0 and 1 respectively.
 */
package com.dorsaza.upos.sdk.pinpad;

import com.dorsaza.upos.sdk.SdkResultMarker;

/**
 *主密钥类型
 */
public enum MainKeyTypeEnum implements SdkResultMarker {

    /**
     * 主密钥
     */
    MAIN_KEY(0),

    /**
     * TMS主密钥
     */
    TMS_MAIN_KEY(1);

    private int mType;

    private MainKeyTypeEnum(int type) {
        mType = type;
    }

    public int toInt() {
        return mType;
    }
}
