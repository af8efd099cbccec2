// Stand-in for Umeng's social SDK (not served here): the QQ single sign-on handler (see UMSsoHandler).
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMQQSsoHandler extends UMSsoHandler {
    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
        super(activity, appId, appKey);
    }

    @Override
    public SHARE_MEDIA getPlatform() {
        return SHARE_MEDIA.QQ;
    }
}
