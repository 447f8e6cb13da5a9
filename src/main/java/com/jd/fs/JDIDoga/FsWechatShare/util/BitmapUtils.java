/*
 * Image helpers for sharing: they load a Bitmap from a URL or Base64 text, shrink it by pixel size
 * and by encoded size, and write encoded bytes to the app's external cache or the device gallery.
 * compressToMaxSize searches quality by bisection in the caller's format. compressWithQualityStep
 * scales with scaleBitmap first, then lowers JPEG quality in fixed steps. Both size limits are
 * byte counts, so 32768 means 32 KB. Either method may recycle the source bitmap, after which it
 * must not be used again.
 */
package com.jd.fs.JDIDoga.FsWechatShare.util;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.Utils;
import com.jd.sentry.performance.network.instrumentation.urlconnection.ShooterUrlConnectionInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.UUID;

public class BitmapUtils {

    //默认质量压缩范围
    public static int maxQuality = 100;
    /**
     * Together with maxQuality, these bounds serve only as the range check for the step in
     * compressWithQualityStep; compressToMaxSize uses 0 and 100 directly.
     */
    public static int minQuality = 0;

    /****
     * Bitmap压缩到指定文件大小(与压缩后的字节数比较)
     * 返回[]长度大于0则代表裁剪成功
     */
    public static byte[] compressToMaxSize(Bitmap bitmap, Bitmap.CompressFormat format, long maxSizeInKB, boolean isRecycleSrcBitmap) {
        // An empty array is the failure signal; on this path the source is not recycled even when
        // asked.
        if (isBitmapEmpty(bitmap) || maxSizeInKB <= 0) {
            return new byte[0];
        }

        byte[] destDatas;

        //最高质量已在限制以下，直接返回
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 gives the largest lossy output, so if it fits no search is needed; for PNG
        // Android ignores quality and every attempt yields the same size.
        bitmap.compress(format, 100, baos);
        long fileSize = baos.size();
        if (fileSize <= maxSizeInKB) {
            destDatas = baos.toByteArray();
        } else {
            baos.reset();

            // 压缩到最低质量进行判断
            bitmap.compress(format, 0, baos);
            long fileSizeLowestQuality = baos.size();
            // If even quality 0 reaches the limit, that smallest output is returned, so the result
            // can exceed maxSizeInKB.
            if (fileSizeLowestQuality < maxSizeInKB) {

                // 二分查找合适的质量
                int start = 0;
                int end = 100;
                int mid = 0;
                // Each pass compresses at mid and narrows the range: too large moves end below
                // mid, small enough moves start above it, and an exact hit stops early. For
                // example, if 50 is too large and 24 fits, the range goes 0-100, 0-49, 25-49.
                while (start < end) {
                    mid = (start + end) / 2;

                    baos.reset();
                    bitmap.compress(format, mid, baos);
                    long compressedFileSize = baos.size();
                    if (compressedFileSize == maxSizeInKB) {
                        break;
                    } else if (compressedFileSize > maxSizeInKB) {
                        end = mid - 1;
                    } else {
                        start = mid + 1;
                    }
                }

                // Only when the last step lowered end does baos hold a too-large result, so
                // quality start - 1, the last that fit, is compressed again.
                if (end == mid - 1) {
                    baos.reset();
                    // Clamps to 0 when every tried quality was too large; quality 0 is already
                    // known to fit from the check above.
                    bitmap.compress(format, Math.max(start - 1, 0), baos);
                }

                destDatas = baos.toByteArray();
            } else {
                destDatas = baos.toByteArray();
            }
        }

        //是否要回收
        if (isRecycleSrcBitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return destDatas;
    }


    /**
     * 压缩到最大尺寸以下(长或宽)
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxLength) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Returns the same instance when it is already small enough, which compressWithQualityStep
        // detects by identity so it does not recycle the source as if it were a scaled copy.
        if (width <= maxLength && height <= maxLength) {
            return bitmap;
        }
        // 计算出缩放比例
        float scale = Math.min((float) maxLength / width, (float) maxLength / height);
        // Both axes use the smaller ratio, which keeps the aspect: 4000x3000 with maxLength 1000
        // gives min(0.25, 0.333) = 0.25, so 1000x750.
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        // 使用 Bitmap.createBitmap() 方法进行缩放
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }


    /***
     * 先压缩最大尺寸再进行质量压缩
     * @param bitmap 源图
     * @param sizeInKB 压缩后的最大字节数
     * @param fixedQualityStep 固定压缩的质量步伐，如值为10，那么质量的步伐是  100 -》90 -》80 ......： 0
     * @param maxLength 压缩到最大的边长（width和height最大的那个）
     * @param isRecycleSrcBitmap 是否回收原图
     * @return 压缩后的数据
     * @throws Exception 将会抛出的异常：
     *                  1、qualityStep不在(0,100)之间
     *                  2、maxSizeInKB不大于0
     *                  3、maxLength不大于0
     */
    public static byte[] compressWithQualityStep(@Nullable Bitmap bitmap, long sizeInKB, int fixedQualityStep, int maxLength, boolean isRecycleSrcBitmap) throws Exception {
        // The step must lie strictly between 0 and 100; a step of 0 would never lower quality and
        // the loop below would not end.
        if (fixedQualityStep <= BitmapUtils.minQuality || fixedQualityStep >= BitmapUtils.maxQuality) {
            throw new IllegalArgumentException("qualityStep非法，需要在(0,100)间");
        }
        if (sizeInKB <= 0) {
            throw new IllegalArgumentException("maxSizeInKB非法，需要大于0");
        }
        if (maxLength <= 0) {
            throw new IllegalArgumentException("maxLength非法，需要大于0");
        }

        int quality = 100;

        // Scaling happens before the quality loop, and every step re-encodes the scaled image, not
        // the source.
        Bitmap scaledBitmap = scaleBitmap(bitmap, maxLength);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

        byte[] buffer = baos.toByteArray();
        // With step 30, quality goes 100, 70, 40, 10, then 0 via the clamp, and the loop ends
        // there even if the bytes are still over sizeInKB.
        while (buffer.length > sizeInKB && quality > 0) {
            baos.reset();
            quality = Math.max(quality - fixedQualityStep, 0);
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            buffer = baos.toByteArray();
        }

        //是否删除
        if (scaledBitmap != bitmap) {
            // Only a new bitmap made by scaleBitmap is freed here; when it is the source itself,
            // recycling is left to isRecycleSrcBitmap.
            recycleBitmap(scaledBitmap);
        }

        //删除源图
        if (isRecycleSrcBitmap) {
            recycleBitmap(bitmap);
        }
        return baos.toByteArray();
    }


    /***
     * 下载图片
     */
    @WorkerThread
    public static Bitmap downloadBitmap(String urlString) {
        // Must not run on the main thread, where Android rejects network access. Malformed URLs,
        // I/O errors, non-HTTP connections and undecodable data all end in a null return.
        Bitmap bitmap = null;
        URL url = null;
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }

        try {
            // The connection from url.openConnection is passed through
            // ShooterUrlConnectionInstrumentation and used only if the result is an
            // HttpURLConnection; HTTPS connections are subclasses and pass too.
            URLConnection connection = ShooterUrlConnectionInstrumentation.openConnection(url.openConnection());
            if (connection instanceof HttpURLConnection) {
                HttpURLConnection httpURLConnection = (HttpURLConnection) connection;
                try {
                    httpURLConnection.setDoInput(true); // 打开输入流
                    httpURLConnection.connect(); // 发送请求
                    // 读取服务器的输入流
                    InputStream inputStream = httpURLConnection.getInputStream();
                    // 将输入流解码为 Bitmap
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                } finally {
                    // Disconnects even when reading or decoding throws, releasing the connection.
                    httpURLConnection.disconnect();
                }
            } else {
                LogUtils.e("Unsupported protocol: " + url.getProtocol());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Base64转bitmap
     */
    public static Bitmap base64ToBitmap(String base64) {
        // Base64.DEFAULT accepts line breaks in the text. Invalid Base64 throws
        // IllegalArgumentException, and bytes that are not an image make decodeByteArray return
        // null.
        byte[] decodedBytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    /**
     * 是否是空bitmap
     */
    public static boolean isBitmapEmpty(Bitmap bitmap) {
        return bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0;
    }

    /**
     * 保存到缓存目录
     */
    public static File saveToCache(Context context, Bitmap.CompressFormat format, byte[] data) throws Exception {
        // Before Android 10, writing to external storage needs the permission; this only checks it
        // and throws instead of asking the user.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (!PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                throw new Exception("缓存图片失败，没有存储权限");
            }
        }

        //目录
        File tempDir = new File(context.getExternalCacheDir(), "sharedata");
        if (!tempDir.exists()) {
            if (!tempDir.mkdirs()) {
                throw new Exception("创建目录失败: " + tempDir.getAbsolutePath());
            }
        } else {
            // The folder is emptied before every save, so only the newest file remains and any
            // earlier returned file no longer exists.
            FileUtils.deleteAllInDir(tempDir); // 清理目录内容
        }

        // JPEG becomes JPG; other formats use their enum name, such as PNG.
        String ext = Bitmap.CompressFormat.JPEG.equals(format) ? "JPG" : format.name();
        String fileName = System.currentTimeMillis() + "_" + UUID.randomUUID().toString() +"."+ ext;

        File pngFile = new File(tempDir, fileName);
        FileOutputStream fileOutputStream = new FileOutputStream((pngFile));
        try {
            fileOutputStream.write(data);
        } finally {
            fileOutputStream.close();
        }
        return pngFile;
    }


    /***
     * 保存到相册
     */
    public static File saveToGallery(Context context, Bitmap.CompressFormat format, byte[] data) throws Exception {
        String packageName = Utils.getApp().getPackageName();
        String ext = Bitmap.CompressFormat.JPEG.equals(format) ? "JPG" : format.name();
        String pngName = System.currentTimeMillis() + "."+ ext;
        File pngFile;

        // Before Android 10 the file is written straight into DCIM/<package name> and the media
        // scanner is told about it; later versions go through MediaStore.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
            if (!PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                throw new Exception("缓存图片失败，没有存储权限");
            }
            File picFir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            pngFile = new File(picFir, packageName + "/" + pngName);
            pngFile.getParentFile().mkdirs();
            FileOutputStream fileOutputStream = new FileOutputStream((pngFile));
            try {
                fileOutputStream.write(data);
            } finally {
                fileOutputStream.close();
            }
            FileUtils.notifySystemToScan(pngFile);
            return pngFile;
        }else{
            File pngFilePath;

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, pngName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + (Bitmap.CompressFormat.JPEG.equals(format) ? "jpeg" : format.name().toLowerCase()));
            Uri uri = null;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else {
                uri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
            }
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + packageName);
            // IS_PENDING 1 hides the entry from other apps until the bytes are written and it is
            // reset to 0 below.
            values.put(MediaStore.Images.Media.IS_PENDING, 1);

            Uri insert = Utils.getApp().getContentResolver().insert(uri, values);
            // A failed insert returns null instead of throwing, as does any write failure below.
            if (insert == null) {
                return null;
            }

            OutputStream os = null;
            try {
                os = Utils.getApp().getContentResolver().openOutputStream(insert);
                os.write(data);
                values.clear();
                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                Utils.getApp().getContentResolver().update(insert, values, null, null);
                pngFilePath = UriUtils.uri2File(insert);
                return pngFilePath;
            } catch (Exception e) {
                // Removes the pending row so no empty gallery entry is left; the exception is
                // swallowed and null is returned.
                Utils.getApp().getContentResolver().delete(insert, null, null);
                e.printStackTrace();
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }
    }


    /***
     * 回收图片
     */
    public static void recycleBitmap(Bitmap bitmap) {
        try {
            // Accepts null and already recycled bitmaps, and any exception from recycle is only
            // printed.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
