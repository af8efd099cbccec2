// Stand-in for Umeng's social SDK: the SSO handlers by platform and the platforms the share board offers.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

public class SocializeConfig {
    private static final SocializeConfig sConfig = new SocializeConfig();
    private final Map<SHARE_MEDIA, UMSsoHandler> mHandlers = new HashMap<>();
    private SHARE_MEDIA[] mPlatforms = new SHARE_MEDIA[0];

    public static SocializeConfig getSocializeConfig() {
        return sConfig;
    }

    public void setSsoHandler(UMSsoHandler handler) {
        mHandlers.put(handler.getPlatform(), handler);
    }

    public UMSsoHandler getSsoHandler(SHARE_MEDIA platform) {
        return mHandlers.get(platform);
    }

    // The handler waiting for the activity result with this request code, or null.
    public UMSsoHandler getSsoHandler(int requestCode) {
        for (UMSsoHandler handler : mHandlers.values()) {
            if (handler.getRequestCode() == requestCode) {
                return handler;
            }
        }
        return null;
    }

    public void setPlatforms(SHARE_MEDIA[] platforms) {
        mPlatforms = platforms;
    }

    public SHARE_MEDIA[] getPlatforms() {
        return mPlatforms;
    }

    // No location or comment editor here.
    public void setDefaultShareLocation(boolean shareLocation) {
    }

    public void setDefaultShareComment(boolean shareComment) {
    }
}
