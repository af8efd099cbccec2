/*
 * Resets rotation and keeps pages within one width of the visible page opaque, hiding pages
 * farther away.
 */
package com.telvolio.webapp.banner.transformer;

import android.view.View;

import com.telvolio.webapp.banner.BGABanner;

// 普通平移翻页：当前页与相邻页不做变换，更远的页隐藏
public class DefaultPageTransformer implements BGABanner.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(position < -1 || position > 1 ? 0 : 1);
        page.setRotation(0);
    }
}
