/*
 * Bitmap helpers for JPEG compression to a target size, scaling, cropping, EXIF rotation, Base64
 * conversion and cache paths. compressBitmapToSize is the main entry point: it binary-searches
 * JPEG quality through compressBitmapToByteRange and, in strict mode, falls back to
 * scaleBitmapToMaxBytes, which shrinks the dimensions until the JPEG fits. Methods that take
 * autoRecycle, and the rotation helper, may recycle the bitmap passed in, so callers should only
 * keep using the bitmap returned to them. createCropImagePath and clearCropCache share the
 * external-cache image/crop layout, which has one directory per day.
 */
package com.jd.fs.app.idoga.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Base64;

import androidx.exifinterface.media.ExifInterface;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.UriUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class FsImageUtils {

  /**
   * 压缩 Bitmap 到指定大小以内
   *
   * @param bitmap      输入 Bitmap，不能为空
   * @param maxBytes    目标最大大小（字节），必须大于0
   * @param strict      是否需要严格满足大小限制。压缩到目标大小的90%~100%内可能无法满足，如果为true，在不满足时会对bitmap进行缩放来尝试达到指定大小范围
   * @param autoRecycle 压缩完成后自动回收原位图
   * @return 包含 code、message，成功时还包含 byteData 和 bitmap 的结果Map
   */
  public static Map<String, Object> compressBitmapToSize(Bitmap bitmap, int maxBytes, boolean strict, boolean autoRecycle) {
    // Result codes are 0 for success, 1 for a thrown exception and 2 when non-strict mode cannot
    // reach the size; byteData and bitmap are set only for code 0.
    Map<String, Object> result = new HashMap<>();
    try {
      // 先尝试压缩到目标大小的90%~100%，这样可以尽可能保持清晰度
      final long sizeMin = (long) Math.ceil(maxBytes * 0.9);
      final long sizeMax = maxBytes;
      // autoRecycle is false here so the bitmap stays usable for the scaling fallback below.
      byte[] byteArray = compressBitmapToByteRange(bitmap, sizeMin, sizeMax, false);

      Bitmap bitmapRes = bitmap;

      // When even quality 0 is too large, compressBitmapToByteRange returns that output, which is
      // what sends control into this branch.
      if (byteArray.length > maxBytes) {

        if (!strict) {
          result.put("code", 2);
          result.put("message", "无法压缩到指定大小以内，实际压缩后的大小（单位B字节）：" + byteArray.length);
          return result;
        } else {
          // 如果上面90%~100%的压缩情况不满足，就对bitmap进行缩放来尝试达到指定大小范围
          Map<String, Object> resultMap = scaleBitmapToMaxBytes(bitmap, sizeMax, autoRecycle);
          bitmapRes = (Bitmap) resultMap.get("bitmap");
          byteArray = (byte[]) resultMap.get("byteData");
        }
      }

      // In strict mode the returned bitmap may be a new scaled instance, and the original may
      // already be recycled if autoRecycle was true.
      result.put("code", 0);
      result.put("message", "压缩成功");
      result.put("byteData", byteArray);
      result.put("bitmap", bitmapRes);
      return result;
    } catch (Exception e) {
      result.put("code", 1);
      result.put("message", "压缩失败：" + e.getMessage());
      return result;
    }
  }


  /**
   * 把 Bitmap 按指定质量压缩为 JPEG 字节数组
   */
  public static byte[] bitmapToJpegBytes(Bitmap bitmap, int quality) throws Exception {
    if (bitmap == null) {
      throw new IllegalArgumentException("bitmap为空");
    }

    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    // The boolean returned by compress is not checked, so a failed encode yields whatever bytes
    // were written.
    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
    return byteArrayOutputStream.toByteArray();
  }

  /**
   * 压缩 Bitmap，响应给定的大小区间
   *
   * @param bitmap      输入 Bitmap，不能为空
   * @param minBytes    目标大小区间的开始值（字节），必须大于0
   * @param maxBytes    目标大小区间的结束值（字节），必须大于0
   * @param autoRecycle 压缩完成后自动回收原位图
   * @return 压缩后的字节数组，仅输入Bitmap为空或目标最大大小不大于0时返回空数组
   */
  public static byte[] compressBitmapToByteRange(Bitmap bitmap, long minBytes, long maxBytes, boolean autoRecycle) throws Exception {

    if (isBitmapEmpty(bitmap) || maxBytes <= 0) {
      return new byte[]{};
    }

    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    // 先尝试最高质量
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);

    byte[] result;
    long size = byteArrayOutputStream.size();

    // A quality-100 result under the limit is returned at once, even if it is smaller than
    // minBytes.
    if (size <= maxBytes) {

      result = byteArrayOutputStream.toByteArray();

    } else {

      byteArrayOutputStream.reset();

      // 校验是否可以压缩到指定大小以下
      bitmap.compress(Bitmap.CompressFormat.JPEG, 0, byteArrayOutputStream);

      // 最小质量都压缩不到指定大小，直接返回最小质量下的压缩后的大小
      if (byteArrayOutputStream.size() >= maxBytes) {
        result = byteArrayOutputStream.toByteArray();
      } else {

        int minQuality = 0;
        int maxQuality = 100;
        int quality = 0;

        // Binary search over quality 0 to 100. Each pass halves the range, so it takes about seven
        // encodes at most. Trace: 50 too big sets the maximum to 49, then 24 too small sets the
        // minimum to 25, then 37 is tried, and so on until the size lands in the window or the
        // bounds meet.
        while (minQuality < maxQuality) {

          quality = (minQuality + maxQuality) / 2;
          // The reset is needed before every encode because compress appends to the stream.
          byteArrayOutputStream.reset();
          bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);

          size = byteArrayOutputStream.size();

          //如果压缩后大于最大限制，说明还需要减小质量，所以减小最大限制值
          if (size > maxBytes) {
            // 下一次质量肯定要比本次质量低
            maxQuality = quality - 1;
          } else if (size < minBytes) {
            // 如果压缩后的大小小于期望的大小，说明质量压的有点低，所以增加最小限制值
            // 下一次质量肯定要比本次质量高
            minQuality = quality + 1;
          } else {
            // 位于期望的区间大小内，说明符合期望，结束循环，缓存当前期望的结果数据
            break;
          }
        }

        //压缩完成后确保得到的是与输出的质量值得到的字节数据一致
        if (maxQuality == quality - 1) {
          byteArrayOutputStream.reset();
          bitmap.compress(Bitmap.CompressFormat.JPEG, maxQuality, byteArrayOutputStream);
          if (byteArrayOutputStream.size() > maxBytes) {
            byteArrayOutputStream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, Math.max(0, maxQuality - 1), byteArrayOutputStream);
          }
        }

        result = byteArrayOutputStream.toByteArray();
      }
    }

    // Recycling comes after toByteArray has copied the data, so the returned array stays valid.
    if (autoRecycle && !bitmap.isRecycled()) {
      bitmap.recycle();
    }

    return result;
  }


  /**
   * 按宽高缩放Bitmap
   *
   * @param originalBitmap 输入的原始Bitmap，不能为null
   * @param width          目标宽度（像素），必须大于0
   * @param height         目标高度（像素），必须大于0
   * @param autoRecycle    压缩完成后自动回收原位图
   * @return 包含缩放后的bitmap和byteData的Map
   */
  public static Map<String, Object> scaleBitmap(Bitmap originalBitmap, int width, int height, boolean autoRecycle) throws Exception {
    // 1. 输入参数校验
    if (originalBitmap == null) {
      throw new IllegalArgumentException("Bitmap cannot be null");
    }
    if (width <= 0 || height <= 0) {
      throw new IllegalArgumentException("Width and height must be positive");
    }
    if (originalBitmap.getWidth() == 0 || originalBitmap.getHeight() == 0) {
      throw new IllegalArgumentException("Bitmap dimensions cannot be zero");
    }

    // Declared outside the try so the OutOfMemoryError handler and the finally block can reach it.
    Bitmap scaledBitmap = null;
    ByteArrayOutputStream stream = new ByteArrayOutputStream();

    try {
      // 2. 执行实际缩放操作
      scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, width, height, true);

      // 3. 检查缩放结果有效性
      if (scaledBitmap == null) {
        throw new RuntimeException("Failed to create scaled bitmap");
      }

      // Encoded at quality 100, so no size limit applies to byteData.
      scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
      byte[] byteArray = stream.toByteArray();

      Map<String, Object> result = new HashMap<>();
      result.put("bitmap", scaledBitmap);
      result.put("byteData", byteArray);

      return result;
    } catch (OutOfMemoryError e) {
      // 4. 处理内存不足异常
      if (scaledBitmap != null) {
        recycleBitmap(scaledBitmap);
      }
      // Only OutOfMemoryError is wrapped into a checked Exception; other failures propagate
      // unchanged after the finally block runs.
      throw new Exception("Out of memory while scaling image", e);
    } finally {
      stream.close();

      // This runs in finally, so the original is recycled even when scaling fails, whenever
      // autoRecycle is set and the original is not itself the scaled result.
      if (autoRecycle && scaledBitmap != originalBitmap) {
        recycleBitmap(originalBitmap);
      }
    }
  }

  /**
   * 将Bitmap缩放(只是缩小不会放大)到指定的最大字节大小内
   *
   * @param originalBitmap 原始Bitmap
   * @param maxSize        目标最大字节大小
   * @param autoRecycle    压缩完成后自动回收原位图
   * @return 缩放后的Bitmap和字节数据Map
   * @throws Exception 当Bitmap无效或发生错误时抛出异常
   */
  public static Map<String, Object> scaleBitmapToMaxBytes(Bitmap originalBitmap, long maxSize, boolean autoRecycle) throws Exception {
    if (originalBitmap == null || originalBitmap.isRecycled()) {
      throw new IllegalArgumentException("Invalid bitmap");
    }
    if (maxSize <= 0) {
      throw new IllegalArgumentException("maxSize must be positive");
    }

    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    originalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
    byte[] byteData = stream.toByteArray();

    // If the bitmap already fits, the original itself is returned and autoRecycle is skipped, so
    // the caller still owns it.
    if (byteData.length <= maxSize) {
      Map<String, Object> result = new HashMap<>();
      result.put("bitmap", originalBitmap);
      result.put("byteData", byteData);
      return result;
    }

    Bitmap scaledBitmap = originalBitmap;

    int maxAttempts = 20; // 最大尝试次数，防止死循环
    int attempts = 0;
    int lastByteSize = 0;

    // The loop has three exits: the JPEG fits, a pass leaves the byte count unchanged, or 20
    // passes have run. The last two return a result that is still above maxSize.
    while (byteData.length > maxSize && byteData.length != lastByteSize && attempts < maxAttempts) {

      attempts++;
      lastByteSize = byteData.length;

      // 根据当前字节和目标字节的大小计算缩放比例
      // 面积与字节大小成正比：newArea / currentArea = maxSize / currentSize
      // 因为宽高比例不变，所以缩放比例 = sqrt(maxSize / currentSize)
      float scaleFactor = (float) Math.sqrt((double) maxSize / byteData.length);

      // 计算新的宽高（确保至少为1x1避免错误）
      int newWidth = Math.max(1, (int) (scaledBitmap.getWidth() * scaleFactor));
      int newHeight = Math.max(1, (int) (scaledBitmap.getHeight() * scaleFactor));

      // Each pass scales the previous result, so the scale factors compound.
      Bitmap newBitmap = Bitmap.createScaledBitmap(scaledBitmap, newWidth, newHeight, true);

      // 回收上一次的临时Bitmap（避免内存泄漏）
      if (scaledBitmap != originalBitmap) {
        recycleBitmap(scaledBitmap);
      }
      scaledBitmap = newBitmap;

      stream.reset();
      scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
      byteData = stream.toByteArray();

    }

    // The original is recycled only after the loop, because the first pass reads from it.
    if (autoRecycle) {
      recycleBitmap(originalBitmap);
    }

    // 返回最终结果
    Map<String, Object> result = new HashMap<>();
    result.put("bitmap", scaledBitmap);
    result.put("byteData", byteData);
    return result;

  }

  /**
   * 裁剪Bitmap，（注意：起点x左边和y左边会包含在残剪区域内）如需要裁剪出去两边可以先自行缩放对应的起点和宽高
   *
   * @param bitmap 原始Bitmap，不能为空
   * @param x      左上角X坐标，必须>=0 && < bitmap.getWidth()
   * @param y      左上角Y坐标，必须>=0 && < bitmap.getHeight()
   * @param width  裁剪宽度，必须>0
   * @param height 裁剪高度，必须>0
   * @return 裁剪后的Bitmap
   */
  public static Bitmap cropBitmap(Bitmap bitmap, int x, int y, int width, int height) throws Exception {
    if (bitmap == null) {
      throw new IllegalArgumentException("Bitmap cannot be null");
    }

    // 校验裁剪参数
    if (x < 0 || y < 0 || x >= bitmap.getWidth() || y >= bitmap.getHeight()) {
      throw new IllegalArgumentException("裁剪起点坐标超出图片范围");
    }

    if (width <= 0 || height <= 0) {
      throw new IllegalArgumentException("裁剪宽高必须大于0");
    }

    // 计算实际可用的裁剪范围（避免超出图片边界）
    int actualWidth = Math.min(width, bitmap.getWidth() - x);
    int actualHeight = Math.min(height, bitmap.getHeight() - y);

    return Bitmap.createBitmap(bitmap, x, y, actualWidth, actualHeight);

  }

  /**
   * 递归删除文件或目录
   */
  public static void deleteRecursively(File file) {
    if (file == null || !file.exists()) return;

    if (file.isDirectory()) {
      File[] files = file.listFiles();
      if (files != null) {
        for (File child : files) {
          deleteRecursively(child);
        }
      }
    }

    // The result of delete is ignored, so entries that cannot be removed stay in place without any
    // error.
    file.delete();
  }


  /**
   * 删除裁剪缓存中超过一天的日期目录
   */
  public static void clearCropCache(Context context) {
    // Uses the same layout that createCropImagePath produces: image/crop, then a yyyyMMdd
    // directory, then UUID-named files.
    File cropRoot = new File(context.getExternalCacheDir() + "/image/crop");
    if (!cropRoot.exists() || !cropRoot.isDirectory()) return;

    long now = System.currentTimeMillis();

    File[] dateDirs = cropRoot.listFiles();
    if (dateDirs == null) return;

    for (File dateDir : dateDirs) {
      if (!dateDir.isDirectory()) continue;
      // 86400000 ms is 24 hours; a directory's age is taken from its last-modified time, not from
      // the date in its name.
      if (now - dateDir.lastModified() > 86400000L) {
        deleteRecursively(dateDir);
      }
    }
  }


  /**
   * Bitmap转Base64字符串
   */
  public static String bitmapToBase64(Bitmap bitmap, int quality) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // NO_WRAP keeps the output on one line; base64ToBitmap decodes with DEFAULT, which accepts
    // that output.
    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
    byte[] imageBytes = baos.toByteArray();
    return Base64.encodeToString(imageBytes, Base64.NO_WRAP);
  }

  /**
   * Base64字符串转Bitmap
   */
  public static Bitmap base64ToBitmap(String base64) {
    byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
    // decodeByteArray returns null when the bytes are not a decodable image.
    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
  }

  /**
   * 从文件加载Bitmap
   */
  public static Bitmap loadBitmapFromFile(String filePath) {
    // No EXIF correction is applied here; use rotateBitmapByExif when orientation matters.
    return ImageUtils.getBitmap(new File(filePath));
  }

  /**
   * 从URI加载Bitmap
   */
  public static Bitmap loadBitmapFromUri(Context context, String uriString) throws Exception {
    Uri uri = Uri.parse(uriString);
    InputStream inputStream = context.getContentResolver().openInputStream(uri);
    // The stream is closed in finally even when decoding throws.
    try {
      return BitmapFactory.decodeStream(inputStream);
    } finally {
      if (inputStream != null) {
        inputStream.close();
      }
    }
  }


  public static String createCompressImagePath(Context context) {
    // Each call yields a new UUID name, so outputs never collide; clearCropCache does not touch
    // this compress directory.
    return context.getExternalCacheDir() + "/image/compress/" + UUID.randomUUID().toString() + ".jpeg";
  }


  public static String createCropImagePath(Context context) {

    // The day directory is named from the device's local date.
    String nowTimeStr = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());

    return context.getExternalCacheDir() + "/image/crop/" + nowTimeStr + "/" + UUID.randomUUID().toString() + ".jpeg";
  }


  /**
   * 读取 EXIF Orientation 并返回需要旋转的角度。
   * 0 表示不需要旋转。
   */
  public static int readExifRotation(Context context, String imagePath) throws Exception {


    Uri imageUri = Uri.parse(imagePath);

    ExifInterface exif;
    String scheme = imageUri.getScheme();


    // Content URIs have no file path, so EXIF is read from a resolver stream; other URIs,
    // including bare paths parsed without a scheme, use their path.
    if ("content".equalsIgnoreCase(scheme)) {

      InputStream inputStream = context.getContentResolver().openInputStream(imageUri);

      if (inputStream == null) return 0;

      try {
        exif = new ExifInterface(inputStream);
      } finally {
        inputStream.close();
      }

    } else {

      String localPath = imageUri.getPath();

      if (localPath == null) {
        // Fallback for URIs whose path part is null.
        File file = UriUtils.uri2File(imageUri);

        if (file != null) {
          localPath = file.getAbsolutePath();
        }
      }

      if (localPath == null || localPath.isEmpty()) return 0;

      exif = new ExifInterface(localPath);
    }


    int orientation = exif.getAttributeInt(
        ExifInterface.TAG_ORIENTATION,
        ExifInterface.ORIENTATION_NORMAL
    );
    // Only the three pure rotations map to degrees; mirrored and transposed orientations fall to
    // the default and return 0.
    switch (orientation) {
      case ExifInterface.ORIENTATION_ROTATE_90: {
        return 90;
      }
      case ExifInterface.ORIENTATION_ROTATE_180: {
        return 180;
      }
      case ExifInterface.ORIENTATION_ROTATE_270: {
        return 270;
      }
      default: {
        return 0;
      }
    }
  }


  /**
   * 判断bitmap是否为空
   */
  public static boolean isBitmapEmpty(Bitmap bitmap) {
    return bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0;
  }

  /**
   * 根据 imagePath 中的 EXIF Orientation 矫正 Bitmap 方向。
   * 这样源文件即使不是标准方向，也可以在保存前变为正常显示方向。
   * skipRotate 为 true 时直接返回原 Bitmap；旋转后会回收原 Bitmap。
   */
  public static Bitmap rotateBitmapByExif(Context context, Bitmap sourceBitmap, String imagePath, boolean skipRotate) throws Exception {
    // Null or empty inputs return the source unchanged instead of throwing.
    if (sourceBitmap == null || skipRotate || imagePath == null || imagePath.isEmpty()) {
      return sourceBitmap;
    }

    int rotateDegree = readExifRotation(context, imagePath);
    if (rotateDegree == 0) {
      return sourceBitmap;
    }

    Matrix matrix = new Matrix();
    // For 90 and 270 degrees the output has width and height swapped, because createBitmap sizes
    // it to the rotated bounds.
    matrix.postRotate(rotateDegree);

    Bitmap rotatedBitmap = Bitmap.createBitmap(
        sourceBitmap,
        0,
        0,
        sourceBitmap.getWidth(),
        sourceBitmap.getHeight(),
        matrix,
        true
    );

    // 如果创建的副本跟原bitmap是同一个则不需要回收
    if (rotatedBitmap != sourceBitmap) {
      recycleBitmap(sourceBitmap);
    }

    return rotatedBitmap;
  }

  /**
   * 安全回收 Bitmap 内存
   */
  public static void recycleBitmap(Bitmap bitmap) {
    // Any exception from recycle, including the NullPointerException for a null bitmap, is printed
    // and not rethrown.
    try {
      bitmap.recycle();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


}
