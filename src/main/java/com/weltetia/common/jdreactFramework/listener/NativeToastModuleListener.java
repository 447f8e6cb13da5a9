package com.weltetia.common.jdreactFramework.listener;

import android.app.Activity;

/**
 * Native side of JDReactNativeToastModule: shows a toast for JS.
 */
public interface NativeToastModuleListener {
    void show(String text, int duration, int bottomOffset, Activity activity);
}
