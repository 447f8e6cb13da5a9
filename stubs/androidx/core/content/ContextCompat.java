// Stand-in for AndroidX core's ContextCompat (an AAR this Maven build cannot use): the members the tree
// calls, on the platform's own API.
package androidx.core.content;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.content.Intent;
import android.os.Build;
import android.os.Process;

public class ContextCompat {

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }


    public static void startForegroundService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
