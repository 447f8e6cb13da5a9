/*
 * Decodes a base64 image, rotates it by the EXIF angle it carries, draws text lines over its
 * bottom-left corner and returns the result as base64 JPEG. The decoded bytes are written to a
 * timestamp-named file in the external cache only long enough to read that rotation, then the file
 * is deleted. The text size and margins scale with how the image compares to the screen width. An
 * empty string comes back when the image or the "waters" array is missing or drawing throws.
 * pxToDp is a separate helper.
 */
package com.jd.fivestar.miniapp.nativeutil.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * class： FsImageUtils<br/>
 * describe：图片工具类<br/>
 */
public class FsImageUtils {

    // px转dp
    public static float pxToDp(ReactApplicationContext context, float pxValue) {
        DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();

        // DENSITY_DEFAULT is 160, so a 480 dpi screen gives a density of 3.0 and 300 px becomes
        // 100 dp.
        float density = (float) outMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT;
        return pxValue / density;
    }

    public static String addWatermark(ReactApplicationContext reactContext,ReadableMap param) {
        String image = param.getString("image");
        if(image == null)
            return "";
        // Flag 0 is Base64.DEFAULT.
        byte[] decodedByte=Base64.decode(image,0);
        //存入缓存路径
        String fsDataInfo = reactContext.getExternalCacheDir().getPath() + "/imageCache/";
        FileUtils.createOrExistsDir(fsDataInfo);
        //时间
        Calendar gc = new GregorianCalendar();
        String currentData = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(gc.getTime());
        // The name is the current time down to milliseconds; any file already at that path is
        // deleted first.
        String filePath = fsDataInfo + "/" + currentData;
        File file = new File(filePath);
        FileOutputStream out = null;
        BufferedOutputStream bos = null;
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            out = new FileOutputStream(file);
            bos = new BufferedOutputStream(out);
            bos.write(decodedByte);
            bos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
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
        //获取角度
        int degee = ImageUtils.getRotateDegree(filePath);
        //删除临时文件
        FileUtils.delete(filePath);

        Matrix matrix = new Matrix();
        // Only 90, 180 and 270 degrees rotate the bitmap; any other value keeps the identity matrix.
        switch (degee){
            case 90:
                matrix.postRotate(90);
                break;
            case 180:
                matrix.postRotate(180);
                break;
            case 270:
                matrix.postRotate(270);
                break;
        }

        // The rotation matrix is applied while copying, with filtering on; for 90 or 270 degrees,
        // width and height swap.
        final Bitmap inBitmap = com.jd.fs.app.idoga.base.util.FsImageUtils.base64ToBitmap(image);
        Bitmap bitmap = Bitmap.createBitmap(inBitmap, 0, 0, inBitmap.getWidth(), inBitmap.getHeight(), matrix, true);

        if(bitmap == null) {
            return "";
        }
        try {
            final int width = bitmap.getWidth();
            final int height = bitmap.getHeight(); //图片高度
            //根据手机屏幕的大小和原图大小相比，决定字体的大小
            final WindowManager wm = (WindowManager) reactContext.getSystemService(Context.WINDOW_SERVICE);
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            final int screenWidth = displayMetrics.widthPixels;
            // Ratio of the image's shorter side to the screen width. For a 3000x4000 image on a
            // 1080 px wide screen, it is about 2.78, so each margin is about 55.6 px.
            final float scale = (Math.min(width, height) / (float) screenWidth); //缩放比例
            float drawPosOffX = scale * 20;
            float drawPosOffY = scale * 20;
            final float fontSize = param.getInt("fontSize");
            // A fontSize of 0 falls back to 20. With the scale above and a density of 3.0, the
            // size is 20 × 2.78 × 3 + 0.5, which truncates to 167 px.
            float pixSize = scale * (fontSize == 0 ? 20 : fontSize);
            // A Canvas can only draw into a mutable bitmap, so an immutable one is copied as
            // ARGB_8888.
            bitmap = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888,true);
            final Canvas canvas = new Canvas(bitmap);
            TextPaint p = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
            p.setTextSize((int) (pixSize * reactContext.getApplicationContext().getResources().getDisplayMetrics().density + 0.5f));
            String color = param.getString("color");
            if (color == null){
                color = "";
            }
            // A missing or empty color gives white. An unparsable color string makes parseColor
            // throw, and the catch below returns "".
            String textHoloColor = (color.length() == 0) ? "#ffffff" : color;
            p.setTypeface(Typeface.DEFAULT);
            p.setColor(Color.parseColor(textHoloColor));

            // Text starts two margins in from the left (dx + drawPosOffX), so this width leaves
            // one margin on the right.
            int textWidth = (int) (width - 3 * drawPosOffX);

            ReadableArray paramArray = param.getArray("waters");
            if(paramArray == null){
                return "";
            }
            float dx = drawPosOffX;
            float dy = drawPosOffY;
            //反向循环
            for (int i = paramArray.size() - 1; i >= 0; i--) {
                String str = paramArray.getString(i);
                canvas.save();
                StaticLayout layout = new StaticLayout(str, p, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f,0.0f, true);
                float textX = dx + drawPosOffX;
                // Places the layout so its bottom edge sits dy above the image's bottom edge.
                float textY = height - layout.getHeight() - dy;
                canvas.translate(textX,textY);
                layout.draw(canvas);
                dy += layout.getHeight();
                canvas.restore();
            }

            canvas.save();
            canvas.restore();

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        final Bitmap bmp = bitmap;
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        if (bmp != null) {
            // JPEG at quality 50. NO_WRAP keeps the base64 string free of line breaks.
            byte[] bytes = ImageUtils.bitmap2Bytes(bmp, format, 50);
            String resultStr = Base64.encodeToString(bytes, Base64.NO_WRAP);
            return resultStr;
        } else {
            return "";
        }
    }
}
