package com.app.weixiaobao.multiview;

import android.app.Activity;
import android.view.View;

import com.androidquery.AQuery;

/**
 * 分页视图的基类: a ViewPager page built in code from its activity, request queue and page flag.
 */
public abstract class MultiViewBaseBuild {
	protected Activity activity;
	protected AQuery aQuery;
	/** 页标识, e.g. "1"/"0" for the two pages of a ViewPager */
	protected String flag;

	public MultiViewBaseBuild(Activity activity, AQuery aQuery, String flag) {
		this.activity = activity;
		this.aQuery = aQuery;
		this.flag = flag;
	}

	/** 该页的视图 */
	public abstract View getContentView();
}
