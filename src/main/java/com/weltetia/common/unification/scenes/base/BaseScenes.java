/*
 * Base node of a scene tree drawn onto a Canvas: each node holds bounds, a host View, child nodes,
 * typed key-value stores and at most one Animation that it steps itself. draw applies the node's
 * animation to a Transformation, hands copies of it to the children, then calls onDraw, so a
 * parent's animated transform reaches its subtree. Every put into the stores calls onStateChanged
 * and then onLayoutChanged straight away.
 */
package com.weltetia.common.unification.scenes.base;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 场景基类
 */
public abstract class BaseScenes {

    public final static Object DEFAULT_VALUE = null;

    public List<BaseScenes> children = new ArrayList<>();
    public Map<String, String> stringValues = new HashMap<>();
    public Map<String, Integer> intValues = new HashMap<>();
    public Map<String, Object> objectValues = new HashMap<>();
    public Animation currentAnimation;
    public boolean animating = false;
    public boolean visible = true;

    public Rect bounds;
    public View view;

    public BaseScenes(View view, Rect bounds) {
        this.view = view;
        this.bounds = bounds;
    }

    public abstract void onDraw(Canvas canvas, Transformation transformation);

    public abstract void onStateChanged();

    public abstract void onLayoutChanged();

    public void onInit() {
    }

    public void addChild(BaseScenes scenes) {
        // Ignores null and any node already present, compared with equals.
        if (scenes == null || children.contains(scenes)) return;
        children.add(scenes);
    }

    public void clearAnimation() {
        if (currentAnimation != null) {
            currentAnimation = null;
        }
    }

    public final void notifyChanged() {
        onStateChanged();
        onLayoutChanged();
    }

    public final void drawChildren(Canvas canvas, Transformation transformation) {
        if (children.isEmpty()) return;
        for (BaseScenes child : children) {
            // Each child gets its own copy, so a child's animation cannot alter the transform seen
            // by its siblings or by this node's onDraw.
            Transformation ct = new Transformation();
            ct.set(transformation);
            child.draw(canvas, ct);
        }
    }

    /**
     * 调用方法，重绘各种基本场景
     */
    public void draw(Canvas canvas, Transformation transformation) {
        // An invisible node skips its whole subtree, animation stepping included.
        if (!isVisible()) return;

        if (transformation == null) {
            transformation = new Transformation();
            transformation.clear();
        }

        if (currentAnimation != null) {
            // start() leaves the start time unset, so the first call here takes this wall-clock
            // time as the start; the result turns false once the animation ends, which clears
            // animating.
            animating = currentAnimation.getTransformation(System.currentTimeMillis(), transformation);
        }

        // Children are drawn before onDraw, so this node's own content paints over them.
        drawChildren(canvas, transformation);
        canvas.save();
        onDraw(canvas, transformation);
        canvas.restore();
    }

    public int getHeight() {
        return bounds != null ? bounds.height() : 0;
    }

    public int getWidth() {
        return bounds != null ? bounds.width() : 0;
    }

    public final boolean hasChildren() {
        return children != null && !children.isEmpty();
    }

    public boolean isAnimating() {
        return animating;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void putObject(String key, Object value) {
        if (key != null) {
            objectValues.put(key, value);
            notifyChanged();
        }
    }

    public void putInt(String key, int value) {
        if (key != null) {
            intValues.put(key, value);
            notifyChanged();
        }
    }

    public void putString(String key, String value) {
        if (key != null) {
            stringValues.put(key, value);
            notifyChanged();
        }
    }

    public String getString(String key, String defaultValue) {
        // A key mapped to null counts as missing and yields defaultValue.
        return stringValues.get(key) == null ? defaultValue : stringValues.get(key);
    }

    public Object getObjectOrDefault(String key, Object defaultValue) {
        return objectValues.get(key) == null ? defaultValue : objectValues.get(key);
    }

    public Object getObject(String key) {
        return getObjectOrDefault(key, DEFAULT_VALUE);
    }

    public int getInt(String key, int defaultValue) {
        Integer integer = intValues.get(key);
        return integer == null ? defaultValue : integer;
    }

    public void startAnimation(Animation endAnimation) {
        if (endAnimation == null) return;
        currentAnimation = endAnimation;
        // bounds must be non-null here. Own and parent size are both the bounds size; an
        // AnimationSet passes initialize on to its children, which is where a Rotate3dAnimation
        // gets its Camera.
        currentAnimation.initialize(bounds.width(), bounds.height(), bounds.width(), bounds.height());
        currentAnimation.start();
    }

    /**
     * Unlike clearAnimation, this also resets animating, so hasRunningAnimation stops counting the
     * scene.
     */
    public void cancelAnimation() {
        if (currentAnimation != null) {
            currentAnimation.cancel();
            currentAnimation = null;
            animating = false;
        }
    }

    public void cancelAllAnimations() {
        // Cancels descendants only, not this node; startTransition calls cancelAnimation as well.
        if (!hasChildren()) return;
        for (BaseScenes child : children) {
            child.cancelAnimation();
            child.cancelAllAnimations();
        }
    }
}
