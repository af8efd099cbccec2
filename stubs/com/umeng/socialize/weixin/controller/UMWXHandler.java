// Stand-in for Umeng's social SDK: the WeChat handler; with the circle flag it stands for WeChat moments.
package com.umeng.socialize.weixin.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
    private boolean mToCircle;

    public UMWXHandler(Activity activity, String appId, String appSecret) {
    }

    public void setToCircle(boolean toCircle) {
        mToCircle = toCircle;
    }

    @Override
    public SHARE_MEDIA getPlatform() {
        return mToCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
    }
}
