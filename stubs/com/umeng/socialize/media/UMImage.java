// Stand-in for Umeng's social SDK: the image of a share, a resource id or an image url.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, String url) {
    }
}
