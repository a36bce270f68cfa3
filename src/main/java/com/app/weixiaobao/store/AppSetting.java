package com.app.weixiaobao.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.weixiaobao.app.AppContext;
import com.app.weixiaobao.bean.LoginInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户设置: what login stores, read back from SharedPreferences ("" or 0 when unset).
 */
public class AppSetting {
	/** 角色代码 -> 称呼, filled by AppContext */
	public static final Map<String, String> STATION_MAP = new HashMap<String, String>();
	/** 称呼 -> 角色代码 */
	public static final Map<String, String> STATION_REVERSE_MAP = new HashMap<String, String>();

	private static final String NAME = "wxb_setting";
	private static final String SUCCESS_CODE = "0000";

	private static SharedPreferences prefs(Context context) {
		// The login answer may arrive after its screen has gone, so a null context falls back to
		// the application's.
		Context ctx = context == null ? AppContext.UTIL_CONTEXT : context;
		return ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	private static String get(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static void setInCode(Context context, String code) {
		prefs(context).edit().putString("in_code", code).commit();
	}

	/** Keeps who logged in: user id, head, school id and role flag. */
	public static void setUser(Context context, LoginInfo user) {
		prefs(context).edit().putString("uid", user.getUid()).putString("head", user.getHead())
				.putString("sid", user.getSid()).putString("flag", user.getFlag()).commit();
	}

	public static boolean isLogin(Context context) {
		return SUCCESS_CODE.equals(get(context, "in_code"));
	}

	public static String getUserId(Context context) {
		return get(context, "uid");
	}

	public static String getHead(Context context) {
		return get(context, "head");
	}

	public static String getSchoolId(Context context) {
		return get(context, "sid");
	}

	/** 用户身份: "1" 老师, "0" 家长 */
	public static String getFlag(Context context) {
		return get(context, "flag");
	}

	public static double getLocationLatitude(Context context) {
		return prefs(context).getFloat("latitude", 0);
	}

	public static double getLocationLongitude(Context context) {
		return prefs(context).getFloat("longitude", 0);
	}

	public static boolean currentUserIsTeacher() {
		return "1".equals(getFlag(AppContext.UTIL_CONTEXT));
	}

	public static boolean currentUserIsFamily() {
		return "0".equals(getFlag(AppContext.UTIL_CONTEXT));
	}
}
