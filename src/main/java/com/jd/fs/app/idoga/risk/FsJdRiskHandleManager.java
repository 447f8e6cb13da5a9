/*
 * Holds one process-wide React context and forwards risk-handling results to JavaScript as the
 * "onJdRiskLoginHandleMessage" device event. FsJdRiskHandleModule sets the context when it is
 * constructed; until then sendHandleMessage only writes an error log.
 */
package com.jd.fs.app.idoga.risk;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.weltetia.sdk.talos.LogX;

public class FsJdRiskHandleManager {

    public static volatile FsJdRiskHandleManager instance = null;

    /**
     * Double-checked locking, where the volatile field makes a fully built instance visible to
     * other threads.
     */
    public static FsJdRiskHandleManager getInstance() {
        if (instance == null) {
            synchronized (FsJdRiskHandleManager.class) {
                if (instance == null) {
                    instance = new FsJdRiskHandleManager();
                }
            }
        }
        return instance;
    }

    public ReactContext reactContext;

    /**
     * Only paramsJson reaches JavaScript, and code appears only in the error log written when no
     * context is set.
     */
    public void sendHandleMessage(int code, @Nullable String paramsJson) {
        if (reactContext == null) {
            LogX.error("登录处置", "reactContext为空，无法通知JS层。code：" + code + "；paramsJson：" + paramsJson);
        } else {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onJdRiskLoginHandleMessage", paramsJson);
        }
    }

    public void setReactContext(ReactContext reactContext) {
        this.reactContext = reactContext;
    }
}
