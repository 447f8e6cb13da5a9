/*
 * Exposes risk-handling and login-state calls to React Native under the name "FSRiskHandleModule".
 * Building the module registers its context with FsJdRiskHandleManager, so native code can emit
 * events to JavaScript. The promise-based methods resolve with a string in every outcome,
 * including failed risk verification, so JavaScript has to inspect the JSON to tell success from
 * failure.
 */
package com.jd.fs.app.idoga.risk;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.jd.fs.JDIDoga.FSJDLoginModule.JdLoginManager;
import com.jd.fs.JDIDoga.FSJDLoginModule.utils.DeviceFingerUtils;
import com.weltetia.app.mall.bundle.jdrhsdk.api.JDRiskHandleData;
import com.weltetia.app.mall.bundle.jdrhsdk.api.JDRiskHandleError;
import com.weltetia.app.mall.bundle.jdrhsdk.api.JDRiskHandleListener;
import com.weltetia.app.mall.bundle.jdrhsdk.api.JDRiskHandleManager;
import com.weltetia.app.mall.bundle.jdrhsdk.api.JDRiskHandleOption;

public class FsJdRiskHandleModule extends ReactContextBaseJavaModule {


    private final ReactApplicationContext reactContext;

    public FsJdRiskHandleModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;

        // Each new module instance replaces the context held by the shared manager, so the last
        // one built wins.
        FsJdRiskHandleManager.getInstance().setReactContext(reactContext);

    }

    @Override
    public String getName() {
        return "FSRiskHandleModule";
    }

    @ReactMethod
    public void enterLoginPage() {
        // Marks the login page as active in the shared login helper; exitLoginPage clears the same
        // flag.
        JdLoginManager.getInstance().getLoginHelper().setEnterLogined(true);
    }

    @ReactMethod
    public void exitLoginPage() {
        JdLoginManager.getInstance().getLoginHelper().setEnterLogined(false);
    }

    @ReactMethod
    public void getUnionFingerprint(Promise promise) {
        String unionFingerprint = DeviceFingerUtils.getDeviceFingerprint(reactContext);
        promise.resolve(unionFingerprint);
    }

    @ReactMethod
    public void getJdRiskHandleToken(Promise promise) {

        String riskHandleToken = JDRiskHandleManager.getInstance().getRiskHandleToken();
        promise.resolve(riskHandleToken);
    }

    @ReactMethod
    public void onLoginSuccess() {
        JDRiskHandleManager.getInstance().onLoginSuccess("");
    }


    @ReactMethod
    public void verifyRiskRequest(String params, Promise promise) {

        // params is passed through unchanged as the response the SDK inspects, and the
        // verification screen is launched from the current React activity, which can be null when
        // none is attached.
        JDRiskHandleOption riskHandleOption = new JDRiskHandleOption();
        riskHandleOption.setResponse(params);
        JDRiskHandleManager.getInstance().jumpToRiskHandle(reactContext.getCurrentActivity(), riskHandleOption, new JDRiskHandleListener() {
            @Override
            public void onHandleFail(JDRiskHandleError e) {
                // Failures resolve instead of rejecting the promise, so the JavaScript caller
                // receives the error JSON as a normal result.
                promise.resolve(e.getJsonStr());
            }

            @Override
            public void onHandleSuccess(JDRiskHandleData data) {
                promise.resolve(data.getJsonStr());
            }
        });
    }

}
