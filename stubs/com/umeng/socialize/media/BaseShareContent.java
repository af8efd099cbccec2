// Stand-in for Umeng's social SDK (not served here): the content shared to one platform.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class BaseShareContent {
    private String mContent;
    private String mTitle;
    private String mTargetUrl;
    private UMImage mImage;

    public abstract SHARE_MEDIA getTargetPlatform();

    public void setShareContent(String content) {
        mContent = content;
    }

    public String getShareContent() {
        return mContent;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTargetUrl(String targetUrl) {
        mTargetUrl = targetUrl;
    }

    public void setShareImage(UMImage image) {
        mImage = image;
    }

    public void setShareMedia(UMImage image) {
        mImage = image;
    }
}
