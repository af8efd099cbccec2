/*
 * Hosts a browser for a URL passed in the intent extras, with back, forward, refresh and close
 * buttons and an optional navigation bar. Three listener lists on the browser drive the page
 * lifecycle. On page start it shows the inherited loading view, or the error layout when offline.
 * On error it hides loading and shows the error layout. When ready, it hides loading and the error
 * layout, updates the arrows and fills an empty title from the page. The error layout is inflated
 * from a ViewStub once and then only toggled.
 */
package com.telvolio.webapp.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvolio.kipbywc.R;
import com.telvolio.webapp.browser.Browser;
import com.telvolio.webapp.browser.listeners.PageErrorListeners;
import com.telvolio.webapp.browser.listeners.PageReadyListeners;
import com.telvolio.webapp.browser.listeners.PageStartedListeners;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.utils.ResourcesUtil;
import com.telvolio.webapp.utils.Utils;

public class ThirdpartyActivity extends BaseActivity
{

    private Bundle mBundle;

    private TextView mTitle;

    private ImageView img_pre;
    private ImageView img_next;
    private ImageView img_refresh;
    private ImageView img_close;

    private Browser mBrower;

    private RelativeLayout mNavLayout;

    private ViewStub mErrorLayout;
    private View mErrorView;

    private String mStrTitle;

    private String mUrl;

    private ImageView mBackAction;


    @Override
    public void initView()
    {
        super.initView();
        setContentView(R.layout.thirdparty_activity_web);
        img_pre = (ImageView) findViewById(R.id.img_pre);
        img_next = (ImageView) findViewById(R.id.img_next);
        img_refresh = (ImageView) findViewById(R.id.img_refresh);
        img_close = (ImageView) findViewById(R.id.img_close);

        img_pre.setOnClickListener(this);
        img_next.setOnClickListener(this);
        img_refresh.setOnClickListener(this);
        img_close.setOnClickListener(this);

        mBrower = (Browser) findViewById(R.id.browser);
        // The frame is handed to the browser as the container for full-screen video.
        mBrower.setVideoFullView((FrameLayout) findViewById(R.id.frameLayout));

        mNavLayout = (RelativeLayout) findViewById(R.id.navLayout);

        mErrorLayout = (ViewStub) findViewById(R.id.vsErrorLayout);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mUrl = extras.getString(Constants.URL_PARAM);
        }

        if (!isNavLayout) {
            mNavLayout.setVisibility(View.GONE);
        } else {
            mTitle = (TextView) findViewById(R.id.navTitle);
            mNavLayout.setBackgroundColor(mNavColor);

            if (extras != null) {
                mStrTitle = extras.getString(Constants.TITLE_PARAM);
                if (!TextUtils.isEmpty(mStrTitle)) {
                    mTitle.setText(mStrTitle);
                }
            }
            mBackAction = (ImageView) findViewById(R.id.ivBack);
            mBackAction.setImageResource(ResourcesUtil.getMipmapId(this, getString(R.string.nav_back_icon)));
            mBackAction.setVisibility(View.VISIBLE);
            mBackAction.setOnClickListener(this);
        }

        // mUrl is null when the intent carries no extras.
        mBrower.loadBaseUrl(mUrl);

        mBrower.pageStartedListeners.add(new PageStartedListeners.PageStartedListener()
        {
            @Override
            public void run(Context context, Browser mWebView, String url, Bitmap favicon)
            {

                // Connectivity is checked each time a page starts. The loading view is shown only
                // if it is not already added, under the inherited loadGifName tag.
                if (Utils.isNetworkAvailable(context) == Utils.NETWORK_NONE) {
                    Utils.showToast(context, "暂无网络");
                    netrworkErrorLayout();
                } else {
                    if (loadingView != null && !loadingView.isAdded()) {
                        loadingView.show(getSupportFragmentManager(), loadGifName);
                    }
                }
            }
        });

        mBrower.pageErrorListeners.add(new PageErrorListeners.PageErrorListener()
        {
            @Override
            public void run(Context context, Browser mWebView, String url)
            {
                if (loadingView != null) {
                    loadingView.dismiss();
                }

                netrworkErrorLayout();
            }
        });

        mBrower.pageReadyListeners.add(new PageReadyListeners.PageReadyListener()
        {
            @Override
            public void run(Context context, Browser mWebView, String url)
            {
                if (loadingView != null) {
                    loadingView.dismiss();
                }

                if (mWebView.isShown() && mErrorView != null) {
                    mErrorView.setVisibility(View.GONE);
                }

                // The arrows follow the history after each load; on the first page both are
                // disabled.
                if (mBrower.canGoBack()) {
                    img_pre.setEnabled(true);
                } else {
                    img_pre.setEnabled(false);
                }

                if (mBrower.canGoForward()) {
                    img_next.setEnabled(true);
                } else {
                    img_next.setEnabled(false);
                }

                // The page's own title is used only when none was passed in. mTitle is null when
                // the nav bar is hidden, hence the check.
                if (TextUtils.isEmpty(mStrTitle)) {
                    String webTitle = mWebView.getTitle();
                    if (mTitle != null) {
                        mTitle.setText(webTitle);
                    }
                }
            }
        });
    }

    private void netrworkErrorLayout()
    {
        // A ViewStub can be inflated only once, so the view is cached in mErrorView and the reload
        // button is wired on that first inflate.
        if (mErrorView == null) {
            mErrorView = mErrorLayout.inflate();
            mErrorView.findViewById(R.id.imgReload).setOnClickListener(this);
        }
        mErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId()) {
            case R.id.imgReload:
                // Reload, like refresh, makes the browser visible again before reloading.
                mBrower.setVisibility(View.VISIBLE);
                mBrower.reload();
                break;
            case R.id.img_pre:
                if (mBrower.canGoBack()) {
                    mBrower.goBack();
                    mBrower.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.img_next:
                if (mBrower.canGoForward()) {
                    mBrower.setVisibility(View.VISIBLE);
                    mBrower.goForward();
                }
                break;
            case R.id.img_refresh:
                mBrower.setVisibility(View.VISIBLE);
                mBrower.reload();
                break;
            case R.id.img_close:
                finish();
                break;
            case R.id.ivBack:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause()
    {
        // The browser is paused before super.onPause and resumed after super.onResume, so it runs
        // only while the activity is in the foreground.
        if (mBrower != null) {
            mBrower.onPause();
        }
        super.onPause();
        if (loadingView != null) {
            loadingView.dismiss();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (loadingView != null) {
            loadingView.myDissmis();
        }
        if (mBrower != null) {
            mBrower.onResume();
        }
    }

    @Override
    protected void onDestroy()
    {
        // The inherited loading view is dismissed so it does not stay up after the activity is
        // gone.
        super.onDestroy();
        if (loadingView != null) {
            loadingView.dismiss();
        }

    }

}
