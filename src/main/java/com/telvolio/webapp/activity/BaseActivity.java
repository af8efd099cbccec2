/*
 * Base for the app's screens. onCreate registers the activity with ScreenManager and reads
 * resource flags for portrait lock and the nav bar. It then calls the initView, initTitle and
 * initData hooks in that order, and only after them reads the loading-animation flag. Subclasses
 * override those hooks and onClick, with the activity serving as the click listener for its own
 * views. onDestroy hands the activity back to ScreenManager, and onResume and onPause report to
 * Umeng analytics.
 */
package com.telvolio.webapp.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.telvolio.kipbywc.R;
import com.telvolio.webapp.fragment.LoadDialog;
import com.telvolio.webapp.manage.ScreenManager;
import com.umeng.analytics.MobclickAgent;

/**
 * activity基类
 *
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    // 上下文
    protected Context mcontext;
    // 是否第一次加载app
    protected boolean isFirstLoad = true;

    // 正在加载动画
    protected LoadDialog loadingView = null;
    // 正在加载gif资源名字
    protected String loadGifName;

    // 是否显示加载动画
    protected boolean isLoading;

    // 是否设置底部tab
    protected boolean isNavMenu;
    // 是否设置顶部栏
    protected boolean isNavLayout;
    //头部背景颜色
    protected int mNavColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 添加Activity到堆栈
        ScreenManager.getScreenManager().addActivity(this);

        // 是否使用竖屏显示
        boolean is_portrait = getResources().getBoolean(R.bool.is_portrait);
        if (is_portrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // 设置底部tabmenu和是否头部栏
        isNavLayout = getResources().getBoolean(R.bool.is_nav);

        // mNavColor and isNavMenu are read only when the nav bar is on; otherwise they keep their
        // defaults, 0 and false.
        if (isNavLayout) {
            mNavColor = ContextCompat.getColor(this, R.color.nav_color);
            isNavMenu = getResources().getBoolean(R.bool.is_nav_menu);
        }

        // 上下文
        mcontext = this;
        // Umeng analytics debug mode is switched on each time a screen is created.
        MobclickAgent.setDebugMode(true);

        // mcontext is already set for these hooks, but isLoading, loadingView and loadGifName are
        // still false or null while they run, because those are set only after the hooks return.
        initView();
        initTitle();
        initData();

        //是否有加载动画
        isLoading = getResources().getBoolean(R.bool.is_loading);
        if (isLoading) {
            loadingView = new LoadDialog();
            loadGifName = getResources().getString(R.string.load_animation);
        }
    }


    public void initData() {

    }


    // 初始化所有view
    public void initView() {

    }

    //头部栏设置
    public void initTitle() {

    }

    // 用户所见试图的点击事件集合
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 结束Activity&从堆栈中移除
        ScreenManager.getScreenManager().finishActivity(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with the onPause call below, so Umeng sees each resume matched by a pause.
        MobclickAgent.onResume(mcontext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(mcontext);
    }




}
