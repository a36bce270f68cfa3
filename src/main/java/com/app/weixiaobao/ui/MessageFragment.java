/*
 * Loads the user's shoot tasks from the server and lists them through ShootingItemAdapter. The
 * list loads again when a user-change broadcast arrives or when request code NITICE_ACTIVITY_CODE
 * comes back. Requests are signed with the MD5 of the user id followed by the key.
 */
package com.app.weixiaobao.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.weixiaobao.AppConfig;
import com.app.weixiaobao.R;
import com.app.weixiaobao.adapter.ShootingItemAdapter;
import com.app.weixiaobao.app.AppContext;
import com.app.weixiaobao.bean.Task;
import com.app.weixiaobao.broadcast.UserChangeBroadcastReceiver;
import com.app.weixiaobao.store.AppSetting;
import com.app.weixiaobao.ui.base.BaseFragment;
import com.app.weixiaobao.util.MD5Util;
import com.app.weixiaobao.util.WeixiaobaoUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息: the shoot tasks sent to the user, in ShootingItemAdapter. MainActivity forwards request
 * code 2 (a task shot in TeacherApplyActivity) here, and the list reloads.
 */
public class MessageFragment extends BaseFragment {

	private View mContentView;

	private AQuery aQuery;

	private ShootingItemAdapter adapter;

	private UserChangeBroadcastReceiver userChangeBroadcastReceiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.message_fragment, container, false);
		setTitle(mContentView, getString(R.string.main_nav_message));
		aQuery = new AQuery(getActivity());
		ListView listView = (ListView) mContentView.findViewById(R.id.message_list);
		adapter = new ShootingItemAdapter(getActivity());
		listView.setAdapter(adapter);
		loadData();
		// Registered in onCreateView and unregistered in onDestroyView, so each created view holds
		// exactly one registration; moving either call alone would unbalance the pair.
		userChangeBroadcastReceiver = new UserChangeBroadcastReceiver() {
			@Override
			protected void callback(Object... params) {
				loadData();
			}
		};
		getActivity().registerReceiver(userChangeBroadcastReceiver,
				new IntentFilter(UserChangeBroadcastReceiver.USERCHANGEBROADCASTRECEIVER));
		return mContentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(userChangeBroadcastReceiver);
	}

	private void loadData() {
		String uid = AppSetting.getUserId(getActivity());
		String key = AppConfig.KEY;
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("key", key);
		params.put("sign", MD5Util.getMD5Encoding(uid + key));
		String url = String.format(WeixiaobaoUtils.getString(R.string.getMessageTasks), AppContext.HOST);
		aQuery.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
					WeixiaobaoUtils.alert(R.string.failed_network);
				} else if (json != null) {
					if (isRequestSuccess(json.optString("code"))) {
						// The taskList field is read as a JSON string and parsed by fastjson into
						// Task objects, which replace the adapter's list.
						adapter.setList(JSON.parseArray(json.optString("taskList"), Task.class));
					} else {
						WeixiaobaoUtils.alert(json.optString("message"));
					}
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes are ignored, and super is not called.
		if (requestCode == MainActivity.NITICE_ACTIVITY_CODE) {
			loadData();
		}
	}
}
