/*
 * How far to feed paper: a unit and a count, starting at LINE and 0. PrinterManager.feedPaper
 * rejects a null unit and does nothing when the count is zero.
 */
package com.dorsaza.upos.sdk.printer;

import com.dorsaza.upos.sdk.SdkResultMarker;

/**
 * 走纸
 */

public class FeedCount implements SdkResultMarker {

    /**
     * 走纸单位
     */
    public FeedUnitEnum unit;        // 默认为按行走纸

    /**
     * 走纸数量
     */
    public int count;                // 默认为0

    public FeedCount() {
        this.unit = FeedUnitEnum.LINE;
        this.count = 0;
    }

    public int getCount() {
        return this.count;
    }

    public FeedUnitEnum getUnit() {
        return this.unit;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setUnit(FeedUnitEnum unit) {
        this.unit = unit;
    }
}
