/*
 * Bridges React Native calls to Android dynamic launcher shortcuts. setShortcuts replaces the
 * whole dynamic set: it clears what exists, then builds one shortcut per JS item that opens the
 * app's launch intent tagged with intentType, key and title. getShortcuts reads the dynamic set
 * back in the same key/title/shortTitle shape. Both resolve the promise through ResultReturnUtils
 * with a status code instead of rejecting it, and both stop early below API 25.
 */
package com.jd.fs.JDIDoga.FsNativeUtils.app.helper;

import android.content.Intent;
import android.os.Build;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.jd.fs.JDIDoga.FsNativeUtils.app.enums.IntentTypeEnum;
import com.jd.fs.JDIDoga.FsNativeUtils.app.enums.ShortcutEnum;
import com.jd.fs.androidutil.ResultReturnUtils;

import java.util.List;

public class ShortcutHelper {

    /**
     * Resolves status 0 when every item was pushed, 2 when only some were, and 1 when none were or
     * the OS is too old; the message collects each item's failure reason.
     */
    public static void setShortcuts(ReactApplicationContext reactContext, ReadableArray shortcuts, Promise promise) {

        // Dynamic shortcuts need API 25 (N_MR1), so older systems get status 1 at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            ResultReturnUtils.resolveMessage(promise, 1, "当前系统版本不支持设置快捷菜单");
            return;
        }

        // Clearing first makes the JS array the full new set, so shortcuts from earlier calls that
        // it leaves out disappear; a failure here is only printed, and the items are still pushed.
        try {
            ShortcutManagerCompat.removeAllDynamicShortcuts(reactContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With an empty array both counts are 0, so the result is status 0 with "0" created.
        int shortcutCount = shortcuts.size();
        StringBuilder errorBuffer = new StringBuilder();
        int successCount = 0;

        for (int i = 0; i < shortcutCount; i++) {
            try {
                ReadableMap item = shortcuts.getMap(i);
                // Items without key or title are skipped; i + 1 reports a 1-based position.
                if (!(item.hasKey("key") && item.hasKey("title"))) {
                    errorBuffer.append(String.format("第%d个快捷方式缺少必要参数key或title", i + 1))
                            .append("; ");
                    continue;
                }

                String shortcutKey = item.getString("key");
                String title = item.getString("title");
                String shortTitle = item.hasKey("shortTitle") ?
                        item.getString("shortTitle") :
                        title;
                // The icon name picks the drawable through ShortcutEnum; a name it does not know
                // skips the item.
                String iconName = item.getString("icon");
                ShortcutEnum shortcutEnum = ShortcutEnum.getByKey(iconName);
                if (shortcutEnum == null) {
                    errorBuffer.append(String.format("不支持的快捷方式icon类型: %s", iconName))
                            .append("; ");
                    continue;
                }

                // Null when the package has no launchable activity, in which case the item cannot
                // be opened and is skipped.
                Intent quickAppIntent = reactContext
                        .getPackageManager()
                        .getLaunchIntentForPackage(reactContext.getPackageName());
                if (quickAppIntent == null) {
                    errorBuffer.append("无法创建应用启动Intent")
                            .append("; ");
                    continue;
                }

                quickAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // These extras reach the app when the shortcut launches it; getShortcuts reads
                // "key" back from here.
                quickAppIntent.putExtra("intentType", IntentTypeEnum.SHORTCUT.getKey());
                quickAppIntent.putExtra("key", shortcutKey);
                quickAppIntent.putExtra("title", title);

                int iconId = shortcutEnum.getIcon();

                // shortcutKey doubles as the shortcut id, which getShortcuts falls back to when
                // the intent carries no key.
                ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(reactContext, shortcutKey)
                        .setShortLabel(shortTitle)
                        .setLongLabel(title)
                        .setIcon(IconCompat.createWithResource(reactContext, iconId))
                        .setIntent(quickAppIntent)
                        .build();

                // A false result is recorded under the shortcut's key instead of stopping the
                // loop.
                boolean success = ShortcutManagerCompat.pushDynamicShortcut(reactContext, shortcut);
                if (success) {
                    successCount += 1;
                } else {
                    errorBuffer.append(String.format("快捷方式%s创建失败", shortcutKey))
                            .append("; ");
                }
            } catch (Exception e) {
                e.printStackTrace();
                errorBuffer.append(String.format("第%d个快捷方式处理异常: %s", i + 1, e.getMessage()))
                        .append("; ");
            }
        }

        // Example: 3 items with 2 pushed gives status 2 and "2/3"; 0 pushed gives status 1 with
        // every reason joined by "; ".
        if (successCount == shortcutCount) {
            ResultReturnUtils.resolveMessage(promise, 0, String.format("成功创建%d个快捷方式", successCount));
        } else if (successCount > 0) {
            ResultReturnUtils.resolveMessage(promise, 2,
                    String.format("成功创建%d/%d个快捷方式，失败原因: %s", successCount, shortcutCount, errorBuffer.toString()));
        } else {
            ResultReturnUtils.resolveMessage(promise, 1,
                    String.format("快捷方式创建全部失败，原因: %s", errorBuffer.toString()));
        }
    }

    public static void getShortcuts(ReactApplicationContext reactContext, Promise promise) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            ResultReturnUtils.resolveMessage(promise, 1, "当前系统版本不支持快捷菜单");
            return;
        }

        try {
            List<ShortcutInfoCompat> shortcuts = ShortcutManagerCompat.getDynamicShortcuts(reactContext);
            WritableArray result = Arguments.createArray();

            for (ShortcutInfoCompat shortcut : shortcuts) {
                WritableMap item = Arguments.createMap();
                // Prefers the "key" extra and falls back to the shortcut id; for shortcuts made by
                // setShortcuts both hold the same key.
                String key = null;
                Intent intent = shortcut.getIntent();
                if (intent != null && intent.hasExtra("key")) {
                    key = intent.getStringExtra("key");
                }
                if (key == null) {
                    key = shortcut.getId();
                }
                item.putString("key", key);
                // Null labels are sent as empty strings so JS always gets both fields.
                item.putString("title", shortcut.getLongLabel() != null ? shortcut.getLongLabel().toString() : "");
                item.putString("shortTitle", shortcut.getShortLabel() != null ? shortcut.getShortLabel().toString() : "");
                result.pushMap(item);
            }

            ResultReturnUtils.resolveArray(promise, 0, String.format("成功获取%d个快捷方式", shortcuts.size()), result);

        } catch (Exception e) {
            e.printStackTrace();
            // Errors resolve with status 1 and the exception message rather than rejecting the
            // promise.
            ResultReturnUtils.resolveMessage(promise, 1, "获取快捷方式列表失败: " + e.getMessage());
        }
    }
}
