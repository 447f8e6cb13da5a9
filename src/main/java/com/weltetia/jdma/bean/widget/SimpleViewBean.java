/*
 * Pairs a bubble view with its area, written as {{left, right}, {top, bottom}}. Both fields start
 * null, and the setter keeps the caller's array reference.
 */
package com.weltetia.jdma.bean.widget;

import android.view.View;

/**
 * 气泡view及其区域 {{左, 右}, {上, 下}}
 */
public class SimpleViewBean {

    private View mainView;
    private int[][] popLocation;

    public View getMainView() {
        return mainView;
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    public int[][] getPopLocation() {
        return popLocation;
    }

    public void setPopLocation(int[][] popLocation) {
        this.popLocation = popLocation;
    }
}
