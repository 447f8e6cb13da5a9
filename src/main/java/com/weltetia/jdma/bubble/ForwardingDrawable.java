/*
 * A Drawable that sends drawing, alpha, color filter and opacity to a wrapped Drawable, and copies
 * its own bounds onto it whenever they change.
 */
package com.weltetia.jdma.bubble;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 代理Drawable
 */
public class ForwardingDrawable extends Drawable {
    private final Drawable delegate;

    public ForwardingDrawable(final Drawable delegate) {
        this.delegate = delegate;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        this.delegate.draw(canvas);
    }

    @Override
    public int getIntrinsicWidth() {
        // Returning -1 reports no intrinsic size, so the drawable fills whatever bounds it is
        // given instead of the delegate's own size.
        return -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return -1;
    }

    @Override
    public void setAlpha(int alpha) {
        this.delegate.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        this.delegate.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return this.delegate.getOpacity();
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Without this step, the delegate would keep its old bounds and draw in the wrong place.
        this.delegate.setBounds(bounds);
    }
}
