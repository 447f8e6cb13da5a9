/*
 * Builds square QR codes as base64 PNG, with an optional logo in the middle. getBase64WithLogoUrl
 * encodes the content with ZXing, draws it through FsCodeUtils.toBitmap, loads the logo with
 * loadLogo, stamps it with addLogo, and finishes with FsCodeUtils.toBase64. A logo that fails to
 * load leaves a plain code.
 */
package com.jd.fs.JDIDoga.FsNativeUtils.fsUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码工具类
 */
public class FsQRCodeUtils {

    /**
     * 生成二维码（PNG 的 base64），imgUrl 不为空时在中间画上该图片；内容为空或生成失败时返回空字符串
     */
    public static String getBase64WithLogoUrl(String content, int width, String imgUrl) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            // The UTF-8 character set lets non-ASCII content, such as Chinese text, be encoded as
            // written.
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // High error correction keeps the code readable under the logo.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // A quiet zone of one module keeps the code close to the edges of the requested size.
            hints.put(EncodeHintType.MARGIN, 1);
            // The width is used for both sides, so the result is width by width pixels.
            Bitmap bitmap = FsCodeUtils.toBitmap(new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, width, hints));
            Bitmap logo = TextUtils.isEmpty(imgUrl) ? null : loadLogo(imgUrl);
            if (logo != null) {
                bitmap = addLogo(bitmap, logo);
            }
            return FsCodeUtils.toBase64(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The logo from a URL (http, https or file); null when it cannot be read.
     */
    public static Bitmap loadLogo(String imgUrl) {
        // The read blocks until the whole stream arrives, so getBase64WithLogoUrl waits for it
        // too.
        try (InputStream in = new URL(imgUrl).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Draws the logo over the centre fifth of the code.
     */
    public static Bitmap addLogo(Bitmap qrBitmap, Bitmap logo) {
        // The code is copied into a mutable ARGB bitmap because Canvas draws only into mutable
        // bitmaps, and the input bitmap stays unchanged.
        Bitmap result = qrBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // For example, a 500-pixel code gets its logo in the square from (200,200) to (300,300),
        // and the logo is stretched to fill that square whatever its aspect ratio.
        int size = result.getWidth() / 5;
        int left = (result.getWidth() - size) / 2;
        int top = (result.getHeight() - size) / 2;
        new Canvas(result).drawBitmap(logo, null, new Rect(left, top, left + size, top + size), null);
        return result;
    }
}
