/*
 * Sets up the Umeng push SDK through a lazily created singleton. onAppStart keeps the context,
 * turns off notification merging, starts the agent, enables push with a callback that logs the
 * device token, and installs the click handler. onDealMsg installs the same click handler again
 * plus a message handler whose notifications use the launcher icon. A tapped custom-action
 * notification opens MessageActivity with its title and custom payload, and a URL notification
 * opens ThirdpartyActivity with its URL and title.
 */
package com.telvolio.webapp.manage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telvolio.kipbywc.R;
import com.telvolio.webapp.activity.MessageActivity;
import com.telvolio.webapp.activity.ThirdpartyActivity;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.utils.L;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.entity.UMessage;

public class PushManage {

	private static PushManage mInstance;
	private Context mContext;

	private PushManage() {
	}

	/**
	 * Synchronized so concurrent first calls cannot create two instances.
	 */
	public static synchronized PushManage getInstance() {
		if (mInstance == null) {
			mInstance = new PushManage();
		}
		return mInstance;
	}

	public void onAppStart(Context context) {
		// The registration callback reads this field, so onAppStart must run before registration
		// completes; onDealMsg does not set it.
		mContext = context;
		PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.setMergeNotificaiton(false);
		mPushAgent.onAppStart();
		mPushAgent.enable(mRegisterCallback);
		mPushAgent.setNotificationClickHandler(notificationClickHandler);
	}

	public void onDealMsg(Context context) {
		PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.setNotificationClickHandler(notificationClickHandler);
		UmengMessageHandler messageHandler = new UmengMessageHandler() {
			@Override
			public int getSmallIconId(Context context, UMessage message) {
				return R.mipmap.ic_launcher;
			}
		};
		mPushAgent.setMessageHandler(messageHandler);
	}

	public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {

		@Override
		public void onRegistered(String registrationId) {
			// The token is read back from UmengRegistrar with the stored context rather than taken
			// from the registrationId argument.
			final String device_token = UmengRegistrar.getRegistrationId(mContext);
			L.d("token:"+device_token );
		}
	};

	/**
	 * Custom-action pushes open MessageActivity and URL pushes open ThirdpartyActivity; the other actions
	 * keep the SDK defaults.
	 */
	UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {

		@Override
		public void dealWithCustomAction(Context context, UMessage msg) {
			openMessageActivity(context, msg);
		}

		@Override
		public void openUrl(Context context, UMessage msg) {
			openUrlActivity(context, msg);
		}

		@Override
		public void openActivity(Context context, UMessage msg) {
			super.openActivity(context, msg);
		}

		@Override
		public void launchApp(Context context, UMessage msg) {
			super.launchApp(context, msg);
		}

	};

	private void openMessageActivity(Context context, UMessage msg) {

		Intent intent = new Intent(context, MessageActivity.class);
		// NEW_TASK is required because the context passed to a click handler need not be an
		// Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle mBundle = new Bundle();
		mBundle.putString(Constants.TITLE_PARAM, msg.title);
		// The custom payload goes to MessageActivity as a string under PUSH_MESSAGE.
		mBundle.putString(Constants.PUSH_MESSAGE, msg.custom);
		intent.putExtras(mBundle);
		context.startActivity(intent);
	}

	private void openUrlActivity(Context context, UMessage msg) {
		Intent intent = new Intent(context, ThirdpartyActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle mBundle = new Bundle();
		mBundle.putString(Constants.URL_PARAM, msg.url);
		mBundle.putString(Constants.TITLE_PARAM, msg.title);
		intent.putExtras(mBundle);
		context.startActivity(intent);
	}
}
