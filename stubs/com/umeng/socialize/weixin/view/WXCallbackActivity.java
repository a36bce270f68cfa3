/*
 * Stand-in for Umeng share's com.umeng.socialize.weixin.view.WXCallbackActivity (the WeChat
 * callback screen, served by no registry): a plain Activity that finishes at once.
 */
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
