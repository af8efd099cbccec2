/*
 * Extends WebView into the app's page host. Each constructor builds the listener collections and a
 * result helper, then runs one shared setup that enables scripting, storage, zoom and geolocation,
 * installs the page client, chrome client and download listener, and exposes a script bridge only
 * inside MainActivityFixup. loadUrl records the page URL that the page client later compares
 * against, while loadBaseUrl runs injected scripts without touching that record. Bridge calls from
 * page scripts fill the description and charset fields or forward share, login, pay, audio, QR and
 * cache requests onward. The back key walks page history first.
 */
package com.telvolio.webapp.browser;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telvolio.webapp.MainApplication;
import com.telvolio.webapp.activity.DownLoadManageActivity;
import com.telvolio.webapp.activity.MainActivityFixup;
import com.telvolio.webapp.browser.listeners.PageBeforeStartListeners;
import com.telvolio.webapp.browser.listeners.PageErrorListeners;
import com.telvolio.webapp.browser.listeners.PageReadyListeners;
import com.telvolio.webapp.browser.listeners.PageStartedListeners;
import com.telvolio.webapp.browser.listeners.ReceivedTitleListeners;
import com.telvolio.webapp.ke.R;
import com.telvolio.webapp.modes.LoginItem;
import com.telvolio.webapp.modes.PayModel;
import com.telvolio.webapp.modes.ShareItem;
import com.telvolio.webapp.utils.L;
import com.telvolio.webapp.utils.OverrideUrlUtils;
import com.telvolio.webapp.utils.ResourcesUtil;
import com.telvolio.webapp.utils.URLStringUtils;
import com.telvolio.webapp.utils.Utils;

import java.io.File;
import java.util.Map;

public class Browser extends WebView {
    public static final String errorUrl = "file:///android_asset/error.html";
    public static int FILECHOOSER_RESULTCODE = 1001;
    public final ActivityResult activityResult;
    public final PageBeforeStartListeners pageBeforeStartListeners;
    public final PageStartedListeners pageStartedListeners;
    public final PageReadyListeners pageReadyListeners;
    public final PageErrorListeners pageErrorListeners;
    public final ReceivedTitleListeners receivedTitleListeners;
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadCallback;
    public MainApplication application = null;
    public BrowserChromeClient browserChromeClient;
    /**
     * Set by hasQRCodeCallback when the loaded page defines qrcodeCallback, as reported by the
     * check BrowserClient injects after each page finishes.
     */
    public boolean isQRCodeJSCallbakc;
    /**
     * Filled from the page's description meta tag through the bridge, and only for the page whose
     * URL equals the one recorded by loadUrl.
     */
    public String description = "";
    /**
     * Starts as utf-8 and is replaced after every finished page with the value the injected
     * charset script reports.
     */
    public String charset = "utf-8";
    public Context context;
    /**
     * URL of the last loadUrl call; BrowserClient compares each navigation and each finished page
     * against it.
     */
    private String mOriginalUrl;
    /**
     * Still null while initBrowser runs from a constructor, so the chrome client starts without a
     * full-screen container until setVideoFullView supplies one.
     */
    private FrameLayout mVideo_fullView;

    /**
     * Same setup as the other constructors but with no XML attributes, so initBrowser keeps the
     * cache flag at its default of true.
     */
    public Browser(Context context) {
        super(context);
        activityResult = new ActivityResult(getContext());
        pageBeforeStartListeners = new PageBeforeStartListeners();
        pageStartedListeners = new PageStartedListeners();
        pageReadyListeners = new PageReadyListeners();
        pageErrorListeners = new PageErrorListeners();
        receivedTitleListeners = new ReceivedTitleListeners();
        this.context = context;
        initBrowser(context, null);
    }

    /**
     * Layout attributes are passed on so initBrowser can read the cache flag from the my_brower
     * styleable.
     */
    public Browser(Context context, AttributeSet attrs) {
        super(context, attrs);
        activityResult = new ActivityResult(getContext());
        pageBeforeStartListeners = new PageBeforeStartListeners();
        pageStartedListeners = new PageStartedListeners();
        pageReadyListeners = new PageReadyListeners();
        pageErrorListeners = new PageErrorListeners();
        receivedTitleListeners = new ReceivedTitleListeners();
        this.context = context;
        initBrowser(context, attrs);

    }

    public Browser(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activityResult = new ActivityResult(getContext());
        pageBeforeStartListeners = new PageBeforeStartListeners();
        pageStartedListeners = new PageStartedListeners();
        pageReadyListeners = new PageReadyListeners();
        pageErrorListeners = new PageErrorListeners();
        receivedTitleListeners = new ReceivedTitleListeners();
        this.context = context;
        initBrowser(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Browser(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        activityResult = new ActivityResult(getContext());
        pageBeforeStartListeners = new PageBeforeStartListeners();
        pageStartedListeners = new PageStartedListeners();
        pageReadyListeners = new PageReadyListeners();
        pageErrorListeners = new PageErrorListeners();
        receivedTitleListeners = new ReceivedTitleListeners();
        this.context = context;
        initBrowser(context, attrs);
    }

    public String getmOriginalUrl() {
        return mOriginalUrl;
    }

    public void setmOriginalUrl(String mOriginalUrl) {
        this.mOriginalUrl = mOriginalUrl;
    }

    @SuppressLint({"NewApi", "AddJavascriptInterface"})
    @Override
    public void loadUrl(String url) {
        // The URL is recorded after the load starts; javascript: snippets must go through
        // loadBaseUrl instead, or they would replace the recorded URL and BrowserClient would stop
        // recognising the original page.
        super.loadUrl(url);
        mOriginalUrl = url;
    }

    /**
     * Loads without recording the URL; BrowserClient uses this for the javascript: snippets it
     * runs after each page finishes.
     */
    public void loadBaseUrl(String url) {
        super.loadUrl(url);
    }


    /**
     * Exposed to page scripts as window.local_telvolio_obj. WebView calls these methods on its own
     * background thread, which is why share and login post their work to the view's UI thread.
     */
    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void getDescription(String html) {
            L.d("====>html=" + html);
            description = html;
        }

        @JavascriptInterface
        public void getCharset(String html) {
            final String charsetPrefix = "charset=";
            L.d("====>html=" + html);
            // Three cases: empty input falls back to utf-8; an http-equiv content such as
            // text/html; charset=gbk keeps only the text after charset=, giving gbk; any other
            // value, such as a bare meta charset attribute, is stored as given.
            if (TextUtils.isEmpty(html)) {
                charset = "utf-8";
            } else if (html.contains(charsetPrefix)) {
                html = html.substring(html.indexOf(charsetPrefix) + charsetPrefix.length());
                charset = html;
            } else {
                charset = html;
            }
        }

        @JavascriptInterface
        public void share(String share) {
            Gson gson = new Gson();
            // Malformed JSON is caught and shown in a toast rather than propagating back to the
            // page script.
            try {
                final ShareItem shareItem = gson.fromJson(share, ShareItem.class);
                post(new Runnable() {
                    @Override
                    public void run() {
                        OverrideUrlUtils.share(context, shareItem);
                    }
                });
            } catch (Exception e) {
                Utils.showToast(context, "json错误：" + e.toString());
            }
        }

        @JavascriptInterface
        public void login(String loginStr) {
            Gson gson = new Gson();
            final LoginItem loginItem = gson.fromJson(loginStr, LoginItem.class);
            post(new Runnable() {
                @Override
                public void run() {
                    OverrideUrlUtils.login(context,Browser.this, loginItem);
                }
            });
        }

        @JavascriptInterface
        public void qrcoderWithCallback() {
            OverrideUrlUtils.qrcoderWithCallback(context);
        }

        @JavascriptInterface
        public void cleanCache() {
            OverrideUrlUtils.cleanCache(context, Browser.this);
        }

        @JavascriptInterface
        public void openDownLoadFile() {
            int downloadFile = 0;
            try {
                // The download manager opens only when a boolean resource named download_file
                // exists (a positive id) and is true; a missing resource leaves the call doing
                // nothing.
                downloadFile = ResourcesUtil.getBooleanId(context, "download_file");
                if (downloadFile > 0 && context.getResources().getBoolean(downloadFile)) {
                    DownLoadManageActivity.openDownLoadManageActivity(context);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void payType(String order, String pay) {
            try {
                Gson gson = new Gson();
                PayModel payModel = gson.fromJson(pay, PayModel.class);
                // The order argument becomes the pay model's forward URL. Malformed JSON, or a
                // null model from an empty string, lands in the catch and the call is dropped.
                payModel.setForwardurl(order);
                OverrideUrlUtils.pay(context, Browser.this, payModel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void audioPlay(String operator) {
            try {
                Log.d("tag", operator);
                Gson gson = new Gson();
                // Expects a flat JSON object of string pairs. The pairs become query parameters on
                // the local audio URL, which is then played; an empty or null object does nothing.
                Map<String, String> map = gson.fromJson(operator, new TypeToken<Map<String, String>>() {
                }.getType());
                if (map != null && !map.isEmpty()) {
                    OverrideUrlUtils.playAudio(context, URLStringUtils.mapToParams("http://local/audio?", map));
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }


        @JavascriptInterface
        public void hasQRCodeCallback() {
            // Called by the script BrowserClient injects, and only when the page defines a
            // qrcodeCallback function.
            isQRCodeJSCallbakc = true;
            if (isQRCodeJSCallbakc) {
                L.d("callback");
            }
        }

    }

    private void initBrowser(Context context, AttributeSet attrs) {
        // The cast requires the application class to be MainApplication; any other application
        // class throws ClassCastException here.
        application = (MainApplication) context.getApplicationContext();
        WebSettings websettings = getSettings();
        websettings.setJavaScriptEnabled(true);// 允许使用javascript
        websettings.setJavaScriptCanOpenWindowsAutomatically(true);// 允许JS弹出窗口
        websettings.setSupportMultipleWindows(false);
        websettings.setSupportZoom(true);
        websettings.setBuiltInZoomControls(true);
        websettings.setDisplayZoomControls(false);
        // setMediaPlaybackRequiresUserGesture exists from API 17, hence the check for versions
        // above 16; media may then start without a tap.
        if (Build.VERSION.SDK_INT > 16) {
            websettings.setMediaPlaybackRequiresUserGesture(false);
        }

        // 供页面JS调用的Java对象，只给主界面的页面，第三方页面不给
        if (context instanceof MainActivityFixup) {
            addJavascriptInterface(new InJavaScriptLocalObj(), "local_telvolio_obj");
        }

        boolean isCache = true;
        if (attrs != null) {
            // Index 0 of the my_brower styleable is the cache flag, defaulting to true when the
            // attribute is absent; the array is recycled right after reading.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.my_brower);
            isCache = typedArray.getBoolean(0, true);
            typedArray.recycle();
        }
        cacheControl(isCache);

        websettings.setAllowFileAccess(true);
        websettings.setDomStorageEnabled(true);
        //设置数据库缓存路径
        websettings.setDatabasePath(getContext().getDir("database", Context.MODE_PRIVATE).getPath());
        // 20 MB, that is 1024 × 1024 × 20 = 20,971,520 bytes.
        websettings.setAppCacheMaxSize(1024 * 1024 * 20);
        //设置定位的数据库路径
        websettings.setGeolocationDatabasePath(getContext().getDir("database", Context.MODE_PRIVATE).getPath());
        //开启定位
        websettings.setGeolocationEnabled(true);

        //设置插件支持状态
        websettings.setPluginState(WebSettings.PluginState.ON);
        //设置网页加载的优先级
        websettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        websettings.setLoadWithOverviewMode(true);
        websettings.setUseWideViewPort(true);

        websettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // 设置不用系统浏览器打开,直接显示在当前Webview
        setWebViewClient(new BrowserClient(this));

        // 设置功用WebChromeClient类
        browserChromeClient = new BrowserChromeClient(this, mVideo_fullView);
        // The chrome client is kept in a field so setVideoFullView can hand it the full-screen
        // container later.
        setWebChromeClient(browserChromeClient);

        // Downloads go to BrowserDownLoadListener, which chooses between the in-app download
        // manager and an external viewer.
        setDownloadListener(new BrowserDownLoadListener(getContext()));
    }


    /**
     * Chooses the cache mode from current connectivity. With any network, pages load fresh; with
     * none, cached copies are tried first. App cache and database storage stay enabled in both
     * cases. BrowserClient calls this before each navigation it handles.
     */
    public void cacheControl(boolean isCache) {
        //启用缓存
        boolean enable = true;
        WebSettings settings = getSettings();
        if (enable) {
            // 有网络时不使用缓存，无网络时优先从缓存中加载
            if (Utils.isNetworkAvailable(getContext()) != Utils.NETWORK_NONE) {
                settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            } else {// 优先从缓存中加载 如果没有缓存再从网络加载
                settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
            settings.setAppCacheEnabled(true);
            settings.setDatabaseEnabled(true);
        } else {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setAppCacheEnabled(false);
            settings.setDatabaseEnabled(false);
        }
    }

    /*
     * 返回键：网页可以回退时先回退网页，在MainActivityFixup中继续交给默认处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With back history available the page goes back. Inside MainActivityFixup the key is
        // still passed to default handling; elsewhere it is reported as consumed. Without history,
        // or for any other key, default handling decides.
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && this.canGoBack()) {
            Log.d("TAG", this.getUrl());
            this.goBack();
            if (context instanceof MainActivityFixup) {
                flag = super.onKeyDown(keyCode, event);
            }

        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }


    public void setVideoFullView(FrameLayout video_fullView) {
        this.mVideo_fullView = video_fullView;
        // Both this view and its chrome client are updated, since the client received null at
        // construction.
        browserChromeClient.setVideoFullView(video_fullView);
    }

    /**
     * Deletes the two WebView databases, then walks dir recursively and deletes every file or
     * folder whose lastModified is below numDays. numDays therefore acts as a cutoff in epoch
     * milliseconds: passing the current time removes everything older than now. Returns the number
     * removed.
     */
    public static int clearCacheFolder(Context context, File dir,
                                       long numDays) {
        try {
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                // listFiles returns null for an unreadable folder. The resulting exception, like
                // any other, stops this level's loop, and the count gathered so far is still
                // returned.
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        // A subfolder's children are handled first, so the folder itself can be
                        // deleted in the same pass once emptied. File.delete fails on a non-empty
                        // folder, and that folder is then not counted.
                        deletedFiles += clearCacheFolder(context, child,
                                numDays);
                    }
                    if (child.lastModified() < numDays) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }


}
