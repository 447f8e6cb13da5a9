/*
 * Describes one tracked view for the flow-map overlay: identifying strings for page, event, spm,
 * floor, position, material and search source, an optional list position, offsets, a draw flag and
 * an optional parent view. Fields are public and read back through getters, and eventId alone also
 * has a setter. String fields start empty, so readers get "" rather than null unless a caller sets
 * null.
 */
package com.weltetia.jdma.minterface;

import android.view.View;

/**
 * 流量图埋点信息：业务方挂在 view 的 jdma_flow_map_tag_id 标签上，气泡按它请求数据和绘制
 */
public class FlowMapInterfaceBean {

    public String pageId = "";
    public String eventId = "";
    public String spm = "";
    public String spmFilter = "";
    public String spmMaterialName = "";
    public String bizType = "";
    public String floorId = "";
    public String extFloorId = "";
    public String positionId = "";
    public String materialId = "";
    public String materialName = "";
    public String search_source = "";
    /**
     * 列表中的位置，-1 表示不限
     */
    public int viewHolderPos = -1;
    /**
     * xOff and yOff start at 0 and are returned unchanged by getXOff and getYOff.
     */
    public int xOff;
    public int yOff;
    /**
     * Starts true, so a bean whose creator never sets it reports isDrawBubble as true.
     */
    public boolean drawBubble = true;
    /**
     * 不可见时不画气泡的父view
     */
    public View parentView;

    public String getPageId() {
        return pageId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getSpm() {
        return spm;
    }

    public String getSpmFilter() {
        return spmFilter;
    }

    public String getSpmMaterialName() {
        return spmMaterialName;
    }

    public String getBizType() {
        return bizType;
    }

    public String getFloorId() {
        return floorId;
    }

    public String getExtFloorId() {
        return extFloorId;
    }

    public String getPositionId() {
        return positionId;
    }

    public String getMaterialId() {
        return materialId;
    }

    public String getMaterialName() {
        return materialName;
    }

    public String getSearch_source() {
        return search_source;
    }

    public int getViewHolderPos() {
        return viewHolderPos;
    }

    public int getXOff() {
        return xOff;
    }

    public int getYOff() {
        return yOff;
    }

    public boolean isDrawBubble() {
        return drawBubble;
    }

    public View getParentView() {
        return parentView;
    }
}
