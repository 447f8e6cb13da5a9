/*
 * Re-posts face-detection results to the main thread for the wrapped OnDetectedListener.
 */
package com.dorsaza.upos.sdk.facecamera;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 *  人脸识别回调监听代理
 *
 */
public class FaceDetectedListenerProxy implements OnDetectedListener {
    public Handler handler;
    public OnDetectedListener listener;

    public FaceDetectedListenerProxy(OnDetectedListener listener){
        this.listener = listener;
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onFaceDetected(final Bundle info) {
        // The listener is checked before posting, so a null listener drops the Bundle. The
        // runnable reads the field again when it runs.
        if (listener != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFaceDetected(info);
                }
            });

        }
    }

}
