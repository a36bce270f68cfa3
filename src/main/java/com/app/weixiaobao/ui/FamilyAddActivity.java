/*
 * Manages the user's family members: it loads them with a signed request, parses the answer into a
 * Family and shows family.users in a FamilyAddAdapter. The add button appends a blank member, and
 * a row can pick a phone from ContactsActivity, which answers through onActivityResult with the
 * row index as request code. The action button saves all rows as one JSON request and closes the
 * screen on success.
 */
package com.app.weixiaobao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.weixiaobao.AppConfig;
import com.app.weixiaobao.R;
import com.app.weixiaobao.adapter.FamilyAddAdapter;
import com.app.weixiaobao.app.AppContext;
import com.app.weixiaobao.bean.Family;
import com.app.weixiaobao.bean.UsersBean;
import com.app.weixiaobao.store.AppSetting;
import com.app.weixiaobao.ui.base.BaseActivity;
import com.app.weixiaobao.util.FastJsonUtils;
import com.app.weixiaobao.util.MD5Util;
import com.app.weixiaobao.util.WeixiaobaoUtils;
import com.app.weixiaobao.util.WxbAjaxCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 亲人管理: the members of the user's family (Family.initData) in FamilyAddAdapter; a member can
 * be added, given a relation and a phone from the contacts (ContactsActivity answers to the row's
 * position); save posts the members.
 */
public class FamilyAddActivity extends BaseActivity {

	private AQuery aQuery;
	private FamilyAddAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_add_activity);
		setHeadTitle(R.string.family_add_title);
		aQuery = new AQuery(this);
		adapter = new FamilyAddAdapter(this, aQuery);
		((ListView) findViewById(R.id.family_add_lv)).setAdapter(adapter);
		// The activity itself is the listener; its onClick tells this button apart by id.
		findViewById(R.id.family_add_btn).setOnClickListener(this);
		loadData();
	}

	private void loadData() {
		String uid = AppSetting.getUserId(this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("key", AppConfig.KEY);
		// The sign is the MD5 of uid followed by the key.
		params.put("sign", MD5Util.getMD5Encoding(uid + AppConfig.KEY));
		String url = String.format(WeixiaobaoUtils.getString(R.string.getFamilyMembers), AppContext.HOST);
		// FastJsonUtils is set as the transformer, so the answer is parsed straight into a Family
		// rather than a JSONObject.
		aQuery.transformer(FastJsonUtils.newInstance()).ajax(url, params, Family.class,
				new WxbAjaxCallback<Family>() {
					@Override
					public void baseBeanCallback(String url, Family family, AjaxStatus status) {
						// initData runs before users is read, since the list is taken from the
						// bean afterwards.
						family.initData();
						adapter.setList(family.users);
					}
				});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.family_add_btn) {
			// A blank member is added at the end and shown at once; it is sent only when save
			// runs.
			adapter.addItems(new UsersBean());
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 保存亲人
	 */
	private void save() {
		String uid = AppSetting.getUserId(this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		// Every row, blank ones included, is serialized as one JSON array in the users parameter.
		params.put("users", JSON.toJSONString(adapter.getDatas()));
		params.put("key", AppConfig.KEY);
		// The sign covers only uid and the key, not the members' JSON.
		params.put("sign", MD5Util.getMD5Encoding(uid + AppConfig.KEY));
		String url = String.format(WeixiaobaoUtils.getString(R.string.saveFamilyMembers), AppContext.HOST);
		// The dialog is closed first thing in the callback, so it closes after every answer, error
		// or not.
		openDialog();
		aQuery.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				closeDialog();
				if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
					WeixiaobaoUtils.alert(R.string.failed_network);
				} else if (json != null) {
					if (isRequestSuccess(json.optString("code"))) {
						WeixiaobaoUtils.alert(R.string.family_save_success);
						// Only a successful save closes the screen; otherwise the edited rows stay
						// for another try.
						finish();
					} else {
						WeixiaobaoUtils.alert(json.optString("message"));
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is the row whose phone was picked
		if (resultCode == RESULT_OK && data != null) {
			// The request code is used directly as an adapter index, so a pick started from row 2
			// sets the mobile of item 2.
			adapter.getItem(requestCode).setMobile(data.getStringExtra("phone"));
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected int getBackBtnResId() {
		return R.drawable.back_btn;
	}

	@Override
	protected int getActionBtnResId() {
		// The save action uses the free drawable with the family_save text below.
		return R.drawable.free;
	}

	@Override
	protected String getActionBtnText() {
		return getString(R.string.family_save);
	}

	@Override
	protected View.OnClickListener getActionBtnOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click posts the adapter's current rows, so repeated clicks send repeated
				// requests.
				save();
			}
		};
	}
}
