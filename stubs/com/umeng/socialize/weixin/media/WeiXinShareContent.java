// Stand-in for Umeng's social SDK: the content shared to WEIXIN.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
    public WeiXinShareContent() {
        super(SHARE_MEDIA.WEIXIN);
    }
}
