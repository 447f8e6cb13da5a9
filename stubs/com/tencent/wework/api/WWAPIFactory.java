// Stand-in for the WeCom (WeChat Work) SDK (a vendor jar talking to the WeCom app, a host program): the API works against the WeCom app package (com.tencent.wework) as the
// device reports it: with no WeCom installed it registers and sends nothing; a valid message is
// handed to WeCom as an intent.
package com.tencent.wework.api;

import android.content.Context;
import android.content.Intent;

import com.tencent.wework.api.model.BaseMessage;

public final class WWAPIFactory {
    public static final String WECOM_PACKAGE = "com.tencent.wework";

    public static IWWAPI createWWAPI(final Context context) {
        return new IWWAPI() {
            private String schema;

            public boolean registerApp(String s) {
                schema = isWWAppInstalled() ? s : null;
                return schema != null;
            }

            public boolean isWWAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECOM_PACKAGE, 0);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }

            public boolean sendMessage(BaseMessage message) {
                if (schema == null || !message.checkMessage()) {
                    return false;
                }
                Intent intent = new Intent().setPackage(WECOM_PACKAGE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("schema", schema).putExtra("appId", message.appId).putExtra("agentId", message.agentId);
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        };
    }
}
