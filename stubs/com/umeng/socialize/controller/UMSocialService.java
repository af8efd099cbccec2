// Stand-in for Umeng's social SDK: the share board, share posting and sign-in; nothing leaves the device.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {
    private final Map<SHARE_MEDIA, BaseShareContent> mMedia = new HashMap<>();
    private String mShareContent;
    private AlertDialog mBoard;

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    // The text shared to a platform that has no content of its own.
    public void setShareContent(String content) {
        mShareContent = content;
    }

    public void setShareMedia(BaseShareContent media) {
        mMedia.put(media.getTargetPlatform(), media);
    }

    // The content set for a platform, or null.
    public BaseShareContent getShareMedia(SHARE_MEDIA platform) {
        return mMedia.get(platform);
    }

    // Shows the board of the configured platforms; choosing one posts the share there.
    public void openShare(final Activity activity, boolean isDirectShare) {
        final SHARE_MEDIA[] platforms = getConfig().getPlatforms();
        String[] labels = new String[platforms.length];
        for (int i = 0; i < platforms.length; i++) {
            labels[i] = platforms[i].toString();
        }
        dismissShareBoard();
        mBoard = new AlertDialog.Builder(activity)
                .setTitle(mShareContent)
                .setItems(labels, (dialog, which) -> postShare(activity, platforms[which],
                        new SocializeListeners.SnsPostListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                                Toast.makeText(activity, platform + (eCode == 200 ? " 分享成功" : " 分享失败"),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }))
                .show();
    }

    public boolean isOpenShareBoard() {
        return mBoard != null && mBoard.isShowing();
    }

    public void dismissShareBoard() {
        if (mBoard != null) {
            mBoard.dismiss();
            mBoard = null;
        }
    }

    // A platform takes the share when its SSO handler is added and there is text to share.
    public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        BaseShareContent media = mMedia.get(platform);
        String text = media != null ? media.getShareContent() : mShareContent;
        boolean taken = getConfig().getSsoHandler(platform) != null && !TextUtils.isEmpty(text);
        // Nothing is posted anywhere and onStart is never called: the listener is told at once, on
        // the calling thread, 200 when the platform's SSO handler was added and the text is not
        // empty, else 40000. Umeng's SDK sends the share to the platform and reports the
        // platform's answer.
        listener.onComplete(platform, taken ? 200 : 40000, new SocializeEntity());
    }

    public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
        UMSsoHandler handler = getConfig().getSsoHandler(platform);
        if (handler == null) {
            listener.onError(new SocializeException(platform + " is not configured"), platform);
        } else {
            // No platform app or sign-in page is opened: the handler answers at once from the
            // account a test set with setAccount, whereas Umeng's SDK signs in through the
            // platform itself.
            handler.authorize(listener);
        }
    }
}
