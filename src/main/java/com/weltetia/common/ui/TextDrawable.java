/*
 * Paints text either through a prepared StaticLayout or, when textPath is set, along that path,
 * shifted to the top-left of its bounds. The text color follows a ColorStateList: onStateChange
 * looks up the color for the new state and reports a change only when the paint color actually
 * differs. The fields are used without null checks, so textPaint, textColors and textBounds must
 * be assigned before the framework calls in, and textLayout or textPath must be set before
 * drawing.
 */
package com.weltetia.common.ui;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.StaticLayout;
import android.text.TextPaint;

public class TextDrawable extends Drawable {
    /**
     * Text appearance attribute.
     */
    public static final int[] TEXT_APPEARANCE_ATTRS = { android.R.attr.textAppearance };

    /**
     * Text style attributes: size, typeface, style and color.
     */
    public static final int[] TEXT_STYLE_ATTRS =
            { android.R.attr.textSize, android.R.attr.typeface, android.R.attr.textStyle, android.R.attr.textColor };

    public TextPaint textPaint;
    public StaticLayout textLayout;
    public Path textPath;
    public ColorStateList textColors;
    public Rect textBounds;
    public CharSequence text;


    public final boolean updateTextColor(int[] state) {
        boolean changed = false;
        // Falls back to -1 when no state in the list matches. Returning true only on a real change
        // tells the framework a redraw is needed only then.
        int color = textColors.getColorForState(state, -1);
        if (textPaint.getColor() != color) {
            textPaint.setColor(color);
            changed = true;
        }
        return changed;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int left = bounds.left;
        int top = bounds.top;
        int saveCount = canvas.save();
        // Both the layout and the path are placed from (0, 0). The translation moves them into the
        // bounds, and restoreToCount undoes it for the caller.
        canvas.translate(left, top);
        if (textPath == null) {
            textLayout.draw(canvas);
        } else {
            canvas.drawTextOnPath(text.toString(), textPath, 0, 0, textPaint);
        }
        canvas.restoreToCount(saveCount);
    }

    @Override
    public int getIntrinsicHeight() {
        // textBounds mirrors the bounds through onBoundsChange, so the intrinsic size equals the
        // current size. It is -1, meaning no intrinsic size, until non-empty bounds are set.
        return textBounds.isEmpty() ? -1 : textBounds.bottom - textBounds.top;
    }

    @Override
    public int getIntrinsicWidth() {
        return textBounds.isEmpty() ? -1 : textBounds.right - textBounds.left;
    }

    @Override
    public int getOpacity() {
        return textPaint.getAlpha();
    }


    @Override
    public boolean isStateful() {
        return textColors.isStateful();
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        textBounds.set(bounds);
    }

    @Override
    public boolean onStateChange(int[] state) {
        return updateTextColor(state);
    }

    @Override
    public void setAlpha(int alpha) {
        if (textPaint.getAlpha() != alpha) {
            textPaint.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (textPaint.getColorFilter() != colorFilter) {
            textPaint.setColorFilter(colorFilter);
        }
    }
}
