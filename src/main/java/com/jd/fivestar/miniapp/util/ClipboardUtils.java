/*
 * Puts the given text on the system clipboard as one plain-text clip, labelled with the app's
 * package name, replacing whatever clip was there before.
 */
package com.jd.fivestar.miniapp.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.facebook.react.bridge.ReactContext;

public class ClipboardUtils {

    /**
     * 复制文本到剪贴板
     */
    public static void copyToClipboard(ReactContext context, CharSequence text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(context.getPackageName(), text);
        clipboard.setPrimaryClip(clip);
    }
}
