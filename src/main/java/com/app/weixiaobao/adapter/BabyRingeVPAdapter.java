/*
 * Pages a single baby-circle page whose content comes from a BabyRingeBuild. Each build is kept in
 * a map by page position while its view is attached, so callers can reach the live build through
 * getBabyRingeBuildItem. The map entry is added when the page is created and removed when it is
 * destroyed.
 */
package com.app.weixiaobao.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.app.weixiaobao.multiview.BabyRingeBuild;

import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class BabyRingeVPAdapter extends PagerAdapter {

	private AQuery aQuery ; 
	private Activity activity ; 
	/**
	 * Holds only the builds whose pages are currently attached; it is keyed by page position.
	 */
	private HashMap<Integer, BabyRingeBuild> buildMap = new HashMap<Integer, BabyRingeBuild>() ;
	public BabyRingeVPAdapter(Activity activity){
		this.activity = activity ; 
		aQuery = new AQuery(activity) ; 
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The position is passed to the build as a string, for example "0" for the only page.
		BabyRingeBuild babyRingeBuild = new BabyRingeBuild(activity, aQuery, position + "") ;
		buildMap.put(position, babyRingeBuild) ; 
		View viewGroup =  babyRingeBuild.getContentView() ;
		container.addView(viewGroup); 
		return viewGroup ;
	}
	@Override
	public int getCount() {
		return 1 ;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
		// Dropping the entry here means a page that has been destroyed can no longer be looked up.
		buildMap.remove(position) ; 
	}
	
	/**
	 * Returns null for a position that was never created or whose page has been destroyed.
	 */
	public  BabyRingeBuild getBabyRingeBuildItem(int position){
		if(buildMap.containsKey(position)){
			return buildMap.get(position) ;
		}
		return null ;
	}

}
