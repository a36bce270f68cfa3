package com.app.weixiaobao.util;

import java.util.Locale;

/**
 * 文件工具
 */
public class Utility {

	/** 按扩展名判断是否图片 */
	public static boolean isImage(String name) {
		if (name == null) {
			return false;
		}
		String lower = name.toLowerCase(Locale.US);
		return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
				|| lower.endsWith(".gif") || lower.endsWith(".bmp");
	}
}
