/*
 * Base receiver for download events: onReceive pulls a WxbFileInfo and an int flag out of the
 * incoming intent and passes both to the subclass callback.
 */
package com.app.weixiaobao.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.weixiaobao.bean.WxbFileInfo;

public abstract class DownloadBroadcastReceiver extends BroadcastReceiver{
	public static void send(){
		
	};

	/* (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent!=null){
			// The file info is read from the "lastDate" extra; if that extra is absent this yields
			// null and callback still runs.
			WxbFileInfo fileInfo = (WxbFileInfo) intent.getSerializableExtra("lastDate");
			// -1 stands for a missing flag.
			int flag = intent.getIntExtra("flag", -1);
			callback(fileInfo, flag);
		}
	}
	
	protected abstract void callback(WxbFileInfo fileInfo, int flag);
}
