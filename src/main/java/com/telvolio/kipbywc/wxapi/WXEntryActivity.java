/*
 * Gives the WeChat SDK its expected callback activity in this package, inheriting all behavior
 * from Umeng's WXCallbackActivity.
 */
package com.telvolio.kipbywc.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
