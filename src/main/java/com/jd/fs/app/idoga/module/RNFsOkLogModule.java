/*
 * Lets JavaScript write to OKLog: okLog picks the log level from the map's logType, and the two
 * setters pass the uuid and account id on to OKLog.
 */
package com.jd.fs.app.idoga.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.weltetia.sdk.oklog.OKLog;
import com.weltetia.sdk.talos.LogX;

public class RNFsOkLogModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext reactContext;

    public RNFsOkLogModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "RNFsOkLogModule";
    }

    @ReactMethod
    public void okLog(ReadableMap reactLogBean) {
        try {
            // A null logType makes the switch throw a NullPointerException, which the catch below
            // only logs, the same as any other read failure.
            String logType = reactLogBean.getString("logType");
            String OkLogTag = reactLogBean.getString("tag");
            String message = reactLogBean.getString("message");

            switch (logType) {
                case "error":
                    OKLog.e(OkLogTag, message);
                    break;
                case "info":
                    OKLog.i(OkLogTag, message);
                    break;
                case "verbose":
                    OKLog.v(OkLogTag, message);
                    break;
                case "warn":
                    OKLog.w(OkLogTag, message);
                    break;
                case "debug":
                    OKLog.d(OkLogTag, message);
                    break;
                default:
                    // Unknown levels, such as "Error" with a capital letter, since matching is
                    // case-sensitive, are still written at error level, with the bad type, the tag
                    // and the message as content.
                    OKLog.e("logType不合法", logType, OkLogTag, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogX.error("okLog记录异常", "发生异常", e);
        }

    }

    @ReactMethod
    public void updateUUID(String uuid) {
        OKLog.updateUUID(uuid);
    }

    @ReactMethod
    public void updateAccountId(String accountId) {
        OKLog.updateAccountId(accountId);
    }
}
