/*
 * Null-safe string checks: non-empty, and a whole-string match of 1 plus ten digits, so
 * "13800000001" passes and twelve digits fail.
 */
package com.app.weixiaobao.util;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {
	/** 中国大陆手机号: 1 开头的 11 位数字 */
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

	public static boolean isNotNullOrEmpty(String str) {
		return str != null && str.length() > 0;
	}

	public static boolean isPhoneNum(String str) {
		return str != null && PHONE.matcher(str).matches();
	}
}
