/*
 * Turns images into JPEG files and writes bitmaps to the gallery. convertToJpg reads a content URI
 * through the content resolver or a file path through ImageUtils, then writes a JPEG into
 * cache/jpgCache. saveImageToGallery decodes a file and hands it to saveBitmapToDCIM, which
 * compresses it to JPEG bytes for BitmapUtils.saveToGallery.
 */
package com.jd.fs.JDIDoga.FsNativeUtils.fsUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.Utils;
import com.jd.fs.JDIDoga.FsWechatShare.util.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片工具类：转 jpg、保存到相册
 */
public class FsImageUtils {

    /**
     * 转换为 jpg：jpg 原样返回其路径，其他格式（png、webp、content uri…）写成缓存目录下的 jpg
     */
    public static String convertToJpg(Context context, String path) throws Exception {
        String lower = path.toLowerCase();
        // Only plain paths ending in .jpg or .jpeg, in any letter case, are returned untouched.
        // Content URIs are always decoded and re-encoded.
        if (!path.startsWith("content:") && (lower.endsWith(".jpg") || lower.endsWith(".jpeg"))) {
            return path;
        }
        Bitmap bitmap;
        if (path.startsWith("content:")) {
            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(path))) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        } else {
            bitmap = ImageUtils.getBitmap(path);
        }
        // Decoding gives null for unreadable or non-image data, so the method throws with the path
        // instead of writing an empty file.
        if (bitmap == null) {
            throw new Exception("无法读取图片：" + path);
        }
        File dir = new File(context.getCacheDir(), "jpgCache");
        dir.mkdirs();
        String name = new File(Uri.parse(path).getPath()).getName();
        int dot = name.lastIndexOf('.');
        // The output keeps the source's base name, so /a/b/photo.png becomes jpgCache/photo.jpg. A
        // name whose only dot is its first character keeps its full name, and a later source with
        // the same base name replaces the earlier output.
        File jpg = new File(dir, (dot > 0 ? name.substring(0, dot) : name) + ".jpg");
        try (OutputStream out = new FileOutputStream(jpg)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return jpg.getAbsolutePath();
    }

    /**
     * 保存到系统相册（DCIM/<包名>）
     */
    public static Boolean saveBitmapToDCIM(Bitmap bitmap, String fileName) throws Exception {
        // A null bitmap, as decodeFile gives for an unreadable file, returns false without
        // touching the gallery. Otherwise success means saveToGallery returned a non-null value.
        return bitmap != null && BitmapUtils.saveToGallery(Utils.getApp(), Bitmap.CompressFormat.JPEG,
                ImageUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.JPEG, 100)) != null;
    }

    /**
     * 把图片文件保存到系统相册
     */
    public static boolean saveImageToGallery(Context context, File file) {
        try {
            // Any exception from decoding or saving is turned into false.
            return saveBitmapToDCIM(BitmapFactory.decodeFile(file.getAbsolutePath()), file.getName());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
