// Stand-in for Umeng's social SDK: the content shared to SINA.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SinaShareContent extends BaseShareContent {
    public SinaShareContent() {
        super(SHARE_MEDIA.SINA);
    }
}
