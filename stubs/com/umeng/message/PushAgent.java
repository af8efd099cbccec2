// Stand-in for Umeng push (not served here): a local device token; deliver(UMessage) shows a message.
package com.umeng.message;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.SparseArray;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {

    private static final String ACTION_CLICK = "com.umeng.message.NOTIFICATION_CLICK";

    private static PushAgent mInstance;

    private final Context mContext;
    private final SparseArray<UMessage> mShown = new SparseArray<UMessage>();
    private int mLastId;
    private UmengMessageHandler mMessageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler mClickHandler = new UmengNotificationClickHandler();

    private PushAgent(Context context) {
        mContext = context;
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                UMessage msg = mShown.get(intent.getIntExtra("notify_id", -1));
                if (msg != null) {
                    mClickHandler.handleMessage(mContext, msg);
                }
            }
        }, new IntentFilter(ACTION_CLICK));
    }

    // One agent per application.
    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (mInstance == null || mInstance.mContext != app) {
            mInstance = new PushAgent(app);
        }
        return mInstance;
    }

    // Each message gets its own notification (the app turns merging off).
    public void setMergeNotificaiton(boolean merge) {
    }

    /**
     * Does nothing here, whereas Umeng push reports the app start to its servers, where it counts
     * daily activity and targets pushes.
     */
    public void onAppStart() {
    }

    public void enable(IUmengRegisterCallback callback) {
        String token = UmengRegistrar.getRegistrationId(mContext);
        if (TextUtils.isEmpty(token)) {
            // With no token stored, one is made from a random UUID with its dashes removed and is
            // saved in this app's preferences, whereas Umeng push gets the device token from its
            // service when the device registers.
            token = UUID.randomUUID().toString().replace("-", "");
            mContext.getSharedPreferences(UmengRegistrar.PREFS, Context.MODE_PRIVATE).edit()
                    .putString(UmengRegistrar.KEY_TOKEN, token).commit();
        }
        callback.onRegistered(token);
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        mClickHandler = handler;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        mMessageHandler = handler;
    }

    // The push service's part; returns the notification id.
    public int deliver(UMessage msg) {
        int id = ++mLastId;
        mShown.put(id, msg);
        Intent click = new Intent(ACTION_CLICK).setPackage(mContext.getPackageName()).putExtra("notify_id", id);
        PendingIntent pending = PendingIntent.getBroadcast(mContext, id, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mMessageHandler.dealWithNotificationMessage(mContext, msg, id, pending);
        return id;
    }
}
