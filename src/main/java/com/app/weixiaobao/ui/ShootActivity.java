/*
 * Opens the shooting-task pager. ShootViewPagerAdapter decides the pages by the user's role, and
 * this activity only sets the title and back button.
 */
package com.app.weixiaobao.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.app.weixiaobao.R;
import com.app.weixiaobao.adapter.ShootViewPagerAdapter;
import com.app.weixiaobao.ui.base.BaseActivity;

/**
 * 拍摄任务: a family's asks or a teacher's tasks, by the user's role (ShootViewPagerAdapter).
 */
public class ShootActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pager_activity);
		setHeadTitle(R.string.task_title);
		((ViewPager) findViewById(R.id.pager_vp)).setAdapter(new ShootViewPagerAdapter(this));
	}

	@Override
	protected int getBackBtnResId() {
		return R.drawable.back_btn;
	}
}
