/*
 * Renders each Task as a shooting_log_item row showing teacher name, time, remark and head image,
 * reusing row views through a ViewHolder kept in the view tag. The row is display-only here: no
 * listeners are set.
 */
package com.app.weixiaobao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.app.weixiaobao.R;
import com.app.weixiaobao.adapter.base.WxbBaseAdapter;
import com.app.weixiaobao.app.AppContext;
import com.app.weixiaobao.bean.Task;
import com.app.weixiaobao.view.CircleImageView;

public class ShootingLogApplyItemAdapter extends WxbBaseAdapter<Task> {

	public ShootingLogApplyItemAdapter(Context context) {
		super(context, new AQuery(AppContext.UTIL_CONTEXT));

	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder hold;
		Task bean = list.get(position);
		if (view == null) {
			hold = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.shooting_log_item, null);
			hold.name = (TextView) view.findViewById(R.id.shooting_log_name);
			hold.time = (TextView) view.findViewById(R.id.shooting_log_time);
			hold.content = (TextView) view
					.findViewById(R.id.shooting_log_content);
			hold.shoot = view.findViewById(R.id.shooting_log_shoot);
			hold.head = (CircleImageView) view
					.findViewById(R.id.shooting_log_head);
			view.setTag(hold);
		} else {
			hold = (ViewHolder) view.getTag();
		}
		hold.name.setText(bean.getTname());
		hold.time.setText(bean.getTime());
		hold.content.setText(bean.getRemark());
		// The head value goes to the image loader as it is, with no prefix added, so it must
		// already be a loadable URI.
		imageLoader.displayImage(bean.getHead(), hold.head, optionsUser);
		return view;
	}

	class ViewHolder {
		TextView name, time, content;
		View shoot;
		CircleImageView head;
	}
}
