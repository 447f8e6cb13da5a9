// Stand-in for PictureSelector's LocalMedia: one picked file, with its crop and compression results.
package com.luck.picture.lib.entity;

import java.io.File;

/**
 * One picked file, whose size and pixel bounds are read from disk when it is created.
 */
public class LocalMedia {

    private String path;
    private String mimeType;
    private long size;
    private int width;
    private int height;
    private String cutPath;
    private int cropImageWidth;
    private int cropImageHeight;
    private String compressPath;

    public static LocalMedia of(String path, String mimeType) {
        LocalMedia media = new LocalMedia();
        media.path = path;
        media.mimeType = mimeType;
        media.size = new File(path).length();
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(path, options);
        media.width = Math.max(options.outWidth, 0);
        media.height = Math.max(options.outHeight, 0);
        return media;
    }

    public String getPath() {
        return path;
    }

    public String getMimeType() {
        return mimeType;
    }

    /** The compressed file if there is one, else the cropped one, else the original. */
    public String getAvailablePath() {
        return compressPath != null ? compressPath : cutPath != null ? cutPath : path;
    }

    /**
     * Always 0 here, where the library gives a video's length.
     */
    public long getDuration() {
        return 0;
    }

    public long getSize() {
        return size;
    }

    /**
     * Always false here, where the library reports the original-image choice.
     */
    public boolean isOriginal() {
        return false;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isCut() {
        return cutPath != null;
    }

    public String getCutPath() {
        return cutPath;
    }

    public void setCut(String cutPath, int width, int height) {
        this.cutPath = cutPath;
        this.cropImageWidth = width;
        this.cropImageHeight = height;
    }

    public int getCropImageWidth() {
        return cropImageWidth;
    }

    public int getCropImageHeight() {
        return cropImageHeight;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
