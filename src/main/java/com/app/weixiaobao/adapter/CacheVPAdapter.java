/*
 * Pages the cache screen across two pages, each holding a CacheViewBuild created on demand. Builds
 * are appended to a list in the order the pager creates them, and getBuild indexes that list.
 */
package com.app.weixiaobao.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.app.weixiaobao.multiview.CacheViewBuild;

import java.util.ArrayList;
import java.util.List;

public class CacheVPAdapter extends PagerAdapter {

	private Activity activity ; 
	private AQuery aQuery ; 
	/**
	 * Builds are appended on every instantiateItem and never removed, so the list index follows
	 * creation order rather than a position key.
	 */
	private List<CacheViewBuild> buildList = new ArrayList<CacheViewBuild>() ; 
	public CacheVPAdapter(Activity activity){
		this.activity = activity ; 
		aQuery = new AQuery(activity) ; 
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The build receives its position as a string, "0" or "1".
		CacheViewBuild build = new CacheViewBuild(activity, aQuery, position + "") ; 
		View viewGroup =  build.getContentView(); 
		container.addView(viewGroup);
		buildList.add(build) ; 
		return viewGroup ;
	}
	/**
	 * 根据position获取buildList中的数据对象
	 */
	public CacheViewBuild getBuild(int position){
		// Returns null until at least position + 1 pages have been created; for example,
		// getBuild(1) is null while only the first page exists.
		if(buildList.size() > position){
			return buildList.get(position) ; 
		}
		return null ;
	}
	@Override
	public int getCount() {
		return 2 ;
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object ;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only the view is detached; the build stays in buildList.
		container.removeView((View)object);
	}
	public void onDestory() {
		
	}
	
}
