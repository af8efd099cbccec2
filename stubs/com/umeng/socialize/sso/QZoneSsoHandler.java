// Stand-in for Umeng's social SDK: the QZONE single sign-on handler.
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class QZoneSsoHandler extends UMSsoHandler {
    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
    }

    @Override
    public SHARE_MEDIA getPlatform() {
        return SHARE_MEDIA.QZONE;
    }
}
