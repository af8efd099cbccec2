// Stand-in for Umeng's social SDK: a platform's single sign-on handler. No platform app is here to sign in with, so a
// sign-in fails unless a test has set the account signed in on that platform (setAccount).
package com.umeng.socialize.sso;

import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.HashMap;
import java.util.Map;

public abstract class UMSsoHandler {
    private static final Map<SHARE_MEDIA, Bundle> sAccounts = new HashMap<>();

    public abstract SHARE_MEDIA getPlatform();

    public int getRequestCode() {
        return 5650 + getPlatform().ordinal();
    }

    public void addToSocialSDK() {
        SocializeConfig.getSocializeConfig().setSsoHandler(this);
    }

    // For tests; null signs the platform's account out.
    public static void setAccount(SHARE_MEDIA platform, Bundle user) {
        sAccounts.put(platform, user);
    }

    public void authorize(SocializeListeners.UMAuthListener listener) {
        Bundle user = sAccounts.get(getPlatform());
        if (user == null) {
            listener.onError(new SocializeException(getPlatform() + " sign-in failed"), getPlatform());
        } else {
            listener.onComplete(user, getPlatform());
        }
    }

    // The platform app's activity result; none comes here.
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
