/*
 * Two pin pad types, INNER and OUTER, each holding the integer code returned by toInt.
 */
package com.dorsaza.upos.sdk.pinpad;

import com.dorsaza.upos.sdk.SdkResultMarker;

/**
 * 密码键盘的类型
 */
public enum PinPadTypeEnum implements SdkResultMarker {
    INNER(0),
    OUTER(1);

    private int mTypeInt;

    private PinPadTypeEnum(int type) {
        mTypeInt = type;
    }

    public int toInt() {
        return mTypeInt;
    }
}
