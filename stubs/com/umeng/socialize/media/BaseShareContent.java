// Stand-in for Umeng's social SDK: the content shared to one platform; only its text is used here.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class BaseShareContent {
    private final SHARE_MEDIA mPlatform;
    private String mContent;

    protected BaseShareContent(SHARE_MEDIA platform) {
        mPlatform = platform;
    }

    public SHARE_MEDIA getTargetPlatform() {
        return mPlatform;
    }

    public void setShareContent(String content) {
        mContent = content;
    }

    public String getShareContent() {
        return mContent;
    }

    public void setTitle(String title) {
    }

    public void setTargetUrl(String targetUrl) {
    }

    public void setShareImage(UMImage image) {
    }

    public void setShareMedia(UMImage image) {
    }
}
