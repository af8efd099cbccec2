/*
 * Builds tab backgrounds, icons and text colours that switch to a second look while a tab is
 * selected or pressed; both drawable builders share one generator, so the state order is the same
 * for each.
 */
package com.telvolio.webapp.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 代码生成tab的选择器：选中或按下时为第二种状态
 */
public class SelectorUtils {
    private static final int[] STATE_SELECTED = new int[]{android.R.attr.state_selected};
    private static final int[] STATE_PRESSED = new int[]{android.R.attr.state_pressed};
    private static final int[] STATE_NORMAL = new int[]{};

    /**
     * tab背景颜色
     */
    public static StateListDrawable generatorDrawableState(int normalColor, int checkedColor) {
        return generator(new ColorDrawable(normalColor), new ColorDrawable(checkedColor));
    }

    /**
     * tab图标，normalIcon和pressIcon为mipmap的名字
     */
    public static StateListDrawable generatorDrawableState(Context context, String normalIcon, String pressIcon) {
        // An unknown icon name gives id 0, and getDrawable(0) throws Resources.NotFoundException.
        Drawable normal = context.getResources().getDrawable(ResourcesUtil.getMipmapId(context, normalIcon));
        Drawable press = context.getResources().getDrawable(ResourcesUtil.getMipmapId(context, pressIcon));
        return generator(normal, press);
    }

    private static StateListDrawable generator(Drawable normal, Drawable checked) {
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match, and the empty set matches
        // everything, so the normal entry must come last.
        drawable.addState(STATE_SELECTED, checked);
        drawable.addState(STATE_PRESSED, checked);
        drawable.addState(STATE_NORMAL, normal);
        return drawable;
    }

    /**
     * tab文字颜色
     */
    public static ColorStateList createColorStateList(int normal, int pressed) {
        int[][] states = new int[][]{STATE_SELECTED, STATE_PRESSED, STATE_NORMAL};
        // Colours pair with states by index: selected and pressed both take pressed, and the empty
        // set takes normal, under the same first-match rule.
        int[] colors = new int[]{pressed, pressed, normal};
        return new ColorStateList(states, colors);
    }
}
