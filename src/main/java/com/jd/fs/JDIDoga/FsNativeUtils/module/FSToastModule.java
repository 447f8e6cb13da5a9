/*
 * Bridges a JS toast request to the custom toast utility, choosing between a plain native toast
 * and a typed one based on the map's "type" field.
 */
package com.jd.fs.JDIDoga.FsNativeUtils.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.weltetia.common.widget.toast.JDCustomToastUtils;

import javax.annotation.Nonnull;

public class FSToastModule extends ReactContextBaseJavaModule {

    private ReactApplicationContext mReactContext;

    public FSToastModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    @Nonnull
    @Override
    public String getName() {
        return "FSToastModule";
    }

    /**
     * 展示Toast弹出框
     *
     * @param param
     */
    @ReactMethod
    public void show(ReadableMap param) {

        // The defaults hold only for fields not read before a failure: if "type" is missing but
        // message and duration are valid, both are kept and type falls back to 2.
        String content = "";
        int duration = 3;
        int toastType;
        try {
            content = param.getString("message");
            duration = param.getInt("duration");
            toastType = param.getInt("type");
        } catch (Exception e) {
            e.printStackTrace();
            toastType = 2;
        }
        if (toastType == 2) {//原生展示toast
            JDCustomToastUtils.showToast(mReactContext.getCurrentActivity(), content, duration);
            return;
        }
        // Type 1 keeps its code, and any other value that is not 2, such as 0 or 5, is shown as
        // type 2 through the typed overload.
        byte type = toastType == 1 ? (byte) 1 : (byte) 2;
        JDCustomToastUtils.showToast(mReactContext.getCurrentActivity(), type, content, duration);
    }
}
