// Stand-in for Umeng's social SDK: the image of a share, a resource id or an image url.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final int mResId;
    private final String mUrl;

    public UMImage(Context context, int resId) {
        mResId = resId;
        mUrl = null;
    }

    public UMImage(Context context, String url) {
        mResId = 0;
        mUrl = url;
    }

    // 0 for an image url.
    public int getResId() {
        return mResId;
    }

    // null for a resource image.
    public String toUrl() {
        return mUrl;
    }
}
