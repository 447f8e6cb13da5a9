package com.jd.lib.un.utils;

import android.app.Activity;
import android.view.ViewTreeObserver;

/**
 * Runs on every layout pass but notifies only when the height differs from the stored one.
 * activity must be set first.
 */
final class UnKeyboardUtils$1 implements ViewTreeObserver.OnGlobalLayoutListener {
    public Activity activity;

    @Override
    public void onGlobalLayout() {
        if (UnKeyboardUtils.getListener() == null){
            return;
        }
        int h = UnKeyboardUtils.computeSoftInputHeight(activity);
        if (UnKeyboardUtils.getSoftInputHeight() == h) {
            return;
        }
        // The listener runs before the new height is stored, so getSoftInputHeight still returns
        // the old value inside the callback.
        UnKeyboardUtils.getListener().onSoftInputChanged(h);
        UnKeyboardUtils.setSoftInputHeight(h);
    }
}
