// Stand-in for the maker's custom toast widget (com.weltetia.common.widget.toast): an Android toast
// on the activity's UI thread, long when the duration (seconds) is over 2. The typed variant's icon
// (1 success, 2 warning) is not drawn.
package com.weltetia.common.widget.toast;

import android.app.Activity;
import android.widget.Toast;

public class JDCustomToastUtils {

    public static void showToast(Activity activity, String content, int duration) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> Toast.makeText(activity, content,
                duration > 2 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show());
    }

    public static void showToast(Activity activity, byte type, String content, int duration) {
        showToast(activity, content, duration);
    }
}
