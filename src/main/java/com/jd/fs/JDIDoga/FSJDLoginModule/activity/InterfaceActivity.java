package com.jd.fs.JDIDoga.FSJDLoginModule.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.jd.fs.JDIDoga.FSJDLoginModule.JdLoginManager;
import com.jd.fs.JDIDoga.FSJDLoginModule.utils.JDLoginErrorCode;
import com.jd.fs.JDIDoga.FSJDLoginModule.utils.JdLoginUtil;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;
import com.weltetia.sdk.talos.LogX;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class InterfaceActivity extends Activity {

    public static Promise pendingPromise;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart(InterfaceActivity.class
                .getName());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        handleIntent(this, getIntent());
        finish();
    }


    public void handleIntent(Context context, Intent intent) {
        Uri uri = intent.getData();
        if ((uri != null) && !TextUtils.isEmpty(intent.getAction())) {
            String host = uri.getHost();
            if ("virtual".equals(host)) {
                handleUri(uri);
            }
        }
    }

    public final void handleUri(Uri uri) {
        String params = uri.getQueryParameter("params");
        JSONObject parser;
        try {
            parser = parseParams(params);
            if (parser == null || parser.length() < 1) {
                String url = uri.toString();
                String parms = url.substring(url.indexOf("params=") + "params=".length(), url.length());
                if (parms.startsWith("{%22")) {
                    parms = URLDecoder.decode(parms, "utf-8");
                }
                parser = parseParams(parms);
            }
        } catch (Exception e) {
            parser = null;
        }

        String token;
        String action;
        if (parser != null) {
            token = parser.optString("token");
            action = parser.optString("action");
        } else {
            token = uri.getQueryParameter("token");
            action = uri.getQueryParameter("action");
        }

        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(action) || !action.equalsIgnoreCase("thirdPartyLogin")) {
            LogX.info("授权登录", "授权取消");
            JdLoginUtil.rejectPromise("parserData", pendingPromise, JDLoginErrorCode.AUTHORIZATION_CANCELLED, "授权取消", null);
        } else {
            LogX.info("授权登录", "授权成功");
            if (pendingPromise != null) {
                JdLoginManager.getInstance().loginWithToken(token, pendingPromise);
            }
        }

    }

    public static JSONObject parseParams(String paramString) {
        JSONObject result = new JSONObject();
        if (paramString.startsWith("{")) {
            try {
                result = new JSONObject(paramString);
            } catch (JSONException e) {
                //Ignore
            }
            return result;
        }
        try {
            if (!TextUtils.isEmpty(paramString)) {
                paramString = paramString.trim();
                String[] params = paramString.split(",");
                for (String kv : params) {
                    kv = kv.trim();
                    String[] kvPair = kv.split("=");
                    if (kvPair.length >= 2) {
                        try {
                            result.put(kvPair[0], kvPair[1]);
                        } catch (JSONException e) {
                            //Ignore
                        }
                    }
                }
            }
        } catch (Exception e) {
            //Ignore
        }
        return result;
    }
}
