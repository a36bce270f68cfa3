package com.app.weixiaobao.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.app.weixiaobao.AppConfig;
import com.app.weixiaobao.R;
import com.app.weixiaobao.adapter.GrowthLogVPAdapter;
import com.app.weixiaobao.app.AppContext;
import com.app.weixiaobao.bean.ShareInfo;
import com.app.weixiaobao.bean.list.GrowthLogDateList;
import com.app.weixiaobao.broadcast.RefreshBroadcastReceiver;
import com.app.weixiaobao.broadcast.UserChangeBroadcastReceiver;
import com.app.weixiaobao.dialog.GrowthLogAddDialog;
import com.app.weixiaobao.store.AppSetting;
import com.app.weixiaobao.ui.base.BaseFragment;
import com.app.weixiaobao.util.FastJsonUtils;
import com.app.weixiaobao.util.MD5Util;
import com.app.weixiaobao.util.WeixiaobaoUtils;
import com.app.weixiaobao.util.WxbAjaxCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 成长日志: the user's log by date, one date a page.
 */
public class GrowthLogFragment extends BaseFragment {

	/**
	 * The fragment now alive, for the rows' share (GrowthLogItemAdapter); null once it is destroyed.
	 */
	public static GrowthLogFragment fragment;

	private View mContentView;
	private ViewPager viewPager;
	private GrowthLogVPAdapter adapter;
	private View addBtn;
	private AQuery aQuery;
	private RefreshBroadcastReceiver broadcastReceiver;
	private UserChangeBroadcastReceiver userChangeBroadcastReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = this;
		broadcastReceiver = new RefreshBroadcastReceiver() {
			@Override
			protected void callback(Object... params) {
				// A log was added or modified: the dates and their pages are loaded again.
				if (viewPager != null && AppSetting.isLogin(getActivity())) {
					loadData();
				}
			}
		};
		getActivity().registerReceiver(broadcastReceiver,
				new IntentFilter(RefreshBroadcastReceiver.REFRESHBROADCASTRECEIVER));
		// Logged in or out: the log or the login panel.
		userChangeBroadcastReceiver = new UserChangeBroadcastReceiver() {
			@Override
			protected void callback(Object... params) {
				setViewVisibility();
			}
		};
		getActivity().registerReceiver(userChangeBroadcastReceiver,
				new IntentFilter(UserChangeBroadcastReceiver.USERCHANGEBROADCASTRECEIVER));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mContentView == null) {
			mContentView = inflater.inflate(R.layout.growth_log_fragment, container, false);
		}
		aQuery = new AQuery(getActivity());
		setTitle(mContentView, getString(R.string.growth_log_title));
		addBtn = mContentView.findViewById(R.id.action_btn);
		addBtn.setBackgroundResource(R.drawable.camera_btn);
		addBtn.setOnClickListener(this);
		viewPager = (ViewPager) mContentView.findViewById(R.id.growth_log_vp);
		adapter = new GrowthLogVPAdapter(getActivity(), null);
		viewPager.setAdapter(adapter);
		setViewVisibility();
		return mContentView;
	}

	/**
	 * Logged in, the log's dates (loaded again) and the add button; logged out, the panel that
	 * opens the login screen.
	 */
	public void setViewVisibility() {
		// MainActivity calls this right after committing the tab, which may be before onCreateView.
		if (viewPager == null) return;
		View notLogin = mContentView.findViewById(R.id.growth_log_not_login_rl);
		if (AppSetting.isLogin(getActivity())) {
			viewPager.setVisibility(View.VISIBLE);
			addBtn.setVisibility(View.VISIBLE);
			notLogin.setVisibility(View.GONE);
			loadData();
		} else {
			viewPager.setVisibility(View.GONE);
			addBtn.setVisibility(View.GONE);
			notLogin.setVisibility(View.VISIBLE);
			notLogin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
			});
		}
	}

	/**
	 * 加载日记的日期
	 */
	private void loadData() {
		final String uid = AppSetting.getUserId(getActivity());
		String key = AppConfig.KEY;
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("key", key);
		params.put("sign", MD5Util.getMD5Encoding(uid + key));
		String url = String.format(WeixiaobaoUtils.getString(R.string.getLogDate), AppContext.HOST);
		aQuery.transformer(FastJsonUtils.newInstance()).ajax(url, params, GrowthLogDateList.class,
				new WxbAjaxCallback<GrowthLogDateList>() {

					@Override
					public void baseBeanCallback(String url, GrowthLogDateList list, AjaxStatus status) {
						// The log shown is the user's own.
						adapter.setFid(uid);
						adapter.setList(list.getTimelineList());
						// Pages already built keep their date and logs, so the pager takes the
						// adapter anew and builds every page again.
						viewPager.setAdapter(adapter);
					}
				});
	}

	/**
	 * 分享: Android's chooser of the apps that send text.
	 */
	public void showShareDialog(ShareInfo share) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, share.getTitle());
		send.putExtra(Intent.EXTRA_TEXT, share.getContent() + "\n" + share.getTargetUrl());
		startActivity(Intent.createChooser(send, getString(R.string.growth_log_share)));
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view.getId() == R.id.action_btn) {
			new GrowthLogAddDialog(getActivity()).show();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (broadcastReceiver != null) {
			getActivity().unregisterReceiver(broadcastReceiver);
		}
		broadcastReceiver = null;
		getActivity().unregisterReceiver(userChangeBroadcastReceiver);
		fragment = null;
	}
}
