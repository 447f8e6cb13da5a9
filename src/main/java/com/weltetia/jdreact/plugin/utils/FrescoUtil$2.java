/*
 * Subscribes to a Fresco pipeline data source and turns its outcome into ImageLoadListener calls
 * for the stored url. A success hands on a bitmap taken from the decoded image, and the held
 * pipeline reference is released in a finally block.
 */
package com.weltetia.jdreact.plugin.utils;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;

class FrescoUtil$2 extends BaseDataSubscriber<CloseableReference<CloseableImage>> {
    public FrescoUtil.ImageLoadListener listener;
    public String url;
    @Override
    public void onNewResultImpl(DataSource<CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource) {
        // Unfinished results are skipped, and a null final result ends without any callback.
        if (!dataSource.isFinished()) {
            return;
        }
        CloseableReference<com.facebook.imagepipeline.image.CloseableImage> closeableReference = dataSource.getResult();
        if (closeableReference == null) {
            return;
        }

        try {
            Bitmap bitmap = null;

            // 从CloseableReference里获取CloseableImage
            CloseableImage result = closeableReference.get();
            // 校验result的类型是否为CloseableBitmap
            if (result instanceof CloseableBitmap) {
                CloseableBitmap closeableBitmap = (CloseableBitmap) result;
                // 对应的bitmap通过getUnderlyingBitmap方法获取
                bitmap = Bitmap.createBitmap(closeableBitmap.getUnderlyingBitmap());
            }


            if(this.listener != null){

                this.listener.onSuccess(this.url, bitmap);

            }

        }finally {

            // Runs even if the listener throws.
            CloseableReference.closeSafely(closeableReference);

        }
    }

    @Override
    public void onFailureImpl(DataSource<CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource) {

        if(this.listener != null){

            this.listener.onFailure(this.url, dataSource.getFailureCause());

        }

    }
}
