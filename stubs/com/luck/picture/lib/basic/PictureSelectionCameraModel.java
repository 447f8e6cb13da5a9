// Stand-in for PictureSelector's camera model: the options of a camera launch (one shot).
package com.luck.picture.lib.basic;

import android.app.Activity;

import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

/**
 * Camera launch options: only the two engines reach the launch, which always asks for one file.
 */
public class PictureSelectionCameraModel {

    private final Activity activity;
    private final int type;
    private CompressFileEngine compressEngine;
    private CropFileEngine cropEngine;

    PictureSelectionCameraModel(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    public PictureSelectionCameraModel setLanguage(int language) {
        return this;
    }

    /**
     * Ignored here, while the library caps the recording length.
     */
    public PictureSelectionCameraModel setRecordVideoMaxSecond(int seconds) {
        return this;
    }

    public PictureSelectionCameraModel setCompressEngine(CompressFileEngine engine) {
        this.compressEngine = engine;
        return this;
    }

    public PictureSelectionCameraModel setCropEngine(CropFileEngine engine) {
        this.cropEngine = engine;
        return this;
    }

    public void forResultActivity(OnResultCallbackListener<LocalMedia> listener) {
        PictureSelector.launch(activity, type, 1, compressEngine, cropEngine, listener);
    }
}
