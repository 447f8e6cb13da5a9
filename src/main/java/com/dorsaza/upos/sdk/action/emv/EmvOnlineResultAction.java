/*
 * Packs an online authorisation response into a Bundle and passes it, with a result code, to the
 * EMV handler's setOnlineResult. A missing engine or handler returns silently, and result is never
 * set by this action. A RemoteException is rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.emv;

import android.os.Bundle;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.emv.EmvOnlineResultEntity;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.emv.EmvHandler;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * 设置联机交易结果
 */
public class EmvOnlineResultAction extends Action {
    public int code;
    /**
     * This must be non-null, because execute reads its getters without a check.
     */
    public EmvOnlineResultEntity onlineResult;

    public EmvOnlineResultAction(int code, EmvOnlineResultEntity entity) {
        this.code = code;
        this.onlineResult = entity;
    }

    @Override
    public void execute(String appName) throws CallServiceException {
        try {
            DeviceServiceEngine engine = DeviceServiceAction.getInstance()
                    .getEngine();
            if (engine == null) {
                return;
            }
            EmvHandler handler = engine.getEmvHandler();
            if (handler == null) {
                return;
            }
            // respMsg is stored under the key authCode and respData under recvField55, and each is
            // added only when non-null, so the service sees the key absent rather than null.
            // respCode goes in under rejCode unconditionally, even when it is null.
            Bundle extra = new Bundle();
            if (onlineResult.getRespMsg() != null) {
                extra.putString("authCode", onlineResult.getRespMsg());
            }
            extra.putString("rejCode", onlineResult.getRespCode());

            if (onlineResult.getRespData() != null) {
                extra.putByteArray("recvField55", onlineResult.getRespData());
            }
            handler.setOnlineResult(code, extra);

        } catch (RemoteException e) {
            throw new CallServiceException();
        }
    }
}
