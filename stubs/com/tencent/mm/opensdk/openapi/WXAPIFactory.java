// Stand-in for the WeChat OpenSDK (an AAR talking to the WeChat app, a host program): the API works against the WeChat app package (com.tencent.mm) as the
// device reports it: with no WeChat installed it registers nothing and sends nothing; a request is
// handed to WeChat as an intent, and WeChat's answer comes back through handleIntent from the
// extras of the intent that starts <applicationId>.wxapi.WXEntryActivity.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public final class WXAPIFactory {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(final Context context, final String appId, final boolean checkSignature) {
        return new IWXAPI() {
            private String registered;

            private PackageInfo wechat() {
                try {
                    return context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                } catch (Exception e) {
                    return null;
                }
            }

            public boolean registerApp(String id) {
                registered = isWXAppInstalled() ? id : null;
                return registered != null;
            }

            public boolean isWXAppInstalled() {
                return wechat() != null;
            }

            public int getWXAppSupportAPI() {
                PackageInfo info = wechat();
                return info == null ? 0 : info.versionCode;
            }

            public boolean sendReq(BaseReq req) {
                if (registered == null || !req.checkArgs()) {
                    return false;
                }
                Intent intent = new Intent().setPackage(WECHAT_PACKAGE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("_wxapi_command_type", req.getType())
                        .putExtra("_wxapi_basereq_transaction", req.transaction)
                        .putExtra("_mmessage_appPackage", context.getPackageName())
                        .putExtra("_wxapi_appid", registered);
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle extras = intent == null ? null : intent.getExtras();
                if (extras == null || !extras.containsKey("_wxapi_command_type")) {
                    return false;
                }
                BaseResp resp;
                int type = extras.getInt("_wxapi_command_type");
                if (type == ConstantsAPI.COMMAND_SENDAUTH) {
                    resp = new SendAuth.Resp();
                } else if (type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    resp = new SendMessageToWX.Resp();
                } else {
                    return false;
                }
                resp.fromBundle(extras);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
