/*
 * Shows one growth log passed in extra "request": its title and text, then either a video in
 * MVideoView or a column of pictures, followed by its comments. loadComments fetches the comments
 * from the server. onCreate runs it once, and it runs again whenever a comment posted through
 * CommentDialog is accepted. The page therefore shows the server's list after each post. When the
 * activity is destroyed, the video view's own onDestroy is called.
 */
package com.app.weixiaobao.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.weixiaobao.AppConfig;
import com.app.weixiaobao.R;
import com.app.weixiaobao.app.AppContext;
import com.app.weixiaobao.bean.BabyRingeComment;
import com.app.weixiaobao.bean.BabyRingeImage;
import com.app.weixiaobao.bean.GrowthLog;
import com.app.weixiaobao.bean.list.GrowthLogCommentList;
import com.app.weixiaobao.dialog.CommentDialog;
import com.app.weixiaobao.request.UrlRequestCommon;
import com.app.weixiaobao.ui.base.BaseActivity;
import com.app.weixiaobao.util.FastJsonUtils;
import com.app.weixiaobao.util.MD5Util;
import com.app.weixiaobao.util.WeixiaobaoUtils;
import com.app.weixiaobao.util.WxbAjaxCallback;
import com.app.weixiaobao.view.video.MVideoView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 日志详情: the log's title, text, video or pictures, and its comments.
 */
public class GrowthLogDetail extends BaseActivity {

	private AQuery aQuery;
	/**
	 * Taken from the intent in onCreate and must be non-null, since its title is read at once; its
	 * id keys both the comment load and each new comment.
	 */
	private GrowthLog log;
	private MVideoView videoView;
	private LinearLayout commentsLl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.growth_log_detail);
		setHeadTitle(R.string.growth_log_detail_title);
		aQuery = new AQuery(this);
		log = (GrowthLog) getIntent().getSerializableExtra("request");

		((TextView) findViewById(R.id.growth_log_detail_title_tv)).setText(log.getTitle());
		((TextView) findViewById(R.id.growth_log_detail_log_tv)).setText(log.getLog());
		// Looked up for every log, not only video logs, because onDestroy calls onDestroy on it
		// without checking the flag.
		videoView = (MVideoView) findViewById(R.id.growth_log_detail_video);
		// Flag "0" is a video log, any other a picture log (as in the log's rows).
		if ("0".equals(log.getFlag())) {
			videoView.setVisibility(View.VISIBLE);
			videoView.setPath(log.getVUrl());
		} else if (log.getImages() != null) {
			LinearLayout imagesLl = (LinearLayout) findViewById(R.id.growth_log_detail_images_ll);
			for (BabyRingeImage image : log.getImages()) {
				// Each picture gets its own full-width view; adjustViewBounds lets its height
				// follow the image's aspect ratio under WRAP_CONTENT. imageLoader and options come
				// from BaseActivity.
				ImageView iv = new ImageView(this);
				iv.setAdjustViewBounds(true);
				iv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				imagesLl.addView(iv);
				imageLoader.displayImage(image.getImage(), iv, options);
			}
		}
		commentsLl = (LinearLayout) findViewById(R.id.growth_log_detail_comments_ll);
		findViewById(R.id.growth_log_detail_comment_btn).setOnClickListener(this);
		loadComments();
	}

	/**
	 * 加载评论
	 */
	private void loadComments() {
		String vid = log.getId();
		String key = AppConfig.KEY;
		Map<String, String> params = new HashMap<String, String>();
		params.put("vid", vid);
		params.put("key", key);
		// The sign is the MD5 of the log id string followed directly by the key string, with no
		// separator between them.
		params.put("sign", MD5Util.getMD5Encoding(vid + key));
		String url = String.format(WeixiaobaoUtils.getString(R.string.getLogComment), AppContext.HOST);
		aQuery.transformer(FastJsonUtils.newInstance()).ajax(url, params, GrowthLogCommentList.class,
				new WxbAjaxCallback<GrowthLogCommentList>() {

					@Override
					public void baseBeanCallback(String url, GrowthLogCommentList list, AjaxStatus status) {
						// Cleared first so that a reload after posting replaces the rows instead
						// of adding a second copy; a null comment list therefore leaves the
						// section empty.
						commentsLl.removeAllViews();
						if (list.getCommentList() == null) {
							return;
						}
						LayoutInflater inflater = LayoutInflater.from(GrowthLogDetail.this);
						for (BabyRingeComment comment : list.getCommentList()) {
							// Inflated against commentsLl so the row keeps its layout params, but
							// not attached here; addView below attaches it once.
							View row = inflater.inflate(R.layout.growth_log_comment_item, commentsLl, false);
							((TextView) row.findViewById(R.id.growth_log_comment_name_tv)).setText(comment.getName());
							((TextView) row.findViewById(R.id.growth_log_comment_time_tv)).setText(comment.getTime());
							((TextView) row.findViewById(R.id.growth_log_comment_content_tv)).setText(comment.getContent());
							imageLoader.displayImage(comment.getHead(),
									(ImageView) row.findViewById(R.id.growth_log_comment_head_iv), optionsUser);
							commentsLl.addView(row);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.growth_log_detail_comment_btn) {
			new CommentDialog(this) {
				@Override
				public void commentOkCallback(String comment) {
					UrlRequestCommon.addComment(aQuery, log.getId(), "0", comment, new AjaxCallback<JSONObject>() {
						@Override
						public void callback(String url, JSONObject json, AjaxStatus status) {
							// A network error gets the generic message; otherwise the server's
							// code decides between reloading the comments and showing the server's
							// own message.
							if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
								WeixiaobaoUtils.alert(R.string.failed_network);
							} else if (isRequestSuccess(json.optString("code"))) {
								// Reloaded so the new comment shows.
								loadComments();
							} else {
								WeixiaobaoUtils.alert(json.optString("message"));
							}
						}
					});
				}
			}.show();
		}
	}

	@Override
	protected int getBackBtnResId() {
		return R.drawable.back_btn;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		videoView.onDestroy();
	}
}
