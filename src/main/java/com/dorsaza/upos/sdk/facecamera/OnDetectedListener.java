/*
 * Callback contract that receives face-detection information packed in an Android Bundle.
 */
package com.dorsaza.upos.sdk.facecamera;

import android.os.Bundle;

import com.dorsaza.upos.sdk.ResultListener;

/**
 * 人脸识别回调监听
 */
public interface OnDetectedListener extends ResultListener {

    void onFaceDetected(Bundle info);
}
