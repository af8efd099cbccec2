// Stand-in for Umeng's social SDK: the activity WeChat calls back into; no WeChat app answers here, so it finishes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike Umeng's activity, this one finishes without passing its intent to a WeChat result
        // handler.
        finish();
    }
}
