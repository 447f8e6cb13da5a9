/*
 * A plain holder for a message and raw bytes, delivered to OnEmvProcListener.onProcessResult along
 * with a result code.
 */
package com.dorsaza.upos.sdk.emv;

import com.dorsaza.upos.sdk.SdkResultMarker;

/**
 * EMV流程结果数据实体类
 */
public class EmvProcessResultEntity implements SdkResultMarker {
    /** 结果信息 */
    public String resultMsg;

    /** 结果数据 */
    public byte[] resultData;

    public String getResultMsg() {
        return resultMsg;
    }

    public byte[] getResultData() {
        return resultData;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public void setResultData(byte[] resultData) {
        this.resultData = resultData;
    }
}
