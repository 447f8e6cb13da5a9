// Stand-in for androidx.core's ShortcutManagerCompat (an AAR this Maven build cannot use): the
// platform ShortcutManager.
package androidx.core.content.pm;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import java.util.ArrayList;
import java.util.List;

public class ShortcutManagerCompat {

    private static ShortcutManager manager(Context context) {
        return context.getSystemService(ShortcutManager.class);
    }

    public static void removeAllDynamicShortcuts(Context context) {
        manager(context).removeAllDynamicShortcuts();
    }

    public static boolean pushDynamicShortcut(Context context, ShortcutInfoCompat shortcut) {
        // The platform call exists only from API 30; the library falls back on older versions, but
        // this stub does not.
        manager(context).pushDynamicShortcut(shortcut.info);
        return true;
    }

    public static List<ShortcutInfoCompat> getDynamicShortcuts(Context context) {
        List<ShortcutInfoCompat> result = new ArrayList<>();
        for (ShortcutInfo info : manager(context).getDynamicShortcuts()) {
            result.add(new ShortcutInfoCompat(info));
        }
        return result;
    }
}
