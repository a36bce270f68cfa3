/*
 * Sends growth-log changes to the server: addLog creates an entry and modifyLog updates one. Each
 * builds signed form parameters, posts them with a new AQuery bound to the given context, and
 * hands the JSON answer straight to the caller's callback, which must check the code itself.
 */
package com.app.weixiaobao.util;

import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.app.weixiaobao.AppConfig;
import com.app.weixiaobao.R;
import com.app.weixiaobao.app.AppContext;
import com.app.weixiaobao.bean.GrowthLog;
import com.app.weixiaobao.store.AppSetting;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 成长日志的添加和修改
 */
public class GrowthLogManager {

	/**
	 * 添加日志
	 * 
	 * @param type 日志类型（0视频，1图片）
	 * @param video 视频上传后的文件名
	 * @param images 图片上传后的文件名，以","分隔
	 */
	public static void addLog(Context context, int type, String video, String images, String title,
			String log, AjaxCallback<JSONObject> cb) {
		// The uid is read from the stored login, so a log is always added for the current user.
		String uid = AppSetting.getUserId(context);
		String key = AppConfig.KEY;
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("type", "" + type);
		params.put("video", video);
		params.put("images", images);
		params.put("title", title);
		params.put("log", log);
		params.put("key", key);
		// The type is joined as text, so for type 0 the sign is the MD5 of uid + "0" + key. The
		// video, images, title and log do not enter the sign.
		params.put("sign", MD5Util.getMD5Encoding(uid + type + key));
		String url = String.format(WeixiaobaoUtils.getString(R.string.addLog), AppContext.HOST);
		new AQuery(context).ajax(url, params, JSONObject.class, cb);
	}

	/**
	 * 修改日志的标题、内容和图片
	 * 
	 * @param images 图片文件名，以","分隔
	 */
	public static void modifyLog(Context context, GrowthLog bean, String images, AjaxCallback<JSONObject> cb) {
		String uid = AppSetting.getUserId(context);
		String key = AppConfig.KEY;
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		// The id from the bean picks which log is changed; title and log are taken from the bean,
		// while images come as a separate argument.
		params.put("id", bean.getId());
		params.put("title", bean.getTitle());
		params.put("log", bean.getLog());
		params.put("images", images);
		params.put("key", key);
		// Only the uid, the log id and the key are signed; the changed fields are not.
		params.put("sign", MD5Util.getMD5Encoding(uid + bean.getId() + key));
		String url = String.format(WeixiaobaoUtils.getString(R.string.modifyLog), AppContext.HOST);
		new AQuery(context).ajax(url, params, JSONObject.class, cb);
	}
}
