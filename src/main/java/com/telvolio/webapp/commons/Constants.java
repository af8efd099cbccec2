/*
 * Holds shared constant strings and request codes, and builds the download directory path. Most
 * values are keys and prefixes read elsewhere: bundle keys for the web page screens,
 * shared-preference keys for the splash ad, and operation URL prefixes that each begin with the
 * INTERCEPT_URL text. getDowloadDir is the only method, and it also creates the directory it
 * returns.
 */
package com.telvolio.webapp.commons;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.telvolio.kipbywc.R;

import java.io.File;

public class Constants {
    /**
     * URL_PARAM and TITLE_PARAM are the Bundle keys that MenuLeftFragment and SplashFragment put
     * the page address and title under when they start ThirdpartyActivity.
     */
    public static final String URL_PARAM = "url";
    public static final String TITLE_PARAM = "titleText";
    public static final int QRCODE_REQUEST_CODE = 1000;
    private static final String TIPS = "请移步官方网站 ";
    private static final String END_TIPS = ", 查看相关说明.";
    public static final String PERMISSION_URL = TIPS + "http://wiki.connect.qq.com/openapi权限申请" + END_TIPS;
    public static final String TENCENT_OPEN_URL = TIPS + "http://wiki.connect.qq.com/android_sdk使用说明" + END_TIPS;
    /**
     * Every operation prefix starts with the same text as INTERCEPT_URL and ends in "?", so query
     * parameters can follow the prefix directly.
     */
    public final static String SHARE_OPERATE = "http://local/share?";
    public final static String QRCODER_OPERATE = "http://local/qrcoder?";
    public final static String AUDIO_OPERATE = "http://local/audio?";
    public final static String LOGIN_OPERATE = "http://local/login?";
    public final static String CLEAN_CACHE_OPERATE = "http://local/cleanCache?";
    public final static String DOWNLOAD_OPERATE = "http://local/downLoadManage?";
    public final static String PAY_OPERATE = "http://local/pay?";
    public static final String PUSH_MESSAGE = "pushMessage";
    public static final String IS_FIRST_LOAD = "isFirstLoad";
    public static final String DESCRIPTOR = "com.umeng.login";// QQ用
    /**
     * SplashFragment reads ADV_NAME_KEY (the cached image file name) and ADV_OBJECT (a serialized
     * AdveMode) from SPUtils, with "" as the default.
     */
    public final static String ADV_TIME_KEY = "advTime";// 启动页显示时间
    public final static String ADV_NAME_KEY = "advName";//启动页图片
    public final static String ADV_OBJECT = "advObject";//广告对象
    /**
     * 友盟分享
     */
    public final static String SHARE_TITLE = "title=";
    /**
     * Each share key includes its trailing "=", so a value can be appended directly after it.
     */
    public final static String SHARE_CONTENT = "content=";
    public final static String SHARE_TARGETURL = "targeturl=";
    public static final String SHARE_imageurl = "imageurl=";
    //微信分享文本内容标题
    public static final String SOCIAL_TITLE = "友盟社会化组件帮助应用快速整合分享功能";
    //微信分享文本内容
    public static final String SOCIAL_CONTENT = "友盟社会化组件（SDK）让移动应用快速整合社交分享功能，我们简化了社交平台的接入，为开发者提供坚实的基础服务：（一）支持各大主流社交平台，（二）支持图片、文字、gif动图、音频、视频；@好友，关注官方微博等功能（三）提供详尽的后台用户社交行为分析。http://www.umeng.com/social";
    //微信分享所需图片地址
    public static final String SOCIAL_IMAGE = "http://www.umeng.com/images/pic/banner_module_social.png";
    //微信分享跳转的链接地址
    public static final String SOCIAL_LINK = "http://www.umeng.com/social";
    /**
     * 请求的拦截地址
     */
    public final static String INTERCEPT_URL = "http://local/";


    /**
     * Returns "" when external storage is not mounted, and does not create anything in that case;
     * otherwise it returns an absolute path under the external storage root.
     */
    public static String getDowloadDir(Context context) {
        String dir = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String path = context.getResources().getString(R.string.download_path);
            // With an empty download_path resource, the default is <root>/<package>/DownLoad; with
            // root /sdcard and package com.telvolio.kipbywc this gives
            // /sdcard/com.telvolio.kipbywc/DownLoad.
            if (TextUtils.isEmpty(path)) {
                dir = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + File.separator + context.getPackageName()
                        + File.separator + "DownLoad";
            } else {
                // A non-empty resource is taken relative to the external root, so "app/files"
                // becomes <root>/app/files.
                dir = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + File.separator + path;
            }
            File file = new File(dir);
            // mkdirs also creates missing parents; its boolean result is ignored, so the returned
            // path is not guaranteed to exist.
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return dir;
    }
}
