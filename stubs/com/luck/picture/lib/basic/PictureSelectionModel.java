// Stand-in for PictureSelector's gallery selection model: the options of a gallery launch. The
// grid, preview and UI-style options only shape the gallery screen, which is not rebuilt.
package com.luck.picture.lib.basic;

import android.app.Activity;

import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;

/**
 * Gallery launch options: only the count limit and the two engines reach the launch, and the other
 * setters return this unchanged.
 */
public class PictureSelectionModel {

    private final Activity activity;
    private final int type;
    private int maxSelectNum = Integer.MAX_VALUE;
    private CompressFileEngine compressEngine;
    private CropFileEngine cropEngine;

    PictureSelectionModel(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    public PictureSelectionModel setLanguage(int language) {
        return this;
    }

    public PictureSelectionModel setImageEngine(ImageEngine engine) {
        return this;
    }

    public PictureSelectionModel setSelectorUIStyle(PictureSelectorStyle style) {
        return this;
    }

    public PictureSelectionModel setImageSpanCount(int count) {
        return this;
    }

    /**
     * Mode 1 caps the count at 1; other modes keep the limit already set.
     */
    public PictureSelectionModel setSelectionMode(int mode) {
        if (mode == 1) {
            maxSelectNum = 1;
        }
        return this;
    }

    public PictureSelectionModel isDisplayCamera(boolean display) {
        return this;
    }

    public PictureSelectionModel setMaxSelectNum(int max) {
        this.maxSelectNum = max;
        return this;
    }

    /**
     * Ignored here, while the library requires this many picks before confirming.
     */
    public PictureSelectionModel setMinSelectNum(int min) {
        return this;
    }

    public PictureSelectionModel isPreviewImage(boolean preview) {
        return this;
    }

    public PictureSelectionModel isOriginalControl(boolean control) {
        return this;
    }

    public PictureSelectionModel isPreviewVideo(boolean preview) {
        return this;
    }

    public PictureSelectionModel setFilterVideoMaxSecond(int seconds) {
        return this;
    }

    public PictureSelectionModel setFilterVideoMinSecond(int seconds) {
        return this;
    }

    public PictureSelectionModel setCompressEngine(CompressFileEngine engine) {
        this.compressEngine = engine;
        return this;
    }

    public PictureSelectionModel setCropEngine(CropFileEngine engine) {
        this.cropEngine = engine;
        return this;
    }

    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        PictureSelector.launch(activity, type, maxSelectNum, compressEngine, cropEngine, listener);
    }
}
