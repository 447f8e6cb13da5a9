// Stand-in for PictureSelector's BottomNavBarStyle: the values it is given (the gallery screen that reads them is not rebuilt).
package com.luck.picture.lib.style;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores each value under its setter's name without set, first letter lowercased; the library
 * applies them to the gallery's bottom bar.
 */
public class BottomNavBarStyle {

    public final Map<String, Object> values = new HashMap<>();

    public void setBottomEditorTextColor(int value) {
        values.put("bottomEditorTextColor", value);
    }

    public void setBottomNarBarBackgroundColor(int value) {
        values.put("bottomNarBarBackgroundColor", value);
    }

    public void setBottomOriginalTextColor(int value) {
        values.put("bottomOriginalTextColor", value);
    }

    public void setBottomPreviewNarBarBackgroundColor(int value) {
        values.put("bottomPreviewNarBarBackgroundColor", value);
    }

    public void setBottomPreviewNormalText(String value) {
        values.put("bottomPreviewNormalText", value);
    }

    public void setBottomPreviewNormalTextColor(int value) {
        values.put("bottomPreviewNormalTextColor", value);
    }

    public void setBottomPreviewNormalTextSize(int value) {
        values.put("bottomPreviewNormalTextSize", value);
    }

    public void setBottomPreviewSelectText(String value) {
        values.put("bottomPreviewSelectText", value);
    }

    public void setBottomPreviewSelectTextColor(int value) {
        values.put("bottomPreviewSelectTextColor", value);
    }

    public void setBottomSelectNumResources(int value) {
        values.put("bottomSelectNumResources", value);
    }

    public void setCompleteCountTips(boolean value) {
        values.put("completeCountTips", value);
    }
}
