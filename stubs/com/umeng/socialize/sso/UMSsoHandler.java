// Stand-in for Umeng's social SDK (not served here): a platform's single sign-on handler. There is
// no platform app on this host to sign in with, so a sign-in answers failure unless a test's own
// call has set the account signed in on that platform (setAccount). The answer comes through
// authorizeCallBack, the same way the platform app's activity result would.
package com.umeng.socialize.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.HashMap;
import java.util.Map;

public abstract class UMSsoHandler {
    private static final int REQUEST_CODE_BASE = 5650;
    private static final Map<SHARE_MEDIA, Bundle> sAccounts = new HashMap<>();
    private final String mAppId;
    private SocializeListeners.UMAuthListener mPending;

    protected UMSsoHandler() {
        mAppId = null;
    }

    protected UMSsoHandler(Activity activity, String appId, String appKey) {
        mAppId = appId;
    }

    public abstract SHARE_MEDIA getPlatform();

    public int getRequestCode() {
        return REQUEST_CODE_BASE + getPlatform().ordinal();
    }

    public void addToSocialSDK() {
        SocializeConfig.getSocializeConfig().setSsoHandler(this);
    }

    /** Sets (or with null clears) the account signed in on the platform; for tests. */
    public static synchronized void setAccount(SHARE_MEDIA platform, Bundle user) {
        if (user == null) {
            sAccounts.remove(platform);
        } else {
            sAccounts.put(platform, user);
        }
    }

    public void authorize(SocializeListeners.UMAuthListener listener) {
        mPending = listener;
        Bundle user;
        synchronized (UMSsoHandler.class) {
            user = sAccounts.get(getPlatform());
        }
        // A handler added with an empty app id cannot reach its platform.
        if (user == null || (mAppId != null && TextUtils.isEmpty(mAppId))) {
            authorizeCallBack(getRequestCode(), Activity.RESULT_CANCELED, null);
        } else {
            authorizeCallBack(getRequestCode(), Activity.RESULT_OK, new Intent().putExtras(user));
        }
    }

    /** Hands the platform's answer to the sign-in waiting on this handler, if any. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        SocializeListeners.UMAuthListener listener = mPending;
        if (listener == null || requestCode != getRequestCode()) {
            return;
        }
        mPending = null;
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            listener.onComplete(data.getExtras(), getPlatform());
        } else {
            listener.onError(new SocializeException(getPlatform() + " sign-in failed"), getPlatform());
        }
    }
}
