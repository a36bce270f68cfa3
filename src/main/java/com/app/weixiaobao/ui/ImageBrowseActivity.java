/*
 * Pages through a list of image URLs, one full-screen picture a page. Each page's ImageView is
 * created and loaded when the pager asks for it and removed when the pager drops it.
 */
package com.app.weixiaobao.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.weixiaobao.R;
import com.app.weixiaobao.ui.base.BaseActivity;

import java.util.List;

/**
 * 图片浏览: the pictures of extra "request", one a page, starting at extra "page".
 */
public class ImageBrowseActivity extends BaseActivity {

	private List<String> images;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_browse_activity);
		setHeadTitle(R.string.image_browse_title);
		images = getIntent().getStringArrayListExtra("request");
		ViewPager viewPager = (ViewPager) findViewById(R.id.image_browse_vp);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// A missing extra gives an empty pager instead of a crash.
				return images == null ? 0 : images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView view = new ImageView(ImageBrowseActivity.this);
				view.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageLoader.displayImage(images.get(position), view, options);
				container.addView(view);
				// The view itself is the page's key, which is why isViewFromObject compares by
				// identity.
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// ViewPager clamps this to the valid range, so a page past the end opens on the last
		// picture.
		viewPager.setCurrentItem(getIntent().getIntExtra("page", 0));
	}

	@Override
	protected int getBackBtnResId() {
		return R.drawable.back_btn;
	}
}
