package com.telvolio.webapp.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.Gson;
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
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The actions a page asks for, by link (BrowserClient.shouldOverrideUrlLoading) or through the JS
 * bridge. Each url form returns true when it took the url; the page then does not load it.
 */
public class OverrideUrlUtils {
    private static final String QRCODE_CALLBACK = "qrcodeCallback";
    private static MediaPlayer sPlayer;

    /**
     * http://local/share?title=..&content=..&targeturl=..&imageurl=.. opens the share board.
     */
    public static boolean share(Context context, Browser browser, String url) {
        if (!url.startsWith(Constants.SHARE_OPERATE)) {
            return false;
        }
        share(context, new ShareItem(param(url, Constants.SHARE_TITLE), param(url, Constants.SHARE_CONTENT),
                param(url, Constants.SHARE_imageurl), param(url, Constants.SHARE_TARGETURL)));
        return true;
    }

    public static void share(Context context, ShareItem item) {
        if (item == null) {
            return;
        }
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

    /**
     * http://local/login?platform=qq&callback=fn signs in; see login(Context, Browser, LoginItem).
     */
    public static boolean login(Context context, WebView view, String url) {
        if (!url.startsWith(Constants.LOGIN_OPERATE)) {
            return false;
        }
        login(context, (Browser) view, new LoginItem(param(url, "platform="), param(url, "callback=")));
        return true;
    }

    /**
     * Signs in on the item's platform and calls the page's callback with
     * {"platform":..,"success":true,"user":{..}} or {"platform":..,"success":false,"error":..}.
     */
    public static void login(Context context, final Browser browser, final LoginItem item) {
        if (item == null) {
            return;
        }
        new LoginManage((Activity) context).login(item.getPlatform(), new LoginManage.LoginListener() {
            @Override
            public void onLogin(String platform, Bundle user, String error) {
                if (TextUtils.isEmpty(item.getCallback())) {
                    return;
                }
                Map<String, Object> outcome = new LinkedHashMap<>();
                outcome.put("platform", platform);
                outcome.put("success", user != null);
                if (user != null) {
                    Map<String, String> data = new HashMap<>();
                    for (String key : user.keySet()) {
                        data.put(key, String.valueOf(user.get(key)));
                    }
                    outcome.put("user", data);
                } else {
                    outcome.put("error", error);
                }
                // loadBaseUrl keeps the page's own url as the browser's original url.
                browser.loadBaseUrl("javascript:" + item.getCallback() + "(" + new Gson().toJson(outcome) + ")");
            }
        });
    }

    public static boolean tel(Context context, String url) {
        return url.startsWith("tel:") && start(context, new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
    }

    public static boolean sms(Context context, String url) {
        return (url.startsWith("sms:") || url.startsWith("smsto:"))
                && start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
    }

    /**
     * http://local/qrcoder?callback=fn scans; the text goes to fn, or to qrcodeCallback without one.
     */
    public static boolean qrcoder(Context context, String url) {
        if (!url.startsWith(Constants.QRCODER_OPERATE)) {
            return false;
        }
        String callback = param(url, "callback=");
        startScanner(context, TextUtils.isEmpty(callback) ? QRCODE_CALLBACK : callback);
        return true;
    }

    public static void qrcoderWithCallback(Context context) {
        startScanner(context, QRCODE_CALLBACK);
    }

    /**
     * The scanner answers MainActivityFixup.onActivityResult with the extras "callback" and "data".
     */
    private static void startScanner(Context context, String callback) {
        Intent intent = new Intent(context, CaptureActivity.class);
        intent.putExtra("callback", callback);
        ((Activity) context).startActivityForResult(intent, Constants.QRCODE_REQUEST_CODE);
    }

    /**
     * From the JS bridge's thread: the work is posted to the browser's.
     */
    public static void cleanCache(final Context context, final Browser browser) {
        browser.post(new Runnable() {
            @Override
            public void run() {
                clearCache(context, browser);
            }
        });
    }

    public static boolean cleanCache(Context context, String url, WebView view) {
        if (!url.startsWith(Constants.CLEAN_CACHE_OPERATE)) {
            return false;
        }
        clearCache(context, view);
        return true;
    }

    private static void clearCache(Context context, WebView view) {
        view.clearCache(true);
        Browser.clearCacheFolder(context, context.getCacheDir(), System.currentTimeMillis());
        Utils.showToast(context, "缓存已清除");
    }

    /**
     * A QQ chat link (http(s)://wpa.qq.com/msgrd?uin=N) opens QQ's chat with N.
     */
    public static boolean QQChat(Context context, String url, WebView view) {
        Uri uri = Uri.parse(url);
        String uin = param(url, "uin=");
        if (!"wpa.qq.com".equals(uri.getHost()) || !"/msgrd".equals(uri.getPath()) || TextUtils.isEmpty(uin)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + Uri.encode(uin)));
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
        if (context.getResources().getBoolean(R.bool.download_file)) {
            DownLoadManageActivity.openDownLoadManageActivity(context);
        }
        return true;
    }

    /**
     * http://local/pay?orderno=..&forwardurl=..; see pay(Context, Browser, PayModel).
     */
    public static boolean pay(Context context, WebView view, String url) {
        if (!url.startsWith(Constants.PAY_OPERATE)) {
            return false;
        }
        PayModel payModel = new PayModel();
        payModel.setOrderno(param(url, "orderno="));
        payModel.setForwardurl(param(url, "forwardurl="));
        pay(context, (Browser) view, payModel);
        return true;
    }

    /**
     * Hands the order to the payment service; once it answers, the forward url is loaded.
     */
    public static void pay(final Context context, final Browser browser, final PayModel payModel) {
        PaySdk.pay(payModel.getOrderno(), new PaySdk.PayListener() {
            @Override
            public void onPayResult(String orderNo, boolean paid) {
                if (!paid) {
                    Utils.showToast(context, "订单未支付");
                }
                if (!TextUtils.isEmpty(payModel.getForwardurl())) {
                    browser.loadUrl(payModel.getForwardurl());
                }
            }
        });
    }

    /**
     * http://local/audio?audiourl=..[&operate=stop]: plays the audio (in place of the one playing),
     * or with operate=stop stops it.
     */
    public static boolean playAudio(Context context, String url) {
        if (!url.startsWith(Constants.AUDIO_OPERATE)) {
            return false;
        }
        String audio = param(url, "audiourl=");
        synchronized (OverrideUrlUtils.class) {
            if (sPlayer != null) {
                sPlayer.release();
                sPlayer = null;
            }
            if (!"stop".equals(param(url, "operate=")) && !TextUtils.isEmpty(audio)) {
                MediaPlayer player = new MediaPlayer();
                try {
                    player.setDataSource(audio);
                } catch (IOException | RuntimeException e) {
                    player.release();
                    Utils.showToast(context, "音频无法播放");
                    return true;
                }
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                // Also called after an error: the player is let go either way.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        synchronized (OverrideUrlUtils.class) {
                            if (sPlayer == mp) {
                                sPlayer = null;
                            }
                        }
                        mp.release();
                    }
                });
                player.prepareAsync();
                sPlayer = player;
            }
        }
        return true;
    }

    private static boolean start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Utils.showToast(context, "没有可以打开该链接的应用");
        }
        return true;
    }

    /**
     * The decoded value of the query pair that starts with nameEq ("name="), or null.
     */
    private static String param(String url, String nameEq) {
        int query = url.indexOf('?');
        if (query < 0) {
            return null;
        }
        for (String pair : url.substring(query + 1).split("&")) {
            if (pair.startsWith(nameEq)) {
                String value = pair.substring(nameEq.length());
                try {
                    return URLDecoder.decode(value, "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    return value;
                }
            }
        }
        return null;
    }
}
