package com.weltetia.sdk.jdtoast;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Stand-in for the maker's toast library: Android toasts, centred where the name says so. The icon
 * variant shows the text; the icon itself is the library's own toast layout, not reproduced.
 */
public class ToastUtils {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToastInCenter(Context context, String text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToastInCenter(Context context, int iconRes, String text, int duration) {
        showToastInCenter(context, text, duration);
    }
}
