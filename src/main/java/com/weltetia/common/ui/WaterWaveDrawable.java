/*
 * Draws a progress bar shaped like a rounded tank filling with water. Inside one offscreen layer
 * it fills the rounded body with colors[0], then draws a wavy region from the progress level down
 * in colors[1] using SRC_ATOP, so water shows only where the body was painted. After the layer is
 * restored, it strokes an optional 1dp outline in colors[2]. colors holds color resource ids, and
 * paint, wavePath, context and colors must be set before drawing.
 */
package com.weltetia.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weltetia.common.DpiUtil;

public class WaterWaveDrawable extends Drawable {
    public Paint paint;
    public Path wavePath;
    public Context context;
    public int progress;
    public float cornerRadius;
    public int[] colors;
    public boolean showBorder;

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        float width = bounds.right - bounds.left;
        float height = bounds.bottom - bounds.top;

        // Shapes are inset by 1dp. The 1dp border stroke is centered on the outline, so it stays
        // inside the bounds.
        int space = DpiUtil.dip2px(context, 1);
        // A non-positive radius becomes half the height, giving a pill shape. The result is stored
        // back in the field, so later bounds changes keep this first computed radius.
        if (cornerRadius <= 0) {
            cornerRadius = height / 2f;
        }

        int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);

        // Draw mask
        paint.setColor(context.getResources().getColor(colors[0]));
        paint.setStyle(Paint.Style.FILL);
        // Coordinates start at (0, 0) and use only the size of the bounds, not their left and top.
        RectF maskRect = new RectF(space, space, width - space, height - space);
        canvas.drawRoundRect(maskRect, cornerRadius, cornerRadius, paint);

        // Draw water
        wavePath.reset();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        paint.setColor(context.getResources().getColor(colors[1]));
        paint.setStyle(Paint.Style.FILL);
        // progress is a percentage of the height. For example, with height 40 and progress 25 the
        // water surface sits at y = 40 - 0.4 × 25 = 30. The two curves below dip 6dp under that
        // line across the left half and rise 6dp above it across the right half.
        float coverHeight = height - (height / 100f) * progress;
        wavePath.moveTo(0, coverHeight);
        float lineLength = DpiUtil.dip2px(context, 6);
        wavePath.quadTo(width / 4f, coverHeight + lineLength, width / 2f, coverHeight);
        wavePath.quadTo(width / 4f * 3f, coverHeight - lineLength, width, coverHeight);
        wavePath.lineTo(width, height);
        wavePath.lineTo(0, height);
        wavePath.close();
        canvas.drawPath(wavePath, paint);
        paint.setXfermode(null);

        canvas.restoreToCount(saveCount);

        // Draw border
        if (showBorder) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(context.getResources().getColor(colors[2]));
            paint.setStrokeWidth(DpiUtil.dip2px(context, 1));
            RectF borderRect = new RectF(space, space, width - space, height - space);
            canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
