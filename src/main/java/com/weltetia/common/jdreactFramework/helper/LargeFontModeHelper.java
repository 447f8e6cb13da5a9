package com.weltetia.common.jdreactFramework.helper;

import android.content.Context;

/**
 * The app's large-font mode as the React framework asks for it: the scaled text size, the mode's
 * name, and a listener of mode changes.
 */
public interface LargeFontModeHelper {

    interface LargeFontModeChangeListener {
        void onChange(int mode);
    }

    interface Unregister {
        void unRegister();
    }

    float getScaleSize(Context context, Float scaleSize);

    String getTextSizeScaleMode();

    Unregister onRegisterLargeFontModeChangeListener(LargeFontModeChangeListener listener);
}
