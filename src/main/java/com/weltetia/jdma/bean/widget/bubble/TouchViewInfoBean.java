/*
 * Describes one tappable view that carries a bubble. All values come in through the constructor
 * and the fields are final, but both int[][] arrays are kept by reference, so changes to them stay
 * visible. square is taken as given and is not computed from viewLocation here.
 */
package com.weltetia.jdma.bean.widget.bubble;

import android.view.View;

import com.weltetia.jdma.minterface.FlowMapInterfaceBean;

/**
 * 可点击的带气泡view：id、view、屏幕区域 {{左, 右}, {上, 下}}、面积、埋点信息、气泡区域
 */
public class TouchViewInfoBean {

    private final String viewId;
    private final View view;
    /**
     * Same layout as popLocation: row 0 is {left, right} and row 1 is {top, bottom}.
     */
    private final int[][] viewLocation;
    private final int square;
    private final FlowMapInterfaceBean flowMapInterfaceBean;
    private final int[][] popLocation;

    public TouchViewInfoBean(String viewId, View view, int[][] viewLocation, int square,
                             FlowMapInterfaceBean flowMapInterfaceBean, int[][] popLocation) {
        this.viewId = viewId;
        this.view = view;
        this.viewLocation = viewLocation;
        this.square = square;
        this.flowMapInterfaceBean = flowMapInterfaceBean;
        this.popLocation = popLocation;
    }

    public String getViewId() {
        return viewId;
    }

    public View getView() {
        return view;
    }

    public int[][] getViewLocation() {
        return viewLocation;
    }

    public int getSquare() {
        return square;
    }

    public FlowMapInterfaceBean getFlowMapInterfaceBean() {
        return flowMapInterfaceBean;
    }

    public int[][] getPopLocation() {
        return popLocation;
    }
}
