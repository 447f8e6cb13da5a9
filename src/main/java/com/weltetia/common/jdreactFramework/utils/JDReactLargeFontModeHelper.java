/*
 * Adapts the shared text-scale helper singleton to LargeFontModeHelper: scale and mode queries
 * pass straight through, while registration wraps the caller's listener so each text-scale change
 * is reported as an int mode code, and returns a handle that removes that same wrapper.
 */
package com.weltetia.common.jdreactFramework.utils;

import android.content.Context;

import com.weltetia.common.jdreactFramework.helper.LargeFontModeHelper;
import com.weltetia.common.utils.text.OnTextScaleModeChangeListener;
import com.weltetia.common.utils.text.TextScaleModeHelper;

/**
 * 大字体模式适配
 */

public class JDReactLargeFontModeHelper implements LargeFontModeHelper {
    /**
     * Shared by every listener registered on this instance; a mode string other than "standard" or
     * "large" leaves it unchanged, so that change reports the previous code (0 before any match).
     */
    int mode;
    @Override
    public float getScaleSize( Context context, Float scaleSize) {
        return TextScaleModeHelper.Companion.getInstance().getScaleSize(context,scaleSize);
    }

    @Override
    public String getTextSizeScaleMode() {
        return TextScaleModeHelper.Companion.getInstance().getTextSizeScaleMode();
    }

    @Override
    public LargeFontModeHelper.Unregister onRegisterLargeFontModeChangeListener(LargeFontModeHelper.LargeFontModeChangeListener listener) {

        final OnTextScaleModeChangeListener onTextScaleModeChangeListener = new OnTextScaleModeChangeListener() {
            @Override
            public void onTextScaleModeChanged() {
                String textSizeMode = getTextSizeScaleMode();
                    // A null listener is still added to the helper but ignores every change.
                    if (listener == null) {
                        return;
                    }
                    if ("standard".equals(textSizeMode)) {
                        // 普通模式
                        mode = 0;
                    } else if ("large".equals(textSizeMode)) {
                        // 字体调节 - 大
                        mode = 2;
                    }

                listener.onChange(mode);
            }
        };

        TextScaleModeHelper.Companion.getInstance().addOnTextSizeChangeListener(onTextScaleModeChangeListener);
       // The handle captures this exact wrapper instance, so unRegister removes only this
       // registration.
       return new LargeFontModeHelper.Unregister() {
           @Override
           public void unRegister() {
               TextScaleModeHelper.Companion.getInstance().removeOnTextSizeChangeListener(onTextScaleModeChangeListener);
           }
       };

    }
}
