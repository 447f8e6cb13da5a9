// Stand-in for React Native's root view: what a React Native activity shows; the UI manager places the
// JS side's views under it and lays them out itself, so it measures to its given size and lays out nothing.
package com.facebook.react;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.react.uimanager.RootView;

public class ReactRootView extends FrameLayout implements RootView {
    public ReactRootView(Context context) {
        super(context);
    }

    public int getRootViewTag() {
        return getId();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    @Override
    public void onChildStartedNativeGesture(MotionEvent ev) {
    }

    @Override
    public void onChildStartedNativeGesture(View childView, MotionEvent ev) {
    }

    @Override
    public void onChildEndedNativeGesture(View childView, MotionEvent ev) {
    }

    @Override
    public void handleException(Throwable t) {
        throw new IllegalStateException(t);
    }
}
