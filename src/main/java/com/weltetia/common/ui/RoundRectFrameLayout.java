/*
 * Clips each child to a rounded rectangle whose corner radii come from XML attributes. The
 * constructor reads the radii into cornerRadii and prepares an opaque, anti-aliased mask paint.
 * For each child, drawChild draws the child into an offscreen layer, paints the rounded outline of
 * the child's bounds into a pooled bitmap, and blends that bitmap onto the layer with DST_IN. The
 * mask paint and clipPath are shared across children and reused on every frame.
 */
package com.weltetia.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jd.lib.un.basewidget.R;
import com.weltetia.common.pool.bitmappool.GlideBitmapPool;

public class RoundRectFrameLayout extends FrameLayout {
    /**
     * These are pixel radii from attributes. Drawing reads only cornerRadii, which is filled once
     * in readAttributes, so assigning these fields later does not change what is drawn.
     */
    public float topLeftRadius = 0;
    public float topRightRadius = 0;
    public float bottomLeftRadius = 0;
    public float bottomRightRadius = 0;

    /**
     * 四角角度
     */
    public float[] cornerRadii = new float[8];
    /**
     * 裁剪区域
     */
    public Path clipPath = new Path();
    /**
     * 背景遮罩画笔
     */
    public Paint maskPaint = new Paint();
    /**
     * 裁剪范围
     */
    public RectF contentRect = new RectF();

    public RoundRectFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public RoundRectFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRectFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initPaint();
    }

    public final void initPaint() {
        // Anti-aliasing gives the mask partial alpha along the curves, and DST_IN turns that into
        // softened child edges rather than jagged ones.
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // TODO:可扩展为用户自定义裁剪的颜色
        maskPaint.setColor(Color.BLACK);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setFilterBitmap(true);
        maskPaint.setDither(true);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundRectFrameLayout);
        int defValue = 0;
        topLeftRadius = typedArray.getDimensionPixelSize(R.styleable.RoundRectFrameLayout_roundRadiusTopLeft, defValue);
        topRightRadius = typedArray.getDimensionPixelSize(R.styleable.RoundRectFrameLayout_roundRadiusTopRight, defValue);
        bottomLeftRadius = typedArray.getDimensionPixelSize(R.styleable.RoundRectFrameLayout_roundRadiusBottomLeft, defValue);
        bottomRightRadius = typedArray.getDimensionPixelSize(R.styleable.RoundRectFrameLayout_roundRadiusBottomRight, defValue);
        // Path.addRoundRect takes x/y radius pairs clockwise from top-left: top-left, top-right,
        // bottom-right, bottom-left. Both radii of a corner are equal, so every corner is
        // circular. A missing attribute leaves 0, which gives a square corner.
        cornerRadii[0] = cornerRadii[1] = topLeftRadius;
        cornerRadii[2] = cornerRadii[3] = topRightRadius;
        cornerRadii[4] = cornerRadii[5] = bottomRightRadius;
        cornerRadii[6] = cornerRadii[7] = bottomLeftRadius;
        typedArray.recycle();
    }


    /**
     * The child is drawn first. Then a mask bitmap the size of this layout gets the rounded path,
     * in parent coordinates taken from the child's bounds. Drawing that bitmap with DST_IN on the
     * child's own layer keeps only the child pixels under the mask.
     */
    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // 作用：当某一个布局进行绘制的时候，会回调他父控件的这个方法，
        // 这个方法默认让canvas画布内容画在父控件上
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        // The child lands on the layer opened just above, so the DST_IN blend below can only erase
        // this child's pixels, not what the parent or earlier children drew.
        super.drawChild(canvas, child, drawingTime);
        // 出现了圆角话区域范围
        clipPath.reset();
        // Child bounds are in this layout's coordinates, which match the layout-sized mask bitmap
        // drawn at (0, 0). Margins or gravity therefore shift the rounded rect together with the
        // child.
        contentRect.left = child.getLeft();
        contentRect.top = child.getTop();
        contentRect.right = child.getRight();
        contentRect.bottom = child.getBottom();

        clipPath.addRoundRect(contentRect, cornerRadii, Path.Direction.CW);

        // 获取内存缓存图片
        Bitmap temp = GlideBitmapPool.getBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // 新的画布
        Canvas canvasChild = new Canvas(temp);
        // The fill is opaque black because DST_IN uses only the mask's alpha. Pixels inside the
        // path keep the child's alpha, and those outside become transparent.
        canvasChild.drawPath(clipPath, maskPaint);
        // 用圆角路径作遮罩，只保留圆角范围内的内容
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(temp, 0, 0, maskPaint);
        // The xfermode is cleared so the next call's drawPath into a fresh mask bitmap paints
        // normally instead of blending with DST_IN.
        maskPaint.setXfermode(null);
        GlideBitmapPool.putBitmap(temp);
        canvas.restoreToCount(saveCount);
        return true;
    }


}
