/*
 * DrawerLayout subclass that can be inflated from XML; its one constructor is the XML one, and it
 * adds no behaviour.
 */
package com.telvolio.webapp.views;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

/**
 * 主界面的侧滑布局
 */
public class DrawerLayoutFixup extends DrawerLayout {

    public DrawerLayoutFixup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
