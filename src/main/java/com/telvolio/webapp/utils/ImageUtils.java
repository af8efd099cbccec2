/*
 * Tints a drawable with a single color taken from a color list.
 */
package com.telvolio.webapp.utils;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * 图片着色
 */
public class ImageUtils {

    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        // mutate gives the drawable its own state, so the filter does not tint other drawables
        // that share it.
        Drawable wrapped = drawable.mutate();
        // Only the list's default color is used; colors for pressed or other states are ignored.
        // SRC_IN keeps the drawable's shape and replaces its color.
        wrapped.setColorFilter(colors.getDefaultColor(), PorterDuff.Mode.SRC_IN);
        return wrapped;
    }
}
