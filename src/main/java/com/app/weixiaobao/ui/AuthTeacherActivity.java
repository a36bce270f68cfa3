/*
 * Lists the teachers of the school passed as "sid" and lets the user check and uncheck them by
 * tapping rows. When opened with "request" true, a remark field and a send action are shown; send
 * joins the checked teachers' ids and posts one signed request for them with the remark, then
 * closes the screen on success. The teacher list is loaded once in onCreate, and each load
 * replaces the adapter's items.
 */
package com.app.weixiaobao.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.weixiaobao.AppConfig;
import com.app.weixiaobao.R;
import com.app.weixiaobao.adapter.TeacherAdaper;
import com.app.weixiaobao.app.AppContext;
import com.app.weixiaobao.bean.Teacher;
import com.app.weixiaobao.store.AppSetting;
import com.app.weixiaobao.ui.base.BaseActivity;
import com.app.weixiaobao.util.MD5Util;
import com.app.weixiaobao.util.WeixiaobaoUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请老师拍摄: the teachers of school "sid" in TeacherAdaper. With "request", the checked teachers
 * are asked to shoot (one task each) by the send button.
 */
public class AuthTeacherActivity extends BaseActivity {

	private AQuery aQuery;

	private String sid;

	/**
	 * Set once from the intent; it decides whether the remark field and the send action are used.
	 */
	private boolean request;

	/**
	 * send() walks this list object, the same one handed to the adapter below.
	 */
	private List<Teacher> teachers = new ArrayList<Teacher>();

	private TeacherAdaper adapter;

	private EditText remarkEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auth_teacher_activity);
		setHeadTitle(R.string.main_auth_teacher_title);
		sid = getIntent().getStringExtra("sid");
		request = getIntent().getBooleanExtra("request", false);
		aQuery = new AQuery(this);
		remarkEdit = (EditText) findViewById(R.id.auth_teacher_remark);
		// Without request the remark field is hidden, and send still reads its text.
		remarkEdit.setVisibility(request ? View.VISIBLE : View.GONE);
		ListView listView = (ListView) findViewById(R.id.auth_teacher_list);
		adapter = new TeacherAdaper(this, aQuery, teachers);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Teacher teacher = adapter.getItem(position);
				// A tap flips the check flag on the item itself, so the choice lasts until the
				// list is reloaded.
				teacher.setChecked(!teacher.getChecked());
				adapter.notifyDataSetChanged();
			}
		});
		loadData();
	}

	private void loadData() {
		String key = AppConfig.KEY;
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", sid);
		params.put("key", key);
		// The sign is the MD5 of the school id followed by the key.
		params.put("sign", MD5Util.getMD5Encoding(sid + key));
		String url = String.format(WeixiaobaoUtils.getString(R.string.getSchoolTeachers), AppContext.HOST);
		aQuery.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
					WeixiaobaoUtils.alert(R.string.failed_network);
				} else if (json != null) {
					if (isRequestSuccess(json.optString("code"))) {
						// Old items are removed before the parsed ones are added, so a reload does
						// not duplicate teachers.
						adapter.removeAll();
						adapter.addItems(JSON.parseArray(json.optString("teacherList"), Teacher.class));
						adapter.notifyDataSetChanged();
					} else {
						WeixiaobaoUtils.alert(json.optString("message"));
					}
				}
			}
		});
	}

	/**
	 * 请选中的老师拍摄
	 */
	private void send() {
		StringBuilder tids = new StringBuilder();
		for (Teacher teacher : teachers) {
			if (teacher.getChecked()) {
				// Ids are joined with commas, so checked teachers 3 and 7 give "3,7".
				if (tids.length() > 0) {
					tids.append(",");
				}
				tids.append(teacher.getId());
			}
		}
		// With nothing checked a toast is shown and no request is sent.
		if (tids.length() == 0) {
			showToast(R.string.main_choose_teacher);
			return;
		}
		String uid = AppSetting.getUserId(this);
		String key = AppConfig.KEY;
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("tids", tids.toString());
		params.put("remark", remarkEdit.getText().toString().trim());
		params.put("key", key);
		// The joined id string is part of the sign, so the sign matches only that exact tids
		// value.
		params.put("sign", MD5Util.getMD5Encoding(uid + tids + key));
		String url = String.format(WeixiaobaoUtils.getString(R.string.addShootTasks), AppContext.HOST);
		aQuery.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
					WeixiaobaoUtils.alert(R.string.failed_network);
				} else if (json != null) {
					if (isRequestSuccess(json.optString("code"))) {
						showToast(R.string.main_send_success);
						// Only a successful answer closes the screen; errors keep it open with the
						// choices as they were.
						finish();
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

	@Override
	protected int getActionBtnResId() {
		// The action button's resource depends on request; without it 0 is returned.
		return request ? R.color.transparent : 0;
	}

	@Override
	protected String getActionBtnText() {
		return WeixiaobaoUtils.getString(R.string.main_send);
	}

	@Override
	protected View.OnClickListener getActionBtnOnClickListener() {
		// A new listener is returned on each call, and each one sends the currently checked
		// teachers.
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				send();
			}
		};
	}
}
