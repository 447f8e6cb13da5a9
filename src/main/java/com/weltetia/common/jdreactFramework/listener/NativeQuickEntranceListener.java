/*
 * Implemented by the app to show the quick-entrance popup over the given activity, answering
 * through the success or error callback.
 */
package com.weltetia.common.jdreactFramework.listener;

import android.app.Activity;

import com.weltetia.common.jdreactFramework.JDCallback;

import java.util.HashMap;

/**
 * Native side of the quick-entrance popup.
 */
public interface NativeQuickEntranceListener {
    void showQuickEntrancePop(HashMap hashMap, JDCallback successCB, JDCallback errorCB, Activity activity);
}
