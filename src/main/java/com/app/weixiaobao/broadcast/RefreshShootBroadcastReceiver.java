package com.app.weixiaobao.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.weixiaobao.app.AppContext;

/**
 * Abstract receiver with two actions: the item-refresh and upload senders share the first action
 * and an int "flag" extra, while the close-chose sender uses the second action with no extras.
 */
public abstract class RefreshShootBroadcastReceiver extends BroadcastReceiver{
	public static final String REFRESHSHOOTBROADCASTRECEIVER = "REFRESH_SHOOT_BROADCAST_RECEIVER";
	public static final String REFRESHSHOOTBROADCASTRECEIVER_CLOSE_CHOSE = "REFRESH_SHOOT_BROADCAST_RECEIVER_CLOSE_CHOSE";

	/* (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent arrives in callback as params[0], with params.length equal to 1.
		callback(intent);
	}
	
	public static void sendBroadcastRefreshItemDate(int position){
		Intent intent = new Intent(REFRESHSHOOTBROADCASTRECEIVER);
		// Here "flag" holds a list position as an int, unlike the boolean flag in the other
		// refresh receivers, so it must be read with getIntExtra.
		intent.putExtra("flag", position);
		AppContext.UTIL_CONTEXT.sendBroadcast(intent);
	}
	

	/**
	 * Shares the action and int "flag" key with sendBroadcastRefreshItemDate; only the added
	 * "taskId" string lets a receiver tell an upload update from a position refresh.
	 */
	public static void sendBroadcastUpload(int flag, String taskId){
		Intent intent = new Intent(REFRESHSHOOTBROADCASTRECEIVER);
		intent.putExtra("flag", flag);
		intent.putExtra("taskId", taskId);
		AppContext.UTIL_CONTEXT.sendBroadcast(intent);
	}
	
	public static void sendBroadcastCloseChose(){
		// Its own action string means receivers registered only for the refresh action never see
		// this broadcast.
		Intent intent = new Intent(REFRESHSHOOTBROADCASTRECEIVER_CLOSE_CHOSE);
		AppContext.UTIL_CONTEXT.sendBroadcast(intent);
	}
	protected abstract void callback(Object... params);
}
