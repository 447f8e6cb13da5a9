/*
 * Bold on or off for printer fonts; toBool returns true for BOLD and false for NOT_BOLD.
 */
package com.dorsaza.upos.sdk.printer;

import com.dorsaza.upos.sdk.SdkResultMarker;

/**
 * 粗体
 */

public enum BoldEnum implements SdkResultMarker {

    /**
     * 粗体
     */
    BOLD(true),

    /**
     * 正常字体
     */
    NOT_BOLD(false);

    private boolean mNeeded;

    private BoldEnum(boolean needed) {
        this.mNeeded = needed;
    }

    public boolean toBool() {
        return this.mNeeded;
    }
}
