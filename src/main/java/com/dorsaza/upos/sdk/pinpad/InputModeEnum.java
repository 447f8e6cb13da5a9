/*
 * Chooses how the PIN is entered; toInt returns the numeric code, 0 for PWD and 1 for PLAIN.
 */
package com.dorsaza.upos.sdk.pinpad;

import com.dorsaza.upos.sdk.SdkResultMarker;

public enum InputModeEnum implements SdkResultMarker {

    /**
     * 密文输入（密码键盘系统加密）
     */
    PWD(0),

    /**
     * 明文输入
     */
    PLAIN(1);

    private int mType;

    private InputModeEnum(int mode) {
        mType = mode;
    }

    public int toInt() {
        return mType;
    }
}
