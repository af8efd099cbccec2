/*
 * Handles special page actions, reached either by a link the web view intercepts or by a call from
 * the JS bridge. Each url method checks its prefix or host and returns false without acting, so
 * the caller can try the next one, or performs the action and returns true. Bridge variants take a
 * ready model such as ShareItem, LoginItem or PayModel. Results go back to the page by loading a
 * javascript: url or a forward url. Several methods cast the Context to Activity and the WebView
 * to Browser, so callers must pass those types.
 */
package com.telvolio.webapp.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.momo.zxing.activity.CaptureActivity;
import com.pay.stub.PaySdk;
import com.telvolio.kipbywc.R;
import com.telvolio.webapp.activity.DownLoadManageActivity;
import com.telvolio.webapp.browser.Browser;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.manage.LoginManage;
import com.telvolio.webapp.manage.ShareManage;
import com.telvolio.webapp.modes.LoginItem;
import com.telvolio.webapp.modes.PayModel;
import com.telvolio.webapp.modes.ShareItem;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;

// Page actions by link or JS bridge; a url method returns true if it took the url.
public class OverrideUrlUtils {
    /**
     * JS function that receives a scan's result when the link names no callback.
     */
    private static final String QRCODE_CALLBACK = "qrcodeCallback";
    /**
     * At most one player is alive at a time; each play call replaces it.
     */
    private static MediaPlayer sPlayer;

    public static boolean share(Context context, Browser browser, String url) {
        if (!url.startsWith(Constants.SHARE_OPERATE)) {
            return false;
        }
        // Each value is read from the url's query by its key without the trailing "=".
        share(context, new ShareItem(shareParam(url, Constants.SHARE_TITLE), shareParam(url, Constants.SHARE_CONTENT),
                shareParam(url, Constants.SHARE_imageurl), shareParam(url, Constants.SHARE_TARGETURL)));
        return true;
    }

    public static void share(Context context, ShareItem item) {
        // The QQ and Qzone platforms use the same id and key.
        String qqId = context.getString(R.string.qq_app_id);
        String qqKey = context.getString(R.string.qq_app_key);
        ShareManage shareManage = ShareManage.getInstance(context)
                .addQQPlatform(qqId, qqKey)
                .addQQQZonePlatform(qqId, qqKey)
                .addWXPlatform(context.getString(R.string.wx_app_id), context.getString(R.string.wx_app_secret))
                .addSinaPlatform();
        shareManage.setShareContent(item.getTitle(), item.getContent(), item.getImageurl(), item.getTargeturl());
        shareManage.show(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                SHARE_MEDIA.SINA);
    }

    public static boolean login(Context context, WebView view, String url) {
        if (!url.startsWith(Constants.LOGIN_OPERATE)) {
            return false;
        }
        // The view must be a Browser and the context an Activity.
        login(context, (Browser) view, new LoginItem(param(url, "platform"), param(url, "callback")));
        return true;
    }

    // Calls the page's callback with {platform, success, user or error}.
    public static void login(Context context, Browser browser, LoginItem item) {
        new LoginManage((Activity) context).login(item.getPlatform(), (platform, user, error) -> {
            // For callback onLogin and a successful sign-in, the page gets
            // onLogin({"platform":"...","success":true,"user":{...}}); on failure, "user" is
            // replaced by "error".
            JsonObject outcome = new JsonObject();
            outcome.addProperty("platform", platform);
            // Success is true exactly when a user map came back.
            outcome.addProperty("success", user != null);
            if (user != null) {
                JsonObject data = new JsonObject();
                for (String key : user.keySet()) {
                    // Every value is turned into a string; a null value becomes "null".
                    data.addProperty(key, String.valueOf(user.get(key)));
                }
                outcome.add("user", data);
            } else {
                outcome.addProperty("error", error);
            }
            // Keeps the page's url as the original url.
            browser.loadBaseUrl("javascript:" + item.getCallback() + "(" + outcome + ")");
        });
    }

    public static boolean tel(Context context, String url) {
        // Opens the dialer with the number instead of calling it.
        return url.startsWith("tel:") && start(context, new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
    }

    public static boolean sms(Context context, String url) {
        // Both sms: and smsto: links open a message.
        return (url.startsWith("sms:") || url.startsWith("smsto:"))
                && start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
    }

    public static boolean qrcoder(Context context, String url) {
        if (!url.startsWith(Constants.QRCODER_OPERATE)) {
            return false;
        }
        String callback = param(url, "callback");
        // A missing or empty callback falls back to qrcodeCallback.
        startScanner(context, TextUtils.isEmpty(callback) ? QRCODE_CALLBACK : callback);
        return true;
    }

    public static void qrcoderWithCallback(Context context) {
        startScanner(context, QRCODE_CALLBACK);
    }

    private static void startScanner(Context context, String callback) {
        // The callback name travels in the intent, and the scan result comes back to the
        // activity's onActivityResult under QRCODE_REQUEST_CODE.
        Intent intent = new Intent(context, CaptureActivity.class);
        intent.putExtra("callback", callback);
        ((Activity) context).startActivityForResult(intent, Constants.QRCODE_REQUEST_CODE);
    }

    // From the JS bridge's thread.
    public static void cleanCache(Context context, Browser browser) {
        // Posted to the view's thread, since WebView methods must run on the UI thread.
        browser.post(() -> clearCache(context, browser));
    }

    public static boolean cleanCache(Context context, String url, WebView view) {
        if (!url.startsWith(Constants.CLEAN_CACHE_OPERATE)) {
            return false;
        }
        clearCache(context, view);
        return true;
    }

    private static void clearCache(Context context, WebView view) {
        // true also deletes the web view's disk cache files.
        view.clearCache(true);
        Browser.clearCacheFolder(context, context.getCacheDir(), System.currentTimeMillis());
        Utils.showToast(context, "缓存已清除");
    }

    // http(s)://wpa.qq.com/msgrd?uin=N opens QQ's chat with N.
    public static boolean QQChat(Context context, String url, WebView view) {
        Uri uri = Uri.parse(url);
        // Only host wpa.qq.com with path /msgrd and a non-empty uin qualifies; uin=12345 becomes
        // an mqqwpa chat link with uin=12345.
        if (!"wpa.qq.com".equals(uri.getHost()) || !"/msgrd".equals(uri.getPath())
                || TextUtils.isEmpty(uri.getQueryParameter("uin"))) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + Uri.encode(uri.getQueryParameter("uin"))));
        // Starts the chat only when some app can handle the link; otherwise it shows a toast. The
        // url counts as taken either way.
        if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            context.startActivity(intent);
        } else {
            Utils.showToast(context, "未安装QQ");
        }
        return true;
    }

    public static boolean openDownLoadManageActivity(Context context, String url, WebView view) {
        if (!url.startsWith(Constants.DOWNLOAD_OPERATE)) {
            return false;
        }
        // A resource flag switches the feature; when it is off, the url is still taken but nothing
        // opens.
        if (context.getResources().getBoolean(R.bool.download_file)) {
            DownLoadManageActivity.openDownLoadManageActivity(context);
        }
        return true;
    }

    public static boolean pay(Context context, WebView view, String url) {
        if (!url.startsWith(Constants.PAY_OPERATE)) {
            return false;
        }
        pay(context, (Browser) view, new PayModel(param(url, "orderno"), param(url, "forwardurl")));
        return true;
    }

    public static void pay(Context context, Browser browser, PayModel payModel) {
        // When paid is false, a toast is shown; the forward url is loaded either way, if it is
        // set.
        PaySdk.pay(payModel.getOrderno(), (orderNo, paid) -> {
            if (!paid) {
                Utils.showToast(context, "订单未支付");
            }
            if (!TextUtils.isEmpty(payModel.getForwardurl())) {
                browser.loadUrl(payModel.getForwardurl());
            }
        });
    }

    // Plays audiourl in place of the last one; operate=stop stops it.
    public static synchronized boolean playAudio(Context context, String url) {
        if (!url.startsWith(Constants.AUDIO_OPERATE)) {
            return false;
        }
        // The previous player is released on every call, including stop and an empty audiourl.
        if (sPlayer != null) {
            sPlayer.release();
            sPlayer = null;
        }
        String audio = param(url, "audiourl");
        // operate=stop, or a missing audiourl, just leaves playback stopped.
        if ("stop".equals(param(url, "operate")) || TextUtils.isEmpty(audio)) {
            return true;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(audio);
        } catch (IOException | RuntimeException e) {
            player.release();
            Utils.showToast(context, "音频无法播放");
            return true;
        }
        // prepareAsync keeps the calling thread free, and playback starts once preparation
        // completes.
        player.setOnPreparedListener(MediaPlayer::start);
        player.prepareAsync();
        // Kept so the next call can release it.
        sPlayer = player;
        return true;
    }

    private static boolean start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Utils.showToast(context, "没有可以打开该链接的应用");
        }
        // true even when no app opened the link; the toast tells the user.
        return true;
    }

    private static String param(String url, String name) {
        // Returns the decoded value, or null when the parameter is missing.
        return Uri.parse(url).getQueryParameter(name);
    }

    // The share keys in Constants end in "=".
    private static String shareParam(String url, String key) {
        // A key such as "title=" reads the parameter title.
        return param(url, key.substring(0, key.length() - 1));
    }
}
