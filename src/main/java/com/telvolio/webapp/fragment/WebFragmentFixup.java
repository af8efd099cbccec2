/*
 * Hosts a Browser web view in a fragment, reading its start URL, title and first-load flag from
 * the arguments in onCreate, so onCreate must run before onCreateView loads that URL. initView
 * wires pull-to-refresh, an error panel with a reload button, and, in nav mode, a nav bar with
 * optional left-menu and share buttons. Browser listeners drive the UI: page start shows the
 * loading dialog on first load or the refresh spinner otherwise, page ready hides both and the
 * error panel, a page error shows the error panel, and the first title received fills an empty nav
 * title. Fields such as isNav, loadingView, isLoading, title, mRootView and context are inherited,
 * not declared here.
 */
package com.telvolio.webapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvolio.kipbywc.R;
import com.telvolio.webapp.activity.MainActivityFixup;
import com.telvolio.webapp.browser.Browser;
import com.telvolio.webapp.browser.listeners.PageErrorListeners;
import com.telvolio.webapp.browser.listeners.PageReadyListeners;
import com.telvolio.webapp.browser.listeners.PageStartedListeners;
import com.telvolio.webapp.browser.listeners.ReceivedTitleListeners;
import com.telvolio.webapp.modes.NavMenuConfig;
import com.telvolio.webapp.modes.ShareItem;
import com.telvolio.webapp.utils.L;
import com.telvolio.webapp.utils.OverrideUrlUtils;
import com.telvolio.webapp.utils.ResourcesUtil;
import com.telvolio.webapp.utils.Utils;
import com.telvolio.webapp.views.ActionMenuPopuWindow;

/**
 * Browser wrapper fragment
 */
public class WebFragmentFixup extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener,OnTabReselectListener {

	/**
	 * Null until initView runs or setBrowser is called, which is why setBrowserLayerType,
	 * onResume, onPause and canGoback check it first.
	 */
	private Browser browser;
	/**
	 * While true, a page start with isLoading set shows the loading dialog instead of the swipe
	 * spinner.
	 */
	private boolean isFirstLoad = true;
	/**
	 * An empty or null value lets the page's own title fill the nav bar.
	 */
	private String titleText = "";
	private SwipeRefreshLayout mSwipeLayout;
	private String url;
	private View layoutError;
	private ImageView imgReload, share,mLeftMenu;
	private ActionMenuPopuWindow popuWindow;
	private boolean isLeftMenu;
	private boolean is_Refresh;

	private MainActivityFixup mMainActivity;

	public static WebFragmentFixup newInstance() {
		WebFragmentFixup mFragment = new WebFragmentFixup();
		return mFragment;
	}

	public void setBrowserLayerType(int type) {
		if (browser != null) {
			browser.setLayerType(type, null);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast means this fragment can only attach to a MainActivityFixup; any other host
		// throws ClassCastException here.
		mMainActivity = (MainActivityFixup) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Both branches read the same three keys; nav mode also builds the popup menu, but
			// only when isNavMenu is set and a config exists, so popuWindow may stay null.
			if (isNav){
				if (isNavMenu&&mNavMenuConfig!=null) {
					popuWindow=new ActionMenuPopuWindow(getContext(),mNavMenuConfig.getNavigtionMenu());
					popuWindow.onEventCallback(this);
				}
				// Missing keys give false for the flag and null for the strings.
				isFirstLoad = bundle.getBoolean("isFirstLoad");
				titleText = bundle.getString("titleText");
				url = bundle.getString("url");
			}else {
				isFirstLoad = bundle.getBoolean("isFirstLoad");
				titleText = bundle.getString("titleText");
				url = bundle.getString("url");
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		// When the root view already exists, it is detached from its old parent so the new
		// container can take it, and initView is skipped, so the browser listeners are never
		// registered twice.
		if (mRootView != null) {
			ViewGroup parent = (ViewGroup) mRootView.getParent();
			if (parent != null)
				parent.removeView(mRootView);
		}else{
			mRootView= inflater.inflate(R.layout.fragment_web, container,
					false);
			initView(mRootView);
		}

		return mRootView;
	}
	@Override
	protected void initTitle() {
		super.initTitle();
		// Uses getView(), so this only works after onCreateView has returned the root view.
		title=(TextView)getView().findViewById(R.id.navTitle);
		title.setText(titleText);
	}
	@Override
	protected void initView() {


	}
	@Override
	protected void initView(View v) {

		if (!isNav) {
			v.findViewById(R.id.navLayout).setVisibility(View.GONE);
		}else{
			v.findViewById(R.id.navLayout).setBackgroundColor(ContextCompat.getColor(getContext(),R.color.nav_color));
			// The share button appears only when the menu list is non-empty, even though the popup
			// is built without that check.
			if (isNavMenu&&mNavMenuConfig!=null&& !mNavMenuConfig.getNavigtionMenu().isEmpty()) {
				share=(ImageView) v.findViewById(R.id.share);
				share.setImageResource(ResourcesUtil.getMipmapId(getContext(),
						getString(R.string.nav_right_icon)));
				share.setOnClickListener(this);
				share.setVisibility(View.VISIBLE);
			}
			isLeftMenu=getResources().getBoolean(R.bool.is_left_menu);
			if (isLeftMenu) {
				mLeftMenu=(ImageView) v.findViewById(R.id.ivOpenLeft);
				mLeftMenu.setImageResource(ResourcesUtil.getMipmapId(getContext(),
						getString(R.string.nav_left_icon)));
				mLeftMenu.setVisibility(View.VISIBLE);
				mLeftMenu.setOnClickListener(this);
			}
		}
			browser=(Browser)v.findViewById(R.id.browser);
			// Full-screen video is placed in the host activity's frameLayout, so that view must
			// exist in the activity layout.
			browser.setVideoFullView((FrameLayout) getActivity().findViewById(R.id.frameLayout));
			layoutError = v.findViewById(R.id.layoutError);
			imgReload = (ImageView) v.findViewById(R.id.imgReload);
			imgReload.setOnClickListener(this);
			browser.loadUrl(url);


		    //下拉刷新
		    mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.id_swipe_ly);
		    // This one resource both enables pulling to refresh and decides whether a page start
		    // shows the spinner.
		    is_Refresh=getResources().getBoolean(R.bool.is_Refresh);
		    mSwipeLayout.setEnabled(is_Refresh);
			mSwipeLayout.setOnRefreshListener(this);
			mSwipeLayout.setSize(SwipeRefreshLayout.LARGE);
			mSwipeLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
			// Four opaque ARGB colours that the spinner cycles through.
			mSwipeLayout.setColorSchemeColors(0xff00ddff,0xff99cc00,0xffffbb33,0xffff4444);

		browser.pageReadyListeners.add(new PageReadyListeners.PageReadyListener() {
			public void run(Context context, Browser browser, String url) {
				// Dismissal is attempted only while the dialog is added and visible and the
				// fragment is resumed.
				if (isFirstLoad&&loadingView!=null&&loadingView.isAdded() && !loadingView.isHidden() && isResumed()) {
					loadingView.dismiss();
				}
				// With isLoading set, isFirstLoad stays true, so every later page load shows the
				// dialog again rather than the spinner.
				if (isLoading) {
					isFirstLoad = true;
				}
				mSwipeLayout.setRefreshing(false);
				// The error panel is hidden only once the browser itself is visible again, as
				// after the reload button.
				if (browser.isShown()) {
					layoutError.setVisibility(View.GONE);
				}
				// Posting defers the JavaScript call to the view's message queue, so it runs after
				// this callback returns.
				browser.post(new Runnable() {
					@Override
					public void run() {
						browser.loadBaseUrl("javascript:appFinishiLoad()");
					}
				});
			}
		});
		browser.pageStartedListeners.add(new PageStartedListeners.PageStartedListener() {
			public void run(Context context, Browser browser, String url, Bitmap favicon) {
				// With no network, returning here leaves both the loading dialog and the spinner off.
				if (Utils.isNetworkAvailable(context) == Utils.NETWORK_NONE) {
					Utils.showToast(context, "暂无网络");
					mSwipeLayout.setRefreshing(false);
					return;
				}else if(isFirstLoad && isLoading){
					// Checking isAdded prevents showing the same dialog twice when several page
					// starts fire in a row.
					if (!loadingView.isAdded() && !getActivity().isFinishing()) {
						loadingView.show(getFragmentManager(), "load");
					}
				}else{
					if (is_Refresh) {
						mSwipeLayout.setRefreshing(true);
					}
				}
			}
		});
		//设置网页加载失败页面
		browser.pageErrorListeners.add(new PageErrorListeners.PageErrorListener() {
			public void run(Context context, Browser browser, String url) {
				// The loading dialog is closed only in first-load mode; the spinner is left as it
				// is.
				if (isFirstLoad) {
					if (loadingView!=null && loadingView.isAdded()) {
						loadingView.dismiss();
					}
				}

				if (!layoutError.isShown()) {
					layoutError.setVisibility(View.VISIBLE);
				}
			}
		});
		browser.receivedTitleListeners.add(new ReceivedTitleListeners.ReceivedTitleListener() {
			public void run(Context context, Browser browser, String titleStr) {
				// Only the first title fills an empty titleText; for example, with an empty
				// argument the first page title "Home" is shown and later pages do not change it.
				if (TextUtils.isEmpty(titleText)) {
					titleText = titleStr;
					title.setText(titleText);
				}
			}
		});
	}

	@Override
	protected void initData() {

	}

	public Browser getBrowser() {
		return browser;
	}

	public void setBrowser(Browser browser) {
		this.browser = browser;
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result, whatever its requestCode, is handed on to the browser's activityResult
		// handler.
		browser.activityResult.run(requestCode, resultCode, data);
	}

	@Override
	public void onRefresh() {
		if (Utils.isNetworkAvailable(context) == Utils.NETWORK_NONE) {
			Utils.showToast(context, "暂无网络");
			mSwipeLayout.setRefreshing(false);
		}else{
			String url=browser.getUrl();
			// On the browser's error page, a refresh goes back to the previous page instead of
			// reloading the error page.
			if(url.equals(Browser.errorUrl)){
				browser.goBack();
			}else {
				browser.reload();
			}
		}

	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.imgReload:
			// Makes the browser visible again before reloading; the ready listener then hides the
			// error panel because the browser is shown.
			browser.setVisibility(View.VISIBLE);
			browser.reload();
			break;
			case R.id.ivOpenLeft:
				mMainActivity.openLeftMenu();
				break;
			case R.id.share:
				if (popuWindow != null) {
					popuWindow.showAsDropDown(share, 0, -5);
				}
				break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list position indexes the same menu list the popup was built from; item id 100
		// shares the page and 200 starts the QR-code flow.
		NavMenuConfig.NavigtionMenu itemData = mNavMenuConfig.getNavigtionMenu().get(position);
		switch (itemData.getId()) {
			case 100:
				String title=browser.getTitle();
				// The page description is preferred as share text, falling back to the page title
				// when empty or null.
				String content=browser.description;
				if (TextUtils.isEmpty(content)) {
					content=title;
				}
				L.d(content);
				// The launcher icon's id in digits; ShareManage turns all-digit image values into an
				// integer rather than treating them as a URL.
				String targetImage=String.valueOf(R.mipmap.ic_launcher);
				String targetUrl=browser.getUrl();
				ShareItem mShareItem=new ShareItem(title, content, targetImage, targetUrl);
				OverrideUrlUtils.share(context,mShareItem);
				break;
			case 200:
				OverrideUrlUtils.qrcoderWithCallback(getContext());
				break;
		}
		// The popup is closed after every item, including ids matched by no case.
		popuWindow.dismiss();
	}

	@Override
	public void onTabReselect() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// The loading dialog is closed through myDissmis on resume, on pause and when the view is
		// destroyed.
		if (loadingView != null){
			loadingView.myDissmis();
		}
		if (browser!=null) {
			browser.onResume();
		}
		
	}
	
	@Override
	public void onPause() {
		if (loadingView != null){
			loadingView.myDissmis();
		}
		if (browser!=null) {
			browser.onPause();
		}
		super.onPause();
	}

	/**
	 * Returns false when no browser exists yet.
	 */
	public boolean canGoback() {
		boolean res = false;
		if (browser != null) {
			res = browser.canGoBack();
		}
		return res;
	}

	public void onDestroyView() {
		if (loadingView != null){
			loadingView.myDissmis();
		}
		super.onDestroyView();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
