/*
 * Reads and writes single values in the private "share_data" preferences file, choosing the
 * Boolean or String accessor on each call.
 */
package com.telvolio.webapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

// SharedPreferences读写，值的类型（Boolean或String）由传入的值或默认值决定
public class SPUtils {
    private static final String FILE_NAME = "share_data";

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else {
            editor.putString(key, (String) object);
        }
        // apply updates memory at once and writes to disk later, so a get right after a put
        // already sees the value.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        }
        return sp.getString(key, (String) defaultObject);
    }
}
