package com.jd.push.register;

import com.jd.push.common.util.LogUtils;

import org.json.JSONObject;

/**
 * Response handler for one DT registration. Success is passed to handleRegisterResponse; a failure
 * status and an exception both take the same retry path.
 */
public final class DtRegister$1 implements RegisterCallback {
    public final DtRegister val$register;

    public DtRegister$1(DtRegister register) {
        this.val$register = register;
    }

    @Override
    public final void onSuccess(JSONObject response) {
        DtRegister.handleRegisterResponse(this.val$register, response);
    }

    @Override
    public final void onFailure(int statusCode, JSONObject response) {
        // The status code is not logged, only the response body.
        LogUtils.getInstance().e(DtRegister.TAG, "注册DT失败" + response);
        DtRegister.retry(this.val$register);
    }

    @Override
    public final void onException(Throwable error) {
        LogUtils.getInstance().e(DtRegister.TAG, "注册DT失败 - " + error);
        DtRegister.retry(this.val$register);
    }
}
