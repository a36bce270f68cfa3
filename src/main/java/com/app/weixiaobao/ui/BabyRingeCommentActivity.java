/*
 * Shows the comments on the item named by the "vid" extra, loaded page by page into an XListView,
 * and posts new comments. loadData(true) resets to page 1 and replaces the list, while
 * loadData(false) moves to the next page and appends to it. Submit sends the trimmed input through
 * UrlRequestCommon.addComment. The done flag blocks a second submit while one is pending, and
 * after an accepted comment it stays blocked until the page-1 reload ends in refreshComplete.
 * Pull-to-refresh is off, and load-more is enabled only after a page comes back full.
 */
package com.app.weixiaobao.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.weixiaobao.AppConfig;
import com.app.weixiaobao.R;
import com.app.weixiaobao.adapter.BabyRingeCommentAdapter;
import com.app.weixiaobao.bean.BabyRingeComment2;
import com.app.weixiaobao.bean.list.BabyRingeCommentList;
import com.app.weixiaobao.request.UrlRequestCommon;
import com.app.weixiaobao.ui.base.BaseActivity;
import com.app.weixiaobao.util.FastJsonUtils;
import com.app.weixiaobao.util.MD5Util;
import com.app.weixiaobao.util.WeixiaobaoUtils;
import com.app.weixiaobao.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BabyRingeCommentActivity extends BaseActivity {

	private AQuery aQuery;
	private XListView refreshListView;
	/**
	 * Pages are numbered from 1; count is both the page size sent to the server and the size that
	 * marks a full page.
	 */
	private int page = 1;
	private int count = 20;
	private EditText mInput;
	private View mSubmit;
	private String vid;
	private List<BabyRingeComment2> list = new ArrayList<BabyRingeComment2>();
	private BabyRingeCommentAdapter mAdapter;
	/**
	 * False while a submitted comment is pending; set back to true when it fails, or by
	 * refreshComplete after the reload that follows an accepted one.
	 */
	private boolean done = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baby_ringe_comment_activity);
		setHeadTitle("评论");
		vid = getIntent().getStringExtra("vid");
		// Without a vid the screen closes before any views or requests are set up, so later code
		// can rely on vid being present.
		if (TextUtils.isEmpty(vid)) {
			showToast("发生未知异常");
			finish();
			return;
		}
		aQuery = new AQuery(this);
		initViews();
	}

	private void initViews() {
		refreshListView = (XListView) findViewById(R.id.baby_ringe_comment_list);
		refreshListView
				.setXListViewListener(new XListView.IXListViewListener() {

					@Override
					public void onRefresh() {
						loadData(true);
					}

					@Override
					public void onLoadMore() {
						loadData(false);
					}
				});
		mInput = (EditText) findViewById(R.id.baby_ringe_comment_input);
		mSubmit = findViewById(R.id.baby_ringe_comment_submit);

		// Load-more starts off; loadData turns it on once a full page arrives.
		refreshListView.setPullRefreshEnable(false);
		refreshListView.setPullLoadEnable(false);
		refreshListView.setCacheColorHint(Color.TRANSPARENT);
		refreshListView.setDividerHeight(0); // 设置分隔线之间的距离
		refreshListView.setDivider(WeixiaobaoUtils
				.getDrawable(R.color.transparent));

		mAdapter = new BabyRingeCommentAdapter(this, aQuery);
		refreshListView.setAdapter(mAdapter);
		// Clicks are handled by this activity's onClick.
		mSubmit.setOnClickListener(this);

		loadData(true);
	}

	// 停止刷新和加载更多效果
	private void refreshComplete() {
		// Clearing done here is what unblocks submit after the reload that follows an accepted
		// comment.
		done = true;
		refreshListView.stopLoadMore();
		refreshListView.stopRefresh();
	}

	public void loadData(final boolean refresh) {
		// Load-more increments page before the request is made; the callback gives the page back
		// if the request fails.
		if (refresh) {
			this.page = 1;
		} else {
			this.page++;
		}

		Map<String, String> params = new HashMap<String, String>();

		params.put("vid", this.vid);
		params.put("page", "" + page);
		params.put("count", "" + count);
		params.put("key", AppConfig.KEY);
		// The sign covers only vid and the key, not page or count.
		params.put("sign", MD5Util.getMD5Encoding(vid + AppConfig.KEY));
		// The request URL comes from formatting a string resource with the server host.
		String url = String.format(
				WeixiaobaoUtils.getString(R.string.getSocialComment),
				"http://www.app-server.example");
		aQuery.transformer(FastJsonUtils.newInstance()).ajax(url,
				params, BabyRingeCommentList.class,
				new AjaxCallback<BabyRingeCommentList>() {

					@Override
					public void callback(String url, BabyRingeCommentList list,
							AjaxStatus status) {
						// Runs first on every response, including network errors, so the list's
						// loading indicators always stop.
						refreshComplete();
						// A failed load-more gives its page back, so the next one asks for it again.
						if (!refresh && (list == null || !isRequestSuccess(list.getCode()))) {
							page--;
						}
						// On a network error the list is left unchanged. Otherwise it changes only
						// when the code is a success and a comment list is present.
						if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
							WeixiaobaoUtils.alert(R.string.failed_network);
						} else {
							if (list != null && isRequestSuccess(list.getCode())) {
								if (list.getCommList() != null) {
									// Refresh replaces the contents and load-more appends to them;
									// in both cases the adapter receives the same list object.
									if (refresh) {
										BabyRingeCommentActivity.this.list
												.clear();
										BabyRingeCommentActivity.this.list
												.addAll(list.getCommList());
										mAdapter.setList(BabyRingeCommentActivity.this.list);
									} else {
										BabyRingeCommentActivity.this.list
												.addAll(list.getCommList());
										mAdapter.setList(BabyRingeCommentActivity.this.list);
									}
									// 本页已满时允许继续加载
									boolean pullEnable = false;
									// With count 20, a page of 20 comments enables load-more,
									// while a page of 7 disables it, since there is nothing left
									// to fetch.
									if (list.getCommList().size() == count) {
										pullEnable = true;
									}
									refreshListView.setPullLoadEnable(pullEnable);
								}
							}
						}
					}
				});
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.baby_ringe_comment_submit:
			// Empty or whitespace-only input is ignored without any message.
			if (!TextUtils.isEmpty(mInput.getText().toString().trim())) {
				if (!done) {
					showToast("您操作太快咯");
					return;
				}
				done = false;
				UrlRequestCommon.addComment(aQuery, vid, "1", mInput.getText()
						.toString().trim(), new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						// The input is cleared on every response, including failures.
						mInput.setText("");
						// A comment that fails frees the next submit; an accepted one keeps it
						// blocked until the reload that follows has finished.
						done = true;
						if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
							WeixiaobaoUtils.alert(R.string.failed_network);
						} else if (json != null) {
							// An accepted comment triggers a reload of page 1, so the new comment
							// appears in the list.
							if (isRequestSuccess(json.optString("code"))) {
								done = false;
								loadData(true);
							} else {
								WeixiaobaoUtils.alert(json.optString("message"));
							}
						}
					}
				});
			}
			break;
		}
	}
	@Override
	protected int getBackBtnResId() {
		return R.drawable.back_btn;
	}
}
