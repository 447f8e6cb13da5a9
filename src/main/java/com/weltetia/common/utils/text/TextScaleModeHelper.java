package com.weltetia.common.utils.text;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's text scale mode ("standard" or "large") and its listeners. Text sizes are scaled by
 * LARGE_SCALE in the large mode.
 */
public class TextScaleModeHelper {

    public static final String MODE_STANDARD = "standard";
    public static final String MODE_LARGE = "large";
    public static final float LARGE_SCALE = 1.2f;

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private static final TextScaleModeHelper INSTANCE = new TextScaleModeHelper();

        private Companion() {
        }

        public TextScaleModeHelper getInstance() {
            return INSTANCE;
        }
    }

    private final List<OnTextScaleModeChangeListener> listeners = new CopyOnWriteArrayList<>();
    private final String mode = MODE_STANDARD;

    /**
     * The given size (1 when null) in the current mode.
     */
    public float getScaleSize(Context context, Float scaleSize) {
        float size = scaleSize == null ? 1f : scaleSize;
        return MODE_LARGE.equals(mode) ? size * LARGE_SCALE : size;
    }

    public String getTextSizeScaleMode() {
        return mode;
    }

    public void addOnTextSizeChangeListener(OnTextScaleModeChangeListener listener) {
        listeners.add(listener);
    }

    public void removeOnTextSizeChangeListener(OnTextScaleModeChangeListener listener) {
        listeners.remove(listener);
    }
}
