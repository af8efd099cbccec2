// Stand-in for Umeng's social SDK: the listeners of a share post and of an OAuth sign-in.
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.exception.SocializeException;

public class SocializeListeners {

    public interface SnsPostListener {
        void onStart();

        // eCode 200 when the platform took the share.
        void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
    }

    public interface UMAuthListener {
        void onComplete(Bundle value, SHARE_MEDIA platform);

        void onError(SocializeException e, SHARE_MEDIA platform);
    }
}
