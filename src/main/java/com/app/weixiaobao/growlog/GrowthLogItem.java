/*
 * A vertical page for one date of the growth log: it inflates the page layout, shows the date and
 * fills a list from the server. The constructor attaches the adapter to the list before calling
 * loadData, so the asynchronous reply always has an adapter to fill. The request is signed with an
 * MD5 of uid, date and key.
 */
package com.app.weixiaobao.growlog;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.app.weixiaobao.AppConfig;
import com.app.weixiaobao.R;
import com.app.weixiaobao.adapter.GrowthLogItemAdapter;
import com.app.weixiaobao.app.AppContext;
import com.app.weixiaobao.bean.GrowthLogDate;
import com.app.weixiaobao.bean.list.GrowthLogList;
import com.app.weixiaobao.util.FastJsonUtils;
import com.app.weixiaobao.util.MD5Util;
import com.app.weixiaobao.util.WeixiaobaoUtils;
import com.app.weixiaobao.util.WxbAjaxCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 成长日记的一页: one date of the log, its logs listed with GrowthLogItemAdapter.
 */
public class GrowthLogItem extends LinearLayout {

	private AQuery aQuery;
	private GrowthLogDate date;
	/** 日记所属用户 */
	private String fid;
	private GrowthLogItemAdapter adapter;

	public GrowthLogItem(Activity activity, GrowthLogDate date, String fid) {
		super(activity);
		this.date = date;
		this.fid = fid;
		setOrientation(VERTICAL);
		inflate(activity, R.layout.growth_log_page, this);
		aQuery = new AQuery(activity);

		TextView dateTv = (TextView) findViewById(R.id.growth_log_page_date_tv);
		dateTv.setText(date.getDate());
		ListView listView = (ListView) findViewById(R.id.growth_log_page_lv);
		adapter = new GrowthLogItemAdapter(activity, aQuery);
		adapter.setFid(fid);
		listView.setAdapter(adapter);
		// Each page sends its request once, at construction; no other method reloads it.
		loadData();
	}

	/**
	 * 加载该日期的日记
	 */
	private void loadData() {
		String key = AppConfig.KEY;
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", fid);
		params.put("date", date.getDate());
		params.put("key", key);
		// The sign is the MD5 of fid, then date, then key, joined without separators. Changing the
		// order or any part changes the signature sent next to the same params.
		params.put("sign", MD5Util.getMD5Encoding(fid + date.getDate() + key));
		// getLogList is a format string, and String.format puts the host into it.
		String url = String.format(WeixiaobaoUtils.getString(R.string.getLogList), AppContext.HOST);
		aQuery.transformer(FastJsonUtils.newInstance()).ajax(url, params, GrowthLogList.class,
				new WxbAjaxCallback<GrowthLogList>() {

					@Override
					public void baseBeanCallback(String url, GrowthLogList list, AjaxStatus status) {
						// Replaces the adapter's rows with the logs of this date's reply.
						adapter.setList(list.getLogList());
					}
				});
	}
}
