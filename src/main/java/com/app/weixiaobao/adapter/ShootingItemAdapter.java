/*
 * Renders each Task in a list row with its teacher's head image, name, time and remark, and wires
 * two taps per row. The shoot view opens TeacherApplyActivity for the task's id, and the head
 * image opens UserDetailActivity for the task's tid. Rows are recycled through a Holder stored in
 * the view tag, so every field is set again from the current task on each call.
 */
package com.app.weixiaobao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.app.weixiaobao.R;
import com.app.weixiaobao.adapter.base.WxbBaseAdapter;
import com.app.weixiaobao.app.AppContext;
import com.app.weixiaobao.bean.Task;
import com.app.weixiaobao.ui.MainActivity;
import com.app.weixiaobao.ui.TeacherApplyActivity;
import com.app.weixiaobao.ui.UserDetailActivity;
import com.app.weixiaobao.view.CircleImageView;

public class ShootingItemAdapter extends WxbBaseAdapter<Task> {
	
	public ShootingItemAdapter(Context context) {
		// The AQuery is created from AppContext.UTIL_CONTEXT, not from the context argument.
		super(context, new AQuery(AppContext.UTIL_CONTEXT));
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Task bean = list.get(position);
		Holder holder;
		if(convertView == null){
			holder = new Holder();
			// Inflated without a parent, so the inflater applies no layout params from the row's
			// root.
			convertView = inflater.inflate(R.layout.shooting_item, null);
			holder.img = (CircleImageView)convertView.findViewById(R.id.shooting_log_head);
			holder.name = (TextView)convertView.findViewById(R.id.shooting_log_name);
			holder.desc = (TextView)convertView.findViewById(R.id.shooting_log_content);
			holder.time = (TextView)convertView.findViewById(R.id.shooting_log_time);
			holder.shoot = convertView.findViewById(R.id.shooting_log_shoot);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		holder.name.setText(bean.getTname());
		holder.time.setText(bean.getTime());
		holder.desc.setText(bean.getRemark());
		// The task's head path is appended to AppContext.IMG_PREFIX to form the image URI.
		imageLoader.displayImage(AppContext.IMG_PREFIX+bean.getHead(), holder.img,
				optionsUser);
		// Copied into final locals so the anonymous listeners below capture this row's values;
		// each bind sets new listeners, replacing those left by the task a recycled row showed
		// before.
		final String uid = bean.getTid();
		final String taskId = bean.getId();
		holder.shoot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mContext must be a MainActivity for the cast below. The result comes back
				// with request code 2.
				Intent it = new Intent(mContext,TeacherApplyActivity.class);
				it.putExtra("taskId", taskId);
				((MainActivity)mContext).startActivityForResult(it, MainActivity.NITICE_ACTIVITY_CODE);
			}
		});
		holder.img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext,UserDetailActivity.class);
				it.putExtra("userid", uid);
				mContext.startActivity(it);
			}
		});
		
		return convertView;
	}
	class Holder{
		CircleImageView img;
		TextView name,time,desc;
		View shoot;
	}
}
