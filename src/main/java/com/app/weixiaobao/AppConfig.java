package com.app.weixiaobao;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 应用配置: the request key and the channel the manifest names.
 */
public class AppConfig {
	/** 请求参数 key (a placeholder; the server checks the same value) */
	public static final String KEY = "WXB_APP_KEY";

	/**
	 * 渠道号: the UMENG_CHANNEL meta-data of the manifest, "" when none.
	 */
	public static String getChannelId(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
				return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}
}
