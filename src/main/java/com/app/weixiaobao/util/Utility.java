/*
 * Case-insensitively checks for a ".mp4" ending; null gives false.
 */
package com.app.weixiaobao.util;

import java.util.Locale;

/**
 * 文件工具
 */
public class Utility {

	/** 按扩展名判断是否视频墙显示的文件（mp4视频） */
	public static boolean isVideo(String name) {
		if (name == null) {
			return false;
		}
		return name.toLowerCase(Locale.US).endsWith(".mp4");
	}
}
