/*
 * Indicator light colours for setLed, mapped by toInt to codes 1 to 4 for RED, GREEN, YELLOW and
 * BLUE. The switch covers all four constants, so the default's 0 is never returned.
 */
package com.dorsaza.upos.sdk.system;

import com.dorsaza.upos.sdk.SdkResultMarker;

public enum LightModeEnum implements SdkResultMarker {
    /** 红灯 */
    RED,
    /** 绿灯 */
    GREEN,
    /** 黄灯 */
    YELLOW,
    /** 蓝灯 */
    BLUE;

    public int toInt() {
        int type = 0;
        switch (this) {
        case RED:
            type = 1;
            break;
        case GREEN:
            type = 2;
            break;
        case YELLOW:
            type = 3;
            break;
        case BLUE:
            type = 4;
            break;
        default:
            type = 0;
            break;
        }
        return type;

    }

}
