// Stand-in for Umeng's social SDK (not served here): the content shared to SINA.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SinaShareContent extends BaseShareContent {
    @Override
    public SHARE_MEDIA getTargetPlatform() {
        return SHARE_MEDIA.SINA;
    }
}
