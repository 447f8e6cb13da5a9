// Stand-in for androidx.core's ViewCompat (an AAR): the insets controller of a view's window.
package androidx.core.view;

import android.os.Build;
import android.view.View;
import android.view.WindowInsetsController;

public final class ViewCompat {
    private ViewCompat() {
    }

    /** Null when the view is not attached to a window (as the library answers). */
    public static WindowInsetsControllerCompat getWindowInsetsController(View view) {
        if (Build.VERSION.SDK_INT < 30) {
            return null;
        }
        WindowInsetsController controller = view.getWindowInsetsController();
        return controller == null ? null : new WindowInsetsControllerCompat(controller);
    }
}
