/*
 * Concrete scene with no drawing and no reaction to state or layout changes, so drawing it only
 * steps its own animation and paints its children.
 */
package com.weltetia.common.unification.scenes.base;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Transformation;

/**
 * 默认场景
 */
public class DefaultScenes extends BaseScenes {

    public DefaultScenes(View view, Rect bounds) {
        super(view, bounds);
    }

    @Override
    public void onDraw(Canvas canvas, Transformation transformation) {
    }

    @Override
    public void onStateChanged() {
    }

    @Override
    public void onLayoutChanged() {
    }
}
