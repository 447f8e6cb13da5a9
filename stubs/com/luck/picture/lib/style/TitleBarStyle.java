// Stand-in for PictureSelector's TitleBarStyle: the values it is given (the gallery screen that reads them is not rebuilt).
package com.luck.picture.lib.style;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores each value under its setter's name without set, first letter lowercased; the library
 * styles its title bar with them.
 */
public class TitleBarStyle {

    public final Map<String, Object> values = new HashMap<>();

    public void setAlbumTitleRelativeLeft(boolean value) {
        values.put("albumTitleRelativeLeft", value);
    }

    public void setDisplayTitleBarLine(boolean value) {
        values.put("displayTitleBarLine", value);
    }

    public void setHideCancelButton(boolean value) {
        values.put("hideCancelButton", value);
    }

    public void setPreviewTitleLeftBackResource(int value) {
        values.put("previewTitleLeftBackResource", value);
    }

    public void setTitleAlbumBackgroundResource(int value) {
        values.put("titleAlbumBackgroundResource", value);
    }

    public void setTitleBackgroundColor(int value) {
        values.put("titleBackgroundColor", value);
    }

    public void setTitleCancelTextColor(int value) {
        values.put("titleCancelTextColor", value);
    }

    public void setTitleDrawableRightResource(int value) {
        values.put("titleDrawableRightResource", value);
    }

    public void setTitleLeftBackResource(int value) {
        values.put("titleLeftBackResource", value);
    }

    public void setTitleTextColor(int value) {
        values.put("titleTextColor", value);
    }
}
