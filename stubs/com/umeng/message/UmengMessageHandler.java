// Stand-in for Umeng push (com.umeng.message, not served here): shows a message as a notification.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public int getSmallIconId(Context context, UMessage message) {
        return context.getApplicationInfo().icon;
    }

    void dealWithNotificationMessage(Context context, UMessage message, int notifyId, PendingIntent clickIntent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("umeng_push", "push", NotificationManager.IMPORTANCE_DEFAULT));
        Notification.Builder builder = new Notification.Builder(context, "umeng_push")
                .setSmallIcon(getSmallIconId(context, message))
                .setContentTitle(message.title)
                .setContentText(message.text)
                .setAutoCancel(true)
                .setContentIntent(clickIntent);
        manager.notify(notifyId, builder.build());
    }
}
