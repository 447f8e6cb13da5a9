/*
 * Beeper modes for BaseSystemManager.beep, each mapped by toInt to a numeric code: NORMAL 0,
 * SUCCESS 1, FAIL 2, INTERVAL 3 and ERROR 4.
 */
package com.dorsaza.upos.sdk.system;

import com.dorsaza.upos.sdk.SdkResultMarker;

public enum BeeperModeEnum implements SdkResultMarker {
    NORMAL,
    SUCCESS,
    FAIL,
    INTERVAL,
    ERROR;

    public int toInt() {
        int type = 0;
        switch (this) {
        case NORMAL:
            type = 0;
            break;
        case SUCCESS:
            type = 1;
            break;
        case FAIL:
            type = 2;
            break;
        case INTERVAL:
            type = 3;
            break;
        case ERROR:
            type = 4;
            break;
        default:
            type = 0;
            break;
        }
        return type;
    }
}
