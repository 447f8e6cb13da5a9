package androidx.core.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for AndroidX core's ContextCompat (an AAR): the members the tree calls, on the
 * platform's own API.
 */
public class ContextCompat {

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
