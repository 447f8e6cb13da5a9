/*
 * Chooses the MAC chaining mode; toInt returns 0 for ECB and 1 for CBC.
 */
package com.dorsaza.upos.sdk.pinpad;

import com.dorsaza.upos.sdk.SdkResultMarker;

/**
 *MAC算法
 */
public enum MacAlgModeEnum implements SdkResultMarker {
    ECB(0), //ECB
    CBC(1); //CBC

    private int mMode;

    private MacAlgModeEnum(int mode) {
        mMode = mode;
    }

    public int toInt() {
        return mMode;
    }
}
