/*
 * Receives WeChat's replies to share and login requests. Each launching or new intent goes to the
 * SDK handle in WxApiManager, which calls back onResp here, and onCreate finishes the activity
 * right away so nothing is shown. Share replies go to ShareUtils.rejectWithError with WeChat's
 * code and text. Login replies go to ShareUtils.resolveWithCode with the code and an authorization
 * code that is filled only on success.
 */
package com.jd.fs.JDIDoga.FsWechatShare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.LogUtils;
import com.jd.fs.JDIDoga.FsWechatShare.util.ShareUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // api is null until initWXSDK has run in this process; in that case handling is skipped.
        if(WxApiManager.getInstance().api != null){ //防止异常
            WxApiManager.getInstance().api.handleIntent(getIntent(), this);
        }

        // Runs whether or not the intent was handled, so the activity never stays open.
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtils.i("接收微信回复","type:" +baseResp.getType(),"code:"+baseResp.errCode, "msg:"+baseResp.errStr,"openId:"+baseResp.openId,"transaction" + baseResp.transaction);

        if(baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){
            ShareUtils.rejectWithError(baseResp.errCode, baseResp.errStr);
        }else if(baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH){
            int code = baseResp.errCode;
            // Stays empty for failed or cancelled logins, so the caller gets only the error code.
            String codeStr = "";
            if(code == BaseResp.ErrCode.ERR_OK){
                if(baseResp instanceof SendAuth.Resp){
                    SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                    codeStr = resp.code;
                }
            }

            ShareUtils.resolveWithCode(code, codeStr);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(WxApiManager.getInstance().api != null){
            WxApiManager.getInstance().api.handleIntent(intent, this);
        }
    }


}
