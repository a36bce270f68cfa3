/*
 * Abstract receiver for push-message notifications: sendJPushMessageBroadcast sends an intent with
 * the JPUSHMESSAGEBROADCASTRECEIVER action through the application-wide context, and any
 * registered subclass gets that intent in callback.
 */
package com.app.weixiaobao.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.weixiaobao.app.AppContext;

public abstract class JPushMessageBroadcastReceiver extends BroadcastReceiver{
	public static final String JPUSHMESSAGEBROADCASTRECEIVER = "JPUSHMESSAGEBROADCASTRECEIVER";

	/* (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent is forwarded without checking its action or extras, so subclasses must do any
		// filtering themselves.
		callback(intent);
	}
	
	public static void sendJPushMessageBroadcast(){
		Intent intent = new Intent(JPushMessageBroadcastReceiver.JPUSHMESSAGEBROADCASTRECEIVER);
		// Receivers can check this boolean extra to tell the push-triggered broadcast apart.
		intent.putExtra("jpush", true);
		AppContext.UTIL_CONTEXT.sendBroadcast(intent);
	}
	
	public abstract void callback(Intent intent);
}
