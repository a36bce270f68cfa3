/*
 * Abstract receiver for list and user-info refreshes with two action strings; the static senders
 * use AppContext.UTIL_CONTEXT to send intents, on the first action with a "flag" extra, a
 * "request" extra or neither, or on the second action with no extras.
 */
package com.app.weixiaobao.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.weixiaobao.app.AppContext;

public abstract class RefreshBroadcastReceiver extends BroadcastReceiver{
	public static final String REFRESHBROADCASTRECEIVER = "REFRESH_BROADCAST_RECEIVER";
	
	public static final String REFRESHUSERINFOBROADCASTRECEIVER = "REFRESH_USER_INFO_BROADCAST_RECEIVER";

	/* (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent becomes the only vararg, so in callback params.length is 1 and params[0] must
		// be cast back to Intent.
		callback(intent);
	}
	
	public static void sendBroadcastRefreshAddItemDate(){
		Intent intent = new Intent(REFRESHBROADCASTRECEIVER);
		// A receiver can read getBooleanExtra("flag", false) as true to tell this add-item refresh
		// from a plain one.
		intent.putExtra("flag", true);
		AppContext.UTIL_CONTEXT.sendBroadcast(intent);
	}
	
	public static void sendBroadcastRefreshItemDate(){
		Intent intent = new Intent(REFRESHBROADCASTRECEIVER);
		// Uses the "request" key, not "flag", so getBooleanExtra("request", false) returns true
		// only for this sender.
		intent.putExtra("request", true);
		AppContext.UTIL_CONTEXT.sendBroadcast(intent);
	}
	
	public static void sendBroadcast(){
		// No extras, so both boolean checks above read their defaults.
		Intent intent = new Intent(REFRESHBROADCASTRECEIVER);
		AppContext.UTIL_CONTEXT.sendBroadcast(intent);
	}
	
	public static void sendBroadcastRefreshUserInfo(){
		// Uses the separate user-info action, so only receivers registered for that action string
		// get it.
		Intent intent = new Intent(REFRESHUSERINFOBROADCASTRECEIVER);
		AppContext.UTIL_CONTEXT.sendBroadcast(intent);
	}
	protected abstract void callback(Object... params);
}
