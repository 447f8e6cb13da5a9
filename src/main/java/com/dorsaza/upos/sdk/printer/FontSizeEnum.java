/*
 * Printer font sizes, each holding the int code that toInt returns: SMALL 0, MIDDLE 1, BIG 2.
 */
package com.dorsaza.upos.sdk.printer;

import com.dorsaza.upos.sdk.SdkResultMarker;

/**
 * 字体大小
 */

public enum FontSizeEnum implements SdkResultMarker {

    /**
     * 小体
     */
    SMALL(0),

    /**
     * 中体
     */
    MIDDLE(1),

    /**
     * 大体
     */
    BIG(2);

    private int mType;

    private FontSizeEnum(int type) {
        this.mType = type;
    }

    public int toInt() {
        return this.mType;
    }
}
