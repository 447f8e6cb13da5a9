package com.weltetia.common.unification.uniconfig;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.weltetia.common.jdreactFramework.JDReactHelper;

/**
 * Stand-in for the maker's unified icon configuration (icons served by a remote icon set). Here the
 * icon set is the app's own drawables: an icon id names a drawable resource of the app. There are
 * no elder-mode variants, so elderable picks the same icon.
 */
public class UnIconConfigHelper {

    /**
     * The icon of the id, or null when the app has no such drawable.
     */
    public static Bitmap getBitmap(String imageId, boolean elderable) {
        Context context = JDReactHelper.newInstance().getApplicationContext();
        if (context == null) {
            return null;
        }
        int res = context.getResources().getIdentifier(imageId, "drawable", context.getPackageName());
        return res == 0 ? null : BitmapFactory.decodeResource(context.getResources(), res);
    }

    /**
     * The icon with the text drawn under it, or null when the app has no such icon.
     */
    public static Bitmap getTextBitmap(String imageId, String text, boolean elderable) {
        Bitmap icon = getBitmap(imageId, elderable);
        if (icon == null) {
            return null;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(icon.getHeight() / 3f);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int textHeight = (int) Math.ceil(metrics.descent - metrics.ascent);
        int width = Math.max(icon.getWidth(), (int) Math.ceil(paint.measureText(text)));
        Bitmap bitmap = Bitmap.createBitmap(width, icon.getHeight() + textHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(icon, (width - icon.getWidth()) / 2f, 0, null);
        canvas.drawText(text, (width - paint.measureText(text)) / 2f, icon.getHeight() - metrics.ascent, paint);
        return bitmap;
    }
}
