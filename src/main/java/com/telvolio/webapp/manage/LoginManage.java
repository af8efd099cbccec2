package com.telvolio.webapp.manage;

import android.app.Activity;
import android.os.Bundle;

import com.telvolio.kipbywc.R;
import com.telvolio.webapp.commons.Constants;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Locale;

/**
 * Third-party sign-in through Umeng's social SDK: the platform's SSO handler is added with the
 * app's keys, then an OAuth verify answers with the user's data or an error.
 */
public class LoginManage {

    public interface LoginListener {
        /**
         * @param user the signed-in user's data, null when the sign-in failed
         * @param error why it failed, null on success
         */
        void onLogin(String platform, Bundle user, String error);
    }

    private final Activity mActivity;
    private final UMSocialService mController = UMServiceFactory
            .getUMSocialService(Constants.DESCRIPTOR);

    public LoginManage(Activity activity) {
        mActivity = activity;
    }

    /**
     * @param platform qq, weixin or sina (any case)
     */
    public void login(final String platform, final LoginListener listener) {
        SHARE_MEDIA media;
        try {
            media = SHARE_MEDIA.valueOf(String.valueOf(platform).toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            listener.onLogin(platform, null, "unknown platform: " + platform);
            return;
        }
        switch (media) {
            case QQ:
                new UMQQSsoHandler(mActivity, mActivity.getString(R.string.qq_app_id),
                        mActivity.getString(R.string.qq_app_key)).addToSocialSDK();
                break;
            case WEIXIN:
                new UMWXHandler(mActivity, mActivity.getString(R.string.wx_app_id),
                        mActivity.getString(R.string.wx_app_secret)).addToSocialSDK();
                break;
            case SINA:
                mController.getConfig().setSsoHandler(new SinaSsoHandler());
                break;
            default:
                break;
        }
        mController.doOauthVerify(mActivity, media, new SocializeListeners.UMAuthListener() {
            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platformMedia) {
                listener.onLogin(platform, value, null);
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platformMedia) {
                listener.onLogin(platform, null, e.getMessage());
            }
        });
    }
}
