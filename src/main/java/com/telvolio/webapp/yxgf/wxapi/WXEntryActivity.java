/*
 * Empty subclass of the Umeng WeChat callback activity; it inherits all of its behaviour.
 */
package com.telvolio.webapp.yxgf.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
