/*
 * Reports to React Native JavaScript whether a spoken-feedback accessibility service is running
 * with touch exploration turned on. checkIsOpenAccessibility is the only bridged method: it runs
 * the check against the application context and settles the caller's promise with the boolean, or
 * rejects with the exception message.
 */
package com.weltetia.common.jdreactFramework.taro.Accessibility;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.List;

public class AccessibilityModule extends ReactContextBaseJavaModule {
    public AccessibilityModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public @NonNull
    String getName() {
        // React Native registers the module under this string, so JavaScript must use exactly this
        // name to reach it.
        return "AccessibilityModule";
    }

    /**
     * All three conditions must hold for true: the manager is enabled, at least one
     * spoken-feedback service is enabled, and touch exploration is on; for example, a spoken
     * service running with touch exploration off yields false.
     */
    private boolean isEnableAccessibility(Context context) {
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);

        if (am != null && am.isEnabled()) {
            List<AccessibilityServiceInfo> list = am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN);
            if (list != null && !list.isEmpty()) {
               return am.isTouchExplorationEnabled();
            }
        }

        return false;
    }

    @ReactMethod
    public void checkIsOpenAccessibility(Promise callback) {
        // A null promise makes the call a no-op, so nothing is resolved or rejected.
        if (callback != null) {
            try {
                boolean isEnable = isEnableAccessibility(getReactApplicationContext());
                callback.resolve(isEnable);
            } catch (Exception e) {
                callback.reject(e.getMessage());
            }

        }
    }
}
