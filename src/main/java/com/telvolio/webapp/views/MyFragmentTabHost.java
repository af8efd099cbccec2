package com.telvolio.webapp.views;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.widget.TabHost;

import java.util.ArrayList;

/**
 * 放Fragment的TabHost：切换时隐藏其他tab的Fragment而不销毁，保留各自的页面
 */
public class MyFragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {
    private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
    private Context mContext;
    private FragmentManager mFragmentManager;
    private int mContainerId;
    private TabHost.OnTabChangeListener mOnTabChangeListener;
    private TabInfo mLastTab;

    static final class TabInfo {
        private final String tag;
        private final Class<?> clss;
        private final Bundle args;
        private Fragment fragment;

        TabInfo(String _tag, Class<?> _class, Bundle _args) {
            tag = _tag;
            clss = _class;
            args = _args;
        }
    }

    public MyFragmentTabHost(Context context) {
        super(context);
    }

    public MyFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        super.setup();
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
        super.setOnTabChangedListener(this);
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        mOnTabChangeListener = l;
    }

    public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
        String tag = tabSpec.getTag();
        TabInfo info = new TabInfo(tag, clss, args);
        // 已存在同tag的Fragment(如界面重建)时沿用它，先隐藏
        info.fragment = mFragmentManager.findFragmentByTag(tag);
        if (info.fragment != null && !info.fragment.isHidden()) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            ft.hide(info.fragment);
            ft.commit();
        }
        mTabs.add(info);
        addTab(tabSpec);
    }

    @Override
    public void onTabChanged(String tabId) {
        if (mFragmentManager != null) {
            FragmentTransaction ft = doTabChanged(tabId);
            if (ft != null) {
                ft.commit();
                mFragmentManager.executePendingTransactions();
            }
        }
        if (mOnTabChangeListener != null) {
            mOnTabChangeListener.onTabChanged(tabId);
        }
    }

    private FragmentTransaction doTabChanged(String tabId) {
        TabInfo newTab = null;
        for (TabInfo tab : mTabs) {
            if (tab.tag.equals(tabId)) {
                newTab = tab;
            }
        }
        if (newTab == null) {
            throw new IllegalStateException("No tab known for tag " + tabId);
        }
        if (mLastTab == newTab) {
            return null;
        }
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (mLastTab != null && mLastTab.fragment != null) {
            ft.hide(mLastTab.fragment);
        }
        if (newTab.fragment == null) {
            newTab.fragment = Fragment.instantiate(mContext, newTab.clss.getName(), newTab.args);
            ft.add(mContainerId, newTab.fragment, newTab.tag);
        } else {
            ft.show(newTab.fragment);
        }
        mLastTab = newTab;
        return ft;
    }
}
