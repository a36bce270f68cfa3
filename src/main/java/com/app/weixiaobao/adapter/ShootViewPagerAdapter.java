/*
 * Supplies a two-page pager whose pages are built by apply-view builders chosen by the current
 * user's role, and keeps each live page's builder reachable by its position. instantiateItem
 * creates the builder and adds its content view to the container, and destroyItem removes both.
 * getMultiViewBaseBuild reads the map between those two calls, so it returns null for a page that
 * is not currently instantiated.
 */
package com.app.weixiaobao.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.app.weixiaobao.multiview.FamilyApplyBuild;
import com.app.weixiaobao.multiview.MultiViewBaseBuild;
import com.app.weixiaobao.multiview.TeacherApplyBuild;
import com.app.weixiaobao.store.AppSetting;

import java.util.HashMap;

public class ShootViewPagerAdapter extends PagerAdapter {
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, MultiViewBaseBuild> buildMap = new HashMap<Integer, MultiViewBaseBuild>();
	private Activity activity;
	private AQuery aq;
	private String uidFlag;

	public ShootViewPagerAdapter(Activity context) {
		this.activity = context;
		aq = new AQuery(context);
		uidFlag = AppSetting.getFlag(context);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;
		// Page 0 gets flag "1" and page 1 gets "0", so the two pages differ only by the flag
		// handed to the builder.
		String flag = position == 0 ? "1" : "0";
		MultiViewBaseBuild build = null;
		// Family is checked before teacher, so a user for whom both checks hold gets the family
		// builder.
		if (AppSetting.currentUserIsFamily()) {
			build = new FamilyApplyBuild(activity, aq, flag);
			view = build.getContentView();
		} else if (AppSetting.currentUserIsTeacher()) {
			build = new TeacherApplyBuild(activity, aq, flag);
			view = build.getContentView();
		}

		buildMap.put(position, build);
		container.addView(view);
		// The view itself is the key object, which is why isViewFromObject compares by identity.
		return view;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		buildMap.remove(position);
	}

	public MultiViewBaseBuild getMultiViewBaseBuild(int position) {
		return buildMap.containsKey(position) ? buildMap.get(position) : null;
	}

}
