// Stand-in for React Native's UI manager: a view at the root of React views, told of native gestures
// that its children start and end.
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
