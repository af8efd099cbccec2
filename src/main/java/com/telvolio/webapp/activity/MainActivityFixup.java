/*
 * Builds the app's main screen: a drawer layout that wraps a fragment tab host, whose tabs are
 * read from the bottom.json asset, with each tab hosting a WebFragmentFixup given its own URL and
 * title. initView must run its steps in order: read the boolean resource flags, set the content
 * view, then wire the drawer and the tabs, because initLeftMenu and initBottom look up views in
 * that layout and branch on isLeftMenu and isBottomMenu. While the menu slides, the drawer
 * listener scales or shifts the content child, and it switches the current web fragment's browser
 * to software layering, restoring it when the drawer closes. Back presses need two presses to
 * reach an exit dialog, and activity results either feed a QR-code JavaScript callback into the
 * current browser or go to the fragment and the sharing SSO handler.
 */
package com.telvolio.webapp.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.gson.JsonParseException;
import com.telvolio.kipbywc.R;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.dialog.CustomDialog;
import com.telvolio.webapp.fragment.OnTabReselectListener;
import com.telvolio.webapp.fragment.SplashFragment;
import com.telvolio.webapp.fragment.WebFragmentFixup;
import com.telvolio.webapp.manage.PushManage;
import com.telvolio.webapp.modes.CheckUpdate;
import com.telvolio.webapp.modes.InitDataMode;
import com.telvolio.webapp.modes.MenuItem2;
import com.telvolio.webapp.modes.Menus2;
import com.telvolio.webapp.presenter.PageDataPresenter;
import com.telvolio.webapp.utils.GsonUtils;
import com.telvolio.webapp.utils.L;
import com.telvolio.webapp.utils.ResourcesUtil;
import com.telvolio.webapp.utils.SelectorUtils;
import com.telvolio.webapp.utils.UpDateControl;
import com.telvolio.webapp.utils.Utils;
import com.telvolio.webapp.views.DrawerLayoutFixup;
import com.telvolio.webapp.views.MainView;
import com.telvolio.webapp.views.MyFragmentTabHost;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

import de.greenrobot.event.EventBus;

public class MainActivityFixup extends BaseActivity implements MainView, TabHost.OnTabChangeListener {
    private DrawerLayoutFixup mDrawerLayout;
    private boolean isLeftMenu;
    private boolean isBottomMenu;
    private boolean mIsExit;
    private MyFragmentTabHost mTabHost;
    private WebFragmentFixup currentFragment;
    private String[] mBackgroudRes;
    private Menus2 menus2;
    private UpDateControl upDateControl;
    @Override
    public void initView() {
        // Push start-up is gated by a boolean resource, so builds with it off never call
        // PushManage.
        if (getResources().getBoolean(R.bool.is_push_message)) {
            PushManage.getInstance().onAppStart(mcontext);
        }
        // Registration lets onEventMainThread receive CheckUpdate events; onDestroy unregisters to
        // match.
        EventBus.getDefault().register(this);
        // The flags must be read before initLeftMenu and initBottom, which both branch on them.
        initConfig();
        SplashFragment splashFragment = new SplashFragment();
        splashFragment.show(getFragmentManager(), "splashFragment");
        PageDataPresenter pageDataPresenter = new PageDataPresenter(this);
        pageDataPresenter.initPageData(mcontext);
        // Must come before initLeftMenu and initBottom, since both call findViewById on this
        // layout.
        setContentView(R.layout.activity_main_fixup);
        initLeftMenu();
        initBottom();
        // onEventMainThread and onDestroy both use this instance.
        upDateControl = new UpDateControl(mcontext);

    }

    private void initConfig() {
        isLeftMenu = getResources().getBoolean(R.bool.is_left_menu);
        isBottomMenu = getResources().getBoolean(R.bool.is_bottom_menu);
    }

    /**
     * The scrim is always transparent. The drawer only gets a background, an unlock and the slide
     * listener when the left menu is on and zoom or move is configured. A left menu with neither
     * flag keeps its default lock mode and gets no listener, and a disabled left menu is locked
     * closed.
     */
    private void initLeftMenu() {
        mDrawerLayout = (DrawerLayoutFixup) findViewById(R.id.id_drawerLayout);
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);
        if (isLeftMenu) {
            if (getResources().getBoolean(R.bool.is_left_menu_zoom) || getResources().getBoolean(R.bool.is_left_menu_move)) {
                // Index 0 holds a colour string and index 1 an image name; an empty colour selects
                // the image instead. Color.parseColor throws IllegalArgumentException on a
                // malformed colour.
                mBackgroudRes = getResources().getStringArray(R.array.main_backgroud);
                if (TextUtils.isEmpty(mBackgroudRes[0])) {
                    mDrawerLayout.setBackgroundResource(ResourcesUtil.getMipmapId(this, mBackgroudRes[1]));
                } else {
                    mDrawerLayout.setBackgroundColor(Color.parseColor(mBackgroudRes[0]));
                }

                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                initEvents();
            }
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * 初始化侧滑菜单事件
     */
    private void initEvents() {
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // The drawer layout's first child is treated as the content view, and the drawer
                // view passed in is the menu.
                View mContent = mDrawerLayout.getChildAt(0);
                View mMenu = drawerView;
                // scale runs from 1 when closed to 0 when fully open. For example, slideOffset 0.5
                // gives scale 0.5 and rightScale 0.9, so the content shrinks from 1 toward 0.8.
                float scale = 1 - slideOffset;
                float rightScale = 0.8f + scale * 0.2f;

                // Zoom takes precedence: the move-only translation runs only when zoom is off.
                if (!getResources().getBoolean(R.bool.is_left_menu_zoom)) {
                    if (getResources().getBoolean(R.bool.is_left_menu_move)) {
                        Log.d("tag", "slideOffset:" + slideOffset + ",scale:" + scale + ",rightScale:" + rightScale);
                        ViewHelper.setAlpha(mMenu, 0.6f + 0.4f * (1 - scale));//0.6f~1f
                        //使左视图从左边都迈入
                        ViewHelper.setTranslationX(mContent, mMenu.getMeasuredWidth() * (1 - scale));
                        // The pivot sits at the content's left edge and vertical centre, so it
                        // stays anchored beside the menu.
                        ViewHelper.setPivotX(mContent, 0);
                        ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
                        mContent.invalidate();
                    }
                } else {
                    // Only a drawer tagged LEFT is animated, and getTag is called unchecked, so
                    // the drawer view must carry a tag. The current browser is switched to
                    // software layering here, and onDrawerClosed switches it back.
                    if (drawerView.getTag().equals("LEFT")) {
                        ((WebFragmentFixup) getCurrentFragment()).setBrowserLayerType(View.LAYER_TYPE_SOFTWARE);
                        // At scale 0.5, leftScale is 0.85 and the menu alpha is 0.8.
                        float leftScale = 1 - 0.3f * scale;
                        ViewHelper.setScaleX(mMenu, leftScale);//1~0.7f
                        ViewHelper.setScaleY(mMenu, leftScale);
                        ViewHelper.setScaleX(mContent, rightScale);//0.8f~1f
                        ViewHelper.setScaleY(mContent, rightScale);
                        ViewHelper.setAlpha(mMenu, 0.6f + 0.4f * (1 - scale));//0.6f~1f
                        //使左视图从左边都迈入
                        ViewHelper.setTranslationX(mContent, mMenu.getMeasuredWidth() * (1 - scale));
                        ViewHelper.setPivotX(mContent, 0);
                        ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
                        mContent.postInvalidate();
                    }
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                L.d("newState:" + newState);
            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Restores the layer type set during the zoom. The cast holds because every tab is
                // added as WebFragmentFixup.
                L.d("closed");
                ((WebFragmentFixup) getCurrentFragment()).setBrowserLayerType(View.LAYER_TYPE_NONE);
            }

        });

    }


    /**
     * setup must run before loadProperties, because addTab needs the fragment manager and the
     * realtabcontent container. The default tab comes from the JSON's default index. With the
     * bottom menu off, the tabs and their fragments are still built and only the host is hidden.
     */
    private void initBottom() {
        //TAB项
        mTabHost = (MyFragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setOnTabChangedListener(this);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        // setShowDividers exists only from API 11, so it is skipped on SDK 10 and below.
        if (Build.VERSION.SDK_INT > 10) {
            mTabHost.getTabWidget().setShowDividers(TabWidget.SHOW_DIVIDER_NONE);
        }
        loadProperties();
        if (menus2 != null) {
            mTabHost.setCurrentTab(menus2.getDefIndex());
        } else {
            mTabHost.setCurrentTab(0);
        }
        if (!isBottomMenu) {
            mTabHost.setVisibility(View.GONE);
        }
    }

    /**
     * Reads bottom.json from assets and turns each item into a tab. An empty result throws
     * JsonParseException, which is unchecked and propagates out of initView.
     */
    private void loadProperties() {
        String json = Utils.readJsonFileFromAsset(this, "bottom.json");
        if (!TextUtils.isEmpty(json)) {
            menus2 = GsonUtils.jsonToBean(json, Menus2.class);
        } else {
            throw new JsonParseException("json 解析异常");
        }
        int index = 0;
        boolean isAllTextOrIcon = false;//是否纯文字或图片的tab项
        // Judging by the branches below, style 3 is text only, style 2 icon only and style 1 both.
        // If every item shares one pure style, for example three items all style 3, the counts
        // equal the size and isAllTextOrIcon becomes true; a mix of 2 and 3 leaves it false.
        if (isBottomMenu) {
            int textTabCount = 0;
            int iconTabCount = 0;
            for (MenuItem2 menuItem : menus2.getItems()) {
                if (menuItem.getStyle() == 3) {
                    textTabCount++;
                }
                if (menuItem.getStyle() == 2) {
                    iconTabCount++;
                }
            }
            if ((textTabCount == menus2.getItems().size() || iconTabCount == menus2.getItems().size())) {
                isAllTextOrIcon = true;
            }
        }

        for (MenuItem2 menuItem : menus2.getItems()) {
            // Tags run tab0, tab1 and so on in item order, and getCurrentFragment finds fragments
            // by these tags.
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec("tab" + index);
            View indicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, null);
            if (isBottomMenu) {
                // The normal and pressed background colours come from the menu root, so every tab
                // shares them.
                int norColor = Color.parseColor(menus2.getItemNormalColor());
                int checkedColor = Color.parseColor(menus2.getItemPressColor());
                indicator.setBackgroundDrawable(SelectorUtils.generatorDrawableState(norColor, checkedColor));
                TextView title = (TextView) indicator.findViewById(R.id.tab_title);
                ImageView tabIcon = (ImageView) indicator.findViewById(R.id.ivTabIcon);

                // Styles 1 and 3 show a title. When all tabs are pure, the icon is removed and the
                // title takes a fixed 45dp height.
                if (menuItem.getStyle() == 1 || menuItem.getStyle() == 3) {
                    if (isAllTextOrIcon) {//去掉图标项
                        tabIcon.setVisibility(View.GONE);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(this, 45));
                        title.setLayoutParams(params);
                    }
                    String textNormalColor = menus2.getTextNormalColor();
                    String textPressColor = menus2.getTextPressColor();
                    ColorStateList textStateColor = SelectorUtils.createColorStateList(Color.parseColor(textNormalColor), Color.parseColor(textPressColor));
                    title.setTextColor(textStateColor);
                    title.setText(menuItem.getName());
                }
                // Styles 1 and 2 get a two-state icon; style 2 also hides the title and centres
                // the icon inside a 45dp-high area.
                if (menuItem.getStyle() == 1 || menuItem.getStyle() == 2) {
                    //Icon代表未选中。IconPress代表选中
                    StateListDrawable iconStateDrawable = SelectorUtils.generatorDrawableState(this, menuItem.getIconNormal(), menuItem.getIconPress());
                    tabIcon.setImageDrawable(iconStateDrawable);
                    if (menuItem.getStyle() == 2) {//图标样式
                        title.setVisibility(View.GONE);
                    }

                    if (menuItem.getStyle() == 2) {//纯图标样式
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(this, 45));
                        tabIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        tabIcon.setLayoutParams(params);

                    }
                }
            }
            tabSpec.setIndicator(indicator);
            // Only a placeholder view is returned here; the page comes from the fragment class
            // passed to addTab.
            tabSpec.setContent(new TabHost.TabContentFactory() {
                @Override
                public View createTabContent(String tag) {
                    return new View(MainActivityFixup.this);
                }
            });
            Bundle args = new Bundle();
            // false for the first tab and true for every other, so index 0 gives false and index 2
            // gives true.
            args.putBoolean("isFirstLoad", (index == 0 ? false : true));
            args.putString("titleText", menuItem.getTitle());
            args.putString("url", menuItem.getUrl());
            mTabHost.addTab(tabSpec, WebFragmentFixup.class, args);
            index++;
        }
    }

    /**
     * Looks up the fragment whose tag matches the current tab tag; findFragmentByTag returns null
     * when none is registered.
     */
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentByTag(mTabHost.getCurrentTabTag());
    }

    private CustomDialog customDialog;

    /**
     * The first press only arms mIsExit for 2000 ms. A second press within that window shows the
     * exit dialog, which is created once and reused and whose confirm button finishes the
     * activity. super.onBackPressed is never called.
     */
    @Override
    public void onBackPressed() {
        if (mIsExit) {//退出应用程序
            if (customDialog == null) {
                customDialog = new CustomDialog(mcontext, "确定退出吗？", "取消", "确定", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivityFixup.this.finish();
                    }
                });
            }
            customDialog.show();
        } else {
            mIsExit = true;
            //两秒后没有第二次后退，重置mIsExit标记
            Handler mHand = new Handler();
            // The Handler is created on the UI thread, so the reset runs there as well.
            mHand.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIsExit = false;
                }
            }, 2000);
        }
    }

    @Override
    public void initMainDatas(InitDataMode response) {
        L.d(response.toString());
    }

    @Override
    public void error(String msg, Object tag) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A QR result carries the JavaScript function name in callback and the scanned text in
        // data. The text is escaped so that it cannot end the single-quoted literal; for example,
        // it's becomes it\'s.
        if (requestCode == Constants.QRCODE_REQUEST_CODE && data != null) {
            final String jsCallback = data.getStringExtra("callback");
            final String content = data.getStringExtra("data");
            // 转义后放入JS单引号字符串
            final String safeContent = content == null ? null : content.replace("\\", "\\\\")
                    .replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
            ((WebFragmentFixup) getCurrentFragment()).getBrowser().post(new Runnable() {
                @Override
                public void run() {
                    // If there is no scanned text, safeContent is null and concatenation writes
                    // the word null inside the quotes.
                    String url = "javascript:" + jsCallback + "('" + safeContent + "')";
                    ((WebFragmentFixup) getCurrentFragment()).getBrowser().loadBaseUrl(url);
                }
            });
        } else {
            // Other results go first to the current tab's fragment, then to the social SSO handler
            // registered for that request code, if there is one.
            currentFragment = (WebFragmentFixup) getCurrentFragment();
            if (currentFragment != null) {
                currentFragment.onActivityResult(requestCode, resultCode, data);
            }

            //分享
            UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode);
            if (ssoHandler != null) {
                ssoHandler
                        .authorizeCallBack(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (upDateControl != null) {
            upDateControl.destory();
        }
        // Dismissed so the dialog window does not outlive the activity, and nulled so it is
        // rebuilt if needed.
        if (customDialog != null) {
            customDialog.dismiss();
            customDialog = null;
        }
    }

    //检查更新的消息
    public void onEventMainThread(CheckUpdate checkUpdate) {
        upDateControl.checkUpDate();
    }

    /**
     * Does nothing when the left menu is off, which matches the drawer being locked closed.
     */
    public void openLeftMenu() {
        if (isLeftMenu) {
            mDrawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    @Override
    public void onTabChanged(String tabId) {

        Fragment currentFragment = getCurrentFragment();
        if(currentFragment != null && currentFragment instanceof OnTabReselectListener){
           OnTabReselectListener listener = (OnTabReselectListener)currentFragment;
            listener.onTabReselect();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The dialog is resized before super handles the change, so a new screen size applies to
        // it at once.
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.resetSize();
        }
        super.onConfigurationChanged(newConfig);
    }
}
