/*
 * Renders CODE_128 barcodes with ZXing. createBarCode encodes the text into a bit matrix, toBitmap
 * paints it as an opaque black-and-white bitmap, and toBase64 turns that bitmap into a single-line
 * PNG string. FsQRCodeUtils reuses the last two steps.
 */
package com.jd.fs.JDIDoga.FsNativeUtils.fsUtils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import java.io.ByteArrayOutputStream;

/**
 * 条形码工具类
 */
public class FsCodeUtils {

    /**
     * 生成 CODE_128 条形码，返回 PNG 的 base64；内容为空或生成失败时返回空字符串
     */
    public static String createBarCode(String content, int width, int height) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        try {
            // The width and height passed here are only hints to the writer, so the matrix, and
            // therefore the bitmap, takes whatever size it returns.
            BitMatrix matrix = new Code128Writer().encode(content, BarcodeFormat.CODE_128, width, height);
            return toBase64(toBitmap(matrix));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Black for set modules, white for the rest.
     */
    public static Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The array is row-major at index y * width + x, which matches the stride of width
                // given to setPixels below.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public static String toBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // The PNG format ignores the quality value of 100 because it is lossless, and NO_WRAP
        // keeps the base64 free of line breaks.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
