/*
 * Receives push SDK callbacks and passes them to the shared push manager. Arrived and pass-through
 * messages are forwarded as arrivals, and a tapped SDK notification is forwarded and then
 * relaunches the app after a short delay. Pass-through messages are also turned into local
 * notifications whose tap sends the "com.jd.fs.pushmessage" broadcast handled by
 * FsPushMessageReceiver. The manager's shared unreadCount serves as both the notification id and
 * the pending-intent request code, so each shown notification gets its own slot.
 */
package com.jd.fs.JDIDoga.FsNativeUtils.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.LogUtils;
import com.jd.fs.JDIDoga.FsNativeUtils.manager.FsPushManager;
import com.jd.push.JDPushCallbackAdapter;
import com.jd.push.RegisterStatus;
import com.jd.push.common.util.NotificationUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JDPushReceiver extends JDPushCallbackAdapter {
    @Override
    public void onClickMessage(final Context context, final String message, final int notificationId) {
        LogUtils.i("push click", "msg:" + message, "notificationId:" + notificationId);
        //点击事件
        FsPushManager.getInstance().sendReceivePushMessage(message, notificationId);
        try {
            // new Handler() binds to the calling thread's looper and throws if that thread has
            // none; the catch then launches the app at once instead of after 100 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.i("push 延时启动");
                    startMainActivity(context, message, notificationId);
                }
            }, 100);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("push 延时启动异常，则直接启动应用");
            startMainActivity(context, message, notificationId);
        }
    }

    public final void startMainActivity(Context context, String message, int notificationId) {
        LogUtils.i("push 启动MainActivity");
        String packageName = context.getPackageName();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // NEW_TASK is needed because the context here need not be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // These are the same extra keys the local-notification broadcast uses, so both paths
        // deliver the message and id the same way.
        intent.putExtra("pushMessageArgs", message);
        intent.putExtra("notificationId", notificationId);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageArrived(Context context, String message) {
        super.onMessageArrived(context, message);
        LogUtils.i("push onMessageArrived", "msg:" + message);
        FsPushManager.getInstance().sendMessageArrived(message);
    }

    @Override
    public void onPushMessage(Context context, String message) {
        LogUtils.i("push onPushMessage", "msg:" + message);
        // Reported through the same manager call as onMessageArrived, then shown as a local
        // notification.
        FsPushManager.getInstance().sendMessageArrived(message);
        showPushNotification(context, message);
    }

    @Override
    public void onStationMessage(Context context, String message) {
        super.onStationMessage(context, message);
        LogUtils.i("push onStationMessage", message);
    }

    @Override
    public void onRegisterStatus(boolean isSuccess, RegisterStatus status) {
        LogUtils.i("push onRegisterStatus", isSuccess, status);
    }

    @Override
    public void onToken(Context context, String deviceToken, int channelId) {
        LogUtils.i("push token", "deviceToken:" + deviceToken, "channelId:" + channelId);
    }

    /**
     * 注意：
     * ChannelId和ChannelName 取自消息的 extras，未配置时使用默认值，此时显示的是 推送通知
     * @param context
     * @param message
     */
    public final void showPushNotification(Context context, String message) {
        String packageName = context.getPackageName();
        // Nothing is shown or counted when notifications are disabled for the app.
        if (NotificationUtil.isNotificationOpen(context)) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                // title, payload and extras are required; a message that is not JSON or lacks any
                // of them throws JSONException, which is caught below, and nothing is posted.
                String title = jsonObject.getString("title");
                String payload = jsonObject.getString("payload");
                JSONObject extras = jsonObject.getJSONObject("extras");

                // The channel defaults to id "7", and extras can override the id and the name
                // separately.
                String channelId = "7";
                String channelName = "推送通知";
                if (extras.has("channel_id")) {
                    channelId = extras.getString("channel_id");
                }
                if (extras.has("channel_name")) {
                    channelName = extras.getString("channel_name");
                }
                // Called on every post; creating a channel with an existing id keeps the user's
                // settings but can update its name.
                createNotificationChannel(context, channelId, channelName);//创建，显示的是配置的值
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                        .setAutoCancel(true)
                        .setContentTitle(title)//通知标题
                        .setContentText(payload);//通知内容缩略
                // The icon is looked up by name among the mipmaps; a missing resource yields 0,
                // which is then used for both the small and the large icon.
                int colorId = context.getResources().getIdentifier("ic_launcher_fs", "mipmap", packageName);
                builder.setSmallIcon(colorId);
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), colorId);
                builder.setLargeIcon(bitmap);
                //点击跳转
                Intent intent = new Intent("com.jd.fs.pushmessage");
                intent.setPackage(packageName);
                intent.putExtra("pushMessageArgs", message);
                // The tap broadcast always carries notificationId 0, not the id passed to notify.
                intent.putExtra("notificationId", 0);
                // Using unreadCount as the request code keeps each notification's PendingIntent
                // distinct; with a shared code, FLAG_UPDATE_CURRENT would overwrite the earlier
                // extras. FLAG_IMMUTABLE is required when targeting API 31 or later.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, FsPushManager.unreadCount, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);//点击消息通知的跳转
                builder.setContentIntent(pendingIntent);
                Notification notification = builder.build();
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                //多个推送时，id自增
                mNotificationManager.notify(FsPushManager.unreadCount, notification);
                FsPushManager.unreadCount++;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 适配android 8 以后的新建 渠道(Channel)的方式
     * ， 必须有channelId
     *
     * @param channelId
     * @param channelName
     */
    public final void createNotificationChannel(Context context, String channelId, String channelName) {
        // Channels exist only from API 26; on older versions the builder's channel id is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // 通知优先级 importance
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            notificationManager.createNotificationChannel(mChannel);
        }
    }

}
