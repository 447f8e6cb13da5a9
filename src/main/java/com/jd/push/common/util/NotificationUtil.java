/*
 * Below API 24 this answers true, because areNotificationsEnabled only exists from API 24 on.
 */
package com.jd.push.common.util;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class NotificationUtil {

    /**
     * 应用的通知是否打开
     */
    public static boolean isNotificationOpen(Context context) {
        if (Build.VERSION.SDK_INT < 24) {
            return true;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return nm != null && nm.areNotificationsEnabled();
    }
}
