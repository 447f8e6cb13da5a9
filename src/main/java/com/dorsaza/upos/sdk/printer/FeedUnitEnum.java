/*
 * Paper-feed units, each holding the int code that toInt returns: LINE is 0 and POINT is 1.
 */
package com.dorsaza.upos.sdk.printer;

import com.dorsaza.upos.sdk.SdkResultMarker;

/**
 * 走纸单位
 */

public enum FeedUnitEnum implements SdkResultMarker {

    /**
     * 按行
     */
    LINE(0),

    /**
     * 按点
     */
    POINT(1);

    private int mUnit;

    private FeedUnitEnum(int unit) {
        this.mUnit = unit;
    }

    public int toInt() {
        return this.mUnit;
    }

}
