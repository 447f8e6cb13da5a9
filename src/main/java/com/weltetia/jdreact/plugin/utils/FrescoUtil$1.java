/*
 * Bridges a Fresco drawee controller's callbacks to an ImageLoadListener, tagging each result with
 * the stored url. Only final-image and failure events are forwarded; intermediate, submit and
 * release events are ignored.
 */
package com.weltetia.jdreact.plugin.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;

import androidx.annotation.Nullable;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.ImageInfo;

class FrescoUtil$1 implements ControllerListener<ImageInfo> {
    /**
     * Both fields are public and there is no constructor, so they must be assigned before loading
     * starts; a null listener drops every result.
     */
    public FrescoUtil.ImageLoadListener listener;
    public String url;
    @Override
    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable){
        Bitmap bitmap = null;
        // Image info that is not a CloseableBitmap still reports success, but with a null bitmap.
        if (imageInfo instanceof CloseableBitmap) {
            bitmap = ((CloseableBitmap) imageInfo).getUnderlyingBitmap();
        }
        if (this.listener != null) {
            this.listener.onSuccess(this.url, bitmap);
        }
    }
    @Override
    public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo){}
    @Override
    public void onFailure(String id, Throwable throwable){
        if (this.listener != null) {
            this.listener.onFailure(this.url, throwable);
        }
    }
    @Override
    public void onRelease(String id){}
    @Override
    public void onSubmit(String id, Object callerContext){}
    @Override
    public void onIntermediateImageFailed(String id, Throwable throwable){}
}
