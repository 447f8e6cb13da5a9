package com.weltetia.common.utils.text;

/**
 * Told when the app's text scale mode changes.
 */
public interface OnTextScaleModeChangeListener {
    void onTextScaleModeChanged();
}
