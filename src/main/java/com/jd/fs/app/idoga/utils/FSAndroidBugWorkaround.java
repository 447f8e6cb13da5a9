/*
 * Resizes a content view so that it fits above the soft keyboard. A global-layout listener calls
 * triggerResize, which runs resizeContentIfNeeded. That method compares the window's visible
 * bottom with visibleHeight and, when they differ, sets the layout params height and requests a
 * layout. contentView and contentLayoutParams must be assigned before the listener first fires.
 */
package com.jd.fs.app.idoga.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class FSAndroidBugWorkaround {

    public View                           contentView;
    public FrameLayout.LayoutParams       contentLayoutParams;
    public int                            visibleHeight;

    public static void triggerResize(FSAndroidBugWorkaround workaround) {
        workaround.resizeContentIfNeeded();
    }

// 计算布局可视区域的底部
    public final int computeVisibleBottom() {
        Rect frame =  new Rect();
        contentView.getWindowVisibleDisplayFrame(frame);
        return frame.bottom;
    }

// 动态调整contentView的高度
    public final void resizeContentIfNeeded() {
        int boundBottom = computeVisibleBottom();
        if (boundBottom != visibleHeight) {
            // 根据布局可视高度来判断contentView的高度
            int rootHeight = contentView.getRootView().getHeight();
            int keyboardHeight = rootHeight - boundBottom;
            // The gap must exceed a quarter of the root height before it counts as a keyboard.
            // Root 2000 with bottom 1200 gives a gap of 800, which is above 500, so the height
            // becomes 1200. A bottom of 1900 gives a gap of 100, so the full 2000 is restored.
            if (keyboardHeight > rootHeight / 4) {
                contentLayoutParams.height = rootHeight - keyboardHeight;
            } else {
                contentLayoutParams.height = rootHeight;
            }
            contentView.requestLayout();
            // Caching the bottom makes the layout pass started by requestLayout see equal values
            // and stop. Because the field starts at 0, the first call always resizes.
            visibleHeight = boundBottom;
        }
    }

    static class ResizeOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        public FSAndroidBugWorkaround owner;

        @Override
        public void onGlobalLayout() {
            FSAndroidBugWorkaround.triggerResize(owner);
        }
    }
}
