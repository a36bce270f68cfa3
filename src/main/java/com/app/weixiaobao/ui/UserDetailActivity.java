/*
 * Shows the head and name of another user, found by the "userid" extra. One signed getUserDetail
 * request fills both views when it answers, using BaseActivity's image loader and user options;
 * until then the layout's defaults stay.
 */
package com.app.weixiaobao.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.weixiaobao.AppConfig;
import com.app.weixiaobao.R;
import com.app.weixiaobao.app.AppContext;
import com.app.weixiaobao.ui.base.BaseActivity;
import com.app.weixiaobao.util.MD5Util;
import com.app.weixiaobao.util.WeixiaobaoUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户详情: the head and name of the user given by the extra "userid".
 */
public class UserDetailActivity extends BaseActivity {

	private AQuery aQuery;

	private ImageView headIv;

	private TextView nameTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_detail_activity);
		setHeadTitle(R.string.main_user_detail_title);
		aQuery = new AQuery(this);
		headIv = (ImageView) findViewById(R.id.user_detail_head);
		nameTv = (TextView) findViewById(R.id.user_detail_name);
		// A missing extra passes null here, and it ends up in both the uid parameter and the sign.
		loadData(getIntent().getStringExtra("userid"));
	}

	private void loadData(String uid) {
		String key = AppConfig.KEY;
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("key", key);
		// The same sign rule as the personal page: MD5 of the uid followed directly by the key.
		params.put("sign", MD5Util.getMD5Encoding(uid + key));
		String url = String.format(WeixiaobaoUtils.getString(R.string.getUserDetail), AppContext.HOST);
		aQuery.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
					WeixiaobaoUtils.alert(R.string.failed_network);
				} else if (json != null) {
					// On a failure code the server's message is shown and the views stay as laid
					// out; a null body with no network error shows nothing.
					if (isRequestSuccess(json.optString("code"))) {
						nameTv.setText(json.optString("nickname"));
						// IMG_PREFIX is put before the head value the server sends to form the
						// image address.
						imageLoader.displayImage(AppContext.IMG_PREFIX + json.optString("head"), headIv, optionsUser);
					} else {
						WeixiaobaoUtils.alert(json.optString("message"));
					}
				}
			}
		});
	}

	@Override
	protected int getBackBtnResId() {
		return R.drawable.back_btn;
	}
}
