// Stand-in for React Native's UI manager: a root of React views, told of the native gestures its children start and end.
package com.facebook.react.uimanager;

import android.view.MotionEvent;
import android.view.View;

public interface RootView {
    @Deprecated
    void onChildStartedNativeGesture(MotionEvent ev);

    void onChildStartedNativeGesture(View childView, MotionEvent ev);

    void onChildEndedNativeGesture(View childView, MotionEvent ev);

    void handleException(Throwable t);
}
