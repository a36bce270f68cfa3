/*
 * Abstract receiver for the ringe refresh action: the static sender sends an intent with a boolean
 * "flag" extra through the application-wide context, and onReceive forwards the intent unchanged
 * to the subclass callback.
 */
package com.app.weixiaobao.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.weixiaobao.app.AppContext;

public abstract class RefreshRingeBroadcastReceiver extends BroadcastReceiver{
	public static final String REFRESHRINGEBROADCASTRECEIVER = "REFRESH_RINGE_BROADCAST_RECEIVER";

	/* (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Passed as the single vararg, so params[0] is the Intent.
		callback(intent);
	}
	
	public static void sendBroadcastRefreshAddItemDate(){
		Intent intent = new Intent(REFRESHRINGEBROADCASTRECEIVER);
		intent.putExtra("flag", true);
		AppContext.UTIL_CONTEXT.sendBroadcast(intent);
	}
	protected abstract void callback(Object... params);
}
