// Stand-in for Umeng's social SDK: the SINA single sign-on handler.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SinaSsoHandler extends UMSsoHandler {
    @Override
    public SHARE_MEDIA getPlatform() {
        return SHARE_MEDIA.SINA;
    }
}
