/*
 * Base class for the tab fragments, splitting setup across two lifecycle steps. onCreate reads the
 * navigation, share and scan flags from resources; when both nav flags are on, it loads
 * nav_menu.json and keeps only the share and scan entries that are enabled. onActivityCreated then
 * sets context, calls the initTitle and initData hooks in that order, and prepares a LoadDialog
 * when is_loading is set. Subclasses supply onCreateView and both initView overloads; onClick
 * defaults to doing nothing.
 */
package com.telvolio.webapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvolio.kipbywc.R;
import com.telvolio.webapp.modes.NavMenuConfig;
import com.telvolio.webapp.utils.GsonUtils;
import com.telvolio.webapp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment的基类，规则放在主界面的Tab中
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected View mRootView;
    /**
     * 加载界面动画
     */
    protected LoadDialog loadingView;
    protected boolean isLoading;
    protected boolean isNav;
    protected boolean isNavMenu;
    protected boolean isShare;
    protected boolean isSQCode;
    /**
     * Assigned only in onActivityCreated, so it is null in any subclass code that runs before that
     * call.
     */
    protected Context context;
    protected TextView title;
    /**
     * Stays null unless is_nav and is_nav_menu are both set, share or scan is enabled, and the
     * asset parses.
     */
    protected NavMenuConfig mNavMenuConfig;
    /**
     * 加载界面的图片
     */
    protected String loadGifName;

    public BaseFragment() {
    }

    @Override
    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // context is set before the hooks so initTitle and initData can use it; isLoading is read
        // afterwards, so the hooks still see isLoading false and loadingView null.
        context =getActivity();
        initTitle();
        initData();
        isLoading = getResources().getBoolean(R.bool.is_loading);
        if (isLoading) {
            loadGifName = getResources().getString(R.string.load_animation);
            loadingView = new LoadDialog();
        }

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isNav = getResources().getBoolean(R.bool.is_nav);
        isNavMenu = getResources().getBoolean(R.bool.is_nav_menu);
        isShare = getResources().getBoolean(R.bool.is_share);
        isSQCode = getResources().getBoolean(R.bool.is_qcode);
        // The flags must be read before loadNavMenuDatas, because it filters on isShare and
        // isSQCode.
        if (isNav && isNavMenu) {
            loadNavMenuDatas();
        }
    }

    /**
     * 加载导航栏菜单上的数据
     */
    private void loadNavMenuDatas() {
        try {
            // When neither share nor scan is enabled, the asset is not read and mNavMenuConfig
            // stays null.
            if (isShare || isSQCode) {
                String jsonStr = Utils.readJsonFileFromAsset(getActivity(), "nav_menu.json");
                mNavMenuConfig = GsonUtils.jsonToBean(jsonStr, NavMenuConfig.class);
                List<NavMenuConfig.NavigtionMenu> newData = new ArrayList<>();
                //100 分享  200扫描
                for (NavMenuConfig.NavigtionMenu menu : mNavMenuConfig.getNavigtionMenu()) {
                    int type = menu.getId();
                    if (type == 100 && isShare) {
                        newData.add(menu);
                    } else if (type == 200 && isSQCode) {
                        newData.add(menu);
                    }
                }
                // The kept entries are copied into newData first because this list is cleared and
                // refilled in place.
                mNavMenuConfig.getNavigtionMenu().clear();
                mNavMenuConfig.getNavigtionMenu().addAll(newData);
            }

        } catch (Exception e) {
            // Any failure is only printed; if it happens after parsing, mNavMenuConfig keeps its
            // unfiltered list.
            e.printStackTrace();
        }
    }

    protected abstract void initView();

    /**
     * 这个方法是标题需要修改红点事用来接口数据的
     *
     * @param view
     */
    protected abstract void initView(View view);

    /**
     * 这个方法是标题不需要修改的时候用来接口数据的
     */
    protected void initData() {
    }

    /**
     * 设置标题内容
     */
    protected void initTitle() {
    }

    @Override
    public void onClick(View v) {
    }
}
