/*
 * Loads the server's chosen videos when the view is created and hands them to NearByAdapter, which
 * is also given this fragment's AQuery.
 */
package com.app.weixiaobao.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.app.weixiaobao.AppConfig;
import com.app.weixiaobao.R;
import com.app.weixiaobao.adapter.NearByAdapter;
import com.app.weixiaobao.app.AppContext;
import com.app.weixiaobao.bean.list.BabyChosenList;
import com.app.weixiaobao.ui.base.BaseFragment;
import com.app.weixiaobao.util.FastJsonUtils;
import com.app.weixiaobao.util.MD5Util;
import com.app.weixiaobao.util.WeixiaobaoUtils;
import com.app.weixiaobao.util.WxbAjaxCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 孕童精选: the chosen videos of the server in NearByAdapter.
 */
public class NearByFragment extends BaseFragment {

	private View mContentView;

	private AQuery aQuery;

	private NearByAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.nearby_fragment, container, false);
		setTitle(mContentView, getString(R.string.main_nav_chosen));
		aQuery = new AQuery(getActivity());
		ListView listView = (ListView) mContentView.findViewById(R.id.nearby_list);
		adapter = new NearByAdapter(getActivity(), aQuery);
		listView.setAdapter(adapter);
		// There is no reload path in this fragment: the list is fetched only when onCreateView
		// runs.
		loadData();
		return mContentView;
	}

	private void loadData() {
		String key = AppConfig.KEY;
		Map<String, String> params = new HashMap<String, String>();
		params.put("key", key);
		// No user is involved, so the sign is the MD5 of the key alone, unlike the user requests
		// that put the uid before the key.
		params.put("sign", MD5Util.getMD5Encoding(key));
		String url = String.format(WeixiaobaoUtils.getString(R.string.getChosenVideos), AppContext.HOST);
		// FastJsonUtils turns the response body into a BabyChosenList before the callback runs,
		// and the callback passes its video list to the adapter.
		aQuery.transformer(FastJsonUtils.newInstance()).ajax(url, params, BabyChosenList.class,
				new WxbAjaxCallback<BabyChosenList>() {

					@Override
					public void baseBeanCallback(String url, BabyChosenList info, AjaxStatus status) {
						adapter.setList(info.getCVideos());
					}
				});
	}
}
