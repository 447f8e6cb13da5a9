/*
 * Tiles a rotated line of text across whatever bounds a view gives the drawable. The fluent
 * setters change the text, rotation or shared Paint and call invalidateSelf so the host redraws.
 * draw rotates the canvas about the centre of the bounds and fills a square the size of the
 * diagonal with copies of the text.
 */
package com.jd.lib.un.basewidget.widget.watermark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * Repeats one line of text over its bounds, each copy turned by the rotation (degrees), in rows a few
 * text heights apart. The text size is in sp.
 */
public class WatermarkDrawable extends Drawable {

    /**
     * Used only to convert sp to pixels in setTextSize.
     */
    public Context context;

    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Never null, because setText maps null to an empty string, and an empty text draws nothing.
     */
    public String text = "";

    /**
     * The value is in degrees and is handed to Canvas.rotate about the centre of the bounds.
     */
    public float rotation;

    public WatermarkDrawable(Context context) {
        this.context = context;
    }

    public WatermarkDrawable setText(String text) {
        this.text = text == null ? "" : text;
        invalidateSelf();
        return this;
    }

    public WatermarkDrawable setRotation(float rotation) {
        this.rotation = rotation;
        invalidateSelf();
        return this;
    }

    public WatermarkDrawable setTextColor(int color) {
        paint.setColor(color);
        invalidateSelf();
        return this;
    }

    public WatermarkDrawable setTextSize(float textSize) {
        // The conversion uses the current display metrics, so 14 sp with a scaled density of 2
        // gives 28 px. The size also sets the grid spacing in draw.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, context.getResources().getDisplayMetrics()));
        invalidateSelf();
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (text.isEmpty() || bounds.isEmpty()) {
            return;
        }
        float textWidth = paint.measureText(text);
        // For example, 200 px of text at a 28 px size places columns every 200 + 84 = 284 px and
        // rows every 28 * 5 = 140 px.
        float stepX = textWidth + paint.getTextSize() * 3;
        float stepY = paint.getTextSize() * 5;
        // The rotated grid is drawn over the bounds' diagonal so the corners stay covered.
        int diagonal = (int) Math.hypot(bounds.width(), bounds.height());
        // save and restore wrap the rotation so that later drawing on the same canvas is not
        // turned.
        canvas.save();
        canvas.rotate(rotation, bounds.centerX(), bounds.centerY());
        // A 300 by 400 bound has a 500 px diagonal, so rows run from centreY - 250 up to centreY +
        // 250, past the unrotated edges, and the rotated grid still reaches every corner.
        for (float y = bounds.centerY() - diagonal / 2f; y < bounds.centerY() + diagonal / 2f; y += stepY) {
            for (float x = bounds.centerX() - diagonal / 2f; x < bounds.centerX() + diagonal / 2f; x += stepX) {
                canvas.drawText(text, x, y, paint);
            }
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT, because the text leaves most of the bounds uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
