// Stand-in for Umeng's social SDK: the content shared to QZONE.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class QZoneShareContent extends BaseShareContent {
    public QZoneShareContent() {
        super(SHARE_MEDIA.QZONE);
    }
}
