/*
 * Draws lines of watermark text onto the bottom-left corner of an image and returns the result as
 * base64 text. addWatermark reads its options from a React Native map and loads the bitmap through
 * loadImageFromMap. That method hands base64 input to decodeBase64Bitmap, and file paths or URIs
 * to loadFileBitmap. Both routes turn the bitmap to match the EXIF rotation degree before any text
 * is drawn. Base64 data is written briefly to a timestamped cache file only so its rotation can be
 * read from a path. Most failures are logged and come back as null or an empty string.
 */
package com.jd.fs.app.idoga.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class FsImageWatermarkUtils {

    /**
     * Returns "" when the context, the options, the waters array or the image is missing, or when
     * drawing throws. Padding and font size are dp values scaled by the ratio of the image's
     * shorter side to the screen width, so text keeps a similar share of the picture whatever its
     * resolution.
     */
    public static String addWatermark(Context context, ReadableMap options) {
        if (context == null || options == null) {
            return "";
        }
        ReadableArray waters = options.hasKey("waters") ? options.getArray("waters") : null;
        if (waters == null || waters.size() == 0) {
            return "";
        }
        Bitmap sourceBitmap = loadImageFromMap(context, options);
        if (sourceBitmap == null) {
            return "";
        }
        try {
            int bitmapWidth = sourceBitmap.getWidth();
            int bitmapHeight = sourceBitmap.getHeight();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // Uses the WindowManager display when it is available and otherwise falls back to the
            // resources' metrics.
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            } else {
                displayMetrics = context.getResources().getDisplayMetrics();
            }
            // Clamped to at least 1 so the division below can never divide by zero.
            int winWidth = Math.max(displayMetrics.widthPixels, 1);
            // The scale factor is rounded half-up to two decimals. For example, a 3000x4000 image
            // on a 1080 px wide screen gives 3000/1080 = 2.78, so 20 dp of padding becomes 20 dp
            // in px times 2.78.
            float multiple = new BigDecimal(Math.min(bitmapWidth, bitmapHeight))
                    .divide(new BigDecimal(winWidth), 2, RoundingMode.HALF_UP)
                    .floatValue();
            float padding = ConvertUtils.dp2px(20F) * multiple;
            int rawFontSizePx = getIntOrDefault(options, "fontSize", 20);
            // A zero or negative fontSize falls back to 20 dp, the same as a missing key.
            int fontSizePx = rawFontSizePx > 0 ? rawFontSizePx : 20;
            float textSize = ConvertUtils.dp2px(fontSizePx) * multiple;

            // Canvas needs a mutable bitmap. An immutable source is copied as ARGB_8888, while a
            // mutable source is drawn on in place.
            Bitmap result = sourceBitmap.isMutable()
                    ? sourceBitmap
                    : sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(result);
            TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
            textPaint.setTextSize(textSize);
            textPaint.setTypeface(Typeface.DEFAULT);
            String color = getStringOrEmpty(options, "color");
            if (TextUtils.isEmpty(color)) {
                color = "#ffffff";
            }
            try {
                // A colour string that Color.parseColor rejects falls back to white instead of
                // failing the whole watermark.
                textPaint.setColor(Color.parseColor(color));
            } catch (Exception e) {
                textPaint.setColor(Color.parseColor("#ffffff"));
            }

            // The wrap width leaves room for the padding, but never drops below the text size, so
            // StaticLayout always gets a positive width even on very narrow images.
            float textWidth = Math.max(bitmapWidth - 3 * padding, textSize);
            float yCursor = padding;
            // Walks the list from last to first and stacks the blocks upward. The last entry sits
            // lowest and each earlier entry lands above it. Empty entries are skipped without
            // using any height.
            for (int i = waters.size() - 1; i >= 0; i--) {
                String waterText = waters.getString(i);
                if (TextUtils.isEmpty(waterText)) {
                    continue;
                }
                canvas.save();
                StaticLayout staticLayout = new StaticLayout(
                        waterText,
                        textPaint,
                        (int) textWidth,
                        Layout.Alignment.ALIGN_NORMAL,
                        1F,
                        0F,
                        true
                );
                // The block's top edge is bitmapHeight minus its height minus yCursor. The first
                // block drawn therefore ends one padding above the bottom, and each later block
                // sits directly on top of the previous one.
                canvas.translate(padding, bitmapHeight - staticLayout.getHeight() - yCursor);
                staticLayout.draw(canvas);
                yCursor += staticLayout.getHeight();
                canvas.restore();
            }
            // The quality value 50 is passed through to FsImageUtils.bitmapToBase64.
            return FsImageUtils.bitmapToBase64(result, 50);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Invalid base64 is logged and returns null.
     */
    public static Bitmap decodeBase64Bitmap(Context context, String base64) {
        byte[] b;
        try {
            b = Base64.decode(base64, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        return decodeBytesToBitmap(context, b, base64);
    }

    /**
     * Writes the bytes to a timestamped file under imageCache only to read its EXIF rotation from
     * a path, then deletes that file. The bitmap itself is decoded from the base64 argument, not
     * from the bytes, so both must describe the same image. With no cache directory the image is
     * decoded without any rotation.
     */
    public static Bitmap decodeBytesToBitmap(Context context, byte[] b, String base64) {
        File cacheRoot = context.getExternalCacheDir();
        if (cacheRoot == null) {
            cacheRoot = context.getCacheDir();
        }
        if (cacheRoot == null) {
            return FsImageUtils.base64ToBitmap(base64);
        }
        String saveCachePath = cacheRoot.getPath() + "/imageCache/";
        FileUtils.createOrExistsDir(saveCachePath);
        Calendar calendar = new GregorianCalendar();
        // The file name is a millisecond timestamp. Two calls in the same millisecond share a
        // name, which is why an existing file is deleted first.
        saveCachePath = saveCachePath + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(calendar.getTime());
        File file = new File(saveCachePath);
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(b);
            bos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The degree is read before the file is deleted, because the rotation lookup works from
        // the path.
        int degree = ImageUtils.getRotateDegree(saveCachePath);
        FileUtils.delete(saveCachePath);
        Matrix matrix = new Matrix();
        // Only 90, 180 and 270 set a rotation; any other degree leaves the identity matrix.
        switch (degree) {
            case 90:
                matrix.postRotate(90);
                break;
            case 180:
                matrix.postRotate(180);
                break;
            case 270:
                matrix.postRotate(270);
                break;
            default:
                break;
        }

        Bitmap bitmap = FsImageUtils.base64ToBitmap(base64);
        if (bitmap == null) {
            return null;
        }
        // An upright image is returned as decoded, without building a transformed copy.
        if (degree == 0) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap loadFileBitmap(Context context, String path) {
        try {
            if (isUriString(path)) {
                return loadUriBitmap(context, path);
            }
            Bitmap bitmap = FsImageUtils.loadBitmapFromFile(path);
            if (bitmap == null) {
                return null;
            }
            int degree = ImageUtils.getRotateDegree(path);
            if (degree == 0) {
                return bitmap;
            }
            Matrix matrix = new Matrix();
            switch (degree) {
                case 90:
                    matrix.postRotate(90);
                    break;
                case 180:
                    matrix.postRotate(180);
                    break;
                case 270:
                    matrix.postRotate(270);
                    break;
                default:
                    break;
            }
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the whole stream into memory and also encodes it as unwrapped base64.
     * decodeBytesToBitmap needs both forms: the bytes for the rotation file and the text for
     * decoding.
     */
    public static Bitmap loadUriBitmap(Context context, String uriStr) {
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(Uri.parse(uriStr));
            if (inputStream == null) {
                return null;
            }
            outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            byte[] data = outputStream.toByteArray();
            String base64 = Base64.encodeToString(data, Base64.NO_WRAP);
            return decodeBytesToBitmap(context, data, base64);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A non-empty image value takes priority over path, after any data-URL prefix is removed.
     * Returns null when neither is present.
     */
    public static Bitmap loadImageFromMap(Context context, ReadableMap options) {
        String imageBase64 = stripBase64Prefix(getStringOrEmpty(options, "image"));
        if (!TextUtils.isEmpty(imageBase64)) {
            return decodeBase64Bitmap(context, imageBase64);
        }
        String path = getStringOrEmpty(options, "path");
        if (!TextUtils.isEmpty(path)) {
            return loadFileBitmap(context, path);
        }
        return null;
    }

    /**
     * A missing or null key yields the default value.
     */
    public static int getIntOrDefault(ReadableMap map, String key, int defaultValue) {
        try {
            if (!map.hasKey(key) || map.isNull(key)) {
                return defaultValue;
            }
            // A numeric value is read as a double and rounded, e.g. 18.6 becomes 19; any other
            // failure returns the default.
            return (int) Math.round(map.getDouble(key));
        } catch (Exception e) {
            try {
                return (int) Math.round(map.getDouble(key));
            } catch (Exception ignored) {
                return defaultValue;
            }
        }
    }

    /**
     * Any exception from the lookup becomes "". Callers test the result with TextUtils.isEmpty,
     * which also covers a null return.
     */
    public static String getStringOrEmpty(ReadableMap map, String key) {
        try {
            return map.getString(key);
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * The value must be non-null, since startsWith is called on it directly.
     */
    public static boolean isUriString(String value) {
        return value.startsWith("content://") || value.startsWith("file://");
    }

    /**
     * Keeps only the text after the 7-character "base64," marker, so "data:image/png;base64,XYZ"
     * becomes "XYZ". Input without the marker is only trimmed.
     */
    public static String stripBase64Prefix(String imageBase64) {
        if (TextUtils.isEmpty(imageBase64)) {
            return "";
        }
        int index = imageBase64.indexOf("base64,");
        if (index >= 0) {
            return imageBase64.substring(index + 7);
        }
        return imageBase64.trim();
    }
}
