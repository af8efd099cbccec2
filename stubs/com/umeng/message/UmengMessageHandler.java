// Stand-in for Umeng push (com.umeng.message, not served here): shows a delivered message as a
// notification (title, text) with getSmallIconId's icon; tapping it sends PushAgent's click
// intent.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    static final String CHANNEL_ID = "umeng_push";

    public int getSmallIconId(Context context, UMessage message) {
        return context.getApplicationInfo().icon;
    }

    void dealWithNotificationMessage(Context context, UMessage message, int notifyId, PendingIntent clickIntent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(getSmallIconId(context, message))
                .setContentTitle(message.title)
                .setContentText(message.text)
                .setTicker(message.title)
                .setAutoCancel(true)
                .setContentIntent(clickIntent);
        manager.notify(notifyId, builder.build());
    }
}
