/*
 * Tracks the soft keyboard height in static state shared across the process.
 * measureSoftInputHeight derives the height from the gap between the content view's bottom and the
 * visible window frame. SoftInputLayoutListener recomputes that height on each global layout pass.
 * It notifies the static listener only when the value differs from the stored softInputHeight,
 * then stores the new value.
 */
package com.jd.lib.un.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘相关工具类
 * windowSoftInputMode属性：
 * 1、stateUnspecified：软键盘的状态并没有被指定，系统将选择一个合适的状态或依赖于主题的设置
 * 2、stateUnchanged：当这个activity出现时，软键盘将一直保持在上一个activity里的状态，无论是隐藏还是显示
 * 3、stateHidden：用户选择activity时，软键盘总是被隐藏
 * 4、stateAlwaysHidden：当该Activity主窗口获取焦点时，软键盘也总是被隐藏的
 * 5、stateVisible：软键盘通常是可见的
 * 6、stateAlwaysVisible：用户选择activity时，软键盘总是显示的状态
 * 7、adjustUnspecified：默认设置，通常由系统自行决定是隐藏还是显示
 * 8、adjustResize：该Activity总是调整屏幕的大小以便留出软键盘的空间
 * 9、adjustPan：当前窗口的内容将自动移动以便当前焦点从不被键盘覆盖和用户能总是看到输入内容的部分；
 */
public class UnKeyboardUtils {

    /**
     * Last height reported; because it starts at 0, a first measurement of 0 triggers no callback.
     */
    public static int softInputHeight = 0;
    public static OnSoftInputChangedListener listener;

    public interface OnSoftInputChangedListener {
        void onSoftInputChanged(int softInputHeight);
    }

    public static OnSoftInputChangedListener getListener() {
        return listener;
    }

    public static int computeSoftInputHeight(Activity activity) {
        return measureSoftInputHeight(activity);
    }

    public static int getSoftInputHeight() {
        return softInputHeight;
    }

    public static int setSoftInputHeight(int softInputHeight) {
        UnKeyboardUtils.softInputHeight = softInputHeight;
        return softInputHeight;
    }

    /**
     * Needs a non-null activity with a content view. Example: a frame bottom of 1200 and a content
     * bottom of 2000 give 800.
     */
    public static int measureSoftInputHeight(Activity activity) {
        View rootView = activity.findViewById(android.R.id.content);
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        return rootView.getBottom() - rect.bottom;
    }

    static final class SoftInputLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        public Activity activity;

        @Override
        public void onGlobalLayout() {
            // With no listener, nothing is measured, so the stored height is not updated either.
            if (UnKeyboardUtils.getListener() == null){
                return;
            }
            int h = UnKeyboardUtils.computeSoftInputHeight(activity);
            if (UnKeyboardUtils.getSoftInputHeight() == h) {
                return;
            }
            // The listener runs before the new height is stored, so getSoftInputHeight still
            // returns the previous value inside the callback.
            UnKeyboardUtils.getListener().onSoftInputChanged(h);
            UnKeyboardUtils.setSoftInputHeight(h);
        }
    }
}
