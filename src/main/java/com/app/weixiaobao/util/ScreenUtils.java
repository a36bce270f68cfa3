/*
 * Caches the default display's pixel width and height in static fields, which stay 0 until
 * initScreen runs with an activity.
 */
package com.app.weixiaobao.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {
	public static int screenWidth;
	public static int screenHeight;

	public static void initScreen(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}
}
