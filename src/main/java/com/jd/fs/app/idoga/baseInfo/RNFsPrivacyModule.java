/*
 * Exposes privacy consent and the device UUID to React Native JavaScript as the native module
 * "RNFsPrivacyModule". Each call is forwarded to the FSPrivacyHelper singleton.
 */
package com.jd.fs.app.idoga.baseInfo;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.weltetia.sdk.talos.LogX;

public class RNFsPrivacyModule extends ReactContextBaseJavaModule {

    private static final String TAG = "RNFsPrivacyModule";

    private final ReactApplicationContext reactContext;

    public RNFsPrivacyModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return TAG;
    }


    @ReactMethod
    public void setAcceptPrivacy(Boolean accept) {
        // Follows the same path as native code, including SDK initialisation when accept is true.
        FSPrivacyHelper.getInstance().setAgreed(accept);
    }

    @ReactMethod
    public void getDeviceUUID(Promise promise) {
        // The first call may do the synchronous UUID read on the bridge thread. The promise is
        // resolved with whatever string comes back; this method has no reject path.
        String deviceUUID = FSPrivacyHelper.getInstance().getDeviceUuid();
        LogX.info(TAG, "获取设备uuid：" + deviceUUID);
        promise.resolve(deviceUUID);
    }

}
