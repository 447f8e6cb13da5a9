/*
 * A plain holder for the reply to an online authorisation, passed to EmvManager.setOnlineResult,
 * with public fields and matching getters and setters.
 */
package com.dorsaza.upos.sdk.emv;

import com.dorsaza.upos.sdk.SdkResultMarker;

/**
 * EMV联机响应数据实体类
 */
public class EmvOnlineResultEntity implements SdkResultMarker {
    /** 授权响应消息 */
    public String respMsg;
    /** 授权响应数据 */
    public byte[] respData;
    /** 授权响应码 */
    public String respCode;

    public String getRespMsg() {
        return respMsg;
    }

    public byte[] getRespData() {
        return respData;
    }

    /**
     * setOnlineResult rejects an entity whose respCode is null; the other two fields may stay
     * null.
     */
    public String getRespCode() {
        return respCode;
    }

    public void setRespMsg(String respMsg) {
        this.respMsg = respMsg;
    }

    public void setRespData(byte[] respData) {
        this.respData = respData;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }
}
