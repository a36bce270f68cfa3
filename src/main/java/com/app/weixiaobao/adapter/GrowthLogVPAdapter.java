/*
 * Pages a list of GrowthLogDate entries, building a GrowthLogItem view for each page as the pager
 * asks for it. Each page receives fid at creation, so setFid must come before pages are
 * instantiated. Live pages are kept in a map by position until destroyItem removes them.
 * getGrowthLogItem returns a page only while it is attached, otherwise null.
 */
package com.app.weixiaobao.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.app.weixiaobao.bean.GrowthLogDate;
import com.app.weixiaobao.growlog.GrowthLogItem;

import java.util.HashMap;
import java.util.List;

/**
 * 成长日记分页数据
 * 
 */
@SuppressLint("UseSparseArrays")
public class GrowthLogVPAdapter extends PagerAdapter {
	/**
	 * One LayoutParams instance shared by every page.
	 */
	private ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
	private List<GrowthLogDate> list;
	/**
	 * Holds only pages currently instantiated; entries are removed when the pager destroys them.
	 */
	private HashMap<Integer, GrowthLogItem> growthLogItems = new HashMap<Integer, GrowthLogItem>();

	private Activity mActivity;

	public GrowthLogVPAdapter(Activity mActivity,
			List<GrowthLogDate> list) {
		super();
		this.mActivity = mActivity;
		this.list = list;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GrowthLogItem item = new GrowthLogItem(mActivity,
				list.get(position), fid);
		item.setLayoutParams(params);
		container.addView(item);
		growthLogItems.put(position, item);
		return item;
	}
	
	public GrowthLogItem getGrowthLogItem(int position){
		GrowthLogItem mItem = null;
		if(growthLogItems.containsKey(position)){
			mItem = growthLogItems.get(position);
		}
		return mItem;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so identity comparison suffices.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		growthLogItems.remove(position);
	}
	
	public void setList(List<GrowthLogDate> list){
		this.list = list;
		// PagerAdapter's default getItemPosition keeps existing pages, so already built pages are
		// not rebuilt by this call.
		notifyDataSetChanged();
	}
	
	private String fid;
	public void setFid(String fid){
        this.fid = fid;
    }

}
