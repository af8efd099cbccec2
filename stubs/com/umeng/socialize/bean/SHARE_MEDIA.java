// Stand-in for Umeng's social SDK: the platforms a share or sign-in can target.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ("QQ"), QZONE("QQ空间"), WEIXIN("微信"), WEIXIN_CIRCLE("微信朋友圈"), SINA("新浪微博"), TENCENT("腾讯微博");

    private final String mLabel;

    SHARE_MEDIA(String label) {
        mLabel = label;
    }

    @Override
    public String toString() {
        return mLabel;
    }
}
