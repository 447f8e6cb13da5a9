/*
 * Converts image data into the forms the share code needs: base64 text to Bitmap, Bitmap to JPEG
 * bytes, and a downloaded URL to Bitmap. Failures surface in different ways. Malformed base64
 * throws, while download errors are logged and become a null result.
 */
package com.jd.fs.JDIDoga.FsWXWork.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.blankj.utilcode.util.ImageUtils;
import com.jd.sentry.performance.network.instrumentation.urlconnection.ShooterUrlConnectionInstrumentation;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Bitmap转换工具类
 */
public class BitmapUtils {

  /**
   * base64字符串转成Bitmap（解析base64时需要进行base64的合法性验证）
   *
   * @param data base64字符串
   * @return 返回根据base64转成的Bitmap格式数据，如果传入的base64字符串不合法，则会抛出异常
   */
  public static Bitmap decodeBase64ToBitmap(String data) {
    // Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
    // returns null when the bytes are not a decodable image.
    byte[] bytes = android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    return android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
  }

  /**
   * bitmap压缩成jpg格式的byte
   *
   * @param bitmap    bitmap格式数据
   * @param quality   质量
   * @param recycle 是否回收（恒为true）
   * @return 返回byte类型数据
   */
  public static byte[] compressBitmapToJpeg(Bitmap bitmap, int quality, Boolean recycle) {
    byte[] imageData = ImageUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.JPEG, quality);
    // A recycled bitmap can no longer be drawn or compressed, so callers must not reuse the
    // argument after passing true.
    if (recycle) {
      bitmap.recycle();
    }
    return imageData;
  }

  /**
   * Returns null for a malformed URL, for an I/O error, or for a body that BitmapFactory cannot
   * decode, so the caller must handle null.
   */
  @SuppressWarnings("all")
  public static Bitmap downloadBitmap(String urlStr){
    Bitmap bitmap = null;
    URL url = null;
    try {
      url = new URL(urlStr);
    } catch (MalformedURLException e) {
      e.printStackTrace();
      return null;
    }
    HttpURLConnection conn = null;
    try {
      // The connection goes through the instrumentation wrapper before any request settings are
      // applied.
      conn = (HttpURLConnection) ShooterUrlConnectionInstrumentation.openConnection(url.openConnection());
      conn.setDoInput(true);
      conn.connect();
      InputStream is = conn.getInputStream();
      try {
        bitmap = BitmapFactory.decodeStream(is);
      } finally {
        // Closing in finally releases the stream even when decoding throws.
        is.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (conn != null) {
        // Disconnect runs on success and on failure alike.
        conn.disconnect();
      }
    }
    return bitmap;
  }
}
