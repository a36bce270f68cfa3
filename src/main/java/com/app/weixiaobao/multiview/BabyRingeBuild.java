/*
 * Builds the baby ring page of a multi-view screen: a list whose rows come from the social-list
 * request. The view is inflated lazily on the first getContentView call, which also makes the
 * first request. refresh can be called again later and replaces the rows when the reply arrives.
 * Each row shows author, time and text, then a grid of pictures, a video cover, or neither,
 * followed by like and comment counts. Tapping the comment count opens BabyRingeCommentActivity.
 */
package com.app.weixiaobao.multiview;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.app.weixiaobao.AppConfig;
import com.app.weixiaobao.R;
import com.app.weixiaobao.adapter.BabyRingeImagesAdapter;
import com.app.weixiaobao.adapter.base.WxbBaseAdapter;
import com.app.weixiaobao.app.AppContext;
import com.app.weixiaobao.bean.BabyRinge;
import com.app.weixiaobao.bean.list.BabyRingeList;
import com.app.weixiaobao.click.ImageViewOnItemClick;
import com.app.weixiaobao.click.UNameOnClickListener;
import com.app.weixiaobao.store.AppSetting;
import com.app.weixiaobao.ui.BabyRingeCommentActivity;
import com.app.weixiaobao.util.FastJsonUtils;
import com.app.weixiaobao.util.MD5Util;
import com.app.weixiaobao.util.WeixiaobaoUtils;
import com.app.weixiaobao.util.WxbAjaxCallback;
import com.app.weixiaobao.widget.XListView;

import java.util.HashMap;
import java.util.Map;

/**
 * 宝贝圈的一页: the ring feed (BabyRingeList), one list.
 */
public class BabyRingeBuild extends MultiViewBaseBuild {

	private View contentView;
	private XListView listView;
	private BabyRingeAdapter adapter;

	public BabyRingeBuild(Activity activity, AQuery aQuery, String flag) {
		super(activity, aQuery, flag);
	}

	@Override
	public View getContentView() {
		// contentView doubles as the built flag. Later calls return the same view without
		// inflating or requesting again, so listView and adapter exist only after the first call.
		if (contentView == null) {
			contentView = LayoutInflater.from(activity).inflate(R.layout.baby_ringe_list, null);
			listView = (XListView) contentView.findViewById(R.id.baby_ringe_lv);
			listView.setPullLoadEnable(false);
			adapter = new BabyRingeAdapter(activity, aQuery);
			listView.setAdapter(adapter);
			refresh();
		}
		return contentView;
	}

	/** 重新加载 */
	public void refresh() {
		String uid = AppSetting.getUserId(activity);
		String key = AppConfig.KEY;
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("key", key);
		// The sign covers uid followed by key, in that order.
		params.put("sign", MD5Util.getMD5Encoding(uid + key));
		String url = String.format(WeixiaobaoUtils.getString(R.string.getSocialList), AppContext.HOST);
		aQuery.transformer(FastJsonUtils.newInstance()).ajax(url, params, BabyRingeList.class,
				new WxbAjaxCallback<BabyRingeList>() {
					@Override
					public void baseBeanCallback(String url, BabyRingeList info, AjaxStatus status) {
						// A reply without a social list keeps the rows already shown instead of
						// clearing them.
						if (info.getSocialList() != null) {
							adapter.setList(info.getSocialList());
						}
					}
				});
	}

	/** 宝贝圈动态 rows */
	private static class BabyRingeAdapter extends WxbBaseAdapter<BabyRinge> {
		private final int imageSize;
		private final int gap;

		BabyRingeAdapter(Activity activity, AQuery aQuery) {
			super(activity, aQuery);
			float density = AppContext.dm.density;
			// gap is 4dp. At density 3 it is 12px, and on a 1080px-wide screen each cell is (1080
			// - 60 - 24) / 3 = 332px.
			gap = (int) (4 * density);
			// Three columns across the row, less its 10dp padding on each side.
			imageSize = (int) (AppContext.dm.widthPixels - 20 * density - 2 * gap) / 3;
		}

		/**
		 * Every part of the row is rebound, including visibility and listeners, because a recycled
		 * row keeps whatever the previous post set.
		 */
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			final BabyRinge bean = list.get(position);
			Holder hold;
			if (view == null) {
				hold = new Holder();
				view = inflater.inflate(R.layout.baby_ringe_item, null);
				hold.head = (ImageView) view.findViewById(R.id.baby_ringe_item_head);
				hold.name = (TextView) view.findViewById(R.id.baby_ringe_item_name);
				hold.time = (TextView) view.findViewById(R.id.baby_ringe_item_time);
				hold.desc = (TextView) view.findViewById(R.id.baby_ringe_item_desc);
				hold.images = (GridView) view.findViewById(R.id.baby_ringe_item_images_gv);
				hold.video = view.findViewById(R.id.baby_ringe_item_video_rl);
				hold.videoCover = (ImageView) view.findViewById(R.id.baby_ringe_item_video_cover_iv);
				hold.like = (TextView) view.findViewById(R.id.baby_ringe_item_like_tv);
				hold.comment = (TextView) view.findViewById(R.id.baby_ringe_item_comment_tv);
				view.setTag(hold);
			} else {
				hold = (Holder) view.getTag();
			}
			imageLoader.displayImage(bean.getHead(), hold.head, optionsUser);
			hold.name.setText(bean.getDisplayName());
			hold.name.setOnClickListener(new UNameOnClickListener(bean.getUid(), bean.getName(),
					bean.getHead(), mContext));
			hold.time.setText(bean.getTime());
			hold.desc.setText(bean.getDescriptionCont());
			// Pictures take precedence over video, so a post with both shows only the grid.
			if (bean.getImages() != null && !bean.getImages().isEmpty()) {
				hold.video.setVisibility(View.GONE);
				hold.images.setVisibility(View.VISIBLE);
				// Rows for at most nine pictures, rounded up: 1 to 3 pictures give 1 row, 4 give
				// 2, and 9 or more give 3.
				int rows = (Math.min(bean.getImages().size(), 9) + 2) / 3;
				// Height is rows cells plus the gaps between them. For example, 2 rows of 332px
				// with a 12px gap give 676px.
				hold.images.getLayoutParams().height = rows * imageSize + (rows - 1) * gap;
				// A fresh adapter for each bind, with the same square cell size, so a recycled
				// grid never shows the previous post's pictures.
				BabyRingeImagesAdapter imagesAdapter = new BabyRingeImagesAdapter(mContext, aQuery, imageSize, imageSize);
				imagesAdapter.setList(bean.getImages());
				hold.images.setAdapter(imagesAdapter);
				hold.images.setOnItemClickListener(new ImageViewOnItemClick(bean.getImages(), mContext));
			} else if (bean.getVUrl() != null && bean.getVUrl().length() > 0) {
				hold.images.setVisibility(View.GONE);
				hold.video.setVisibility(View.VISIBLE);
				imageLoader.displayImage(bean.getVCover(), hold.videoCover, options);
			} else {
				hold.images.setVisibility(View.GONE);
				hold.video.setVisibility(View.GONE);
			}
			// The like and comment strings are format templates rendered as HTML, so markup in
			// them styles the count.
			hold.like.setText(Html.fromHtml(String.format(WeixiaobaoUtils.getString(R.string.items_like),
					bean.getLike())));
			hold.comment.setText(Html.fromHtml(String.format(WeixiaobaoUtils.getString(R.string.items_comment),
					bean.getComment())));
			// Opens the comment screen with this post's id as the vid extra. bean is final, so the
			// listener keeps the post from this bind.
			hold.comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, BabyRingeCommentActivity.class);
					intent.putExtra("vid", bean.getId());
					mContext.startActivity(intent);
				}
			});
			return view;
		}

		class Holder {
			ImageView head;
			TextView name;
			TextView time;
			TextView desc;
			GridView images;
			View video;
			ImageView videoCover;
			TextView like;
			TextView comment;
		}
	}
}
