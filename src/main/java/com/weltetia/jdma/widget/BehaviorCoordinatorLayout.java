/*
 * FrameLayout whose touch interception is switched on and off by setIntercept.
 */
package com.weltetia.jdma.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 半屏页的外层：折叠时拦截触摸（交给底部面板拖动），展开时放给里面的网页
 */
public class BehaviorCoordinatorLayout extends FrameLayout {

    private boolean intercept;

    public BehaviorCoordinatorLayout(Context context) {
        super(context);
    }

    public BehaviorCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    /**
     * With intercept true each gesture is taken from the children, which get ACTION_CANCEL if they
     * were already receiving it, and goes to this layout's onTouchEvent; false falls back to
     * FrameLayout's default.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return intercept || super.onInterceptTouchEvent(ev);
    }
}
