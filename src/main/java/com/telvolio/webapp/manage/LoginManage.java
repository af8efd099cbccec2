/*
 * Turns a platform name into a SHARE_MEDIA value, registers the QQ, WeChat and Sina SSO handlers
 * with app ids from string resources, and starts OAuth verification. The outcome reaches
 * LoginListener as either a user Bundle or an error message, never both.
 */
package com.telvolio.webapp.manage;

import android.app.Activity;
import android.os.Bundle;

import com.telvolio.kipbywc.R;
import com.telvolio.webapp.commons.Constants;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Locale;

// Sign-in on qq, weixin or sina through Umeng's SDK.
public class LoginManage {

    public interface LoginListener {
        void onLogin(String platform, Bundle user, String error);
    }

    private final Activity mActivity;

    public LoginManage(Activity activity) {
        mActivity = activity;
    }

    public void login(String platform, LoginListener listener) {
        SHARE_MEDIA media;
        try {
            // Matching ignores case, so "qq" is looked up as "QQ"; Locale.US keeps letters such as
            // i from turning into other characters on devices with a Turkish locale.
            // String.valueOf turns null into "null", which fails the lookup and is reported rather
            // than thrown.
            media = SHARE_MEDIA.valueOf(String.valueOf(platform).toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            // An unknown name is reported through the listener and returns before any handler is
            // registered.
            listener.onLogin(platform, null, "unknown platform: " + platform);
            return;
        }
        // All three handlers are added on every call, whichever platform was asked for.
        new UMQQSsoHandler(mActivity, mActivity.getString(R.string.qq_app_id),
                mActivity.getString(R.string.qq_app_key)).addToSocialSDK();
        new UMWXHandler(mActivity, mActivity.getString(R.string.wx_app_id),
                mActivity.getString(R.string.wx_app_secret)).addToSocialSDK();
        new SinaSsoHandler().addToSocialSDK();
        SocializeListeners.UMAuthListener authListener = new SocializeListeners.UMAuthListener() {
            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platformMedia) {
                listener.onLogin(platform, value, null);
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platformMedia) {
                listener.onLogin(platform, null, e.getMessage());
            }
        };
        // The result arrives later through authListener; login returns right after starting
        // verification.
        UMServiceFactory.getUMSocialService(Constants.DESCRIPTOR).doOauthVerify(mActivity, media, authListener);
    }
}
