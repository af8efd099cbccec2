/*
 * Handles navigation, page lifecycle and errors for Browser. Every link first sets the cache mode,
 * then is offered to the OverrideUrlUtils handlers in turn, and the first one that claims it ends
 * the chain. Remaining non-web schemes go to an external app. With the is_intent flag on, links to
 * a host other than the recorded page's host open in ThirdpartyActivity. After each page finishes,
 * the client runs the page-ready listeners and injects scripts that report description, charset
 * and QR-callback presence back through the bridge object.
 */
package com.telvolio.webapp.browser;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvolio.kipbywc.R;
import com.telvolio.webapp.activity.ThirdpartyActivity;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.utils.L;
import com.telvolio.webapp.utils.OverrideUrlUtils;

import java.util.function.Supplier;

public class BrowserClient extends WebViewClient {
    private final Browser mBrowser;
    private final Context mContext;
    private static final String TARGET_PREFIX = "#target=";

    public BrowserClient(Browser browser) {
        mBrowser = browser;
        mContext = mBrowser.getContext();
    }

    /**
     * Only this String overload is overridden; WebView's default request-based overload delegates
     * to it, so newer platforms reach this code too.
     */
    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        L.d("=======url" + url);
        // A link equal to either the recorded page URL or the view's original URL uses
        // cacheControl(true); any other link uses cacheControl(false), whichever inner branch
        // matches.
        if (!url.equals(mBrowser.getmOriginalUrl()) && !url.equals(view.getOriginalUrl())) {
            if (view.getOriginalUrl() != null && view.getOriginalUrl().equals(mBrowser.getmOriginalUrl()) && !url.equals(view.getOriginalUrl())) {
                mBrowser.cacheControl(false);
                L.d("从 主url 跳转的 on cache");
            } else {
                L.d("其他 no cache");
                mBrowser.cacheControl(false);
            }
        } else {
            mBrowser.cacheControl(true);
            L.d("======= cache");
        }

        // Handlers are tried in this order and || stops at the first that returns true, so an
        // earlier handler wins when several could match one URL.
        return  OverrideUrlUtils.share(mContext, (Browser) view, url) ||
                OverrideUrlUtils.login(mContext, view, url) ||
                OverrideUrlUtils.tel(mContext,url) ||
                OverrideUrlUtils.sms(mContext,url)||
                OverrideUrlUtils.qrcoder(mContext,url)||
                OverrideUrlUtils.cleanCache(mContext,url,view)||
                OverrideUrlUtils.QQChat(mContext,url,view)||
                OverrideUrlUtils.openDownLoadManageActivity(mContext, url, view)||
                OverrideUrlUtils.pay(mContext, view, url) ||
                OverrideUrlUtils.playAudio(mContext, url) ||
                (!TextUtils.isEmpty(url)&&!url.startsWith("http")&&!url.startsWith("file")?
                        ((Supplier<Boolean>) () -> {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            if(mContext.getPackageManager().resolveActivity(intent,PackageManager.MATCH_DEFAULT_ONLY)!=null) {
                                try {
                                    mContext.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                }
                            }
                            return  true;
                        }).get()
                :(mContext.getResources().getBoolean(R.bool.is_intent)?
                        ((Supplier<Boolean>) () -> {
                            String host= Uri.parse(url).getHost();
                            if (!TextUtils.isEmpty(mBrowser.getmOriginalUrl())){
                                String originalHost = Uri.parse(mBrowser.getmOriginalUrl()).getHost();
                                if (!TextUtils.isEmpty(originalHost)&&!TextUtils.isEmpty(host)&&!TextUtils.equals(originalHost.trim(),host.trim())){
                                    Intent intent = new Intent(mContext, ThirdpartyActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString(Constants.URL_PARAM, url);
                                    intent.putExtras(bundle);
                                    mContext.startActivity(intent);
                                    return true;
                                }
                            }
                            return super.shouldOverrideUrlLoading(view, url);
                        }).get():super.shouldOverrideUrlLoading(view, url)));
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return shouldInterceptRequest(view, request.getUrl().getScheme());
    }

    @Override
    public void onLoadResource(WebView view, String url) {
    }

    private boolean filter(String url) {
        return url.toLowerCase().contains(".jpg") ||
                url.toLowerCase().contains(".jpeg") ||
                url.toLowerCase().contains(".png") ||
                url.toLowerCase().contains(".css") ||
                url.toLowerCase().contains(".js") ||
                url.toLowerCase().contains(".woff");
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        mBrowser.pageStartedListeners.run(mContext, (Browser) view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Image loading is switched back on after every page, whatever it was set to during
        // loading.
        view.getSettings().setLoadsImagesAutomatically(true);
        mBrowser.pageReadyListeners.run(mContext, (Browser) view, url);
        // Only the page loaded through loadUrl has its description read. The helper function is
        // defined first, then called with its result sent to getDescription. loadBaseUrl keeps
        // these javascript: URLs from replacing the recorded page URL.
        if (TextUtils.equals(url,mBrowser.getmOriginalUrl())){
            String jsStr = "javascript:function descFunction(){var metas=document.getElementsByTagName('meta');for(i=0;i<metas.length;i++){if(metas[i].getAttribute('name')=='Description'||metas[i].getAttribute('name')=='description'){return metas[i].getAttribute('content');}}return ''}";

            ((Browser) view).loadBaseUrl(jsStr);
            ((Browser) view).loadBaseUrl("javascript:window.local_telvolio_obj.getDescription(descFunction())");
        }
        // Runs for every page. It returns the first meta charset value, or the content of the
        // first http-equiv meta (for example text/html; charset=gbk, which getCharset trims to
        // gbk). An empty result resets the charset to utf-8.
        String charsetStr="javascript:function charsetFunction() {var metas=document.getElementsByTagName('meta'); for(i=0;i<metas.length;i++) { if(metas[i].hasAttribute('charset')){return metas[i].getAttribute('charset');} if(metas[i].hasAttribute('http-equiv')){ return metas[i].getAttribute('content');}}return '';}";
        ((Browser) view).loadBaseUrl(charsetStr);
        ((Browser) view).loadBaseUrl("javascript:window.local_telvolio_obj.getCharset(charsetFunction())");
        // The page-side check calls hasQRCodeCallback only when the page defines qrcodeCallback;
        // every call here needs window.local_telvolio_obj, which is added only inside
        // MainActivityFixup.
        String checkQRcodeExists="javascript:function checkqrcodeFunction(){if(typeof qrcodeCallback != \"undefined\"){javascript:window.local_telvolio_obj.hasQRCodeCallback()}}";
        ((Browser) view).loadBaseUrl(checkQRcodeExists);
        ((Browser) view).loadBaseUrl("javascript:checkqrcodeFunction()");
    }

    @SuppressLint("NewApi")
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The failed content is cleared and the view hidden before the error listeners run.
        view.clearView();
        view.setVisibility(View.INVISIBLE);

        mBrowser.pageErrorListeners.run(mContext, (Browser) view, failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();// 证书无效时不继续加载
    }

    @SuppressLint("NewApi")
    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        // Loading always continues, however many redirects occur.
        continueMsg.sendToTarget();
    }
}
