// Stand-in for Umeng push (com.umeng.message, not served here): the device token ("" before enable).
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

    static final String PREFS = "umeng_push";
    static final String KEY_TOKEN = "device_token";

    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_TOKEN, "");
    }
}
