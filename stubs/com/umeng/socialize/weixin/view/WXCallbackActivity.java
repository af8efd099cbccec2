// Stand-in for Umeng's social SDK (not served here): the activity WeChat calls back into after a
// share or sign-in. No WeChat app answers on this host, so it has nothing to hand on and finishes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
