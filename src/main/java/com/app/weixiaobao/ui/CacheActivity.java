/*
 * Shows the cache records in a ViewPager whose CacheVPAdapter holds an upload page and a download
 * page.
 */
package com.app.weixiaobao.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.app.weixiaobao.R;
import com.app.weixiaobao.adapter.CacheVPAdapter;
import com.app.weixiaobao.ui.base.BaseActivity;

/**
 * 下载列表: the cache records, uploads and downloads, one page each (CacheVPAdapter).
 */
public class CacheActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain pager_vp, which is looked up just below and given the adapter.
		setContentView(R.layout.pager_activity);
		setHeadTitle(R.string.personal_downloads);
		((ViewPager) findViewById(R.id.pager_vp)).setAdapter(new CacheVPAdapter(this));
	}

	@Override
	protected int getBackBtnResId() {
		return R.drawable.back_btn;
	}
}
