/*
 * Keeps flow-map click state for the whole process in a single eagerly created instance. The flags
 * are volatile, so a write from one thread is seen by readers on other threads. refresh resets
 * clickState, simulating and currentUrl but leaves clickTrace and dataOff alone. sendFlowState
 * reports a state string as a system event through JDMaInterface.
 */
package com.weltetia.jdma.click;

import com.weltetia.jdma.JDMaInterface;
import com.weltetia.jdma.iml.JDMAImpl;
import com.weltetia.jdma.minterface.SysInterfaceParam;

import java.util.UUID;

/**
 * 流量图点击状态：回放中的模拟点击、数据开关、点击轨迹，及当前H5地址
 */
public class ClickStateManager {

    private static final ClickStateManager INSTANCE = new ClickStateManager();

    /**
     * A random UUID is generated once when the class loads. Since only INSTANCE exists, it stays
     * the same for the life of the process.
     */
    private final String uniqId = UUID.randomUUID().toString();
    private volatile boolean clickState;
    private volatile boolean clickTrace;
    private volatile boolean dataOff;
    private volatile boolean simulating;
    private volatile String currentUrl = "";
    private volatile String appId = "";
    /**
     * appId, uid and extraInfo start as "" and have no setters in this class.
     */
    private volatile String uid = "";
    private volatile String extraInfo = "";

    public static ClickStateManager getInstance() {
        return INSTANCE;
    }

    public String getUniqId() {
        return uniqId;
    }

    public void setClickState(boolean clickState) {
        this.clickState = clickState;
    }

    public void setClickTrace(boolean clickTrace) {
        this.clickTrace = clickTrace;
    }

    public void setDataOff(boolean dataOff) {
        this.dataOff = dataOff;
    }

    public void setSimulating(boolean simulating) {
        this.simulating = simulating;
    }

    public void setCurrentUrl(String currentUrl) {
        // null is stored as "", so getters and refresh agree that "no URL" means an empty string.
        this.currentUrl = currentUrl == null ? "" : currentUrl;
    }

    public String getAppId() {
        return appId;
    }

    public String getUid() {
        return uid;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * H5要求刷新：清掉点击与回放状态
     */
    public void refresh() {
        clickState = false;
        simulating = false;
        currentUrl = "";
    }

    /**
     * 上报流量图状态（系统事件）
     */
    public void sendFlowState(String state) {
        SysInterfaceParam param = new SysInterfaceParam();
        param.eventId = "jdma_flow_state";
        param.jsonParam = state;
        JDMaInterface.sendSysData(JDMAImpl.sContext, param);
    }
}
