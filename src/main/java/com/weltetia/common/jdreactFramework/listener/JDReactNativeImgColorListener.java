/*
 * Samples colour from an image given by a URL or a local file path. getImgColorByCoordinate reads
 * the position and area size from the request map and loads the bitmap. It then resolves "%"
 * values against the bitmap's size with PercentageConverter. Next it either averages a rectangle
 * through calculateAverageColor or reads a single pixel. Each result map holds alpha as 0–1, red,
 * green and blue as 0–255, and an "#RRGGBBAA" hexa string. Out-of-range input yields an all-zero
 * map through the success callback, while thrown exceptions go to the error callback.
 */
package com.weltetia.common.jdreactFramework.listener;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.jd.sentry.performance.network.instrumentation.urlconnection.ShooterUrlConnectionInstrumentation;
import com.weltetia.common.jdreactFramework.JDCallback;
import com.weltetia.common.jdreactFramework.utils.JLog;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class JDReactNativeImgColorListener implements NativeImgColorListener {
    private static final String TAG = "JDReactNativeImgColorListener";

    /**
     * Averages each channel over the width×height rectangle whose top-left is (x, y). If the
     * origin lies outside the bitmap, or the rectangle runs past the right or bottom edge, the
     * zero map is returned. The only caller passes width and height above 0, so pixelCount is
     * never zero at the divisions.
     */
    private WritableMap calculateAverageColor(Bitmap bitmap, int x, int y, int width, int height) {
        WritableMap result = Arguments.createMap();
        if (bitmap != null && x >= 0 && y >= 0 && x < bitmap.getWidth() && y < bitmap.getHeight()) {
            if (x + width > bitmap.getWidth() || y + height > bitmap.getHeight()) {
                result.putDouble("alpha", 0);
                result.putDouble("red", 0);
                result.putDouble("green", 0);
                result.putDouble("blue", 0);
                result.putString("hexa", "#00000000");
                return result;
            }
            // Sums are kept in long because each pixel adds up to 255 per channel.
            long avgRed= 0;
            long avgGreen = 0;
            long avgBlue = 0;
            long avgAlpha = 0;
            int pixelCount = 0;
            for (int currentX = x; currentX < x + width; currentX++) {
                for (int currentY = y; currentY < y + height; currentY++) {
                    int pixel = bitmap.getPixel(currentX, currentY);
                    avgRed += Color.red(pixel);
                    avgGreen += Color.green(pixel);
                    avgBlue += Color.blue(pixel);
                    avgAlpha += Color.alpha(pixel);
                    pixelCount++;
                }
            }
            // Integer division truncates, e.g. two pixels with red 255 and 0 give avgRed 127.
            avgRed /= pixelCount;
            avgGreen /= pixelCount;
            avgBlue /= pixelCount;
            avgAlpha /= pixelCount;
            String colorHexa = rgbaToHexa((int) avgRed, (int) avgGreen, (int) avgBlue, (int) avgAlpha);
            // Alpha is scaled to 0–1, so 255 gives 1.0 and 128 gives about 0.502.
            result.putDouble("alpha", avgAlpha / 255f);
            result.putDouble("red", avgRed);
            result.putDouble("green", avgGreen);
            result.putDouble("blue", avgBlue);
            result.putString("hexa", colorHexa);
            return result;
        }
        result.putDouble("alpha", 0);
        result.putDouble("red", 0);
        result.putDouble("green", 0);
        result.putDouble("blue", 0);
        result.putString("hexa", "#00000000");
        return result;
    }

    public static String rgbaToHexa(int red, int green, int blue, int alpha) {
        // Two uppercase hex digits per channel in R, G, B, A order, e.g. (255, 0, 128, 255) gives
        // "#FF0080FF".
        return String.format("#%02X%02X%02X%02X",red,green,blue,alpha);
    }

    // Values ending in "%" are taken relative to totalLength; others are absolute.
    public int PercentageConverter(String dataString, int totalLength) {
        // Empty or unparsable input returns 0, and results are truncated toward zero. For example,
        // "50%" with totalLength 300 gives 150, "12.7" gives 12 and "abc" gives 0.
        int size = 0;
        if (!TextUtils.isEmpty(dataString)) {
            double sizeDouble;
            if (dataString.endsWith("%")) {
                String reactBox = dataString.substring(0, dataString.length() - 1);
                try {
                    sizeDouble = totalLength * (Double.parseDouble(reactBox) / 100.0);
                } catch (NumberFormatException e) {
                    JLog.d(TAG,  "NumberFormatException" + e.toString());
                    return size;
                }
            } else {
                try {
                    sizeDouble= Double.parseDouble(dataString);
                } catch (NumberFormatException e) {
                    JLog.d(TAG,  "NumberFormatException" + e.toString());
                    return size;
                }
            }
            size = (int) sizeDouble;
        }
        return size;
    }


    /**
     * Positions may arrive as numbers or strings, while width and height are always read as
     * strings. Strings are kept aside until the bitmap's size is known, so they can be resolved as
     * percentages.
     */
    @Override
    public void getImgColorByCoordinate(HashMap map, JDCallback successCallback, JDCallback errorCallback) {
        // A null map or callback, and below an empty imagePath, end the call after a log line with
        // neither callback invoked.
        if (map == null || successCallback == null || errorCallback == null) {
            JLog.d(TAG, "parameters are invalid!!");
            return;
        }
        WritableMap result = Arguments.createMap();
        InputStream inputStream = null;
        FileInputStream fileInputStream = null;
        HttpURLConnection connection = null;
        Bitmap bitmap;
        try {

            String imagePath = "";
            if (map.containsKey("imagePath")) {
                imagePath = (String) map.get("imagePath");
            }
            if (TextUtils.isEmpty(imagePath)) {
                JLog.d(TAG, "parameter imagePath is empty!!");
                return;
            }

            int x = 0;
            String xp = "";
            if (map.containsKey("x")) {
                if (!(map.get("x") instanceof String)) {
                    // A non-string value is cast through double, so it must arrive as a Double. A
                    // string goes to xp and is converted against the bitmap width later.
                    x = (int) ((double) map.get("x"));
                } else {
                    xp = (String) map.get("x");
                }
            }

            int y = 0;
            String yp = "";
            if (map.containsKey("y")) {
                if (!(map.get("y") instanceof String)) {
                    y = (int) ((double) map.get("y"));
                } else {
                    yp = (String) map.get("y");
                }
            }

            String width = "";
            if (map.containsKey("width")) {
                // Width and height, e.g. "20" or "10%", stay 0 unless the bitmap decodes.
                width = (String) map.get("width");
            }

            String height = "";
            if (map.containsKey("height")) {
                height = (String) map.get("height");
            }

            int anchorType = 0;
            if (map.containsKey("anchorType")) {
                // This also arrives as a Double; the default 0 treats (x, y) as the top-left
                // corner.
                anchorType = (int) (double) map.get("anchorType");
            }

            // Paths starting with "http", which covers "https" too, are fetched over a connection,
            // and any other path is opened as a local file.
            if (imagePath.startsWith("http") || imagePath.startsWith("https")) {
                URL url = new URL(imagePath);
                connection = (HttpURLConnection) ShooterUrlConnectionInstrumentation.openConnection(url.openConnection());
                connection.setDoInput(true);
                connection.connect();
                inputStream = connection.getInputStream();
                // A stream that cannot be decoded gives a null bitmap. The sizes then stay 0 and
                // the single-pixel branch returns the zero map.
                bitmap = BitmapFactory.decodeStream(inputStream);
            } else {
                fileInputStream = new FileInputStream(imagePath);
                bitmap = BitmapFactory.decodeStream(fileInputStream);
            }

            int widthNumber = 0;
            int heightNumber = 0;
            // Percentages need the decoded dimensions, so all conversions wait until here.
            if (bitmap != null) {
                if (!TextUtils.isEmpty(xp)) {
                    x = PercentageConverter(xp, bitmap.getWidth());
                }

                if (!TextUtils.isEmpty(yp)) {
                    y = PercentageConverter(yp, bitmap.getHeight());
                }

                if (!TextUtils.isEmpty(width)) {
                    widthNumber = PercentageConverter(width, bitmap.getWidth());
                }

                if (!TextUtils.isEmpty(height)) {
                    heightNumber = PercentageConverter(height, bitmap.getHeight());
                }
            }

            // An area is averaged only when both sizes are positive; otherwise the one pixel at
            // (x, y) is read.
            if (widthNumber > 0 && heightNumber > 0) {
                // anchorType 1 treats (x, y) as the centre of the sampled area
                if (anchorType == 1) {
                    // Example: width 5, height 4 and centre (10, 10) give halves of 2.5 and 2.0,
                    // truncated to 2 and 2, so the area covers x 8–12 and y 8–11.
                    double halfWidth = Double.parseDouble(String.valueOf(widthNumber)) / 2;
                    double halfHeight = Double.parseDouble(String.valueOf(heightNumber)) / 2;
                    x = x - (int) halfWidth;
                    y = y - (int) halfHeight;
                }

                successCallback.invoke(calculateAverageColor(bitmap, x, y, widthNumber, heightNumber));
            } else {
                // The bounds are checked before getPixel. A pixel value of 0, fully transparent
                // black, falls to the zero branch, which produces the same map.
                if (bitmap != null && x >= 0 && y >= 0 && x < bitmap.getWidth() && y< bitmap.getHeight() && bitmap.getPixel(x, y)!= 0) {
                    int pixel = bitmap.getPixel(x, y);
                    int redValue = Color.red(pixel);
                    int greenValue = Color.green(pixel);
                    int blueValue = Color.blue(pixel);
                    int alpha = Color.alpha(pixel);
                    String colorHexa = rgbaToHexa(redValue, greenValue, blueValue, alpha);
                    result.putDouble("alpha", alpha / 255f);
                    result.putDouble("red", redValue);
                    result.putDouble("green", greenValue);
                    result.putDouble("blue", blueValue);
                    result.putString("hexa", colorHexa);
                    successCallback.invoke(result);
                } else {
                    result.putDouble("alpha", 0);
                    result.putDouble("red", 0);
                    result.putDouble("green", 0);
                    result.putDouble("blue", 0);
                    result.putString("hexa", "#00000000");
                    successCallback.invoke(result);
                }
            }
        } catch (Exception e) {
            // Casting errors from map values, network failures and file errors all end here and
            // send one fixed message to errorCallback.
            JLog.d(TAG, "Error downImgAndGetColorAt: " + e);
            errorCallback.invoke("ImgAndGetColorAt Error");
        } finally {
            // Close failures are only logged, so one failed close does not stop the others. The
            // connection is disconnected last, after its stream is closed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    JLog.d(TAG, "Error inputStream: " + e);
                }
            }

            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                    JLog.d(TAG, "Error fileInputStream: " + e);
                }
            }

            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
