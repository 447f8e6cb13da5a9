/*
 * Declares the callback contract through which both Fresco loaders report a url with its bitmap or
 * failure.
 */
package com.weltetia.jdreact.plugin.utils;

import android.graphics.Bitmap;

public class FrescoUtil {

    /**
     * 图片加载监听
     */
    public interface ImageLoadListener {
        void onSuccess(String url, Bitmap bitmap);

        void onFailure(String url, Throwable throwable);
    }
}
