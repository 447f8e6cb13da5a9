/*
 * Supplies image loading to the picture selector through Glide. Full images load at their natural
 * size, and grid thumbnails load at a fixed square size chosen when the engine is built with
 * createGlideEngine.
 */
package com.jd.fs.JDIDoga.FsNativeUtils.fsUtils.pictureSelector;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;

/**
 * 相册选择器的图片加载引擎（Glide），列表缩略图按 gridOverride 的尺寸加载
 */
public class PictureSelectorGlideEngine implements ImageEngine {

    /**
     * The edge length in pixels of every grid thumbnail, fixed for the life of the engine.
     */
    private final int gridOverride;

    private PictureSelectorGlideEngine(int gridOverride) {
        this.gridOverride = gridOverride;
    }

    public static PictureSelectorGlideEngine createGlideEngine(int gridOverride) {
        return new PictureSelectorGlideEngine(gridOverride);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        // The override call makes Glide decode at gridOverride by gridOverride pixels, so grid
        // cells do not hold full-size bitmaps.
        Glide.with(context).load(url).override(gridOverride, gridOverride).into(imageView);
    }
}
