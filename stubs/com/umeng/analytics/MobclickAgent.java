// Stand-in for Umeng analytics (com.umeng.analytics, not served here): nothing is sent anywhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void setDebugMode(boolean debug) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
