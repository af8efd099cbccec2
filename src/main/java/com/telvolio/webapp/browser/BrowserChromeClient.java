/*
 * WebChromeClient for the app's Browser view. It relays titles to the Browser's listeners, opens a
 * system file picker for page uploads, swaps in a fullscreen custom view for video and answers
 * geolocation prompts. Pending upload callbacks are kept on the Browser: mUploadCallback for the
 * newer API and mUploadMessage for the older one. The picker result returns through the listener
 * registered under FILECHOOSER_RESULTCODE. The Browser's context must be an Activity for the
 * picker to start.
 */
package com.telvolio.webapp.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * 标题、文件上传选择、全屏视频、定位
 */
public class BrowserChromeClient extends WebChromeClient {
    private final Browser mBrowser;
    private FrameLayout mVideoView;
    private View mCustomView;
    private CustomViewCallback mCustomViewCallback;

    public BrowserChromeClient(Browser browser, FrameLayout videoView) {
        mBrowser = browser;
        mVideoView = videoView;
        // 文件选择的结果经WebFragmentFixup.onActivityResult回到这里
        mBrowser.activityResult.add(Browser.FILECHOOSER_RESULTCODE, new ActivityResult.ActivityResultListener() {
            @Override
            public void run(Context context, int resultCode, Intent data) {
                Uri[] results = null;
                // A cancelled pick or an empty result still resolves the waiting callback, with
                // null.
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    results = new Uri[]{data.getData()};
                }
                if (mBrowser.mUploadCallback != null) {
                    mBrowser.mUploadCallback.onReceiveValue(results);
                    // Each callback is cleared after use so it is answered once.
                    mBrowser.mUploadCallback = null;
                }
                if (mBrowser.mUploadMessage != null) {
                    mBrowser.mUploadMessage.onReceiveValue(results == null ? null : results[0]);
                    mBrowser.mUploadMessage = null;
                }
            }
        });
    }

    public void setVideoFullView(FrameLayout videoView) {
        mVideoView = videoView;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        mBrowser.receivedTitleListeners.run(mBrowser.getContext(), mBrowser, title);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // An earlier request that was never answered is resolved with null before the new callback
        // replaces it.
        if (mBrowser.mUploadCallback != null) {
            mBrowser.mUploadCallback.onReceiveValue(null);
        }
        mBrowser.mUploadCallback = filePathCallback;
        String acceptType = null;
        // Only the first accepted MIME type is used; with none, startChooser falls back to any
        // type.
        if (fileChooserParams != null && fileChooserParams.getAcceptTypes().length > 0) {
            acceptType = fileChooserParams.getAcceptTypes()[0];
        }
        startChooser(acceptType);
        // Returning true tells WebView the chooser was handled and the callback will be answered.
        return true;
    }

    // Android 4.1-4.4 ask for a file through this method instead of onShowFileChooser
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        mBrowser.mUploadMessage = uploadMsg;
        startChooser(acceptType);
    }

    private void startChooser(String acceptType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        ((Activity) mBrowser.getContext()).startActivityForResult(Intent.createChooser(intent, "选择文件"),
                Browser.FILECHOOSER_RESULTCODE);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (mCustomView != null) {
            // A second fullscreen request while one is showing is dismissed at once.
            callback.onCustomViewHidden();
            return;
        }
        mCustomView = view;
        mCustomViewCallback = callback;
        mVideoView.addView(view);
        mVideoView.setVisibility(View.VISIBLE);
        mBrowser.setVisibility(View.GONE);
    }

    @Override
    public void onHideCustomView() {
        if (mCustomView == null) {
            return;
        }
        mVideoView.removeView(mCustomView);
        mVideoView.setVisibility(View.GONE);
        mBrowser.setVisibility(View.VISIBLE);
        // Lets WebView know the fullscreen view is gone, after the browser is visible again.
        mCustomViewCallback.onCustomViewHidden();
        mCustomView = null;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Allows location for any origin; retain is false, so the grant isn't remembered and the
        // prompt comes back next time.
        callback.invoke(origin, true, false);
    }
}
