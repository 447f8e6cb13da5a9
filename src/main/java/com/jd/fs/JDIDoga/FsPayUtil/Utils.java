/*
 * Decodes base64 text with Base64.DEFAULT into bytes, then decodes the whole byte array into a
 * Bitmap; it is marked for use off the main thread.
 */
package com.jd.fs.JDIDoga.FsPayUtil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import androidx.annotation.WorkerThread;

public class Utils {

    /**
     * 解析图片的base64字符串的Bitmap
     */
    @WorkerThread
    public static Bitmap decodeBase64Bitmap(String base64) {
        byte[] decodeByte = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodeByte, 0, decodeByte.length);
    }
}
