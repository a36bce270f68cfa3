/*
 * Handles WeChat callbacks entirely through the inherited Umeng callback activity, adding nothing.
 */
package com.app.weixiaobao.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{
}
