// Stand-in for Umeng analytics (com.umeng.analytics, not served here): only the members the app
// calls. Nothing is sent anywhere; in debug mode each page resume and pause is logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void onResume(Context context) {
        if (debugMode) {
            Log.d("MobclickAgent", "onResume " + context.getClass().getName());
        }
    }

    public static void onPause(Context context) {
        if (debugMode) {
            Log.d("MobclickAgent", "onPause " + context.getClass().getName());
        }
    }
}
