/*
 * Exposes hot-update operations to React Native JavaScript under the name RNHotUpdateBridge. Four
 * bridge methods hand their arguments and promise to the shared JDReactHotUpdateAdapter singleton,
 * which settles the promise itself. The other two, normalization and version lookup, resolve or
 * reject the promise here. The stored context is only used to obtain that singleton.
 */
package com.jd.fivestar.miniapp.update.hot;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.jd.fivestar.miniapp.update.hot.jdreact.JDReactHotUpdateAdapter;
import com.weltetia.common.jdreactFramework.utils.ReactVersionUtils;

import java.util.Map;

/**
 * JS 桥接入口：转发到 JDReactHotUpdateAdapter。
 */
public class RNHotUpdateBridgeModule extends ReactContextBaseJavaModule {

    public static final String MODULE_NAME = "RNHotUpdateBridge";

    private final ReactApplicationContext reactContext;

    public RNHotUpdateBridgeModule(@NonNull ReactApplicationContext context) {
        super(context);
        this.reactContext = context;
    }

    @Override
    @NonNull
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void downloadAndInstall(String upgradeInfo, Promise promise) {
        // The adapter reports download failures by resolving the promise with a map whose code is
        // 0, not by rejecting it, so JavaScript must check the code.
        JDReactHotUpdateAdapter.getInstance(reactContext).downloadAndInstall(upgradeInfo, promise);
    }

    @ReactMethod
    public void downloadAndInstallRollback(String upgradeInfo, Promise promise) {
        JDReactHotUpdateAdapter.getInstance(reactContext).rollbackAndInstall(upgradeInfo, promise);
    }

    @ReactMethod
    public void clearLocalHotUpdate(String moduleCode, Promise promise) {
        JDReactHotUpdateAdapter.getInstance(reactContext).clearLocalUpdate(moduleCode, promise);
    }

    @ReactMethod
    public void hasLocalHotUpdate(String moduleCode, Promise promise) {
        JDReactHotUpdateAdapter.getInstance(reactContext).hasLocalHotUpdate(moduleCode, promise);
    }

    @ReactMethod
    public void normalizeUpgradeInfo(String upgradeInfo, Promise promise) {
        try {
            // Unlike the forwarding methods, the adapter returns a plain string here, so this
            // method resolves it; any exception rejects with NORMALIZE_FAILED.
            promise.resolve(JDReactHotUpdateAdapter.getInstance(reactContext)
                    .normalizeUpgradeInfo(upgradeInfo));
        } catch (Exception e) {
            promise.reject("NORMALIZE_FAILED", "normalizeUpgradeInfo failed", e);
        }
    }

    @ReactMethod
    public void getRNHotVersion(String moduleCode, Promise promise) {
        try {
            // A null or empty code falls back to JDReactIdago, the same default module the adapter
            // uses.
            String key = TextUtils.isEmpty(moduleCode) ? "JDReactIdago" : moduleCode;
            Map<String, String> versionMap = ReactVersionUtils.getMergedPluginVersionLists();
            // A missing map or a missing key yields null, which becomes an empty string, so a
            // successful call always resolves with a string.
            String version = versionMap != null ? versionMap.get(key) : null;
            if (TextUtils.isEmpty(version)) {
                version = "";
            }
            promise.resolve(version);
        } catch (Exception e) {
            promise.reject("GET_RN_HOT_VERSION_FAILED", "getRNHotVersion failed", e);
        }
    }
}
