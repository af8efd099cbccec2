// Stand-in for Umeng's social SDK (not served here): the SDK-wide settings: SSO handlers of the
// platforms (by platform, found again by their request code), the platforms the share board offers
// and the share flags.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.LinkedHashMap;
import java.util.Map;

public class SocializeConfig {
    private static final SocializeConfig sConfig = new SocializeConfig();
    private final Map<SHARE_MEDIA, UMSsoHandler> mHandlers = new LinkedHashMap<>();
    private SHARE_MEDIA[] mPlatforms = new SHARE_MEDIA[0];
    private boolean mShareLocation;
    private boolean mShareComment;

    public static SocializeConfig getSocializeConfig() {
        return sConfig;
    }

    public synchronized void setSsoHandler(UMSsoHandler handler) {
        mHandlers.put(handler.getPlatform(), handler);
    }

    public synchronized UMSsoHandler getSsoHandler(SHARE_MEDIA platform) {
        return mHandlers.get(platform);
    }

    /** The handler waiting for the activity result with this request code, or null. */
    public synchronized UMSsoHandler getSsoHandler(int requestCode) {
        for (UMSsoHandler handler : mHandlers.values()) {
            if (handler.getRequestCode() == requestCode) {
                return handler;
            }
        }
        return null;
    }

    public void setPlatforms(SHARE_MEDIA[] platforms) {
        mPlatforms = platforms.clone();
    }

    public SHARE_MEDIA[] getPlatforms() {
        return mPlatforms.clone();
    }

    // Kept as set; this stand-in attaches no location and opens no comment editor.
    public void setDefaultShareLocation(boolean shareLocation) {
        mShareLocation = shareLocation;
    }

    public void setDefaultShareComment(boolean shareComment) {
        mShareComment = shareComment;
    }
}
