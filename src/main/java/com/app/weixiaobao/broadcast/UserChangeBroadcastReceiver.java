/*
 * Abstract receiver for user-change events: the static sender sends an extra-less intent on the
 * USER_CHANGE_BROADCAST_RECEIVER action, and onReceive passes the intent to the subclass callback
 * as its only argument.
 */
package com.app.weixiaobao.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class UserChangeBroadcastReceiver extends
		BroadcastReceiver {
	public static final String USERCHANGEBROADCASTRECEIVER = "USER_CHANGE_BROADCAST_RECEIVER";

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.content.BroadcastReceiver#onReceive(android.content.Context,
	 * android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// params[0] in callback is this Intent.
		callback(intent);
	}

	public static void sendBroadcast(Context context) {
		Intent intent = new Intent(USERCHANGEBROADCASTRECEIVER);
		// Sends through the caller's context rather than AppContext.UTIL_CONTEXT, so a null
		// context throws NullPointerException here.
		context.sendBroadcast(intent);
	}

	protected abstract void callback(Object... params);
}
