// Stand-in for Umeng push's PushAgent (com.umeng.message, not served here). There is no push
// server: enable() registers with a local device token (made once, kept in SharedPreferences) and
// a run hands a message in with deliver(UMessage). The message handler shows it as a notification;
// its tap (the notification's content intent, a broadcast to this agent) goes to the click
// handler, which acts by the message's after_open.
package com.umeng.message;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {

    private static final String ACTION_CLICK = "com.umeng.message.NOTIFICATION_CLICK";
    private static final String EXTRA_ID = "notify_id";

    private static PushAgent mInstance;

    private final Context mContext;
    private final SparseArray<UMessage> mShown = new SparseArray<UMessage>();
    private boolean mMerge = true;
    private int mLastId;
    private UmengMessageHandler mMessageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler mClickHandler = new UmengNotificationClickHandler();

    private PushAgent(Context context) {
        mContext = context;
        BroadcastReceiver clicks = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int id = intent.getIntExtra(EXTRA_ID, -1);
                UMessage msg = mShown.get(id);
                if (msg != null) {
                    mShown.remove(id);
                    mClickHandler.handleMessage(mContext, msg);
                }
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_CLICK);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(clicks, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(clicks, filter);
        }
    }

    // One agent per application.
    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (mInstance == null || mInstance.mContext != app) {
            mInstance = new PushAgent(app);
        }
        return mInstance;
    }

    // Merged: a new message replaces the shown one; otherwise each gets its own notification.
    public void setMergeNotificaiton(boolean merge) {
        mMerge = merge;
    }

    // The service counts app starts for its statistics; there is nothing to count here.
    public void onAppStart() {
    }

    public void enable(IUmengRegisterCallback callback) {
        String token = UmengRegistrar.getRegistrationId(mContext);
        if (TextUtils.isEmpty(token)) {
            token = UUID.randomUUID().toString().replace("-", "");
            mContext.getSharedPreferences(UmengRegistrar.PREFS, Context.MODE_PRIVATE).edit()
                    .putString(UmengRegistrar.KEY_TOKEN, token).commit();
        }
        if (callback != null) {
            callback.onRegistered(token);
        }
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        mClickHandler = handler;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        mMessageHandler = handler;
    }

    /**
     * The push service's part: a message arrives and is shown. Returns the notification id.
     */
    public int deliver(UMessage msg) {
        int id = mMerge ? 1 : ++mLastId;
        mShown.put(id, msg);
        Intent click = new Intent(ACTION_CLICK).setPackage(mContext.getPackageName()).putExtra(EXTRA_ID, id);
        PendingIntent pending = PendingIntent.getBroadcast(mContext, id, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mMessageHandler.dealWithNotificationMessage(mContext, msg, id, pending);
        return id;
    }
}
