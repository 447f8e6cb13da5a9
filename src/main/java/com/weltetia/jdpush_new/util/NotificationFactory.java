/*
 * Supplies the INotification that builds the push service's foreground notification, with the
 * app's icon and its label as the title. On Android O and later it first creates a
 * minimum-importance channel, because notifications there must name a channel.
 */
package com.weltetia.jdpush_new.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.weltetia.jdpush_new.entity.INotification;

/**
 * 推送服务的前台通知
 */
public class NotificationFactory {
    private static final String CHANNEL_ID = "jdpush_service";

    public static INotification createNotification(Context context) {
        return new INotification() {
            @Override
            public Notification create(Context context) {
                Notification.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Creating a channel whose id already exists does not add a second one, so
                    // create can run each time the service starts.
                    nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送服务", NotificationManager.IMPORTANCE_MIN));
                    builder = new Notification.Builder(context, CHANNEL_ID);
                } else {
                    builder = new Notification.Builder(context);
                }
                // The small icon is the application's icon resource id, and the title is the label
                // loaded through the package manager.
                return builder.setSmallIcon(context.getApplicationInfo().icon)
                        .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                        .build();
            }
        };
    }
}
