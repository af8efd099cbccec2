// Stand-in for Umeng's social SDK: the content shared to one platform: its text, title, target url and image.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class BaseShareContent {
    private final SHARE_MEDIA mPlatform;
    private String mContent;
    private String mTitle;
    private String mTargetUrl;
    private UMImage mImage;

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
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTargetUrl(String targetUrl) {
        mTargetUrl = targetUrl;
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }

    public void setShareImage(UMImage image) {
        mImage = image;
    }

    public void setShareMedia(UMImage image) {
        mImage = image;
    }

    public UMImage getShareMedia() {
        return mImage;
    }
}
