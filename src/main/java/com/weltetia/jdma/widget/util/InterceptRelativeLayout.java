/*
 * RelativeLayout that takes every touch event away from its children.
 */
package com.weltetia.jdma.widget.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 拦截子view触摸的 RelativeLayout：整块区域作为一个点击目标
 */
public class InterceptRelativeLayout extends RelativeLayout {

    public InterceptRelativeLayout(Context context) {
        super(context);
    }

    public InterceptRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning true from the first down event sends the whole gesture to this layout's
     * onTouchEvent and click listener, never to a child.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
