package com.app.weixiaobao.request;

import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.app.weixiaobao.AppConfig;
import com.app.weixiaobao.R;
import com.app.weixiaobao.app.AppContext;
import com.app.weixiaobao.store.AppSetting;
import com.app.weixiaobao.util.MD5Util;
import com.app.weixiaobao.util.WeixiaobaoUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 公共请求: comment, like and ring post of the current user, signed as the other requests.
 */
public class UrlRequestCommon {

	/**
	 * 添加评论
	 * @param id 日志或宝贝圈的id
	 * @param type "0" 成长日志, "1" 宝贝圈
	 * @param text 评论内容
	 */
	public static void addComment(AQuery aQuery, String id, String type, String text,
			AjaxCallback<JSONObject> callback) {
		String uid = AppSetting.getUserId(aQuery.getContext());
		String key = AppConfig.KEY;
		Map<String, String> params = new HashMap<String, String>();
		params.put("vid", id);
		params.put("type", type);
		params.put("uid", uid);
		params.put("content", text);
		params.put("key", key);
		// The sign is the MD5 of id, uid and key joined in this order.
		params.put("sign", MD5Util.getMD5Encoding(id + uid + key));
		String url = String.format(WeixiaobaoUtils.getString(R.string.addComment), AppContext.HOST);
		aQuery.ajax(url, params, JSONObject.class, callback);
	}

	/**
	 * 赞
	 * @param id 日志或宝贝圈的id
	 * @param type "0" 成长日志, "1" 宝贝圈
	 */
	public static void addLike(AQuery aQuery, String id, String type, AjaxCallback<JSONObject> callback) {
		String uid = AppSetting.getUserId(aQuery.getContext());
		String key = AppConfig.KEY;
		Map<String, String> params = new HashMap<String, String>();
		params.put("vid", id);
		params.put("type", type);
		params.put("uid", uid);
		params.put("key", key);
		params.put("sign", MD5Util.getMD5Encoding(id + uid + key));
		String url = String.format(WeixiaobaoUtils.getString(R.string.addLike), AppContext.HOST);
		aQuery.ajax(url, params, JSONObject.class, callback);
	}

	/**
	 * 发布到宝贝圈
	 * @param type 类型, 1 图片
	 * @param flag 0 学校圈, 其它 宝贝圈
	 * @param video 上传后的视频文件名, 没有时 ""
	 * @param images 上传后的图片文件名, 以 "," 分隔
	 */
	public static void addRinge(Context context, int type, int flag, String video, String images,
			String title, String describe, AjaxCallback<JSONObject> callback) {
		String uid = AppSetting.getUserId(context);
		String key = AppConfig.KEY;
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("type", "" + type);
		params.put("flag", "" + flag);
		params.put("video", video);
		params.put("images", images);
		params.put("title", title);
		params.put("content", describe);
		params.put("key", key);
		params.put("sign", MD5Util.getMD5Encoding(uid + key));
		String url = String.format(WeixiaobaoUtils.getString(R.string.addRinge), AppContext.HOST);
		new AQuery(context).ajax(url, params, JSONObject.class, callback);
	}
}
