/*
 * Renders each BabyRingeComment2 in the inherited list as one row of the comment list: avatar,
 * name, text and time. Rows are reused through a Holder kept in the view's tag, so findViewById
 * runs only when a row is first inflated.
 */
package com.app.weixiaobao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.app.weixiaobao.R;
import com.app.weixiaobao.adapter.base.WxbBaseAdapter;
import com.app.weixiaobao.bean.BabyRingeComment2;
import com.app.weixiaobao.view.CircleImageView;

/**
 * 宝贝圈评论列表
 */
public class BabyRingeCommentAdapter extends WxbBaseAdapter<BabyRingeComment2> {

	public BabyRingeCommentAdapter(Context context, AQuery aQuery) {
		super(context, aQuery);
	}

	/**
	 * Fills the row for position from list. Every field is set again on each call, because a
	 * reused row still shows the previous comment.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BabyRingeComment2 bean = list.get(position);
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.baby_ringe_comment_item, null);
			holder.head = (CircleImageView) convertView.findViewById(R.id.baby_ringe_comment_item_head);
			holder.name = (TextView) convertView.findViewById(R.id.baby_ringe_comment_item_name);
			holder.content = (TextView) convertView.findViewById(R.id.baby_ringe_comment_item_content);
			holder.time = (TextView) convertView.findViewById(R.id.baby_ringe_comment_item_time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		imageLoader.displayImage(bean.getHead(), holder.head, optionsUser);
		holder.name.setText(bean.getName());
		holder.content.setText(bean.getContent());
		holder.time.setText(bean.getTime());
		return convertView;
	}

	/**
	 * Caches the four child views of one row; it is stored as that row's tag.
	 */
	class Holder {
		CircleImageView head;
		TextView name;
		TextView content;
		TextView time;
	}
}
