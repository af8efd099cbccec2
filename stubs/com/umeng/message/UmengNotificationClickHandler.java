// Stand-in for Umeng push (com.umeng.message, not served here): a tapped message goes to the
// method named by its after_open: go_custom, go_url, go_activity, go_app (the default).
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    void handleMessage(Context context, UMessage msg) {
        if ("go_custom".equals(msg.after_open)) {
            dealWithCustomAction(context, msg);
        } else if ("go_url".equals(msg.after_open)) {
            openUrl(context, msg);
        } else if ("go_activity".equals(msg.after_open)) {
            openActivity(context, msg);
        } else {
            launchApp(context, msg);
        }
    }

    public void dealWithCustomAction(Context context, UMessage msg) {
    }

    /**
     * Opens nothing in this stub, unlike Umeng, which opens the message's url in a browser.
     */
    public void openUrl(Context context, UMessage msg) {
    }

    // The message's activity (a class name of the app), else the launcher activity.
    public void openActivity(Context context, UMessage msg) {
        if (TextUtils.isEmpty(msg.activity)) {
            launchApp(context, msg);
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, msg.activity);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void launchApp(Context context, UMessage msg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
