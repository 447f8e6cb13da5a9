// Stand-in for blankj's utilcode ImageUtils (an AAR library): bitmap decoding, encoding and saving
// to the pictures folder.
package com.blankj.utilcode.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public final class ImageUtils {
    private ImageUtils() {
    }

    public static Bitmap getBitmap(final String filePath) {
        return BitmapFactory.decodeFile(filePath);
    }

    public static Bitmap getBitmap(final File file) {
        return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /** The rotation (0, 90, 180 or 270) that the file's EXIF orientation asks for; -1 when unreadable. */
    public static int getRotateDegree(final String filePath) {
        try {
            int orientation = new android.media.ExifInterface(filePath).getAttributeInt(
                    android.media.ExifInterface.TAG_ORIENTATION, android.media.ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case android.media.ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case android.media.ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case android.media.ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (java.io.IOException e) {
            return -1;
        }
    }

    public static byte[] bitmap2Bytes(final Bitmap bitmap) {
        return bitmap2Bytes(bitmap, Bitmap.CompressFormat.PNG, 100);
    }

    public static byte[] bitmap2Bytes(final Bitmap bitmap, final Bitmap.CompressFormat format, final int quality) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, quality, out);
        return out.toByteArray();
    }

    /** Saves the bitmap into DCIM/dirName (the app's package name when none is given); null when it cannot be written. */
    public static File save2Album(final Bitmap src, final String dirName, final Bitmap.CompressFormat format, final boolean recycle) {
        // This stub always writes straight into the public DCIM folder, whereas the library on
        // Android 10 and later saves the image through MediaStore instead.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                TextUtils.isEmpty(dirName) ? Utils.getApp().getPackageName() : dirName);
        String suffix = format == Bitmap.CompressFormat.JPEG ? "jpg" : format.name().toLowerCase();
        File file = new File(dir, System.currentTimeMillis() + "_100." + suffix);
        if (src == null || !FileUtils.createFileByDeleteOldFile(file)) {
            return null;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            src.compress(format, 100, out);
        } catch (Exception e) {
            return null;
        } finally {
            if (recycle && !src.isRecycled()) {
                src.recycle();
            }
        }
        FileUtils.notifySystemToScan(file);
        return file;
    }
}
