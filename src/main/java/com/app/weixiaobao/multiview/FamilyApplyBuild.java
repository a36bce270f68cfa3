/*
 * Builds the family's shooting-request page: one signed request fetches the first page of the
 * family's tasks, filtered by this page's flag, and fills a ShootingLogApplyItemAdapter. The list
 * view and adapter exist before loadData starts, so the callback always has an adapter to fill,
 * but nothing is shown until the answer arrives.
 */
package com.app.weixiaobao.multiview;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.weixiaobao.AppConfig;
import com.app.weixiaobao.R;
import com.app.weixiaobao.adapter.ShootingLogApplyItemAdapter;
import com.app.weixiaobao.app.AppContext;
import com.app.weixiaobao.bean.Task;
import com.app.weixiaobao.store.AppSetting;
import com.app.weixiaobao.ui.base.BaseActivity;
import com.app.weixiaobao.util.MD5Util;
import com.app.weixiaobao.util.WeixiaobaoUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 家长的拍摄申请: the tasks this family asked teachers for; flag "1" those still open, "0" those
 * shot.
 */
public class FamilyApplyBuild extends MultiViewBaseBuild {

	private ShootingLogApplyItemAdapter adapter;

	public FamilyApplyBuild(Activity activity, AQuery aQuery, String flag) {
		super(activity, aQuery, flag);
	}

	@Override
	public View getContentView() {
		ListView listView = new ListView(activity);
		adapter = new ShootingLogApplyItemAdapter(activity);
		listView.setAdapter(adapter);
		// The request is sent as soon as the view is built, and the empty list shows until the
		// callback replaces its contents.
		loadData();
		return listView;
	}

	public void loadData() {
		String uid = AppSetting.getUserId(activity);
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("flag", flag);
		// Only the first page is asked for, holding at most AppContext.PAGE_SIZE tasks; no further
		// pages are requested.
		params.put("page", "1");
		params.put("count", "" + AppContext.PAGE_SIZE);
		params.put("key", AppConfig.KEY);
		// The sign covers only uid followed by the key, so flag and page are not part of it.
		params.put("sign", MD5Util.getMD5Encoding(uid + AppConfig.KEY));
		// The string resource is a format with the host filled in.
		String url = String.format(WeixiaobaoUtils.getString(R.string.getFamilyTaskList), AppContext.HOST);
		aQuery.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
					WeixiaobaoUtils.alert(R.string.failed_network);
				} else if (json != null) {
					if (BaseActivity.isRequestSuccess(json.optString("code"))) {
						// The whole list is replaced by the parsed taskList, so a repeated load
						// does not duplicate tasks.
						adapter.setList(JSON.parseArray(json.optString("taskList"), Task.class));
					} else {
						WeixiaobaoUtils.alert(json.optString("message"));
					}
				}
			}
		});
	}
}
