// Stand-in for blankj's utilcode ImageUtils (an AAR library): bitmap decoding, encoding and saving
// to the pictures folder.
package com.blankj.utilcode.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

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

    /** Saves the bitmap into DCIM/dirName; null when it cannot be written. */
    public static File save2Album(final Bitmap src, final String dirName, final Bitmap.CompressFormat format, final boolean recycle) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), dirName);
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
