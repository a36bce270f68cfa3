/*
 * Builds the personal page: a header that shows the user or a login button, plus rows that open
 * other screens. setUserView decides what is shown from AppSetting's login state and, once logged
 * in, fills the name and head from a getUserDetail request. It runs when the view is built, when a
 * user-change broadcast arrives, and when the host forwards the login result. The receiver
 * registered in onCreateView is unregistered in onDestroyView, so the two calls must stay paired.
 */
package com.app.weixiaobao.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.weixiaobao.AppConfig;
import com.app.weixiaobao.R;
import com.app.weixiaobao.app.AppContext;
import com.app.weixiaobao.broadcast.UserChangeBroadcastReceiver;
import com.app.weixiaobao.store.AppSetting;
import com.app.weixiaobao.ui.base.BaseFragment;
import com.app.weixiaobao.util.MD5Util;
import com.app.weixiaobao.util.WeixiaobaoUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人中心: the user's head and name; logged out, a login button (LoginActivity for result 1,
 * which the host forwards back here); the download list, the task pages, the family members,
 * clearing the cache and the version. Shown by MainActivity's tab and by PersonalActivity.
 */
public class PersonalFragment extends BaseFragment {

	private View mContentView;

	private AQuery aQuery;

	private ImageView headIv;

	private TextView nameTv;

	private View loginBtn;

	private UserChangeBroadcastReceiver userChangeBroadcastReceiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.personal_fragment, container, false);
		setTitle(mContentView, getString(R.string.main_nav_personal));
		aQuery = new AQuery(getActivity());
		headIv = (ImageView) mContentView.findViewById(R.id.personal_head);
		nameTv = (TextView) mContentView.findViewById(R.id.personal_name);
		loginBtn = mContentView.findViewById(R.id.personal_login);
		loginBtn.setOnClickListener(this);
		// The fragment is the click listener for these rows, and onClick tells them apart by view
		// id.
		for (int id : new int[] {R.id.personal_downloads, R.id.personal_tasks, R.id.personal_family,
				R.id.personal_clear_cache}) {
			mContentView.findViewById(id).setOnClickListener(this);
		}
		((TextView) mContentView.findViewById(R.id.personal_version)).setText(getString(
				R.string.personal_version, ((AppContext) getActivity().getApplication()).getVersion()));
		// Draws the logged-out state at once, or starts the user request when already logged in.
		setUserView();
		// A login answer may come after the login screen has gone: the user is shown when it does.
		userChangeBroadcastReceiver = new UserChangeBroadcastReceiver() {
			@Override
			protected void callback(Object... params) {
				setUserView();
			}
		};
		getActivity().registerReceiver(userChangeBroadcastReceiver,
				new IntentFilter(UserChangeBroadcastReceiver.USERCHANGEBROADCASTRECEIVER));
		return mContentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Matches the registration in onCreateView; a second view creation registers a fresh
		// receiver.
		getActivity().unregisterReceiver(userChangeBroadcastReceiver);
	}

	private void setUserView() {
		// This flag picks every visibility below, so rows and header always agree on the login
		// state.
		boolean login = AppSetting.isLogin(getActivity());
		// the task pages for a logged-in user, the family members for a family
		mContentView.findViewById(R.id.personal_tasks).setVisibility(login ? View.VISIBLE : View.GONE);
		// The family row needs both a login and a family user; a logged-out user never sees it,
		// whatever currentUserIsFamily returns.
		mContentView.findViewById(R.id.personal_family).setVisibility(
				login && AppSetting.currentUserIsFamily() ? View.VISIBLE : View.GONE);
		if (login) {
			loginBtn.setVisibility(View.GONE);
			loadUser();
		} else {
			loginBtn.setVisibility(View.VISIBLE);
			nameTv.setText(R.string.main_not_login);
			headIv.setImageResource(R.drawable.per_head_free);
		}
	}

	private void loadUser() {
		String uid = AppSetting.getUserId(getActivity());
		String key = AppConfig.KEY;
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("key", key);
		// The server checks this sign: the MD5 of the uid followed directly by the key, with no
		// separator.
		params.put("sign", MD5Util.getMD5Encoding(uid + key));
		String url = String.format(WeixiaobaoUtils.getString(R.string.getUserDetail), AppContext.HOST);
		aQuery.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
					WeixiaobaoUtils.alert(R.string.failed_network);
				} else if (json != null) {
					// A network error or a failure code leaves the header as it was. A null body
					// with no network error shows nothing at all.
					if (isRequestSuccess(json.optString("code"))) {
						nameTv.setText(json.optString("nickname"));
						// The server sends only the file part of the head image, and IMG_PREFIX is
						// put before it to form the image address.
						ImageLoader.getInstance().displayImage(AppContext.IMG_PREFIX + json.optString("head"), headIv);
					} else {
						WeixiaobaoUtils.alert(json.optString("message"));
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// BaseFragment.onClick is empty, so this call changes nothing today.
		super.onClick(v);
		if (v.getId() == R.id.personal_login) {
			// Started by the host, which forwards request code 1 back to this fragment.
			Intent login = new Intent(getActivity(), LoginActivity.class);
			getActivity().startActivityForResult(login, MainActivity.LOGIN_ACTIVITY_CODE);
		} else if (v.getId() == R.id.personal_downloads) {
			startActivity(new Intent(getActivity(), CacheActivity.class));
		} else if (v.getId() == R.id.personal_tasks) {
			startActivity(new Intent(getActivity(), ShootActivity.class));
		} else if (v.getId() == R.id.personal_family) {
			startActivity(new Intent(getActivity(), FamilyAddActivity.class));
		} else if (v.getId() == R.id.personal_clear_cache) {
			((AppContext) getActivity().getApplication()).clearCache();
			// The toast is shown as soon as clearCache returns; no result from it is checked.
			showToast(R.string.personal_cache_cleared, Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Redraws whatever the result code is, so a cancelled login simply shows the logged-out
		// state again.
		if (requestCode == MainActivity.LOGIN_ACTIVITY_CODE) {
			setUserView();
		}
	}
}
