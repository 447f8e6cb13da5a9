// Stand-in for React Native's UI manager: sends a root view's touches to JS as topTouch* events of the view under the finger.
package com.facebook.react.uimanager;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class JSTouchDispatcher {
    private final ViewGroup mRootViewGroup;
    private int mTargetTag = -1;
    private boolean mChildIsHandlingNativeGesture;

    public JSTouchDispatcher(ViewGroup viewGroup) {
        mRootViewGroup = viewGroup;
    }

    public void onChildStartedNativeGesture(MotionEvent androidEvent, EventDispatcher eventDispatcher) {
        if (mChildIsHandlingNativeGesture) {
            return;
        }
        if (mTargetTag != -1) {
            dispatch("topTouchCancel", androidEvent, eventDispatcher);
        }
        mChildIsHandlingNativeGesture = true;
        mTargetTag = -1;
    }

    public void handleTouchEvent(MotionEvent ev, EventDispatcher eventDispatcher) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mChildIsHandlingNativeGesture = false;
            mTargetTag = findTargetTag(mRootViewGroup, ev.getX(), ev.getY());
            dispatch("topTouchStart", ev, eventDispatcher);
            return;
        }
        if (mChildIsHandlingNativeGesture || mTargetTag == -1) {
            return;
        }
        if (action == MotionEvent.ACTION_MOVE) {
            dispatch("topTouchMove", ev, eventDispatcher);
        } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
            dispatch("topTouchStart", ev, eventDispatcher);
        } else if (action == MotionEvent.ACTION_POINTER_UP) {
            dispatch("topTouchEnd", ev, eventDispatcher);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dispatch(action == MotionEvent.ACTION_UP ? "topTouchEnd" : "topTouchCancel", ev, eventDispatcher);
            mTargetTag = -1;
        }
    }

    private void dispatch(String eventName, MotionEvent ev, EventDispatcher eventDispatcher) {
        float density = mRootViewGroup.getResources().getDisplayMetrics().density;
        int index = ev.getActionIndex();
        // The event carries one flat map for the action's pointer, whereas React Native's touch
        // events send touches and changedTouches arrays that list the pointers.
        WritableMap data = Arguments.createMap();
        data.putInt("target", mTargetTag);
        data.putInt("identifier", ev.getPointerId(index));
        data.putDouble("pageX", ev.getX(index) / density);
        data.putDouble("pageY", ev.getY(index) / density);
        data.putDouble("timestamp", ev.getEventTime());
        eventDispatcher.dispatchEvent(new TouchEvent(mTargetTag, eventName, data));
    }

    /**
     * This stub picks the topmost visible child whose bounds contain the point and checks nothing
     * else, whereas React Native's TouchTargetHelper also weighs pointerEvents, view transforms
     * and clipping.
     */
    private static int findTargetTag(ViewGroup group, float x, float y) {
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            float childX = x + group.getScrollX() - child.getLeft();
            float childY = y + group.getScrollY() - child.getTop();
            if (child.getVisibility() == View.VISIBLE && childX >= 0 && childY >= 0
                    && childX < child.getWidth() && childY < child.getHeight()) {
                return child instanceof ViewGroup ? findTargetTag((ViewGroup) child, childX, childY) : child.getId();
            }
        }
        return group.getId();
    }

    private static class TouchEvent extends Event<TouchEvent> {
        private final String mEventName;
        private final WritableMap mData;

        TouchEvent(int viewTag, String eventName, WritableMap data) {
            super(viewTag);
            mEventName = eventName;
            mData = data;
        }

        @Override
        public String getEventName() {
            return mEventName;
        }

        @Override
        public void dispatch(RCTEventEmitter rctEventEmitter) {
            rctEventEmitter.receiveEvent(getViewTag(), mEventName, mData);
        }
    }
}
