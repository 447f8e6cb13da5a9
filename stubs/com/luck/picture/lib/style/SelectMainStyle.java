// Stand-in for PictureSelector's SelectMainStyle: the values it is given (the gallery screen that reads them is not rebuilt).
package com.luck.picture.lib.style;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores each value under its setter's name without set, first letter lowercased; nothing here
 * reads them, while the library styles its gallery screen with them.
 */
public class SelectMainStyle {

    public final Map<String, Object> values = new HashMap<>();

    public void setAdapterItemIncludeEdge(boolean value) {
        values.put("adapterItemIncludeEdge", value);
    }

    public void setAdapterPreviewGalleryBackgroundResource(int value) {
        values.put("adapterPreviewGalleryBackgroundResource", value);
    }

    public void setAdapterPreviewGalleryItemSize(int value) {
        values.put("adapterPreviewGalleryItemSize", value);
    }

    public void setCompleteSelectRelativeTop(boolean value) {
        values.put("completeSelectRelativeTop", value);
    }

    public void setDarkStatusBarBlack(boolean value) {
        values.put("darkStatusBarBlack", value);
    }

    public void setMainListBackgroundColor(int value) {
        values.put("mainListBackgroundColor", value);
    }

    public void setPreviewDisplaySelectGallery(boolean value) {
        values.put("previewDisplaySelectGallery", value);
    }

    public void setPreviewSelectBackground(int value) {
        values.put("previewSelectBackground", value);
    }

    public void setPreviewSelectMarginRight(int value) {
        values.put("previewSelectMarginRight", value);
    }

    public void setPreviewSelectNumberStyle(boolean value) {
        values.put("previewSelectNumberStyle", value);
    }

    public void setPreviewSelectRelativeBottom(boolean value) {
        values.put("previewSelectRelativeBottom", value);
    }

    public void setPreviewSelectText(String value) {
        values.put("previewSelectText", value);
    }

    public void setPreviewSelectTextColor(int value) {
        values.put("previewSelectTextColor", value);
    }

    public void setPreviewSelectTextSize(int value) {
        values.put("previewSelectTextSize", value);
    }

    public void setSelectBackground(int value) {
        values.put("selectBackground", value);
    }

    public void setSelectBackgroundResources(int value) {
        values.put("selectBackgroundResources", value);
    }

    public void setSelectNormalBackgroundResources(int value) {
        values.put("selectNormalBackgroundResources", value);
    }

    public void setSelectNormalText(String value) {
        values.put("selectNormalText", value);
    }

    public void setSelectNormalTextColor(int value) {
        values.put("selectNormalTextColor", value);
    }

    public void setSelectNumberStyle(boolean value) {
        values.put("selectNumberStyle", value);
    }

    public void setSelectText(String value) {
        values.put("selectText", value);
    }

    public void setSelectTextColor(int value) {
        values.put("selectTextColor", value);
    }

    public void setStatusBarColor(int value) {
        values.put("statusBarColor", value);
    }
}
