// Stand-in for Material's BottomSheetBehavior (an AAR): the sheet state of a view, told to the
// callbacks when it changes (no drag handling).
package com.google.android.material.bottomsheet;

import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class BottomSheetBehavior<V extends View> {
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;

    private static final Map<View, BottomSheetBehavior<?>> BEHAVIORS = new WeakHashMap<>();

    private final V sheet;
    private final List<BottomSheetCallback> callbacks = new ArrayList<>();
    private int state = STATE_COLLAPSED;

    private BottomSheetBehavior(V sheet) {
        this.sheet = sheet;
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> BottomSheetBehavior<V> from(V view) {
        synchronized (BEHAVIORS) {
            BottomSheetBehavior<?> behavior = BEHAVIORS.get(view);
            // Material throws IllegalArgumentException unless the view is a CoordinatorLayout
            // child that holds this behavior; here any view gets one, kept per view in a weak map.
            if (behavior == null) {
                behavior = new BottomSheetBehavior<>(view);
                BEHAVIORS.put(view, behavior);
            }
            return (BottomSheetBehavior<V>) behavior;
        }
    }


    public void setState(int state) {
        if (this.state == state) {
            return;
        }
        // Material first reports STATE_SETTLING while the sheet animates; here the new state is
        // set and reported at once, and onSlide is never called.
        this.state = state;
        for (BottomSheetCallback callback : new ArrayList<>(callbacks)) {
            callback.onStateChanged(sheet, state);
        }
    }

    public void addBottomSheetCallback(BottomSheetCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public abstract static class BottomSheetCallback {
        public abstract void onStateChanged(View bottomSheet, int newState);

        public abstract void onSlide(View bottomSheet, float slideOffset);
    }
}
