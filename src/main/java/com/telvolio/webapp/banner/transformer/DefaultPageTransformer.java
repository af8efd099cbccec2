package com.telvolio.webapp.banner.transformer;

import android.view.View;

import com.telvolio.webapp.banner.BGABanner;

/**
 * 普通平移翻页：当前页与相邻页按布局位置显示（清除其他效果留下的变换），更远的页隐藏
 */
public class DefaultPageTransformer implements BGABanner.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(position < -1 || position > 1 ? 0 : 1);
        page.setTranslationX(0);
        page.setRotation(0);
        page.setScaleX(1);
        page.setScaleY(1);
    }
}
