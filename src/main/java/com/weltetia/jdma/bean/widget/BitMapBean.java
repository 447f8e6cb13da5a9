/*
 * Pairs a drawn bubble bitmap with its area, written as {{left, right}, {top, bottom}}. The setter
 * stores the caller's array reference as it is.
 */
package com.weltetia.jdma.bean.widget;

import android.graphics.Bitmap;

/**
 * 画好的气泡：位图及气泡区域 {{左, 右}, {上, 下}}
 */
public class BitMapBean {

    private Bitmap bitmap;
    private int[][] popLocation;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int[][] getPopLocation() {
        return popLocation;
    }

    public void setPopLocation(int[][] popLocation) {
        this.popLocation = popLocation;
    }
}
