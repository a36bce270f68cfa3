/*
 * Gets an upload token from the server for the current user. A subclass receives the token through
 * uploadToken and starts its upload from there. A network error or a failure code is shown as an
 * alert, and uploadToken is not called, so the subclass gets no signal in those cases.
 */
package com.app.weixiaobao.util;

import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.weixiaobao.AppConfig;
import com.app.weixiaobao.R;
import com.app.weixiaobao.app.AppContext;
import com.app.weixiaobao.store.AppSetting;
import com.app.weixiaobao.ui.base.BaseActivity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 上传资源管理：获取上传凭证
 */
public abstract class GrowthLogResourceManager {

	/**
	 * 获取上传凭证，成功后交给 uploadToken
	 * 
	 * @param type 上传文件类型（1为视频上传）
	 * @param fileName 凭证对应的文件名（视频上传时），否则为""
	 */
	public void getUploadToken(Context context, int type, String fileName) {
		String uid = AppSetting.getUserId(context);
		String key = AppConfig.KEY;
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("type", "" + type);
		params.put("fileName", fileName);
		params.put("key", key);
		// Signs uid, type, fileName and key joined with no separator; for type 1 and file f that
		// is MD5 of uid + "1" + f + key. A null fileName would join as "null".
		params.put("sign", MD5Util.getMD5Encoding(uid + type + fileName + key));
		String url = String.format(WeixiaobaoUtils.getString(R.string.getUploadToken), AppContext.HOST);
		new AQuery(context).ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
					WeixiaobaoUtils.alert(R.string.failed_network);
				} else if (json != null) {
					if (BaseActivity.isRequestSuccess(json.optString("code"))) {
						// Called only on a success code, and from inside the AQuery callback.
						uploadToken(json.optString("token"));
					} else {
						WeixiaobaoUtils.alert(json.optString("message"));
					}
				}
			}
		});
	}

	/**
	 * 获取到的上传凭证
	 */
	protected abstract void uploadToken(String token);
}
