/*
 * Writes debug lines under one tag; String.valueOf turns a null message into "null".
 */
package com.telvolio.webapp.utils;

import android.util.Log;

/**
 * 日志
 */
public class L {
    private static final String TAG = "webapp";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
